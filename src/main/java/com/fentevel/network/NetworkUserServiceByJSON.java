/*
 * Client for a JSON web service: each public method builds one endpoint URL from
 * iShoot2WebserviewUrl plus a path constant, packs its arguments into a query string, a
 * URL-encoded form, a JSON body or a hand-built multipart body, and returns the server reply. Most
 * calls go through shared helpers. These append a lang parameter chosen from DataManager, send
 * through the instance's HttpClientPool, and turn the reply into a String or JSONObject. The file
 * uploads skip the pool and write multipart bodies directly to an HttpURLConnection, returning the
 * raw reply text. Callers get the shared instance from getInstance(); destory() drops it, so the
 * next getInstance() builds a new instance with a new pool.
 */
package com.fentevel.network;

import android.net.Uri;

import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.FriendData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUserServiceByJSON {

	
	/**
	 * Held in a volatile field so that the double-checked locking in getInstance() hands other
	 * threads only a fully constructed instance.
	 */
	private static volatile NetworkUserServiceByJSON uniqueInstance = null;
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Base address read from the system property api.base.url when an instance is built, falling
	 * back to the shown default. Every endpoint method prefixes its path with this value, so a
	 * changed property only affects instances created afterwards, for example after destory() and
	 * a new getInstance().
	 */
	public final String iShoot2WebserviewUrl	=	System.getProperty("api.base.url", "https://api.service.example/v2");
	
	/**
	 * Endpoint paths from here on are relative to iShoot2WebserviewUrl. The path alone selects the
	 * server action, while the method that uses it fixes the parameter names and the transport:
	 * query string, form body, JSON body or multipart.
	 */
	private final String GetAccessCodeUrl = "/Mbr/RequestCert";
	private final String ConfAccessCodeUrl = "/Mbr/ConfirmCertNo";
	private final String LoginUrl = "/Mbr/Login";
	private final String UploadThumbUrl = "/Mbr/UploadThumbnail";
	private final String GetContentListUrl = "/Field/List";
	private final String GetSpotListUrl = "/Spot/List";
	private final String ContentUploadUrl = "/Shooting/AddShooting";
	private final String GetContentDetailUrl = "/Shooting/ShootingInfo";
	private final String GetContentFileUrl = "/Shooting/FileList";
	private final String GetFileLinkUrl = "/Shooting/FileLink_V2";
	private final String ChPhoneUrl = "/Mbr/ChangeMob";
	private final String LinkIshootUrl = "/Mbr/Link";
	private final String UnLinkIshootUrl = "/Mbr/DelLink";
	private final String GetFriendUrl = "/Frd/FrdList";
	private final String SetFriendStUrl = "/Frd/FrdAction";
	private final String SetContentViewUrl = "/Shooting/SetOpenSect";
	
	/**
	 * Shared by setPlayTime and setChromecastPlayTime, which post to the same path with different
	 * field sets.
	 */
	public	final String PlayTimeUrl = "/Shooting/PlayTime";
	
	public	final String EditInfo = "/Mbr/EditMbrInfo";
	public	final String SetInviteFrAllUrl = "/Frd/InviteFrd";
	public	final String SendActivityUrl = "/Frd/AddFrdActivity";
	public	final String ReShootingUrl = "/Shooting/ReShooting";
	public	final String EditDetailUrl = "/Shooting/SetShootingInfo";
	public	final String SetThumbUrl = "/Shooting/SetMainImg";
	public	final String GetReplayUrl = "/Shooting/GetLastPlay";
	public	final String GetVersionUrl = "/Mbr/VersionCheck";
	public	final String GetBoardListUrl = "/Mbr/GetBoardLst";
	public	final String GetBoardDetailUrl = "/Mbr/GetBoardDetail";
	public	final String SetNotiUrl = "/Mbr/EditMbrShootingNoti";
	private final String LoginFacebookUrl = "/Mbr/Facebook";
	private final String ReCodeMobUrl = "/Mbr/HoldMbr";
	private final String ShareContentUrl = "/Frd/InviteShare";
	private final String SetPlayLogUrl = "/Shooting/PlayLog";
	private final String CkUsePhoneUrl = "/Mbr/IsExistMob";
	private final String CkPhoneUrl = "/Mbr/IsPreMob";
	private final String FindPassUrl = "/Mbr/FindPassword";
	private final String GetPrevSendShareListUrl = "/Frd/ShootingShareFrdLst";
	private final String GetPrevSendShareFriendListUrl = "/Frd/ShootingFrdShareLst";
	private final String AddGroupUrl = "/Grp/CreateGrp";
	private final String ModGroupUrl = "/Grp/ModGrp";
	private final String DelGroupUrl = "/Grp/DelGrp";
	private final String GetGroupMbrUrl = "/Grp/GetFrdLstinGrp";
	private final String GetSbtLang = "/Caption/GetLang";
	private final String GetFavList = "/Mbr/GetFavorLst";
	private final String GetGroupNMbrListUrl = "/Grp/GrpLstNFrdLst";
	private final String GetListMyViewUrl = "/Frd/MyReqActivityLst";
	private final String GetRecomFriendListUrl = "/Frd/FindFrdLst";
	private final String GetPointUseListUrl = "/Point/GetMbrPntHstLst";
	private final String GetMbrPointUrl = "/Point/GetMbrPnt";
	private final String BuyProductUrl = "/Point/UsePntForPrdt";
	private final String SetHighPlayer = "/Mbr/SetMbrHghPly";
	private final String SetMessageUrl = "/Msg/AddMsg";
	private final String GetMessageListUrl = "/Msg/MsgList";
	private final String SetNightUrl = "/Mbr/EditMbrMannerNoti";
	private final String SendPointUrl = "/Point/SndPresent";
	private final String ChangePasswordUrl = "/Mbr/ChangePasswordApp";

	private final String DeleteMemberUrl		= "/Mbr/DelMbr";
	
	private final String BeforeInAppUrl			= "/Point/ReqInfoIAP";
	private final String AndroidInAppBillingUrl = "/Point/AndroidInAppBilling";

	private final String SetFeelUrl				= "/Mbr/RegFeel";
	private final String ReqChangePhoneUrl		= "/Mbr/RequestCertNo";

	// 시청이력 조회 endpoint
	private final String GetFrViewListUrl	=	"/Shooting/VwFrdLst";
	
	
	// 최근 시청한 정보리스트 가져오기
	private final String GetLastPlayListUrl = "/Shooting/GetRecentPlay";
	
	/**
	 * Upload paths under /Shoot; UploadPushPolicyURL serves both uploadPushPolicy and
	 * uploadPushPolicyV2.
	 */
	private final String UploadPushPolicyURL = "/Shoot/PushPolicy";
	private final String UploadRegisterPictureURL = "/Shoot/RegisterPicture";
	private final String UploadGetFtpServerUrl = "/Shoot/FTPServer";
	private final String UploadNotifyCacheStatusUrl = "/Shoot/NotifyCacheStatus";
	

    /**
     * UploadRegisterPictureURL2, UploadShootFileURL2, UploadRegisterSubtitleURL2 and
     * UploadRegisterLyricURL2 back the upload methods whose names end in 22, V22 or 2.
     */
    private final String UploadShootURL2 = "/Shoot/Shoot_V2";    
    private final String UploadRegisterPictureURL2 = "/Shoot/RegisterPicture_V2";
    private final String UploadShootFileURL2 = "/Shoot/RegisterStorage";        
    private final String UploadRegisterSubtitleURL2 = "/Shoot/RegisterSubtitle";
    private final String UploadRegisterLyricURL2 = "/Shoot/RegisterLyrics";    
	
	/**
	 * Pooled client used by the form, JSON-body and cookie GET helpers; getObjectByGetForm and the
	 * multipart uploads do not use it. It is created once per instance in the constructor, so
	 * destory() followed by getInstance() yields a fresh pool.
	 */
	HttpClientPool connPool;
	
	/**
	 * Inner (non-static) holder for a target's type, ID and name. Because it is an inner class it
	 * can only be created through an instance of the enclosing service, e.g. getInstance().new
	 * ShootingTargetDTO(type, id, name).
	 */
	public class ShootingTargetDTO
	{
		/**
		 * The empty-string initializers are always overwritten by the constructor, so passing null
		 * stores null and the matching getter returns null.
		 */
		String targetType	=	"";
		String targetID		=	"";
		String targetName	=	"";
		
		public ShootingTargetDTO(String _targetType, String _targetID, String _targetName)
		{
			targetType	=	_targetType;
			targetID	=	_targetID;
			targetName	=	_targetName;
		}
		
		public String getTargetType()
		{
			return	targetType ;
		}
		
		public String getTargetID()
		{
			return	targetID;
		}
		
		public String getTargetName()
		{
			return	targetName;
		}
	}
	
	/**
	 * Singleton 객체를 가져온다.
	 */
	public static NetworkUserServiceByJSON getInstance() {
		
		// The first, unsynchronized check keeps the common path lock-free once the instance
		// exists. The second check inside the lock stops two threads that both saw null from each
		// creating an instance.
		if(uniqueInstance==null) {
			synchronized (NetworkUserServiceByJSON.class)
			{
				if(uniqueInstance==null) {
					uniqueInstance = new NetworkUserServiceByJSON();
				}
			}
		}
		return uniqueInstance;
	}
	
	/**
	 * Singleton 객체를 제거한다. 네트워크 매니저를 다시 사용하고자 할때는 getInstance()를 호출하여야 한다.
	 */
	public static void destory() {
		
		// Only clears the static reference; code already holding the old instance keeps using it
		// and its pool. System.gc() merely requests a collection and does not force one.
		uniqueInstance = null;
		System.gc();
	}

	/**
	 * Public, so code can also build extra instances, each with its own pool, beside the
	 * singleton.
	 */
	public NetworkUserServiceByJSON() {
			connPool = new HttpClientPool();
	}
	
	/**
	 * Decodes the whole stream as UTF-8 in 1024-char chunks and returns the text. A null stream or
	 * any read or decoding error yields null. The JSON helpers then pass that null to the
	 * JSONObject constructor and report it as a failure. The stream is not closed here.
	 */
	public String convertStreamToString(java.io.InputStream is) {
	    if (is != null) {
	        Writer writer = new StringWriter();

	        char[] buffer = new char[1024];
	        try {
	            BufferedReader reader = new BufferedReader(
	                    new InputStreamReader(is, "UTF-8"));
	            int n;
	            while ((n = reader.read(buffer)) != -1) {
	                writer.write(buffer, 0, n);
	            }
	            return writer.toString();
	        } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    return null;
	} 

	/**
	 * Form POST helper: appends lang, logs the URL with parameter names only, sends paramList as a
	 * UTF-8 form body through connPool and parses the reply as JSON. A null response, or an
	 * unreadable or non-JSON body, ends in a plain Exception with no message. Because that is not
	 * an IOException, the IOException catches in the endpoint methods let it through to their
	 * callers.
	 */
	public JSONObject getJSONObjectByPostForm(String targetURL, List<NameValuePair> paramList, boolean loginProcess) throws Exception {
		String _local = "";
		// A stored language of "dev", in any case, means the device locale's language code is
		// used. E.g. a stored "dev" on a device set to Korean sends lang=ko, while a stored "en"
		// sends lang=en.
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();
		
		// The separator depends on whether a query already exists: "/Mbr/Login" becomes
		// "/Mbr/Login?lang=en", while "/Shooting/AddShooting/?AccessToken=t" becomes
		// ".../?AccessToken=t&lang=en".
		targetURL += (targetURL.contains("?")?("&lang="+_local):("?lang="+_local));
		
		// 값에는 비밀번호 등이 포함될 수 있으므로 파라미터 이름만 기록
		StringBuilder paramNames = new StringBuilder();
		// Names are joined with spaces and the trailing space is trimmed, so a list holding Em and
		// Pwd logs as "Em Pwd".
		for (NameValuePair pair : paramList) {
			paramNames.append(pair.getName()).append(' ');
		}
		AppendLog.log("web2 : "+targetURL+" / "+paramNames.toString().trim());
	    HttpPost httpPost = new HttpPost(targetURL);
	    JSONObject jObject = null;
	    try {
	        // UTF-8 keeps non-ASCII values such as names and memos intact. Java guarantees UTF-8
	        // support, so the caught encoding exception does not arise in practice.
	        httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
	    } catch (UnsupportedEncodingException e1) {
	        e1.printStackTrace();
	    }
	
	    // A null return from the pool is treated as a transport failure and becomes a plain
	    // Exception.
	    HttpResponse response = connPool.execute(httpPost);
	    if(response == null)
	    	throw new Exception();
	    
	    try {
	        // Any failure from here is printed and collapsed into a messageless Exception. This
	        // covers a missing entity, a null string from convertStreamToString, or a body that is
	        // not a JSON object.
	        InputStream input = response.getEntity().getContent();
		    String result = convertStreamToString(input);
		    jObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception();
		}
	    
	    // The success log includes the full parsed reply.
	    AppendLog.log("web2 ok : "+jObject.toString());
	    return jObject;
	}
	
	/**
	 * JSON-body variant with the same lang handling and error conventions as
	 * getJSONObjectByPostForm. The body is json.toString(), sent as a UTF-8 StringEntity through
	 * connPool.execute_json. The whole body is written to the log, not just field names.
	 */
	public JSONObject getJSONObjectByPostForm_json(String targetURL, JSONObject json) throws Exception {

		String _local = "";
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();
		
		targetURL += (targetURL.contains("?")?("&lang="+_local):("?lang="+_local));
		
		AppendLog.log("web3 : "+targetURL+" / "+json.toString());
	    HttpPost httpPost = new HttpPost(targetURL);
	    JSONObject jObject = null;
	    try {
	        // If building the entity fails, the exception is only printed and the POST still goes
	        // out without this body.
	        httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
	    } catch (java.nio.charset.UnsupportedCharsetException e1) {
	        e1.printStackTrace();
	    } catch (Exception e) {
			e.printStackTrace();
		}
	
	    HttpResponse response = connPool.execute_json(httpPost);
	    if(response == null)
	    	throw new Exception();
	    
	    try {
	        InputStream input = response.getEntity().getContent();
		    String result = convertStreamToString(input);
		    jObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception();
		}
	    
	    AppendLog.log("web3 ok : "+jObject.toString());
	    return jObject;
	}
	
	
	/**
	 * GET helper that returns the raw reply text as an Object, always a String when it returns.
	 * Every caller in this class passes an empty target, which encodes to an empty string and
	 * leaves the request URL as addr plus lang. Any failure, including a null response, surfaces
	 * as a plain Exception.
	 */
	public Object getObjectByGetFormUsingCookie(String addr, String target) throws Exception {

		String _local = "";
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();
		
		addr += (addr.contains("?")?("&lang="+_local):("?lang="+_local));
		
		AppendLog.log("web5 : "+addr+" / "+target);
		Object object = null;
		try {
			// 주소 형식 검증
			new URL(addr + URLEncoder.encode(target));

			// Reached only when the address parsed as a URL. A malformed address throws in the
			// line above, the catch below leaves object null, and the method then throws.
			HttpGet httpGet = new HttpGet(addr + URLEncoder.encode(target));
			
			HttpResponse response = connPool.execute(httpGet);
			if(response != null)
			{				
				InputStream inputStream = response.getEntity().getContent();
				String str = convertStreamToString(inputStream);
				// If convertStreamToString returned null, object stays null and the method throws
				// below.
				object = str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(object == null)
			throw new Exception();
		
		AppendLog.log("web5 ok : "+object.toString());
		return object;
	}
	
	/**
	 * GET helper that parses the reply as a JSON object. Unlike getObjectByGetFormUsingCookie, it
	 * encodes target explicitly as UTF-8. It does not check for a null response; the resulting
	 * NullPointerException is caught like any other failure and turned into a plain Exception.
	 */
	public JSONObject getJSONObjectByGetFormUsingCookie(String addr, String target) throws Exception {

		String _local = "";
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();
		
		addr += (addr.contains("?")?("&lang="+_local):("?lang="+_local));
		
		AppendLog.log("web6 : "+addr+" / "+target);
		JSONObject jObject = null;
		try {
			// 주소 형식 검증
			new URL(addr + URLEncoder.encode(target, "UTF-8"));

			HttpGet httpGet = new HttpGet(addr + URLEncoder.encode(target, "UTF-8"));
			
			HttpResponse response = connPool.execute(httpGet);
			
			InputStream inputStream = response.getEntity().getContent();
			String str = convertStreamToString(inputStream);
			jObject = new JSONObject(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(jObject == null)
			throw new Exception();
		
		AppendLog.log("web6 ok : "+jObject.toString());
		return jObject;
	}
	
	/**
	 * Variant of getObjectByGetFormUsingCookie that sends through a new DefaultHttpClient built
	 * for each call instead of connPool, so nothing held by the pool takes part in the request.
	 * Lang handling, logging and error behaviour are otherwise the same.
	 */
	public Object getObjectByGetForm(String addr, String target) throws Exception {

		String _local = "";
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();
		
		addr += (addr.contains("?")?("&lang="+_local):("?lang="+_local));
		
		AppendLog.log("web7 : "+addr+" / "+target);
		Object object = null;
		String str = "";
		try {
			// 주소 형식 검증
			new URL(addr + URLEncoder.encode(target));

			HttpGet httpGet = new HttpGet(addr + URLEncoder.encode(target));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			if(response != null)
			{				
				InputStream inputStream = response.getEntity().getContent();
				str = convertStreamToString(inputStream);
				object = str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(object == null)
			throw new Exception();
		
		AppendLog.log("web7 ok : "+object.toString());
		return object;
	}
	
	/**
	 * Query values are concatenated without encoding, so the phone number and state code must
	 * already be safe to place in a query string.
	 */
	public JSONObject getPhoneCode(String _phone, String _loc_code) throws Exception {
		String url =  iShoot2WebserviewUrl + GetAccessCodeUrl+"?Mob="+_phone+"&StateCode="+_loc_code+"&type=json" ;
		JSONObject json = null;
		
		try
		{
			// A reply that is not JSON is printed and yields null. A transport failure propagates
			// as Exception from the helper, since only JSONException is caught here.
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	/**
	 * Confirms the certificate number for the phone, with the same unencoded query and the same
	 * null-on-bad-JSON behaviour as getPhoneCode.
	 */
	public JSONObject getConfCode(String _code, String _phone, String _token, String _loc_code) throws Exception {
		String url =  iShoot2WebserviewUrl + ConfAccessCodeUrl+"?CertNo="+_code+"&Mob="+_phone+"&AccessToken="+_token+"&StateCode="+_loc_code+"&type=json" ;
		JSONObject json = null;
		
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Posts the login form and returns the parsed reply unchanged. The helper reports its own
	 * failures as plain Exception, which passes through the IOException catch to the caller.
	 */
	public JSONObject Login(String AccessToken, String email, String pass, String name, String Mob, String devID, 
			String CertNo, String devPushID, String _version, String _loc_code)	throws Exception {
		String u = iShoot2WebserviewUrl + LoginUrl;
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		// Null Mob and devID become empty strings; every other argument is added exactly as given.
		paramList.add(new BasicNameValuePair("Mob", Mob==null?"":Mob));		//핸드폰 번호
		paramList.add(new BasicNameValuePair("CertNo", CertNo));					//인증코드
		paramList.add(new BasicNameValuePair("AccessToken", AccessToken));		//인증 토큰
		paramList.add(new BasicNameValuePair("Em", email));				//이메일 주소
		paramList.add(new BasicNameValuePair("Pwd", pass)); //패스워드 
		paramList.add(new BasicNameValuePair("DevCode", devID==null?"":devID)); //기기 고유번호
		paramList.add(new BasicNameValuePair("DevPushId", devPushID)); //푸시 ID 
		paramList.add(new BasicNameValuePair("DevKind", "aphone")); // 기기 종류 (aphone : 안드로이드폰)
		paramList.add(new BasicNameValuePair("AppVer", _version));  // 현재 사용중인 App 버젼 
		paramList.add(new BasicNameValuePair("StateCode", _loc_code));  // 국가 코드
		paramList.add(new BasicNameValuePair("type", "json"));		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Paging uses the last shooting datetime. last_date and _search must be non-null. They are
	 * trimmed; in last_date only spaces are escaped, and _search is percent-encoded. Example:
	 * "a&b " becomes "a%26b".
	 */
	public JSONObject getListItem(String _accessToken, int per_page, String last_date, int _mbrId, String _search, String yn) throws Exception {
		// FindMe carries yn as given, and the helper then appends &lang= after type=json because
		// the URL already holds a query.
		String url =  iShoot2WebserviewUrl + GetContentListUrl+"?accessToken="+_accessToken+"&PageSize="+per_page
								+"&LastShootingDtm="+last_date.trim().replace(" ", "%20")+"&MbrId="+_mbrId+"&SrchStr="+Uri.encode(_search.trim())+"&FindMe="+yn+"&type=json" ;
		JSONObject json = null;
		
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	

	/**
	 * Spot-list paging like getListItem, but the search text is only trimmed, with spaces turned
	 * into %20; other reserved characters go into the URL unchanged. last_date and _search must be
	 * non-null.
	 */
	public JSONObject getSpotListItem(String _accessToken, int per_page, String last_date, int _mbrId, String _search, int _shootingKind) throws Exception {
		String url =  iShoot2WebserviewUrl + GetSpotListUrl+"?accessToken="+_accessToken+"&PageSize="+per_page
								+"&LastShootingDtm="+last_date.trim().replace(" ", "%20")+"&MbrId="+_mbrId+"&SrchStr="+_search.trim().replace(" ", "%20")+"&ShootingKind="+_shootingKind+"&type=json" ;
		JSONObject json = null;
		
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	
	/**
	 * Posts a text-only shooting with ShootingKind 0, empty UID and ShootingUID and zero height
	 * and width. _detail must be non-null.
	 */
	public JSONObject Upload(String _accessToken, String _detail, int _open) throws Exception {
		String u = iShoot2WebserviewUrl + ContentUploadUrl;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _accessToken));		
		paramList.add(new BasicNameValuePair("UID", ""));
		paramList.add(new BasicNameValuePair("Hgt", "0"));
		paramList.add(new BasicNameValuePair("Wdh", "0"));
		paramList.add(new BasicNameValuePair("ShootingUID", ""));
		// The subject keeps _detail when it is shorter than 30 chars, otherwise the first 30 chars
		// plus "...". E.g. a 45-char detail gives a 33-char subject; exactly 30 chars also gets
		// the suffix, because 30 is not below 30.
		paramList.add(new BasicNameValuePair("Sbjt", _detail.length()<30? _detail : _detail.substring(0, 30)+"..."));
		paramList.add(new BasicNameValuePair("Mmo", _detail));
		paramList.add(new BasicNameValuePair("ShootingKind", "0"));
		paramList.add(new BasicNameValuePair("OpnSect", String.valueOf(_open)));
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	/**
	 * Image posting with ShootingKind 2, sent as a JSON body that holds the picture IDs as an
	 * array. AccessToken travels in the query, so the helper appends &lang= after it.
	 */
	public JSONObject UploadImage(String _accessToken, String _detail, int _open, ArrayList <String> _imgs) throws Exception {
		String u = iShoot2WebserviewUrl + ContentUploadUrl+"/?AccessToken="+_accessToken;
		
		JSONObject job = new JSONObject();
		JSONArray jarr = new JSONArray();
		// Each ID is trimmed. A null entry throws inside the loop and makes the method return null
		// before any request is sent.
		for(int i=0;i<_imgs.size();i++) {
			try {
				jarr.put(_imgs.get(i).trim());
			} catch (Exception e) {
				return null;
			}
		}
		// job.put can throw JSONException, which is not caught here and propagates to the caller.
		job.put("UID", "");
		job.put("Hgt", "0");
		job.put("Wdh", "0");
		job.put("ShootingUID", "");
		job.put("Sbjt", _detail.length()<30? _detail : _detail.substring(0, 30)+"...");
		job.put("Mmo", _detail);
		job.put("ShootingKind", "2");
		job.put("OpnSect", String.valueOf(_open));
		job.put("PictureID", jarr);
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm_json(u, job);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Fetches one shooting's details, logging the request URL and the parsed reply in addition to
	 * the helper's own log lines.
	 */
	public JSONObject Detail(String _id, String _token) throws Exception {
		String url =  iShoot2WebserviewUrl + GetContentDetailUrl+"?ShootingId="+_id+"&AccessToken="+_token+"&type=json" ;
		JSONObject json = null;
		try
		{
			AppendLog.log("detail : "+url);
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
			AppendLog.log("detail re : "+json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	/**
	 * Download link: ActionType D with the caller's retry flag passed through.
	 */
	public JSONObject getDownLink(int _shootingId, String _shootId, String _fileId, String _preset, String _try, int _kind, String _token) throws Exception
	{
		return Link(_shootingId, _shootId, _fileId, _preset, "D", _try, _kind, _token);
	}
	/**
	 * Play link: ActionType P with Retry fixed to N.
	 */
	public JSONObject Link(int _shootingId, String _shootId, String _fileId, String _preset, int _kind, String _token) throws Exception {
		return Link(_shootingId, _shootId, _fileId, _preset, "P", "N", _kind, _token);
	}
	
	/**
	 * Shared builder for getDownLink and Link. The file id, shoot id, preset and token are
	 * trimmed, so none may be null, and the conversion type is fixed to mp4. The public Link
	 * overload takes _kind fifth, while this one takes the action type and retry flag before it.
	 */
	private JSONObject Link(int _shootingId, String _shootId, String _fileId, String _preset, String _type, String _try, int _kind, String _token) throws Exception {
		String url = iShoot2WebserviewUrl + GetFileLinkUrl+"?StgFlId="+_fileId.trim()+"&ShootingId="+String.valueOf(_shootingId).trim()+"&ShootId="+_shootId.trim()
				+"&preset="+_preset.trim()+"&ActionType="+_type+"&AccessToken="+_token.trim()+"&Retry="+_try+"&ShootingKind="+_kind+"&CvtType=mp4&type=json";
		AppendLog.log("get link :"+url);
		JSONObject json = null;
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
			AppendLog.log("play link : "+json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		return json;

	}
	
	/**
	 * Builds the same play query as Link, differing only in CvtType: m3u8 when hlsPlay is true,
	 * mp4 otherwise.
	 */
	public JSONObject LinkForChromecastPlay(
			int _shootingId, String _shootId, String _fileId, String _preset, int _kind, String _token, boolean hlsPlay) throws Exception {
		String url;

		if (hlsPlay) {
			url = iShoot2WebserviewUrl + GetFileLinkUrl + "?StgFlId="+_fileId.trim()
					+"&ShootingId="+String.valueOf(_shootingId).trim()
					+"&ShootId="+_shootId.trim()
					+"&preset="+_preset.trim()
					+"&ActionType=P&AccessToken="+_token.trim()
					+"&ShootingKind="+String.valueOf(_kind)
    				+"&Retry=N&CvtType=m3u8&type=json";
		} else {
			url = iShoot2WebserviewUrl + GetFileLinkUrl + "?StgFlId="+_fileId.trim()
					+"&ShootingId="+String.valueOf(_shootingId).trim()
					+"&ShootId="+_shootId.trim()
					+"&preset="+_preset.trim()
					+"&ActionType=P&AccessToken="+_token.trim()
					+"&ShootingKind="+String.valueOf(_kind)
    				+"&Retry=N&CvtType=mp4&type=json";
		}
		JSONObject json = null;
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Reports a Chromecast position. _scTime is in milliseconds as a long and is divided by 1000,
	 * truncating to whole seconds, e.g. 125,999 becomes 125. Unlike setPlayTime, it also sends
	 * StgFlId.
	 */
	public JSONObject setChromecastPlayTime(int _shootingid, String _fuid, String _stgfid, long _scTime, boolean _end, String _token) throws Exception {
		String u = iShoot2WebserviewUrl + PlayTimeUrl;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("ShootingId", String.valueOf(_shootingid)));		
		paramList.add(new BasicNameValuePair("ShootFlUID", _fuid));
		paramList.add(new BasicNameValuePair("StgFlId", _stgfid));
		paramList.add(new BasicNameValuePair("PlayTime", String.valueOf((int) (_scTime / 1000))));
		paramList.add(new BasicNameValuePair("PlayDoneSect", _end ? "Y" : "N"));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Posts the new number with its certificate number and state code for the token's member.
	 */
	public JSONObject changePhone(String _phone, String _no, String _loc_code, String _token) throws Exception {
		String u = iShoot2WebserviewUrl + ChPhoneUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("Mob", _phone));
		paramList.add(new BasicNameValuePair("CertNo", _no));
		paramList.add(new BasicNameValuePair("StateCode", _loc_code));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("type", "json"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Sends the profile image as multipart/form-data directly over HttpURLConnection, with an
	 * AccessToken part and an "image" file part, and returns the reply text. Any failure,
	 * including a missing file, is printed and yields an empty string. No lang parameter is added,
	 * and 20-second connect and read timeouts apply.
	 */
	public String uploadProfileThumbnail(String filePath, String AccessToken) {
		String url =  iShoot2WebserviewUrl + UploadThumbUrl;
		
		String returnStr = "";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "jfaskdfaskdlsdafasdf844--aewg-gaWwgq--aewgaewg--djs8dviw--4-s-df-";
		
		try {
			File file = new File(filePath);

			FileInputStream mFileInputStream = new FileInputStream(file);  
	        
			URL connectUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			
	        conn.setDoInput(true);  
	        conn.setDoOutput(true);  
	        conn.setUseCaches(false);  
	        conn.setConnectTimeout(20000);
	        conn.setReadTimeout(20000);
	        conn.setRequestMethod("POST");  
	        conn.setRequestProperty("Connection", "Keep-Alive");  
	        
	        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	        
	        DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
	        // Each part opens with CRLF, "--" and the boundary; for the first part the leading
	        // CRLF falls before the first delimiter.
	        dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
	        dos.writeBytes("Content-Disposition: form-data; name=\"AccessToken\""+lineEnd+lineEnd+AccessToken);
	        dos.writeBytes(lineEnd);
	        
	        dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);  
	        dos.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\""+file.getName()+"\""+lineEnd);  
	        dos.write(("Content-Type: application/octet-stream"+lineEnd+lineEnd).getBytes());
	   
	        // Chunk size comes from available(), capped at 1024. For a 2,500-byte file whose
	        // available() reports the remaining bytes, chunks are 1024, 1024 and 452. Then
	        // available() is 0, a zero-length read returns 0 and the loop stops. An empty file
	        // writes no file bytes.
	        int bytesAvailable = mFileInputStream.available();  
	  
	        int maxBufferSize = 1024;  
	        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
	        byte[] buffer = new byte[bufferSize];
	        
	        // read file and write it into form...  
	        int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);  
	           
	        while (bytesRead > 0) {  
	        	dos.write(buffer, 0, bufferSize);  
	            bytesAvailable = mFileInputStream.available();  
	            bufferSize = Math.min(bytesAvailable, maxBufferSize);  
	        	bytesRead = mFileInputStream.read(buffer, 0, bufferSize);   
	        }  
	  
	        // send multipart form data necesssary after file data...  
	  
	        dos.writeBytes(lineEnd);  
	        // The closing delimiter is "--" + boundary + "--"; it marks the end of the last part
	        // for the server.
	        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);  
	        
	        // close streams  
	        mFileInputStream.close();  
	  
	        dos.flush();  
	        
	        // Reading the input stream completes the exchange and waits for the reply. Each byte
	        // is widened to one char, so the returned string holds byte values rather than decoded
	        // UTF-8 text.
	        InputStream is = conn.getInputStream();
	        
	        int ch;
	    	StringBuffer b =new StringBuffer();
	    	while( ( ch = is.read() ) != -1 ){
	    		b.append( (char)ch );
	    	}
	    	returnStr=b.toString();
	    	
	        dos.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        return returnStr;
	}
	
	/**
	 * Links an email and password account to the member identified by the token.
	 */
	public JSONObject setLinkIshoot(String _mail, String _pwd, String _token) throws Exception {
		String u = iShoot2WebserviewUrl + LinkIshootUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("Em", _mail));
		paramList.add(new BasicNameValuePair("Pwd", _pwd));
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	/**
	 * Removes that link for the token's member.
	 */
	public JSONObject setUnLinkIshoot(String _token) throws Exception {
		String u = iShoot2WebserviewUrl + UnLinkIshootUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Friend list via the JSON GET helper; the token is placed in the query without encoding.
	 */
	public JSONObject getFriendList(String _token) throws Exception {
		String u = iShoot2WebserviewUrl + GetFriendUrl ;


		String targ_str = "?AccessToken=" + _token+"&type=json" ;
			
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	/**
	 * Same list, narrowed by the MbrSect value.
	 */
	public JSONObject getFriendList(String _token, int mbrSect) throws Exception {
		String u = iShoot2WebserviewUrl + GetFriendUrl ;


		String targ_str = "?AccessToken=" + _token+"&MbrSect="+mbrSect+"&type=json" ;
			
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * _state is lowercased before sending, so "Add" and "add" produce the same Act value; it must
	 * be non-null.
	 */
	public JSONObject setFriendState(String _token, String _frID, String _state) throws Exception {
		String u = iShoot2WebserviewUrl + SetFriendStUrl ;


		String targ_str = "?AccessToken=" + _token+"&FrdId="+_frID+"&Act="+_state.toLowerCase()+"&type=json" ;
			
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Changes a shooting's visibility; ModYN is "1" when _mod is true and "0" otherwise.
	 */
	public JSONObject setContentPublic(String _id, String _shootid, String _type, int _postType, boolean _mod, String _token) throws Exception {
		String u = iShoot2WebserviewUrl + SetContentViewUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("ShootingId", _id));
		paramList.add(new BasicNameValuePair("ShootId", _shootid));
		paramList.add(new BasicNameValuePair("ShootingKind", String.valueOf(_postType)));
		paramList.add(new BasicNameValuePair("OpnSect", _type));
		paramList.add(new BasicNameValuePair("ModYN",_mod?"1":"0"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Reports the play position. _scTime is in milliseconds and integer division truncates, e.g.
	 * 59,999 ms sends PlayTime 59. The empty IOException catch does not stop the helper's plain
	 * Exception from reaching the caller.
	 */
	public JSONObject setPlayTime(int _shootingid, String _fuid, int _scTime, boolean _end, String _token) throws Exception {
		String u = iShoot2WebserviewUrl + PlayTimeUrl;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("ShootingId", String.valueOf(_shootingid)));		
		paramList.add(new BasicNameValuePair("ShootFlUID", _fuid));
		paramList.add(new BasicNameValuePair("PlayTime", String.valueOf(_scTime/1000)));
		paramList.add(new BasicNameValuePair("PlayDoneSect", _end?"Y":"N"));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
		}
		
		
		return json;
	}
	
	public JSONObject setEditInfo(String _name, String _thumbId, String _mail, String _pass, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + EditInfo ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		// Angle brackets become the full-width 〈 and 〉 before trimming, e.g. " <ab> " is sent as
		// "〈ab〉"; _name must be non-null.
		paramList.add(new BasicNameValuePair("Name", _name.replace("<", "〈").replace(">", "〉").trim()));
		paramList.add(new BasicNameValuePair("UID", _thumbId));
		paramList.add(new BasicNameValuePair("Em", _mail));
		paramList.add(new BasicNameValuePair("Pwd", _pass));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
			
		}
		catch (IOException e)
		{
		}
		
		
		return json;
	}
	
	/**
	 * MobList is sent exactly as given, so the caller decides how several numbers are joined.
	 */
	public JSONObject setInvFriendAll(String _phone, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + SetInviteFrAllUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("MobList", _phone));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e) {}
		
		
		return json;
	}
	
	/**
	 * Asks for the member's last play record through the JSON GET helper.
	 */
	public JSONObject getReplayCheck(String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + GetReplayUrl ;
		
		String targ_str = "?AccessToken=" + _token+"&type=json" ;

		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * The version check sends the app version with DevKind fixed to aphone, matching Login.
	 */
	public JSONObject getVersionCheck(String _ver) throws Exception {
		String u =  iShoot2WebserviewUrl + GetVersionUrl ;
		
		String targ_str = "?AppVer=" + _ver+"&DevKind=aphone&type=json" ;
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Board paging: LstBrtId is the id of the last item already shown, PageSize is the page
	 * length, and Cate is fixed at 1.
	 */
	public JSONObject getBoardList(String _type, int _lastindex, int _perpage) throws Exception {
		String u =  iShoot2WebserviewUrl + GetBoardListUrl ;
		
		String targ_str = "?Cls=" + _type+"&LstBrtId="+String.valueOf(_lastindex)+"&PageSize="+String.valueOf(_perpage)+"&Cate=1&type=json" ;
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	public JSONObject getBoardDetail(String _id) throws Exception {
		String u =  iShoot2WebserviewUrl + GetBoardDetailUrl ;
		
		String targ_str = "?BrtId=" + _id+"&type=json" ;
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Sends a friend activity through a GET query; every value is concatenated without encoding.
	 */
	public JSONObject sendActivity(String _action, String _shootId, String _mbrId, String _type, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + SendActivityUrl ;
		
		String targ_str = "?Act="+_action+"&AccessToken=" + _token+"&ShootingId="+_shootId+"&FrdId="+_mbrId+"&ShootingKind="+_type+"&type=json" ;
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Re-shares a shooting, with OpnSect taken from _type and FrdId from strFrdId.
	 */
	public JSONObject setReShooting(String _token, String _id, int _type, String strFrdId) throws Exception {
		String u =  iShoot2WebserviewUrl + ReShootingUrl ;
		
		String targ_str = "?AccessToken=" + _token + "&ShootingId=" + _id + "&OpnSect=" + String.valueOf(_type) + "&FrdId=" + strFrdId + "&type=json";
			
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Edits the subject, memo and visibility of an existing shooting; values go into the form body
	 * unchanged.
	 */
	public JSONObject setShootDetail(String _token, String _id, String _sbj, String _detail, String _open) throws Exception {
		String u =  iShoot2WebserviewUrl + EditDetailUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("ShootingId", _id));
		paramList.add(new BasicNameValuePair("Sbjt", _sbj));
		paramList.add(new BasicNameValuePair("Mmo", _detail));
		paramList.add(new BasicNameValuePair("OpnSect", _open));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("type", "json"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e)
		{
		}
		
		
		return json;
	}
	
	/**
	 * Sends nine notification flags, each "1" for true and "0" for false. The mapping is
	 * positional: _notiEnc to ShootingNoti, _notiShoot to OpnNoti, then MusicNoti, PhotoNoti,
	 * TxtNoti, ReplyNoti, HopeNoti, FindNoti and FrdNoti in argument order. No type=json is added.
	 */
	public JSONObject setNoti(boolean _notiEnc, boolean _notiShoot, boolean _notiMusic, boolean _notiPhoto, boolean _notiTxt, boolean _notiRep, boolean _notiHope, boolean _notiFind, boolean _notiFrd, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + SetNotiUrl ;
		
		String targ_str = "?AccessToken=" + _token +"&ShootingNoti="+(_notiEnc?"1":"0")+"&OpnNoti="+(_notiShoot?"1":"0") +"&MusicNoti="+(_notiMusic?"1":"0")+"&PhotoNoti="+(_notiPhoto?"1":"0")+
				"&TxtNoti="+(_notiTxt?"1":"0")+"&ReplyNoti="+(_notiRep?"1":"0")+"&HopeNoti="+(_notiHope?"1":"0")+"&FindNoti="+(_notiFind?"1":"0")+"&FrdNoti="+(_notiFrd?"1":"0");
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Checks whether the number is already registered; the query carries no type=json.
	 */
	public JSONObject checkUsePhone(String _phone, String _loc_code) throws Exception {
		String u =  iShoot2WebserviewUrl + CkUsePhoneUrl ;
		
		String targ_str = "?Mob=" + _phone+"&StateCode="+_loc_code ;
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * Requests a password reset for the email and returns the parsed reply.
	 */
	public JSONObject sendFindPass(String _mail) throws Exception {
		String u =  iShoot2WebserviewUrl + FindPassUrl ;

		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("Em", _mail));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e)
		{
		}
		
		
		return json;
	}
	
	/**
	 * Sends the app access token and the Facebook token together as a form.
	 */
	public JSONObject loginFacebook(String _tk_isg, String _tk_facebook) throws Exception {
		String u =  iShoot2WebserviewUrl + LoginFacebookUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _tk_isg));
		paramList.add(new BasicNameValuePair("token", _tk_facebook));
		paramList.add(new BasicNameValuePair("type", "json"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e) {}
		
		
		return json;
	}
	
	/**
	 * Sends the same device fields as Login, but without CertNo or AccessToken, identifying the
	 * member by email and password. A null phone or device id becomes an empty string.
	 */
	public JSONObject reCheckMobile(String _mail, String _pass, String _newPhone, String devID, String _pushid, String _version, String _loc_code) throws Exception {
		String u =  iShoot2WebserviewUrl + ReCodeMobUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("Pwd", _pass));
		paramList.add(new BasicNameValuePair("Em", _mail));
		paramList.add(new BasicNameValuePair("Mob", _newPhone==null?"":_newPhone));
		paramList.add(new BasicNameValuePair("DevCode", devID==null?"":devID));
		paramList.add(new BasicNameValuePair("DevPushId", _pushid));
		paramList.add(new BasicNameValuePair("DevKind", "aphone"));
		paramList.add(new BasicNameValuePair("AppVer", _version));
		paramList.add(new BasicNameValuePair("StateCode", _loc_code));
		paramList.add(new BasicNameValuePair("type", "json"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e) {}
		
		
		return json;
	}
	
	/**
	 * Shares a shooting with the numbers in _mob, using the same OpnSect, ModYN and ShootingKind
	 * encoding as setContentPublic.
	 */
	public JSONObject shareContent(String _token, int _shootingId, int _open, boolean _mod, int _type, String _mob) throws Exception {
		String u =  iShoot2WebserviewUrl + ShareContentUrl ;

		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("ShootingId", String.valueOf(_shootingId)));
		paramList.add(new BasicNameValuePair("OpnSect", String.valueOf(_open)));
		paramList.add(new BasicNameValuePair("MobList", _mob));
		paramList.add(new BasicNameValuePair("ModYN",_mod?"1":"0"));
		paramList.add(new BasicNameValuePair("ShootingKind", String.valueOf(_type)));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e) {}
		
		return json;
	}
	
	
	/**
	 * Records a play of the shooting for the token's member.
	 */
	public JSONObject setPlayLog(String _id, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + SetPlayLogUrl ;
		
		String targ_str = "?AccessToken=" + _token+"&ShootingId="+_id ;
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
		
		return json;
	}
	
	/**
	 * Lists the friends who viewed the shooting.
	 */
	public JSONObject getFriendViewList(String _id, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + GetFrViewListUrl ;
		
		String targ_str = "?AccessToken=" + _token+"&ShootingId="+_id ;
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
		
		return json;
	}
	
	
	/**
	 * Recent-play paging: the page-size key is PageSiz, and the last play datetime has its spaces
	 * escaped; _lastIdx must be non-null.
	 */
	public JSONObject getLastPlayList(String _token, int _perPage, String _lastIdx) throws Exception {
		String u =  iShoot2WebserviewUrl + GetLastPlayListUrl ;
		
		String targ_str = "?AccessToken=" + _token+"&PageSiz="+String.valueOf(_perPage)+"&LstPlyDtm="+_lastIdx.trim().replace(" ", "%20");
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
		
		return json;
	}
	
	// 썸네일 등록
	public String uploadRegisterPicture22(String thumbFilePath, String _shootUID, String _stgFlId)	{

		// Multipart upload of a thumbnail file with ShootUID and stgFlID text parts followed by a
		// "file" part. Returns the reply text, or an empty string on any failure.
		String url = iShoot2WebserviewUrl + UploadRegisterPictureURL2;

	    String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary =  "--------------formboundary----------------formboundary----------------";
	    
		try 
		{
			File file = new File(thumbFilePath);
			FileInputStream mFileInputStream = new FileInputStream(file);
		
			URL connectUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			// Each text part is its header, a blank line and the value; the delimiter that follows
			// also ends the value's line.
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"ShootUID\"" + lineEnd+lineEnd + _shootUID );
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);

			dos.writeBytes( "Content-Disposition: form-data; name=\"stgFlID\"" + lineEnd+lineEnd + _stgFlId );
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);

			//Multipart : 파일 데이터가 전달되는 부분
			dos.writeBytes( "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd);
			dos.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes());

			// Same chunking as uploadProfileThumbnail: at most 1024 bytes per pass, sized by
			// available(), stopping when a read returns 0 or -1.
			int bytesAvailable = mFileInputStream.available();

			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			// send multipart form data necessary after file data...
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
		
			mFileInputStream.close();
			dos.flush();

			// The reply is read byte by byte into chars, as in uploadProfileThumbnail.
			InputStream is = conn.getInputStream();

			int ch;
			StringBuffer b = new StringBuffer();
			
			while ((ch = is.read()) != -1) 
			{
				b.append((char) ch);
			}
			String returnStr = b.toString();
			dos.close();

			return returnStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return "";
	}
	
	
	// ByteArrayInputStream으로 전달된 썸네일 이미지를 등록
	public String uploadRegisterPicture22(ByteArrayInputStream mFileInputStream, String _name, String _shootUID, String _stgFlId) 
	{
		// Stream overload of the thumbnail upload: the filename comes from _name, and the stream
		// is read to its end here, so its position is at the end when the method returns.
		String url = iShoot2WebserviewUrl + UploadRegisterPictureURL2;

	    String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary =  "--------------formboundary----------------formboundary----------------";
	    
	    try 
		{
			URL connectUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"ShootUID\"" + lineEnd+lineEnd + _shootUID );
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);

			dos.writeBytes( "Content-Disposition: form-data; name=\"stgFlID\"" + lineEnd+lineEnd + _stgFlId );
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);

			//Multipart : 파일 데이터가 전달되는 부분
			dos.writeBytes( "Content-Disposition: form-data; name=\"file\"; filename=\"" + _name + "\"" + lineEnd);
			dos.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes());

			// For a ByteArrayInputStream, available() is exactly the unread count, so a 3,000-byte
			// thumbnail goes out as 1024, 1024 and 952 bytes.
			int bytesAvailable = mFileInputStream.available();

			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			// send multipart form data necessary after file data...
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			
			mFileInputStream.close();
			dos.flush();

			InputStream is = conn.getInputStream();

			int ch;
			StringBuffer b = new StringBuffer();
			
			while ((ch = is.read()) != -1) 
			{
				b.append((char) ch);
			}
			String returnStr = b.toString();
			dos.close();

			return returnStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return "";
	}
	
	public String uploadRegisterPicture(ByteArrayInputStream mFileInputStream, File file) {

		// First-generation picture registration. It posts the stream's bytes in 2048-byte chunks
		// and returns the reply text, or an empty string on failure. Only the name is taken from
		// file; its contents are not read.
		String url = iShoot2WebserviewUrl + UploadRegisterPictureURL;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "--------------formboundary----------------formboundary----------------";

		try {

			URL connectUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			// The language is resolved as in the helpers, but written into the first multipart
			// part instead of the URL.
			String _local = "";
			if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
				_local = Locale.getDefault().getLanguage();
			else
				_local = DataManager.getInstance().getLanguage();
			
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"lang=\"" + _local +"\"" );
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			
			// Multipart : 파일 데이터가 전달되는 부분
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()+ "\"" + lineEnd);
			dos.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes());

			int bytesAvailable = mFileInputStream.available();

			// The larger cap splits a 5,000-byte stream into 2048, 2048 and 904 bytes.
			int maxBufferSize = 2048;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			// send multipart form data necessary after file data...
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			mFileInputStream.close();
			dos.flush();

			InputStream is = conn.getInputStream();

			int ch;
			StringBuffer b = new StringBuffer();

			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			String returnStr = b.toString();
			dos.close();

			return returnStr;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	// 자막 등록
	public String uploadRegisterSubtitleV22(String subtitleFilePath, 
												String subtitleFileID, 
												String contentFileID,
												String shootUID)
	{
		// Uploads a subtitle file with its storage id, file name, video storage id and shoot UID
		// as text parts. On failure it returns "f" rather than the empty string the picture
		// uploads use, so callers must test for that value.
		String url = iShoot2WebserviewUrl + UploadRegisterSubtitleURL2;
		
	    String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary =  "--------------formboundary----------------formboundary----------------";
	    
		try 
		{
			File file = new File(subtitleFilePath);
			FileInputStream mFileInputStream = new FileInputStream(file);
		
			URL connectUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			// Same language resolution as uploadRegisterPicture, sent as the first part.
			String _local = "";
			if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
				_local = Locale.getDefault().getLanguage();
			else
				_local = DataManager.getInstance().getLanguage();
			
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"lang=\"" + _local +"\"" );

			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"SubTitleStgFlId\"" + lineEnd+lineEnd + subtitleFileID );

			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"SubTitleFileName\"" + lineEnd+lineEnd + file.getName());

			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"VideoStgFlId\"" + lineEnd+lineEnd + contentFileID);

			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"ShootUID\"" + lineEnd+lineEnd + shootUID );

			//Multipart : 파일 데이터가 전달되는 부분
			dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()+"\"");
			dos.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes());

			int bytesAvailable = mFileInputStream.available();

			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			// send multipart form data necessary after file data...
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
		
			mFileInputStream.close();
			dos.flush();

			InputStream is = conn.getInputStream();

			int ch;
			StringBuffer b = new StringBuffer();
			
			while ((ch = is.read()) != -1) 
			{
				b.append((char) ch);
			}
			String returnStr = b.toString();
			dos.close();

			return returnStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return "f";
	}
	
    // 가사 등록
	public JSONObject uploadRegisterLyric2(String _sbtStgId, String _sbtFileName, String _videoId, String _shootId, String _lyrics) throws Exception {

		// Registers lyrics text for a subtitle slot as a form POST. The helper wraps parse errors
		// in a plain Exception, so they reach the caller rather than this JSONException catch.
		String u = iShoot2WebserviewUrl + UploadRegisterLyricURL2;

		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("SubTitleStgFlId", _sbtStgId));
		paramList.add(new BasicNameValuePair("SubTitleFileName", _sbtFileName));
		paramList.add(new BasicNameValuePair("VideoStgFlId", _videoId));
		paramList.add(new BasicNameValuePair("ShootUID", _shootId));
		paramList.add(new BasicNameValuePair("lyrics", _lyrics));
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		return json;
	}
	
	
	// 파일 정보 전송
	public JSONObject uploadShootFileV22(String storageID, String shootUID, String thumbIDs, String fileName,
										int fileWidth, int fileHeight,
										long fileSize, 
										int opnSect,
										int shootKind,		// 포스팅 종류
										String _artist,
										String _musicTitle,
										String _musicAlbum,
										String accessToken)
	throws Exception
	{
		// Registers an uploaded file's metadata as a form POST: storage id, thumbnails,
		// dimensions, size and music tags. fileSize goes through Long.toString, so sizes above 2
		// GB keep their full value.
		String u = iShoot2WebserviewUrl + UploadShootFileURL2;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("StorageID", storageID));
		paramList.add(new BasicNameValuePair("ShootUID", shootUID));
		paramList.add(new BasicNameValuePair("ThumbnailID", thumbIDs));
		paramList.add(new BasicNameValuePair("FileName", fileName));
		paramList.add(new BasicNameValuePair("Wdt", Integer.toString(fileWidth)));
		paramList.add(new BasicNameValuePair("Hgt", Integer.toString(fileHeight)));
		paramList.add(new BasicNameValuePair("FileSize", Long.toString(fileSize)));
		paramList.add(new BasicNameValuePair("ShootingKind", Integer.toString(shootKind)));
		paramList.add(new BasicNameValuePair("Singer", _artist));
		paramList.add(new BasicNameValuePair("Music", _musicTitle));
		paramList.add(new BasicNameValuePair("Album", _musicAlbum));
		
		paramList.add(new BasicNameValuePair("AccessToken", accessToken));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList,true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		return json;
	
	}

	/**
	 * Fetches the FTP server description; the request URL is just the path plus the lang parameter
	 * added by the helper.
	 */
	public JSONObject getFtpServer() throws Exception {
		String u =  iShoot2WebserviewUrl + UploadGetFtpServerUrl ;
		
		JSONObject json = null;
		
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(u, "").toString());
		}
		catch (JSONException e){e.printStackTrace();}		
		
		return json;
	}
	
	/**
	 * Push policy for one stored file, with MasterId, SearchId and CCSTime fixed to "0".
	 */
	public JSONObject uploadPushPolicy(String contentFileID) throws Exception {
		String u = iShoot2WebserviewUrl + UploadPushPolicyURL;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("StgFlId", contentFileID));
		paramList.add(new BasicNameValuePair("MasterId", "0"));
		paramList.add(new BasicNameValuePair("SearchId", "0"));
		paramList.add(new BasicNameValuePair("CCSTime", "0"));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Full push policy: every value comes from the caller except Svc, which is fixed.
	 */
	public JSONObject uploadPushPolicyV2(String contentFileID, String masterContentID,
											String masterID, String searchID,
											String ccsTime, String fileName) throws Exception {
		String u = iShoot2WebserviewUrl + UploadPushPolicyURL;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("StgFlId", contentFileID));		// 등록할 파일 아이디
		paramList.add(new BasicNameValuePair("MasterId", masterID));			// 마스터 ID
		paramList.add(new BasicNameValuePair("SearchId", searchID));			// 검색 아이디
		paramList.add(new BasicNameValuePair("CCSTime", ccsTime));
		paramList.add(new BasicNameValuePair("MstConFlId", masterContentID));	// 마스터 콘텐츠 아이디
		paramList.add(new BasicNameValuePair("FlNm", fileName));				// 등록 파일 명
		paramList.add(new BasicNameValuePair("Svc", "PT_M"));					// 서비스 명

		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		return json;
	}

	
	/**
	 * Reports an integer cache status for a stored file; the field key is stgFlID with that
	 * casing.
	 */
	public JSONObject uploadNotifyCacheStatus(String contentFileID, int status, String masterContentID) throws Exception {
		String u = iShoot2WebserviewUrl + UploadNotifyCacheStatusUrl;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("stgFlID", contentFileID));
		paramList.add(new BasicNameValuePair("status", Integer.toString(status)));
		paramList.add(new BasicNameValuePair("MasterContentID", masterContentID));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		return json;
	}
	
	
	/**
	 * Message paging with a friend: LstMsgId is the id of the last message already shown.
	 */
	public JSONObject getMsgList(String _token, String _frId, int _perPage, int _lastIdx) throws Exception {
		String u =  iShoot2WebserviewUrl + GetMessageListUrl ;
		
		String targ_str = "?AccessToken=" + _token+"&FrdId="+_frId + "&PageSize="+String.valueOf(_perPage)+"&LstMsgId="+String.valueOf(_lastIdx);
		
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
			
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Secret is "1" when _privite is true and "0" otherwise; the memo text goes in the form body.
	 */
	public JSONObject sendMsg(String _token, String _frId, boolean _privite, String _msg) throws Exception {
		String u =  iShoot2WebserviewUrl + SetMessageUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("ToMbrId", _frId));
		paramList.add(new BasicNameValuePair("Secret", _privite?"1":"0"));
		paramList.add(new BasicNameValuePair("Mmo", _msg));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	/**
	 * Lists the friends this shooting was previously shared with.
	 */
	public JSONObject getPrevSendShareFriendList(String _shootingId, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + GetPrevSendShareFriendListUrl ;
		
		String targ_str = "?ShootingId=" + _shootingId+"&AccessToken="+_token ;
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Lists earlier shares made by the token's member.
	 */
	public JSONObject getPrevShareList(String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + GetPrevSendShareListUrl ;
		
		String targ_str = "?AccessToken=" + _token ;
		
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Favourites paging. The last registration datetime has its spaces escaped and must be
	 * non-null; FvType selects the list.
	 */
	public JSONObject getFavList(String _token, int _perPage, String _lastIdx, int _type) throws Exception {
		String u =  iShoot2WebserviewUrl + GetFavList ;
		
		String targ_str = "?AccessToken=" + _token+"&LstRegDtm="+_lastIdx.trim().replace(" ", "%20")+"&PageSize="+_perPage+"&FvType="+_type ;
			
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Creates a group from a JSON body. Each _info element must be a FriendData and becomes
	 * {FrdId: ...} in grpRlt. Any other element type, or a failing put, makes the method return
	 * null before sending. An empty array sends an empty grpRlt. The token goes both in the query
	 * and in the body.
	 */
	public JSONObject createGroup(String _token, String _name, Object[] _info) throws Exception {
		String u =  iShoot2WebserviewUrl + AddGroupUrl +"/?AccessToken="+_token;
		
		JSONObject job = new JSONObject();
		JSONArray jarr = new JSONArray();
		JSONObject _obj;
		for(int i=0;i<_info.length;i++) {
			try {
				_obj = new JSONObject();
				_obj.put("FrdId", ((FriendData)_info[i]).getFrID());
				jarr.put(_obj);
			} catch (Exception e) {
				return null;
			}
		}
		job.put("GrpNm", _name);
		job.put("AccessToken", _token);
		job.put("grpRlt", jarr);
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm_json(u, job);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Same body as createGroup plus GrpId, which is sent as a string.
	 */
	public JSONObject modifyGroup(String _token, String _name, int _id, Object[] _info) throws Exception {
		String u =  iShoot2WebserviewUrl + ModGroupUrl +"/?AccessToken="+_token;
		
		JSONObject job = new JSONObject();
		JSONArray jarr = new JSONArray();
		JSONObject _obj;
		for(int i=0;i<_info.length;i++) {
			try {
				_obj = new JSONObject();
				_obj.put("FrdId", ((FriendData)_info[i]).getFrID());
				jarr.put(_obj);
			} catch (Exception e) {
				return null;
			}
		}
		job.put("GrpNm", _name);
		job.put("GrpId", String.valueOf(_id));
		job.put("AccessToken", _token);
		job.put("grpRlt", jarr);
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm_json(u, job);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * GrpId is put as a JSON number here, while modifyGroup sends it as a string.
	 */
	public JSONObject deleteGroup(String _token, int _gId) throws Exception {
		String u =  iShoot2WebserviewUrl + DelGroupUrl +"/?AccessToken="+_token;
		
		JSONObject job = new JSONObject();
		job.put("AccessToken", _token);
		job.put("GrpId", _gId);
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm_json(u, job);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Lists the friends inside one group.
	 */
	public JSONObject getGroupMember(String _token, int _grId) throws Exception {
		String u =  iShoot2WebserviewUrl + GetGroupMbrUrl ;
		
		String targ_str = "?AccessToken=" + _token +"&GrpId="+_grId;
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Lists groups and friends for the given friend id.
	 */
	public JSONObject getGroup_Member(String _token, String _frId) throws Exception {
		String u =  iShoot2WebserviewUrl + GetGroupNMbrListUrl ;
		
		String targ_str = "?AccessToken=" + _token +"&FrdId="+_frId;
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Paging through the member's own activity requests by the last history id.
	 */
	public JSONObject getMyViewList(String _token, int _page, int _lastId) throws Exception {
		String u =  iShoot2WebserviewUrl + GetListMyViewUrl ;
		
		String targ_str = "?AccessToken=" + _token +"&PageSize="+String.valueOf(_page)+"&LastHstryId="+String.valueOf(_lastId);
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Posts the phone list to find matching friends to recommend.
	 */
	public JSONObject getRecommendFriendList(String _token, String _list) throws Exception {
		String u =  iShoot2WebserviewUrl + GetRecomFriendListUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		paramList.add(new BasicNameValuePair("MobList", _list));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	/**
	 * Point-history paging with the key PageSiz. The last datetime has its spaces escaped and must
	 * be non-null.
	 */
	public JSONObject getPointList(String _token, int per_page, String last_date) throws Exception {
		String u =  iShoot2WebserviewUrl + GetPointUseListUrl ;
		
		String targ_str = "?AccessToken=" + _token +"&PageSiz="+per_page+"&LstDtm="+last_date.trim().replace(" ", "%20");
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Fetches the member's current point balance.
	 */
	public JSONObject getMbrPoint(String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + GetMbrPointUrl ;
		
		String targ_str = "?AccessToken=" + _token;
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	

	/**
	 * Returns the reply's returnValue string. It returns an empty string when the request, the
	 * JSON parsing or the key lookup fails, and never throws.
	 */
	public String getSubtitleLang(String _sbtId) {
		String u =  iShoot2WebserviewUrl + GetSbtLang ;
		
		String targ_str = "?sbtlId=" + _sbtId;
		
		String _lang = "";
		try
		{
			_lang = getJSONObjectByGetFormUsingCookie(u + targ_str, "").getString("returnValue");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return _lang;
	}
	
	/**
	 * Spends points on a product for a shooting file; NizPnt carries _needPoint exactly as given.
	 */
	public JSONObject buyProduct(String _prodId, String _shootingId, String _fileId, String _needPoint, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + BuyProductUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("PrdtId", _prodId));
		paramList.add(new BasicNameValuePair("ShootingId", _shootingId));
		paramList.add(new BasicNameValuePair("StgFlId", _fileId));
		paramList.add(new BasicNameValuePair("NizPnt", _needPoint));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	/**
	 * Does not declare Exception: every failure is printed and yields null.
	 */
	public JSONObject setHighPlayer(boolean _setHigh,String _token) {
		String u =  iShoot2WebserviewUrl + SetHighPlayer ;
		
		String targ_str = "?SttCode=" + (_setHigh?"1":"0")+"&AccessToken="+_token;
		
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	public JSONObject setNightSet(boolean _view, int _start, int _end, String _token) {
		String u =  iShoot2WebserviewUrl + SetNightUrl ;
		
		// Hours are zero-padded to two digits and followed by "00", e.g. _start 7 and _end 22 give
		// 0700 and 2200. Values of 100 or more are not padded further, so 123 gives 12300.
		String targ_str = "?MannerNoti=" + (_view?"1":"0")+ "&MannerStartTime="+String.format("%02d", _start)+"00&MannerEndTime="+String.format("%02d",_end)+"00&AccessToken="+_token;
		
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	/**
	 * Sends _point as given from the token's member to the member with id _mbrId.
	 */
	public JSONObject sendPoint(String _mbrId, String _point, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + SendPointUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("RcvMbrId", _mbrId));
		paramList.add(new BasicNameValuePair("UsePnt", _point));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	/**
	 * Deletes the member identified by the token.
	 */
	public JSONObject deleteMember(String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + DeleteMemberUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, true);
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	/**
	 * The old and new passwords go in the form body, not in the URL.
	 */
	public JSONObject changePassword(String oldPwd, String newPwd, String _token) throws Exception {
		String u =  iShoot2WebserviewUrl + ChangePasswordUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("Pwd", oldPwd));
		paramList.add(new BasicNameValuePair("NewPwd", newPwd));
		paramList.add(new BasicNameValuePair("AccessToken", _token));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
		}
		catch (IOException e) {}
		
		return json;
	}

	/**
	 * Asks for purchase information before a billing flow; like setHighPlayer, it returns null
	 * instead of throwing.
	 */
	public JSONObject beforeInApp(String _productId, String _token) {
		String u =  iShoot2WebserviewUrl + BeforeInAppUrl ;
		
		String targ_str = "?productId="+_productId +"&AccessToken="+_token;
		
		
		JSONObject json = null;
		try
		{
			json = getJSONObjectByGetFormUsingCookie(u + targ_str, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return json;
	}

	/**
	 * Forwards the purchase fields. Every argument is trimmed first, so a null one throws
	 * NullPointerException before any request is sent.
	 */
	public JSONObject sendAndroidInAppBilling(String _orderId, String _packageName, String _productId, String _purchaseState, String _purchaseTime, String _purchaseToken, String _developerPayload, String _token)
	throws Exception
	{
		String u =  iShoot2WebserviewUrl + AndroidInAppBillingUrl ;
		
		List <NameValuePair> paramList = new ArrayList <NameValuePair> ();
		paramList.add(new BasicNameValuePair("orderId", _orderId.trim()));
		paramList.add(new BasicNameValuePair("packageName", _packageName.trim()));
		paramList.add(new BasicNameValuePair("productId", _productId.trim()));
		paramList.add(new BasicNameValuePair("purchaseState", _purchaseState.trim()));
		paramList.add(new BasicNameValuePair("purchaseTime", _purchaseTime.trim()));
		paramList.add(new BasicNameValuePair("purchaseToken", _purchaseToken.trim()));
		paramList.add(new BasicNameValuePair("developerPayload", _developerPayload.trim()));
		paramList.add(new BasicNameValuePair("AccessToken", _token.trim()));
		
		JSONObject json = null;
		
		try
		{
			json = getJSONObjectByPostForm(u, paramList, false);
			
			
		}
		catch (IOException e){}
		
		
		return json;
	}
	
	
	/**
	 * Requests a certificate number for a phone change; same shape and behaviour as getPhoneCode,
	 * but against ReqChangePhoneUrl.
	 */
	public JSONObject requestChangePhoneCode(String _phone, String _loc_code) throws Exception {
		String url =  iShoot2WebserviewUrl + ReqChangePhoneUrl+"?Mob="+_phone+"&StateCode="+_loc_code+"&type=json" ;
		JSONObject json = null;
		
		try
		{
			json = new JSONObject(getObjectByGetFormUsingCookie(url, "").toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
}
