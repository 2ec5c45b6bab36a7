/*
 * Lets fragment transactions be committed without crashing after the activity's state is saved.
 * commit runs a transaction at once while mStateSaved is false and otherwise queues it.
 * onResumeFragments then replays the queue in the order it was filled. The flag is cleared in
 * onCreate, onStart and onResume, and set in onSaveInstanceState and onStop. Transactions still
 * queued at onDestroy are dropped.
 */
package com.zalvilix.ui.chat.ui.abstractcommponts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedList;

/**
 * FragmentActivity层的<br>
 * 修正安卓在onSaveInstanceState之后提交Fragment事务时抛出的异常处理的类
 */
public abstract class FixAndroidFragmentCrashActivity extends FragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommit = new LinkedList<FragmentTransaction>();
        mStateSaved = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here a commit would throw, so commits are queued.
        mStateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    @Override
    protected void onDestroy() {
        // Pending transactions are discarded here and never committed.
        mCommit.clear();
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        while (!mCommit.isEmpty()) {
            final FragmentTransaction ft = mCommit.removeFirst();
            ft.commit();
        }
    }

    /**
     * Returns true also for a queued transaction that has not run yet. It returns false only when
     * commit itself throws IllegalStateException.
     */
    protected boolean commit(final FragmentTransaction ft) {
        try {
            if (!mStateSaved) {
                ft.commit();
            } else {
                mCommit.addLast(ft);
            }
            return true;
        } catch (IllegalStateException ex) {
            return false;
        }
    }

    /**
     * Static entry for callers holding a plain Activity. A null activity or one of another type
     * gets IllegalArgumentException instead of a commit.
     */
    public static boolean commitFragmentChanged(final Activity activity,
            final FragmentTransaction ft) {
        if (activity == null) {
            throw new IllegalArgumentException("this activity is null");
        }
        if (!(activity instanceof FixAndroidFragmentCrashActivity)) {
            throw new IllegalArgumentException(
                    "this activity is not a instance of FixAndroidFragmentCrashActivity");
        }
        FixAndroidFragmentCrashActivity fixAndroidFragmentCrashActivity = (FixAndroidFragmentCrashActivity) activity;
        return fixAndroidFragmentCrashActivity.commit(ft);
    }

    /**
     * True from a state save or stop until the next start or resume. While it is true, commits go
     * to mCommit.
     */
    protected boolean mStateSaved;
    protected LinkedList<FragmentTransaction> mCommit;
}
