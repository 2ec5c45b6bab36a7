package com.zalvilix.ui.chat.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * Base of the SDK's list adapters: keeps the screen they belong to; an item's id is its position.
 */
public abstract class ParentAdapter extends BaseAdapter {
	protected Activity mActivity;

	public ParentAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
