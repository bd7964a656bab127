package com.pelnono.ytb.event;

import com.pelnono.ytb.bean.AddressBean;

/**
 * Posted by the address list in pick mode with the tapped address.
 */
public class AddressChooseEvent {
    private AddressBean addressBean;

    public AddressChooseEvent(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }
}
