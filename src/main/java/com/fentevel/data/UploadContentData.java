/*
 * Holds the mutable state of one content upload. This covers the source file and its media
 * details, an optional subtitle, a list of UploadThumbData, the post text and sharing options, and
 * progress counters and status values that are changed through setters. mFileUploadStatus starts
 * at Ready (30), and the status constants run up to Failed (40). mErrorCode starts at
 * ERR_UPLOAD_OK (0), and the failure constants are negative. Each constructor creates its own
 * thumbnail list, and clear() returns most fields to their defaults so the object can be reused.
 */
package com.fentevel.data;

import java.util.ArrayList;

public class UploadContentData {
	/**
	 * Success is 0 and every failure constant is negative, so any value below zero means a
	 * failure. ERR_UPLOAD_ETC (-99) sits apart from the -1 to -11 run.
	 */
	public static final int ERR_UPLOAD_OK = 0;
	public static final int ERR_UPLOAD_GET_CONTENT_FILE_ID = -1;
	public static final int ERR_UPLOAD_GET_CONTENT_SUBTITLE_ID = -2;
	public static final int ERR_UPLOAD_CCS_SEARCH = -3;
	public static final int ERR_UPLOAD_SAVE_THUMB_FILE = -4;
	public static final int ERR_UPLOAD_SAVE_THUMB_RENAME = -5;
	public static final int ERR_UPLOAD_WEBSERVICE_REGIST_THUMB = -6;
	public static final int ERR_UPLOAD_WEBSERVICE_REGIST_SUBTITLE = -7;
	public static final int ERR_UPLOAD_WEBSERVICE_PUSH_POLICY = -8;
	public static final int ERR_UPLOAD_CDN_PUSH = -9;
	public static final int ERR_UPLOAD_WEBSERVICE_SHOOT = -10;
	public static final int ERR_UPLOAD_WEBSERVICE_NOTIFYCACHESTAUTS = -11;
	public static final int ERR_UPLOAD_ETC = -99;
	
	/**
	 * The status values 30 to 40 do not overlap the error codes, so the two kinds of value can be
	 * told apart by range.
	 */
	public static final int Ready = 30;
	public static final int Analizing = 31;
	public static final int FileHandling = 32;
	public static final int ThumbExtracting = 33;
	public static final int ThumbRegistering = 34;
	public static final int UploadReady = 35;
	public static final int FakeUploading = 36;
	public static final int Uploding = 37;
	public static final int Registering = 38;
	public static final int Success = 39;
	public static final int Failed = 40;
	
	private String mUuid = "";
	private int mFileUploadStatus = Ready;
	private int mErrorCode = ERR_UPLOAD_OK;
	private String mFileID = "";
	private String mFileName = "";
	private String mFilePath = "";
	private String mFileMediaType = "";
	private long mFileTotalSize = 0;
	private long mFileUploadSize = 0;
	private int mFileWidth = 0;
	private int mFileHeight = 0;
	private long mFileDuration = 0;
	private long mFileBitrate = 0;
	
	private String mSubtitleID = "";
	private String mSubtitleName = "";
	private String mSubtitlePath = "";

	/**
	 * Starts null, but each constructor replaces it with a new list.
	 * clearUploadThumbDataArrayList, removeUploadThumbDataArrayList and
	 * getUploadThumbDataArrayListCount rely on this, since they do not check for null.
	 */
	private ArrayList<UploadThumbData> mUploadThumbDataArrayList = null;
	
	private String mSubject = "";
	private String mMemo = "";
	private String mAccessToken = "";
	private int mOpnSect = 0;
	/**
	 * Defaults to 1, both here and in clear(), while the other counters reset to 0.
	 */
	private int mCanNTPlay = 1;
	private String mWhere = "";
	private String mShareFriends = "";
	private int mPercentage = 0;
	private int mThumbExtractStatus = 0;
	private int mThumbRegistStatus = 0;
	private int mAnalPercentage = 0;
	
	private String mShootingId = "";
	private String mShootUid = "";
	/**
	 * Defaults to 1. Like mShootingId and mShootUid, it is not reset by clear() or set by any
	 * constructor, so only setShootKind changes it.
	 */
	private int mShootKind = 1;
	
	/**
	 * No constructor and not clear() touches these two flags. They keep their value across reuse
	 * until they are set again.
	 */
	private boolean mSetRegFile = false;
	private boolean mSetRegThumb = false;
	
	/**
	 * The music metadata is set only by the constructor that takes artist, album, song title and
	 * lyric, and clear() leaves it unchanged.
	 */
	private String mArtist = "";
	private String mAlbum = "";
	private String mSTitle = "";
	private String mLyric = "";
	
	/**
	 * Repeats the field defaults and also allocates the empty thumbnail list.
	 */
	public UploadContentData() {
		mUuid = "";
		mFileUploadStatus = Ready;
		mErrorCode = ERR_UPLOAD_OK;
		mFileID = "";
		mFileName = "";
		mFilePath = "";
		mFileMediaType = "";
		mFileTotalSize = 0;
		mFileUploadSize = 0;
		mFileWidth = 0;
		mFileHeight = 0;
		mFileDuration = 0;
		mFileBitrate = 0;
		
		mSubtitleID = "";
		mSubtitleName = "";
		mSubtitlePath = "";
		
		mUploadThumbDataArrayList = new ArrayList<UploadThumbData>();
		
		mSubject = "";
		mMemo = "";
		mAccessToken = "";
		mOpnSect = 0;
		mCanNTPlay = 1;
		mWhere = "";
		mShareFriends = "";
		mPercentage = 0;
		mThumbExtractStatus = 0;
		mThumbRegistStatus = 0;
		mAnalPercentage = 0;
	}
	
	/**
	 * Takes every file, subtitle and post field. The four progress counters start at 0 whatever
	 * status is passed in, and the music fields keep their empty defaults.
	 */
	public UploadContentData(
			String uuid, 
			int fileUploadStatus,
			int errorCode,
			String fileID,
			String fileName,
			String filePath,
			String fileMediaType,
			long fileTotalSize,
			long fileUploadSize,
			int fileWidth,
			int fileHeight,
			long fileDuration,
			long fileBitrate,
			
			String subtitleID,
			String subtitleName,
			String subtitlePath,

			ArrayList<UploadThumbData> uploadThumbDataArrayList,
			
			String subject,
			String memo,
			String accessToken,
			int opnSect,
			int canNTPlay,
			String where,
			String shareFriends) {
		mUuid = uuid;
		mFileUploadStatus = fileUploadStatus;
		mErrorCode = errorCode;
		mFileID = fileID;
		mFileName = fileName;
		mFilePath = filePath;
		mFileMediaType = fileMediaType;
		mFileTotalSize = fileTotalSize;
		mFileUploadSize = fileUploadSize;
		mFileWidth = fileWidth;
		mFileHeight = fileHeight;
		mFileDuration = fileDuration;
		mFileBitrate = fileBitrate;
		
		mSubtitleID = subtitleID;
		mSubtitleName = subtitleName;
		mSubtitlePath = subtitlePath;

		
		// Copies the caller's elements into a new list, so later adds or removes on the caller's
		// list do not reach this object, though the elements themselves are shared. A null list
		// makes addAll throw NullPointerException.
		mUploadThumbDataArrayList = new ArrayList<UploadThumbData>();
		mUploadThumbDataArrayList.addAll(uploadThumbDataArrayList);
		
		mSubject = subject;
		mMemo = memo;
		mAccessToken = accessToken;
		mOpnSect = opnSect;
		mCanNTPlay = canNTPlay;
		mWhere = where;
		mShareFriends = shareFriends;
		mPercentage = 0;
		mThumbExtractStatus = 0;
		mThumbRegistStatus = 0;
		mAnalPercentage = 0;
	}
	

	/**
	 * Works like the constructor above but has no width or height parameters, so those stay 0, and
	 * it adds artist, album, song title and lyric.
	 */
	public UploadContentData(
			String uuid, 
			int fileUploadStatus,
			int errorCode,
			String fileID,
			String fileName,
			String filePath,
			String fileMediaType,
			long fileTotalSize,
			long fileUploadSize,
			long fileDuration,
			long fileBitrate,
			
			String subtitleID,
			String subtitleName,
			String subtitlePath,
			
			String _artist,
			String _album,
			String _songTitle,
			String _lyric,

			ArrayList<UploadThumbData> uploadThumbDataArrayList,
			
			String subject,
			String memo,
			String accessToken,
			int opnSect,
			int canNTPlay,
			String where,
			String shareFriends) {
		mUuid = uuid;
		mFileUploadStatus = fileUploadStatus;
		mErrorCode = errorCode;
		mFileID = fileID;
		mFileName = fileName;
		mFilePath = filePath;
		mFileMediaType = fileMediaType;
		mFileTotalSize = fileTotalSize;
		mFileUploadSize = fileUploadSize;
		mFileDuration = fileDuration;
		mFileBitrate = fileBitrate;
		
		mSubtitleID = subtitleID;
		mSubtitleName = subtitleName;
		mSubtitlePath = subtitlePath;

		
		mUploadThumbDataArrayList = new ArrayList<UploadThumbData>();
		mUploadThumbDataArrayList.addAll(uploadThumbDataArrayList);
		
		mSubject = subject;
		mMemo = memo;
		mAccessToken = accessToken;
		mOpnSect = opnSect;
		mCanNTPlay = canNTPlay;
		mWhere = where;
		mShareFriends = shareFriends;
		mPercentage = 0;
		mThumbExtractStatus = 0;
		mThumbRegistStatus = 0;
		mAnalPercentage = 0;
		
		mArtist = _artist;
		mAlbum = _album;
		mSTitle = _songTitle;
		mLyric = _lyric;
	}
	
	/**
	 * Resets the file, subtitle, post and progress fields to the no-arg defaults. It empties the
	 * thumbnail list in place, so a list reference taken earlier from getUploadThumbDataArrayList
	 * also becomes empty. The shooting id, uid and kind, the two registration flags and the music
	 * fields are left unchanged.
	 */
	public void clear() {
		mUuid = "";
		mFileUploadStatus = Ready;
		mErrorCode = ERR_UPLOAD_OK;
		mFileID = "";
		mFileName = "";
		mFilePath = "";
		mFileMediaType = "";
		mFileTotalSize = 0;
		mFileUploadSize = 0;
		mFileWidth = 0;
		mFileHeight = 0;
		mFileDuration = 0;
		mFileBitrate = 0;
		
		mSubtitleID = "";
		mSubtitleName = "";
		mSubtitlePath = "";
		
		clearUploadThumbDataArrayList();
		
		mSubject = "";
		mMemo = "";
		mAccessToken = "";
		mOpnSect = 0;
		mCanNTPlay = 1;
		mWhere = "";
		mShareFriends = "";
		mPercentage = 0;
		mThumbExtractStatus = 0;
		mThumbRegistStatus = 0;
		mAnalPercentage = 0;
	}
	
	public void setUuID(String uuid) {
		mUuid = uuid;
	}
	
	public void setFileUploadStatus(int fileUploadStatus) {
		mFileUploadStatus = fileUploadStatus;
	}
	
	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
	
	public void setFileID(String fileID) {
		mFileID = fileID;
	}
	
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
	
	public void setFileMediaType(String fileMediaType) {
		mFileMediaType = fileMediaType;
	}
	
	public void setFileTotalSize(long fileTotalSize) {
		mFileTotalSize = fileTotalSize;
	}
	
	public void setFileUploadSize(long fileUploadSize) {
		mFileUploadSize = fileUploadSize;
	}
	
	public void setFileWidth(int fileWidth) {
		mFileWidth = fileWidth;
	}
	
	public void setFileHeight(int fileHeight) {
		mFileHeight = fileHeight;
	}
	
	public void setFileDuration(long fileDuration) {
		mFileDuration = fileDuration;
	}
	
	public void setFileBitrate(long fileBitrate) {
		mFileBitrate = fileBitrate;
	}
	
	public void setSubtitleID(String subtitleID) {
		mSubtitleID = subtitleID;
	}
	
	public void setSubtitleName(String subtitleName) {
		mSubtitleName = subtitleName;
	}
	
	public void setSubtitlePath(String subtitlePath) {
		mSubtitlePath = subtitlePath;
	}
	
	/**
	 * Appends to the current list instead of replacing it. Example: a list of 2 followed by a call
	 * with 3 elements holds 5. Call clearUploadThumbDataArrayList first to get a true replacement.
	 * A null argument makes addAll throw.
	 */
	public void setUploadThumbDataArrayList(ArrayList<UploadThumbData> arrayList) {
		if(mUploadThumbDataArrayList == null)
			mUploadThumbDataArrayList = new ArrayList<UploadThumbData>();
		mUploadThumbDataArrayList.addAll(arrayList);
	}
	
	public void addUploadThumbDataArrayList(UploadThumbData element) {
		if(mUploadThumbDataArrayList == null)
			mUploadThumbDataArrayList = new ArrayList<UploadThumbData>();
		mUploadThumbDataArrayList.add(element);
	}
	
	public void clearUploadThumbDataArrayList() {
		mUploadThumbDataArrayList.clear();
	}
	
	public void removeUploadThumbDataArrayList(UploadThumbData element) {
		// Removes only the first element equal to the argument, as ArrayList.remove(Object) does,
		// so the match depends on UploadThumbData's equals.
		mUploadThumbDataArrayList.remove(element);
	}
	
	public void setSubject(String subject) {
		mSubject = subject;
	}
	
	public void setMemo(String memo) {
		mMemo = memo;
	}
	
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
	
	public void setOpnSect(int opnSect) {
		mOpnSect = opnSect;
	}
	
	public void setCanNTPlay(int canNTPlay) {
		mCanNTPlay = canNTPlay;
	}
	
	public void setWhere(String where) {
		mWhere = where;
	}
	
	public void setShareFriends(String shareFriends) {
		mShareFriends = shareFriends;
	}
	
	public void setPercentage(int percentage) {
		mPercentage = percentage;
	}
	
	public void setThumbExtractStatus(int thumbExtractStatus) {
		mThumbExtractStatus = thumbExtractStatus;
	}
	
	public void setThumbRegistStatus(int thumbRegistStatus) {
		mThumbRegistStatus = thumbRegistStatus;
	}
	
	public void setAnalPercentage(int percentage) {
		mAnalPercentage = percentage;
	}
	
	
	public String getUuID() {
		return mUuid;
	}
	
	public int getFileUploadStatus() {
		return mFileUploadStatus;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public String getFileID() {
		return mFileID;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public String getFilePath() {
		return mFilePath;
	}
	
	public String getFileMediaType() {
		return mFileMediaType;
	}
	
	public long getFileTotalSize() {
		return mFileTotalSize;
	}
	
	public long getFileUploadSize() {
		return mFileUploadSize;
	}
	
	public int getFileWidth() {
		return mFileWidth;
	}
	
	public int getFileHeight() {
		return mFileHeight;
	}
	
	public long getFileDuration() {
		return mFileDuration;
	}
	
	public long getFileBitrate() {
		return mFileBitrate;
	}
	
	public String getSubtitleID() {
		return mSubtitleID;
	}
	
	public String getSubtitleName() {
		return mSubtitleName;
	}
	
	public String getSubtitlePath() {
		return mSubtitlePath;
	}
	
	public ArrayList<UploadThumbData> getUploadThumbDataArrayList() {
		// Returns the internal list itself, so any change the caller makes to it changes this
		// object's thumbnails.
		return mUploadThumbDataArrayList;
	}
	
	public int getUploadThumbDataArrayListCount() {
		return mUploadThumbDataArrayList.size();
	}
	
	public String getSubject() {
		return mSubject;
	}
	
	public String getMemo() {
		return mMemo;
	}
	
	public String getAccessToken() {
		return mAccessToken;
	}
	
	public int getOpnSect() {
		return mOpnSect;
	}
	
	public int getCanNTPlay() {
		return mCanNTPlay;
	}
	
	public String getWhere() {
		return mWhere;
	}
	
	public String getShareFriends() {
		return mShareFriends;
	}
	
	public int getPercentage() {
		return mPercentage;
	}
	
	public int getThumbExtractStatus() {
		return mThumbExtractStatus;
	}
	
	public int getThumbRegistStatus() {
		return mThumbRegistStatus;
	}
	
	public int getAnalPercentage() {
		return mAnalPercentage;
	}
	
	public String getShootingId() {
		return mShootingId;
	}
	
	public void setShootingId(String _shootingId) {
		mShootingId = _shootingId;
	}
	
	public String getShootUid() {
		return mShootUid;
	}
	
	public void setShootUid(String _shootUid) {
		mShootUid = _shootUid;
	}
	
	public int getShootKind() {
		return mShootKind;
	}
	
	public void setShootKind(int _type) {
		mShootKind = _type;
	}
	
	public String getArtist() {
		return mArtist;
	}
	
	public String getAlbum() {
		return mAlbum;
	}
	
	public String getSongTitle() {
		return mSTitle;
	}
	
	public String getSongLyric() {
		return mLyric;
	}
	
	/**
	 * Returns mSetRegFile, which stays false until setDoRegFile is called.
	 */
	public boolean doRegFile() {
		return mSetRegFile;
	}
	
	public void setDoRegFile(boolean _type) {
		mSetRegFile = _type;
	}
	
	public boolean doRegThumb() {
		return mSetRegThumb;
	}
	
	public void setDoRegThumb(boolean _type) {
		mSetRegThumb = _type;
	}
	
}
