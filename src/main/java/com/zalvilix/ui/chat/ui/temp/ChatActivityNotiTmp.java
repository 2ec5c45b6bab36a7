/*
 * Forwards its launching intent, extras included, to a chat activity found by class name, and
 * starts a login first when the user is offline. The chat activity is started right after login is
 * called, not from the login listener.
 */
package com.zalvilix.ui.chat.ui.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.util.MySettingHelper;

@Deprecated
public class ChatActivityNotiTmp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //需要先判断是否已经初始化
        if(LoginManager.applicationContext==null){
            finish();
            return;
        }
        try {
            Intent intent=getIntent();
            if(!LoginManager.isOnLine()){
                loginWmOpenSdk(LoginManager.getCurrentUniqueId(), LoginManager.getCurrentClientId(), LoginManager.getCurrentClientSecret(), MySettingHelper.getInstance().isTestPlatForm(), 0);
            }
            // If the class cannot be found, the stack trace is printed and the activity closes
            // without starting anything.
            intent.setClass(this, Class.forName("com.zalvilix.ui.chat.opensource.ChatActivity"));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }
    private void loginWmOpenSdk(final String uniqueId, final String clientId, final String clientSecret, final boolean isTestPlatform, final int count) {

        LoginManager.login(LoginManager.applicationContext,uniqueId, clientId, clientSecret,isTestPlatform,new Observers.LoginListener() {
            @Override
            public void result(boolean success, String msg) {
                if(!success){
                    // count starts at 0 and a retry happens while it is below 3, so there are at
                    // most four login calls; a failure after that is dropped.
                    if(count<3){
                        loginWmOpenSdk(uniqueId,clientId, clientSecret, isTestPlatform, count + 1);
                    }
                }
            }
        },null);

    }
}
