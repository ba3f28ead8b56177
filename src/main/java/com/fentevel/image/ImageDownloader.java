/*
 * Turns an image key either into an immediate cache hit or into a queued download, and shares a
 * static bitmap cache with the worker threads. Each call builds a DownloadQueueElement. A hit in
 * mImageCache is posted to the caller's Handler at once with arg1 1. Otherwise the cache is
 * trimmed, the view gets a transparent DownloadedDrawable tagged with the key, and the element is
 * queued for ImageDownloaderTask, which posts arg1 2 when done. mImageCacheIndex keeps keys in
 * insertion order so trimming drops the oldest first; both collections are written here and by the
 * workers.
 */
package com.fentevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloader {
	/**
	 * Entry count the trim keeps; download_low uses the literal 10.
	 */
	public static final int IMGAE_CACHE_LIMIT_SIZE = 10;

	public static HashMap< String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	/**
	 * Keys in the order the workers cached them; index 0 is the oldest and is removed first.
	 */
	public static ArrayList<String> mImageCacheIndex = new ArrayList<String>();

	/**
	 * Posts a fresh element to the handler with arg1 0 and no bitmap.
	 */
	public static void delete(String _thumbID1, ImageView imageView,Context context,Handler handler){
		DownloadQueueElement element = new DownloadQueueElement(_thumbID1, imageView,context,handler);

		if(element.bitmap != null){
			element.bitmap.recycle();
			element.bitmap = null;
		}
		Message m = handler.obtainMessage();
		m.obj = element;
		handler.sendMessage(m);
	}

	public static void download(String _thumbID1, ImageView imageView,Context context,Handler handler) {
		DownloadQueueElement element = new DownloadQueueElement(_thumbID1, imageView,context,handler);

		Bitmap cachedImage = mImageCache.get(element.targetUrl);

		if (cachedImage != null) {
			element.bitmap = cachedImage;
			
			Message msg = handler.obtainMessage();
			
			msg.obj = element;
			msg.arg1 = 1;
			
			handler.sendMessage(msg);
		} else if (cancelPotentialDownload(element)) {
			try {
				// Either branch drops the oldest surplus. With 13 cached, itemsCount is 3 and the
				// entry at index 0 is removed three times, shifting the list down each time.
				if ((Debug.getNativeHeapSize() - Debug.getNativeHeapFreeSize()) >= (Debug.getNativeHeapSize() * 70 / 100)) {
					if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
						int itemsCount=mImageCache.size() - IMGAE_CACHE_LIMIT_SIZE;
						
						// evict the oldest entries
						for(int i=0; i<itemsCount; i++) {
							Bitmap bitmap = mImageCache.get(mImageCacheIndex.get(0));
							mImageCache.remove(mImageCacheIndex.get(0));
							mImageCacheIndex.remove(0);
						}
					}
				} else {
					if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
						int itemsCount=mImageCache.size() - IMGAE_CACHE_LIMIT_SIZE;
						
						for(int i=0; i<itemsCount; i++) {
							mImageCache.remove(mImageCacheIndex.get(0));
							mImageCacheIndex.remove(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The placeholder lets cancelPotentialDownload see later which key this view is
			// waiting for.
			if (imageView != null) {
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(
						element);
				imageView.setImageDrawable(downloadedDrawable);
			}
			
			ImageDownloadManager.getInstance().enqueue(element);
		}
	}
	
	/**
	 * Variant without a view. It posts arg1 0 first, then arg1 1 on a cache hit; on a miss it
	 * queues the element and returns a non-empty string. A blank or whitespace-only key returns
	 * the empty string with no message, and a null key throws on trim().
	 */
	public static String download(String _thumbID1,Context context,Handler handler,boolean _file) {
		String rtnStr="";
		if(!"".equalsIgnoreCase(_thumbID1.trim())) {
			DownloadQueueElement element = new DownloadQueueElement(_thumbID1, null, context, handler,_file?1:0);

			Message m = handler.obtainMessage();

			m.obj = element;
			m.arg1 = 0;

			handler.sendMessage(m);

			Bitmap cachedImage = mImageCache.get(element.targetUrl);

			if (cachedImage != null) {
				element.bitmap = cachedImage;
				Message msg = handler.obtainMessage();

				msg.obj = element;
				msg.arg1 = 1;

				handler.sendMessage(msg);
			} else if (element.type == 1 || cancelPotentialDownload(element)) {
				try {
					Runtime runtime = Runtime.getRuntime();
					// This variant compares the Java heap with 70% of its maximum, not the native
					// heap.
					if ((runtime.totalMemory() - runtime.freeMemory()) >= (runtime.maxMemory() * 70 / 100)) {
						if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
							int itemsCount=mImageCache.size() - IMGAE_CACHE_LIMIT_SIZE;
							
							for(int i=0; i<itemsCount; i++) {
								mImageCache.remove(mImageCacheIndex.get(0));
								mImageCacheIndex.remove(0);
							}
						}
					} else {
						if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
							int itemsCount=mImageCache.size() - IMGAE_CACHE_LIMIT_SIZE;
							
							for(int i=0; i<itemsCount; i++) {
								mImageCache.remove(mImageCacheIndex.get(0));
								mImageCacheIndex.remove(0);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				rtnStr="asdf";
				ImageDownloadManager.getInstance().enqueue(element);
			}
		}
		
		return rtnStr;
	}
	
	public static void download_low(String _thumbID1,ImageView imageView,Context context,Handler handler) {
		// The suffix gives type 2 results their own cache key, apart from a plain download of the
		// same key.
		String tmpStr = _thumbID1+"_padlist";
		DownloadQueueElement element  = new DownloadQueueElement(tmpStr, imageView,context,handler,2);
		
		Bitmap cachedImage = mImageCache.get( element.targetUrl);

		if (cachedImage != null) {
			element.bitmap = cachedImage;
			Message msg = handler.obtainMessage();

			msg.obj = element;
			msg.arg1 = 1;

			handler.sendMessage(msg);
		} else if (cancelPotentialDownload(element)) {
			try {
				if (  (Debug.getNativeHeapSize() - Debug.getNativeHeapFreeSize()) >= ( Debug.getNativeHeapSize() * 70 / 100)) {
					if (  mImageCache.size() > 10) {
						int itemsCount= mImageCache.size() - 10;
						for(int i=0; i<itemsCount; i++) {
							Bitmap bitmap =  mImageCache.get(mImageCacheIndex.get(0));
							mImageCache.remove(mImageCacheIndex.get(0));
							mImageCacheIndex.remove(0);
						}
					}
				} else {
					if (mImageCache.size() > 10) {
						int itemsCount= mImageCache.size() - 10;
						for(int i=0; i<itemsCount; i++) {
							mImageCache.remove(mImageCacheIndex.get(0));
							mImageCacheIndex.remove(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (imageView != null) {
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable( element);
				imageView.setImageDrawable(downloadedDrawable);
			}
			ImageDownloadManager.getInstance().enqueue(element);
		}
	}
	
	/**
	 * Returns false only when the view's drawable is a DownloadedDrawable whose view is still
	 * reachable and whose key equals this element's key. Every other case, including no
	 * placeholder, yields true.
	 */
	private static boolean cancelPotentialDownload(DownloadQueueElement element) {
		boolean rtnFlag = true;
		
		if( getBitmapDownloaderTask(element) != null ) {
			Drawable drawable = element.imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				Object pendingUrl = ((DownloadedDrawable) drawable).targetUrl;
				rtnFlag = !(pendingUrl == null ? element.targetUrl == null : pendingUrl.equals(element.targetUrl));
			}
		}
		
		return rtnFlag;
	}

	
	/**
	 * Returns the ImageView held weakly by the view's placeholder. It returns null when there is
	 * no element, no placeholder or a cleared reference, or when reading the drawable throws, as
	 * with a null imageView.
	 */
	private static ImageView getBitmapDownloaderTask(DownloadQueueElement element ) {
		if (element != null) {
			try {
				Drawable drawable = element.imageView.getDrawable();
				if (drawable instanceof DownloadedDrawable) {
					DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
					return downloadedDrawable.getImageTask();
				}	
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Transparent placeholder that records which key a view is waiting for, holding the view only
	 * weakly.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<ImageView> imageViewReference;
		private final Object targetUrl;

		public DownloadedDrawable(DownloadQueueElement element) {
			super(Color.TRANSPARENT);
			imageViewReference = new WeakReference<ImageView>(element.imageView);
			targetUrl = element.targetUrl;
		}

		public ImageView getImageTask() {
			return  imageViewReference.get();
		}
	}
}
