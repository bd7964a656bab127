/*
 * Plain holder for a decoded goods search reply: a header plus one body. The body holds the
 * matching goods, the store and classify lists offered as further filters, and the query fields
 * the server echoes back. The nested bean types come from the bean package; this class only stores
 * references and does no checks or conversion.
 */
package com.pelnono.ytb.search;

import com.pelnono.ytb.bean.AreaFilterBean;
import com.pelnono.ytb.bean.ClassifyFilterBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of User/goods_search. sort, format, merchant_id, classify_id and keyword echo the
 * request; loading more sends them back.
 */
public class SearchResponse {
    private HeadBean head;
    /**
     * A single object, unlike the list bodies of the order and history replies, because the goods
     * arrive together with filter lists and echoed fields.
     */
    private BodyBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * The three lists are independent: goods are the results, while store and classify entries
         * are the filter choices shown beside them.
         */
        private List<GoodBean> goods;
        private List<AreaFilterBean> store;
        private List<ClassifyFilterBean> classify;
        /**
         * Each of the five echoed fields is a string, the ids included, so it can be sent back
         * exactly as received, with no parsing or number formatting.
         */
        private String sort;
        private String format;
        private String merchant_id;
        private String classify_id;
        private String keyword;

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }

        public List<AreaFilterBean> getStore() {
            return store;
        }

        public void setStore(List<AreaFilterBean> store) {
            this.store = store;
        }

        public List<ClassifyFilterBean> getClassify() {
            return classify;
        }

        public void setClassify(List<ClassifyFilterBean> classify) {
            this.classify = classify;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getClassify_id() {
            return classify_id;
        }

        public void setClassify_id(String classify_id) {
            this.classify_id = classify_id;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
