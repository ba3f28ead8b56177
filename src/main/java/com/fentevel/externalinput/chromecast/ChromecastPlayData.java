/*
 * Holds one play-list entry for casting. It carries string ids for the shot, file, storage,
 * subtitle and thumbnail, plus the play URL, last play time, name, memo and list position. It also
 * has playback and per-resolution encoding flags. Every field starts at a non-null default, so an
 * instance from the no-argument constructor reads and prints without nulls. Apart from _id, the
 * columns of the table in ChromecastDBOpenHelper match these fields one for one. Access is only
 * through plain getters and setters, and toString joins every field into one comma-separated line.
 */
package com.fentevel.externalinput.chromecast;

public class ChromecastPlayData {
	
	private String				shootingID				= "";
	private String				detailShootID			= "";
	private String				fileContentID			= "";
	private String				fileUID					= "";
	private String				fileStgId				= "";
	private String				subtitleContentID		= "";
	private String				thumbID					= "";
	private String				playUrl					= "";
	private long				lastPlayTime			= 0;
	private String				fileName				= "";
	private String				memo					= "";
	/**
	 * A value of -1 marks an entry without a list position; a position comes only from the
	 * constructor or setPlayIndex.
	 */
	private int					playIndex				= -1;
	private boolean				isPlaying				= false;
	private boolean				isReplaying             = false;
	private boolean				isEncSubtitle           = false;
	private boolean				enableHDPlay        	= false;
	private boolean				enableHLSPlay       	= false;
	private boolean				isEnc1080pMP4       	= false;
	private boolean				isEnc720pMP4        	= false;
	private boolean				isEnc640pMP4        	= false;
	private boolean				isEnc256pMP4        	= false;
	private boolean				isEnc1080pTS        	= false;
	private boolean				isEnc720pTS         	= false;
	private boolean				isEnc640pTS       		= false;
	private boolean				isEnc256pTS             = false;
	
	/**
	 * Every field keeps its default: empty strings, a lastPlayTime of 0, a playIndex of -1 and
	 * false for every flag.
	 */
	public ChromecastPlayData() {
		
	}

	/**
	 * Sets the thirteen given fields; the replay, subtitle, HD, HLS and eight encoding flags stay
	 * false. Strings are stored as given, so nothing is trimmed and null is kept, unlike
	 * setFileUID and setFileStgID.
	 */
	public ChromecastPlayData(String shootingID, 
			String detailShootID, 
			String fileContentID, 
			String fileUID,
			String fileStgId,
			String subtitleContentID, 
			String thumbID, 
			String playUrl, 
			long lastPlayTime, 
			String fileName, 
			String memo,
			int playIndex,
			boolean isPlaying) {
		this.shootingID				= shootingID;
		this.detailShootID			= detailShootID;
		this.fileContentID			= fileContentID;
		this.fileUID				= fileUID;
		this.fileStgId				= fileStgId;
		this.subtitleContentID		= subtitleContentID;
		this.thumbID				= thumbID;
		this.playUrl				= playUrl;
		this.lastPlayTime			= lastPlayTime;
		this.fileName				= fileName;
		this.memo					= memo;
		this.playIndex				= playIndex;
		this.isPlaying				= isPlaying;
	}
	
	/**
	 * Each encoding and playback flag has its own setter and getter. These only store or return
	 * the value and apply no cross-checks between flags.
	 */
	public void setEnableHLSPlay (boolean isHLSPlay) {
		this.enableHLSPlay = isHLSPlay;
	}
	
	public void setEnableHDPlay (boolean isHDPlay) {
		this.enableHDPlay = isHDPlay;
	}
	
	public void setIsEnc256pMP4 (boolean isEnc256p) {
		this.isEnc256pMP4 = isEnc256p;
	}
	
	public void setIsEnc640pMP4 (boolean isEnc640p) {
		this.isEnc640pMP4 = isEnc640p;
	}
	
	public void setIsEnc720pMP4 (boolean isEnc720p) {
		this.isEnc720pMP4 = isEnc720p;
	}
	
	public void setIsEnc1080pMP4 (boolean isEnc1080p) {
		this.isEnc1080pMP4 = isEnc1080p;
	}
	
	public void setIsEnc256pTS (boolean isEnc256p) {
		this.isEnc256pTS = isEnc256p;
	}
	
	public void setIsEnc640pTS (boolean isEnc640p) {
		this.isEnc640pTS = isEnc640p;
	}
	
	public void setIsEnc720pTS (boolean isEnc720p) {
		this.isEnc720pTS = isEnc720p;
	}
	
	public void setIsEnc1080pTS (boolean isEnc1080p) {
		this.isEnc1080pTS = isEnc1080p;
	}
	
	public boolean getEnableHLSPlay () {
		return this.enableHLSPlay;
	}
	
	public boolean getEnableHDPlay () {
		return this.enableHDPlay;
	}
	
	public boolean getIsEnc256pMP4 () {
		return this.isEnc256pMP4;
	}
	
	public boolean getIsEnc640pMP4 () {
		return this.isEnc640pMP4;
	}
	
	public boolean getIsEnc720pMP4 () {
		return this.isEnc720pMP4;
	}
	
	public boolean getIsEnc1080pMP4 () {
		return this.isEnc1080pMP4;
	}

	
	public boolean getIsEnc256pTS () {
		return this.isEnc256pTS;
	}
	
	public boolean getIsEnc640pTS () {
		return this.isEnc640pTS;
	}
	
	public boolean getIsEnc720pTS () {
		return this.isEnc720pTS;
	}
	
	public boolean getIsEnc1080pTS () {
		return this.isEnc1080pTS;
	}
	
	public void setEncSubtitle (boolean isEncSubtitle) {
		this.isEncSubtitle = isEncSubtitle;
	}
	
	public boolean getEncSubtitle () {
		return this.isEncSubtitle;
	}
	
	public void setIsReplaying (boolean isReplaying) {
		this.isReplaying = isReplaying;
	}
	
	public boolean getIsReplaying () {
		return this.isReplaying;
	}
	
	public int getPlayIndex () {
		return this.playIndex;
	}
	
	public void setPlayIndex (int playIndex) {
		this.playIndex = playIndex;
	}
	
	public void setIsPlaying (boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public boolean getIsPlaying () {
		return this.isPlaying;
	}
	
	public void setShootingID (String shootingID) {
		this.shootingID = shootingID;
	}
	
	public String getShootingID () {
		return this.shootingID;
	}
	
	public void setDetailShootID (String detailShootID) {
		this.detailShootID = detailShootID;
	}
	
	public String getDetailShootID () {
		return this.detailShootID;
	}
	
	public void setFileContentID (String fileContentID) {
		this.fileContentID = fileContentID;
	}
	
	public String getFileContentID () {
		return this.fileContentID;
	}
	
	/**
	 * Trims before storing, so " a1 " is kept as "a1". A null argument throws NullPointerException
	 * from trim.
	 */
	public void setFileUID(String fileUID) {
		this.fileUID = fileUID.trim();
	}

	public String getFileUID() {
		return this.fileUID;
	}
	/**
	 * Trims in the same way as setFileUID, and also throws on null. The getter and setter spell
	 * the id StgID, while the field spells it StgId.
	 */
	public void setFileStgID(String fileSID) {
		this.fileStgId = fileSID.trim();
	}

	public String getFileStgID() {
		return this.fileStgId;
	}
	public void setSubtitleContentID (String subtitleContentID) {
		this.subtitleContentID = subtitleContentID;
	}
	
	public String getSubtitleContentID () {
		return this.subtitleContentID;
	}
	
	public void setThumbID (String thumbID) {
		this.thumbID = thumbID;
	}
	
	public String getThumbID () {
		return this.thumbID;
	}
	
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayUrl() {
		return this.playUrl;
	}
	
	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}
	
	public long getLastPlayTime() {
		return this.lastPlayTime;
	}
	
	/**
	 * The parameter is named subject, but its value is stored as fileName.
	 */
	public void setFileName(String subject) {
		this.fileName = subject;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getMemo() {
		return this.memo;
	}
	
	/**
	 * With all defaults the result starts
	 * "--,,[cid:],,,,,[url:],0,,,-1,[isPlaying:false],[isReplaying:false]," followed by eleven
	 * comma-joined "false" values. Null strings print as "null".
	 */
	@Override
	public String toString() {
		String rtnStr = "--";
		rtnStr += this.shootingID + ",";
		rtnStr += this.detailShootID + ",[cid:";
		rtnStr += this.fileContentID + "],";
		rtnStr += this.fileUID + ",";
		rtnStr += this.fileStgId + ",";
		rtnStr += this.subtitleContentID + ",";
		rtnStr += this.thumbID + ",[url:";
		rtnStr += this.playUrl + "],";
		rtnStr += this.lastPlayTime + ",";
		rtnStr += this.fileName + ",";
		rtnStr += this.memo + ",";
		rtnStr += this.playIndex + ",[isPlaying:";
		rtnStr += this.isPlaying + "],[isReplaying:";
		rtnStr += this.isReplaying + "],";
		rtnStr += this.isEncSubtitle + ",";
		rtnStr += this.enableHDPlay + ",";
		rtnStr += this.enableHLSPlay + ",";
		rtnStr += this.isEnc1080pMP4 + ",";
		rtnStr += this.isEnc720pMP4 + ",";
		rtnStr += this.isEnc640pMP4 + ",";
		rtnStr += this.isEnc256pMP4 + ",";
		rtnStr += this.isEnc1080pTS + ",";
		rtnStr += this.isEnc720pTS + ",";
		rtnStr += this.isEnc640pTS + ",";
		rtnStr += this.isEnc256pTS;
		
		return rtnStr;
	}
}
