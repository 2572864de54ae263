/*
 * A visitor entry from the paged list in VisitorsP: id, nickname, small avatar, age, height and
 * province, exposed through getters only.
 */
package com.app.model.protocol.bean;

/**
 * 谁看过我的访客
 */
public class VisitorB {
	private String uid;
	private String nickname;
	private String small_avatar;
	private int age;
	private int height;
	private String province;

	public String getUid() { return uid; }
	public String getNickname() { return nickname; }
	public String getSmall_avatar() { return small_avatar; }
	public int getAge() { return age; }
	public int getHeight() { return height; }
	public String getProvince() { return province; }
}
