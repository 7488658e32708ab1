/*
 * Holds the title and description of the default bottom banner; either may stay null, and
 * BannerViewFactory then shows empty text.
 */
package com.ixtavio.mobad.biz.ui.data;

/**
 * Texts shown on the default bottom banner.
 */
public class BannerDataModel {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
