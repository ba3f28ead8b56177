/*
 * Holds the details of one video file: ids, name, subtitle data, quality label, thumbnail, size,
 * play position and a map of preview thumbnails keyed by integer. The two constructors fill
 * different subsets of the fields. The ten-argument one takes the encoding state, quality code and
 * index, and the seven-argument one takes a path and play position. Any field a constructor does
 * not set keeps its declared default, such as an empty string, 0, false or an index of -1. Setters
 * change single fields later.
 */
package com.fentevel.data;

import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;

import java.util.HashMap;
import java.util.Map;

public class VodFileData {

	private String fileID;	
	private String fileName;	
	private int fileState;	
	private String fileUID = "";	
	private String fileSID = "";	
	private String fileSubtitle = "";	
	private String fileCvt = "";
	private String fileThumb = "";
	private String subtitleId = "";
	private String fileSize = "";
	private int posHigh = 0;
	private String subtitleLink = "";
	/**
	 * Stays -1 for objects built by the seven-argument constructor, since only the other one
	 * assigns it.
	 */
	private int index = -1;
	private boolean enc256 = false;
	private boolean enc640 = false;
	private boolean enc720 = false;
	private String fileLinkStr = "";
	private boolean subtitleUsed = false;
	private int playPos = 0;
	private String filepath = "";
	/**
	 * Both constructors create a new empty map, and no setter replaces it, so getPreviewThumbMap
	 * never returns null. Callers fill the returned map directly.
	 */
	private Map<Integer, PlayerActivity_Ge.PreviewThumbData> mThumbMap = null;

	public VodFileData( String _flId, String _name, String _subtitle, int _state, String _cvt, String _thumb, String _subtitleId, int _high, String _size, int _index){
		// Every string argument is trimmed, so a null argument throws NullPointerException here.
		fileID = _flId.trim();
		fileName = _name.trim();
		fileSubtitle = _subtitle.trim();
		fileState = _state;
		// The replace removes the text "null" wherever it occurs. For example, "null" becomes ""
		// and then maps to an empty label, while " 640 " becomes "640" and then "SD".
		_cvt = _cvt.trim().replace("null", "");
		// 720 -> HD, 640 -> SD, any other non-empty value -> LD
		fileCvt = _cvt.equalsIgnoreCase("") ? "" : _cvt.equalsIgnoreCase("720") ? "HD" : (_cvt.equalsIgnoreCase("640") ? "SD" : "LD");
		fileThumb = _thumb.trim();
		// Gets the same clean-up as the quality code, so a "null" id is stored as "".
		subtitleId = _subtitleId.trim().replace("null", "");
		fileSize = _size.trim();
		posHigh = _high;		
		fileUID="";
		fileSID="";
		enc256=false;
		enc640=false;
		enc720=false;
		subtitleLink="";
		subtitleUsed=false;
		mThumbMap = new HashMap<Integer, PlayerActivity_Ge.PreviewThumbData>();
		index = _index;
	}
	
	public VodFileData(String _flId, String _name, String _path, String _subtitle, String _thumb, int _pos, String _size) {
		fileID = _flId.trim();
		fileName = _name.trim();
		filepath = _path.trim();
		subtitleLink = _subtitle.trim();
		fileThumb = _thumb.trim();
		fileSize = _size.trim();
		playPos = _pos;
		mThumbMap = new HashMap<Integer, PlayerActivity_Ge.PreviewThumbData>();
	}
	
	public String getID() {
		return fileID;
	}
	
	/**
	 * Unlike the constructors, this stores the id untrimmed.
	 */
	public void setID(String _fileID) {
		fileID = _fileID;
	}
	
	public String getName() {
		return fileName;
	}
	
	public void setName(String _fileName) {
		fileName = _fileName;
	}
	
	public int getEncodingState() {
		return fileState;
	}
	
	public void setEncodeingState(int _fileState) {
		fileState = _fileState;
	}
	
	/**
	 * Returns "" until setFileLink is called, because neither constructor sets the link.
	 */
	public String getFileLik() {
		return fileLinkStr;
	}
	
	public void setFileLink(String _link) {
		fileLinkStr = _link;
	}
	
	public void setEncodingState256(boolean tmp){
		enc256 = tmp;
	}
	
	public boolean getEncodingState256(){
		return enc256;
	}
	
	public void setEncodingState640(boolean tmp){
		enc640 = tmp;
	}
	
	public boolean getEncodingState640(){
		return enc640;
	}
	
	public void setEncodingState720(boolean tmp){
		enc720 = tmp;
	}
	
	public boolean getEncodingState720(){
		return enc720;
	}
	
	public String getSubtitleLink(){
		return subtitleLink;
	}
	
	/**
	 * Trims the value, while setSubtitle and setName store theirs as given.
	 */
	public void setSubtitleLink(String _subtitleLink){
		subtitleLink = _subtitleLink.trim();
	}
	
	public boolean isSubtitleUsed() {
		return subtitleUsed;
	}

	public void setSubtitleUsed(boolean subtitleUsed) {
		this.subtitleUsed = subtitleUsed;
	}

	public String getSubtitle() {
		return fileSubtitle;
	}
	
	public void setSubtitle(String _fileSubtitle) {
		fileSubtitle = _fileSubtitle;
	}
	
	public String getFileUID() {
		return fileUID;
	}

	public void setFileUID(String _uid) {
		fileUID = _uid.trim();
	}
	
	public String getFileStgId() {
		return fileSID;
	}
	
	/**
	 * Both constructors leave this id as "", so it is only non-empty after this setter runs.
	 */
	public void setFileStgId(String _sid) {
		fileSID = _sid.trim();
	}
	
	public String getFileCvt(){
		return fileCvt;
	}
	
	public String getFileThumb(){
		return fileThumb;
	}
	
	public String getSubtitleId() {
		return subtitleId;
	}
	
	public String getFileSize() {
		return fileSize;
	}
	
	public int getHigh() {
		return posHigh;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setHigh(int _high) {
		posHigh = _high;
	}

	public int getPlayPos() {
		return playPos;
	}
	
	public String getFilePath() {
		return filepath;
	}
	
	public Map<Integer, PlayerActivity_Ge.PreviewThumbData> getPreviewThumbMap() {
		return mThumbMap;
	}

}
