/*
 * Holds one listed play entry: member id, shooting id, thumbnail UID, title, name, a date string
 * kept as given, type and shooting kind. The constructor also turns a "/Date(millis+zone)/" string
 * into text in the "yyyy-MM-dd HH:mm:ss.SSS" pattern, stored as RegDtm. All other fields are
 * copied as passed and only read afterwards.
 */
package com.fentevel.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FavPlayData {

	private int MbrId;
	private int ShootingId;
	private String UID;
	private String Sbjt;
	private String Name;
	private String ExpDtmStr;
	private String RegDtm;
	private int type = 0;
	private int shootingKind;
	
	public FavPlayData(int _mbrId, int _sId, String _thumb, String _title, String _name, String _date, String _pageDate,int _type, int _sk){
		MbrId = _mbrId;
		ShootingId= _sId;
		UID = _thumb;
		Sbjt = _title;
		Name = _name;
		ExpDtmStr= _date;
		type = _type;
		shootingKind = _sk;
		
		// _pageDate 예: "/Date(1355342813530+0900)/"
		// Date 형태 String 값을 yyyy-MM-dd HH:mm:ss.SSS 형식으로 변환
		String dateString = _pageDate.replace("/Date(", "").replace(")/","");
		// Splits on the first sign character. For example "1355342813530+0900" gives
		// ["1355342813530", "0900"]. A string without digits before the sign makes Long.parseLong
		// throw NumberFormatException.
		String[] dataArray = dateString.split("[+-]");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(dataArray[0]));

		if(dataArray.length > 1){
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise, such as a bare
			// "0900".
			TimeZone tz = TimeZone.getTimeZone(dataArray[1]);
			cal.setTimeZone(tz);
		}
		
		Date date=  cal.getTime();
		// SimpleDateFormat formats in the default time zone of the JVM, not the zone set on the
		// calendar.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String returnValue = formatter.format(date);
		RegDtm = returnValue;
	}
	
	public int getShootingKind(){
		return shootingKind;
	}
	
	public int getMbrId(){
		return MbrId;
	}
	
	public int getShootingId(){
		return ShootingId;
	}
	
	public String getShootThumb(){
		return UID;
	}
	
	public String getTitle(){
		return Sbjt;
	}
	
	public String getName(){
		return Name;
	}
	
	public String getDateStr(){
		return ExpDtmStr;
	}
	
	public String getRegDtm(){
		return RegDtm;
	}
	
	public int getType(){
		return type;
	}
}
