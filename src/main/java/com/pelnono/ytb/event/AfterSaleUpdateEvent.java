/*
 * Has no fields, so an instance signals by its type alone.
 */
package com.pelnono.ytb.event;

public class AfterSaleUpdateEvent {
}
