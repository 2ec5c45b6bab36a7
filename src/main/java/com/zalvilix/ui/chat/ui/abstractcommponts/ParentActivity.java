/*
 * Base activity for the chat screens. onCreate applies the chat theme and registers an observer
 * that finishes the activity when the open-chat exit event is sent. onDestroy removes that
 * observer again. onStop clears LoginManager.isForeground when the whole app has gone to the
 * background, and onStart calls WeimiInstance.active while that flag is false.
 */
package com.zalvilix.ui.chat.ui.abstractcommponts;

import android.app.Activity;
import android.os.Bundle;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.AppUtil;
import com.zalvilix.ui.chat.lib.ResStyle;
import com.zalvilix.wchat.WeimiInstance;

public class ParentActivity extends Activity {
	private static final String TAG = ParentActivity.class.getSimpleName();
	private OpenChatExitObserverImpl openChatExitObserverImpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ResStyle.getStype_chat_common_style());
		openChatExitObserverImpl = new OpenChatExitObserverImpl();
		ObserverManager.getInstance().addOpenChatExitObserver(openChatExitObserverImpl);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (AppUtil.isApplicationBroughtToBackground(this)) {
			LoginManager.isForeground = false;
		}
	}
	
	protected void onStart() {
		super.onStart();
		if(!LoginManager.isForeground) {
			WeimiInstance.getInstance().active();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops the manager from holding this destroyed activity or calling
		// finish on it.
		ObserverManager.getInstance().removeOpenChatExitObserver(openChatExitObserverImpl);
	}
	
	class OpenChatExitObserverImpl implements ObserverIface.OpenChatExitObserver{

		@Override
		public void handle() {
			finish();
		}
		
	}
}
