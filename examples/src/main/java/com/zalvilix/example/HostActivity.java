package com.zalvilix.example;

import android.app.Activity;
import android.os.Bundle;

import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.observer.ObserverIface;

/**
 * A short host app screen: it uses the SDK in the documented order (observer, startPush, init,
 * login), sends a custom message to itself, prints the message its observer receives, reads the
 * black list and exits.
 */
public class HostActivity extends Activity {
	public static final String UNIQUE_ID = "example-user";
	public static final int CUSTOM_TYPE = 10001;

	private final WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();

	private final ObserverIface.MsgReceiveObserver observer = new ObserverIface.MsgReceiveObserver() {
		@Override
		public void receive(MsgInfo msg) {
			say("received a message of type " + msg.getMsg_type() + " from " + msg.getFrom_id() + ": " + msg.getMsg());
			readBlackListAndExit();
		}
	};

	static void say(String line) {
		System.out.println("[example] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk.registMsgReceiveObserver(observer);
		sdk.startPush(this);
		sdk.init(this);
		// The test platform's client credentials.
		sdk.login(this, UNIQUE_ID, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", true, (success, text) -> {
			say("login: " + text + ", user id " + sdk.getLoginUserId());
			if (success) {
				sdk.sendCustomMsg(CUSTOM_TYPE, "hello from the example", sdk.getLoginUserId(), false, "example",
						(sent, msgInfo) -> say("custom message " + msgInfo.getMsg() + (sent ? " sent" : " not sent")));
			}
		}, null);
	}

	@SuppressWarnings("deprecation")
	private void readBlackListAndExit() {
		sdk.getBlackList((success, users) -> {
			say("black list: " + users);
			sdk.exit(this, (exited, text) -> {
				say("exit: " + text);
				sdk.unregistMsgReceiveObserver(observer);
				finish();
			});
		});
	}
}
