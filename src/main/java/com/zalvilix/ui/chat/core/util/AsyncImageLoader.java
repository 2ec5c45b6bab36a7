/*
 * Downloads chat images by file ID in the background and reports progress and completion to
 * callbacks supplied per request. loadImagePath returns a local path at once if the file exists;
 * otherwise it starts the download and records the tag, target path and callbacks in maps keyed by
 * file ID. The inner observer receives download notices, reports progress, and on completion fires
 * the loaded callback and clears every map entry for that ID. Both sides synchronize on the loader
 * instance, and the observer stays registered from construction until gc is called.
 */
package com.zalvilix.ui.chat.core.util;

import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.message.FileMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.WChatException;
import com.zalvilix.wchat.message.WeimiNotice;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class AsyncImageLoader {
	private boolean debug = false;
	
	/**
	 * The four maps and the set below share the file ID as key and are filled and cleared
	 * together.
	 */
	private HashMap<String,String> fileId2Tag;//fileId 2 tag
	private HashMap<String,String> fileId2ImagePath;//fileId 2 path
	private HashMap<String,ImageCallback> fileId2ImageCallback;//fileId 2 callback
	private HashMap<String,ImageProgressCallback> fileId2ImageProgressCallback;//fileId 2 progress callback
	private HashSet<String> downloadingFileId;//正在下载的列表
	/**
	 * Registered with the global ObserverManager in the constructor, so notices arrive for as long
	 * as gc has not been called.
	 */
	WeimiNoticeObserverImpl weimiNoticeObserverImpl = new WeimiNoticeObserverImpl();
	class WeimiNoticeObserverImpl implements ObserverIface.WeimiNoticeObserver{
		@Override
		public void handleWeimiNotice(WeimiNotice weimiNotice) {
			// Only download notices are handled, and each is matched to a request through the file
			// ID carried in its tag.
			if(weimiNotice.getNoticeType() == NoticeType.downloadfile) {
				// Locks the loader itself, the same monitor loadImagePath holds while it updates
				// the maps.
				synchronized (AsyncImageLoader.this) {
					if(debug) System.out.println("********** 接收到文件下载的结果 **********");
					FileMessage fileMessage = (FileMessage) weimiNotice.getObject();
					String fileId = weimiNotice.getWithtag();
					if(debug) {
						for(int sliceMissId : fileMessage.hasReveive){
		                	System.out.println("实际已经下载的分片号："+sliceMissId);
		                }
					}
					// Fraction of slices received out of the total, e.g. 5 of 10 gives 0.5 and a
					// progress of 50.
					double completed = (double)fileMessage.hasReveive.size()/fileMessage.limit;
					if(debug) System.out.println("文件ID："+fileId+"--下载进度为："+(completed*100)+"%");
					String tag = fileId2Tag.get(fileId);
					if(fileId2ImageProgressCallback.get(fileId) != null) {
						fileId2ImageProgressCallback.get(fileId).call((int)(completed*100),tag);//更新下载进度
					}
					// Truncation makes this true only once the fraction reaches 1, e.g. 10 of 10
					// slices; 0.9 truncates to 0.
					if((int)completed == 1){
						if(debug) System.out.println("文件ID："+fileId+"--下载完成");
						//下载成功
						String path = fileId2ImagePath.get(fileId);//本地图片路径
						if(fileId2ImageCallback.get(fileId) != null) {
							fileId2ImageCallback.get(fileId).imageLoaded(path,tag);//通知下载成功
						}
						// Clears all state for this ID, so a later request for the same file
						// starts a new download.
						downloadingFileId.remove(fileId);
						fileId2ImagePath.remove(fileId);
						fileId2Tag.remove(fileId);
						fileId2ImageCallback.remove(fileId);
						fileId2ImageProgressCallback.remove(fileId);
					}
				}
			}
		}
	};
	

	public AsyncImageLoader() {
		fileId2Tag = new HashMap<String, String>();
		fileId2ImagePath = new HashMap<String, String>();
		fileId2ImageCallback = new HashMap<String,ImageCallback>();
		downloadingFileId = new HashSet<String>();
		fileId2ImageProgressCallback = new HashMap<String, ImageProgressCallback>();
		//监听下载消息
		ObserverManager.getInstance().addWeimiNoticeObserver(weimiNoticeObserverImpl);
	}

	/**
     * 下载聊天大图
     * @param tag				view对应的唯一标志(列表的时候一定要传列表当前项的id,防止加载错误)
     * @param pic
     * @param imageCallback
     * @param imageProgressCallback
     * @return 本地图片已存在时返回其路径,否则返回null并在下载完成后回调
     */
	public String loadImagePath(String tag,final String pic, final ImageCallback imageCallback,final ImageProgressCallback imageProgressCallback) {
		// Never reassigned, so every path except the existing-local-file case returns null.
		String path = null;
		
		ChatPicInfo info = ChatPicInfo.getInfo(pic);
		if(info != null){
			if(info.local != null && new File(info.local).exists()){//在线大图已经下载
				return info.local;
			}
			if(info.fileId != null){//在线大图没下载
				String filePath = FileUtil.getChatImagePath(info.fileId);
				// Avoids a second download of a file already in progress. The maps below are still
				// overwritten, so the latest caller's tag and callbacks receive the result. Holds the
				// same lock as the download notice handler.
				synchronized (this) {
					// A repeated request for a file already downloading skips the download call
					// but still replaces the callbacks below.
					if(!downloadingFileId.contains(info.fileId)){//没有在下载列表里
						try {
							WeimiInstance.getInstance().downloadFile(info.fileId, filePath,info.fileLength,null,info.pieceSize,120);
						} catch (WChatException e) {
							e.printStackTrace();
							// Not marked as downloading, so a later request starts it again.
							return path;
						}
					}
					//更新列表或状态
					downloadingFileId.add(info.fileId);
					fileId2Tag.put(info.fileId,tag);
					fileId2ImagePath.put(info.fileId, filePath);
					fileId2ImageCallback.put(info.fileId,imageCallback);
					fileId2ImageProgressCallback.put(info.fileId, imageProgressCallback);
				}
			}
		}
		return path;
	}

	public interface ImageCallback {
		public void imageLoaded(String path, String tag);
	}
	
	public interface ImageProgressCallback {
		public void call(int progress,String tag);
	}
	
	//请务必在退出程序时调用,消除监听
	public void gc(){
		ObserverManager.getInstance().removeWeimiNoticeObserver(weimiNoticeObserverImpl);
	}
}
