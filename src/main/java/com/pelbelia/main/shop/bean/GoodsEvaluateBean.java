/*
 * Holds a parsed review page: data carries the reviews and discuss_sum holds one count for each
 * grade code.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * A page of goods reviews with the count of each grade (discuss_number 1 middling, 2 bad, else
 * good).
 */
public class GoodsEvaluateBean {
    public List<Discuss> discuss_sum;
    public List<GoodsEvaluateDataBean> data;

    public static class Discuss {
        public int discuss_number;
        public int sum;
    }
}
