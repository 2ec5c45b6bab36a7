// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves. It talks to
// the in-process ImServer and answers through NotifyCenter.clientNotifyChannel and HttpCallback.
package com.zalvilix.wchat;

import android.content.Context;

import com.zalvilix.wchat.countly.OpenUDID_manager;
import com.zalvilix.wchat.data.AuthResultData;
import com.zalvilix.wchat.message.AudioMessage;
import com.zalvilix.wchat.message.ConvType;
import com.zalvilix.wchat.message.FileMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.NotifyCenter;
import com.zalvilix.wchat.message.SendBackMessage;
import com.zalvilix.wchat.message.TextMessage;
import com.zalvilix.wchat.message.WChatException;
import com.zalvilix.wchat.message.WeimiNotice;
import com.zalvilix.wchat.protocol.MetaMessageType;
import com.zalvilix.wchat.util.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WeimiInstance {
	/** The text of a 610 exception when there is no connection to the server. */
	public static final String NETWORK_INTERRUPT = "The network connection is interrupted";
	/** Files travel in slices of this many bytes. */
	public static final int PIECE_SIZE = 1024;
	/** How long the network takes before the server answers, in milliseconds. */
	static final long LATENCY = 30;

	private static final WeimiInstance INSTANCE = new WeimiInstance();

	private final ImServer server = ImServer.getInstance();
	private final Map<String, String> voiceMsgIds = new ConcurrentHashMap<String, String>();
	private final ExecutorService network = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "im-client");
			thread.setDaemon(true);
			return thread;
		}
	});
	private volatile String uid;

	public static WeimiInstance getInstance() {
		return INSTANCE;
	}

	public AuthResultData registerApp(Context context, String udid, String clientId, String clientSecret, int timeout)
			throws WChatException {
		return register(udid, clientId, clientSecret, false);
	}

	public AuthResultData testRegisterApp(Context context, String udid, String clientId, String clientSecret, int timeout)
			throws WChatException {
		return register(udid, clientId, clientSecret, true);
	}

	private AuthResultData register(String udid, String clientId, String clientSecret, boolean testPlatform) {
		AuthResultData result = new AuthResultData();
		result.success = server.checkApp(clientId, clientSecret, testPlatform);
		if (result.success) {
			uid = server.uidOf(udid);
			server.connect(uid, NotifyCenter.clientNotifyChannel);
			NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.connected, null, null));
		}
		return result;
	}

	public String getUID() {
		return uid;
	}

	public void logout() {
		String old = uid;
		uid = null;
		if (old != null) {
			server.disconnect(old);
		}
	}

	/** Tells the server the app is in use again; the stand-in keeps no idle state. */
	public void active() {
	}

	private String session() throws WChatException {
		String current = uid;
		if (current == null) {
			throw new WChatException(610, NETWORK_INTERRUPT);
		}
		return current;
	}

	private static String groupNumber(String toId, ConvType convType) {
		return convType == ConvType.group && toId.startsWith("G") ? GroupIdConv.gidTouid(toId) : toId;
	}

	private void later(Runnable work) {
		network.execute(() -> {
			try {
				Thread.sleep(LATENCY);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			work.run();
		});
	}

	private void receipt(String msgId, String serverMsgId) {
		SendBackMessage back = new SendBackMessage();
		back.serverMsgId = serverMsgId;
		back.sendbacktime = System.currentTimeMillis();
		NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.sendback, back, msgId));
		NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.sendfinished, null, msgId));
	}

	public void sendText(String msgId, String toId, String content, ConvType convType, byte[] padding, int timeout)
			throws WChatException {
		sendText(msgId, toId, content, convType, padding, NoticeType.textmessage);
	}

	public void sendMixedText(String msgId, String toId, String content, ConvType convType, byte[] padding, int timeout)
			throws WChatException {
		sendText(msgId, toId, content, convType, padding, NoticeType.mixedtextmessage);
	}

	private void sendText(final String msgId, String toId, String content, ConvType convType, byte[] padding,
			final NoticeType type) throws WChatException {
		final String from = session();
		final boolean group = convType == ConvType.group;
		final String to = groupNumber(toId, convType);
		final TextMessage message = new TextMessage();
		message.msgId = server.nextServerMsgId(to, group);
		message.fromuid = from;
		message.touid = group ? GroupIdConv.uidTogid(to) : to;
		message.text = content;
		message.padding = padding;
		later(() -> {
			message.time = System.currentTimeMillis();
			receipt(msgId, message.msgId);
			server.route(from, to, group, type, message);
		});
	}

	/** Sends one packet of a voice message; index -1 is the end packet, which ends the message. */
	public void sendVoiceContinue(final String msgId, String toId, final String spanId, final int index, boolean bLive,
			byte[] audioData, ConvType convType, byte[] padding, int timeout) throws WChatException {
		final String from = session();
		final boolean group = convType == ConvType.group;
		final String to = groupNumber(toId, convType);
		String serverMsgId = voiceMsgIds.get(spanId);
		if (serverMsgId == null) {
			serverMsgId = server.nextServerMsgId(to, group);
			voiceMsgIds.put(spanId, serverMsgId);
		}
		final AudioMessage message = new AudioMessage();
		message.msgId = serverMsgId;
		message.fromuid = from;
		message.touid = group ? GroupIdConv.uidTogid(to) : to;
		message.spanId = spanId;
		message.spanSequenceNo = index;
		message.audioData = audioData;
		message.padding = padding;
		later(() -> {
			message.time = System.currentTimeMillis();
			server.route(from, to, group, NoticeType.audiomessage, message);
			if (index == -1) {
				voiceMsgIds.remove(spanId);
				receipt(msgId, message.msgId);
			}
		});
	}

	/**
	 * Uploads a file slice by slice, reporting after each slice the slices still missing; returns
	 * the number of slices.
	 */
	public int sendFile(final String msgId, String toId, String filePath, String fileName, MetaMessageType type,
			String desc, ConvType convType, byte[] padding, byte[] thumbnail, int timeout) throws WChatException {
		final String from = session();
		final byte[] data;
		try {
			data = Files.readAllBytes(new File(filePath).toPath());
		} catch (IOException e) {
			throw new WChatException(604, "cannot read " + filePath);
		}
		final int slices = Math.max(1, (data.length + PIECE_SIZE - 1) / PIECE_SIZE);
		final String fileId = server.storeFile(data);
		final FileMessage message = fileMessage(from, toId, convType, fileId, data.length, padding, thumbnail);
		later(() -> {
			List<Integer> missing = new LinkedList<Integer>();
			for (int i = 1; i <= slices; i++) {
				missing.add(i);
			}
			while (!missing.isEmpty()) {
				missing.remove(0);
				NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.sendfile,
						new ArrayList<Integer>(missing), msgId, fileId));
			}
			deliverFile(msgId, message, convType);
		});
		return slices;
	}

	/** Sends a file the server already holds to another receiver. */
	public void forwardFile(final String msgId, String toId, String fileId, String fileName, MetaMessageType type,
			final ConvType convType, byte[] padding, byte[] thumbnail, int length, int pieceSize, int timeout)
			throws WChatException {
		String from = session();
		if (server.file(fileId) == null) {
			throw new WChatException(604, "no file " + fileId);
		}
		final FileMessage message = fileMessage(from, toId, convType, fileId, length, padding, thumbnail);
		later(() -> deliverFile(msgId, message, convType));
	}

	private FileMessage fileMessage(String from, String toId, ConvType convType, String fileId, int length,
			byte[] padding, byte[] thumbnail) {
		boolean group = convType == ConvType.group;
		String to = groupNumber(toId, convType);
		FileMessage message = new FileMessage();
		message.msgId = server.nextServerMsgId(to, group);
		message.fromuid = from;
		message.touid = group ? GroupIdConv.uidTogid(to) : to;
		message.fileId = fileId;
		message.fileLength = length;
		message.pieceSize = PIECE_SIZE;
		message.thumbData = thumbnail;
		message.padding = padding;
		return message;
	}

	private void deliverFile(String msgId, FileMessage message, ConvType convType) {
		message.time = System.currentTimeMillis();
		receipt(msgId, message.msgId);
		boolean group = convType == ConvType.group;
		server.route(message.fromuid, group ? GroupIdConv.gidTouid(message.touid) : message.touid, group,
				NoticeType.filemessage, message);
	}

	/**
	 * Fetches a file slice by slice into filePath, reporting the slices received after each one
	 * with the file id as tag.
	 */
	public void downloadFile(final String fileId, final String filePath, int fileLength, String desc, final int pieceSize,
			int timeout) throws WChatException {
		session();
		final byte[] data = server.file(fileId);
		if (data == null) {
			throw new WChatException(604, "no file " + fileId);
		}
		final int piece = pieceSize > 0 ? pieceSize : PIECE_SIZE;
		final int slices = Math.max(1, (data.length + piece - 1) / piece);
		later(() -> {
			List<Integer> received = new ArrayList<Integer>();
			File target = new File(filePath);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			try (FileOutputStream out = new FileOutputStream(target)) {
				for (int i = 1; i <= slices; i++) {
					int start = (i - 1) * piece;
					out.write(data, start, Math.min(piece, data.length - start));
					out.flush();
					FileMessage step = new FileMessage();
					step.fileId = fileId;
					step.limit = slices;
					received.add(i);
					step.hasReveive.addAll(received);
					NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.downloadfile, step, fileId));
				}
			} catch (IOException e) {
				NotifyCenter.clientNotifyChannel.add(new WeimiNotice(NoticeType.exception,
						new WChatException(604, "cannot write " + filePath), fileId));
			}
		});
	}

	private interface Call {
		String answer(String uid) throws Exception;
	}

	/** A short-connection call: answered on the network thread, or onError without a session. */
	private void shortCall(final Call call, final HttpCallback callback) {
		final String current = uid;
		later(() -> {
			try {
				if (current == null) {
					throw new WChatException(610, NETWORK_INTERRUPT);
				}
				String answer = call.answer(current);
				if (callback != null) {
					callback.onResponse(answer);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onError(e);
				}
			}
		});
	}

	public void shortAddBlack(final String blackUid, HttpCallback callback, int timeout) {
		shortCall(me -> server.addBlack(me, blackUid), callback);
	}

	public void shortDelBlack(final String blackUid, HttpCallback callback, int timeout) {
		shortCall(me -> server.delBlack(me, blackUid), callback);
	}

	public void shortGetBlack(HttpCallback callback, int timeout) {
		shortCall(me -> server.getBlack(me), callback);
	}

	public void shortGroupCreate(HttpCallback callback, int timeout) {
		shortCall(me -> server.createGroup(me), callback);
	}

	public void shortGroupuserAdd(final long gid, final String uids, HttpCallback callback, int timeout) {
		shortCall(me -> server.changeGroupUsers(me, gid, uids, true), callback);
	}

	public void shortGroupuserDel(final long gid, final String uids, HttpCallback callback, int timeout) {
		shortCall(me -> server.changeGroupUsers(me, gid, uids, false), callback);
	}

	public void shortGroupuserList(final long gid, HttpCallback callback, int timeout) {
		shortCall(me -> server.groupUsers(me, gid), callback);
	}

	public void shortGroupList(final String ofUid, HttpCallback callback, int timeout) {
		shortCall(me -> server.groupList(ofUid), callback);
	}

	public void shortExitGroup(final long gid, HttpCallback callback, int timeout) {
		shortCall(me -> server.exitGroup(me, gid), callback);
	}

	public void shortPushShowUser(HttpCallback callback, int timeout) {
		shortCall(me -> server.pushShow(me), callback);
	}

	public void shortPushCreate(final String start, final String end, HttpCallback callback, int timeout) {
		shortCall(me -> server.pushCreate(me, start, end, "android-" + OpenUDID_manager.getOpenUDID()), callback);
	}

	public void shortPushCancel(HttpCallback callback, int timeout) {
		shortCall(me -> server.pushCancel(me), callback);
	}
}
