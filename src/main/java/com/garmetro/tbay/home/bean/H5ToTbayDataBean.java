/*
 * Flat holder of four text fields with no nesting or logic; any field the message leaves out stays
 * null.
 */
package com.garmetro.tbay.home.bean;

/** A message a web page posts to the app through the JS bridge. */
public class H5ToTbayDataBean {
    /**
     * No check links type to the other fields; any combination can be set.
     */
    private String type;
    private String goodsName;
    private String goodsLink;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public void setGoodsLink(String goodsLink) {
        this.goodsLink = goodsLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
