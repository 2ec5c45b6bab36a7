/*
 * Persists app-wide and per-account settings in one SharedPreferences file through a lazily
 * created singleton. Each getter reads a key with a fixed default, and each setter writes with
 * commit(), so the value is on disk before the call returns. Per-account entries add an account id
 * to a base key. The id is either passed in as userId or read from LoginManager.loginUserInfo,
 * which must be non-null for those methods. Some keys join the id directly and others with "_", so
 * a reader and its writer must use the same form. The remaining entries are shared by all accounts
 * on the device.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvilix.ui.chat.core.login.LoginManager;

public class CommonSettingHelper {

	/**
	 * Name of the preferences file; every key in this class lives in it, and callers of
	 * getUserSetting see the same file.
	 */
	public static final String NAME = "wm_common_preference";
	private SharedPreferences mSetting;
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static CommonSettingHelper instance = null;

	/**
	 * Synchronized so two first callers cannot build two helpers. LoginManager.applicationContext
	 * must already be set, because the constructor calls getSharedPreferences on it.
	 */
	public synchronized static CommonSettingHelper getInstance() {
		if (instance == null) {
			instance = new CommonSettingHelper(LoginManager.applicationContext);
		}
		return instance;
	}

	private CommonSettingHelper(Context ctx) {
		mSetting = ctx
				.getSharedPreferences(NAME, Context.MODE_APPEND);
	}
	
	/**
	 * Hands out the same preferences object, so keys written here are visible through the returned
	 * object, and the reverse.
	 */
	public SharedPreferences getUserSetting() {
		return mSetting;
	}
	
	/**
	 * Location keys are device-wide, not per account, and the coordinates are stored as strings.
	 */
	private static final String LOC_LONG = "slongitude";
	private static final String LOC_LAT = "slatitude";
	private static final String LOC_NAME = "locname";

	private static final String KEY_MSG_NOTIFY = "msg_notify";
	private static final String KEY_DO_NOT_DISTURB = "do_not_disturb";// 消息免打扰
	private static final String KEY_HIDE_MSG_CONTENT = "hide_msg_content";
	private static final String KEY_SHOW_MSG_SOUND = "show_msg_sound";
	private static final String KEY_SHOW_MSG_SOUND_GROUP = "show_msg_sound_group";
	private static final String KEY_MSG_VIBRATION = "msg_vibration";
	private static final String KEY_MSG_VIBRATION_GROUP = "msg_vibration_group";
	private static final String KEY_UNDISTURB_FROM = "undisturb_from";
	private static final String KEY_UNDISTURB_END = "undisturb_end";
	private static final String KEY_LASTVERSION = "last_version";

	/**
	 * Keys from here on are base names; many methods extend them with an account id before use.
	 */
	private static final String KEY_SKIPPHONEBIND = "skip_phone_bind";
	private static final String KEY_FIRSTLOGIN = "first_login";
	private static final String KEY_FIRSTPRAISE = "first_praise";
	private static final String KEY_NO_AVATAR_NOTI_CANCEL = "no_avatr_noti_cancen";
	private static final String KEY_UMS_CACHE_CLEAN = "ums_cache_clean";
	private static final String KEY_AVATAR_GUIDE = "avatar_guide";// 头像引导
	private static final String KEY_CREATE_GROUP_GUIDE = "create_group_guide";// 建群引导
	private static final String KEY_GROUP_CHAT_GUIDE = "group_chat_guide";// 群聊天引导
	private static final String KEY_GROUP_FEED_GUIDE = "group_feed_guide";// 群动态引导
	private static final String KEY_DEBUGMODE = "debug_mode";
	private static final String KEY_TESTPLATFORM = "test_platform";
	private static final String KEY_SHORTCUT = "shortcut";
	private static final String KEY_WHISPER_FLASH_MODE = "whisper_flash_mode";
	private static final String KEY_CONFIG = "blobal_config";
	private static final String KEY_SHAREPARAM = "shareparam";
	private static final String KEY_WEMEETPROTOCOL = "wemeetprotocol";
	private static final String KEY_SHARE_WEIBO = "key_share_weibo";
	private static final String KEY_FORCELOGOUT = "forcelogout";
	private static final String KEY_GROUP_PAGE_SLIDE_GUIDE = "group_page_slide_guide";
	private static final String KEY_GROUP_GUIDE = "group_tip_first";//群组引导提示，是否第一次显示
	/**
	 * Joined to the login id with no separator, so login id 42 reads "foot42".
	 */
	private static final String KEY_NEARBY_USER_SERVER_INFO = "foot";// 服务器是否拥有用户的gps信息
	private static final String KEY_NEARBY_USER_LIST_FIRST_TIME = "nearbyuserlist_first_time";// 是否第一次显示附近的人列表
	private static final String KEY_FRIEND_SETTER_GUIDE = "friend_setter_guide";//好友设置引导
	private static final String KEY_MIYU_SELECT_GUIDE = "miyu_select_guide";//密语选择群成员引导
	private static final String KEY_MIYU_SELECT_SOUND_GUIDE = "miyu_select_sound_guide";//密语选择群成员的音频引导
	private static final String KEY_NEARBY_USER_DEFAULT_CATEGORY="nearby_user_default_category";        //附近的人的默认分类
    private static final String KEY_FIREWORKSPLAYED = "fireworks_played";        //烟花是否播放过
    private static final String KEY_UPGRADE_KEY = "upgrade_key";        //升级提示
    private static final String KEY_REJECT_UPGRADE = "reject_upgrade";        //拒绝升级
    private static final String KEY_VOIP = "enable_voip";        //Voip设置
    private static final String KEY_VOIP_CON = "enable_voip_con";        //Voip设置持续连接

	/**
	 * The key is the base plus the id with no separator: userId "42" gives "skip_phone_bind42".
	 * Only true is ever stored; no method here clears it.
	 */
	public void setSkipPhoneBind(String userId) {
		mSetting.edit().putBoolean(KEY_SKIPPHONEBIND + userId, true).commit();
	}

	public boolean getSkipPhoneBind(String userId) {
		return mSetting.getBoolean(KEY_SKIPPHONEBIND + userId, false);
	}
	
	
	/**
	 * Stores false, not true. The flag reads true until this is called once, so getFirstLogin
	 * answers whether this is still that account's first login.
	 */
	public void setFirstLogin(String userId) {
		mSetting.edit().putBoolean(KEY_FIRSTLOGIN + userId, false).commit();
	}

	public boolean getFirstLogin(String userId) {
		return mSetting.getBoolean(KEY_FIRSTLOGIN + userId, true);
	}
	
	public void setFirstPraise(String userId) {
		mSetting.edit().putBoolean(KEY_FIRSTPRAISE + userId, false).commit();
	}

	public boolean getFirstPraise(String userId) {
		return mSetting.getBoolean(KEY_FIRSTPRAISE + userId, true);
	}
	
	/**
	 * Guide flags run the other way from the first-login flags: they default to false, and this
	 * records true.
	 */
	public void setAvatarGuide(String userId) {// 头像引导
		mSetting.edit().putBoolean(KEY_AVATAR_GUIDE + userId, true).commit();
	}

	public boolean getAvatarGuide(String userId) {
		return mSetting.getBoolean(KEY_AVATAR_GUIDE + userId, false);
	}

	public void setCreateGroupGuide(String userId) {// 建群引导
		mSetting.edit().putBoolean(KEY_CREATE_GROUP_GUIDE + userId, true).commit();
	}

	public boolean getCreateGroupGuide(String userId) {
		return mSetting.getBoolean(KEY_CREATE_GROUP_GUIDE + userId, false);
	}

	public void setGroupChatGuide(String userId) {// 群聊天引导
		mSetting.edit().putBoolean(KEY_GROUP_CHAT_GUIDE + userId, true).commit();
	}

	public boolean getGroupChatGuide(String userId) {
		return mSetting.getBoolean(KEY_GROUP_CHAT_GUIDE + userId, false);
	}

	public void setGroupFeedGuide(String userId) {// 群动态引导
		mSetting.edit().putBoolean(KEY_GROUP_FEED_GUIDE + userId, true).commit();
	}

	public boolean getGroupFeedGuide(String userId) {
		return mSetting.getBoolean(KEY_GROUP_FEED_GUIDE + userId, false);
	}

	/**
	 * Device-wide flag, not tied to any account.
	 */
	public void setDebugMode(boolean state) {
		mSetting.edit().putBoolean(KEY_DEBUGMODE, state).commit();
	}

	public boolean getDebugMode() {
		return mSetting.getBoolean(KEY_DEBUGMODE, false);
	}

	public void setTestPlatform(boolean state) {
		mSetting.edit().putBoolean(KEY_TESTPLATFORM, state).commit();
	}

	public boolean getTestPlatform() {
		return mSetting.getBoolean(KEY_TESTPLATFORM, false);
	}

	public void saveShortCutCreate(boolean hascreate) {
		mSetting.edit().putBoolean(KEY_SHORTCUT, hascreate).commit();
	}

	public boolean getShortCutCreate() {
		return mSetting.getBoolean(KEY_SHORTCUT, false);
	}

	/**
	 * Per-account key joined with "_", so userId "42" reads "whisper_flash_mode_42"; returns
	 * "auto" when nothing is stored.
	 */
	public String getWhisperFlashMode(String userId) {
		return mSetting.getString(KEY_WHISPER_FLASH_MODE + "_" + userId, "auto");
	}

	public void setWhisperFlashMode(String userId, String flashMode) {
		mSetting.edit().putString(KEY_WHISPER_FLASH_MODE + "_" + userId, flashMode).commit();
	}

	/**
	 * Uses the logged-in account's id, so it throws NullPointerException if
	 * LoginManager.loginUserInfo is null.
	 */
	public boolean getKeyShareWeibo() {
		return mSetting.getBoolean(KEY_SHARE_WEIBO + "_" + LoginManager.loginUserInfo.getId(), false);
	}

	public void setKeyShareWeibo(boolean bl) {
		mSetting.edit().putBoolean(KEY_SHARE_WEIBO + "_" + LoginManager.loginUserInfo.getId(), bl).commit();
	}

	/**
	 * Device-wide string; getForceLogout returns null until this has been called.
	 */
	public void saveForceLogout(String param) {
		mSetting.edit().putString(KEY_FORCELOGOUT, param).commit();
	}

	public String getForceLogout() {
		return mSetting.getString(KEY_FORCELOGOUT, null);
	}

	/**
	 * The string is stored as passed; the getter returns null when nothing was ever saved.
	 */
	public void saveLocalConfig(String config) {
		mSetting.edit().putString(KEY_CONFIG, config).commit();
	}

	public String getLocalConfig() {
		return mSetting.getString(KEY_CONFIG, null);
	}

	public void saveShareWeiboParam(String param) {
		mSetting.edit().putString(KEY_SHAREPARAM, param).commit();
	}

	public String getShareWeiboParam() {
		return mSetting.getString(KEY_SHAREPARAM, null);
	}

	public void saveWemeetProtocol(String protocol) {
		mSetting.edit().putString(KEY_WEMEETPROTOCOL, protocol).commit();
	}

	public String getWemeetProtocol() {
		return mSetting.getString(KEY_WEMEETPROTOCOL, null);
	}

	/**
	 * Per-account key with no separator; 0 means no version has been recorded for that account
	 * yet.
	 */
	public int getLastVersion(String userId) {
		return mSetting.getInt(KEY_LASTVERSION + userId, 0);
	}

	/**
	 * Stores the version number passed in, which getLastVersion then returns for the same userId.
	 */
	public void setNewVersionRead(String userId, int currentAPKversion) {
		mSetting.edit().putInt(KEY_LASTVERSION + userId, currentAPKversion).commit();
	}

	/**
	 * Stores the double as its decimal string, e.g. 116.397 becomes "116.397", which the getter
	 * parses back.
	 */
	public void setLocalLon(double slongitude) {
		mSetting.edit().putString(LOC_LONG, slongitude + "").commit();
	}

	public void setLocalLat(double slatitude) {
		mSetting.edit().putString(LOC_LAT, slatitude + "").commit();
	}

	public void setLocalName(String name) {
		mSetting.edit().putString(LOC_NAME, name).commit();
	}

	public String getLocalName() {
		return mSetting.getString(LOC_NAME, null);
	}

	/**
	 * Parses the stored text; with nothing saved, the default "0" yields 0.0. Text that is not a
	 * number makes parseDouble throw NumberFormatException.
	 */
	public double getLocalLat() {
		return Double.parseDouble(mSetting.getString(LOC_LAT, "0"));
	}

	public double getLocalLong() {
		return Double.parseDouble(mSetting.getString(LOC_LONG, "0"));
	}

	public void setNoAvatarNotiCancel(boolean b) {
		mSetting.edit()
				.putBoolean(KEY_NO_AVATAR_NOTI_CANCEL + "_" + LoginManager.loginUserInfo.getId(), b)
				.commit();
	}

	public boolean getNoAvatarNotiCancel() {
		return mSetting.getBoolean(
				KEY_NO_AVATAR_NOTI_CANCEL + "_" + LoginManager.loginUserInfo.getId(), false);
	}
	
	/**
	 * 群页面滑动引导是否已显示
	 * @return boolean
	 */
	public boolean getGroupPageSlideGuide(){
		return mSetting.getBoolean(
				KEY_GROUP_PAGE_SLIDE_GUIDE + "_" + LoginManager.loginUserInfo.getId(), false);
	}
	
	/**
	 * 设置群页面滑动引导是否已显示
	 * @param value
	 */
	public void setGroupPageSlideGuide(boolean value) {
		mSetting.edit().putBoolean(KEY_GROUP_PAGE_SLIDE_GUIDE + "_" + LoginManager.loginUserInfo.getId(), value).commit();
	}

	/**
	 * Notification settings from here on are per account with "_": login id 42 reads
	 * "msg_notify_42". Notifications default to on.
	 */
	public boolean getMsgNotification() {
		return mSetting.getBoolean(KEY_MSG_NOTIFY + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	public void setMsgNotifaction(boolean notify) {
		mSetting.edit().putBoolean(KEY_MSG_NOTIFY + "_" + LoginManager.loginUserInfo.getId(), notify)
				.commit();
	}

	public boolean getDoNotDisturb() {
		return mSetting.getBoolean(KEY_DO_NOT_DISTURB + "_" + LoginManager.loginUserInfo.getId(), false);
	}

	/**
	 * Takes a boxed Boolean, so a null argument throws NullPointerException on unboxing before
	 * anything is written.
	 */
	public void setDoNotDisturb(Boolean doNotDisturb) {
		mSetting.edit().putBoolean(KEY_DO_NOT_DISTURB + "_" + LoginManager.loginUserInfo.getId(), doNotDisturb).commit();
	}

	public boolean getHideMsgContent() {
		return mSetting
				.getBoolean(KEY_HIDE_MSG_CONTENT + "_" + LoginManager.loginUserInfo.getId(), false);
	}

	public void setHideMsgContent(boolean hide) {
		mSetting.edit().putBoolean(KEY_HIDE_MSG_CONTENT + "_" + LoginManager.loginUserInfo.getId(), hide)
				.commit();
	}

	public boolean getShowMsgSound() {
		return mSetting.getBoolean(KEY_SHOW_MSG_SOUND + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	/**
	 * Reads the same key as the no-argument form when userId matches the login id, so a caller can
	 * read a given account's sound setting without relying on loginUserInfo.
	 */
	public boolean getShowMsgSound(String userId) {
		return mSetting.getBoolean(KEY_SHOW_MSG_SOUND + "_" + userId, true);
	}

	public void setShowMsgSound(boolean show) {
		mSetting.edit().putBoolean(KEY_SHOW_MSG_SOUND + "_" + LoginManager.loginUserInfo.getId(), show).commit();
	}

	/**
	 * Both group-sound getters read the key that setShowMsgSoundGroup writes, for the given id or
	 * the login id respectively.
	 */
	public boolean getShowMsgSoundGroup(String userId) {
		return mSetting.getBoolean(KEY_SHOW_MSG_SOUND_GROUP + "_" + userId, true);
	}
	public boolean getShowMsgSoundGroup() {
		return mSetting.getBoolean(KEY_SHOW_MSG_SOUND_GROUP + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	public void setShowMsgSoundGroup(boolean show) {
		mSetting.edit().putBoolean(KEY_SHOW_MSG_SOUND_GROUP + "_" +LoginManager.loginUserInfo.getId(), show).commit();
	}
	public boolean getMsgVibration() {
		return mSetting.getBoolean(KEY_MSG_VIBRATION + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	public boolean getMsgVibration(String userId) {
		return mSetting.getBoolean(KEY_MSG_VIBRATION + "_" + userId, true);
	}

	public void setMsgVibration(boolean vibration) {
		mSetting.edit().putBoolean(KEY_MSG_VIBRATION + "_" + LoginManager.loginUserInfo.getId(), vibration)
				.commit();
	}

	public boolean getMsgVibrationGroup() {
		return mSetting
				.getBoolean(KEY_MSG_VIBRATION_GROUP + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	/**
	 * Default is true, matching the no-argument form, so an account that never saved a choice
	 * vibrates for group messages.
	 */
	public boolean getMsgVibrationGroup(String userId) {
		return mSetting.getBoolean(KEY_MSG_VIBRATION_GROUP + "_" + userId, true);
	}

	public void setMsgVibrationGroup(boolean vibration) {
		mSetting.edit()
				.putBoolean(KEY_MSG_VIBRATION_GROUP + "_" + LoginManager.loginUserInfo.getId(), vibration)
				.commit();
	}
	
	/**
	 * Stored as free text with default "22:00"; nothing here checks the format.
	 */
	public String getUndisturbFromTime() {
		return mSetting.getString(KEY_UNDISTURB_FROM + "_" + LoginManager.loginUserInfo.getId(), "22:00");
	}

	public void setUndisturbFromTime(String t) {
		mSetting.edit().putString(KEY_UNDISTURB_FROM + "_" + LoginManager.loginUserInfo.getId(), t).commit();
	}

	/**
	 * The default "8:00" has a one-digit hour, unlike "22:00", so anything parsing these values
	 * must accept both widths.
	 */
	public String getUndisturbEndTime() {
		return mSetting.getString(KEY_UNDISTURB_END + "_" + LoginManager.loginUserInfo.getId(), "8:00");
	}

	public void setUndisturbEndTime(String t) {
		mSetting.edit().putString(KEY_UNDISTURB_END + "_" + LoginManager.loginUserInfo.getId(), t).commit();
	}

	/**
	 * 获取自动清理cache的时间戳。
	 * 
	 * @return 时间戳。
	 */
	public long getLastCacheCleanTs(long intervalSec) {
		// When nothing has been saved, returns the current time minus intervalSec as given, so the
		// first check sees a timestamp one interval old. After saveLastCacheCleanTs, it returns
		// that saved time instead.
		return mSetting.getLong(KEY_UMS_CACHE_CLEAN, System.currentTimeMillis() - intervalSec);
	}

	/**
	 * 保存自动清理cache的时间戳。
	 */
	public void saveLastCacheCleanTs() {
		// Records the current wall-clock time in milliseconds.
		long timeStamp = System.currentTimeMillis();
		mSetting.edit().putLong(KEY_UMS_CACHE_CLEAN, timeStamp).commit();
	}

	/**
	 * 判断本地用户的GPS信息是否存在于服务器中
	 */
	public boolean doServerHaveYourGPSInfo() {
		// Reads "foot" plus the login id; false until setServerHaveYourGPSInfo(true) is called for
		// this account.
		return mSetting.getBoolean(KEY_NEARBY_USER_SERVER_INFO + LoginManager.loginUserInfo.getId(), false);
		
		
	}
	/**
	 * 用于判断是否上报过GPS信息给服务器
	 * @param value
	 */
	public void setServerHaveYourGPSInfo(boolean value) {
		mSetting.edit().putBoolean(KEY_NEARBY_USER_SERVER_INFO + LoginManager.loginUserInfo.getId(), value)
				.commit();
	}
	
	/**
	 * 判断群组引导提示（是否第一次显示）
	 */
	public boolean isGroupGuideFirstShow(){
		// Defaults to true, so the guide counts as first-show until setGroupGuideFirstShowFalse
		// writes false for this account.
		return mSetting.getBoolean(KEY_GROUP_GUIDE + LoginManager.loginUserInfo.getId(), true);
	}
	
	/**
	 * 当群组引导已经显示后，设置永远为不第一次显示
	 */
	public void setGroupGuideFirstShowFalse(){
		mSetting.edit().putBoolean(KEY_GROUP_GUIDE + LoginManager.loginUserInfo.getId(), false)
			.commit();
	}

	/**
	 * 判断当前登录用户的附近人列表是否第一次显示
	 */
	public boolean isNearbyUserFirstShow() {
		// Same true-until-cleared pattern as the group guide, keyed by the base name plus the
		// login id with no separator.
		return mSetting.getBoolean(KEY_NEARBY_USER_LIST_FIRST_TIME+LoginManager.loginUserInfo.getId(), true);
	}
	
	/**
	 * 设置附近人列表第一次不显示
	 */
	public void setNearbyUserFirstShowFalse(){
		mSetting.edit().putBoolean(KEY_NEARBY_USER_LIST_FIRST_TIME+LoginManager.loginUserInfo.getId(), false)
			.commit();
	}

	/**
	 * 判断好友设置的引导是否第一次显示
	 */
	public boolean isFriendSettterGuideFirstShow(){
		return mSetting.getBoolean(KEY_FRIEND_SETTER_GUIDE+LoginManager.loginUserInfo.getId(),true);
	}
	
	/**
	 * 设置好友设置的引导信息不是第一次显示
	 */
	public void setFriendSettterGuideFirstShowFalse(){
		mSetting.edit().putBoolean(KEY_FRIEND_SETTER_GUIDE+LoginManager.loginUserInfo.getId(), false).commit();
	}
	
	/**
	 * 判断选择群成员页的引导是否第一次显示
	 */
	public boolean isMiyuChooseMemberGuideFirstShow(){
		return mSetting.getBoolean(KEY_MIYU_SELECT_GUIDE+LoginManager.loginUserInfo.getId(),true);
	}
	
	/**
	 * 设置选择群成员页的引导信息不是第一次显示
	 */
	public void setMiyuChooseMemeberGuideFirstShowFalse(){
		mSetting.edit().putBoolean(KEY_MIYU_SELECT_GUIDE+LoginManager.loginUserInfo.getId(), false).commit();
	}
	
	/**
	 * 判断选择群成员页的音频引导是否第一次显示
	 */
	public boolean isMiyuChooseMemberSoundGuideFirstShow(){
		// The sound guide flag is kept apart from the member guide flag above, so clearing one
		// leaves the other true.
		return mSetting.getBoolean(KEY_MIYU_SELECT_SOUND_GUIDE+LoginManager.loginUserInfo.getId(),true);
	}
	
	/**
	 * 设置选择群成员页的音频引导信息不是第一次显示
	 */
	public void setMiyuChooseMemeberSoundGuideFirstShowFalse(){
		mSetting.edit().putBoolean(KEY_MIYU_SELECT_SOUND_GUIDE+LoginManager.loginUserInfo.getId(), false).commit();
	}
	
	/**
	 * 记录附近的人的默认分类
	 * @param value
	 */
	public void setNearbyUserDefaultCategory(String value){
		// The key is the base plus the login id with no separator; the category string is stored
		// as passed.
		mSetting.edit().putString(KEY_NEARBY_USER_DEFAULT_CATEGORY+LoginManager.loginUserInfo.getId(), value).commit();
	}

	 /**
     * 获取烟花是否播放
     */
    public boolean getFireworksPlayed() {
        // Device-wide: one flag for all accounts on the device.
        return mSetting.getBoolean(KEY_FIREWORKSPLAYED, false);
    }

    /**
     * 设置烟花是否播放
     * @param state
     */
    public void setFireworksPlayed(boolean state) {
        mSetting.edit().putBoolean(KEY_FIREWORKSPLAYED, state).commit();
    }

    /**
     * 获取升级提示标识
     */
    public long getUpgradeKey() {
        // Returns 0 when nothing is stored; setUpgradeKey overwrites any earlier value.
        return mSetting.getLong(KEY_UPGRADE_KEY, 0L);
    }

    /**
     * 设置升级提示标识
     * @param id
     */
    public void setUpgradeKey(long id) {
        mSetting.edit().putLong(KEY_UPGRADE_KEY, id).commit();
    }

    /**
     * 获取拒绝升级
     */
    public boolean getRejectUpgrade() {
        return mSetting.getBoolean(KEY_REJECT_UPGRADE, false);
    }

    /**
     * 设置拒绝升级
     * @param is
     */
    public void setRejectUpgrade(boolean is) {
        mSetting.edit().putBoolean(KEY_REJECT_UPGRADE, is).commit();
    }

    /**
     * 设置voip
     * @param isEnableVoip
     */
    public void setIsEnableVoip(boolean isEnableVoip) {
        // VoIP flags are device-wide and default to off; the continuous-connection flag has its
        // own key and is set independently of this one.
        mSetting.edit().putBoolean(KEY_VOIP, isEnableVoip).commit();
    }

    /**
     * 获取voip
     */
    public boolean getEnableVoip() {
        return mSetting.getBoolean(KEY_VOIP, false);
    }

    /**
     * 设置voip持续连接
     * @param isEnableVoipCon
     */
    public void setIsEnableVoipCon(boolean isEnableVoipCon) {
        mSetting.edit().putBoolean(KEY_VOIP_CON, isEnableVoipCon).commit();
    }

    /**
     * 获取voip持续连接
     */
    public boolean getEnableVoipCon() {
        return mSetting.getBoolean(KEY_VOIP_CON, false);
    }
}
