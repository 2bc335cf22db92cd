/*
 * FIFO queue of DownloadTask items with an index by task id, so a queued task can be removed
 * without a scan. A semaphore's permit count is kept equal to the list length under one lock, so
 * take can block until something is enqueued.
 */
package android.common.download;

import android.common.Guid;
import android.common.exception.ApplicationException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

class DownloadQueue {

	private Object lock = new Object();
	
	private LinkedList<DownloadTask> list;
	
	private HashMap<Guid, DownloadTask> map;
	
	private Semaphore semaphore;

	public DownloadQueue(){
		
		list = new LinkedList<DownloadTask>();
		map = new HashMap<Guid, DownloadTask>();
		semaphore = new Semaphore(0);
	}
	
	public void enqueue(DownloadTask value){
		
		synchronized(lock){
			list.add(value);
			map.put(value.id, value);
			semaphore.release();
		}
	}
	
	/**
	 * Returns false when no task with this id is queued; otherwise it takes back the permit its
	 * enqueue added, keeping permits and list length equal.
	 */
	public boolean remove(DownloadTask task){
		
		synchronized(lock){
		
			if(!map.containsKey(task.id)){
				return false;
			}
			
			DownloadTask value = map.get(task.id);
			map.remove(task.id);
			list.remove(value);
			
			if(!semaphore.tryAcquire()){
				throw new ApplicationException("DownloadHighList.remove", "Failed to acquire when removing one DownloadTask");
			}
		}
		
		return true;
	}
	
	public DownloadTask take() throws InterruptedException{
		
		while(true){
			
			// Wait for a permit outside the lock, then claim it together with the list head
			// under the lock so enqueue and remove are never blocked by an empty queue.
			semaphore.acquire();
			semaphore.release();
			
			synchronized(lock){
				
				if(semaphore.tryAcquire()){
					DownloadTask task = list.removeFirst();
					map.remove(task.id);
					
					return task;
				}
			}
		}
	}
	
	public int size(){
		return this.list.size();
	}
}
