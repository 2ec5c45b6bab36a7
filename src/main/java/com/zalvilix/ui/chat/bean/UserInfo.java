/*
 * Holds a user profile as private fields with plain getters and setters, and builds instances from
 * JSON through the shared Gson instance from JsonUtil. Both getUserInfo overloads end in the
 * String version, where Gson fills the fields by reflection and the result is cast to UserInfo.
 * Instances are also built by hand, as SysMsgBodyTemplate.Object.saveCache does with only id and
 * nickname set, so any other field may hold its Java default of null, 0 or false.
 */
package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfo implements Serializable {

	/**
	 * Field names keep snake_case spellings such as wb_uid and last_active_time; with Gson's
	 * default naming, a JSON key fills the field of the same spelling, so renaming a field changes
	 * which key fills it unless the JsonUtil Gson is set up otherwise.
	 */
	private int region;
	private String birthday;
	private String phone;
	/**
	 * Unlike the other allow_ flags, this one is a String, so its accessor is
	 * getAllow_search_me_by_weibo rather than an is- getter.
	 */
	private String allow_search_me_by_weibo;
	private String phone_number;
	/**
	 * A long, unlike the int counts around it, so the value can exceed the int range.
	 */
	private long wb_uid;
	private String interests;
	private boolean allow_search_me_by_address_book;
	private boolean allow_weibo_friend_auto_add;
	private String type;
	private int statuses_count;
	private boolean allow_search_me_by_weimi;
	/**
	 * saveCache uses this as the key for CacheManager.userCache and for the UserInfoTbl lookup, so
	 * it must be set before an instance is cached.
	 */
	private String id;
	private boolean following;
	private int level;
	private String description;
	private boolean reply_auto_add_friend;
	private String gender;
	private int grade;
	private String created_at;
	private boolean allow_weibo_friend_match;
	private int followers_count;
	private boolean add_friend_verify;
	private String wb_name;
	private boolean show_weibo;
	private int bi_followers_count;
	private boolean rec_stranger_activity_group_chat;
	private boolean geo_enabled;
	private String nickname;
	private boolean rec_stranger_dm;
	private String career;
	private boolean allow_address_book_match;
	private String avatar;
	private boolean allow_address_book_auto_add;
	private String school;
	private int friends_count;
	private String company;
	private boolean follow_me;
	private int last_active_time;

	public int getRegion() {
		return region;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAllow_search_me_by_weibo() {
		return allow_search_me_by_weibo;
	}

	public void setAllow_search_me_by_weibo(String allow_search_me_by_weibo) {
		this.allow_search_me_by_weibo = allow_search_me_by_weibo;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public long getWb_uid() {
		return wb_uid;
	}

	public void setWb_uid(long wb_uid) {
		this.wb_uid = wb_uid;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public boolean isAllow_search_me_by_address_book() {
		return allow_search_me_by_address_book;
	}

	public void setAllow_search_me_by_address_book(
			boolean allow_search_me_by_address_book) {
		this.allow_search_me_by_address_book = allow_search_me_by_address_book;
	}

	public boolean isAllow_weibo_friend_auto_add() {
		return allow_weibo_friend_auto_add;
	}

	public void setAllow_weibo_friend_auto_add(
			boolean allow_weibo_friend_auto_add) {
		this.allow_weibo_friend_auto_add = allow_weibo_friend_auto_add;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatuses_count() {
		return statuses_count;
	}

	public void setStatuses_count(int statuses_count) {
		this.statuses_count = statuses_count;
	}

	public boolean isAllow_search_me_by_weimi() {
		return allow_search_me_by_weimi;
	}

	public void setAllow_search_me_by_weimi(boolean allow_search_me_by_weimi) {
		this.allow_search_me_by_weimi = allow_search_me_by_weimi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isReply_auto_add_friend() {
		return reply_auto_add_friend;
	}

	public void setReply_auto_add_friend(boolean reply_auto_add_friend) {
		this.reply_auto_add_friend = reply_auto_add_friend;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public boolean isAllow_weibo_friend_match() {
		return allow_weibo_friend_match;
	}

	public void setAllow_weibo_friend_match(boolean allow_weibo_friend_match) {
		this.allow_weibo_friend_match = allow_weibo_friend_match;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public boolean isAdd_friend_verify() {
		return add_friend_verify;
	}

	public void setAdd_friend_verify(boolean add_friend_verify) {
		this.add_friend_verify = add_friend_verify;
	}

	public String getWb_name() {
		return wb_name;
	}

	public void setWb_name(String wb_name) {
		this.wb_name = wb_name;
	}

	public boolean isShow_weibo() {
		return show_weibo;
	}

	public void setShow_weibo(boolean show_weibo) {
		this.show_weibo = show_weibo;
	}

	public int getBi_followers_count() {
		return bi_followers_count;
	}

	public void setBi_followers_count(int bi_followers_count) {
		this.bi_followers_count = bi_followers_count;
	}

	public boolean isRec_stranger_activity_group_chat() {
		return rec_stranger_activity_group_chat;
	}

	public void setRec_stranger_activity_group_chat(
			boolean rec_stranger_activity_group_chat) {
		this.rec_stranger_activity_group_chat = rec_stranger_activity_group_chat;
	}

	public boolean isGeo_enabled() {
		return geo_enabled;
	}

	public void setGeo_enabled(boolean geo_enabled) {
		this.geo_enabled = geo_enabled;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isRec_stranger_dm() {
		return rec_stranger_dm;
	}

	public void setRec_stranger_dm(boolean rec_stranger_dm) {
		this.rec_stranger_dm = rec_stranger_dm;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public boolean isAllow_address_book_match() {
		return allow_address_book_match;
	}

	public void setAllow_address_book_match(boolean allow_address_book_match) {
		this.allow_address_book_match = allow_address_book_match;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isAllow_address_book_auto_add() {
		return allow_address_book_auto_add;
	}

	public void setAllow_address_book_auto_add(
			boolean allow_address_book_auto_add) {
		this.allow_address_book_auto_add = allow_address_book_auto_add;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public int getFriends_count() {
		return friends_count;
	}

	public void setFriends_count(int friends_count) {
		this.friends_count = friends_count;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public boolean isFollow_me() {
		return follow_me;
	}

	public void setFollow_me(boolean follow_me) {
		this.follow_me = follow_me;
	}

	public int getLast_active_time() {
		return last_active_time;
	}

	public void setLast_active_time(int last_active_time) {
		this.last_active_time = last_active_time;
	}
	
	/**
	 * Serializes the JSONObject back to text and delegates to the String overload. json must be
	 * non-null, since toString is called on it first.
	 */
	public static UserInfo getUserInfo(JSONObject json, Class clazz) {
		return getUserInfo(json.toString(), clazz);
	}
	
	/**
	 * clazz must be UserInfo or a subclass, because the Gson result is cast to UserInfo and any
	 * other class throws ClassCastException at runtime. The raw Class parameter means the compiler
	 * does not check this.
	 */
	public static UserInfo getUserInfo(String json, Class clazz) {
		return (UserInfo) JsonUtil.getGson().fromJson(json, clazz);
	}
}
