package com.zalvilix.ui.chat.core.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.wchat.ImServer;
import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.message.AudioMessage;
import com.zalvilix.wchat.message.HistoryMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.TextMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending and receiving through WmOpenChatSdk and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	private final List<MsgInfo> received = new CopyOnWriteArrayList<MsgInfo>();
	private final ObserverIface.MsgReceiveObserver observer = received::add;
	private String me;
	private String bob;

	@Before
	public void loginAndListen() throws Exception {
		if (!LoginManager.isOnLine()) {
			SdkTestSupport.init();
			assertTrue(SdkTestSupport.login("mallory").success);
		}
		me = SdkTestSupport.myUid();
		// A sender of its own for each test, so that counts start from nothing.
		bob = ImServer.getInstance().uidOf("bob" + System.nanoTime());
		WmOpenChatSdk.getInstance().registMsgReceiveObserver(observer);
	}

	@After
	public void stopListening() {
		WmOpenChatSdk.getInstance().unregistMsgReceiveObserver(observer);
	}

	private static byte[] extend(String messageIden, String pushNickName) throws Exception {
		return new JSONObject().put("messageIden", messageIden).put("pushNickName", pushNickName).toString().getBytes();
	}

	@Test
	public void sendCustomMsgIsStoredAndMarkedSent() throws Exception {
		final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		final MsgInfo[] sent = new MsgInfo[1];
		WmOpenChatSdk.getInstance().sendCustomMsg(10001, "card", me, false, "host data",
				(success, msgInfo) -> {
					sent[0] = msgInfo;
					answer.tell(success, null);
				});
		assertTrue(answer.await().success);
		MsgInfo stored = MsgInfoTbl.getInstance().getMsgInfo(sent[0].getMsg_id(), me);
		assertEquals(MsgInfo.SEND_STATUS_SUCCESS, stored.getSend_status());
		assertEquals(10001, stored.getMsg_type());
		assertEquals(ChatUtil.getCustomMsgJosnStr(10001, "card"), stored.getMsg());
		assertNotNull(stored.getServerMsgId());
		assertEquals(MsgInfo.SEND_STATUS_SUCCESS, ConversationTbl.getInstance().getConversation(me).getMsgStatus());
		// The server hands the message back to its receiver, the same user: the copy carries the
		// same message identity and is dropped as a duplicate.
		Thread.sleep(300);
		assertEquals(1, MsgInfoTbl.getInstance().getMsgInfosByUid(me, 10001).size());
		assertTrue(received.isEmpty());
	}

	@Test
	public void onlyCustomTypesAreSent() throws Exception {
		WmOpenChatSdk.getInstance().sendCustomMsg(1, "plain", bob, false, null, (success, msgInfo) -> {
			throw new AssertionError("a text is not a custom message");
		});
		assertTrue(MsgInfoTbl.getInstance().getMsgInfosByUid(bob, 1).isEmpty());
		assertFalse(ChatUtil.isCustomMsgType(50001));
	}

	@Test
	public void receivedTextIsStoredAndObserved() throws Exception {
		String serverId = ImServer.getInstance().sendText(bob, me, false, "hello", extend("m1", "Bob"));
		SdkTestSupport.waitFor("the text", () -> received.size() == 1);
		MsgInfo msg = received.get(0);
		assertEquals("hello", msg.getMsg());
		assertEquals(1, msg.getMsg_type());
		assertEquals(bob, msg.getFrom_id());
		assertEquals(0, msg.getReadTime());
		assertNotNull(MsgInfoTbl.getInstance().getMsgInfo(serverId, bob));
		Conversation conversation = ConversationTbl.getInstance().getConversation(bob);
		assertEquals("hello", conversation.getContent());
		assertEquals(1, conversation.getUnreadCount());

		// The same message again, under a new server id: dropped, the count stays.
		ImServer.getInstance().sendText(bob, me, false, "hello", extend("m1", "Bob"));
		ImServer.getInstance().sendText(bob, me, false, "second", extend("m2", "Bob"));
		SdkTestSupport.waitFor("the second text", () -> received.size() == 2);
		assertEquals("second", received.get(1).getMsg());
		assertEquals(2, ConversationTbl.getInstance().getConversation(bob).getUnreadCount());

		ChatUtil.clearUnreadCount(bob);
		assertEquals(0, ConversationTbl.getInstance().getConversation(bob).getUnreadCount());
		assertTrue(MsgInfoTbl.getInstance().getMsgInfo(serverId, bob).getReadTime() > 0);
	}

	@Test
	public void customJsonKeepsItsTypeAndGroupIdComesFromTheServerId() throws Exception {
		final List<String> groupIds = new CopyOnWriteArrayList<String>();
		ObserverIface.ChatMsgReceiveObserver chatObserver = new ChatMsgReceiveAdapter() {
			@Override
			public void handleTypeGroupTextOrMixText(String groupId, MsgInfo msg) {
				groupIds.add(groupId);
			}
		};
		ObserverManager.getInstance().addChatMsgReceiveObserver(chatObserver);
		SdkTestSupport.Answer created = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().createGroup(created.httpCallback());
		long gid = new JSONObject(created.await().text).getJSONObject("result").getLong("gid");
		SdkTestSupport.Answer added = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().addGroupUser(gid, bob, added.httpCallback());
		added.await();

		String serverId = ImServer.getInstance().sendText(bob, String.valueOf(gid), true,
				ChatUtil.getCustomMsgJosnStr(10002, "poll"), extend("g1", null));
		SdkTestSupport.waitFor("the group message", () -> groupIds.size() == 1);
		assertEquals("G" + gid, groupIds.get(0));
		MsgInfo stored = MsgInfoTbl.getInstance().getMsgInfo(serverId, "G" + gid);
		assertEquals(10002, stored.getMsg_type());
		assertEquals("G" + gid, stored.getTo_id());
		assertEquals(Long.parseLong(serverId.substring(serverId.indexOf('-') + 1)), stored.getOrderNum());
		assertTrue("group messages reach no MsgReceiveObserver", received.isEmpty());
		ObserverManager.getInstance().removeChatMsgReceiveObserver(chatObserver);
	}

	@Test
	public void pictureArrivesWithItsThumbnail() throws Exception {
		byte[] thumbnail = { 9, 8, 7 };
		String serverId = ImServer.getInstance().sendFile(bob, me, false, new byte[3000], thumbnail, extend("p1", null));
		SdkTestSupport.waitFor("the picture", () -> received.size() == 1);
		MsgInfo stored = MsgInfoTbl.getInstance().getMsgInfo(serverId, bob);
		assertEquals(3, stored.getMsg_type());
		ChatPicInfo picInfo = ChatPicInfo.getInfo(stored.getMsg());
		assertEquals(3000, picInfo.fileLength);
		assertNotNull(picInfo.fileId);
		assertArrayEquals(thumbnail, Files.readAllBytes(new File(stored.getThumbnailPath()).toPath()));
	}

	@Test
	public void voicePacketsAreJoinedInOrder() throws Exception {
		String audio = new JSONObject().put("audio", new JSONObject().put("type", "amr").put("during", 90)).toString();
		ImServer.getInstance().sendVoice(bob, me, false, "span-1", new byte[][] { { 1, 2 }, { 3, 4 } }, audio.getBytes());
		SdkTestSupport.waitFor("the voice", () -> received.size() == 1);
		MsgInfo msg = received.get(0);
		assertEquals(4, msg.getMsg_type());
		assertEquals("60", msg.getExtra());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(msg.getMsg()).toPath()));
	}

	@Test
	public void voiceWithoutItsFirstPacketGetsTheAmrHeader() throws Exception {
		String audio = new JSONObject().put("audio", new JSONObject().put("type", "amr").put("during", 1)).toString();
		AudioMessage second = audioPacket(2, new byte[] { 5 }, null);
		AudioMessage end = audioPacket(-1, new byte[] { 6 }, audio.getBytes());
		ChatMsgReceiveManager.handleWeimiMsgReceiveAudio(second);
		ChatMsgReceiveManager.handleWeimiMsgReceiveAudio(end);
		byte[] file = Files.readAllBytes(new File(received.get(0).getMsg()).toPath());
		assertEquals("#!AMR\n\u0005\u0006", new String(file, "ISO-8859-1"));
	}

	private AudioMessage audioPacket(int seq, byte[] data, byte[] padding) {
		AudioMessage packet = new AudioMessage();
		packet.msgId = "900";
		packet.fromuid = bob;
		packet.touid = me;
		packet.spanId = "span-amr";
		packet.spanSequenceNo = seq;
		packet.audioData = data;
		packet.padding = padding;
		packet.time = System.currentTimeMillis();
		return packet;
	}

	@Test
	public void historyIsStoredAsReadInOneBatch() throws Exception {
		final List<List<MsgInfo>> batches = new ArrayList<List<MsgInfo>>();
		ObserverIface.ChatMsgReceiveObserver chatObserver = new ChatMsgReceiveAdapter() {
			@Override
			public void handleSingleMsgInfos(String userId, List<MsgInfo> msgInfos) {
				batches.add(msgInfos);
			}
		};
		ObserverManager.getInstance().addChatMsgReceiveObserver(chatObserver);
		TextMessage old = new TextMessage();
		old.msgId = "700";
		old.fromuid = bob;
		old.touid = me;
		old.text = "from yesterday";
		old.padding = extend("h1", null);
		old.time = 1000;
		ChatMsgReceiveManager.handleHistoryMessages(
				Collections.singletonList(new HistoryMessage(NoticeType.textmessage, old)), false, bob);
		assertEquals(1, batches.size());
		assertTrue(MsgInfoTbl.getInstance().getMsgInfo("700", bob).getReadTime() > 0);
		assertTrue("history is no new message", received.isEmpty());
		ObserverManager.getInstance().removeChatMsgReceiveObserver(chatObserver);
	}

	@Test
	public void pictureUploadReportsProgressAndKeepsTheFileId() throws Exception {
		final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
		ObserverIface.FileUploadObserver uploadObserver = (msgId, percent) -> progress.add(percent);
		ObserverManager.getInstance().addFileUploadObserver(uploadObserver);
		File picture = File.createTempFile("pic", ".jpg");
		Files.write(picture.toPath(), new byte[WeimiInstance.PIECE_SIZE * 2 + 10]);
		final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		MsgInfo sent = ChatUtil.sendMsg(3, picture.getPath(), null, bob, false, new byte[] { 1 },
				(success, msgInfo) -> answer.tell(success, null), null, MsgInfo.genNewMessageIden(), null);
		assertTrue(answer.await().success);
		assertEquals(Arrays.asList(33, 66, 100), progress);
		SdkTestSupport.waitFor("the file id", () -> ChatPicInfo.getInfo(
				MsgInfoTbl.getInstance().getMsgInfo(sent.getMsg_id(), bob).getMsg()).fileId != null);
		ObserverManager.getInstance().removeFileUploadObserver(uploadObserver);
	}

	@Test
	public void aSendWithoutConnectionIsMarkedFailed() throws Exception {
		WeimiInstance.getInstance().logout();
		try {
			final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
			final MsgInfo[] sent = new MsgInfo[1];
			WmOpenChatSdk.getInstance().sendCustomMsg(10001, "lost", bob, false, null, (success, msgInfo) -> {
				sent[0] = msgInfo;
				answer.tell(success, null);
			});
			assertFalse(answer.await().success);
			assertEquals(0, MsgInfoTbl.getInstance().getMsgInfo(sent[0].getMsg_id(), bob).getSend_status());
		} finally {
			WeimiInstance.getInstance().testRegisterApp(RuntimeEnvironment.getApplication(), "mallory",
					ImServer.DEFAULT_CLIENT_ID, ImServer.DEFAULT_CLIENT_SECRET, 30);
		}
	}

	@Test
	public void clearingRecordsDropsTheMessages() throws Exception {
		ImServer.getInstance().sendText(bob, me, false, "to be cleared", extend("c1", null));
		SdkTestSupport.waitFor("the text", () -> received.size() == 1);
		SdkTestSupport.Answer single = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().clearSingleChatRecord(bob, single.handleListener());
		assertTrue(single.await().success);
		assertTrue(MsgInfoTbl.getInstance().getMsgInfosByUid(bob, 1).isEmpty());
		assertEquals("", ConversationTbl.getInstance().getConversation(bob).getContent());

		MsgInfoTbl.getInstance().addMsg(received.get(0), "G77");
		SdkTestSupport.Answer group = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().clearGroupChatRecord("77", group.handleListener());
		assertTrue(group.await().success);
		assertNull(MsgInfoTbl.getInstance().getMsgInfo(received.get(0).getMsg_id(), "G77"));

		MsgInfoTbl.getInstance().addMsg(received.get(0), bob);
		String otherAccounts = MsgInfoTbl.getInstance().getMsgTableName(me + "0", bob);
		MsgInfoTbl.getInstance().createMsgTable(otherAccounts);
		SdkTestSupport.Answer all = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().clearChatRecord(all.handleListener());
		assertTrue(all.await().success);
		assertTrue(MsgInfoTbl.getInstance().getMyMsgTableNames().isEmpty());
		assertTrue("another account's messages stay", MsgInfoTbl.getInstance().ifExistTableName(otherAccounts));
	}

	/** A ChatMsgReceiveObserver that ignores what a test does not look at. */
	static class ChatMsgReceiveAdapter implements ObserverIface.ChatMsgReceiveObserver {
		public void handleTypeGroupSystem(String groupId, MsgInfo msg) {
		}

		public void handleTypeCommonTextOrMixText(String from, MsgInfo msg) {
		}

		public void handleTypeGroupTextOrMixText(String groupId, MsgInfo msg) {
		}

		public void handleTypeCommonAudio(String from, MsgInfo msg) {
		}

		public void handleTypeGroupAudio(String groupId, MsgInfo msg) {
		}

		public void handleTypeCommonFile(String from, MsgInfo msg) {
		}

		public void handleTypeGroupFile(String groupId, MsgInfo msg) {
		}

		public void handleSingleMsgInfos(String userId, List<MsgInfo> msgInfos) {
		}

		public void handleGroupMsgInfos(String groupId, List<MsgInfo> msgInfos) {
		}
	}
}
