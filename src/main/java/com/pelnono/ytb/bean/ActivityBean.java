package com.pelnono.ytb.bean;

//活动列表
public class ActivityBean {

}
