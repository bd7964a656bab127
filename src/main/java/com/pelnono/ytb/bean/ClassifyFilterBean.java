package com.pelnono.ytb.bean;

/**
 * A category of the goods filter. The server sends selected 1 for the ones the reply was filtered by.
 */
public class ClassifyFilterBean {
    private String classify_id;
    private String name;
    private int selected;

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
