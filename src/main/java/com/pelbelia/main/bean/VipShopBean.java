/*
 * Holds one VIP goods item as text: two page addresses (detailurl and buyurl), a photo, a title,
 * tips, and the salejifen, websiteprice, marketprice and productsalenum values. Every field is a
 * string behind a getter and setter, so these values are shown as sent and need parsing before any
 * sum or comparison. The names are kept in lower case as they stand, so a parser can match them to
 * the reply's keys.
 */
package com.pelbelia.main.bean;

/**
 * One VIP goods item with its detail and buy pages.
 */
public class VipShopBean {
    /**
     * Address of the item's detail page; buyurl is the separate page used for buying.
     */
    private String detailurl;
    private String buyurl;
    private String productphoto;
    private String salejifen;
    private String producttitle;
    private String tips;
    private String websiteprice;
    private String marketprice;
    private String productsalenum;

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getBuyurl() {
        return buyurl;
    }

    public void setBuyurl(String buyurl) {
        this.buyurl = buyurl;
    }

    public String getProductphoto() {
        return productphoto;
    }

    public void setProductphoto(String productphoto) {
        this.productphoto = productphoto;
    }

    public String getSalejifen() {
        return salejifen;
    }

    public void setSalejifen(String salejifen) {
        this.salejifen = salejifen;
    }

    public String getProducttitle() {
        return producttitle;
    }

    public void setProducttitle(String producttitle) {
        this.producttitle = producttitle;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getWebsiteprice() {
        return websiteprice;
    }

    public void setWebsiteprice(String websiteprice) {
        this.websiteprice = websiteprice;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getProductsalenum() {
        return productsalenum;
    }

    public void setProductsalenum(String productsalenum) {
        this.productsalenum = productsalenum;
    }
}
