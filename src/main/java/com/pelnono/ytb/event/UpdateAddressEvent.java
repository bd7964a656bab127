package com.pelnono.ytb.event;

/**
 * 更新地址
 */

public class UpdateAddressEvent {
}
