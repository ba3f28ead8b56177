/*
 * Holds one content item, whose kind is one of the type constants, and carries it between Android
 * components as a Parcelable. The 25-argument constructor parses three "/Date(millis+zone)/"
 * strings into epoch milliseconds and formats two of them as text; every other field-list
 * constructor delegates to it and then adds message, phone, position or thumbnail-list fields.
 * writeToParcel and readFromParcel must handle the same fields in the same order, because the
 * Parcel stores no field names. vod_id and arrUID are never written to the parcel, so after a
 * round trip they are null.
 */
package com.fentevel.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ContentData implements Parcelable {
    /**
     * Kinds stored in type; the single-id constructor sets CONTENT_TYPE_VOD, and the other
     * constructors take the kind from their caller.
     */
    public static int CONTENT_TYPE_MSG   = 0;
    public static int CONTENT_TYPE_VOD    = 1;
    public static int CONTENT_TYPE_PHOTO = 2;
    public static int CONTENT_TYPE_MUSIC = 3;
    public static int CONTENT_TYPE_ALL = 100;

    /**
     * Stays -1 unless a position-taking constructor or setListPos sets it.
     */
    private int pos = -1;
    private int type;
    private int id = -1;
    private String nick;
    private String title;
    private String time;
    private String detail;
    private int RplyCnt;
    private String my_thumb;
    private String vod_id;
    private String vod_thumb;
    /**
     * "0" means unknown; getVodWidth and getVodHeight replace it with 640 and 480.
     */
    private String vod_width = "0";
    private String vod_height = "0";
    private int mbrId;
	private String ExpDtmStr;
	private long ExpDtm;
	private String LastDateStr;
	private long LastDate;
	private String ShootingDtm;
	private long ShootingDate;
    private String PlyCnt;
    private int friendViewCnt;
    /**
     * Null unless a constructor that takes _arrUID, or setArrayVodThumb, supplies a list.
     */
    private ArrayList<String> arrUID = null;
    private ArrayList<Integer> arrWidth = null;
    private ArrayList<Integer> arrHeight = null;

    private boolean ReShootingYN = false;
    private boolean OwnYN = false;
    private int OpnSect;
    /**
     * The default of 2 survives only through the single-id constructor; every other constructor
     * overwrites it.
     */
    private int encoding = 2;

    private String detail_id = "";

    private boolean isFav = false;
    private boolean isDelay = false;

    private int feelType = 0;

    private String message = "";
    private String fromPhone = "";
    private String toPhone = "";
    private String toName = "";
    private int toId;

    private String _url = "";
    private String _url_title = "";
    private int _url_cnt = 0;

    /**
     * Null after the single-id constructor, an empty list after the field-list constructors, and
     * rebuilt from the parcel on read.
     */
    ArrayList<FriendData> friend_share;

    /**
     * Only id and type are set here, so my_thumb stays null (getMyThumb would then throw) and all
     * three date values stay 0.
     */
    public ContentData(int _id) {
    	id = _id;
    	type = CONTENT_TYPE_VOD;
    }
    
    /**
     * _expdtm, _lastdate and _shootdate must be non-null and start with a parsable number, or this
     * throws NullPointerException or NumberFormatException.
     */
    public ContentData(int _type, int _id, String _nick, String _title, String _time, String _detail, int _com_count, String _mThumb, String _sThumb, String _width, String _height,
    		int _mbrId, String _shootdate, String _expdtm, String _expdtmstr, String _lastdate, String _playcount, int _friendview, String _reshoot, String _own, int _sect,
			int _enc, boolean _fav, boolean _date_delay, int _feel) {
    	type = _type;
    	id = _id;
        nick = _nick;
        title = _title;
        detail = _detail;
        RplyCnt = _com_count;
        time = _time;
        // Null or the text "null" becomes an empty string, so getMyThumb can call replace on it
        // safely.
        my_thumb = (_mThumb == null || "null".equalsIgnoreCase(_mThumb)) ? "" : _mThumb;
        vod_thumb = _sThumb;
        vod_width = _width;
        vod_height = _height;
        mbrId = _mbrId;
        ExpDtmStr = _expdtmstr;
        PlyCnt = _playcount;
        friendViewCnt = _friendview;
        // A null _reshoot counts as yes; otherwise only "Y" does. For _own it is the reverse: null
        // or "N" gives false and any other value, even an empty string, gives true.
        ReShootingYN = (_reshoot == null || "Y".equalsIgnoreCase(_reshoot)) ? true : false;
        OwnYN = (_own == null || "N".equalsIgnoreCase(_own)) ? false : true;
        OpnSect = _sect;
        encoding = _enc;
        isFav = _fav;
        isDelay = _date_delay;
        feelType = _feel;

        //{"Once":"/Date(1358146800000+0900)/","Cont":"/Date(1358146782509+0900)/"}
        _expdtm = _expdtm.replace("/Date(", "").replace(")/", "");
        // From the sample above, "/Date(1358146800000+0900)/" is stripped to "1358146800000+0900"
        // and split into "1358146800000" and "0900". The split drops the sign, and a value that
        // starts with a minus leaves part 0 empty, so parseLong throws.
        String[] pastDate = _expdtm.split("[+-]");

        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(Long.parseLong(pastDate[0]));
        // Changing the Calendar's zone does not move the instant, so ExpDtm ends up as the parsed
        // count, e.g. 1358146800000.
        if (pastDate.length>1) {
            past.setTimeZone(TimeZone.getTimeZone(pastDate[1]));
        }
        Date dat = past.getTime();
        ExpDtm = dat.getTime();
        
        // Parsed the same way as the expiry date; only here and for the shooting date is a
        // formatted string also kept.
        _lastdate = _lastdate.replace("/Date(", "").replace(")/", "");
        String[] LastDate1 = _lastdate.split("[+-]");
        Calendar pastLast = Calendar.getInstance();
        pastLast.setTimeInMillis(Long.parseLong(LastDate1[0]));
        if (LastDate1.length>1) {
        	pastLast.setTimeZone(TimeZone.getTimeZone(LastDate1[1]));
        }
        dat = pastLast.getTime();

        // The formatter uses the device's default zone, so the zone text from the server does not
        // change LastDateStr or ShootingDtm.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        LastDate = dat.getTime();
		LastDateStr = formatter.format(dat);
		
		// 촬영일
        _shootdate = _shootdate.replace("/Date(", "").replace(")/", "");
        String[] ShootingDate1 = _shootdate.split("[+-]");
        Calendar pastSht = Calendar.getInstance();
        pastSht.setTimeInMillis(Long.parseLong(ShootingDate1[0]));
        if (ShootingDate1.length>1) {
        	pastSht.setTimeZone(TimeZone.getTimeZone(ShootingDate1[1]));
        }
        dat = pastSht.getTime();

        ShootingDate = dat.getTime();
		ShootingDtm = formatter.format(dat);

        // Starts empty so callers can add friends without a null check.
        friend_share = new ArrayList<FriendData>();
    }

    public ContentData(Parcel _par) {
        readFromParcel(_par);
    }

    public ContentData(int _pos, int _type, int _id, String _nick, String _title, String _time, String _detail, int _com_count, String _mThumb, String _sThumb,
            String _width, String _height, int _mbrId, String _shootdate, String _expdtm, String _expdtmstr, String _lastdate, String _playcount, int _friendview, String _reshoot,
            String _own, int _sect, int _enc, String _msg, String frPhone, String toPhone, String toName, int toId, boolean _fav, boolean _date_delay, ArrayList<String> _arrUID){
		// Delegates to the message-carrying constructor, then sets the two fields that constructor
		// does not take.
		this(_type, _id, _nick, _title, _time, _detail, _com_count, _mThumb, _sThumb, _width, _height, _mbrId, _shootdate, _expdtm, _expdtmstr, _lastdate, _playcount,
				_friendview, _reshoot, _own, _sect, _enc, _msg, frPhone, toPhone, toName, toId, _fav, _date_delay);
		pos = _pos;
        arrUID = _arrUID;
    }

    public ContentData(int _type, int _id, String _nick, String _title, String _time, String _detail, int _com_count, String _mThumb, String _sThumb,
                       String _width, String _height, int _mbrId, String _shootdate, String _expdtm, String _expdtmstr,
                       String _lastdate, String _playcount, int _friendview, String _reshoot,
                       String _own, int _sect, int _enc, String _msg, String frPhone, String toPhone, String toName, int toId,
                       boolean _fav, boolean _date_delay)
    {
        // Passes 0 as the feel value, so objects built through this path always start with
        // feelType 0.
        this(_type, _id, _nick, _title, _time, _detail, _com_count, _mThumb, _sThumb, _width, _height, _mbrId, _shootdate, _expdtm, _expdtmstr, _lastdate, _playcount,
                _friendview, _reshoot, _own, _sect, _enc, _fav, _date_delay, 0);
        message = _msg;
        fromPhone = frPhone;
        this.toPhone = toPhone;
        this.toName = toName;
        this.toId = toId;
    }

    /**
     * Same as the first position-taking constructor but without the message and phone fields,
     * which keep their empty-string defaults.
     */
    public ContentData(int _pos, int _type, int _id, String _nick, String _title, String _time, String _detail, int _com_count, String _mThumb, String _sThumb,
                       String _width, String _height, int _mbrId, String _shootdate, String _expdtm, String _expdtmstr, String _lastdate, String _playcount, int _friendview,
                       String _reshoot, String _own, int _sect, int _enc, boolean _fav, boolean _date_delay, ArrayList<String> _arrUID)
    {
        this(_type, _id, _nick, _title, _time, _detail, _com_count, _mThumb, _sThumb, _width, _height, _mbrId, _shootdate, _expdtm, _expdtmstr,
				_lastdate, _playcount, _friendview, _reshoot, _own, _sect, _enc, _fav, _date_delay, 0);
        pos = _pos;
        arrUID = _arrUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in readFromParcel; inserting, removing or reordering
     * a field in only one of them shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pos);
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(nick);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(RplyCnt);
        dest.writeString(time);
        dest.writeString(my_thumb);
        dest.writeString(vod_thumb);
        dest.writeString(vod_width);
        dest.writeString(vod_height);
        dest.writeInt(mbrId);
        dest.writeLong(ExpDtm);
        dest.writeString(ExpDtmStr);
		dest.writeString(ShootingDtm);
		dest.writeLong(ShootingDate);
		dest.writeString(LastDateStr);
		dest.writeLong(LastDate);
        dest.writeString(PlyCnt);
        dest.writeInt(friendViewCnt);
        dest.writeString(detail_id);
        dest.writeInt(ReShootingYN ? 1 : 0);
        dest.writeInt(OwnYN ? 1 : 0);
        dest.writeInt(OpnSect);
        dest.writeInt(encoding);
        dest.writeString(_url);
        dest.writeString(_url_title);
        dest.writeInt(_url_cnt);
        dest.writeString(message);
        dest.writeString(fromPhone);
        dest.writeString(toPhone);
        dest.writeString(toName);
        dest.writeInt(toId);
        dest.writeInt(isFav ? 1 : 0);
        dest.writeInt(isDelay ? 1 : 0);
        dest.writeInt(feelType);
        // Written last, and readFromParcel reads it last with FriendData.CREATOR, so FriendData
        // must itself be Parcelable.
        dest.writeTypedList(friend_share);
    }

    /**
     * Android finds this field by its name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator<ContentData> CREATOR = new Parcelable.Creator() {
        @Override
        public ContentData createFromParcel(Parcel source)
        {
            return new ContentData(source);
        }

        @Override
        public ContentData[] newArray(int size)
        {
            return new ContentData[size];
        }
    };

    private void readFromParcel(Parcel _par) {
        pos = _par.readInt();
        type = _par.readInt();
        id = _par.readInt();
        nick = _par.readString();
        title = _par.readString();
        detail = _par.readString();
        RplyCnt = _par.readInt();
        time = _par.readString();
        my_thumb = _par.readString();
        vod_thumb = _par.readString();
        vod_width = _par.readString();
        vod_height = _par.readString();
        mbrId = _par.readInt();
        ExpDtm = _par.readLong();
        ExpDtmStr = _par.readString();
		ShootingDtm = _par.readString();
		ShootingDate = _par.readLong();
		LastDateStr = _par.readString();
		LastDate = _par.readLong();
        PlyCnt = _par.readString();
        friendViewCnt = _par.readInt();
        detail_id = _par.readString();
        // Booleans travel as 1 or 0, and any value other than 1 reads back as false.
        ReShootingYN = (_par.readInt() == 1) ? true : false;
        OwnYN = (_par.readInt() == 1) ? true : false;
        OpnSect = _par.readInt();
        encoding = _par.readInt();
        _url = _par.readString();
        _url_title = _par.readString();
        _url_cnt = _par.readInt();
        message = _par.readString();
        fromPhone = _par.readString();
        toPhone = _par.readString();
        toName = _par.readString();
        toId = _par.readInt();
        isFav = (_par.readInt() == 1) ? true : false;
        isDelay = (_par.readInt() == 1) ? true : false;
        feelType = _par.readInt();

        // A fresh list is needed because this path runs from the Parcel constructor, where
        // friend_share has not been set yet.
        friend_share = new ArrayList<FriendData>();
        _par.readTypedList(friend_share, FriendData.CREATOR);
    }

    public int getListPos(){
        return pos;
    }
    public void setListPos(int _pos){
        pos = _pos;
    }
    public int getContentType(){
    	return type;
    }
    public void setContentType(int type) { this.type = type; }
    public int getId(){
        return id;
    }
    public void setId(int id) { this.id = id; }
    public String getNick(){
        return nick;
    }
    public void setNick(String nick) {this.nick = nick; }
    public String getTitle(){
        return title;
    }
    public void setTitle(String title) {this.title = title; }
    public String getTime(){
        return time;
    }
    public void setTime(String time) { this.time = time; }
    public String getDetail(){
        return detail;
    }
    public void setDetail(String _detail){detail = _detail;}
    public int getCommentCount() {
        return RplyCnt;
    }
    public void setCommentCount(int count) { RplyCnt = count; }
    public String getMyThumb(){
        // Strips the same marker string as CommentData.getThumbnail, then trims.
        return my_thumb.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
    }
    public void setMyThumb(String my_thumb) {
    	// Applies the same null and "null" normalization as the constructor.
    	this.my_thumb = (my_thumb == null || "null".equalsIgnoreCase(my_thumb)) ? "" : my_thumb;
    }
    public String getVodThumb(){
        return vod_thumb;
    }
    public String getVodId(){
        return vod_id;
    }
    public void setVodId(String vod_id) {
        this.vod_id = vod_id;
    }
    public String getVodWidth() {
        // Any value other than "0", including an empty string, is returned unchanged.
        return ("0".equalsIgnoreCase(vod_width)) ? "640" : vod_width;
    }
    public String getVodHeight() {
        return ("0".equalsIgnoreCase(vod_height)) ? "480" : vod_height;
    }
    public int getMbrId() { return mbrId; }
    public void setMbrId(int _mbrId) { this.mbrId = _mbrId; }
    /**
     * Returns the string supplied by the caller, not the parsed expiry; getExpDtmTime gives the
     * milliseconds.
     */
    public String getExpDtm() { return ExpDtmStr; }
    public void setExpDtm(String expDtm) {
        ExpDtmStr = expDtm;
    }
    public long getExpDtmTime() { return ExpDtm; }
	public String getShootingDtm() { return ShootingDtm; }
	/**
	 * The string and numeric last dates are set separately; updating one does not update the
	 * other.
	 */
	public void setLastDateStr(String _str) { LastDateStr = _str; }
	public String getLastDateStr() { return LastDateStr; }
	public void setLastDate(long _str) { LastDate = _str; }
	public long getLastDate() { return LastDate; }
	public long getShootingDate() { return ShootingDate; }
    public String getPlayCount() { return PlyCnt; }
    public int getFriendViewCount() { return friendViewCnt; }
    public void setFriendViewCount(int _cnt) { friendViewCnt = _cnt; }
    public boolean isReShooting() { return ReShootingYN; }
    public void setReShooting(boolean _yn) { ReShootingYN = _yn; }
    public boolean isOwn() { return OwnYN; }
    public void setOwn(boolean _yn) { OwnYN = _yn; }
    public int getOpnSect() { return OpnSect; }
    public void setOpnSect(int opnSect) { this.OpnSect = opnSect; }
    public String getDetailShootId() { return detail_id; }
    public void setDetailShootId(String _id) { detail_id = _id; }
    public int getEncoding() { return encoding; }
    public void setEncoding(int _enc) { encoding = _enc; }
    public boolean isFav() { return isFav; }
    public void setFav(boolean _fav) { isFav = _fav; }
    public boolean isDelay() { return isDelay; }
    public void setDelay(boolean _del) { isDelay = _del; }
    public int getFeel() { return feelType; }
    public void setFeel(int _feel) { feelType = _feel; }

    /**
     * Hands out the list held by this object, so any change the caller makes to it shows here and
     * is written by writeToParcel.
     */
    public ArrayList<FriendData> getFriendList() { return friend_share; }
    public void setFriendList(ArrayList<FriendData> _list) { friend_share = _list; }

    public String getUrl() { return _url; }
    public void setUrl(String _url) { this._url = _url; }

    public String getUrlTitle() { return _url_title; }
    public void setUrlTitle(String _title) { this._url_title = _title; }

    public int getUrlCount() { return _url_cnt; }
    public void setUrlCount(int _cnt) { this._url_cnt = _cnt; }

    /**
     * Returns the arrUID list despite the method name; it is null after parceling.
     */
    public ArrayList<String> getArrayVodThumb() {
        return arrUID;
    }
    public void setArrayVodThumb(ArrayList<String> _arrUID) {
        arrUID = _arrUID;
    }
}
