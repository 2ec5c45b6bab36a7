/*
 * Wraps the SDK send calls for text, mixed text, live voice chunks and images. Any send that
 * throws is reported to MsgSendStatManager, so a registered message is marked failed. Image sends
 * also record the numbered parts the SDK reports for the upload, in ChatMsgReceiveManager's shared
 * maps.
 */
package com.zalvilix.ui.chat.core.chat;

import android.util.Log;

import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.message.ConvType;
import com.zalvilix.wchat.message.WChatException;
import com.zalvilix.wchat.protocol.MetaMessageType;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息发送
 * 
 */
public class Sender {

    private static String TAG = Sender.class.getSimpleName();

    /**
     * 发送文本消息
     */
    public static void sendTextMsg(String msgId, String uid, String content, byte[] pading, ConvType ct) {
        // Only WChatException is caught here; any other exception from the SDK reaches the caller
        // and the message is not marked failed.
        try {
            WeimiInstance.getInstance().sendText(msgId, uid, content, ct, pading, 120);
        } catch (WChatException e) {
            e.printStackTrace();
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
        }
    }

    public static void sendMixedTextMsg(String msgId, String uid, String content, byte[] pading, ConvType ct) {
        try {
            WeimiInstance.getInstance().sendMixedText(msgId, uid, content, ct, pading, 120);
        } catch (WChatException e) {
            e.printStackTrace();
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
        }
    }

    /**
     * 发送实时语音
     * 
     */
    public static void sendRealTimeAudioMsg(String msgId, String spanId, String uid, int index, boolean bLive, byte[] audioData, byte[] pading, ConvType ct) {
        try {
            WeimiInstance.getInstance().sendVoiceContinue(msgId, uid, spanId, index, bLive, audioData, ct, pading, 120);
        } catch (Exception e) {
            e.printStackTrace();
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
        }
    }

    /**
     * 转发图片
     * 
     * @param msgId
     * @param touid
     * @param fileid
     * @param pading
     */
    public static void sendImgMsgForward(String msgId, String touid, String fileid, ConvType ct, byte[] pading, byte[] ivg, int length, int bytes) {
        try {
            WeimiInstance.getInstance().forwardFile(msgId, touid, fileid, fileid, MetaMessageType.image, ct, pading, ivg, length, bytes, 600);
        } catch (Exception e) {
            e.printStackTrace();
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
        }
    }

    /**
     * 发送图片(增加缩略图)
     */
    public static void sendImgMsg(String msgId, String filepath, String uid, byte[] thumbnail, byte[] pading, ConvType ct) {

        int count = 0;
        try {
            // The file name is the text after the last slash, so "/a/b.jpg" gives "b.jpg", or the
            // whole path when there is none; a throw leaves count at 0.
            count = WeimiInstance.getInstance().sendFile(msgId, uid, filepath, filepath.substring(filepath.lastIndexOf("/") + 1), MetaMessageType.image, null, ct, pading, thumbnail, 600);
        } catch (Exception e) {
            e.printStackTrace();
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
        }
        // Zero parts counts as failure; after a throw this runs the exception handler a second
        // time, which does nothing because the id was already removed.
        if (count == 0) {
            Log.e(TAG, "文件发送失败");
            MsgSendStatManager.getInstance().handleMsgForException(msgId);
            return;
        }
        // Part numbers start at 1: a count of 3 stores [1, 2, 3] alongside the total 3.
        List<Integer> list = new LinkedList<Integer>();
        for (int i = 1; i <= count; i++) {
            list.add(i);
        }
        ChatMsgReceiveManager.fileSend.put(msgId, list);
        ChatMsgReceiveManager.fileSendCount.put(msgId, count);
    }
}
