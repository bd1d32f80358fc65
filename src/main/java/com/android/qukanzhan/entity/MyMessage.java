/*
 * Carries one message's title and content address. There are no setters, so values arrive only
 * through parsing.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

/**
 * 消息（infolist的一项），作为Intent参数传给MsgDetailActivity，所以可序列化
 */
public class MyMessage implements Serializable {
    private String infotitle;
    // 消息内容的网页地址
    private String content;

    public String getInfotitle() {
        return infotitle;
    }

    public String getContent() {
        return content;
    }
}
