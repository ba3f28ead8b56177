/*
 * Parses a SAMI file into cue lists keyed by language class, filling the map and list that the
 * manager shares with it. Each SYNC line first stores the previous cue under the class that was
 * current when that cue began. It then reads the new start time, an optional End time, the class
 * and the first piece of text. Following non-SYNC lines are appended directly to that text. Style
 * lines register languages ahead of time, and once the whole file is read, languages with one cue
 * or fewer are dropped.
 */
package com.fentevel.subtitle_m;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class SubTitleSmiParser {
	public boolean useSubTitle = false; 

	public final String MS949 = "MS949"; 
	public final String UTF8 = "UTF-8"; 
	
	public int selectLocalIndex = 0; 
	
	public HashMap<String, ArrayList<SubTitleUnit>> parsedSubTitle = new HashMap<String, ArrayList<SubTitleUnit>>();
	public ArrayList<SubTitleLocal> parsedSubLocal = new ArrayList<SubTitleLocal>();
	
	public SubTitleSmiParser(ArrayList<SubTitleLocal> _parsedSubLocal, HashMap<String, ArrayList<SubTitleUnit>> _parsedSubTitle) {
		this.parsedSubTitle = _parsedSubTitle; 
		this.parsedSubLocal = _parsedSubLocal; 
	}
	
	/**
	 * It is compared against lowercased lines, so it has to stay lowercase.
	 */
	String LOCAL_TAG = "<p class="; 
	public boolean parseSmi(String mPath) {
		// Because the collections are shared, this also wipes whatever the manager held before.
		parsedSubLocal.clear(); 
		parsedSubTitle.clear(); 
		
		File subtitleFile = new File(mPath); 
		// useSubTitle starts out reflecting whether the file is readable. It is set to false later
		// if no SYNC line appears or reading fails.
		if(subtitleFile.isFile() && subtitleFile.canRead()) { 
			useSubTitle = true; 
		}else {
			useSubTitle = false; 
		}
		
		if(subtitleFile!=null) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(subtitleFile.toString())), UTF8))) {
			
				String s = null; 
				String text= null; 
				
				long time = -1; 
				long e_time = -1; 

				boolean subTitleStart = false; 
				// Cues that come before any P Class tag are filed under KRCC.
				String s_local = "KRCC"; 
				while((s = in.readLine()) != null) {
					if(s.toLowerCase().contains("<sync")) {
						subTitleStart = true; 
						// time stays -1 until a SYNC line has been parsed, so the first SYNC line
						// stores nothing.
						if(time!=-1 && time>-1) {
							SubTitleLocal _slocal = null; 
							
							// With nothing registered yet (no style block), the current class
							// becomes the first language. KRCC gets a Korean display name; any
							// other class uses its own code as the name.
							if(parsedSubTitle.size()==0) { 
								if("krcc".equalsIgnoreCase(s_local.toLowerCase())) {  
									_slocal = new SubTitleLocal(0, s_local, "한국어");
								}else {
									 _slocal = new SubTitleLocal(0, s_local, s_local);
								}
								
								parsedSubLocal.add( _slocal);
								parsedSubTitle.put(s_local, new ArrayList<SubTitleUnit>());
							}
							
							// A class seen for the first time gets a descriptor. kr and ko map to
							// a Korean name, en and eg map to an English name, and others use the
							// code.
							if(parsedSubTitle.get(s_local)==null) {
								if("kr".equalsIgnoreCase(s_local.toLowerCase())||"ko".equalsIgnoreCase(s_local.toLowerCase())) {
									 _slocal = new SubTitleLocal(0, s_local, "한국어");
								}else if("en".equalsIgnoreCase(s_local.toLowerCase())||"eg".equalsIgnoreCase(s_local.toLowerCase())) {
									_slocal = new SubTitleLocal(0, s_local, "영어");
								}else {
									_slocal = new SubTitleLocal(0, s_local, s_local);
								}
								
								parsedSubLocal.add( _slocal);
								parsedSubTitle.put(s_local, new ArrayList<SubTitleUnit>());
							}
							
							if(parsedSubTitle.get(s_local)!=null) {
								// e_time is reset after use, so an End value does not carry over
								// to a following cue that has none.
								if(e_time!=-1) {
									parsedSubTitle.get(s_local).add(new SubTitleUnit(time, e_time, text));
									e_time = -1; 
								}else {
									parsedSubTitle.get(s_local).add(new SubTitleUnit(time, text));
								}
							}
						}
						
						try {
							//local parsing 
							if(s.toLowerCase().contains(LOCAL_TAG)) {
								// Takes the original-case text after the tag, up to the next '>';
								// "<SYNC Start=1><P Class=ENCC>Hi" gives "ENCC".
								String _start = s.substring(s.toLowerCase().indexOf(LOCAL_TAG)+LOCAL_TAG.length());
								s_local = _start.substring(0, _start.indexOf(">")); 
							}

							//parse start and end time
							if(s.toLowerCase().contains("end=")) { 
								// For "<SYNC Start=1000 End=2500>", time is the text between the
								// first '=' and "end" (1000), and e_time is the text between the
								// next '=' and '>' (2500).
								time = Long.parseLong(s.substring(s.indexOf("=")+1, s.toLowerCase().indexOf("end")).trim());
								String e_s = s.substring(s.toLowerCase().indexOf("end"));
								e_time = Long.parseLong(e_s.substring(e_s.indexOf("=")+1, e_s.indexOf(">")).trim());
								
							}else {
								// Without End, the start is the text between the first '=' and the
								// first '>'. A line with no '>' keeps the previous time.
								if(s.contains(">"))
									time = Long.parseLong(s.substring(s.indexOf("=")+1, s.indexOf(">")).trim());
							}
							
							// Cuts through the first '>' and then through the next one, removing
							// both the SYNC and P tags: "<SYNC Start=1000><P Class=KRCC>Hi"
							// becomes "Hi".
							text=s.substring(s.indexOf(">")+1, s.length()); 
							text = text.substring(text.indexOf(">")+1, text.length()); 
						}catch(Exception e) {
							e.printStackTrace();
						}					
					}else {
						//customize class '.' script parsing (<style>)
						if (s.trim().startsWith(".") && s.toLowerCase().contains("name") && s.toLowerCase().contains("lang")) {
							// Registers a style line such as ".ENCC { Name:English; lang:en-US; }"
							// as class ENCC named English. The class is the text between the dot
							// and '{' or the first space, and the name runs from "name:" to the
							// first ';'.
							s = s.trim();
							String _local_str = null;
							if(s.contains("{"))
								_local_str = s.substring(1, s.indexOf("{")).trim();
							else if(s.contains(" "))
								_local_str = s.substring(1, s.indexOf(" ")).trim();
							else
								_local_str = s.trim(); 
							
							String _local_name = s.substring(s.toLowerCase().indexOf("name:")+"name:".length(), s.indexOf(";")).trim();
							SubTitleLocal _local = new SubTitleLocal(0, _local_str, _local_name);
							
							parsedSubLocal.add( _local);
							parsedSubTitle.put(_local_str, new ArrayList<SubTitleUnit>());
						}else {
							//Append Text
							if(subTitleStart) 
								text+=s;
						}
					}
				}
				// The last cue (usually the blank that clears the last line) has no SYNC after it.
				if(time>-1 && parsedSubTitle.get(s_local)!=null)
					parsedSubTitle.get(s_local).add(e_time!=-1 ? new SubTitleUnit(time, e_time, text) : new SubTitleUnit(time, text));
			
				//check invalid local 
				for(int k=0; k<parsedSubLocal.size(); k++) {
					// Removes any language with one cue or fewer from both collections; k--
					// revisits the index that the removal shifted down.
					if(parsedSubTitle.get(parsedSubLocal.get(k).getLocalCode()).size()<=1) { 
						parsedSubTitle.remove(parsedSubLocal.get(k).getLocalCode());
						parsedSubLocal.remove(k); 
						k--;
					}
				}

				// A readable file with no SYNC line is still reported as unusable.
				if(!subTitleStart) {
					useSubTitle = false; 
				}				
				in.close();
			}catch(IOException e) {
				useSubTitle = false; 
			}
		}
		return useSubTitle;
	}
}
