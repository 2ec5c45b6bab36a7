/*
 * Fixed int request codes, running from 10001 to 10032 with no value repeated, so a handler that
 * gets a code back can tell which request produced it.
 */
package com.zalvilix.ui.chat.core;

/**
 * 请求code
 */
public class RequestCode {
    /**摄像机请求码*/
    public final static int CODE_REQUEST_IMG_ORI = 10001;
    /**图片编辑*/
    public final static int CODE_REQUEST_IMG_EDIT = 10002;
    /**请求位置*/
    public final static int REQUEST_POSITION = 10003;
    /**请求名片的请求码*/
    public final static int REQUEST_CARD=10004;
    /**请求转发*/
    public final static int REQUEST_TRANSPOND = 10005;
    /**悄悄话*/
    public final static int REQUEST_WHISPER = 10006;
    /**地区选择*/
    public final static int SELECT_REGION = 10007;
    /**新手引导*/
    public final static int CHAT_GUIDE = 10008;
    public final static int FEED_GUIDE = 10009;
    public final static int VIEW_GALLERY= 10010;
    /**添加多成员*/
    public final static int ADD_MULTI_MEMBER_REQ_COD = 10011;
    /*消息*/
    public final static int GTALK_REQUEST_RESPONSE = 10012;
    /**
     * The GTALK codes cover the same requests as image pick, image edit, position, card, whisper
     * and transpond, but under their own values, 10013 to 10019 against 10001 to 10006, so results
     * from the two flows are never confused.
     */
    public final static int GTALK_REQUEST_IMG_ORI = 10013;
    public final static int GTALK_REQUEST_IMG_EDIT = 10014;
    public final static int GTALK_REQUEST_CAMERA_GET_IMG = 10015;
    public final static int GTALK_REQUEST_POSITION = 10016;
    public final static int GTALK_REQUEST_CARD = 10017;
    public final static int GTALK_REQUEST_WHISPER = 10018;
    public final static int GTALK_REQUEST_TRANSPOND = 10019;
    public final static int GSETTING_EDIT_ADDRESS = 10020;
    public final static int SHOW_CHAT_IMG_TRANSPOND_SEL = 10021;
    public final static int SHOW_CHAT_IMG_TRANSPOND = 10022;
    public final static int CHOOSE_FRIEND_CARD = 10023;
    
    /*多人通话*/
    public final static int CONFERENCE_INVITE_CHOOSE = 10024;
    /** 悄悄话语音*/
    public final static int REQUEST_WHISPER_VOICE = 10025;
    /**
     * This code, 10026, differs from REQUEST_WHISPER at 10006 and GTALK_REQUEST_WHISPER at 10018,
     * so each whisper variant is routed separately.
     */
    public final static int GTALK_REQUEST_WHISPER_EXPRESSION = 10026;
    public final static int SINGLE_CHAT_VOICE = 10027;  //单人语音
    public final static int UNION_GROUP_MANAGE = 10028; //微密圈管理
    public final static int ADD_WEIMI_CIRCLE_AUTHORITY = 10029; //添加微密圈的权限
    public final static int EDIT_REGION = 10030;  //修改地区
    /**
     * A new code should take the next unused value after 10032 so that every code stays unique.
     */
    public final static int DIY_SHARE_USER = 10031;
	public final static int DIY_SHARE_GROUP = 10032;
}
