package com.zalvilix.ui.chat.bean;

/**
 * The text of a repost.
 */
public class RepostShareContent {
}
