/*
 * Holds one news or activity entry whose fields are all filled by the single constructor, which
 * also derives myType from uiType and shootingKind. The class has no setters, so every value comes
 * from that one constructor call. Most getters return the stored value unchanged. getNewThbId,
 * getUserThbUID and getUserName clean their strings on each call, and getNewThbId falls back to
 * the cleaned user thumbnail id when the stored new id is too short.
 */
package com.fentevel.data;

public class NewsData {
	private String actType;
	private int historyId;				// hstryId
	private String mbrId;				// mbrId
	private String shootingId;			// shootingId
	private String date;				// date
	private String sttCode;				// sttcode
	private String reqMbrId;			// reqMbrId
	private String replyId;				// replyId
	private String pushType;			// pushType
	private String landingPageType;		// landingPageType
	private String message;				// message 
	private String oldThbId;			// oldThbId
	private String newThbId;			// newThbId
	private String mediaThbUID;			// shootingThbUID
	private String userThbUID;			// userThbUID
	private String userName;				// name
	private String actMsg;              // actMsg
	private String playingRange;        // opnSect
	private String title;               // sbjt
	private String replyMsg;                // mmo
	private boolean isFriend;           // isFriend
	private int playSttCode;            // playSttCode
	private int shootID;                 // shootID
	private String phone;               // phone
	private int shootingKind;
	
	private String srchId; 
	private String srchWord;
	private int actvCode;
	private String uiType;
	private String balloonMsg;
	
	private String myType;
	
	/**
	 * sttCode is stored as a String, so comparing it with this int constant needs a numeric
	 * conversion first.
	 */
	public static final int STTCODE_GET_FIND_REQUEST = 51;			//검색 요청 
	public static final int ACTV_CODE_FIND_MEDIA_ICON_NO = 0; 		//MediaIcon 컬럼없음
	public static final int ACTV_CODE_FIND_MEDIA_ICON_YES = 1; 		//MediaIcon 컬럼있음
	
	/**
	 * The myType mapping in the constructor does not use these content types; it compares
	 * shootingKind against ContentData.CONTENT_TYPE_MUSIC instead.
	 */
	public static final int CONTENT_TYPE_MSG = 0;
	public static final int CONTENT_TYPE_VOD = 1;
	public static final int CONTENT_TYPE_PHOTO = 2;
	
	public NewsData(int _hstryId, String _mbrId, String _shootingId,
			String _actDtm, String _sttCode, String _reqMbrId,
			String _rplyId, String _pushType, String _landingPageType,
			String _message, String _oldThbId, String _newThbId,
			String _shootingThbUID, String _userThbUID, String _name,
			String _actMsg, String _opnSect, String _sbjt, String _mmo,
			boolean _isFriend, int _playSttCode, int _shootID, String _phone,
			int _shootingKind,String _srchId, String _srchWord, int _actvCode, String _uiType, String _balloonMsg) {
		
		historyId = _hstryId;
		mbrId = _mbrId;
		shootingId = _shootingId;
		date  = _actDtm;
		sttCode = _sttCode;
		reqMbrId = _reqMbrId;
		replyId = _rplyId;
		pushType = _pushType;
		landingPageType = _landingPageType;
		message = _message;
		oldThbId = _oldThbId;
		newThbId = _newThbId;
		mediaThbUID = _shootingThbUID;
		userThbUID = _userThbUID;
		userName = _name;
		actMsg = _actMsg;
		playingRange = _opnSect;
		title = _sbjt;
		replyMsg = _mmo;
		isFriend = _isFriend;
		playSttCode = _playSttCode;
		shootID = _shootID;
		phone = _phone;
		shootingKind = _shootingKind;
		srchWord = _srchWord;
		srchId = _srchId;
		actvCode = _actvCode;
		uiType = _uiType;
		balloonMsg = _balloonMsg;
		
		String _myType;
		
		// Order matters here: the two music checks run before the general "B" group. Example:
		// uiType "b" (case is ignored) with a music shootingKind gives "G", while "b" with any
		// other kind gives "B". A null uiType fails every equalsIgnoreCase test and reaches the
		// else branch, which leaves myType null.
		if("A".equalsIgnoreCase(uiType) && (shootingKind == ContentData.CONTENT_TYPE_MUSIC)) {
			_myType = "C";
		}
		else if("B".equalsIgnoreCase(uiType) && (shootingKind == ContentData.CONTENT_TYPE_MUSIC)) {
			_myType = "G";
		}
		else if("B".equalsIgnoreCase(uiType) || "C".equalsIgnoreCase(uiType) || "I".equalsIgnoreCase(uiType)){
			// The output letters reuse input letters with other meanings. Input "C" yields "B"
			// here, while "A" with music yields "C" above, so myType and uiType values are not
			// interchangeable.
			_myType = "B";
		}
		else if("D".equalsIgnoreCase(uiType) || "H".equalsIgnoreCase(uiType)) {
			_myType = "D";
		}
		else if("F".equalsIgnoreCase(uiType) || "G".equalsIgnoreCase(uiType) || "J".equalsIgnoreCase(uiType)) {
			_myType = "F";
		}
		else {
			// Any value not listed passes through unchanged and keeps its original case, for
			// example "A" with a non-music kind, or "E".
			_myType = uiType;
		}
		
		myType = _myType;
	}
	
	public int getHistoryId() {
		return historyId;
	}

	public String getMbrId() {
		return mbrId;
	}
	
	public String getActMsg(){
		return actMsg;
	}
	
	/**
	 * Returns the String shootingId; the int shootID is returned by getDetailShootId instead.
	 */
	public String getShootID() {
		return shootingId;
	}
	
	public String getDateStr() {
		return date;
	}
	
	public String getSttCode()
	{
		return sttCode;
	}
	
	public String getReqMbrId()
	{
		return reqMbrId;
	}
	
	public String getReplyId()
	{
		return replyId;
	}
	
	public String getPushType()
	{
		return pushType;
	}
	
	public String getLandingPageType()
	{
		return landingPageType;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public String getOldThbId()
	{
		return oldThbId;
	}
	
	public String getNewThbId()
	{
		// The stored id is used only if it is non-null and at least 5 characters long after
		// trimming, and it is then returned untrimmed. Example: " 12 " trims to length 2, so the
		// fallback runs. The fallback needs userThbUID to be non-null.
		if(newThbId != null && newThbId.trim().length() >= 5)
			return newThbId;
		else
			return userThbUID.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
	}
	
	public String getActType()
	{
		return actType;
	}
	
	public String getMediaThbUID()
	{
		return mediaThbUID;
	}
	
	public String getUserThbUID()
	{
		// Removes every occurrence of the fixed marker string, then trims what is left; userThbUID
		// must be non-null.
		return userThbUID.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
	}
	
	public String getUserName()
	{
		// Trims on each call, so userName must be non-null.
		return userName.trim();
	}
	
	public String getPlayingRange() {
		return playingRange;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getReplyMsg() {
		return replyMsg;
	}
	
	public boolean isFriend() {
		return isFriend;
	}
	
	public int getPlaySttCode() {
		return playSttCode;
	}
	
	public int getDetailShootId() {
		return shootID;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public int getShootingKind() {
		return shootingKind;
	}
	
	public String getSrchId() {
		return srchId;
	}
	
	public String getSrchWord() {
		return srchWord;
	}
	
	public int getActvCode() {
		return actvCode;
	}
	
	public String getUiType() {
		return uiType;
	}
	
	public String getBalloonMsg() {
		return balloonMsg;
	}

	public String getMyType() {
		return myType;
	}
}
