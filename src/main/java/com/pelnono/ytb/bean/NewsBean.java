package com.pelnono.ytb.bean;

//新闻列表
public class NewsBean {

}
