/*
 * Holds one exhibition category and, when present, its groups. There are only getters, so values
 * arrive through JSON parsing and are only read in code.
 */
package com.android.qukanzhan.entity;

import java.util.List;

/**
 * 展会分类：子分类列表的一项，或分类详情（results.category，含分组列表）
 */
public class Category {
    private int catid;
    private String catname;
    private String thumb;
    /**
     * The address used when sharing this category.
     */
    private String shareurl;
    /**
     * May be absent in a sub-category list item.
     */
    private List<GrouplistBean> grouplist;

    public int getCatid() {
        return catid;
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

    public List<GrouplistBean> getGrouplist() {
        return grouplist;
    }

    /**
     * 分类下的分组：名称和展会数
     */
    public static class GrouplistBean {
        /**
         * Each group carries an id, a name and the count of its exhibitions.
         */
        private int groupid;
        private String groupname;
        private int exhibitnum;

        public int getGroupid() {
            return groupid;
        }

        public String getGroupname() {
            return groupname;
        }

        public int getExhibitnum() {
            return exhibitnum;
        }
    }
}
