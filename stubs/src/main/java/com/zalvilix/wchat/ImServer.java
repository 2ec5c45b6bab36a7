// Stand-in for the maker's IM server, which cannot be had: it lives in this process and keeps
// apps, users, black lists, groups, push settings and files, and routes messages to the client.
package com.zalvilix.wchat;

import com.zalvilix.wchat.message.AudioMessage;
import com.zalvilix.wchat.message.FileMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.TextMessage;
import com.zalvilix.wchat.message.WeimiNotice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object a process; {@link WeimiInstance} is its client. The test platform knows the blank
 * credential defaults of the SDK; other apps are added with {@link #addApp}.
 */
public class ImServer {
	public static final String DEFAULT_CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String DEFAULT_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	private static final ImServer INSTANCE = new ImServer();

	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, String> uidByUniqueId = new HashMap<String, String>();
	private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	private final Map<Long, Set<String>> groups = new LinkedHashMap<Long, Set<String>>();
	private final Map<String, JSONObject> pushSettings = new HashMap<String, JSONObject>();
	private final Map<String, String> nickNames = new HashMap<String, String>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Queue<WeimiNotice>> connections = new ConcurrentHashMap<String, Queue<WeimiNotice>>();
	private long nextUid = 10001;
	private long nextGid = 1;
	private long nextMsgSeq = 1;
	private long nextFileId = 1;

	public static ImServer getInstance() {
		return INSTANCE;
	}

	public synchronized void addApp(String clientId, String clientSecret) {
		apps.put(clientId, clientSecret);
	}

	/** True when the app is known and the secret is its own; the test platform knows the defaults. */
	public synchronized boolean checkApp(String clientId, String clientSecret, boolean testPlatform) {
		if (testPlatform && DEFAULT_CLIENT_ID.equals(clientId) && DEFAULT_CLIENT_SECRET.equals(clientSecret)) {
			return true;
		}
		return clientSecret != null && clientSecret.equals(apps.get(clientId));
	}

	/** The user's uid, made on first sight of the unique id and the same ever after. */
	public synchronized String uidOf(String uniqueId) {
		String uid = uidByUniqueId.get(uniqueId);
		if (uid == null) {
			uid = String.valueOf(nextUid++);
			uidByUniqueId.put(uniqueId, uid);
		}
		return uid;
	}

	void connect(String uid, Queue<WeimiNotice> channel) {
		connections.put(uid, channel);
	}

	void disconnect(String uid) {
		connections.remove(uid);
	}

	synchronized String apiResult(Object result) {
		try {
			return new JSONObject().put("apistatus", 1).put("result", result).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String apiError(String error) {
		try {
			return new JSONObject().put("apistatus", 0).put("result", new JSONObject().put("error", error)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String addBlack(String uid, String blackUid) {
		Set<String> list = blacklistOf(uid);
		return apiResult(list.add(blackUid));
	}

	synchronized String delBlack(String uid, String blackUid) {
		return apiResult(blacklistOf(uid).remove(blackUid));
	}

	synchronized String getBlack(String uid) throws JSONException {
		return apiResult(new JSONObject().put("users", new JSONArray(blacklistOf(uid))));
	}

	private Set<String> blacklistOf(String uid) {
		Set<String> list = blacklists.get(uid);
		if (list == null) {
			list = new LinkedHashSet<String>();
			blacklists.put(uid, list);
		}
		return list;
	}

	synchronized String createGroup(String uid) throws JSONException {
		long gid = nextGid++;
		Set<String> members = new LinkedHashSet<String>();
		members.add(uid);
		groups.put(gid, members);
		return apiResult(new JSONObject().put("gid", gid));
	}

	/** Members are given as uids separated by commas; only a member of the group may change it. */
	synchronized String changeGroupUsers(String uid, long gid, String uids, boolean add) {
		Set<String> members = groups.get(gid);
		if (members == null || !members.contains(uid)) {
			return apiError("not a member of group " + gid);
		}
		for (String one : uids.split(",")) {
			if (!one.trim().isEmpty()) {
				if (add) {
					members.add(one.trim());
				} else {
					members.remove(one.trim());
				}
			}
		}
		return apiResult(true);
	}

	synchronized String groupUsers(String uid, long gid) throws JSONException {
		Set<String> members = groups.get(gid);
		if (members == null || !members.contains(uid)) {
			return apiError("not a member of group " + gid);
		}
		return apiResult(new JSONObject().put("gid", gid).put("users", new JSONArray(members)));
	}

	synchronized String groupList(String uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<Long, Set<String>> group : groups.entrySet()) {
			if (group.getValue().contains(uid)) {
				list.put(group.getKey());
			}
		}
		return apiResult(new JSONObject().put("groups", list));
	}

	synchronized String exitGroup(String uid, long gid) {
		Set<String> members = groups.get(gid);
		if (members == null || !members.remove(uid)) {
			return apiError("not a member of group " + gid);
		}
		return apiResult(true);
	}

	private JSONObject pushOf(String uid) throws JSONException {
		JSONObject push = pushSettings.get(uid);
		if (push == null) {
			push = new JSONObject().put("uid", uid).put("start_time", 0).put("end_time", 0).put("device_token", "");
			pushSettings.put(uid, push);
		}
		return push;
	}

	private String pushAnswer(Object msg) throws JSONException {
		return new JSONObject().put("code", "200").put("msg", msg).toString();
	}

	synchronized String pushShow(String uid) throws JSONException {
		return pushAnswer(pushOf(uid));
	}

	/** Push times are hours of the day, 0 to 24. */
	synchronized String pushCreate(String uid, String start, String end, String deviceToken) throws JSONException {
		int startTime = Integer.parseInt(start);
		int endTime = Integer.parseInt(end);
		if (startTime < 0 || startTime > 24 || endTime < 0 || endTime > 24) {
			return new JSONObject().put("code", "400").put("msg", "times are hours from 0 to 24").toString();
		}
		JSONObject push = pushOf(uid).put("start_time", startTime).put("end_time", endTime).put("device_token", deviceToken);
		return pushAnswer(push);
	}

	synchronized String pushCancel(String uid) throws JSONException {
		return pushAnswer(pushOf(uid).put("device_token", ""));
	}

	public synchronized void setNickName(String uniqueId, String nickName) {
		nickNames.put(uidOf(uniqueId), nickName);
	}

	public synchronized String getNickName(String uid) {
		return nickNames.get(uid);
	}

	private boolean isBlocked(String uid, String byUid) {
		return blacklistOf(byUid).contains(uid);
	}

	/** The server message id of the next message to a user ("17") or to a group ("G3-17"). */
	synchronized String nextServerMsgId(String toId, boolean group) {
		long seq = nextMsgSeq++;
		return group ? "G" + toId + "-" + seq : String.valueOf(seq);
	}

	synchronized String storeFile(byte[] data) {
		String fileId = "f" + (nextFileId++);
		files.put(fileId, data);
		return fileId;
	}

	byte[] file(String fileId) {
		return files.get(fileId);
	}

	/**
	 * Hands a notice to each receiver that is connected: the user, or every member of the group
	 * but the sender. A black-listed sender reaches nobody.
	 */
	synchronized void route(String fromUid, String toId, boolean group, NoticeType type, Object message) {
		Set<String> receivers = new LinkedHashSet<String>();
		if (group) {
			Set<String> members = groups.get(Long.parseLong(toId));
			if (members == null || !members.contains(fromUid)) {
				return;
			}
			receivers.addAll(members);
			receivers.remove(fromUid);
		} else {
			receivers.add(toId);
		}
		for (String receiver : receivers) {
			Queue<WeimiNotice> channel = connections.get(receiver);
			if (channel != null && !isBlocked(fromUid, receiver)) {
				channel.add(new WeimiNotice(type, message, null));
			}
		}
	}

	/** Another user sends a text to a user or to a group (by its number); returns the server id. */
	public String sendText(String fromUid, String toId, boolean group, String text, byte[] padding) {
		TextMessage message = new TextMessage();
		message.msgId = nextServerMsgId(toId, group);
		message.fromuid = fromUid;
		message.touid = group ? GroupIdConv.uidTogid(toId) : toId;
		message.text = text;
		message.padding = padding;
		message.time = System.currentTimeMillis();
		route(fromUid, toId, group, NoticeType.textmessage, message);
		return message.msgId;
	}

	/** Another user sends a picture with its thumbnail; returns the server id. */
	public String sendFile(String fromUid, String toId, boolean group, byte[] data, byte[] thumbnail, byte[] padding) {
		FileMessage message = new FileMessage();
		message.msgId = nextServerMsgId(toId, group);
		message.fromuid = fromUid;
		message.touid = group ? GroupIdConv.uidTogid(toId) : toId;
		message.fileId = storeFile(data);
		message.fileLength = data.length;
		message.pieceSize = WeimiInstance.PIECE_SIZE;
		message.thumbData = thumbnail;
		message.padding = padding;
		message.time = System.currentTimeMillis();
		route(fromUid, toId, group, NoticeType.filemessage, message);
		return message.msgId;
	}

	/**
	 * Another user sends a voice message as packets 1..n and the end packet (-1) that carries the
	 * padding; returns the server id.
	 */
	public String sendVoice(String fromUid, String toId, boolean group, String spanId, byte[][] packets, byte[] padding) {
		String msgId = nextServerMsgId(toId, group);
		for (int i = 0; i <= packets.length; i++) {
			AudioMessage message = new AudioMessage();
			message.msgId = msgId;
			message.fromuid = fromUid;
			message.touid = group ? GroupIdConv.uidTogid(toId) : toId;
			message.spanId = spanId;
			message.spanSequenceNo = i < packets.length ? i + 1 : -1;
			message.audioData = i < packets.length ? packets[i] : null;
			message.padding = i < packets.length ? null : padding;
			message.time = System.currentTimeMillis();
			route(fromUid, toId, group, NoticeType.audiomessage, message);
		}
		return msgId;
	}
}
