package com.pelnono.ytb.member;

/**
 * 积分商品更新事件
 */
public class PointGoodsUpdateEvent {
}
