/*
 * Advertisement with an image URL and a link; ADPosition names three placements: search, online
 * and nearby.
 */
package com.app.model.protocol.bean;

/**
 * 广告
 */
public class ADB {
	public enum ADPosition {
		SEARCH, ONLINE, NEARBY
	}

	private String image_url;
	private String link;

	public String getImage_url() {
		return image_url;
	}

	public String getLink() {
		return link;
	}
}
