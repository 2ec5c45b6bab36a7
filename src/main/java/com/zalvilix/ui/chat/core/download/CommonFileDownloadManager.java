/*
 * Holds one lazily created instance of the base download manager. It is built on the first
 * getInstance call, inside a class lock with a second null check, so concurrent first calls create
 * only one.
 */
package com.zalvilix.ui.chat.core.download;

/**
 * 公共资源下载
 * 
 */
public class CommonFileDownloadManager extends DownloadManagerAbs{

	private static CommonFileDownloadManager commonFileDownloadManager;
	
	private CommonFileDownloadManager() {
		super();
	}

	public static CommonFileDownloadManager getInstance(){
		if(commonFileDownloadManager == null){
			synchronized (CommonFileDownloadManager.class) {
				if(commonFileDownloadManager == null){
					commonFileDownloadManager = new CommonFileDownloadManager();
				}				
			}
		}
		return commonFileDownloadManager;
	}
}
