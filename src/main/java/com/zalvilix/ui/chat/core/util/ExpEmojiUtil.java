/*
 * Turns expression codes inside text into inline images. On first use it maps each code to a
 * drawable base name, read from three pairs of parallel arrays, and compiles all codes into one
 * alternation regex. replace covers each match with an ImageSpan whose drawable is looked up by
 * base name plus a size suffix.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.zalvilix.ui.chat.bean.EmojiData;
import com.zalvilix.ui.chat.lib.ResArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 放置各种表情，通过正则匹配替换表情字符串
 */
public class ExpEmojiUtil {

	private Context mContext;
	private static ExpEmojiUtil expEmojiUtil;
	private HashMap<String, String> expEmojiMap = new HashMap<String, String>();

	public static final int SIZE_SMALL = 1;
	public static final int SIZE_LARGE = 2;
	// 微米表情
	public static final int TYPE_WEIMI_EXP = 1;
	// Emoji表情
	public static final int TYPE_EMOJI = 2;
	public Pattern mPattern;

	private ExpEmojiUtil(Context context) {
		mContext = context.getApplicationContext();
		initExpEmojiMap();
	}

	/**
	 * Both the null check and the creation sit inside the lock, so only one instance is made; a
	 * context passed on later calls is ignored.
	 */
	public static ExpEmojiUtil getInstance(Context context) {
		synchronized (ExpEmojiUtil.class) {
			if (expEmojiUtil == null) {
				synchronized (ExpEmojiUtil.class) {
					expEmojiUtil = new ExpEmojiUtil(context);
				}
			}
		}
		return expEmojiUtil;
	}

	private void initExpEmojiMap() {
		List<String> vals = new ArrayList<String>();

		 // 微米表情
		String[] weimiExps =
		 mContext.getResources().getStringArray(ResArray.getArray_wm_weimi_exp());
		String[] weimiExpsRes =
		 mContext.getResources().getStringArray(ResArray.getArray_wm_weimi_exp_res());
		 // Codes and resource names are paired by index, so the resource array must be at least as
		 // long as the code array; a repeated code keeps its last resource name.
		 for(int i=0;i<weimiExps.length;i++){
		 expEmojiMap.put(weimiExps[i],weimiExpsRes[i]);
		 vals.add(weimiExps[i]);
		 }

		// Emo1表情
		String[] emoji1Exps = EmojiData.EMOJI_EXP_1;
		String[] emoji1ExpsRes =
				mContext.getResources().getStringArray(ResArray.getArray_wm_emoji_exp_1_res());
		for (int i = 0; i < emoji1Exps.length; i++) {
			expEmojiMap.put(emoji1Exps[i], emoji1ExpsRes[i]);
			vals.add(emoji1Exps[i]);
		}

		// Emo2表情
		String[] emoji2Exps = EmojiData.EMOJI_EXP_2;
		String[] emoji2ExpsRes =
				mContext.getResources().getStringArray(ResArray.getArray_wm_emoji_exp_2_res());
		for (int i = 0; i < emoji2Exps.length; i++) {
			expEmojiMap.put(emoji2Exps[i], emoji2ExpsRes[i]);
			vals.add(emoji2Exps[i]);
		}

		mPattern = buildPattern(vals);
	}

	/**
	 * Quotes each code so regex characters match literally: ["a","b"] gives "(\Qa\E|\Qb\E)" once
	 * the trailing | is replaced by ")". When one code is a prefix of another, the one listed
	 * earlier wins.
	 */
	private Pattern buildPattern(List<String> vals) {
		StringBuilder patternString = new StringBuilder(vals.size() * 3);
		patternString.append('(');
		for (String s : vals) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
                patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	public int getResId(String exp, int size) {
		String tmp = expEmojiMap.get(exp);
		// Only size 1 picks the small suffix; any other value picks the large one, so base "x"
		// becomes "x27" or "x45".
		if (size == 1) {
			tmp += "27";// 小图资源后缀
		} else {
			tmp += "45";// 大图资源后缀
		}
		return AppUtil.getIdByName(mContext, "drawable", tmp);
	}

	public int getResIdSmall(String exp) {
		return getResId(exp, 1);
	}

	public int getResIdLarge(String exp) {
		return getResId(exp, 2);
	}

	/**
	 * 将文本中的表情字符串替换为表情图片
	 * 
	 * @param chars
	 * @param size
	 *            1表示小图，2表示大图
	 * @return
	 */
	public CharSequence replace(CharSequence chars, int size) {
		// Null and the empty String come back unchanged; other input is copied, so the caller's
		// text is not modified.
		if (chars == null || chars.equals("")) {
			return chars;
		}
		Spannable spannable = new SpannableStringBuilder(chars);
		 Matcher matcher = mPattern.matcher(chars);
		 while (matcher.find()) {
		 // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a code out of its image span.
		 spannable.setSpan(
				 new ImageSpan(mContext, getResId(matcher.group(), size)),
				 matcher.start(),
				 matcher.end(),
		 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
		return spannable;
	}

	/**
	 * 替换为小图表情
	 * 
	 * @param chars
	 * @return
	 */
	public CharSequence replaceSmall(CharSequence chars) {
		return replace(chars, 1);
	}

	/**
	 * 替换为大图表情
	 * 
	 * @param chars
	 * @return
	 */
	public CharSequence replaceLarge(CharSequence chars) {
		return replace(chars, 2);
	}

	public List<String> getAllExpKeys() {
		// Returns a new list whose order follows the HashMap, not the arrays.
		return new ArrayList<String>(expEmojiMap.keySet());
	}
}
