/*
 * Holds one comment record exactly as the constructor receives it and exposes it through read-only
 * getters.
 */
package com.fentevel.data;

public class CommentData {
	private int cmdType = 0;
	private String nick;
	private String timeInfo;
	private String detail;
	private int sId;
	private int repId;
	private String thumbnail;
	private int remainCnt;
	private String repDate;
	private int mbrId;
	private boolean isFriend = true;
	
	/**
	 * The parameter order differs from the field order: _frid is stored as mbrId, and _isFriend
	 * arrives as text rather than a boolean.
	 */
	public CommentData(int _type, int _sid, int _frid, String _nick, String _thumb, int _repid, String _time, String _repdate, int _remcnt, String _isFriend, String _detail) {
		cmdType = _type;
		nick = _nick;
		timeInfo = _time;
		detail = _detail;
		sId = _sid;
		repId = _repid;
		thumbnail = _thumb;
		remainCnt = _remcnt;
		repDate = _repdate;
		mbrId = _frid;
		// A null _isFriend throws NullPointerException; only "Y" in either case, with surrounding
		// spaces ignored, gives true.
		isFriend = _isFriend.trim().equalsIgnoreCase("Y") ? true : false;
	}
	
	public int getType() {
		return cmdType;
	}
	
	public String getNick() {
		return nick;
	}
	
	public String getTime() {
		return timeInfo;
	}
	
	public String getMessage() {
		return detail;
	}
	
	public int getShootingId() {
		return sId;
	}
	
	public int getReplayId() {
		return repId;
	}
	
	public String getThumbnail() {
		// Removes every occurrence of the fixed marker string and trims what is left, so a value
		// that is only the marker comes back as an empty string.
		return thumbnail.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
	}
	
	public int getRemainCnt() {
		return remainCnt;
	}
	
	public String getRepDate() {
		return repDate;
	}

	public int getMbrId() {
        return mbrId;
    }

    public boolean isFriend() {
        return isFriend;
    }
}
