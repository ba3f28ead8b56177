/*
 * Holds one music track as a Serializable object. One constructor sets id, file name, title, URL,
 * thumbnail id and lyric id. The other sets id, local path, file name, title, artist, album,
 * thumbnail id, duration and size. A single field, muTitlenAlbum, holds the first constructor's
 * title and the second's album. Both getMusicTitlenAlbum and getMusicAlbum read that field.
 */
package com.fentevel.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MusicData implements Serializable{
	
	private String muFileId;
	private String muFilePath;
	private String muFileName;
	private int muDuration = 0;
	private long muSize = 0;
	private String muTitle;
	private String muArtist;
	private String muThumbId;
	private String muTitlenAlbum;
	private String muFileURL;
	private String muLyricId;
	private String muLyricString;
	
	public MusicData(String _id, String _file_name, String _title, String _url, String _thumb, String _lyric) {
		muFileId = _id;
		muFileName = _file_name;
		// The title goes into muTitlenAlbum, not muTitle, so getMusicTitle returns null for
		// objects built here.
		muTitlenAlbum = _title;
		muThumbId = _thumb;
		muLyricId = _lyric;
		muFileURL = _url;
	}
	
	public MusicData(String _id, String _file_path, String _file_name, String _music_title, String _artist, String _album, String _thumb_id, Bitmap _thumb_img, int _music_duration, long _music_size) {
		muFileId = _id;
		muFilePath = _file_path;
		muFileName = _file_name;
		
		muTitle = _music_title;
		muArtist = _artist;
		
		muThumbId = _thumb_id;
		muTitlenAlbum = _album;
		
		muDuration = _music_duration;
		muSize = _music_size;
	}
	
	
	public String getMusicFilePath() {
		return muFilePath;
	}
	
	public String getMusicTitle() {
		return muTitle;
	}
	
	public String getMusicArtist() {
		return muArtist;
	}
	
	public String getMusicId() {
		return muFileId;
	}	
	
	public void setMusicId(String _id) {
		muFileId = _id;
	}
	
	public String getFileName() {
		return muFileName;
	}	
	
	public String getMusicTitlenAlbum() {
		return muTitlenAlbum;
	}
	
	public void setMusicTitlenAlbum(String _id) {
		muTitlenAlbum = _id;
	}
	
	public String getMusicAlbum() {
		// Reads the same field as getMusicTitlenAlbum, and setMusicAlbum overwrites it too.
		return muTitlenAlbum;
	}
	
	public void setMusicAlbum(String _album) {
		muTitlenAlbum = _album;
	}
	
	public String getThumbID() {
		return muThumbId;
	}
	
	public int getThumbID2() {
		// Integer.parseInt throws NumberFormatException when the thumbnail id is null or not a
		// decimal integer.
		return Integer.parseInt(muThumbId);
	}
	
	public void setThumbID(String _id) {
		// A null id, or one that trims to the text "null", leaves the current thumbnail id in
		// place.
		if(_id != null && !"null".equals(_id.trim())){
			muThumbId = _id;
		}
	}
	
	public String getLyricID() {
		return muLyricId;
	}
	
	public void setLyricID(String _id) {
		muLyricId = _id;
	}
	
	public String getLyricString() {
		return muLyricString;
	}
	
	public void setLyricString(String _data) {
		muLyricString = _data;
	}
	
	public String getFileLink() {
		return muFileURL;
	}
	
	public void setFileLink(String _url) {
		muFileURL = _url;
	}
	
	public int getMusicDuration(){
		return muDuration;
	}
	
	public void setMusicDuration(int _duration){
		this.muDuration = _duration;
	}
	
	public long getMusicSize(){
		return muSize;
	}
	
}
