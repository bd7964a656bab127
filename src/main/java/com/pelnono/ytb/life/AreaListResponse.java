/*
 * Holds an Index/get_area reply: the head and a bare list of areas, each an int id with a name.
 */
package com.pelnono.ytb.life;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Index/get_area: the service areas.
 */
public class AreaListResponse {
    private HeadBean head;
    private List<BodyBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * An int, so a missing id reads as 0 rather than null, and code keyed by id cannot tell an
         * absent id from a real 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
