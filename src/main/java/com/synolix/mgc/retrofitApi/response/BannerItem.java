/*
 * A plain holder mapped by Gson, which sets all three fields by reflection, contentLink included
 * even though it has no setter. A key missing from the reply leaves its field null.
 */
package com.synolix.mgc.retrofitApi.response;

/**
 * One banner slide: its title, its image path (joined to the config's BaseUrlImage) and its link
 * (an http link opens in the browser screen; anything else opens the partner list).
 */
public class BannerItem {
    private String title;
    private String contentUrl;
    private String contentLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentLink() {
        return contentLink;
    }

    @Override
    public String toString() {
        // For logging; absent fields print as null.
        return "BannerItem{title=" + title + ", contentUrl=" + contentUrl + ", contentLink=" + contentLink + "}";
    }
}
