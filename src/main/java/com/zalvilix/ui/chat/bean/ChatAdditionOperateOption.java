package com.zalvilix.ui.chat.bean;

import android.view.View;

/**
 * One button of the chat screen's addition panel: its name, icon and action.
 */
public class ChatAdditionOperateOption {
	private String name;
	private int icon;
	private View.OnClickListener onClickListener;

	public ChatAdditionOperateOption(String name, int icon, View.OnClickListener onClickListener) {
		this.name = name;
		this.icon = icon;
		this.onClickListener = onClickListener;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
