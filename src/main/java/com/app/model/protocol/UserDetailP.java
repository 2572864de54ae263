/*
 * Response describing one user. It serves both for the signed-in account, which
 * DataService.getCurrentUser returns, and for other people's profiles in DetailsPresenter. It
 * carries identity and session, profile text, min/max and other re_ fields, counters, visitor and
 * album lists, and permission flags. Almost every field is read-only; only a handful have setters,
 * so little of an instance can change in place after it arrives.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuestB;

import java.util.List;

/**
 * 用户详情（当前用户或他人）
 */
public class UserDetailP extends BaseProtocol {
	/**
	 * Avatar review states with explicit int codes. getAvatar_auth returns a plain int, so compare
	 * it with getValue() of a constant rather than with the enum itself.
	 */
	public enum AVATAR_AUTH {
		AvatarFail(0), AvatarSuccess(1), AvatarWait(2);

		private final int value;

		AVATAR_AUTH(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String error_url;
	private String uid;
	/**
	 * password and sid are the only identity fields with setters, so code can replace them on an
	 * existing instance.
	 */
	private String password;
	private String sid;
	private int sex;
	private String nickname;
	private String avatar;
	private int avatar_auth;
	private int age;
	private int height;
	private int weight;
	private String province;
	private String distance;
	private String monologue;
	private String constellation;
	private String blood_type;
	private String education;
	private String house;
	private String marriage;
	private String charm_position;
	private String personalities;
	private String interests;
	private String love_type;
	private String will_long_distance;
	private String will_premarital_sex;
	private String will_parent;
	private String income;
	private String occupation;
	private String car;
	private String will_child;
	/**
	 * The re_ fields come as ints for height and age, each a min and max pair, and as strings for
	 * province, city, income and education.
	 */
	private String re_province;
	private String re_city;
	private int re_min_height;
	private int re_max_height;
	private String re_income;
	private int re_min_age;
	private int re_max_age;
	private String re_education;
	private String qq;
	private String mobile;
	private int money;
	/**
	 * Counters are plain ints, so any that is never set reads as 0.
	 */
	private int total_followers;
	private int total_follows;
	private int total_visitors;
	/**
	 * The visitor list is separate from total_visitors, and nothing here ties the two, so the list
	 * length need not equal the count.
	 */
	private List<GuestB> visitors;
	/**
	 * Strings of the same type that AlbumAdapter.setData accepts as image URLs.
	 */
	private List<String> albums;
	/**
	 * This is the flag DetailsPresenter.canViewContact checks on the current user.
	 */
	private boolean vip;
	private boolean can_view_visitor;
	private boolean can_view_online;
	private boolean can_message;
	private int online_status;
	private boolean block;
	/**
	 * These three flags are Boolean wrappers and can be null; their getters below turn null into
	 * false.
	 */
	private Boolean idcard_auth_status;
	private Boolean mobile_auth_status;
	private Boolean monthly;
	private int honest;
	private String call_status;
	/**
	 * Copied into DetailsPresenter's liked flag each time a profile loads successfully.
	 */
	private boolean liked;
	private long last_upload_avatar_time;

	public String getError_url() { return error_url; }
	public String getUid() { return uid; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getSid() { return sid; }
	public void setSid(String sid) { this.sid = sid; }
	public int getSex() { return sex; }
	public String getNickname() { return nickname; }
	public String getAvatar() { return avatar; }
	public int getAvatar_auth() { return avatar_auth; }
	public int getAge() { return age; }
	public int getHeight() { return height; }
	public int getWeight() { return weight; }
	public String getProvince() { return province; }
	public String getDistance() { return distance; }
	public String getMonologue() { return monologue; }
	public String getConstellation() { return constellation; }
	public String getBlood_type() { return blood_type; }
	public String getEducation() { return education; }
	public String getHouse() { return house; }
	public String getMarriage() { return marriage; }
	public String getCharm_position() { return charm_position; }
	public String getPersonalities() { return personalities; }
	public String getInterests() { return interests; }
	public String getLove_type() { return love_type; }
	public String getWill_long_distance() { return will_long_distance; }
	public String getWill_premarital_sex() { return will_premarital_sex; }
	public String getWill_parent() { return will_parent; }
	public String getIncome() { return income; }
	public String getOccupation() { return occupation; }
	public String getCar() { return car; }
	public String getWill_child() { return will_child; }
	public String getRe_province() { return re_province; }
	public String getRe_city() { return re_city; }
	public int getRe_min_height() { return re_min_height; }
	public int getRe_max_height() { return re_max_height; }
	public String getRe_income() { return re_income; }
	public int getRe_min_age() { return re_min_age; }
	public int getRe_max_age() { return re_max_age; }
	public String getRe_education() { return re_education; }
	public String getQq() { return qq; }
	/**
	 * qq and mobile are settable, unlike most profile fields, so contact data can be updated on an
	 * existing instance.
	 */
	public void setQq(String qq) { this.qq = qq; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public int getMoney() { return money; }
	public int getTotal_followers() { return total_followers; }
	public int getTotal_follows() { return total_follows; }
	public int getTotal_visitors() { return total_visitors; }
	public List<GuestB> getVisitors() { return visitors; }
	public List<String> getAlbums() { return albums; }
	public boolean isVip() { return vip; }
	public boolean isCan_view_visitor() { return can_view_visitor; }
	public boolean isCan_view_online() { return can_view_online; }
	public boolean isCan_message() { return can_message; }
	/**
	 * Returns the raw int status; the is prefix does not make it a boolean.
	 */
	public int isOnline_status() { return online_status; }
	public boolean isBlock() { return block; }
	/**
	 * Both this and getidCard_auth_status return true only when the wrapped value is non-null and
	 * true; the second returns the result boxed.
	 */
	public boolean isIdcard_auth_status() { return idcard_auth_status != null && idcard_auth_status; }
	public Boolean getidCard_auth_status() { return idcard_auth_status != null && idcard_auth_status; }
	/**
	 * The same null-to-false rule applies here and to monthly, so these boxed getters never return
	 * null.
	 */
	public Boolean getMobile_auth_status() { return mobile_auth_status != null && mobile_auth_status; }
	public Boolean getMonthly() { return monthly != null && monthly; }
	public int getHonest() { return honest; }
	public String getCall_status() { return call_status; }
	/**
	 * Settable, unlike most fields, so the call status can be changed on an existing instance
	 * without reloading the profile.
	 */
	public void setCall_status(String call_status) { this.call_status = call_status; }
	public boolean isLiked() { return liked; }
	public void setLastUploadAvatarTime(long time) { this.last_upload_avatar_time = time; }
}
