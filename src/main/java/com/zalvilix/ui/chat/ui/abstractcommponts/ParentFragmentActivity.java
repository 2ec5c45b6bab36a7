/*
 * Base for fragment-hosting chat screens. It adds the exit observer and foreground tracking of
 * ParentActivity to the deferred fragment commits of FixAndroidFragmentCrashActivity. The observer
 * is registered in onCreate and removed in onDestroy, and on the exit event the activity finishes.
 * Unlike ParentActivity, it sets no theme and checks the foreground flag in onResume, so active
 * runs on each resume while the flag is false.
 */
package com.zalvilix.ui.chat.ui.abstractcommponts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.AppUtil;
import com.zalvilix.wchat.WeimiInstance;

public abstract class ParentFragmentActivity extends FixAndroidFragmentCrashActivity {
	public FragmentManager fragmentManager;
	private OpenChatExitObserverImpl openChatExitObserverImpl;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openChatExitObserverImpl = new OpenChatExitObserverImpl();
		ObserverManager.getInstance().addOpenChatExitObserver(openChatExitObserverImpl);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(AppUtil.isApplicationBroughtToBackground(this)) {
			LoginManager.isForeground = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!LoginManager.isForeground) {
			WeimiInstance.getInstance().active();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().removeOpenChatExitObserver(openChatExitObserverImpl);
	}

	/**
	 * Empty here, so calls do nothing unless a subclass overrides it.
	 */
	public void addNextFragment(String nextFragmentString) {
	}

	/**
	 * Likewise empty, so the type argument has no effect in this class.
	 */
	public void addNextFragment(String nextFragmentString, int type) {
		
	}
	
	class OpenChatExitObserverImpl implements ObserverIface.OpenChatExitObserver{

		@Override
		public void handle() {
			finish();
		}
		
	}
}
