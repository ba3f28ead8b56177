/*
 * Produces bitmap thumbnails for a local video file. getThumbList returns five frames at 1/6
 * through 5/6 of the duration, scaled to width by height. On one named manufacturer's devices and
 * on SDK levels below 10, it returns a single media-store mini thumbnail instead. getPreViewThumb
 * follows the same branches but returns one unscaled frame at 1/6. The media-store path looks up
 * the row id with getVideoMediaStoreID, and each MediaMetadataRetriever is released in a finally
 * block through releaseRetriever.
 */
package com.fentevel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class LocalVideoThumbnailUtil {	
	
	public Context context=null;
	public String filePath="";
	public long duration=0;
	
	public int width=0;
	public int height=0;
	
	public LocalVideoThumbnailUtil(Context context, String _filePath, long _duration){
		this.context = context;
		this.filePath=_filePath;
		// Multiplied by 1000 because getFrameAtTime takes microseconds, so the caller's value is
		// read as milliseconds: 60000 becomes 60,000,000.
		this.duration = (_duration*1000);
	}
	
	
	/**
	 * Only this constructor sets width and height. getThumbList's frame branch needs both
	 * positive, since createScaledBitmap rejects zero sizes and the other constructor leaves them
	 * at 0.
	 */
	public LocalVideoThumbnailUtil(Context context, String _filePath, long _duration, int _width, int _height){
		this.context = context;
		this.filePath=_filePath;
		this.duration = (_duration*1000);
		this.width = _width;
		this.height = _height;
	}
	
	@Override
	protected void finalize() throws Throwable
	{		
	  super.finalize();
	} 

	/**
	 * Matches the DATA column against the exact path and returns the first row's _ID. The file
	 * must already be indexed, because getLong on an empty cursor throws, and the cursor is closed
	 * in finally either way.
	 */
	public Long getVideoMediaStoreID(String filePath){
		Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String projection[]={MediaStore.Video.Media._ID};
		String where = MediaStore.Video.Media.DATA+"=?";
		String []whereArgs={filePath};
		Cursor mediaCursor;
		mediaCursor = context.getContentResolver().query(video, projection, where, whereArgs, null);
		try {
			mediaCursor.moveToFirst();
			return mediaCursor.getLong(0);
		} finally {
			if (mediaCursor != null) mediaCursor.close();
		}
	}
	
	public ArrayList<Bitmap> getThumbList(){	
		
		System.gc();
		
		ArrayList<Bitmap> returnBitmapList = new ArrayList<Bitmap>();
		returnBitmapList.clear();

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		String mfc = android.os.Build.MANUFACTURER;
		String s = android.os.Build.MODEL;
		
		if (mfc.toLowerCase().equalsIgnoreCase("htc")) {
			Long mediaFileID = getVideoMediaStoreID(filePath);
			Bitmap bitmap=null;
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			// inSampleSize from DataManager.ThumbnailSize shrinks the decoded thumbnail by that
			// factor per side.
			options.inSampleSize = DataManager.ThumbnailSize;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, mediaFileID, MediaStore.Video.Thumbnails.MINI_KIND, options);
			returnBitmapList.add(bitmap);
		}else if(sdkVersion>=10){
			// A 60-second video gives duration 60,000,000 µs and frames at 10, 20, 30, 40 and 50
			// seconds. Multiplying before dividing keeps the small fractions from truncating to
			// zero.
			long tempRandomInt1 = (duration)*1/6;
			long tempRandomInt2 = (duration)*2/6;
			long tempRandomInt3 = (duration)*3/6;
			long tempRandomInt4 = (duration)*4/6;
			long tempRandomInt5 = (duration)*5/6;
			
			Bitmap bitmap1=null;
			Bitmap bitmap2=null;
			Bitmap bitmap3=null;
			Bitmap bitmap4=null;
			Bitmap bitmap5=null;
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = 4;
			options.inPurgeable = true;		
			MediaMetadataRetriever retriver = new MediaMetadataRetriever();
			try {
				retriver.setDataSource(filePath);
				bitmap1 = retriver.getFrameAtTime(tempRandomInt1);
				bitmap2 = retriver.getFrameAtTime(tempRandomInt2);
				bitmap3 = retriver.getFrameAtTime(tempRandomInt3);
				bitmap4 = retriver.getFrameAtTime(tempRandomInt4);
				bitmap5 = retriver.getFrameAtTime(tempRandomInt5);
			} finally {
				// The retriever is released even when setDataSource or a frame grab throws, and
				// always before the frames are scaled.
				releaseRetriever(retriver);
			}
			
			bitmap1 = Bitmap.createScaledBitmap(bitmap1, width, height, true); 
			bitmap2 = Bitmap.createScaledBitmap(bitmap2, width, height, true); 
			bitmap3 = Bitmap.createScaledBitmap(bitmap3, width, height, true);
			bitmap4 = Bitmap.createScaledBitmap(bitmap4, width, height, true);
			bitmap5 = Bitmap.createScaledBitmap(bitmap5, width, height, true);
			
			returnBitmapList.add(bitmap1);
			returnBitmapList.add(bitmap2);
			returnBitmapList.add(bitmap3);
			returnBitmapList.add(bitmap4);
			returnBitmapList.add(bitmap5);
			
		} else {
			Long mediaFileID = getVideoMediaStoreID(filePath);
			Bitmap bitmap=null;
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = DataManager.ThumbnailSize;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, mediaFileID, MediaStore.Video.Thumbnails.MINI_KIND, options);
			returnBitmapList.add(bitmap);
		}
		return returnBitmapList;
	}
	
	public Bitmap getPreViewThumb(){	

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		String mfc = android.os.Build.MANUFACTURER;
		
		Bitmap bitmap=null;
		
		if (mfc.toLowerCase().equalsIgnoreCase("htc")) {
			Long mediaFileID = getVideoMediaStoreID(filePath);
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = DataManager.ThumbnailSize;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, mediaFileID, MediaStore.Video.Thumbnails.MINI_KIND, options);
		}else if(sdkVersion>=10){
			// One frame at a sixth of the duration, returned at the retriever's full size.
			long tempRandomInt = (duration)*1/6;
			MediaMetadataRetriever retriver = new MediaMetadataRetriever();
			try {
				retriver.setDataSource(filePath);
				bitmap = retriver.getFrameAtTime(tempRandomInt);
			} finally {
				releaseRetriever(retriver);
			}
		} else {
			Long mediaFileID = getVideoMediaStoreID(filePath);
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = DataManager.ThumbnailSize;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, mediaFileID, MediaStore.Video.Thumbnails.MINI_KIND, options);
		}
		return bitmap;
	}

	private static void releaseRetriever(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
			// nothing more can be freed here
		}
	}

}
