package com.pelbelia.main.discount.bean;

/**
 * A user who joined a product's group buy (GoodsInfoBean.new_group_list); the detail screen reads
 * no member of it.
 */
public class GrabbingUserBean {
}
