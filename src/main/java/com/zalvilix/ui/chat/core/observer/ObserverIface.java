/*
 * Declares the chat module's callback contracts as nested interfaces of one holder class. The
 * holder has no state and no logic of its own. Each interface describes one kind of event through
 * the arguments its methods receive. Most events are keyed by plain String ids such as targetId,
 * groupId, msgId or feedId. Others pass bean objects like Conversation, MsgInfo, UserInfo or
 * GroupInfo. The comments on the login-related interfaces give their intended use: the begin and
 * end receiving pair brackets the period in which received messages are shown.
 */
package com.zalvilix.ui.chat.core.observer;

import android.view.MotionEvent;

import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.bean.GroupInfo;
import com.zalvilix.ui.chat.bean.GroupSetting;
import com.zalvilix.ui.chat.bean.GroupUserProps;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.bean.UserInfo;
import com.zalvilix.wchat.message.WeimiNotice;

import java.util.HashMap;
import java.util.List;

/**
 * Serves only as a namespace: member interfaces are implicitly static, so implementers write
 * ObserverIface.SomeObserver and never need an instance of this class.
 */
public class ObserverIface {

	// 准备开始登录的观察器，要观察者完成的功能可以写在handle中（offline时需要做的处理），由登录入口观察者改变
	public interface BeginLoginObserver {
		public void handle();
	}

	// 准备接收显示收到的消息，接口名称取得略丑陋。。。要观察者完成的功能可以写在handle中（offline时需要做的处理），由回话界面
	// 观察者改变
	public interface BeginReceivingMsgAfterLoginObserver {
		public void handle();
	}

	// 结束接收显示收到的消息，接口名称取得略丑陋。。。要观察者完成的功能可以写在handle中（offline时需要做的处理），由回话界面观察者改变
	public interface EndReceivingMsgAfterLoginObserver {
		public void handle();
	}

	public interface LoginObserver {
		public void loginResult(boolean bool);
	}

	// 登录成功后获取到自己的用户信息时回调
	public interface GetMyUserInfoAfterLoginSuccessObserver {
		public void handle(UserInfo userInfo);
	}

	/**
	 * Declares two handle overloads, one given a whole Conversation and one given only a String
	 * key, so every implementer must supply both bodies even when a notifier uses just one.
	 */
	public interface AddOrUpdateConversationObserver {
		public void handle(Conversation con);

		public void handle(String talk);
	}

	public interface ClearConversationObserver {
		public void handle();
	}

	public interface DeleteConversationObserver {
		public void handle(String talk);
	}

	/**
	 * Pairs the conversation id with the id of the message that changed, so a listener can refresh
	 * one row instead of reloading the whole conversation.
	 */
	public interface ConversationMsgChangeObserver {
		public void handle(String targetId, String msgId);
	}

	/**
	 * 注意：要得到正确数值请调用getConversationUnreadCountById。
	 * 此回调函数只提示该conversationId的unread改变了，而非前一个conversation的unread改变了
	 */
	public interface ConversationUnreadCountRefreshObserver {
		public void handle(String targetId);
	}
	
	
	public interface UnreadCountClearObserver {
		public void handle(String targetId);
	}

	/**
	 * 此回调的作用类似ConversationUnreadCountRefreshObserver，是伴随任意消息列表触发的总未读条刷新
	 * allUnreadCount 是所有会话未读的总和
	 */
	public interface MsgUnreadCountUpdateObserver {
		public void handle(int allUnreadCount);
	}

	/**
	 * 此回调的作用类似ConversationUnreadCountRefreshObserver，是伴随任意消息列表触发的总未读条刷新
	 */
	public interface ConversationRefreshObserver {
		public void handle();
	}

	public interface MuteChangeObserver {
		public void handle(String targetId);
	}
	
	public interface RemindChangeObserver {
		public void handle(String userId,int type);//type 0:开启微密提示音  1：关闭此会话微密提示音  2：屏蔽此会话
		/**
		 * Batch form of the single-id overload: a map from String keys to Integer values. An
		 * implementer must handle both shapes.
		 */
		public void handle(HashMap<String, Integer> cons);
	}
	
	
	public interface DoNotDisturbModifiedObserver {
		public void handle();
	}

	public interface MsgReceiveObserver {
		public void receive(MsgInfo msg);
	}

	public interface MsgContentChangedObserver {
		public void handle(String msgId,String content);
	}

	public interface DeleteMsgObserver {
		public void handle(String msgId, String conversationId);
	}

	public interface MsgFlagChangedObserver {
		/**
		 * Passes the new flag together with a long time for it, letting a listener order or show
		 * flag changes without looking the message up again.
		 */
		public void handle(String msgId, int flag, long FlagTime);
	}

	public interface FileUploadObserver {
		public void handle(String path, int flag);
	}

	public interface ProfileUpdateObserver {
		public void updateProfile(UserInfo userInfo);
	}

	public interface GroupProfileUpdateObserver {
		public void updateProfile(GroupInfo groupInfo);
	}

	public interface GroupInfoGotoInitFirstObserver {
		public void handle();
	}

	public interface GroupChatGotoInitFirstObserver {
		public void handle();
	}

	/**
	 * Has a single method that receives the raw Android MotionEvent for an up gesture, so the
	 * listener can read its coordinates directly.
	 */
	public interface MotionEventbserver {
		public void handleMotionEventUp(MotionEvent event);
	}

	/**
	 * Separates two shutdown callbacks, so one implementer reacts differently to each kind of
	 * media session ending.
	 */
	public interface WMediaShutObserver {
		public void VoipShut();
		public void ConferenceShut();
	}

	public interface NetworkStateObserver {
		public void handle(boolean bool);
	}

	/**
	 * Both app-state transitions live in one interface, so an implementer must react to going to
	 * background as well as to foreground.
	 */
	public interface WeimiGroundChangedObserver {
		public void toBackground();

		public void toForeground();
	}

	public interface GroupNameUpdateObserver {
		public void handle(String groupId, String name);
	}

	public interface GroupAvatarUpdateObserver {
		public void handle(String groupId, String avatarUrl);
	}

	public interface GroupDesUpdateObserver {
		public void handle(String groupId, String des);
	}

	/**
	 * Bundles seven methods, add, remove and update for users and for groups plus a full reload,
	 * so every implementer must provide all of them even if it cares about one.
	 */
	public interface NotifyContactObserver {
		public void addUser(UserInfo peer);

		public void removeUser(UserInfo peer);

		public void updateUser(UserInfo peer);

		public void addGroup(GroupInfo group);

		public void removeGroup(GroupInfo group);

		public void updateGroup(GroupInfo group);

		public void reloadContact();
	}

	// ext: 在联系人页加群成功后的回调观察者. (被踢后也会被调)
	public interface JoinGroupObserver {
		public void handle(UserInfo owner, GroupInfo group);
	}

	// ext
	public interface KickUserObserver {
		public void handle(UserInfo peer, GroupInfo group);
	}

	// ext
	public interface LeaveGroupObserver {
		public void handle(UserInfo peer, GroupInfo group);
	}

	// ext
	public interface CreateGroupObserver {
		public void handle(GroupInfo group, UserInfo me);
	}

	public interface GroupInviteMeObserver {
		public void handle(String groupId, String userId);
	}

	public interface UserApplyJoinGroupObserver {
		public void handle(String groupId, String userId);
	}

	/**
	 * Takes no arguments; the listener must fetch whatever initial data it needs itself.
	 */
	public interface MessageViewInitialDataObserver {
		public void handle();
	}

	// ext
	public interface SelectTabGroupAfterRegistObserver {
		public void handle();
	}

	/**
	 * Passes sound and vibrate as Strings alongside the Conversation, leaving their interpretation
	 * to the implementer.
	 */
	public interface ShowNotificationObserver {
		public void handle(Conversation con, String sound, String vibrate);
	}

	/**
	 * Network-related events are split across three interfaces: this no-argument one, a boolean
	 * interrupt flag, and the boolean state in NetworkStateObserver.
	 */
	public interface NetworkReconnectedObserver {
		public void handle();
	}

	public interface NetworkInterruptObserver {
		public void handle(boolean isInterrupt);
	}

	public interface MsgStatusObserver {
		public void handle(String msgId, int status);
	}

	/**
	 * Single-message methods are split by message kind and chat kind: one-to-one variants are
	 * keyed by the sender id, group variants by groupId. Only a group form exists for system
	 * messages. The last two methods deliver whole lists at once, so a batch arrives in one call
	 * rather than one per message.
	 */
	public interface ChatMsgReceiveObserver {
		public void handleTypeGroupSystem(String groupId,MsgInfo msg);

		public void handleTypeCommonTextOrMixText(String from,MsgInfo msg);

		public void handleTypeGroupTextOrMixText(String groupId,MsgInfo msg);

		public void handleTypeCommonAudio(String from,MsgInfo msg);

		public void handleTypeGroupAudio(String groupId,MsgInfo msg);

		public void handleTypeCommonFile(String from,MsgInfo msg);

		public void handleTypeGroupFile(String groupId,MsgInfo msg);

		public void handleSingleMsgInfos(String userId, List<MsgInfo> msgInfos);

		public void handleGroupMsgInfos(String groupId, List<MsgInfo> msgInfos);
	}

	/**
	 * Reports the outcome as a boolean together with the user and feed ids, so one callback covers
	 * both success and failure.
	 */
	public interface ChatToFeedResultObserver {
		public void handle(String userId, String feedId, boolean isSuccess);
	}

	public interface MsgClearObserver {
		public void handle(String targetId);
	}

	public interface FirstReadAudioMsgObserver {
		public void handle(String msgId, String targetId);
	}

	public interface ConversationUpdateObserver {
		public void handle(String targetId);
	}

	public interface UpdateMarkSuccessObserver {
		public void handle(String userId, String mark);
	}

	public interface UpdateMyAvatarSuccessObserver {
		public void handle();
	}

	public interface FollowMeObserver {
		public void handle(String userId);
	}

	public interface ScreenShotObserver {
		public void ScreenShot();
	}

	public interface NotifyDownloadObserver {
		public void handle(String operate, int result);
	}

	public interface PhoneChangeObserver {
		public void handle(String phone);
	}

	/**
	 * The list carries the users to add to the group named by groupId.
	 */
	public interface GroupMemberChangeObserver {
		public void handle(String groupId, List<UserInfo> addToMember);
	}

	public interface FollowUserObserver {
		public void handle(String userId);
	}

	public interface UnFollowUserObserver {
		public void handle(String userId);
	}

	public interface ApplyGroupObserver {
		public void handle(String userId);
	}

	public interface ClearAllChatFileObserver {
		public void handle();
	}

	public interface PublishPluginDownloadEndObserver {
		public void handle(int result);
	}

	public interface OpenChatExitObserver {
		public void handle();
	}

	// ext 蒙成员数量回调
	public interface GroupJoinMengObserver {
		public void handle(String groupId, String userId);
	}

	// ext
	public interface GroupQuitMengObserver {
		public void handle(String groupId);
	}

	public interface WeiboChangeObserver {
		public void handle(String weibo);
	}

	public interface WeiboMatchObserver {
		public void handle(boolean isReadPermit);
	}

	public interface PbookMatchObserver {
		public void handle(boolean isReadPermit);
	}

	public interface SwitchRotationGroupMainpage2GroupTalkObserver {
		public void handle(String groupId);
	}

	public interface MsgSendServerInfoChangedObserver {
		/**
		 * Carries what the server assigned to a locally sent message: a long server id, a String
		 * sequence and a long time, all keyed by the local msgId.
		 */
		public void handle(String msgId, long serverid, String seq, long time);
	}

	public interface HaveNewFeedObserver {
		public void handle(String feedId);
	}

	public interface DeleteFeedObserver {
		/**
		 * Separate method for placeholder feeds; stillExist tells the listener whether that
		 * placeholder is still present.
		 */
		public void handle(String feedId);
		public void handleDeleteFakeFeed(String fakeFeedId,boolean stillExist);
	}

	/**
	 * Receives only the original file path, so any scaling or copying of the background image is
	 * up to the listener.
	 */
	public interface ChatBgChangedObserver {
		public void handle(String originPath);
	}

	public interface GroupAddressUpdateObserver {
		/**
		 * Delivers the full address as three separate strings rather than one object.
		 */
		public void handle(String groupId, String province, String city, String location);
	}

	public interface FindGroupBtnSelectObserver {
		public void handle();
	}

	public interface OwnerChangeObserver {
		/**
		 * Receives both the old and the new owner along with the group, so a listener can update
		 * both users' displays from one call.
		 */
		public void handle(UserInfo oldOwner, UserInfo newOwner, GroupInfo group);
	}

	public interface GroupManagerChangeObserver {
//		加成员的时候传进来oldNaner传空，减成员的时候newManager传空；
		public void handle(UserInfo oldManager, UserInfo newManager, GroupInfo group, String groupId);
	}

	public interface UpdateGroupRoleObserver {
//		对用户加role的时候，list中存的是role发生变化的用户，role为roleto；对用户去role的时候，list中存的是role未发生变化的用户，role为rolefrom
		public void handle(List<UserInfo> users, int role);
	}
	
	
	public interface UnreadMsgSticktimeChangeObserver {
		public void handle(String targetId, String userId);
	}
	
	public interface MsgFriendsTimelineUnreadEventObserver{
		public void handle();
	}
	
	public interface FinishActivityAfterScanWebLoginObserver{
		public void handle();
	}

	public interface WeimiNoticeObserver {
		public void handleWeimiNotice(WeimiNotice weiminotice);
	}

	public interface GroupCat1UpdateObserver {
		public void handle(String groupId, int cat1);
	}

	public interface GroupSettingChangeObserver {
		public void handle(String groupId);
	}

	/**
	 * Unlike GroupSettingChangeObserver, which passes only the id, this variant hands over the
	 * whole GroupSetting.
	 */
	public interface GroupSettingChangeObserver2 {
		public void handle(GroupSetting setting);
	}

	public interface ShowGnickObserver {
		public void handle(String nick,int exist);
	}
	
	public interface GroupMemberUpdateObserver {
		public void handle(String groupId);
	}
	
	public interface FeedBeCommentObserver{
		public void handle(String msgId);
	}
	
	public interface HideChatDropDownObserver{
		public void handle(boolean isShow);
	}

	
	public interface TalkViewhideInputKeyBoardObserver{
		public void handle();
	};
	
	public interface GroupDismissObserver {
		public void handle(String groupId);
	}
	
	public interface LikeFeedObserver{
		/**
		 * Interface fields are implicitly public static final, so callers can pass
		 * LikeFeedObserver.ADD_ACTION or REMOVE_ACTION as the action argument of handle.
		 */
		int REMOVE_ACTION  = 1;
		int ADD_ACTION = 2;
		public void handle(String feedId,UserInfo likeUser,int action);
	}
	
	
	/**
	 * All three methods are keyed by the same picId, so a listener tracking several downloads at
	 * once should keep its state per picId.
	 */
	public interface WhisperPicDownloadObserver{
		public void begin(String picId);
		public void progress(String picId,int current);
		public void finish(String picId,boolean hasError);
	}
	
	public interface WhisperPicLeftTimeObserver{
		/**
		 * Reports the remaining time for one picture as an int, keyed by its picId.
		 */
		public void handle(String picId, int leftTime);
	}
	
	public interface DraftContentChangedObserver{
		/**
		 * Receives the draft text together with talkId, so a listener can match the update to the
		 * right conversation.
		 */
		public void handle(String talkId,String content);
	}
	
	public interface GroupCardMsgDeleteObserver{
		public void handle(String msgId);
	}
	
	//是否带权限禧
	public interface GroupUserPropsChangedObserver{
		/**
		 * Passes the whole GroupUserProps object rather than an id, so listeners read the changed
		 * values directly from it.
		 */
		public void handle(GroupUserProps groupUserProps);
	}
}
