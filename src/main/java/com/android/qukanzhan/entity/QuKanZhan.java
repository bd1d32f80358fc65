package com.android.qukanzhan.entity;

/**
 * QkzZhanHuiDetailActivity.qkzList 的元素类型
 */
public class QuKanZhan {
}
