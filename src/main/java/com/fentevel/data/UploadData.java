/*
 * Bundles one UploadContentData with its UploadCCSData and adds a notification id, an availability
 * flag and a CDN handle. Both constructors set the flag to true. The notification id is -1 unless
 * it is passed to the second constructor, and the CDN handle stays -1 until setCdnHandle is
 * called. The two data objects are stored by reference, so changes made to them elsewhere show
 * through this object.
 */
package com.fentevel.data;

public class UploadData {
	private UploadContentData contentData = null;
	private UploadCCSData ccsData = null;
	private int notiID = -1;
	private boolean isAvail = true;
	private int cdnHandleValue = -1;
	
	public UploadData(
			UploadContentData contentData,
			UploadCCSData ccsData)
	{
		this.contentData = contentData;
		this.ccsData = ccsData;
		this.notiID = -1;
		this.isAvail = true;
	}
	
	public UploadData(
			UploadContentData contentData,
			UploadCCSData ccsData,
			int notiID)
	{
		this.contentData = contentData;
		this.ccsData = ccsData;
		this.notiID = notiID;
		this.isAvail = true;
	}
	
	public void setUploadContentData(UploadContentData data)
	{
		this.contentData = data;
	}
	
	public void setUploadCCSData(UploadCCSData data)
	{
		this.ccsData = data;
	}
	
	public void setNotiID(int notiID)
	{
		this.notiID = notiID;
	}
	
	public void setIsAvail(boolean b)
	{
		this.isAvail = b;
	}
	
	public void setCdnHandle(int handle)
	{
		cdnHandleValue = handle;
	}
	
	public UploadContentData getUploadContentData()
	{
		return this.contentData;
	}
	
	public UploadCCSData getUploadCCSData()
	{
		return this.ccsData;
	}
	
	public int getNotiID()
	{
		return this.notiID;
	}
	
	public boolean getIsAvail()
	{
		return this.isAvail;
	}
	
	public int getCdnHandle()
	{
		return this.cdnHandleValue;
	}
}
