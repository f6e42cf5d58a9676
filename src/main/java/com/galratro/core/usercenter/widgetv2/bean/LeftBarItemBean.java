/*
 * Holds one left-bar entry's title and link, exposed only through getters.
 */
package com.galratro.core.usercenter.widgetv2.bean;

/**
 * 用户中心左侧栏的一项：标题与链接，链接为空时显示账号页
 */
public class LeftBarItemBean {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
