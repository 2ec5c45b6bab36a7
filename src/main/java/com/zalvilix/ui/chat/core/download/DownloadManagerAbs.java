/*
 * Runs HTTP GET downloads into files on a pool of four worker threads owned by each manager
 * instance. Every downloadFile overload ends in the seven-argument one. That method calls begin on
 * the caller's thread, may register a key in downloadHashMap, and queues a task that streams the
 * response body into the target file while reporting progress and a final result. A key's presence
 * in the map marks its download as live. stopDownload removes the key, the worker checks for it
 * before each buffer write, and finish is sent only by whichever side still finds it. The map is
 * read and written under this object's lock.
 */
package com.zalvilix.ui.chat.core.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class DownloadManagerAbs {

	/**
	 * The pool reads these settings once, in the constructor, so changing them later does not
	 * resize it. With core and maximum both 4, at most four downloads run at once and the rest
	 * wait in the unbounded workQueue.
	 */
	protected int corePoolSize = 4;

	protected int maximumPoolSize = 4;

	protected long keepAliveTime = 0L;

	protected TimeUnit unit = TimeUnit.SECONDS;

	protected BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

	private ThreadPoolExecutor executor;
	
	/**
	 * Read size for each loop pass, 60 * 1024 = 61440 bytes, used by every overload that takes no
	 * size.
	 */
	protected int defaultDownloadBufferSize = 60 * 1024;
	
	/**
	 * Maps a key to its listener for downloads started with a key; the listener may be null.
	 */
	protected HashMap<String, DownloadListener> downloadHashMap = new HashMap<String, DownloadListener>();
	
	/**
	 * When true, data goes to saveFileName plus .tmp and is renamed only after a complete read.
	 */
	protected boolean tmpNameDownloadingDefault = true;

	public DownloadManagerAbs() {
		executor = new ThreadPoolExecutor(corePoolSize,
				maximumPoolSize, keepAliveTime, unit, workQueue);
	}
	
	/**
	 * Two names with the same hash code give the same key; for example "a" gives "97".
	 */
	public String genDownloadKeyByHashCode(String remoteFileName){
		return remoteFileName.hashCode()+"";
	}
	
	public String genDownloadKeyByUUID(){
		return UUID.randomUUID().toString();
	}
	
	public void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, DownloadListener downloadListener, boolean tmpNameDownloading){
		downloadFile(downloadUrl, saveFileDir, saveFileName, null, downloadListener, defaultDownloadBufferSize, tmpNameDownloading);
	}
	
	public void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, DownloadListener downloadListener){
		downloadFile(downloadUrl, saveFileDir, saveFileName, null, downloadListener, defaultDownloadBufferSize);
	}
	
	public void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, String downloadKey, DownloadListener downloadListener){
		downloadFile(downloadUrl, saveFileDir, saveFileName, downloadKey, downloadListener, defaultDownloadBufferSize);
	}
	
	public void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName){
		downloadFile(downloadUrl, saveFileDir, saveFileName, null, null, defaultDownloadBufferSize);
	}
	
	public void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, int downloadBufferSize){
		downloadFile(downloadUrl, saveFileDir, saveFileName, null, null, downloadBufferSize);
	}
		
	/**
	 * Removes the key and runs finish(false) on the caller's thread, so the worker stops at its
	 * next read and skips its own finish. Unknown or already finished keys do nothing.
	 */
	public synchronized void stopDownload(String downloadKey){
		if(downloadHashMap.containsKey(downloadKey)){
			DownloadListener  downloadListener = downloadHashMap.get(downloadKey);
			removeDownloadKey(downloadKey);
			if(downloadListener != null){
				downloadListener.finish(false);
			}
		}
	}
	
	private synchronized void removeDownloadKey(String downloadKey){
		downloadHashMap.remove(downloadKey);
	}

	private synchronized boolean containsDownloadKey(String downloadKey){
		return downloadHashMap.containsKey(downloadKey);
	}
	
	public synchronized void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, final String downloadFileListenerKey, DownloadListener downloadListener, int downloadBufferSize){
		downloadFile(downloadUrl, saveFileDir, saveFileName, downloadFileListenerKey, downloadListener, downloadBufferSize, tmpNameDownloadingDefault);
	}
	
	/**
	 * begin runs before the task is queued, and the key is stored before the task can start, so a
	 * stop issued while the task waits in the queue is still seen. Reusing a live key replaces its
	 * listener in the map.
	 */
	public synchronized void downloadFile(final String downloadUrl, final String saveFileDir, final String saveFileName, final String downloadFileListenerKey, DownloadListener downloadListener, int downloadBufferSize, final boolean tmpNameDownloading){
		if(downloadListener != null){ 
			downloadListener.begin();
		}
		if(downloadFileListenerKey != null){ 
			downloadHashMap.put(downloadFileListenerKey, downloadListener);
		}
		final DownloadListener listener = downloadListener;
		final int currDownloadBufferSize = downloadBufferSize;
		executor.execute(new Runnable() {
			@Override
			public void run() {				
				BufferedInputStream is = null;
				BufferedOutputStream  os = null;
				boolean success = false;
				try {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet method = new HttpGet(downloadUrl);
					HttpResponse response = client.execute(method);
					// Any status other than 200 leaves success false, which the finally block
					// reports as finish(false).
					if (response != null) {
						int CODE = response.getStatusLine().getStatusCode();
						if (CODE == 200) {
							long fileLen = response.getEntity().getContentLength();
							is = new BufferedInputStream(response.getEntity().getContent());
							File dir = new File(saveFileDir);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							dir = null;
							File saveFile = new File(saveFileDir, tmpNameDownloading ? saveFileName+".tmp" : saveFileName);
							// An existing file is removed first, so the download starts from an
							// empty file.
							if (saveFile.exists()) {
								saveFile.delete();
							}
							saveFile.createNewFile();
							os = new BufferedOutputStream(new FileOutputStream(saveFile, false));
							byte[] buf = new byte[currDownloadBufferSize];
							int l = -1;
							long receiveSize = 0;
							boolean stopped = false;
							// A stop made before the first read suppresses the initial
							// progress(0), and the loop then breaks after its first read.
							if(downloadFileListenerKey != null && !containsDownloadKey(downloadFileListenerKey)){
								stopped = true;
							}
							if(!stopped && listener != null){
								listener.progress(0);
							}
							while ((l = is.read(buf)) != -1) {
								if(downloadFileListenerKey != null && !containsDownloadKey(downloadFileListenerKey)){
									stopped = true;
									break;
								}
								os.write(buf, 0, l);
								receiveSize = receiveSize + l;
								if(listener != null && fileLen > 0){
									// Example: 30720 of 61440 bytes gives 50. An unknown length (-1) reports
									// none.
									final int percent = (int) (((receiveSize * 1.0) / fileLen) * 100);
									listener.progress(percent);
								}
							}
							// success needs the loop to reach end of stream without a stop; an
							// exception skips this and leaves success false.
							if(!stopped){
								success = true;
								if(tmpNameDownloading){
									saveFile.renameTo(new File(saveFileDir, saveFileName));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(is != null){
						try {
							is.close();
							is = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(os != null){
						try {
							os.close();
							os = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The check and the removal hold the manager's lock, so a stop in between
					// cannot report a second finish.
					synchronized (DownloadManagerAbs.this) {
						// If stopDownload already removed the key, it has already sent
						// finish(false), so nothing more is reported; downloads without a key
						// report here whenever they have a listener.
						if(listener != null){
							if(downloadFileListenerKey == null ||
									(downloadFileListenerKey != null && containsDownloadKey(downloadFileListenerKey))){
								listener.finish(success);
							}
						}
						// The key is dropped after every outcome, so a later stopDownload with it
						// finds nothing.
						if(downloadFileListenerKey != null){
							removeDownloadKey(downloadFileListenerKey);
						}
					}
				}
			}
		});
	}

}
