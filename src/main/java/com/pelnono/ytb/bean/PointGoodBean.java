package com.pelnono.ytb.bean;

import java.io.Serializable;

//积分商品兑换列表
public class PointGoodBean implements Serializable {

}
