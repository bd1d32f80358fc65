/*
 * Holds a first- or second-level goods category as an id and a name.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

/**
 * 样品购的一、二级分类（goodsbuy/index 的 firstlist、secondlist），由fastjson解析，
 * 放进Bundle传递，所以可序列化
 */
public class Level implements Serializable {
    /**
     * The category's key in server requests.
     */
    private int catid;
    private String catname;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }
}
