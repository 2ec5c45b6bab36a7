// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** One notice: its type, its payload and the tag (client message id or file id) it answers. */
public class WeimiNotice {
	private final NoticeType noticeType;
	private final Object object;
	private final String withtag;
	private final String fileId;

	public WeimiNotice(NoticeType noticeType, Object object, String withtag) {
		this(noticeType, object, withtag, null);
	}

	public WeimiNotice(NoticeType noticeType, Object object, String withtag, String fileId) {
		this.noticeType = noticeType;
		this.object = object;
		this.withtag = withtag;
		this.fileId = fileId;
	}

	public NoticeType getNoticeType() {
		return noticeType;
	}

	public Object getObject() {
		return object;
	}

	public String getWithtag() {
		return withtag;
	}

	public String getFileId() {
		return fileId;
	}
}
