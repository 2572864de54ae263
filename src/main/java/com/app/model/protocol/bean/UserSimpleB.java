/*
 * A user row in lists, which search results can also use for an advert row; infoType tells the two
 * apart, and SouyuanPresenter opens an advert row's link.
 */
package com.app.model.protocol.bean;

/**
 * 列表中的用户（或搜索结果中的广告行）
 */
public class UserSimpleB {
	public enum SearchInfoType {
		USER, ADV
	}

	/**
	 * Public and defaulting to USER, so only rows explicitly switched to ADV are treated as
	 * adverts.
	 */
	public SearchInfoType infoType = SearchInfoType.USER;
	private String uid;
	private String nickname;
	private int age;
	private int height;
	private String province;
	private String small_avatar;
	private String image_url;
	private String link;
	private String monologue;
	private String distance;
	private boolean vip;
	private String constellation;
	/**
	 * Boxed so a missing value can stay null; the getters below turn null into false.
	 */
	private Boolean idcard_auth_status;
	private Boolean mobile_auth_status;
	private int total_albums;
	private boolean followed;

	public String getUid() { return uid; }
	public String getNickname() { return nickname; }
	public int getAge() { return age; }
	public int getHeight() { return height; }
	public String getProvince() { return province; }
	public String getSmall_avatar() { return small_avatar; }
	public String getImage_url() { return image_url; }
	public String getLink() { return link; }
	public String getMonologue() { return monologue; }
	public String getDistance() { return distance; }
	public boolean isVip() { return vip; }
	public String getConstellation() { return constellation; }
	/**
	 * Both auth getters return false for null, so callers never see null even though the return
	 * type is Boolean.
	 */
	public Boolean getidCard_auth_status() { return idcard_auth_status != null && idcard_auth_status; }
	public Boolean getMobile_auth_status() { return mobile_auth_status != null && mobile_auth_status; }
	public int getTotal_albums() { return total_albums; }
	public boolean isFollowed() { return followed; }
	/**
	 * SouyuanPresenter.follow calls this with true before the server replies, so the row shows as
	 * followed even if the request then fails.
	 */
	public void setFollowed(boolean followed) { this.followed = followed; }
}
