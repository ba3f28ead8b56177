/*
 * Carries one image request through the queue and the handler messages. It holds the target key,
 * the view, the context and handler to reply on, the fetch kind in type, and the bitmap once
 * loaded. Both constructors set the same fields, and the four-argument one fixes type at 0.
 */
package com.fentevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class DownloadQueueElement {
	public String targetUrl;
	public ImageView imageView;
	public WeakReference<ImageView> imageViewReference;
	public Context context;
	public Handler handler;
	/**
	 * Chooses the fetch in ImageDownloaderTask: 0 downloadBitmap, 1 downloadFileBitmap, 2
	 * downloadLowBitmap.
	 */
	public int type;
	public Bitmap bitmap;
	public int sample = 1;

	public DownloadQueueElement(String _targetUrl, ImageView _imageView,Context context,Handler handler) {
		this.targetUrl = _targetUrl;
		this.imageView = _imageView;
		this.imageViewReference = new WeakReference<ImageView>(_imageView);
		this.context = context;
		this.handler = handler;
		this.type = 0;
	}

	public DownloadQueueElement(String _targetUrl, ImageView _imageView,Context context,Handler handler,int _type) {
		this.targetUrl = _targetUrl;
		this.imageView = _imageView;
		this.imageViewReference = new WeakReference<ImageView>(_imageView);
		this.context = context;
		this.handler = handler;
		this.type = _type;
	}
}
