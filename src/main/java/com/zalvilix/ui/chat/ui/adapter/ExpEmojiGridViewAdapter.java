/*
 * Shows one page of expression keys as images and turns taps into edits of the linked EditText.
 * Keys come from ExpEmojiViewPagerAdapter: its EXP_DEL marker draws a back button and its EXP_NUN
 * marker draws nothing, while other keys are mapped to large images by ExpEmojiUtil. Tapping a
 * normal key inserts its replaceSmall form at the cursor. Tapping EXP_DEL removes either one whole
 * key or one character before the cursor.
 */
package com.zalvilix.ui.chat.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilix.ui.chat.core.util.ExpEmojiUtil;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;

import java.util.List;

/**
 * 表情适配器
 */
public class ExpEmojiGridViewAdapter extends ParentAdapter implements AdapterView.OnItemClickListener {
	
	private List<String> mPageExps;
	private LayoutInflater mLayoutInflater;
	private EditText mEditText;
	/**
	 * This holds every known text key, checked against the text before the cursor so that a delete
	 * can remove a whole key at once.
	 */
	private List<String> mAllExpKeys;
	
	public ExpEmojiGridViewAdapter(Activity activity, List<String> pageExps, LayoutInflater layoutInflater, EditText editText, List<String> allExpKeys) {
		super(activity);
		this.mPageExps = pageExps;
		this.mLayoutInflater = layoutInflater;
		this.mEditText = editText;
		this.mAllExpKeys = allExpKeys;
	}

	@Override
	public int getCount() {
		return mPageExps.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mPageExps.get(position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(ResLayout.getLayout_wm_image(), null);
			holder.view = (ImageView)convertView.findViewById(ResId.getId_image());
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String expName = mPageExps.get(position);
		if(expName.equals(ExpEmojiViewPagerAdapter.EXP_DEL)){
			holder.view.setImageResource(ResDrawable.getDrawable_wm_s_btn_back_black());
		} else if(expName.equals(ExpEmojiViewPagerAdapter.EXP_NUN)){
			// The bitmap is cleared explicitly because a recycled cell may still show an earlier
			// image.
			holder.view.setImageBitmap(null);
		} else {
            holder.view.setImageResource(ExpEmojiUtil.getInstance(mActivity).getResIdLarge(expName));
        }
		return convertView;
	}
	
	class ViewHolder {
		ImageView view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String expName = mPageExps.get(position);
		// Empty padding cells ignore taps.
		if(expName.equals(ExpEmojiViewPagerAdapter.EXP_NUN)){
			return;
		} else if(expName.equals(ExpEmojiViewPagerAdapter.EXP_DEL)){
			String str = mEditText.getText().toString();
			// An empty field has nothing to delete, so the tap is ignored.
			if(str.equals("")){
				return;
			}
			boolean isDelete = false;//文字表情(短码)是否被删除
			int start = mEditText.getSelectionStart();
			// The text is split at the selection start: str1 is everything before the cursor and
			// str2 everything after.
			String str1 = str.substring(0, start);
			String str2 = str.substring(start);
			// Keys are tried in list order and the first suffix match wins, so if one key is a
			// suffix of another, the one earlier in the list decides how much is cut.
			for(int i=0; i<mAllExpKeys.size(); i++){
				if(str1.endsWith(mAllExpKeys.get(i))){
					str1 = str1.substring(0, str1.length() - mAllExpKeys.get(i).length());
					// The whole text is rebuilt through replaceSmall and the cursor placed at the
					// end of the shortened str1; for example, with "abXYc" where XY is a key and
					// the cursor after Y, str1 becomes "ab" and the cursor lands at 2.
					mEditText.setText(ExpEmojiUtil.getInstance(mActivity).replaceSmall(str1+str2));
					mEditText.setSelection(str1.length());
					isDelete = true;
					break;
				}
			}
			// With no key match, one character is dropped instead; with the cursor at position 0,
			// str1 is empty and nothing changes.
			if(!isDelete && str1.length() > 0){
				str1 = str1.substring(0, str1.length() - 1);
				mEditText.setText(ExpEmojiUtil.getInstance(mActivity).replaceSmall(str1+str2));
				mEditText.setSelection(str1.length());
			}
			return;
		}
		int sta = mEditText.getSelectionStart();
		// Inserting at the selection start leaves any text after the cursor in place.
		mEditText.getText().insert(sta, ExpEmojiUtil.getInstance(mActivity).replaceSmall(expName));
	}
}
