/*
 * One timed subtitle cue: start and end in milliseconds, where -1 means unset, plus text, type and
 * number fields. The parsers build these, and getSyncIndex searches them by start time. SMI cues
 * without an End time keep endTime at -1, and no constructor sets subtitleNumber.
 */
package com.fentevel.subtitle_m;

public class SubTitleUnit {
	public int		subtitleType; 
	public int		subtitleNumber = -1; 
	public long	startTime = -1; 
	public long 	endTime = -1; 
	String	subtitleText; 
	
	public SubTitleUnit() {
	}
	
	public SubTitleUnit(int _subtitleType, long _startTime, long _endTime, String _subtitleText) {
		this.subtitleType = _subtitleType; 
		this.startTime = _startTime; 
		this.endTime = _endTime; 
		this.subtitleText = _subtitleText; 
	}
	
	public SubTitleUnit(long _startTime, long _endTime, String _subtitleText) {
		this.startTime = _startTime; 
		this.endTime = _endTime; 
		this.subtitleText = _subtitleText; 
	}
	
	public SubTitleUnit(long _startTime, String _subtitleText) {
		this.startTime = _startTime; 
		this.subtitleText = _subtitleText; 
	}

	public int getSubtitleNumber() {
		return subtitleNumber;
	}
	
	public int getSubtitleType() {
		return subtitleType;
	}
	
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public String getSubtitleText() {
		return subtitleText;
	}
}
