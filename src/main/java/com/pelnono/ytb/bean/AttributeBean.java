/*
 * Models a goods specification as a named group that holds a list of options. Each option points
 * back to its group through attribute_id and carries a client-side selected flag. Nothing here
 * enforces that only one option per group is chosen.
 */
package com.pelnono.ytb.bean;

import java.util.List;

/**
 * A goods specification (colour, size ...) with its options.
 */
public class AttributeBean {
    private String id;
    private String name;
    /**
     * attribute_option stays null, not empty, when the reply omits it.
     */
    private List<AttributeOptionBean> attribute_option;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AttributeOptionBean> getAttribute_option() {
        return attribute_option;
    }

    public void setAttribute_option(List<AttributeOptionBean> attribute_option) {
        this.attribute_option = attribute_option;
    }

    /**
     * One option; attribute_id is the id of its AttributeBean. selected is set only by the client.
     */
    public static class AttributeOptionBean {
        /**
         * This id is an option id, the kind listed in GoodBean.values.
         */
        private String id;
        private String attribute_id;
        private String value;
        /**
         * selected is false on every option fresh from the reply; setting one option does not
         * clear the others, so the caller has to clear them.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttribute_id() {
            return attribute_id;
        }

        public void setAttribute_id(String attribute_id) {
            this.attribute_id = attribute_id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
