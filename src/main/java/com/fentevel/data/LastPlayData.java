/*
 * Holds a record of the last playback of a shooting: ids, thumbnail UID, title, user name and
 * phone, play time string, a viewed-to-end flag and shooting kind. Only playTime can be changed
 * after construction.
 */
package com.fentevel.data;

public class LastPlayData {
		
	private String shootingId;
	private String shootFileUID;
	private String shootStgFileID;
	private String thumbUID; 
	private String shootTitle;
	private String userName;
	private String userPhone;
	private String playTime; 
	private boolean viewEnd = false;
	
	private int shootingKind;
	
	public LastPlayData(String _sId, String _sTitle, String _sThumb, String _name, String _phone, String _time, String _sfu, String _ssfi, boolean _end, int _skind){
		// Every string argument is trimmed, so passing null for any of them throws
		// NullPointerException.
		thumbUID = _sThumb.trim(); 
		shootTitle = _sTitle.trim();
		userName = _name.trim();
		userPhone = _phone.trim();
		shootingId = _sId.trim();
		playTime = _time.trim();
		shootFileUID = _sfu.trim();
		shootStgFileID = _ssfi.trim();
		viewEnd = _end;
		shootingKind = _skind;
	}
	
	public int getShootingKind(){
		return shootingKind;
	}
	
	public String getShootThumb(){
		return thumbUID;
	}
	
	public String getTitle(){
		return shootTitle;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getUserPhone(){
		return userPhone;
	}
	
	public String getShootingId(){
		return shootingId;
	}
	
	public String getPlayTime(){
		return playTime;
	}
	
	public void setPlayTime(String time){
		// Unlike the constructor, this setter stores the time without trimming.
		playTime = time;
	}
	
	public String getShootFileUID(){
		return shootFileUID;
	}
	
	public String getShootStgFileID(){
		return shootStgFileID;
	}

	public boolean isViewEnd() {
		return viewEnd;
	}
	
	
}
