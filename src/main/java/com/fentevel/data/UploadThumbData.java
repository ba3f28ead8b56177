/*
 * Holds one thumbnail bitmap with its id, pixel size and file path. The full constructor sets
 * every field, and afterwards only the id can change, through setID.
 */
package com.fentevel.data;

import android.graphics.Bitmap;

public class UploadThumbData {
    private Bitmap mBitmap=null;
	private String mId="";
	private int mWidth=0;
	private int mHeight=0;
	private String mThumbFilePath="";

	/**
	 * The empty form leaves a null bitmap, empty strings and zero sizes.
	 */
	public UploadThumbData(){
		
	}
	
	public UploadThumbData(Bitmap bitmap, String id, int _w, int _h, String filePath){
		mBitmap = bitmap;
		mId = id;
		mWidth = _w;
		mHeight = _h;
		mThumbFilePath = filePath;
	}
	public Bitmap getBitmap(){
		return mBitmap;
	}
	public String getID(){
		return mId;
	}
	public int getWidth(){
		return mWidth;
	}
	public int getHeight(){
		return mHeight;
	}
	public String getThumbFilePath(){
		return mThumbFilePath;
	}
	public void setID(String thumbId){
		mId = thumbId;
	}
}
