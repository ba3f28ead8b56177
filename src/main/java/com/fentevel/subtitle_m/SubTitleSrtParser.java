/*
 * Reads SRT cues from either a file or a byte array into a shared map, under a single language
 * key. Each block is read as an index line, then a time line longer than 10 characters with "-->"
 * or "->" between start and end, then text lines up to a blank line, joined with <br>. parse turns
 * both times into milliseconds. Reading stops at the first block without a valid time line.
 */
package com.fentevel.subtitle_m;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class SubTitleSrtParser {
	public boolean useSubTitle = false; 

	public final String MS949 = "MS949"; 
	public final String UTF8 = "UTF-8"; 
	
	public HashMap<String, ArrayList<SubTitleUnit>> parsedSubTitle = new HashMap<String, ArrayList<SubTitleUnit>>();
	
	public SubTitleSrtParser(HashMap<String, ArrayList<SubTitleUnit>> _parsedSubTitle) {
		this.parsedSubTitle = _parsedSubTitle; 
	}
	
	public boolean parseSrt(String mPath) {
		// Clears the shared map so only this file's cues remain; all of them go under the key
		// "kor".
		parsedSubTitle.clear(); 
		
		File subtitleFile = new File(mPath); 
		if(subtitleFile.isFile() && subtitleFile.canRead()) { 
			useSubTitle = true; 
		}else {
			useSubTitle = false; 
		}
		
		if(subtitleFile!=null) {			
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(subtitleFile.toString())), UTF8))) {
				LineNumberReader r = new LineNumberReader(in);
				
				//LOCAL control 
				parsedSubTitle.put("kor", new ArrayList<SubTitleUnit>());
				
				// This readLine consumes the cue number, which is discarded.
				while (r.readLine() != null) {
					String timeString = r.readLine(); //time string
					// Short lines, such as extra blanks between blocks, are skipped until a time
					// line like "00:00:01,000 --> 00:00:02,500" or the end of the file.
					while(timeString != null && timeString.trim().length()<=10) { //invalid time line
						timeString = r.readLine(); //time string
					}
					
					if(timeString != null && timeString.length()>10) { //valid	
						String lineString = ""; 
						String s = null;
						while ((s = r.readLine()) != null && !s.equalsIgnoreCase("")) {
							lineString += s + "<br>";
						}
						// Strips the trailing "<br>": text lines "A" and "B" give "A<br>B<br>" and
						// then "A<br>B".
						lineString = lineString.substring(0, lineString.length()>"<br>".length()?lineString.length()-"<br>".length():lineString.length());
						
						String times[];
						if(timeString.contains("-->")){
							times = timeString.split("-->"); 
						}else{
							times = timeString.split("->"); 
						}
						
						long startTime=0;
						long endTime=0;
					      String _st = times[0]; 
					      String _et = times[1]; 
					      // Each side must be longer than one character, or the cue is dropped. If
					      // parsing fails, the times not yet parsed stay 0, but the cue is still
					      // stored.
					      if(_st.length()>1&&_et.length()>1) {
					        try {
					          startTime = parse(_st);
					          endTime = parse(_et);
					        }catch (Exception e) {
					          e.toString();
					        } //end try
						 parsedSubTitle.get("kor").add(new SubTitleUnit(0, startTime, endTime, lineString));
					      }
					  } else {
					    break;
					  }
				}
				in.close();
			}catch(Exception e) {
				e.printStackTrace(); 
				useSubTitle = false; 
			}
		}
		
		return useSubTitle;	
	}
	
	/**
	 * Decodes with the platform default charset, not UTF-8, and stores cues under _code after
	 * clearing the shared map.
	 */
	public boolean parseSrt(String _code, byte[] _stream) {
		useSubTitle = true; 
		parsedSubTitle.clear(); 

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(_stream)));
			
			LineNumberReader r = new LineNumberReader(in);
			
			//LOCAL control 
			parsedSubTitle.put(_code, new ArrayList<SubTitleUnit>());

			while (r.readLine() != null) {
				String timeString = r.readLine(); //time string
				while(timeString.trim().length()<=10) { //invalid time line
					timeString = r.readLine(); //time string
				}
				
				if(timeString.length()>10) { //valid	
					String lineString = ""; 
					String s = null;
					while ((s = r.readLine()) != null && !s.equalsIgnoreCase("")) {
						lineString += s + "<br>";
					}
					lineString = lineString.substring(0, lineString.length()>"<br>".length()?lineString.length()-"<br>".length():lineString.length());
					
					String times[];
					if(timeString.contains("-->")){
						times = timeString.split("-->"); 
					}else{
						times = timeString.split("->"); 
					}
					
					long startTime=0;
					long endTime=0;
				      String _st = times[0]; 
				      String _et = times[1]; 
				      if(_st.length()>1&&_et.length()>1) {
				        try {
				          startTime = parse(_st);
				          endTime = parse(_et);
				        }catch (Exception e) {
				          e.toString();
				        } //end try
					 parsedSubTitle.get(_code).add(new SubTitleUnit(0, startTime, endTime, lineString));
				      }
				  } else {
				    break;
				  }
			}
			in.close();
			
		}catch(Exception e) {
			e.printStackTrace(); 
			useSubTitle = true; 
		}
		
		return useSubTitle;	
	}
	
	/**
	 * Turns "HH:MM:SS,mmm" into milliseconds: "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 =
	 * 3723456. Only three digits after the comma are used, and input without a comma throws.
	 */
	private static long parse(String in) {
		long hours = Long.parseLong(in.split(":")[0].trim());
	  long minutes = Long.parseLong(in.split(":")[1].trim());
	  long seconds = Long.parseLong(in.split(":")[2].split(",")[0].trim());
	  long millies = Long.parseLong(in.split(":")[2].split(",")[1].trim().substring(0,3));
	  return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + millies;
	}
}
