package com.zalvilix.ui.chat.opensource;

import android.app.Activity;

/** The host app's conversation list, which the SDK opens by name; a bare screen for the tests. */
public class ConversationActivity extends Activity {
}
