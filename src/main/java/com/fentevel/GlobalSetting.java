/*
 * Holds app-wide constants: service URLs, intent action names, notification ids, in-app item
 * codes, limits and timeouts. Other classes read them; for example, DownloadFileAsync builds image
 * URLs from IS2_THUMBURL. Every value is a literal or a simple constant expression.
 */
package com.fentevel;

/**
 * Fields of an interface are implicitly public static final, so those declared without modifiers
 * below are still public constants.
 */
public interface GlobalSetting {
	public static final String GOOGLECASTAPPID_KO = "YOUR_CAST_APP_ID_KO";
	public static final String GOOGLECASTAPPID_EN = "YOUR_CAST_APP_ID_EN";
	public static final int GOOGLECASTNOTIID = 4886;
	
	public static final String PT_MBR_ID = "1801";
	public static final String PT_MBR_PHONE = "020000000";
	public static final String MY_PHONE = "01000000000";
	
	public static final String GCM_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * SENDER_ID aliases GCM_ID, so both hold the same value.
	 */
	public static final String SENDER_ID = GCM_ID;
	
	public static final String FACEBOOKAPPID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOKPERMISSION = "publish_stream, email";
	public static final String FACEBOOKISHOOTID = "YOUR_FACEBOOK_PAGE_ID";	
	/**
	 * A token is expected to be appended directly after the trailing '='.
	 */
	public static final String FACEBOOKMYINFOURL = "https://graph.facebook.com/me?access_token=";
	public static final String FACEBOOKURL = "https://graph.facebook.com/";
	public static final String FACEBOOKINVITEURL = "http://www.video-portal.example/L/";
	
	/**
	 * These limits are stored as strings, so callers must parse them before comparing numerically.
	 */
	public static final String DOWNLIMITED = "100";
	public static final String DOWNINGANDPLAYLIMITED = "2500";
	
	public static final int SIMULATED_REFRESH_LENGTH = 5000;

	public static final int NOTIFICATION_ID_SHOOT = 99101;
	public static final int NOTIFICATION_ID_FRIEND = 99100;
	
	//--------------------------------------------------------------------------------
	// Markets Item 품내 Item
	//--------------------------------------------------------------------------------	
	static final int BUY_ITEM_PREMIUM30 = (byte)0x01;
	/**
	 * The (byte) casts leave these codes unchanged because 1 through 7 fit in a byte; each is
	 * widened back to int, and all seven are distinct.
	 */
	static final int BUY_ITEM_HIGH = (byte)0x02;
	static final int BUY_ITEM_DATE = (byte)0x03;
	static final int BUY_ITEM_DOWN = (byte)0x04;
	static final int BUY_ITEM_PREMIUM90 = (byte)0x05;
	static final int BUY_ITEM_PREMIUM365 = (byte)0x06;
	static final int BUY_ITEM_DATE_HIGH = (byte)0x07;	
	
	/**
	 * Ends with '?' so a query string can be appended directly.
	 */
	public static final String PLAY_START_URL = "http://mobile.video-portal.example/cgi-bin/secure-service.cgi?";
	
	public static final String MUSICLYRICREQUESTADDRESS = "http://www.media-hub.example/Caption/Lyric/";
	public static final String SUBTITLEREQUESTADDRESS = "http://www.media-hub.example/Caption/Index/";
	
	public static final String NOTICE_URL = "http://update.video-portal.example/1.html";

	/**
	 * Custom intent action strings; a component must declare the same string in its filter to
	 * receive the intent.
	 */
	public static final String ISG_GO_MUSIC_PLAYER = "android.intent.action.isg.gomplayer";
	public static final String ISG_GO_DETAIL = "android.intent.action.isg.godetail";
	public static final String ISG_GO_ACTIVITY = "android.intent.action.isg.goactivity";

	public static final String ISG_GO_HOME ="android.intent.action.isg.gohome";
	public static final String ISG_GO_FRIEND =  "android.intent.action.isg.gofriend";
	public static final String ISG_GO_NOTICE ="android.intent.action.isg.gonotice";
	public static final String ISG_GO_DOWN = "android.intent.action.isg.godown";
	public static final String ISG_GO_FIND_MEDIA =  "android.intent.action.isg.gofindmedia";
	
	public static final String ISG_GO_EX_PLAY ="android.intent.action.isg.goplayold";
	public static final String ISG_GO_EX_FAV ="android.intent.action.isg.gofavold";
	
	public static final String ISG_DETAIL_ACTION = "android.intent.action.isg.detail";
	public static final String ISG_GO_FRIEND_M ="android.intent.action.isg.gofmenu";
	public static final String ISG_GO_FRIEND_C ="android.intent.action.isg.gockfriend";
	
	public static final int PEEKSTARTTIME = -1;
	public static final int PEEKENDTIME = -1;
	
	public static final String DEFAULT_COUNTRY = "ko";
	public static final String DEFAULT_LANGUAGE = "dev";
	
	public static final String IS2_JSONFIRSTURL = "http://www.media-hub.example/v2";
	/**
	 * DownloadFileAsync appends the uid's first character, a slash and uid_big.jpg, which is why
	 * this base ends in '/'.
	 */
	public static final String IS2_THUMBURL = "http://www.media-hub.example/LocalThumbnail/";	
	public static final String IS2_HOSTURL = "www.media-hub.example";
	
	public static final int IS2_NETSOCKETTIMEOUT = 20 * 1000;// 최대
	public static final int IS2_NETCONNECTIONTIMEOUT = 20 * 1000;
	
	//--------------------------------------------------------------------------------
	// PlayTogether Finish
	//--------------------------------------------------------------------------------
}
