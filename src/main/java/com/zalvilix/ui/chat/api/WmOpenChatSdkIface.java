package com.zalvilix.ui.chat.api;

import android.app.Activity;
import android.content.Context;

import com.zalvilix.ui.chat.api.bean.NotiTime;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.wchat.util.HttpCallback;

/**
 * WmOpenChatSdk内部提供的接口集合
 * 
 * 此集合（{@link WmOpenChatSdkIface}）--->WmOpenChatSdk（{@link WmOpenChatSdk}）--->
 * WeimiInstance
 * 
 */
public interface WmOpenChatSdkIface {
	/**
	 * 发送自定义消息
	 * 
	 * @param msgType 自定义消息类型，需通过ChatUtil.isCustomMsgType校验
	 * 
	 * @param data 可传空
	 * 
	 * @param toId 发送对象id
	 * 
	 * @param isGroup 是否群聊
	 * 
	 * @param openSdkContent 第三方平台另外按照协议上传的信息
	 */
	void sendCustomMsg(int msgType,String data,String toId, boolean isGroup, String openSdkContent, ChatUtil.SendMsgListener sendMsgListener);

	/**
	 * 清除所有已经弹出的通知信息
	 */
	void cancelAllNotification(Context context);

	/**
	 * 开启消息接收通道
	 */
	void startPush(Context context);

	/**
	 * 设置来消息通知声音开关
	 */
	void setNotiSound(boolean showMsgSound, boolean isGroup);

	/**
	 * 获取当前设置的声音开关
	 */
	boolean isNotiSound(boolean isGroup);

	/**
	 * 设置来消息震动开关
	 */
	void setNotiVibrate(boolean vibrate, boolean isGroup);

	/**
	 * 获取当前设置
	 */
	boolean isNotiVibrate(boolean isGroup);

	/**
	 * 设置推送昵称
	 */
	void setPushNickName(String pushNickName, Observers.HandleListener handleListener);

	/**
	 * 退出群组
	 * 
	 * 
	 * @param gid
	 *            群gid
	 * @param httpCallback
	 */
	void exitGroup(long gid, HttpCallback httpCallback);

	/**
	 * 初始化sdk
	 * 
	 * @param context
	 */
	void init(Context context);

	/**
	 * 进入会话列表
	 * 
	 * 
	 * @param currentActivity
	 */
	void gotoConversationPage(Activity currentActivity);

	/**
	 * 进入某群组聊天
	 * 
	 * 
	 * @param gid
	 *            群gid
	 * @param currentActivity
	 */
	void gotoGroupChatPage(long gid, Activity currentActivity);

	/**
	 * 进入某一个人的聊天页面
	 * 
	 * 
	 * @param uid
	 * @param currentActivity
	 */
	void gotoChatPage(String uid, Activity currentActivity);

	/**
	 * 从黑名单中删除
	 * 
	 * @param userId
	 * @param handleListener
	 */
	@Deprecated
	void delBlack(String userId, Observers.HandleListener handleListener);
	
	/**
	 * 从黑名单中删除
	 * 
	 * @param uid
	 * @param httpCallback
	 */
	void delBlack(String uid, HttpCallback httpCallback);

	/**
	 * 获取黑名单列表
	 * 
	 * 
	 * @param handleListener
	 */
	@Deprecated
	void getBlackList(Observers.HandleListener handleListener);
	
	/**
	 * 获取黑名单列表
	 * 
	 * @param httpCallback
	 */
	void getBlackList(HttpCallback httpCallback);

	/**
	 * 添加某用户到黑名单
	 * 
	 * @param userId
	 *            用户id
	 * @param handleListener
	 */
	@Deprecated
	void addBlack(String userId, Observers.HandleListener handleListener);
	
	/**
	 * 添加某用户到黑名单
	 * 
	 * @param uid
	 * @param httpCallback
	 */
	void addBlack(String uid, HttpCallback httpCallback);

	/**
	 * 退出
	 * 
	 * @param context
	 * @param exitListener
	 */
	void exit(Context context, Observers.ExitListener exitListener);

	/**
	 * 登录
	 * 
	 * @param context
	 * @param uniqueId
	 *            唯一udid
	 * @param clientId
	 *            client_id
	 * @param clientSecret
	 *            client_secret
	 * @param isTestPlatform
	 * @param loginListener
	 * @param changedListener
	 */
	void login(Context context, String uniqueId, String clientId, String clientSecret, boolean isTestPlatform,
			Observers.LoginListener loginListener, Observers.LoginStatusChangedListener changedListener);

	/**
	 * 获取当前登录状态
	 * 
	 * @return
	 */
	int getLoginStatus();

	/**
	 * 获取当前用户id
	 * 
	 * @return userId
	 */
	String getLoginUserId();

	/**
	 * 设置通知时间
	 * 
	 * @param start
	 * @param end
	 */
	void setNotiTime(int start, int end, Observers.HandleListener handleListener);

	/**
	 * 取消接收通知
	 */
	void cancelNoti(Observers.HandleListener handleListener);

	/**
	 * 获取通知时间
	 * 
	 * @return
	 */
	NotiTime getNotiTime();

	/**
	 * 添加接收消息监听回调
	 * 
	 * @param msgReceiveObserver
	 */
	void registMsgReceiveObserver(ObserverIface.MsgReceiveObserver msgReceiveObserver);

	/**
	 * 删除接收消息监听回调
	 * 
	 * @param msgReceiveObserver
	 */
	void unregistMsgReceiveObserver(ObserverIface.MsgReceiveObserver msgReceiveObserver);

	/**
	 * 创建群
	 * 
	 * @param httpCallback
	 */
	void createGroup(HttpCallback httpCallback);

	/**
	 * 给群gid下新增成员
	 * 
	 * @param gid
	 *            要加到那个群的gid
	 * @param addUids
	 *            要加的uid,用","分隔
	 * @param httpCallback
	 */
	void addGroupUser(long gid, String addUids, HttpCallback httpCallback);

	/**
	 * 移除群gid下的某些正式成员
	 * 
	 * @param gid
	 *            要从哪个群的gid
	 * @param delUids
	 *            要删除的uid，用","分隔
	 * @param httpCallback
	 */
	void delGroupUser(long gid, String delUids, HttpCallback httpCallback);

	/**
	 * 获取群gid下的成员列表
	 * 
	 * @param gid
	 *            群gid
	 * @param callback
	 */

	void getGroupUsers(long gid, HttpCallback callback);

	/**
	 * 查看群列表
	 * 
	 * @param callback
	 */
	void getGroupList(HttpCallback callback);

	/**
	 * 清除与某用户的聊天记录
	 */
	void clearSingleChatRecord(String uid, Observers.HandleListener handleListener);
	
	/**
	 * 清除某群的聊天记录
	 */
	void clearGroupChatRecord(String gid, Observers.HandleListener handleListener);

	/**
	 * 清除本地消息
	 * 
	 */
	void clearChatRecord(Observers.HandleListener handleListener);
}
