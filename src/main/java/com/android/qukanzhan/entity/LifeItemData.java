package com.android.qukanzhan.entity;

/**
 * MyApplication.pos 列表的元素类型
 */
public class LifeItemData {
}
