/*
 * Read by SearchResultListActivity: pages bounds load-more, and currentPage plus one is the next
 * page requested.
 */
package com.android.qukanzhan.entity;

/**
 * 分页信息（results.pages）：当前页、总页数、总条数
 */
public class Page {
    private int currentPage;
    private int pages;
    private int total;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }
}
