/*
 * Holds one media file record: its display name and local path, server identifiers, downloaded and
 * total size strings, status, dates, view mode, playback position, subtitle data and media type.
 * The constructors clean the name and path and copy in the remaining values. The short constructor
 * builds a record that is already complete. The two long constructors restore a record field by
 * field, and the 18-argument one delegates to the 19-argument one with type "mp4". The accessors
 * read and replace single fields, and getFileType turns the type string into a ContentData content
 * constant.
 */
package com.fentevel.data;

import android.graphics.Bitmap;

import com.fentevel.GlobalSetting;

public class DownloadFileInfo implements GlobalSetting
{
	public int id = 0;
	public String fileName = "";
	public String fileSDLink = "";
	private String shootingId = "";
	private String shootId = "";
	private String fileUID = "";
	private String fileThumb = "";
	private String stgFileID = "";
	/**
	 * Retry bookkeeping: no constructor sets try_count (starts at 0) or try_down (starts true), so
	 * only setTryCount and setTryDown change them.
	 */
	private int try_count = 0;
	private boolean try_down = true;
	private String fileDownSize = "";
	private String fileTotalSize = "";
	private String status = "";
	private String startDate = "";
	private String downDate = "";
	private int viewMode = 0;
	public int fileCurrentPostionMSec = 0;
	
	String subLink = "";
	private String subtitleLanguage = "";
	private String fileCvtInfo = "";
	
	/**
	 * Unlike the other string fields, fileLink starts as null, and no constructor assigns it, so
	 * getFileLink returns null until setFileLink is called.
	 */
	private String fileLink = null;
	private String fileType = "mp4";
	
	/**
	 * The thumbnail bitmap is held only in memory; no constructor sets it.
	 */
	private Bitmap musicThumbBmp = null;
	
	public boolean to_try = false;

	private String hasSub = "";
	public DownloadFileInfo()
	{
	
	}
	
	// 초기 다운로드 파일 정보설정.(다운로드 파일)
	public DownloadFileInfo(int _id, String _fName, String _fLink, String _stotalSize, int _viewMode, int _filePos, String _subLink)
	{
		
		id = _id;
		// Each '%' and apostrophe becomes its full-width form, each '#' becomes '_', and the
		// result is trimmed; for example "a%b'c#d " becomes "a％b＇c_d". A null name throws
		// NullPointerException here, and setFileName and setFileSDLink store their argument
		// without this cleaning.
		fileName = _fName.replaceAll("%", "％").replaceAll("'", "＇").replaceAll("#", "_").trim();
		fileSDLink = _fLink.replaceAll("%", "％").replaceAll("'", "＇").replaceAll("#", "_").trim();
		fileTotalSize = _stotalSize;
		// Downloaded size is set equal to total size because this constructor marks the record
		// "completed" on the next line.
		fileDownSize = _stotalSize;
		status = "completed";
		viewMode=_viewMode;
		fileCurrentPostionMSec = _filePos;
		subLink = _subLink;
	}
	
	public DownloadFileInfo(int _id, String _fName, String _fLink, String _shootingId, String _shootId, String _fUID, String _fileThumb, String _stgFileID, String _fDownSize, String _fTotalSize, String _status, String _date1, String _date2, int _view, int _filePos, String _subLink, String subtitleLanguage, String _fileCvtInfo,  String _type) 
	{
		id = _id;
		fileName = _fName.replaceAll("%", "％").replaceAll("'", "＇").replaceAll("#", "_").trim();
		fileSDLink = _fLink.replaceAll("%", "％").replaceAll("'", "＇").replaceAll("#", "_").trim();
		shootingId = _shootingId;
		shootId = _shootId;
		fileUID = _fUID;
		fileThumb = _fileThumb;
		// The storage file id is trimmed before storing, so a null value throws
		// NullPointerException.
		stgFileID = _stgFileID.trim();
		fileDownSize = _fDownSize;
		fileTotalSize = _fTotalSize;
		status = _status; 
		startDate = _date1;
		downDate = _date2;
		viewMode=_view;
		fileCurrentPostionMSec = _filePos;
		subLink = _subLink;
		this.subtitleLanguage = subtitleLanguage;
		fileCvtInfo = _fileCvtInfo;
		fileType = _type;
	}
	
	public DownloadFileInfo(int _id, String _fName, String _fLink, String _shootingId, String _shootId, String _fUID, String _fileThumb, String _stgFileID, String _fDownSize, String _fTotalSize, String _status, String _date1, String _date2, int _view, int _filePos, String _subLink, String subtitleLanguage, String _fileCvtInfo) 
	{
		// Passes "mp4", the same value the fileType field starts with, so records built here
		// report CONTENT_TYPE_VOD.
		this(_id, _fName, _fLink, _shootingId, _shootId, _fUID, _fileThumb, _stgFileID, _fDownSize, _fTotalSize, _status, _date1, _date2, _view, _filePos, _subLink, subtitleLanguage, _fileCvtInfo, "mp4");
	}
	
	public int get_Id()
	{
		return id;
	}

	public void setId(int _id)
	{
		this.id =  _id;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileSDLink()
	{
		return fileSDLink;
	}

	public void setFileSDLink(String fileSDLink)
	{
		this.fileSDLink = fileSDLink;
	}

	public String getFileThumb()
	{
		return fileThumb;
	}

	public void setFileThumb(String fileThumb)
	{
		this.fileThumb = fileThumb;
	}
	
	
	public String getFileDownSize()
	{
		return fileDownSize;
	}

	public void setFileDownSize(String _fileDownSize)
	{
		this.fileDownSize = _fileDownSize;
	}

	public String getFileTotalSize()
	{
		return fileTotalSize;
	}

	public void setFileTotalSize(String _fTotalSize)
	{
		this.fileTotalSize = _fTotalSize;
	}
	
	public String getStatus()
	{
		return status;
	}

	public void setStatus(String _status)
	{
		this.status = _status;
	}
	
	public int getViewMode(){
		return viewMode;
	}
	
	public void setViewMode(int _mode){
		viewMode = _mode;
	}
	
	public int getFileCurrentPostionMSec(){
		return fileCurrentPostionMSec;
	}
	
	/**
	 * The argument is stored unchanged in fileCurrentPostionMSec; no unit conversion is done.
	 */
	public void setFileCurrentPostionMSec(int second){
		fileCurrentPostionMSec = second;
	}

	public String getShootingId()
	{
		return shootingId;
	}

	public void setShootingId(String _shootingId)
	{
		this.shootingId = _shootingId;
	}

	public String getShootId()
	{
		return shootId;
	}

	public void setShootId(String shootId)
	{
		this.shootId = shootId;
	}

	public String getFileUID()
	{
		return fileUID;
	}

	public void setFileUID(String fileUID)
	{
		this.fileUID = fileUID;
	}

	public String getStgFileID()
	{
		return stgFileID;
	}

	public void setStgFileID(String stgFileID)
	{
		this.stgFileID = stgFileID;
	}

	public boolean getTryDown()
	{
		return try_down;
	}
	
	public void setTryDown(boolean _down){
		try_down= _down;
	}
	
	public int getTryCnount(){
		return try_count;
	}
	
	public void setTryCount(int _cnt){
		try_count = _cnt;
	}
	
	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
	
	public String getDownDate()
	{
		return downDate;
	}

	public void setDownDate(String downDate)
	{
		this.downDate = downDate;
	}
	
	public String getSubtitleLanguage(){
		return subtitleLanguage;
	}
	
	public void setSubtitleLanguage(String subtitleLanguage)
	{
		this.subtitleLanguage = subtitleLanguage;
	}
	
	public String getSubtitleLink(){
		return subLink;
	}
	
	public void setSubtitleLink(String _path)
	{
		subLink = _path;
	}
	
	public String getFileCvtInfo(){
		return fileCvtInfo;
	}
	
	public void setFileCvtInfo(String _cvtInfo){
		fileCvtInfo = _cvtInfo;
	}
	
	public String getFileLink(){
		return fileLink;
	}
	
	public void setFileLink(String _link){
		fileLink = _link;
	}
	
	public void setHasSub(String _sub){
		hasSub =_sub;
	}
	
	public String getHasSub(){
		return hasSub;
	}
	
	public String getFileTypeStr(){
		return fileType;
	}
	
	public int getFileType(){
		// Only "mp3" (in any letter case) maps to CONTENT_TYPE_MUSIC. Any other value, including
		// null, maps to CONTENT_TYPE_VOD, because equalsIgnoreCase is called on the literal and so
		// a null type does not throw.
		return "mp3".equalsIgnoreCase(fileType)? ContentData.CONTENT_TYPE_MUSIC  : ContentData.CONTENT_TYPE_VOD;
	}
	
	public void setMusicBitmap(Bitmap _bmp){
		musicThumbBmp = _bmp;
	}
	
	public Bitmap getMusicBitmap(){
		return musicThumbBmp;
	}
}
