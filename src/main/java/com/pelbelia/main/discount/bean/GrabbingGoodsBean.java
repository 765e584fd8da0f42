package com.pelbelia.main.discount.bean;

/**
 * A group-buy offer of a product detail (GoodsInfoBean.info_group); the detail screen reads no
 * member of it.
 */
public class GrabbingGoodsBean {
}
