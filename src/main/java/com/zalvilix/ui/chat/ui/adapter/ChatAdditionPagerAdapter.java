/*
 * Splits operation options into pages of eight for a ViewPager. getCount rounds the page count up.
 * instantiateItem inflates a grid layout, adds it to the pager, and gives that page's slice of
 * options to a new ChatAdditionGridAdapter. The inflated view itself is the page key:
 * isViewFromObject compares it by identity and destroyItem removes it from the container.
 */
package com.zalvilix.ui.chat.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvilix.ui.chat.bean.ChatAdditionOperateOption;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatAdditionPagerAdapter extends PagerAdapter {
	
	public static final int PAGE_OPTION_COUNT = 8; //每一页显示的操作项数

	private LayoutInflater inflater;
	private Context mContext;
	private List<ChatAdditionOperateOption> mOptions = new ArrayList<ChatAdditionOperateOption>();
	
	public ChatAdditionPagerAdapter(Context context, List<ChatAdditionOperateOption> options) {
		this.mOptions.addAll(options);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// This is ceiling division: 17 options give 17/8 = 2 full pages plus a remainder of 1, so
		// 3 pages; an empty list gives 0 pages.
		count = mOptions.size()/PAGE_OPTION_COUNT;
		if (mOptions.size()%PAGE_OPTION_COUNT > 0) {
			count++;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		if (view == object) {
			return true;
		}
		return false;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The layout is inflated without a parent and then added to the pager at index 0; the same
		// view object is returned as this page's key.
		View view = inflater.inflate(ResLayout.getLayout_wm_chat_addition_op_grid(), null);
		((ViewPager) container).addView(view, 0);
		GridView gridview = (GridView) view.findViewById(ResId.getId_gridview());
		List<ChatAdditionOperateOption> options = new ArrayList<ChatAdditionOperateOption>();
		// Page p takes indices p*8 through p*8+7, cut off at the list end; with 17 options, page 2
		// gets only index 16.
		for (int i=position*PAGE_OPTION_COUNT; i<(position+1)*PAGE_OPTION_COUNT && i<mOptions.size(); i++) {
			options.add(mOptions.get(i));
		}
		ChatAdditionGridAdapter adapter = new ChatAdditionGridAdapter(mContext, options);
		gridview.setAdapter(adapter);
		return view;
	}
}
