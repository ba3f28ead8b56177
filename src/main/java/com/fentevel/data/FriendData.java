/*
 * Describes one contact row for a friend list: thumbnail, name, contact-book name, id, phone,
 * comment, relationship state, list section and checkbox flags. Each ST_ relationship state maps
 * to a SORT_ priority. Every state-taking constructor and setFrState apply the same switch, so
 * sort follows frState. The object travels between Android components as a Parcelable.
 * writeToParcel and readFromParcel must move the same fields in the same order.
 */
package com.fentevel.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FriendData implements Parcelable
{
	/** 친구 분류 S **/
	public static final int ST_USER = 0;
	public static final int ST_NONE = -1;
	public static final int ST_FRIEND = 1; // 친구
	public static final int ST_INV_SEND = 31; // 친구 초대 발신
	public static final int ST_INV = 30; 		// 친구 초대 수신 
	public static final int ST_REQ = 2; 		// 요청 발신
	public static final int ST_REQ_RECEV = 3; // 요청 수신
	public static final int ST_CUT = 5; 		// 절교 발신
	public static final int ST_CUT_RECEV = 4;		// 절교 수신 
	public static final int ST_CLOSE = 6; 	// 접속 친구
	public static final int ST_ME = 10;			// 자기자신
	/** 친구 분류 E **/
	
	/** 친구 Sort 우선 순위 S **/
	static final int SORT_FRIEND = 0;
	static final int SORT_REQ_RECEV = 1;
	/**
	 * SORT_CUT, SORT_CUT_RECEV and SORT_USER all equal 2, so cut-off, cut-off-received and plain
	 * user rows share a priority.
	 */
	static final int SORT_CUT 	= 2;
	static final int SORT_CUT_RECEV 	= 2;
	static final int SORT_REQ = 3;
	static final int SORT_INV = 4;
	static final int SORT_INV_SEND = 5;
	static final int SORT_CLOSE = 6;
	/**
	 * SORT_NONE equals SORT_INV (4), so unknown states tie with received invitations.
	 */
	static final int SORT_NONE = 4;
	static final int SORT_USER = 2;
	static final int SORT_ME = 10;
	/** 친구 Sort 우선 순위 E **/

	/** 친구 Section Header 우선 순위 S **/
	// Section
	public static final int SECT_GENERAL_FR = 1;
	/**
	 * Section value for rows built with the all-friends constructor flag; SECT_GENERAL_FR is the
	 * default.
	 */
	public static final int SECT_ALL_FR = 10;
	/** 친구 Section 우선 순위 E **/
	
	private String ctName = "";
	private String frName;
	private String frThumb = ""; 
	private String frDevID;
	private String frID = "";
	private String frPhone;
	private ArrayList<String> frPhoneList = null;
	/**
	 * With the no-argument constructor, frState stays ST_NONE while sort stays SORT_INV_SEND, so
	 * the two disagree until setFrState is called. frName, frPhone and frComment stay null.
	 */
	private int frState = ST_NONE;
	private int frSect = SECT_GENERAL_FR;
	private int sort = SORT_INV_SEND;
	private String frComment;
	
	private boolean isChecked = false;
	private boolean isAllFirend = false;
	
	public FriendData() 
	{

	}
	
	public FriendData(Parcel _par)
	{
		// Rebuilds the fields in the order writeToParcel wrote them.
		readFromParcel(_par);
	}
	
	// 초대시 아이디가 없는 경우의 처리를 위한 생성자.
	public FriendData(String _id) 
	{
		this.frThumb = "";
		this.frName = "";
		this.frPhone = "";
		
		this.frID = _id;
		// Used when inviting by id alone, so state and sort are both fixed to the sent-invitation
		// values.
		frState = ST_INV_SEND;
		sort = SORT_INV_SEND;
	}
	
	public FriendData(String _thumb, String _name, String _id, String _phone, String _comment,int _state) {
		// A null thumbnail, or the literal text "null" in any letter case, is stored as "".
		this.frThumb = ( _thumb==null || "null".equalsIgnoreCase(_thumb)) ? "":_thumb;		
		// Name and comment are trimmed, so a null value for either throws NullPointerException.
		this.frName = _name.trim();
		this.frID = _id;
		this.frPhone = ( _phone==null || "null".equalsIgnoreCase(_phone)) ? "":_phone;
		this.frState = _state;
		this.frComment = _comment.trim();
		
		// Maps the state to its sort priority. For example ST_CUT_RECEV (4) gives SORT_CUT_RECEV
		// (2), and an unlisted state such as 7 gives SORT_NONE (4).
		switch(frState)
		{
		case ST_FRIEND:
			sort = SORT_FRIEND;
			break;
		case ST_USER:
			sort = SORT_USER;
			break;
		case ST_NONE:
			sort = SORT_NONE;
			break;
		case ST_ME:
			sort = SORT_ME;
			break;
		case ST_REQ_RECEV:
			sort = SORT_REQ_RECEV;
			break;
		case ST_CUT:
			sort = SORT_CUT;
			break;
		case ST_CUT_RECEV:
			sort = SORT_CUT_RECEV;
			break;
		case ST_REQ:
			sort = SORT_REQ;
			break;
		case ST_INV:
			sort = SORT_INV;
			break;
		case ST_INV_SEND:
			sort = SORT_INV_SEND;
			break;
		case ST_CLOSE:
			sort = SORT_CLOSE;
			break;
		default:
			sort = SORT_NONE;
			break;
		}
	}
	
	public FriendData(String _thumb, String _name, String _id, String _phone, String _comment,int _state, int _frSect, boolean _allFriend) {
		this.frThumb = ( _thumb==null || "null".equalsIgnoreCase(_thumb)) ? "":_thumb;		
		this.frName = _name.trim();
		this.frID = _id;
		this.frPhone = ( _phone==null || "null".equalsIgnoreCase(_phone)) ? "":_phone;
		this.frState = _state;
		this.frComment = _comment.trim();
		this.frSect = _frSect;
		
		this.isAllFirend = _allFriend;
		
		// Same state-to-priority mapping as the six-argument constructor, with section and
		// all-friends flag also set.
		switch(frState)
		{
		case ST_FRIEND:
			sort = SORT_FRIEND;
			break;
		case ST_USER:
			sort = SORT_USER;
			break;
		case ST_NONE:
			sort = SORT_NONE;
			break;
		case ST_ME:
			sort = SORT_ME;
			break;
		case ST_REQ_RECEV:
			sort = SORT_REQ_RECEV;
			break;
		case ST_CUT:
			sort = SORT_CUT;
			break;
		case ST_CUT_RECEV:
			sort = SORT_CUT_RECEV;
			break;
		case ST_REQ:
			sort = SORT_REQ;
			break;
		case ST_INV:
			sort = SORT_INV;
			break;
		case ST_INV_SEND:
			sort = SORT_INV_SEND;
			break;
		case ST_CLOSE:
			sort = SORT_CLOSE;
			break;
		default:
			sort = SORT_NONE;
			break;
		}
	}
	
	public FriendData(String _thumb, String _name, String _id, String _phone, String _comment,int _state, int _frSect) 
	{
		// Delegates with the all-friends flag false.
		this(_thumb, _name, _id, _phone, _comment, _state, _frSect, false );
	}
	
	public FriendData(String _thumb, String _name, String _ct_name, String _id, String _phone, String _comment,int _state) 
	{
		this(_thumb, _name, _id, _phone, _comment, _state);
		// The contact-book name is set after delegation, since the delegated constructor does not
		// take it.
		ctName = _ct_name;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Field order here must match readFromParcel exactly. frPhoneList is not written, so it
		 // is null in any object rebuilt from a parcel.
		 dest.writeString(frName);
		 dest.writeString(ctName);
		 dest.writeString(frDevID);
		 dest.writeString(frThumb);
		 dest.writeString(frID);
		 dest.writeString(frPhone);
		 dest.writeInt(frState);
		 dest.writeInt(sort);
		 dest.writeString(frComment);
		 dest.writeInt(frSect);
		 // Booleans are written as 1 or 0 ints. readFromParcel treats only 1 as true.
		 dest.writeInt(isChecked?1:0);
		 dest.writeInt(isAllFirend?1:0);
	}
	
	 private void readFromParcel(Parcel _par)
	 {
		 frName = _par.readString();
		 ctName = _par.readString();
		 frDevID = _par.readString();
		 frThumb = _par.readString();
		 frID = _par.readString();
		 frPhone = _par.readString();
		 frState = _par.readInt();
		 sort = _par.readInt();
		 frComment = _par.readString();
		 frSect = _par.readInt();
		 isChecked = (_par.readInt() == 1)?true:false;
		 isAllFirend = (_par.readInt() == 1)?true:false;
	 }
	 
	 
	 /**
	  * Required Parcelable factory. createFromParcel goes through the Parcel constructor.
	  */
	 public static final Parcelable.Creator<FriendData> CREATOR = new Parcelable.Creator<FriendData>()
	 {
		 public FriendData createFromParcel(Parcel in){
			 return new FriendData(in);
		 }
		 
		 public FriendData[] newArray(int size)
		 {
			 return new FriendData[size];
		 }
	 };
		
		
	public String getFrName() {
		return frName;
	}

	public void setFrName(String frName) {
		this.frName = frName;
	}

	public String getCtName() {
		// Names longer than 8 characters are cut to their first 8, trimmed, and followed by "...";
		// for example "ABCDEFGHIJ" becomes "ABCDEFGH...", while an 8-character name is returned
		// unchanged.
		return ctName.length()>8?ctName.substring(0, 8).trim()+"...":ctName;
	}

	public void setCtName(String frName) {
		this.ctName = frName;
	}

	
	public String getFrThumb() {
		// Removes every occurrence of one fixed marker string from the stored thumbnail value,
		// then trims the result.
		return frThumb.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
	}

	public void setFrThumb(String _uid) {
		// Same null and "null" normalisation as the constructors.
		this.frThumb = (_uid==null || "null".equalsIgnoreCase(_uid)) ?"":_uid;
	}

	
	public String getFrID() {
		return frID;
	}

	public void setFrID(String frid) {
		this.frID = frid;
	}

	public String getFrPhone() {
		return frPhone;
	}

	public void setFrPhone(String _phone) {
		this.frPhone = (_phone==null || "null".equalsIgnoreCase(_phone))? "":_phone;
	}
	
	public ArrayList<String> getFrPhoneList() {
		return frPhoneList;
	}

	public void setFrPhoneList(ArrayList<String> _frPhoneList) {
		this.frPhoneList = _frPhoneList;
	}
	
	
	public int getFrState() {
		return frState;
	}

	/**
	 * Repeats the constructors' state-to-priority switch, so changing a mapping means changing it
	 * in all three places.
	 */
	public void setFrState(int frState) {
		this.frState = frState;
		
		switch(this.frState)
		{
		case ST_FRIEND:
			sort = SORT_FRIEND;
			break;
		case ST_USER:
			sort = SORT_USER;
			break;
		case ST_NONE:
			sort = SORT_NONE;
			break;
		case ST_ME:
			sort = SORT_ME;
			break;
		case ST_REQ_RECEV:
			sort = SORT_REQ_RECEV;
			break;
		case ST_CUT:
			sort = SORT_CUT;
			break;
		case ST_CUT_RECEV:
			sort = SORT_CUT_RECEV;
			break;
		case ST_REQ:
			sort = SORT_REQ;
			break;
		case ST_INV:
			sort = SORT_INV;
			break;
		case ST_INV_SEND:
			sort = SORT_INV_SEND;
			break;
		case ST_CLOSE:
			sort = SORT_CLOSE;
			break;
		default:
			sort = SORT_NONE;
			break;
		}
	}

	public int getSort() {
		return sort;
	}

	public boolean isChecked() {
		return isChecked;
	}
		
	public boolean isAllFriend(){
		return isAllFirend;
	}

	public void setChecked(boolean _check) {
		this.isChecked = _check;
	}
	
	public String getComment() {
	     return frComment;
	}
	
	public void setFrSect(int _frSect)
	{
		this.frSect = _frSect;
	}
	
	public  int getFrSect()
	{
		return frSect;
	}
}
