/*
 * Runs the app's blocking notice loop and provides URL builders and href parsers for the chat UI.
 * receiving() registers a WeimiNoticeObserverImpl and then takes notices one at a time from
 * NotifyCenter.clientNotifyChannel. For each notice it may end the process on an auth failure,
 * passes it to a one-shot callback matched by tag, and forwards it to all registered observers.
 * The nested observer routes each notice type to ChatMsgReceiveManager, MsgSendStatManager,
 * ChatUtil or LoginManager. The deprecated host fields are switched to test hosts by static
 * initializers that read LoginManager.isTestSystem once, when the class is initialized.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.zalvilix.ui.chat.bean.HttpResultError;
import com.zalvilix.ui.chat.core.chat.ChatMsgReceiveManager;
import com.zalvilix.ui.chat.core.chat.MsgSendStatManager;
import com.zalvilix.ui.chat.core.chat.util.ChatNotificationUtil;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.wchat.GroupIdConv;
import com.zalvilix.wchat.message.AudioMessage;
import com.zalvilix.wchat.message.FileMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.NotifyCenter;
import com.zalvilix.wchat.message.TextMessage;
import com.zalvilix.wchat.message.WChatException;
import com.zalvilix.wchat.message.WeimiNotice;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiUtil {
    
    /**
     * Callbacks keyed by a notice's withtag value. Each entry is used at most once: receiving()
     * removes it right after the first notice carrying that tag.
     */
    private static Map<String, ShortConnectCallback> shortConnectCallbacks = new HashMap<String, ApiUtil.ShortConnectCallback>();
    
    /**
     * receiving() calls exactly one of these two methods for a matching notice: handleException
     * for notices of type exception, and handle for every other type.
     */
    public interface ShortConnectCallback {
        void handle(WeimiNotice weimiNotice);
        void handleException(WeimiNotice weimiNotice);
    }
    
    /**
     * Blocks its thread forever, so it must run on a dedicated thread. It ends only when that
     * thread is interrupted while waiting, or when an auth failure kills the process. The observer
     * is registered before the loop so that every notice taken is also routed by it.
     */
    public static void receiving() {
        // 开启消息提示通知
        ChatNotificationUtil.getInstance(LoginManager.applicationContext).startNotification();
        
        WeimiNotice weimiNotice = null;
        WeimiNoticeObserverImpl weimiNoticeObserverImpl = new WeimiNoticeObserverImpl();
        ObserverManager.getInstance().addWeimiNoticeObserver(weimiNoticeObserverImpl);
        while (true) {
            try {
                // take() waits until a notice is available. Interrupting the thread is the only
                // way out of the wait.
                weimiNotice = NotifyCenter.clientNotifyChannel.take();
            } catch (InterruptedException e) {
                // Undoes the registration made above, so the observer from this loop does not stay
                // attached after the loop ends.
                ObserverManager.getInstance().removeWeimiNoticeObserver(weimiNoticeObserverImpl);
                return;
            }

            // For weibo notices, the object's text is checked for a common HTTP error. Auth
            // failure is detected only when that error equals the app's localized auth-failed
            // string exactly.
            if (weimiNotice.getNoticeType() == NoticeType.weibo) {
                String  error = HttpResultError.getCommonError(weimiNotice.getObject().toString());
                if (error != null ) {
                	 // killProcess ends the process here, so neither the tag callback nor the
                	 // observers below see this notice.
                	 if (LoginManager.applicationContext.getString(ResString.getString_auth_failed()).equals(error)) {
                         //被踢掉了
                         android.os.Process.killProcess(android.os.Process.myPid());
                         return;
                     }
                }
            }
            
            // The tag callback runs before the observers, so a callback sees the notice before the
            // general routing does.
            String tag = weimiNotice.getWithtag();
            if (shortConnectCallbacks.containsKey(tag)) {
                if (weimiNotice.getNoticeType() == NoticeType.exception) {
                    shortConnectCallbacks.get(tag).handleException(weimiNotice);
                } else {
                    shortConnectCallbacks.get(tag).handle(weimiNotice);
                }
                // Removing the entry makes a later notice with the same tag reach only the
                // observers.
                shortConnectCallbacks.remove(tag);
            }
            
            // Every notice that gets this far is forwarded, including the one just given to a tag
            // callback.
            ObserverManager.getInstance().notifyWeimiNoticeObservers(weimiNotice);
        }
    }

    /**
     * Runs on the receiving() thread. It routes each notice through a chain of type checks, and at
     * most one branch applies per notice.
     */
    public static class WeimiNoticeObserverImpl implements ObserverIface.WeimiNoticeObserver {
        
        public void handleWeimiNotice(WeimiNotice weimiNotice) {
            // Called for every notice, before and regardless of the type-specific branch below.
            ChatMsgReceiveManager.handleExtendActionForMsgReceive(weimiNotice);
            
            if (weimiNotice.getNoticeType() == NoticeType.textmessage
            		|| weimiNotice.getNoticeType() == NoticeType.mixedtextmessage) {
                ChatMsgReceiveManager.handleWeimiMsgReceiveTextOrMixedTxt((TextMessage) weimiNotice.getObject());
            } else if (weimiNotice.getNoticeType() == NoticeType.audiomessage) {
                ChatMsgReceiveManager.handleWeimiMsgReceiveAudio((AudioMessage) weimiNotice.getObject());
            } else if (weimiNotice.getNoticeType() == NoticeType.filemessage) {
                ChatMsgReceiveManager.handleWeimiMsgReceiveFileMessage((FileMessage) weimiNotice.getObject());
            } else if (weimiNotice.getNoticeType() == NoticeType.sendfile) {
                // For sendfile notices, the object is the list of slice indices the upload still
                // lacks, and withtag is the message id. The result is a 0 to 100 progress value.
                double completed = 0;
                List<Integer> unUploadSlice = (List<Integer>) weimiNotice.getObject();
                String msgId = weimiNotice.getWithtag();
                // A non-empty list is intersected with the slices still tracked in fileSend, and
                // slices above the recorded total count are dropped. Example: total 10, tracked
                // list holds 4 and 5, reported [4, 5, 12]. The code keeps [4, 5] and gives (10 -
                // 2) / 10 * 100 = 80.
                if (!unUploadSlice.isEmpty()) {
                    // When no total is recorded for this id, for instance after a finished upload
                    // removed it, the notice is ignored entirely. No progress is sent and no file
                    // id is cached.
                    if (!ChatMsgReceiveManager.fileSendCount.containsKey(msgId)) {
                        return;
                    }
                    List<Integer> sliceList = ChatMsgReceiveManager.fileSend.get(msgId);
                    LinkedList<Integer> sliceListTemp = new LinkedList<Integer>();
                    for (int i : unUploadSlice) {
                        if (sliceList.contains(i) && Integer.valueOf(i).intValue() <=
                                Integer.valueOf(ChatMsgReceiveManager.fileSendCount.get(msgId))) {
                            sliceListTemp.add(i);
                        }
                    }
                    // The tracked list is replaced by the intersection, so across successive
                    // notices it can only shrink.
                    ChatMsgReceiveManager.fileSend.put(msgId, sliceListTemp);
                    // Kept as a double so that the division below is not truncated to an integer.
                    double fileCount = ChatMsgReceiveManager.fileSendCount.get(msgId);
                    int sliceCount = sliceListTemp.size();
                    // Once nothing remains, both records are dropped. Later non-empty notices for
                    // this id then stop at the early return above.
                    if (sliceCount == 0) {
                    	// 上传完毕,删除记录
                    	ChatMsgReceiveManager.fileSend.remove(msgId);
                    	ChatMsgReceiveManager.fileSendCount.remove(msgId);
                        completed = 100;
                    } else {
                        completed = (fileCount - sliceCount)/fileCount * 100;
                    }
                } else {
                	// 上传完毕,删除记录
                	ChatMsgReceiveManager.fileSend.remove(msgId);
                	ChatMsgReceiveManager.fileSendCount.remove(msgId);
                    completed = 100;
                }
                
                // Only the first file id seen for a message is cached. Later notices do not
                // overwrite it.
                if (!ChatMsgReceiveManager.fileIdCache.containsKey(msgId)) {
                    String fileid = weimiNotice.getFileId();
                    ChatMsgReceiveManager.fileIdCache.put(msgId, fileid);
                }
                
                // The int cast truncates the value, so 66.67 is reported as 66.
                ObserverManager.getInstance().notifyFileUploadObserver(msgId, (int) completed);
                System.out.println("send进度:"+msgId+" "+completed);
            } else if (weimiNotice.getNoticeType() == NoticeType.sendback) {
                // 消息回执处理
                MsgSendStatManager.getInstance().handleMsgForSendback(weimiNotice);
                
            } else if (weimiNotice.getNoticeType() == NoticeType.sendfinished) {
                // 消息发送结束处理
                MsgSendStatManager.getInstance().handleMsgForSendFinish(weimiNotice);
                
            } else if (weimiNotice.getNoticeType() == NoticeType.reconnected) {
                System.out.println("重连成功");
                // Both reconnected and connected notices fire the same reconnected observers.
                ObserverManager.getInstance().notifyNetworkReconnectedObservers();
            } else if (weimiNotice.getNoticeType() == NoticeType.connected) {
                System.out.println("连接成功");
                ObserverManager.getInstance().notifyNetworkReconnectedObservers();
            } else if (weimiNotice.getNoticeType() == NoticeType.connecting) {
                System.out.println("连接中");
                // Connecting is reported to interrupt observers with false. The true case comes
                // only from a 610 exception whose message matches the network-interrupt string.
                ObserverManager.getInstance().notifyNetworkInterruptObservers(false);
            } else if (weimiNotice.getNoticeType() == NoticeType.networkInterruption) {
                // Here the message id comes from the tag and is passed alone, unlike the exception
                // branch, which hands over the whole notice.
                String msgId = weimiNotice.getWithtag();
                
                // 消息发送失败处理
                MsgSendStatManager.getInstance().handleMsgForException(msgId);
            } else if (weimiNotice.getNoticeType() == NoticeType.exception) {
                // 消息发送失败处理
                MsgSendStatManager.getInstance().handleMsgForException(weimiNotice);
                
                //发送过程中出现异常
                WChatException e = (WChatException) weimiNotice.getObject();
                // Among the listed status codes, only 610 has an effect beyond logging. All other
                // codes, including unlisted ones, just print the message and, for most, the cause.
                int errorcode = e.getStatusCode();
                switch (errorcode) {
                    case 601:
                        System.out.println(e.getMessage() + " 请求超时");
                        break;
                    case 602:
                        System.out.println(e.getMessage());
                        break;
                    case 603:
                        System.out.println(e.getMessage());
                        break;
                    case 604:
                        System.out.println(e.getMessage());
                        System.out.println(e.getCause());
                        break;
                    case 606:
                        System.out.println(e.getMessage());
                        System.out.println(e.getCause());
                        break;
                    case 608:
                        System.out.println(e.getMessage());
                        System.out.println(e.getCause());
                        break;
                    case 609:
                        System.out.println(e.getMessage());
                        System.out.println(e.getCause());
                        break;
                    case 610:
                        System.out.println("NetworkInterruption:"+e.getMessage());
                        
                        // Recognizing a network interruption depends on the exception message
                        // matching the app's localized string exactly.
                        if (e.getMessage().equals(ResUtil.getString(ResString.getString_wm_network_interrupt()))) {
                            // 网络断开
                            ObserverManager.getInstance().notifyNetworkInterruptObservers(true);
                        }
                        break;
                    default:
                        System.out.println(e.getMessage());
                        System.out.println(e.getCause());
                        break;
                }
            } else if (weimiNotice.getNoticeType() == NoticeType.logging) {
                // 日志通知不处理
            } else if (weimiNotice.getNoticeType() == NoticeType.recvUnreadNum) {
                // Updates conversation flags from the server's unread-count notice.
                ChatUtil.setConversationFlagsByRecvUnreadNum(weimiNotice);
            } else if (weimiNotice.getNoticeType() == NoticeType.notice) {
                try {
                    // The notice object's text is parsed as JSON. optInt gives 0 when "type" is
                    // missing or not numeric, so such notices match none of the branches.
                    JSONObject jsonobj = new JSONObject(weimiNotice.getObject().toString());
                    // Type 2 logs the user out through LoginManager.exit, without killing the
                    // process.
                    if (2 == jsonobj.optInt("type")) {
                        //被踢掉了
                        LoginManager.exit(LoginManager.applicationContext, null);
                    }
                    else if (3 == jsonobj.optInt("type")) {

                    }
                    else if (1001 == jsonobj.optInt("type")) {
                        
                        // optString with a null fallback yields null for a missing key, and the
                        // unread count is cleared only when both ends are present. The
                        // conversation is the other party: "to" if the current user sent it,
                        // otherwise "from".
                        String from = jsonobj.optString("from", null);
                        String to = jsonobj.optString("to", null);
                        if (from != null && to != null) {
                            String conversationId = null;
                            if (from.equals(LoginManager.loginUserInfo.getId()))
                                conversationId = to;
                            else
                                conversationId = from;
                            ChatUtil.clearUnreadCount(conversationId);
                        }
                    
                    }
                    else if (1002 == jsonobj.optInt("type")) {
                        String from = jsonobj.optString("from", null);
                        String to = jsonobj.optString("to", null);
                        if (from != null && to != null) {
                            String conversationId = null;
                            if (from.equals(LoginManager.loginUserInfo.getId()))
                                conversationId = to;
                            else
                                conversationId = from;
                            // Group ids must start with "G", so a bare id is converted first.
                            // Example: from is the current user and to is "123". The conversation
                            // becomes GroupIdConv.uidTogid("123").
                            if (!conversationId.startsWith("G")) 
                                conversationId = GroupIdConv.uidTogid(conversationId);
                            
                            ChatUtil.clearUnreadCount(conversationId);
                        }

                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            } else if (weimiNotice.getNoticeType() == NoticeType.authLapse) {
                // An expired authorization logs out the same way as a type 2 notice.
                LoginManager.exit(LoginManager.applicationContext, null);
            }
            
        }
    }
    
    /**
     * The static block below runs once, at class initialization, and applies test hosts if
     * LoginManager.isTestSystem is set then. Changing that flag later does not update these
     * fields. defaultCrashServer is never switched.
     */
    @Deprecated
    public static String defaultImgServer = "img.imcloud.example";
    @Deprecated
    public static String defaultLoginServer = "api.imcloud.example";
    @Deprecated
    public static String defaultPushServer = "http://push.imcloud.example";
    @Deprecated
    public static String defaultCrashServer = "192.168.0.31";
    static {
        if (LoginManager.isTestSystem) {
            defaultImgServer = "test2.img.imcloud.example";
            defaultLoginServer = "test2.api.imcloud.example";
            defaultPushServer = "http://test2.push.imcloud.example";
        }
    }
    
    @Deprecated
    public static final String WEIMI_SCHEME_HTTP                = "http";
    @Deprecated
    public static final String WEIMI_SCHEME_WEIMI               = "weimi";
    @Deprecated
    public static final String WEIMI_SCHEME_API                 = "api";
    @Deprecated
    public static final String WEIMI_SCHEME_IMG                 = "img";
    @Deprecated
    public static final String WEIMI_IMG_HOST_AVATAR            = "avatar";
    @Deprecated
    public static final String WEIMI_IMG_HOST_PIC               = "pic";
    @Deprecated
    public static final String WEIMI_ACTION_GROUPCONVEN         = "groupconven";
    @Deprecated
    public static final String WEIMI_ACTION_SHOWUSER            = "showuser";
    @Deprecated
    public static final String WEIMI_ACTION_SHOWGROUP           = "showgroup";
    @Deprecated
    public static final String WEIMI_ACTION_SHOWFEED            = "showfeed";
    @Deprecated
    public static final String WEIMI_ACTION_GROUPUSER_MANAGE    = "groupuser_manage";
    @Deprecated
    public static final String WEIMI_ACTION_VIPMEMBERPAGE       = "vipmemberpage";
    
    @Deprecated
    public static final String SHARE_GROUP_LINK_PRE             = "http://www.chatsite.example/landing/group_";
    @Deprecated
    public static final String SHARE_USER_LINK_PRE              = "http://code.imcloud.example/user/";
    @Deprecated
    public static final String SHARE_FEED_LINK_PRE              = "http://www.chatsite.example/landing/item_";
    @Deprecated
    public static final String ABOUT_GROUP                      = "http://www.chatsite.example/about_group";
    @Deprecated
    public static final String GROUP_LEVEL_PRE                  = "http://www.chatsite.example/group_level";
    
    
    @Deprecated
    public static final String QRCODE_URL_USER_PRE              = "http://code.imcloud.example/user/";
    @Deprecated
    public static final String QRCODE_URL_GROUP_PRE              = "http://code.imcloud.example/group/";
    @Deprecated
    public static final String QRCODE_URL_LOGIN                 = "WMQR-login://";
    
    /**
     * 获取token
     * @return String
     */
    public static String getHttpUrlGetToken() {
    	String url = null;
    	if( LoginManager.isTestSystem ){
    		url = "https://test2.api.imcloud.example/app/token"; 
    	}else {
    		url = "https://api.imcloud.example/app/token";
    	} 
    	return url;
    }
    
    /**
     * 修改推送昵称
     * @return String 
     */
    public static String getHttpUrlUpdatePushNick() {
    	String url = null;    
        if (LoginManager.isTestSystem) {
        	url =  "https://test2.api.imcloud.example/users/update"; 
        }else {
        	url =  "https://api.imcloud.example/users/update";
        }
    	return url;
    }
    
    /***
     * 图片地址
     * @param path
     * @return
     */
    @Deprecated
    public static String getImgUrl( String path ){     	   	  
    	String url = "http://" + defaultImgServer +path;
    	return  url;
    }
    
    @Deprecated
    public static String getExpressionPackageUrl(String serverRes) {
    	String url = "http://" +  defaultImgServer + serverRes;
    	 return url;
    }
    
    @Deprecated
    public static String getAvatarUrl(String path) {
        // path is appended directly after "/avatar" and the size is fixed at 140.
        // getWeimiCommonPicUrl passes a URI path such as "/123/v2" here.
        String url = "http://" + defaultImgServer + "/avatar" + path + "/140";
        return url;
    }
    
    @Deprecated
    public static String getAvatarUrl(String uid, String version) {
        String url = "";
        if (version.startsWith("img://")) {
            url = version.replace("img://", "http://" + defaultImgServer + "/");
        } else {
            url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/0/140" ;
        }
        return url;
    }
    
    @Deprecated
    public static String getAvatarUrl(String uid, String version, int size) {
        // The segment after the version selects the image kind in this class: 0 for user avatars,
        // 1 for backgrounds and 2 for group avatars.
        String url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/0/" + size;
        return url;
    }
  

    @Deprecated
    public static String getBackgroundUrl(String uid, String version) {
        // Same layout as the avatar URL but with kind 1, defaulting to width 640.
        String url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/1/640" ;
        return url;
    }
    
    @Deprecated
    public static String getBackgroundUrl(String uid, String version, int size) {
        String url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/1/" + size ;
        return url;
    }
    
    @Deprecated
    public static String getGroupAvatarUrl(String uid, String version) {
        // Group avatars use kind 2 with the default size 140.
        String url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/2/140" ;
        return url;
    }
    
    @Deprecated
    public static String getGroupAvatarUrl(String uid, String version, int size) {
        String url = "http://" + defaultImgServer + "/" + "avatar/" + uid + "/" + version + "/2/" + size ;
        return url;
    }
    
    
    @Deprecated
    public static String getPhotoUrl(String pid) {
        // Photo URLs take the pid directly under "pic/" with a default size of 140.
        String url = "http://" + defaultImgServer + "/" + "pic/" + pid + "/140";
        return url;
    }
    
    @Deprecated
    public static String getPhotoUrl(String pid, int size) {
        String url = "http://" + defaultImgServer + "/" + "pic/" + pid + "/" + size;
        return url;
    }
    
    @Deprecated
    public static String getLimitpicUrl(String pid, int size) {
        // Same shape as getPhotoUrl but under the "limitpic/" path.
        String url = "http://" + defaultImgServer + "/" + "limitpic/" + pid + "/" + size;
        return url;
    }

    @Deprecated
    public static String getEmojiExpressionUrl(String picName) {
        String url = "http://" + defaultImgServer + "/" + "emoji/system/" + picName;
        return url;
    }
    
    @Deprecated
    public static String getCustomEmojiUrl(String picName) {
        // Reads the logged-in user's id, so LoginManager.loginUserInfo must be set before calling.
        String url = "http://" + defaultImgServer + "/" + "emoji/system/user/" + LoginManager.loginUserInfo.getId() + "/" + picName;
        return url;
    }
    
    @Deprecated
    public static String getAddressImageUrl(String picName) {
        // Uses a fixed host rather than defaultImgServer, so the test-system switch does not
        // affect it.
        String url = "http://img.imcloud.example" + "/" + "poi/icon/" + picName + ".png";
        return url;
    }
    
    
    @Deprecated
    public static void handleWeimiCommonHrefAction(String href, Context context) {
        handleWeimiCommonHrefAction(href, context, null);
    }
    
    @Deprecated
    public static void handleWeimiCommonHrefAction(String href, Context context, String fromConversationId) {
        if (href == null || context == null) {
            return;
        }
        try {

            String scheme = getWeimiCommonHrefScheme(href);
            if (scheme == null) {
                href = "http://" + href;
                scheme = getWeimiCommonHrefScheme(href);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    
    @Deprecated
    public static String getWeimiCommonHrefScheme(String href) throws URISyntaxException {
        String scheme = null;
        if (href != null) {
            URI uri = new URI(href);
            scheme = uri.getScheme();
        }
        
        return scheme;
    }

    @Deprecated
    public static boolean checkUrl(Context context, String url) {
        boolean IsIntercept = false;

        return IsIntercept;
    }

    @Deprecated
    public static String getWeimiCommonHrefHost(String href) throws URISyntaxException {
        String action = null;
        if (href != null) {
            URI uri = new URI(href);
            action = uri.getHost();
        }
        
        // 没有设置host和Path的情况
        if (action == null) {
            String scheme = getWeimiCommonHrefScheme(href);
            if (scheme != null) {
                action = href.substring(scheme.length() + 3);
                int idx = action.indexOf("/");
                if (idx >= 0) {
                    action = action.substring(0, idx);
                }
                idx = action.indexOf("?");
                if (idx >= 0) {
                    action = action.substring(0,idx);
                }
            }
        }
        
        return action;
    }
    
    @Deprecated
    public static HashMap<String,String> getWeimiCommonHrefParams(String href) throws URISyntaxException {
        Log.i("", "" + href);
        HashMap<String, String> params = new HashMap<String, String>();
        
        if (href != null) {
            URI uri = new URI(href);
            String paramsStr = uri.getQuery();
            if (paramsStr != null && !paramsStr.equals("")) {
                String[] ps = paramsStr.split("&");
                for (String param:ps) {
                    String[] temp = param.split("=");
                    if (temp.length >= 2) {
                        params.put(temp[0], temp[1]);
                    }
                }
            } else {
                return params;
            }
        }
        
        return params;
    }
    
    @Deprecated
    public static String getWeimiCommonPicUrl(String href){
        // Uses the default size of 140.
        return getWeimiCommonPicUrl(href, 140);
    }
    
    @Deprecated
    public static String getWeimiCommonPicUrl(String href, int size) {
        String url = null;
        try {
            if (href == null || href.equals("")) {
                return null;
            }
            String scheme = getWeimiCommonHrefScheme(href);
            if (scheme != null) {
                if (scheme.equals(WEIMI_SCHEME_HTTP)) {
                    url = href;
                } else if (scheme.equals(WEIMI_SCHEME_IMG)) {
                    String host = getWeimiCommonHrefHost(href);
                    String path = null;
                    if (host.equals(WEIMI_IMG_HOST_AVATAR)) {
                        path = getWeimiCommonHrefPath(href);
                        if (path != null) {
                            url = getAvatarUrl(path);
                        }
                    } else if (host.equals(WEIMI_IMG_HOST_PIC)) {
                        path = getWeimiCommonHrefPath(href);
                        if (path != null) {
                            // Drops the leading "/" of the URI path to get the photo id.
                            String pid = path.substring(1);
                            if (pid != null) {
                                url = getPhotoUrl(pid, size);
                            }
                        }
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return url;
    }
    
    @Deprecated
    public static String getWeimiCommonHrefPath(String href) throws URISyntaxException {
        String path = null;
        if (href != null) {
            URI uri = new URI(href);
            path = uri.getPath();
        }
        return path;
    }
    
    /**
     * Switched to the test host once at class initialization, in the same way as the other host
     * fields.
     */
    @Deprecated
    public static String HMBOX_DOMAIN = "http://hmbox.imcloud.example";
    static {
        if (LoginManager.isTestSystem) {
            HMBOX_DOMAIN = "http://test2.hmbox.imcloud.example";
        }
    }

    /**
     * Unlike defaultPushServer, this value ends with a "/". It is switched once at class
     * initialization.
     */
    @Deprecated
    public static String PUSH_SERVER_IP ="http://push.imcloud.example/";
    static {
        if (LoginManager.isTestSystem) {
            PUSH_SERVER_IP = "http://test2.push.imcloud.example/";
        }
    }

    
    @Deprecated
    public static final String FEED_PUBLISH_PLUGIN_JS_DATEPICKER_NAME = "DatePicker.js";
    
    @Deprecated
    public static final long MSG_RECEIVE_CACHE_INTERVAL = 1000;
    
    @Deprecated
    public static void commonErrorHandle(JSONObject object, final Handler handler, final Context context) {
        JSONObject result = object.optJSONObject("result");
        if(result != null){
            HttpResultError httpResultError = HttpResultError.getResultError(result);
            if (httpResultError != null) {
                String error = httpResultError.errorZhCN;
                if (error == null) {
                    error = httpResultError.error;
                }
                if (error == null ) {
                    error = ResUtil.getString(ResString.getString_system_busy());
                }
                commonErrorHandle(error, handler, context);
            }
        }
    }
    
    @Deprecated
    public static void commonErrorHandle(final String error, final Handler handler, final Context context) {
        if (error != null) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    @Deprecated
    public static final String WEB_LOGIN = "web.chatsite.example";
}
