/*
 * Plain public fields hold a product's review summary, with four nested holders for the per-group
 * counts, the reviewer, the review and its pictures.
 */
package com.pelbelia.main.live.bean;

import java.util.List;

/**
 * Review summary of a product detail: counts per rating group (discuss_number 0 good, 1 neutral,
 * 2 bad) and the latest review with its author and pictures.
 */
public class EvaluateBean {

    public List<Discuss> discuss_arr;
    public DiscussUser discuss_user;
    public ProductDiscuss product_discuss;
    public List<Picture> pic_url_arr;

    public class Discuss {
        public int discuss_number;
        /**
         * How many reviews fall in the discuss_number group.
         */
        public int sum;
    }

    public class DiscussUser {
        public String avatar;
        public String user_nicename;
    }

    public class ProductDiscuss {
        public int discuss_grade;
        public String discuss_content;
    }

    public class Picture {
        public String pic_url;
    }
}
