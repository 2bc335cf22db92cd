/*
 * Runs downloads on one background worker thread. addTask puts a DownloadTask into a
 * DownloadQueue, and the worker polls that queue. It reports a task whose cacheKey is already in
 * the BaseCache as done; otherwise it fetches the url with an HTTP GET and streams the body into
 * the cache. The worker starts in the constructor and runs until shutdown interrupts it.
 */
package android.common.download;

import android.common.cache.BaseCache;
import android.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadManager {

	private DownloadQueue queue;
	
	/**
	 * Urls passed to removeTask, keyed by url; addTask drops the entry when that url is queued
	 * again.
	 */
	private Hashtable<String, DownloadTask> pendingTasks;
	
	private Thread worker;
	
	/**
	 * Static, so one lock serves every DownloadManager instance and makes the pendingTasks and
	 * queue changes one step.
	 */
	private static Object lock = new Object();
	
	private BaseCache cache;
	
	public DownloadManager(BaseCache diskCache){
		
		if(diskCache == null){
			throw new IllegalArgumentException("cache cannot be null.");
		}
		
		this.cache = diskCache;
		initialize();
	}
	
	private void initialize(){
		
		queue = new DownloadQueue();
		pendingTasks = new Hashtable<String, DownloadTask>();
		
		this.worker = new Thread(new DownloadThread());
		this.worker.start();
	}
	
	public void addTask(DownloadTask task){
		
		synchronized(lock){
			if(pendingTasks.containsKey(task.url)){
				pendingTasks.remove(task.url);
			}
			
			queue.enqueue(task);
		}
	}
	
	/**
	 * 删除DownloadTask.如果有等待下载的任务则从队列中删除。如果有正在下载的任务，则将任务移出队列，但不能终止下载操作.
	 * @param task
	 */
	public void removeTask(DownloadTask task){
		
		synchronized(lock){
			queue.remove(task);
			pendingTasks.put(task.url, task);
		}
	}
	
	public void shutdown(){
		// The worker's next sleep or take then throws InterruptedException and the loop ends;
		// tasks still queued never reach their listeners.
		this.worker.interrupt();
	}
	
	public void setDownloadCache(BaseCache downloadCache){
		// The worker reads this field for each task, so a new cache applies from the next dequeued
		// task on.
		this.cache = downloadCache;
	}
	
	public class DownloadThread implements Runnable{

		@Override
		public void run() {
			
			while(true){
				
				try{
					// take() would block holding the queue's lock and shut out enqueue, so an empty
					// queue is polled; the sleep keeps an idle worker off the CPU and ends on shutdown.
					if(queue.size() <= 0){
						Thread.sleep(100);
						continue;
					}
					
					DownloadTask task = queue.take();
					if(cache.containsKey(task.cacheKey)){
						task.listener.onCompleted(task, true);
						continue;
					}

					download(task);
					
				}catch(InterruptedException ex){
					
					Logger.warning("DownloadManager.DownloadThread", "The downloading thread is interrupted.");
					break;
				}catch(RuntimeException ex){
					
					Logger.error("DownloadManager.DownloadThread", "Unexpected error while processing a task.", ex);
				}
			}
		}
	}
	
	/**
	 * onCompleted is always called once per task, with false on a non-200 status or an
	 * exception.
	 */
	private void download(DownloadTask task){
		
		boolean succeeded = false;
		
		try{
			
			HttpGet method = new HttpGet(task.url);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				
				InputStream st = response.getEntity().getContent();
				// Negative when the server sends no length; listeners get it before the body is
				// written.
				long totalSize = response.getEntity().getContentLength();
				task.listener.onPreview(task, totalSize);
				cache.addOrUpdate(task.cacheKey, st);
				succeeded = true;
			}
			
		}catch(Exception ex){
			
			Logger.error("DownloadManager", "Failed to download task from web." + task.url, ex);
		}
		
		task.listener.onCompleted(task, succeeded);
	}
}
