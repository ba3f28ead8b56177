/*
 * Holds one shared FIFO of DownloadQueueElement requests and starts ten ImageDownloaderTask
 * threads when first built. ImageDownloader pushes with enqueue and the threads pull with dequeue.
 * Every queue access takes the same ReentrantLock, because the plain LinkedList is used from the
 * callers' thread and from the workers.
 */
package com.fentevel.image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageDownloadManager {
	private static final int task_count = 10;

	private static volatile ImageDownloadManager uniqueInstance = null;
	private Queue<DownloadQueueElement> downloadQueue;
	private ArrayList<ImageDownloaderTask> downloadTask;

	private Lock lock;

	public ImageDownloadManager() {
		downloadQueue = new LinkedList<DownloadQueueElement>();
		downloadTask = new ArrayList<ImageDownloaderTask>();

		for (int i = 0; i < task_count; i++) {
			ImageDownloaderTask t = new ImageDownloaderTask();
			t.start();
			downloadTask.add(t);
		}
		lock = new ReentrantLock();
	}

	/**
	 * Double-checked locking on the volatile field, so concurrent first callers build only one
	 * instance and one set of threads.
	 */
	public static ImageDownloadManager getInstance() {
		if (uniqueInstance == null) {
			synchronized (ImageDownloadManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new ImageDownloadManager();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Needs an existing instance. It empties the queue, interrupts the workers so their run loops
	 * end at their next check, and drops the instance.
	 */
	public static void destory() {
		uniqueInstance.lock.lock();
		uniqueInstance.downloadQueue.clear();
		uniqueInstance.lock.unlock();
		for (int i = 0; i < task_count; i++) {
			ImageDownloaderTask task = uniqueInstance.downloadTask.get(i);
			task.interrupt();
		}

		uniqueInstance.downloadTask.clear();
		uniqueInstance = null;
		System.gc();
	}

	public int queueSize() {
		int size = 0;
		lock.lock();
		size = downloadQueue.size();
		lock.unlock();
		return size;
	}

	/**
	 * Returns null when the queue is empty, since poll does not block.
	 */
	public DownloadQueueElement dequeue() {
		DownloadQueueElement element = null;
		lock.lock();
		element = downloadQueue.poll();
		lock.unlock();
		return element;
	}

	public void enqueue(DownloadQueueElement element) {
		lock.lock();
		downloadQueue.add(element);
		lock.unlock();
	}
}
