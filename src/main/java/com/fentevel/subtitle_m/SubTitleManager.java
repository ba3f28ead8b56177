/*
 * Shared, process-wide holder of parsed subtitles: a map from language code to cue list plus a
 * list of language descriptors. It hands both to the SMI or SRT parsers, which fill them in place.
 * A caller loads either a subtitle file that sits beside a video path or raw SRT byte streams, one
 * per language. It then finds the cue for a playback time with getSyncIndex and switches each
 * language's visibility on or off.
 */
package com.fentevel.subtitle_m;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class SubTitleManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile SubTitleManager uniqueInstance=null;
	public Handler mSubtitleUpdateHandler; 

	public final String UTF8 = "UTF-8"; 
	
	public boolean useSubTitle = false; 
	
	private final int SMISUBTITLE = 1; 
	private final int SRTSUBTITLE = 2; 
	
	public SubTitleManager() {
	}
	
	/**
	 * Checks once without the lock and again inside it, so two threads racing past the first check
	 * still create only one instance.
	 */
	public static SubTitleManager getInstance() {	
		if(uniqueInstance == null) {
			synchronized (SubTitleManager.class) {
			if(uniqueInstance == null) 
				uniqueInstance = new SubTitleManager(); 
			}
		}
		return uniqueInstance; 
	}
	
	/**
	 * Only drops the shared reference, so the next getInstance builds a fresh, empty manager; code
	 * still holding the old instance keeps using it.
	 */
	public static void destory() {
		uniqueInstance = null; 
		
		System.gc();
	}
	
	public HashMap<String, ArrayList<SubTitleUnit>> parsedSubTitle = new HashMap<String, ArrayList<SubTitleUnit>>(); //SMI Parser Map 
	public ArrayList<SubTitleLocal> parsedSubLocal = new ArrayList<SubTitleLocal>(); //SMI Local Vector 
	
	public void clearParsedSubTitle() {
		parsedSubTitle.clear();
		parsedSubLocal.clear();
	}
	
	/**
	 * Counts languages by the cue map's keys, not by parsedSubLocal.
	 */
	public int getParsedSubTitleLocalCount() {
		return parsedSubTitle.size(); 
	}
	
	/**
	 * parsedSubLocal must not be empty, because get(0) throws on an empty list.
	 */
	public String getParsedSubTitleLocal() {
		return parsedSubLocal.get(0).getLocalCode(); 
	}
	
	/**
	 * An out-of-range index, negative or too large, falls back to the first language; index 5 with
	 * two languages returns the code at index 0.
	 */
	public String getParsedSubTitleLocal(int _index) {
		if(_index < 0 )
			return parsedSubLocal.get(0).getLocalCode(); 
		else if(parsedSubLocal.size() <= _index) {
			return parsedSubLocal.get(0).getLocalCode(); 
		}else { 
			return parsedSubLocal.get(_index).getLocalCode();
		}
	}

	public String getParsedSubTitleLocalName(int _index) {
		if(_index < 0 )
			return parsedSubLocal.get(0).getLocalName(); 
		else if(parsedSubLocal.size() <= _index) {
			return parsedSubLocal.get(0).getLocalName(); 
		}else {  
			return parsedSubLocal.get(_index).getLocalName();
		}
	}
	
	/**
	 * Returns true only when a subtitle file was found next to mPath and the chosen parser
	 * reported success.
	 */
	public boolean parseSubTitle(String mPath, boolean useWeb) {
		boolean use = false; 
		int whatSubtitle = 0; 
		

		String _tmpPath=null; 
		// The literal "null" and paths of 5 chars or fewer are ignored. The file name's extension
		// is replaced (or added if it has none), e.g. "/a/movie.mp4" becomes "/a/movie.smi" (useWeb) or
		// "/a/movie.isub".
		if(mPath!=null && !"null".equalsIgnoreCase(mPath) && mPath.length()>5) { 
			int _dot = mPath.lastIndexOf(".");
			String _base = (_dot > mPath.lastIndexOf(File.separatorChar)) ? mPath.substring(0,_dot) : mPath;
			if(useWeb)
				_tmpPath = _base+".smi";
			else
				_tmpPath = _base+".isub";
	
			try {
				File subtitleFile=null; 
				subtitleFile = new File(_tmpPath);
				if(subtitleFile!=null) {
					BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(subtitleFile.toString())), UTF8));

					String s = null;
					// Lines of two characters or fewer are skipped. The first longer line decides
					// the format: a SAMI or SYNC tag means SMI, and anything else is treated as
					// SRT.
					while ((s = in.readLine()) != null) {
						if(s!=null && s.length()<=2) continue;
						if(s.toLowerCase().contains("<sami>") || s.toLowerCase().contains("<sync start")) { 
							whatSubtitle = SMISUBTITLE;
							break;
						}else {
							whatSubtitle = SRTSUBTITLE; 
							break;
						}
					}
					in.close();
				}
			}catch (IOException e) {
				// A missing or unreadable file ends up here with whatSubtitle 0, so neither parser
				// runs and false is returned.
				whatSubtitle = 0;
			}
			
			if(whatSubtitle == SMISUBTITLE) {
				SubTitleSmiParser mSmiParser = new SubTitleSmiParser(parsedSubLocal, parsedSubTitle);
				use = mSmiParser.parseSmi(_tmpPath); 
			}else if(whatSubtitle == SRTSUBTITLE){
				// The file-based SRT parser stores its cues under the fixed key "kor", so a
				// matching descriptor is registered for it.
				parsedSubLocal.add( new SubTitleLocal(0, "kor", "한국어"));
				SubTitleSrtParser mSrtParser = new SubTitleSrtParser(parsedSubTitle); 
				use = mSrtParser.parseSrt(_tmpPath); 
			}
		}
		
		return use;
	}
	
	/**
	 * Pairs the code at index i with the byte array at the same index of _stream, which needs at
	 * least as many entries. Always returns true.
	 */
	public boolean parseSubTitle(String[] _lang_code, ArrayList<byte[]> _stream) {
		for(int i=0; i<_lang_code.length; i++) { 
			parsedSubLocal.add( new SubTitleLocal(i, _lang_code[i], getLangName(_lang_code[i])));
			SubTitleSrtParser mSrtParser = new SubTitleSrtParser(parsedSubTitle); 
			mSrtParser.parseSrt(_lang_code[i], _stream.get(i)); 
		}
		return true; 
	}
	
	/**
	 * Matches two-letter codes, ignoring case, to Korean-language display names; any other code
	 * gets a generic fallback name.
	 */
	public String getLangName(String _code) {
		if(_code.equalsIgnoreCase("kr")) return "한국어";
		else if(_code.equalsIgnoreCase("en")) return "영어";
		else if(_code.equalsIgnoreCase("jp")) return "일본어";
		else if(_code.equalsIgnoreCase("cn")) return "중국어";
		else return "기타";
	}
	
	/**
	 * Binary search over units sorted by start time for the unit m where start(m) <= playTime <
	 * start(m+1). Example: starts 0, 1000, 3000 and playTime 1500 give l=0, h=2, m=1, so it
	 * returns 1. Reaching the last index returns it at once, so times past the end map to the last
	 * unit. -1 means playTime is before the first start. _local must be a key in parsedSubTitle.
	 */
	public int getSyncIndex(String _local, long playTime) {
		int l = 0;
		int m = 0;
		// An empty list gives h = -1, so the loop is skipped and -1 is returned.
		int h = parsedSubTitle.get(_local).size() - 1;
		while (l <= h) {
			m = (l + h) / 2;
			if(m==parsedSubTitle.get(_local).size()-1) {
				return m;
			}else if (parsedSubTitle.get(_local).get(m).getStartTime() <= playTime && playTime < parsedSubTitle.get(_local).get(m+1).getStartTime()){
				return m;
			}else if (playTime >= parsedSubTitle.get(_local).get(m+1).getStartTime()){
				l = m + 1;
			}else{
				h = m - 1;
			}			
		}
		return -1; 
	}
	
	/**
	 * _index must be inside parsedSubLocal, because get throws instead of returning null for an
	 * index out of range.
	 */
	public boolean isSubtitleLocalVisible(int _index) {
		if(parsedSubLocal.get(_index)!=null) {
			return parsedSubLocal.get(_index).isVisible(); 
		}else {
			return false; 
		}
	}
	
	public void setSubtitleLocalVisible(int _index, boolean _visible) {
		if(parsedSubLocal.get(_index)!=null) {
			parsedSubLocal.get(_index).setVisible(_visible); 
		}
	}
	
	public void setSubtitleLocalAllInvisible() {
		for(int i=0;i<parsedSubLocal.size();i++) {
			parsedSubLocal.get(i).setVisible(false);
		}
	}

}
