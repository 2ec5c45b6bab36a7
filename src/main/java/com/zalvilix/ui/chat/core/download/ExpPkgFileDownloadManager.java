/*
 * Keeps one shared download manager instance, created on the first getInstance call; the volatile
 * field and the second null check inside the class lock give concurrent first callers one object.
 */
package com.zalvilix.ui.chat.core.download;

/**
 * 表情包下载
 * 
 */
public class ExpPkgFileDownloadManager extends DownloadManagerAbs{

	private static volatile ExpPkgFileDownloadManager expPkgFileDownloadManager;
	
	private ExpPkgFileDownloadManager() {
		super();
	}

	public static ExpPkgFileDownloadManager getInstance(){
		if(expPkgFileDownloadManager == null){
			synchronized (ExpPkgFileDownloadManager.class) {
				if(expPkgFileDownloadManager == null){
					expPkgFileDownloadManager = new ExpPkgFileDownloadManager();
				}				
			}
		}
		return expPkgFileDownloadManager;
	}
}
