package com.pelnono.ytb.bean;

import java.io.Serializable;

//积分兑换历史记录
public class PointRecordBean implements Serializable {

}
