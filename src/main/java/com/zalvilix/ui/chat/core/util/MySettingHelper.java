/*
 * Wraps one SharedPreferences file, named by NAME, behind a process-wide instance that getInstance
 * creates on first call from LoginManager.applicationContext, so that context must be set before
 * any use. Each getter reads one key with a fixed default, and each setter writes one key and
 * commits synchronously before returning. Sound and camera settings are stored per user by
 * suffixing the key with the logged-in user's id. A whole Bundle can also be saved and restored as
 * a Base64 string of its Parcel bytes.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.zalvilix.ui.chat.core.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MySettingHelper {

	/**
	 * File name passed to getSharedPreferences; every key below lives in this one file.
	 */
	public static final String NAME = "wm_my_preference";

	// basic user info
	public static final String KEY_HOST = "host";
	public static final String KEY_PHONENUM = "phone_number";
	public static final String KEY_PASSWD = "password";
	public static final String KEY_UID = "uid";
	public static final String SAVE_COOKIE = "cookie_saved";
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_NICK = "nick";
	public static final String KEY_BACKGROUND = "background";
	public static final String KEY_BIRTHDATE = "birthday";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_WEIBO = "weibo";
	public static final String KEY_FANS = "fans";
	public static final String KEY_FOLLOWS = "follows";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_LEVEL = "level";

	// PrivacySetting
	public static final String KEY_RCVMSG = "rcv_msg";
	public static final String KEY_RCVGROUP = "rcv_group";

	public static final String KEY_SHOWEIBO = "show_weibo";
	public static final String KEY_SHOW_GEO = "show_geo";
	public static final String KEY_PBOOKMATCH = "pbook_match";
	public static final String KEY_WEIBOMATCH = "weibo_match";
	public static final String KEY_AUTOADDPBOOK = "auto_add_pbook";
	public static final String KEY_AUTOADDWEIBO = "auto_add_weibo";
	/** advance privacy setting **/
	public static final String KEY_ADDFRIENDVERIFY = "add_friend_verify";
	public static final String KEY_SEARCHBYPBOOK = "search_by_pbook";
	public static final String KEY_SEARCHBYWEIBO = "search_by_weibo";
	public static final String KEY_SEARCHBYWEIMI = "search_by_weimi";

	// System setting
	public static final String KEY_SOUND_MODEL = "sound_model";

	public static final String KEY_LOGINSTATE = "true";
	public static final String KEY_PUBLISH_PLUGIN_DOWNLOAD_TIME = "publish_plugin_download_time";

	// 相机保存到本地
	public static final String KEY_CAMERA_SAVE = "camera_save";

	// Interests
	public static final String KEY_SCHOOL = "school";
	public static final String KEY_COMPANY = "company";
	public static final String KEY_CAREER = "career";
	public static final String KEY_INTERESTS = "interests";
	public static final String KEY_MARK = "mark";

	// from weibo
	public static final String KEY_WEIBOID = "weibo_id";

	public static final String KEY_FORCELOGOUT = "forcelogout";
	public static final String KEY_REPLY_AUTO_ADD_FRIEND = "reply_auto_add_friend";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_REFRESHTOKEN = "refresh_token";

	public static final String KEY_REGION_NAME = "region_name";

	public static final String KEY_RECEIVE_PUSH = "receive_push";

	public static final String KEY_IS_TEST_PLATFORM = "is_test_platform";

	/**
	 * The only preference store; getSetting hands it out so callers can read and write keys that
	 * are not wrapped here.
	 */
	private SharedPreferences mSetting;
	private static MySettingHelper instance = null;

	private MySettingHelper(Context context) {
		mSetting = context.getSharedPreferences(NAME, Context.MODE_APPEND);
	}

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized MySettingHelper getInstance() {
		if (instance == null) {
			instance = new MySettingHelper(LoginManager.applicationContext);
		}
		return instance;
	}

	public SharedPreferences getSetting() {
		return mSetting;
	}

	public static final String KEY_UNIQUE_ID = "unique_id";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_CLIENT_SECRET = "client_secret";
	public static final String KEY_PUSH_NICK_NAME = "push_nick_name";

	/**
	 * Defaults to null when never set, unlike the client id, client secret and unique id, which
	 * default to an empty string.
	 */
	public String getPushNickName() {
		return mSetting.getString(KEY_PUSH_NICK_NAME, null);
	}

	public void setPushNickName(String pushNickName) {
		mSetting.edit().putString(KEY_PUSH_NICK_NAME, pushNickName).commit();
	}

	public String getClientSecret() {
		return mSetting.getString(KEY_CLIENT_SECRET, "");
	}

	public void setClientSecret(String clientSecret) {
		mSetting.edit().putString(KEY_CLIENT_SECRET, clientSecret).commit();
	}

	public String getClientId() {
		return mSetting.getString(KEY_CLIENT_ID, "");
	}

	public void setClientId(String clientId) {
		mSetting.edit().putString(KEY_CLIENT_ID, clientId).commit();
	}

	public String getUniqueId() {
		return mSetting.getString(KEY_UNIQUE_ID, "");
	}

	public void setUniqueId(String uniqueId) {
		mSetting.edit().putString(KEY_UNIQUE_ID, uniqueId).commit();
	}

	public boolean isTestPlatForm() {
		return mSetting.getBoolean(KEY_IS_TEST_PLATFORM, false);
	}

	public void setTestPlatform(boolean isTest) {
		mSetting.edit().putBoolean(KEY_IS_TEST_PLATFORM, isTest).commit();
	}

	/**
	 * 是否接收推送
	 */
	public void setReceivePush(boolean receive) {
		mSetting.edit().putBoolean(KEY_RECEIVE_PUSH, receive).commit();
	}

	/**
	 * 是否接收推送
	 */
	public boolean getReceivePush() {
		return mSetting.getBoolean(KEY_RECEIVE_PUSH, false);
	}

	/**
	 * phone number
	 */
	public String getPhoneNum() {
		return mSetting.getString(KEY_PHONENUM, "");
	}

	public void savePhoneNum(String num) {
		mSetting.edit().putString(KEY_PHONENUM, num).commit();
	}

	/**
	 * Reverses savePasswd: the stored Base64 text is decoded back to bytes, and a String is built
	 * from them with the platform default charset.
	 */
	public String getPasswd() {
		return new String(Base64.decode(mSetting.getString(KEY_PASSWD, ""), Base64.DEFAULT));
	}

	/**
	 * tokne 认证值
	 */
	public String getToken() {
		return mSetting.getString(KEY_TOKEN, "");
	}

	public void saveToken(String token) {
		mSetting.edit().putString(KEY_TOKEN, token).commit();
	}

	/**
	 * 刷新token
	 */
	public String getRefreshToken() {
		return mSetting.getString(KEY_REFRESHTOKEN, "");
	}

	public void saveRefreshToken(String refreshToken) {
		mSetting.edit().putString(KEY_REFRESHTOKEN, refreshToken).commit();
	}

	/**
	 * Stores the Base64 form of the password bytes taken in the platform default charset, which
	 * getPasswd decodes the same way.
	 */
	public void savePasswd(String passwd) {
		mSetting.edit().putString(KEY_PASSWD, new String(Base64.encodeToString(passwd.getBytes(), Base64.DEFAULT)))
				.commit();
	}

	/**
	 * Login state is an int, and getLoginState returns 0 when it was never saved; callers decide
	 * what each value means.
	 */
	public void saveLoginState(int state) {
		mSetting.edit().putInt(KEY_LOGINSTATE, state).commit();
	}

	public int getLoginState() {
		return mSetting.getInt(KEY_LOGINSTATE, 0);
	}

	/**
	 * user id
	 */
	public String getUID() {
		return mSetting.getString(KEY_UID, null);
	}

	public void saveUID(String uid) {
		mSetting.edit().putString(KEY_UID, uid).commit();
	}

	public String getNick() {
		String nick = mSetting.getString(KEY_NICK, null);
		return nick;
	}

	public void saveNick(String nick) {
		mSetting.edit().putString(KEY_NICK, nick).commit();
	}

	public String getAvatar() {
		return mSetting.getString(KEY_AVATAR, null);
	}

	public void saveAvatar(String avatar) {
		mSetting.edit().putString(KEY_AVATAR, avatar).commit();
	}

	/**
	 * Returns a boxed Long; an unset key gives 0.
	 */
	public Long getPublishPluginDownloadTime() {
		return mSetting.getLong(KEY_PUBLISH_PLUGIN_DOWNLOAD_TIME, 0);
	}

	public void setPublishPluginDownloadTime(long time) {
		mSetting.edit().putLong(KEY_PUBLISH_PLUGIN_DOWNLOAD_TIME, time).commit();
	}

	// privacy setting
	public boolean getLocationPrivacy() {
		// Defaults to true when the location setting was never written.
		return mSetting.getBoolean(KEY_LOCATION, true);
	}

	public void setLocationPrivacy(boolean privacy) {
		mSetting.edit().putBoolean(KEY_LOCATION, privacy).commit();
	}

	// sound setting
	public int getSoundModel() {
		// The key is per user, e.g. "sound_model_42" for user id 42, so LoginManager.loginUserInfo
		// must be set before calling; the default model is 1.
		return mSetting.getInt(KEY_SOUND_MODEL + "_" + LoginManager.loginUserInfo.getId(), 1);
	}

	public void setSoundModel(int model) {
		mSetting.edit().putInt(KEY_SOUND_MODEL + "_" + LoginManager.loginUserInfo.getId(), model).commit();
	}

	// 相机保存
	public boolean getCameraSave() {
		// Uses the same per-user key scheme as the sound model; camera saving defaults to on.
		return mSetting.getBoolean(KEY_CAMERA_SAVE + "_" + LoginManager.loginUserInfo.getId(), true);
	}

	public void setCameraSave(boolean save) {
		mSetting.edit().putBoolean(KEY_CAMERA_SAVE + "_" + LoginManager.loginUserInfo.getId(), save).commit();
	}

	/**
	 * Marshals the Bundle into a Parcel and stores the raw bytes as Base64 under the key "parcel".
	 * A null Bundle writes null instead, which SharedPreferences treats as removing the key.
	 */
	public void saveToPreferences(Bundle in) {
		if (in != null) {
			String serialized = null;
			Parcel parcel = Parcel.obtain();
			try {
				in.writeToParcel(parcel, 0);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(parcel.marshall());
				serialized = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Parcels come from a shared pool; recycle returns this one whether or not
				// serialization succeeded.
				parcel.recycle();
			}
			if (serialized != null) {
				SharedPreferences settings = getSetting();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("parcel", serialized);
				editor.commit();
			}
		} else {
			SharedPreferences settings = getSetting();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("parcel", null);
			editor.commit();
		}
	}

	/**
	 * Returns null when nothing was saved; otherwise it rebuilds the Bundle from the bytes written
	 * by saveToPreferences.
	 */
	public Bundle restoreFromPreferences() {
		Bundle bundle = null;
		SharedPreferences settings = getSetting();
		String serialized = settings.getString("parcel", null);

		if (serialized != null) {
			Parcel parcel = Parcel.obtain();
			try {
				byte[] bytes = Base64.decode(serialized, Base64.DEFAULT);
				parcel.unmarshall(bytes, 0, bytes.length);
				// unmarshall leaves the read position at the end of the data, so it is reset to 0
				// before readBundle.
				parcel.setDataPosition(0);
				bundle = parcel.readBundle();
			} finally {
				parcel.recycle();
			}
		}
		return bundle;
	}

}
