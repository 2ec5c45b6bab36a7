/*
 * Holds the string keys for server API methods, response and config JSON fields, share types and
 * link parts, plus numeric defaults, and reads tunable limits from the global config. Each
 * getConfig reader takes a sub-object, either limits or variables, from GlobalConfigUtil's config
 * JSON and falls back to a fixed default whenever the config, the sub-object or the key is missing
 * or reading throws. The default drawable ids are filled from ResDrawable when the class
 * initializes. That happens when a method is called or one of those non-constant fields is read,
 * but not when a compile-time String or int constant is read, because such constants are inlined
 * into the caller.
 */
package com.zalvilix.ui.chat.core;

import com.zalvilix.ui.chat.core.util.GlobalConfigUtil;
import com.zalvilix.ui.chat.lib.ResDrawable;

import org.json.JSONObject;

public class Consts {

    /**
     * From here to CHAT_AS_STATUS each value names a server API method; other code works with the
     * value, not the field name, so editing a value changes the key everywhere it is used.
     */
    public static final String MATCH_PBOOK = "match_pbook";
    public static final String MATCH_WEIBO = "match_weibo";
    public final static String GET_WEIMI_BATCH = "get_weimi_batch";
    public static final String FOLLOW_USER="follow_user";
    public static final String UNFOLLOW_USER="unfollow_user";
    public static final String UPDATE_USERINFO = "update_userinfo";
    public static final String UPDATE_PRIVACY = "update_privacy";
    public static final String UPDATE_LOCATION = "update_location";
    public static final String DELETE_LOCATION = "delete_location";
    public static final String UPDATE_AVATAR = "update_avatar";
    public static final String WEIBO_BIND_AUTHCODE = "weibo_bind_authcode";
    public static final String WEIBO_BIND_AUTH = "weibo_bind_auth";
    public final static String GET_WEIBO_BATCH = "get_weibo_batch";
    public final static String GET_USERINFO ="get_userinfo";
    public final static String GET_USERINFO_BATCH ="get_userinfo_batch";
    public final static String JOIN_GROUP = "join_group";
    public final static String EXIT_GROUP = "exit_group";
    public final static String CREATE_ACTIVITY = "create_activity";
    public final static String GET_ACTIVITY_LIST = "get_activity_list";
    public final static String GET_USER_ACTIVITY_LIST = "get_user_activity_list";
    public final static String GET_ACTIVITY_INFO = "get_activity_info";
    public final static String GET_ACTIVITY_MEMBER = "get_activity_member";
    public final static String GET_ACTIVITY_NUM = "get_activity_num";
    public final static String JOIN_PUBLIC_ACTIVITY = "join_public_activity";
    public final static String EXIT_ACTIVITY = "exit_activity";
    public final static String REMOVE_ACTIVITY = "remove_activity";
    public final static String GET_ADDRESS = "get_address";
    public final static String GET_FOLLOWS = "get_follows";
    public final static String GET_FANS = "get_fans";
    public final static String GET_PHOTOS = "get_photos";
    public final static String DELETE_PHOTO = "delete_photo";
    public final static String GET_HOTUSER = "get_hotuser";
    public final static String GET_NEARBY = "get_nearby";
    public final static String UPLOAD_PARTYPIC = "upload_party_pic";
    public static final String UPLOAD_PIC = "upload_pic";
    public static final String GET_BLACKLIST = "get_blacklist";
    public static final String ADD_BLACKLIST = "add_blacklist";
    public static final String DELETE_BLACKLIST = "delete_blacklist";
    public final static String INVITE_WEIBO_TO_WEIMI = "invite_weibo_to_weimi";
    public final static String BATCH_INVITE_WEIBO_TO_WEIMI = "batch_invite_weibo_to_weimi";
    public final static String INVITE_GROUP_BY_WEIBO = "invite_group_by_weibo";
    public final static String INVITE_PHONE_TO_WEIMI = "invite_phone_to_weimi";
    public final static String INVITE_WEIBO_TO_ACTIVITY = "invite_weibo_to_activity";
    public final static String REBIND_WEIBO = "rebind_weibo";
    public final static String BIND_WEIBO_BY_TOKEN="bind_weibo_by_token";
    public final static String GET_WEIBO_TOKEN="get_weibo_token";
    public final static String CREATE_GROUP = "create_group";
    public final static String UPDATE_GROUP_AVATAR = "update_group_avatar";
    public final static String INVITE_WEIBO_TO_GROUP = "invite_weibo_to_group";
    public final static String INVITE_PHONE_TO_GROUP = "invite_phone_to_group";
    public final static String UPLOAD_FEED_IMAGE = "upload_feed_image";
    public final static String UPDATE_FEED = "update_feed";
    public final static String DELETE_FEED = "delete_feed"; 
    public final static String GET_GROUP_INFO1 = "get_group_info1";
    public final static String GET_FEED_TIMELINE = "get_feed_timeline";
    /**
     * Holds the same value as GET_FEED_TIMELINE, so comparing by value cannot tell the two apart.
     */
    public final static String GET_USER_FEED_TIMELINE = "get_feed_timeline";
    public final static String LIKE_FEED = "like_feed";
    public final static String UNLIKE_FEED = "unlike_feed";
    public final static String LIKE_TIMELINE = "like_timeline";
    public final static String GET_FEED_COMMENT = "get_feed_comment";
    public final static String COMMENT_FEED = "comment_feed";
    public final static String REPLY_COMMENT = "reply_comment";
    public final static String DELETE_COMMENT = "delete_comment";
    public final static String GET_GROUP_MEMBERS = "get_group_members";
    public final static String GET_GROUP_MEMBER = "get_group_member";
    public final static String ADD_GROUP_MEMBER = "add_group_member";
    /**
     * The value is add_group_users, which is not derived from the field name; any code matching on
     * the key must use that exact string.
     */
    public final static String ADD_GROUP_MEMBERS = "add_group_users";
    public final static String GET_USER_GROUP_LIST = "get_user_group_list";
    public final static String UPDATE_GROUP_INFO = "update_group_info";
    public final static String DELETE_GROUP_USER = "delete_group_user";
    public final static String DELETE_GROUP = "delete_group";
    public final static String SET_GROUP_ROLE = "set_group_role";// (单个)设置群管理员
    public final static String DEL_GROUP_MEMBER = "del_group_member";// (单个)移除群成员
    public final static String SET_GROUP_ROLE_BATCH = "set_group_role_batch";// (批量)设置群管理员
    public final static String DEL_GROUP_MEMBER_BATCH = "del_group_member_batch";// (批量)移除群成员
    public final static String GET_GROUPS_NEARBY = "get_groups_nearby";
    public final static String GET_GROUPS_HOT = "get_groups_hot";
    public final static String GET_GROUPS = "get_groups";
    public final static String QUERY_UID = "query_uid";
    
    public final static String INVITE_WEIMI_TO_GROUP = "invite_weimi_to_group";
    public final static String APPLY_GROUP = "apply_group";
    public final static String ACCEPT_GROUP = "accept_group";
    public final static String AGREE_JOIN = "agree_join";
    public final static String UPDATE_PBOOK_MATCH = "update_pbook_match";
    public final static String UPDATE_WEIBO_MATCH = "update_weibo_match";
    public final static String GET_USER_GROUP_ROLE = "get_user_group_role";
    public final static String GET_GROUP_SETTINGS = "get_group_settings";
    public final static String UPDATE_GROUP_SETTINGS = "update_group_settings";
    public final static String SEARCH_GROUP = "search_group";
	public final static String GET_PLUGINS = "get_plugins";
	public final static String GET_FEED = "get_feed";
	public final static String ADD_REMARK = "add_remark";
	public final static String GET_FIND_NEWS = "get_find_news";
	public final static String GET_CONFIG = "get_config";
	public final static String GET_WEIBO_RECENT = "get_weibo_recent";
	public final static String GET_HAS_SET_PASSWORD = "get_has_set_password";
	public final static String VERIFY_OLD_PASSWORD = "verify_old_password";
	public final static String SET_PASSWORD = "set_password";
	
	public final static String GET_GROUP_USER_PROPS = "get_group_user_props";
	public final static String SET_GROUP_USER_PROPS_MARK = "set_group_user_props_mark";
	public final static String SET_GROUP_USER_PROPS_SHOW_MARK = "set_group_user_props_show_mark";
	public final static String CHAT_AS_STATUS = "chat_as_status";

	/** 响应标识 */
	public static final String APISTATUS = "apistatus";
	/**
	 * Field names read from response JSON, alongside APISTATUS.
	 */
	public static final String RESULT = "result";
	public static final String USERINFO = "userinfo";
	public static final String IDS = "ids";
	
	/** MatchType */
	public static final int PHONE = 2;
	/**
	 * WEIMI is a String while PHONE, WEIBO and WEIBO_FRIEND are ints, so it cannot take part in an
	 * int switch or == comparison with them.
	 */
	public static final String WEIMI = "weimi";
	public static final int WEIBO = 3;
	public static final int WEIBO_FRIEND = 5;

	/** BarType */
	public static final int WEIMI_BAR = 1;
	/**
	 * The bar types 1 and 4 differ from every match type value 2, 3 and 5, so one int can be
	 * tested against both groups without a collision.
	 */
	public final static int WEIBO_BAR = 4;

	/** true  or  false */
	public final static String TRUE = "true";
	/**
	 * Text forms of the boolean values, for comparing against string fields rather than parsed
	 * booleans.
	 */
	public final static String FALSE = "false";
	
	/** json 数据解析 */
	public static final String LIMITS = "limits";
	/**
	 * Field names used when parsing JSON; LIMITS and VARIABLES are also the two sub-objects that
	 * the config readers below pull out of the global config.
	 */
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_MARK = "user_mark";
	public static final String USER_DESCRIPTION = "user_description";
	public static final String USER_SCHOOL = "user_school";
	public static final String USER_COMPANY = "user_company";
	public static final String USER_CAREER = "user_career";
	public static final String USER_INTERESTS = "user_interests";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_NICK_NAME = "group_nick_name";
	public static final String GROUP_INTRA = "group_intra";
	public static final String GROUP_ANNOUNCEMENT = "group_announcement";
	public static final String GROUP_CREATE = "group_create";
	public static final String AVATAR = "avatar";
	public static final String FEED = "feed";
	public static final String COMMENT = "comment";
	public static final String MESSAGE = "message";
	public static final String AUDIO = "audio";
	public static final String PHONENUM = "phone";
	public static final String PASSWORD = "password";
	public static final String VARIABLES = "variables";
	public static final String FEED_COUNT = "feed_count";
	public static final String COMMENT_COUNT = "comment_count";
	public static final String ANNOUNCEMENT_COUNT = "announcement_count";
	public static final String GLOBAL_RECOMMEND_COUNT = "global_recommend_count";
	public static final String GET_NEXT_NOTIFY_TIME = "get_next_notify_time";
	public static final String SWITCHS = "switchs";
	public static final String ALLOW_WEIBO_STATUS = "allow_weibo_status";
	public static final String ALLOW_STRANGER_AUDIO = "allow_stranger_audio";
	/**
	 * The value is spelled allow_stanger_pic, and a lookup with any other spelling finds nothing.
	 */
	public static final String ALLOW_STRANGER_PIC = "allow_stanger_pic";
	public static final String ALREADY_READ_AGGREMENT = "already_read_aggrement";
	public static final String FIRSTLOGIN_SHARE_WEIBO = "firstlogin_share_weibo";
	public static final String CREATEGROUP_SHARE_WEIBO = "creategroup_share_weibo";
	public static final String FEED_SHARE_WEIBO = "feed_share_weibo";
	public static final String GET_WEIBO_GROUP_PORT_GINFO = "get_weibo_group_port_ginfo";
	public static final String RING_PERIOD = "ring_period";
	/**
	 * The value ends in .*; used as a regular expression it matches the prefix followed by any
	 * characters, while as a plain key it matches only the literal text including the dot and
	 * star.
	 */
	public static final String INVITE_WEIBO_FRIENDS_TO_GROUP = "invite_weibo_friends_to_group.*";
	
	/** share type */
	public static final String GROUP_WEIBO_SHARE = "group_weibo_share";
	public static final String INSTALL_WEIBO_SHARE = "install_weibo_share";
	public static final String GROUP_CREATE_SHARE = "group_create_share";
	public static final String WEIMI_CARD_SHARE = "weimi_card_share";
	public static final String INVITE_WEIBO_FRIENDS = "invite_weibo_friends.*";
	/**
	 * INVITE_WEIBO_FRIENDS, INVITE_PHONE_FRIENDS_TO_GROUP and INVITE_PHONE_FRIENDS hold one
	 * identical value, so none of them can be told apart from the others by value.
	 */
	public static final String INVITE_PHONE_FRIENDS_TO_GROUP = "invite_weibo_friends.*";
	public static final String INVITE_PHONE_FRIENDS = "invite_weibo_friends.*";    
	
	/** 首次登录能否跳过绑定手机 */
	public static final String ALLOW_SKIP_BIND_PHONE = "allow_skip_bind_phone";
	
	/** 悄悄话 */
	public static final String WHISPER_TIME = "whisper_time";
	/**
	 * The value is emoji_whisper_time, not whisper_expression_time; getConfigWhisperExpressionTime
	 * looks up exactly this key under variables.
	 */
	public static final String WHISPER_EXPRESSION_TIME = "emoji_whisper_time";
	
	/** 微密图片 url 前缀*/
	public static final String WEIMI_SCHEME_HTTP = "http";
	/**
	 * The scheme and host parts contain no separators, so code that builds or matches a full link
	 * has to add the colon and slashes itself.
	 */
	public static final String WEIMI_SCHEME_WEIMI = "weimi";
	public static final String WEIMI_SCHEME_API = "api";
	public static final String WEIMI_SCHEME_IMG = "img";
	public static final String WEIMI_IMG_HOST_AVATAR = "avatar";
	public static final String WEIMI_IMG_HOST_PIC = "pic";
	
	/**
	 * Action names that sit alongside the scheme and host parts above.
	 */
	public static final String WEIMI_ACTION_GROUPCONVEN = "groupconven";
	public static final String WEIMI_ACTION_SHOWUSER = "showuser";
	public static final String WEIMI_ACTION_SHOWGROUP = "showgroup";
	public static final String WEIMI_ACTION_SHOWFEED = "showfeed";
	public static final String WEIMI_ACTION_GROUPUSER_MANAGE = "groupuser_manage";
	public static final String WEIMI_ACTION_VIPMEMBERPAGE = "vipmemberpage";
	
	/** 声音播放模式 OR 听筒 */
	public final static int SOUND_LOUD = 1;
	/**
	 * The two play modes have distinct values, 1 and 2, so a stored mode is one or the other and
	 * never both.
	 */
	public final static int SOUND_TEL = 2;
	
	/** 聊天消息文本最大默认长度 */
	public final static int CHAT_TXT_MSG_LEN_DEFAULT = 3000;
	/** 用户头像默认图 */
	public final static int USER_AVATAR_RES_DEFAULT = ResDrawable.getDrawable_wm_user_avatar_default();
	/** 群组头像默认图 */
	public final static int GROUP_AVATAR_RES_DEFAULT = ResDrawable.getDrawable_wm_group_avatar_default();
	/** 图片默认图 */
	public final static int IMG_RES_DEFAULT = ResDrawable.getDrawable_wm_default_image();
	/** comment2chat icon 默认图 */
	public final static int COMMENT2CHAT_ICON_RES_DEFAULT = ResDrawable.getDrawable_wm_comment2chat_icon_default();
	
	/** 聊天提示 通知 id */
	public static final int MSG_NOTIFICATION_ID = 1001;
	/** 录音 最大默认时间*/
	public final static int AUDIO_RECORD_MAX_SEC_DEFAULT = 60;
	
	/** 悄悄话默认时间 */
	public final static int WHISPER_TIME_DEFAULT = 3;
	/**
	 * This is the fallback for getConfigWhisperExpressionTime; WHISPER_TIME_DEFAULT, 3, is the
	 * fallback for both getConfigWhisperTime and getConfigRingPeriod.
	 */
	public final static int WHISPER_EXPRESSION_TIME_DEFAULT = 5;
	
	/** 指示消息免打扰间隔 */
	public final static int DISTURB_INTERVAL_DEFAULT = 3;
	
	/**
	 * Returns limits.message.max from the global config, or 3000 if it is absent. For example, a
	 * config of {"limits":{"message":{"max":500}}} gives 500, while a config with no limits object
	 * gives 3000.
	 */
	public static int getConfigMaxChatTxtMsgLen() {
		int logMaxLen = CHAT_TXT_MSG_LEN_DEFAULT;
		
		// getConfigLimitsJson already swallows its own failures and returns null, so this catch
		// only covers errors raised further down this method.
		try {
	    	JSONObject limitsJson = getConfigLimitsJson();
			if (limitsJson != null) {
				JSONObject messageJosn = limitsJson.optJSONObject(MESSAGE);
				if (messageJosn != null) {
					// optInt returns the default when max is absent or cannot be read as a number,
					// so a malformed entry still yields 3000 instead of 0.
					logMaxLen = messageJosn.optInt("max", CHAT_TXT_MSG_LEN_DEFAULT);
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return logMaxLen;
	}
	
	/**
	 * This works the same way as the text limit but reads limits.audio.max, with a default of 60.
	 * For example, {"limits":{"audio":{"max":30}}} gives 30.
	 */
	public static int getConfigMaxAudioRecordSec() {
		int secMax = AUDIO_RECORD_MAX_SEC_DEFAULT;
		
		try {
	    	JSONObject limitsJson = getConfigLimitsJson();
			if (limitsJson != null) {
				JSONObject audioJosn = limitsJson.optJSONObject(AUDIO);
				if (audioJosn != null) {
					secMax = audioJosn.optInt("max", AUDIO_RECORD_MAX_SEC_DEFAULT);
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return secMax;
	}
	
	/**
	 * Returns variables.whisper_time, or 3 if it is missing.
	 */
	public static int getConfigWhisperTime() {
		int whisperTime = WHISPER_TIME_DEFAULT;
		
		try {
			// This config is only tested for null; getConfigVariablesJson fetches the config again
			// on its own, so the value checked here and the value read from could differ if the
			// config is replaced in between.
			JSONObject configJson = GlobalConfigUtil.getInstance().getConfig();
			if (configJson != null) {
				JSONObject variablesJson = getConfigVariablesJson();
				if (variablesJson != null) {
					// A present but non-numeric whisper_time also falls back to 3 rather than
					// throwing.
					whisperTime = variablesJson.optInt(WHISPER_TIME, WHISPER_TIME_DEFAULT);
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return whisperTime;
    }
	
	/**
	 * Returns variables.emoji_whisper_time, or 5 if it is missing, using the same double fetch of
	 * the config as getConfigWhisperTime.
	 */
	public static int getConfigWhisperExpressionTime() {
		int whisperExpressionTime = WHISPER_EXPRESSION_TIME_DEFAULT;
		
		try {
			JSONObject configJson = GlobalConfigUtil.getInstance().getConfig();
			if (configJson != null) {
				JSONObject variablesJson = getConfigVariablesJson();
				if (variablesJson != null) {
					whisperExpressionTime = variablesJson.optInt(WHISPER_EXPRESSION_TIME, WHISPER_EXPRESSION_TIME_DEFAULT);
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return whisperExpressionTime;
	}
	
	/**
	 * Reads variables.ring_period and falls back to WHISPER_TIME_DEFAULT, 3. For example,
	 * {"variables":{"ring_period":10}} gives 10, and an empty variables object gives 3.
	 */
	public static int getConfigRingPeriod() {
		int ringPeriod = WHISPER_TIME_DEFAULT;
		
		try {
			JSONObject configJson = GlobalConfigUtil.getInstance().getConfig();
			if (configJson != null) {
				JSONObject variablesJson = getConfigVariablesJson();
				if (variablesJson != null) {
					ringPeriod = variablesJson.optInt(RING_PERIOD, WHISPER_TIME_DEFAULT);
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return ringPeriod;
	}
	
	/**
	 * Returns the limits sub-object of the global config, or null; the limit readers above treat
	 * null as an instruction to use their defaults.
	 */
	public static JSONObject getConfigLimitsJson() {
		JSONObject limitsJson = null;
		
		try {
			// If getConfig returns null, the chained call throws NullPointerException, which the
			// empty catch turns into a null result. optJSONObject also returns null when limits is
			// absent or is not an object.
			limitsJson = GlobalConfigUtil.getInstance().getConfig().optJSONObject(LIMITS);
		} catch (Exception e) {
		}
		
		return limitsJson;
	}
	
	/**
	 * Returns the variables sub-object, or null under the same conditions as getConfigLimitsJson.
	 */
	public static JSONObject getConfigVariablesJson() {
		JSONObject variablesJson = null;
		
		try {
			// Any exception, including the one from a null config, leaves variablesJson null, and
			// the variable readers then return their defaults.
			variablesJson = GlobalConfigUtil.getInstance().getConfig().optJSONObject(VARIABLES);
		} catch (Exception e) {
		}
		
		return variablesJson;
	}
}
