package com.zalvilix.ui.chat.bean;

/**
 * A comment on a feed.
 */
public class FeedCommentInfo {
}
