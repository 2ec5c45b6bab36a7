/*
 * Keeps one shared download manager instance, made on the first getInstance call; the volatile
 * field and the second null check inside the class lock hand concurrent first callers the same
 * object.
 */
package com.zalvilix.ui.chat.core.download;

/**
 * 悄悄话图片下载
 * 
 */
public class WhisperPicDownloadManager extends DownloadManagerAbs{

	private static volatile WhisperPicDownloadManager whisperPicDownloadManager;
	
	private WhisperPicDownloadManager() {
		super();
	}

	public static WhisperPicDownloadManager getInstance(){
		if(whisperPicDownloadManager == null){
			synchronized (WhisperPicDownloadManager.class) {
				if(whisperPicDownloadManager == null){
					whisperPicDownloadManager = new WhisperPicDownloadManager();
				}				
			}
		}
		return whisperPicDownloadManager;
	}
}
