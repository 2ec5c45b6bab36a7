/*
 * Describes a chat group and is filled from JSON by Gson through getGroupInfo; the other members
 * are plain getters and setters. The int constants give the codes for cat1, cat2, role, level and
 * needPay, with -1 as the unknown value in each set. Fields with an initializer keep it when the
 * JSON omits their key, because Gson runs the no-argument constructor when one exists.
 */
package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * <b><code>群</code></b>
 */
@SuppressWarnings("unchecked")
public class GroupInfo implements Serializable{
	
	private static String TAG = GroupInfo.class.getSimpleName();

    public static final int CAT1_UNKNOW = -1;
    public static final int CAT1_TEMP_GROUP = 0;
    public static final int CAT1_PRIVATE_GROUP = 1;
    public static final int CAT1_PUBLIC_GROUP = 2;

    public static final int CAT2_UNKNOWN_GROUP = -1;
    public static final int CAT2_NORMAL_GROUP = 0;
    public static final int CAT2_MENG_GROUP = 1;

    /**
     * Roles run from creator 4 down to stranger 0. role has no initializer, so a group whose JSON
     * lacks role reads as G_ROLE_STRANGER, not G_ROLE_UNKNOW.
     */
    public static final int G_ROLE_CREATER = 4;
    public static final int G_ROLE_MANAGER = 3;
    public static final int G_ROLE_VIP = 2;
    public static final int G_ROLE_MEMBER = 1;
    public static final int G_ROLE_STRANGER = 0;
    public static final int G_ROLE_UNKNOW = -1;

    public static final int LEVEL_UNKNOW = -1;

    public static final int NEEDPAY_TRUE = 1;
    public static final int NEEDPAY_FALSE = 0;
    public static final int NEEDPAY_UNKNOW = -1;

    public static final String REMIND_REMIND = "REMIND";
    public static final String REMIND_UNDISTURB = "UNDISTURB";
    public static final String REMIND_SHIELDED = "SHIELDED";
    /**
     * The same string as REMIND_REMIND. group_remind has no initializer, so it stays null when the
     * JSON lacks it.
     */
    public static final String REMIND_DEFAULT = GroupInfo.REMIND_REMIND;
	/**成员*/
	private List<UserInfo> users;
	/**地理位置対象,可能为空*/
	private Geo geo;
	/**设置*/
	private String settings;
	/** 群主uid */
	private String creatorId;
	/**是否需要付费*/
	private int needPay = NEEDPAY_UNKNOW;
    /** 新建日期 */
    private String creadate;
	/** 头像	 */
	private String avatar;
	/** 一级类型 */
	private int cat1 = CAT1_UNKNOW;
	/**级别*/
	private int level = LEVEL_UNKNOW;
	/**三级类型*/
	private int cat3;
	/**是否免打扰*/
	private String group_remind;
	/** 二级类型 */
	private int cat2 = CAT2_UNKNOWN_GROUP;
	/**群最大人数*/
	private int maxMembers;
	/**群名称*/
	private String name;
	/** id */
	private String gid;
	/** 群中角色  */
	private int role;
	/** 成员数量 */
	private int members;
	/** 属性, 可能为空  */
	private Props props;
    /**简介*/
    private String intra;
    public List<UserInfo> getUsers() {
		return users;
	}
	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
	public Geo getGeo() {
		return geo;
	}
	public void setGeo(Geo geo) {
		this.geo = geo;
	}
	public String getSettings() {
		return settings;
	}
	public void setSettings(String settings) {
		this.settings = settings;
	}
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public int getNeedPay() {
		return needPay;
	}
	public void setNeedPay(int needPay) {
		this.needPay = needPay;
	}
    public String getCreadate() {
        return creadate;
    }
    public void setCreadate(String creadate) {
        this.creadate = creadate;
    }
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getCat1() {
		return cat1;
	}
	public void setCat1(int cat1) {
		this.cat1 = cat1;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCat3() {
		return cat3;
	}
	public void setCat3(int cat3) {
		this.cat3 = cat3;
	}
	public String getGroup_remind() {
        return group_remind;
    }
    public void setGroup_remind(String group_remind) {
        this.group_remind = group_remind;
    }
    public int getCat2() {
		return cat2;
	}
	public void setCat2(int cat2) {
		this.cat2 = cat2;
	}
	public int getMaxMembers() {
		return maxMembers;
	}
	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public int getMembers() {
		return members;
	}
	public void setMembers(int members) {
		this.members = members;
	}
	public Props getProps() {
		return props;
	}
	public void setProps(Props props) {
		this.props = props;
	}

    public String getIntra() {
        return intra;
    }

    public void setIntra(String intra) {
        this.intra = intra;
    }

    /**
     * Turns the object back into text and parses that, a second pass over the data; a null
     * jsonInfo throws NullPointerException from toString.
     */
    public static GroupInfo getGroupInfo(JSONObject jsonInfo, Class t) {
		return getGroupInfo(jsonInfo.toString(), t);
	}

	/**
	 * t is a raw Class, so fromJson returns Object, and the cast throws ClassCastException unless
	 * t is GroupInfo or a subclass; the class-level unchecked suppression covers this raw use. A
	 * null or empty jsonStr makes Gson return null.
	 */
	public static GroupInfo getGroupInfo(String jsonStr, Class t) {
		GroupInfo groupInfo = (GroupInfo) JsonUtil.getGson().fromJson(jsonStr, t);
		return groupInfo;
	}

}
