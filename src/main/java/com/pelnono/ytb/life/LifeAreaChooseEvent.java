package com.pelnono.ytb.life;

/**
 * Posted by AreaChoosePopup with the name of the tapped area.
 */
public class LifeAreaChooseEvent {
    private String area;

    public LifeAreaChooseEvent(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }
}
