/*
 * Holds one selectable thumbnail: an id, a data string and a checked flag, plus optional path,
 * title, width, height and geo fields that start empty or 0. Identity rests on the id alone.
 * equals compares the trimmed ids ignoring case, and hashCode hashes the same trimmed, case-folded
 * id, so objects that are equal land in the same hash bucket.
 */
package com.fentevel.data;

import java.io.Serializable;

public class ThumbImageInfo implements Serializable {
	//썸네일 이미지 경로, 엑박인경우 "" String Empty
	private   String id;
	private   String data;
	private   boolean checkedState;
	
	private   String mPath = "";
	private   String mTitle = "";
	private   long mWidth = 0;
	private   long mHeight = 0;
	private   String mGeo = "";
	
	public ThumbImageInfo()
	{
		
	}
	
	public ThumbImageInfo(String _id, String _data, boolean _ck) 
	{
		// Both strings are trimmed here, so _id and _data must be non-null.
		id = _id.trim();
		data = _data.trim();
		checkedState = _ck;
	}
		
	public String getId() 
	{
		return id;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
	
	public String getData() 
	{
		return data;
	}
	
	public void setData(String data) 
	{
		this.data = data;
	}
	
	public boolean getCheckedState() 
	{
		return checkedState;
	}
	
	public void setCheckedState(boolean checkedState) 
	{
		this.checkedState = checkedState;
	}
	
	public boolean equals(Object o)
	{
		ThumbImageInfo _data = (ThumbImageInfo)o;
		
		return this.id.trim().equalsIgnoreCase(_data.getId().trim());
	}
	
	public int hashCode()
	{
		if (id == null) return 0;
		String _id = id.trim();
		int h = 0;
		for (int i = 0; i < _id.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(_id.charAt(i)));
		return h;
	}
	
	public String getPath()
	{
		return this.mPath;
	}
	
	public void setPath(String _path)
	{
		mPath = _path;
	}
	
	public String getTitle()
	{
		return this.mTitle;
	}
	
	public void setTitle(String _title)
	{
		mTitle = _title;
	}
	
	public long getWidth()
	{
		return this.mWidth;
	}
	
	public void setWidth(long _width)
	{
		mWidth = _width;
	}
	
	public long getHeight()
	{
		return this.mHeight;
	}
	
	public void setHeight(long _height)
	{
		mHeight = _height;
	}
	
	public String getGeo()
	{
		return this.mGeo;
	}
	
	public void setGeo(String _geo)
	{
		mGeo = _geo;
	}
}
