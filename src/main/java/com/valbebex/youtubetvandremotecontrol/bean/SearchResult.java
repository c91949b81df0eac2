/*
 * Model object for one video entry. The constructor fills the id, title, publication text and icon
 * URL, and a bitmap can be attached afterwards through its setter. Every field can be read and
 * replaced through plain getters and setters, with no checks on the values.
 */
package com.valbebex.youtubetvandremotecontrol.bean;

import android.graphics.Bitmap;

/**
 * A Search Result bean that holds the each video details as a model object.
 */
public class SearchResult {
	
    private String videoId;
    private String title;
    private String published_on;
    private String icon_url;
    /**
     * The constructor never sets this, so it stays null until setBmap is called, and readers must
     * handle null.
     */
    private Bitmap bmap;
    
    public SearchResult(String videoId, String title, String published_on, String icon_url) {
        this.videoId = videoId;
        this.title = title;
        this.published_on = published_on;
        this.icon_url = icon_url;
    }
    
    public Bitmap getBmap() {
		return bmap;
	}

	public void setBmap(Bitmap bmap) {
		this.bmap = bmap;
	}
    
    public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublished_on() {
		return published_on;
	}
	public void setPublished_on(String published_on) {
		this.published_on = published_on;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
