/*
 * Builds the ordered list of expression keys for a picker and pages it for a ViewPager, 21 cells
 * per page. initExps runs once from the constructor: it puts a delete marker in the last cell of
 * every page and pads the final page with empty markers. instantiateItem cuts one page out of that
 * list and hands it to an ExpEmojiGridViewAdapter that draws it and handles its taps. The EditText
 * and full key list are passed through to that grid adapter.
 */
package com.zalvilix.ui.chat.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.zalvilix.ui.chat.bean.EmojiData;
import com.zalvilix.ui.chat.lib.ResArray;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包 适配器
 */
public class ExpEmojiViewPagerAdapter extends PagerAdapter {
	
	/**
	 * These marker strings sit in the key list alongside real keys; the grid adapter compares each
	 * entry against them.
	 */
	public static final String EXP_DEL = "del";
	public static final String EXP_NUN = "nun";
	public static final int EXP_COUNT_PER_PAGE = 21; //每一页显示的表情数
	
	private List<String> exps;
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;
	private EditText mEditText;
	private List<String> mAllExpKeys;
	
	
	public ExpEmojiViewPagerAdapter(Activity activity, int expType, EditText editText, List<String> allExpKeys) {
		this.mActivity = activity;
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		this.mEditText = editText;
		this.mAllExpKeys = allExpKeys;
		initExps(expType);
	}
	
	private void initExps(int expType) {
		exps = new ArrayList<String>();
		// Any expType other than 1 or 2 leaves this empty, which yields one page of 20 empty cells
		// and a delete cell.
		String[] data = new String[]{};
		// 1: 资源数组中的表情, 2: emoji 表情
		if (expType == 1) {
			data = mActivity.getResources().getStringArray(ResArray.getArray_wm_weimi_exp());
		} else if (expType == 2) {
			data = EmojiData.EMOJI_EXP_1;
		}
		int p = 0;
		// p is the one-based cell number of the next entry; when it reaches a multiple of 21,
		// EXP_DEL takes that cell and p skips ahead. With 45 keys, cells 1-20 hold keys, cell 21
		// is EXP_DEL, key 21 goes to cell 22, cell 42 is EXP_DEL, and key 45 ends at cell 47.
		for(String e : data){
			p++;
			if(p % EXP_COUNT_PER_PAGE == 0){
				exps.add(EXP_DEL);
				p++;
			}
			exps.add(e);
		}
		// Continuing the 45-key case, cells 48-62 get EXP_NUN and cell 63 gets EXP_DEL, for 63
		// entries. Each loop pass adds exactly one entry and stops only when p is a multiple of
		// 21, so the length is always a positive multiple of 21.
		while(true){
			p++;
			if(p % EXP_COUNT_PER_PAGE == 0){
				exps.add(EXP_DEL);
				break;
			} else {
				exps.add(EXP_NUN);
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		int expCount = exps.size();//exps长度一定是21整数倍
		// Because the length is always a multiple of 21, the remainder branch never adds a page;
		// 63 entries give 3 pages.
		count = expCount/EXP_COUNT_PER_PAGE;
		if (expCount%EXP_COUNT_PER_PAGE>0) {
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
	public synchronized void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View)object);
	}

	@Override
	public synchronized Object instantiateItem(View container, int position) {
		View view = mLayoutInflater.inflate(ResLayout.getLayout_wm_exp_emoji_gridview(), null);
		GridView gridView = (GridView) view.findViewById(ResId.getId_gridview());
		List<String> pageExps = new ArrayList<String>();
		// Page p takes entries p*21 through p*21+20, so each page ends with its EXP_DEL cell.
		for (int i=position*EXP_COUNT_PER_PAGE; i<(position+1)*EXP_COUNT_PER_PAGE && i<exps.size(); i++) {
			pageExps.add(exps.get(i));
		}
		ExpEmojiGridViewAdapter adapter = new ExpEmojiGridViewAdapter(mActivity, pageExps, mLayoutInflater, mEditText, mAllExpKeys);
		gridView.setHapticFeedbackEnabled(false);
		gridView.setAdapter(adapter);
		// The same adapter draws the cells and receives their taps, so both use the same pageExps
		// slice.
		gridView.setOnItemClickListener(adapter);
		((ViewPager) container).addView(view, 0);
		return view;
	}
}
