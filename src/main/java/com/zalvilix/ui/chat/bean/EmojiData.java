package com.zalvilix.ui.chat.bean;

/**
 * The emoji characters the expression panel offers. Each list is paired index by index with its
 * drawable name array (wm_emoji_exp_1_res, wm_emoji_exp_2_res).
 */
public class EmojiData {
	public static final String[] EMOJI_EXP_1 = { "\uD83D\uDE01", "\u2764" };
	public static final String[] EMOJI_EXP_2 = { "\uD83D\uDC4D" };
}
