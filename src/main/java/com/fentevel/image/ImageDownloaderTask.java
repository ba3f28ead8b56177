/*
 * Worker thread that polls the shared download queue until interrupted, sleeping 10 ms whenever
 * the queue is empty. For each element it makes up to three fetch attempts with the method chosen
 * by type. A non-null result goes into ImageDownloader's cache and index, and the element is
 * posted to its handler with arg1 2. After three failures nothing is posted.
 */
package com.fentevel.image;

import android.graphics.Bitmap;
import android.os.Message;
import android.os.SystemClock;

import com.fentevel.network.HttpClientPool;

public class ImageDownloaderTask extends Thread {
	static HttpClientPool connPool = new HttpClientPool(30, 30000);

	@Override
	public void run() {

		while (! isInterrupted()) {
			ImageDownloadManager manager = ImageDownloadManager.getInstance();
			DownloadQueueElement element = manager.dequeue();

			if (element == null) {
				SystemClock.sleep(10);
			} else {
				Bitmap bitmap = null;

				int tryCount = 3;
				
				while((bitmap == null) && tryCount>0) {
					// A type outside 0 to 2 leaves bitmap null, so all three attempts pass without
					// a fetch.
					switch(element.type){
					case 0:
						bitmap = connPool.downloadBitmap(element.targetUrl);
						break;
					case 1:
						bitmap = connPool.downloadFileBitmap(element.targetUrl);
						break;
					case 2:
						bitmap = connPool.downloadLowBitmap(element.targetUrl);
						break;
					}
					tryCount--;
				}

				if (bitmap != null && element.imageViewReference!=null) {
					element.bitmap = bitmap;
					ImageDownloader.mImageCache.put(element.targetUrl, bitmap);

					ImageDownloader.mImageCacheIndex.add(element.targetUrl);
					Message msg = element.handler.obtainMessage();

					msg.obj = element;
					msg.arg1 = 2;

					element.handler.sendMessage(msg);
				}
			}
		}

	}
}
