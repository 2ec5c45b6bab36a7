/*
 * Supplies one page of operation buttons to a GridView. The constructor copies the given options
 * into the adapter's own list. getView inflates or recycles an item whose single button shows the
 * option's name, its icon drawn above the text, and the option's click listener.
 */
package com.zalvilix.ui.chat.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zalvilix.ui.chat.bean.ChatAdditionOperateOption;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatAdditionGridAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * This is a private list filled in the constructor, so later additions to or removals from the
	 * caller's list do not reach this adapter.
	 */
	private List<ChatAdditionOperateOption> mOptions = new ArrayList<ChatAdditionOperateOption>();
	
	public ChatAdditionGridAdapter(Context context, List<ChatAdditionOperateOption> options) {
		this.mOptions.addAll(options);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return mOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, because options have no id of their own here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled view already carries its Holder in its tag, so the button lookup only runs
		// once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(ResLayout.getLayout_wm_chat_addition_op_item(), null);
			holder = new Holder();
			holder.btn = (Button)convertView.findViewById(ResId.getId_btn());
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		ChatAdditionOperateOption option = mOptions.get(position);
		// Text, icon and listener are set on every call because a recycled view still holds the
		// values of the option it showed before.
		holder.btn.setText(option.getName());
		Drawable drawableTop = mContext.getResources().getDrawable(option.getIcon());
		holder.btn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		holder.btn.setOnClickListener(option.getOnClickListener());
		return convertView;
	}
	
	class Holder {
		Button btn;
	}
}
