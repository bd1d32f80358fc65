/*
 * Holds the details of one exhibition as the server returns them. These are its name, category,
 * picture, share address, organising company, popularity, time, video address, goods and related
 * exhibitions. There are only getters, so values come in through parsing and are only read.
 */
package com.android.qukanzhan.entity;

import java.util.List;

/**
 * 展会详情（exhibition/show 的 results）
 */
public class CompanyDetail {
    private String exhibitionname;
    private String catname;
    private String thumb;
    private String shareurl;
    /**
     * Id of the company behind the exhibition.
     */
    private int companyid;
    private String companydesc;
    /**
     * Popularity count as the server reports it.
     */
    private int hotnum;
    // 展会时间，交给DateUtil.getDateToString格式化
    private long exhibitiontime;
    // 视频地址
    private String vidrourl;
    /**
     * The goods shown with the exhibition; each entry carries only an id and a picture.
     */
    private List<GoodsListBean> goodsList;
    // 推荐的展会
    private List<Exhibition> recommendList;

    public String getExhibitionname() {
        return exhibitionname;
    }

    public String getCatname() {
        return catname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getShareurl() {
        return shareurl;
    }

    public int getCompanyid() {
        return companyid;
    }

    public String getCompanydesc() {
        return companydesc;
    }

    public int getHotnum() {
        return hotnum;
    }

    public long getExhibitiontime() {
        return exhibitiontime;
    }

    public String getVidrourl() {
        return vidrourl;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public List<Exhibition> getRecommendList() {
        return recommendList;
    }

    /**
     * 展会中的商品
     */
    public static class GoodsListBean {
        /**
         * The goods id, usable as the "productID" extra that ProductDetailActivity reads.
         */
        private int goodsid;
        private String thumb;

        public int getGoodsid() {
            return goodsid;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
