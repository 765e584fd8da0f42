/*
 * Holds the three product lists of the activity home reply. The nested types add no fields to
 * Product, so all three lists carry the same product fields under distinct element types.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

/**
 * The activity home page: new, hot and nearby activity products.
 */
public class ActIndexBean {
    public List<NewRecommend> new_recommend;
    public List<HotSale> hot_sale;
    public List<NearList> list;

    /**
     * Prices, discount and sales volume are kept as strings, exactly as sent.
     */
    public static class Product {
        public String pic_url;
        public String sales_volume;
        public String product_name;
        public String price;
        public String market_selling;
        public String discount;
        public String product_id;
    }

    public static class NewRecommend extends Product {
    }

    public static class HotSale extends Product {
    }

    public static class NearList extends Product {
    }
}
