/*
 * Builds HTTP calls to one web service for friends, shared content, points, comments, member
 * accounts and boards, and hands each call to a shared Volley queue. Most public methods follow
 * the same path: read the access token from the DataManager singleton, append an endpoint path and
 * query fields to the base URL, log the call through saveLog with the token masked, then add a
 * JsonObjectRequest, GetRequest, PostFormRequest or PostRequest to the queue from RequestManager.
 * Every request method returns as soon as the request is queued, and the outcome reaches the
 * caller only through the listener and error listener it passed in. The only state held here is
 * the singleton instance and the base URL, so calls can be made in any order. checkLocale supplies
 * the lang field that nearly every call sends.
 */
package com.fentevel.network;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so one instance from getInstance can serve every screen; each request
 * method builds its request from its arguments and the current DataManager values at the moment of
 * the call.
 */
public class RestApiManager {
	/**
	 * Created lazily by getInstance; the constructor is public, so code that calls it directly
	 * gets a separate instance with its own copy of the base URL.
	 */
	private static RestApiManager mInstance;

	/**
	 * Read once per instance from the system property api.base.url, with the built-in default used
	 * when the property is unset. Every endpoint path starts with a slash and is appended
	 * directly, so a value ending in a slash would produce a double slash in every URL, for
	 * example base + "/Frd/FrdList".
	 */
	private final String iShoot2WebserviewUrl = System.getProperty("api.base.url", "https://www.service.example/v2");

	private final String TAG;

	public RestApiManager() {
		TAG = getClass().getSimpleName();
	}

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance; later
	 * calls just return the stored one.
	 */
	public static synchronized RestApiManager getInstance() {
		if (mInstance == null)
			mInstance = new RestApiManager();
		return mInstance;
	}

	/**
	 * Sends a GET for the friend list, with the token in the query string. The four-argument
	 * overload of the same name sends to a different endpoint.
	 */
	public void getFriendList(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		// The token and locale are appended as they are, without encoding, so they must contain no
		// characters that are special in a query string. The result has the shape
		// base/Frd/FrdList?AccessToken=abc&type=json&lang=en.
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/FrdList").append("?AccessToken=").append(token).append("&type=json").append("&lang=").append(checkLocale());

		// Logged before queueing, so the log line shows the call even if the request later fails;
		// saveLog replaces the token with asterisks.
		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		// Queueing only schedules the request; Volley calls _listener or _error later, on the main
		// thread by default, so callers must not expect a result when this method returns.
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Same pattern as getFriendList but without type=json, asking for the count of pending friend
	 * requests.
	 */
	public void getFriendRequestCount(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/ReqFrdCnt").append("?AccessToken=").append(token).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Pages through content: cnt is the page size, _date is sent as LastShootingDtm so the server
	 * can continue after the last item already shown, _kind goes out as MbrId and _local as
	 * FindMe, and both are appended without encoding.
	 */
	public void getContentList(int cnt, String _date, int _kind, String _value, String _local, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		// In _date only spaces are escaped, and only after trim() removes leading and trailing
		// whitespace; _value is percent-encoded after trim(). _date and _value must not be null,
		// or trim() throws.
		urlBuilder.append(iShoot2WebserviewUrl).append("/Field/List").append("?AccessToken=").append(token).append("&PageSize=").append(cnt).append("&LastShootingDtm=").append(_date.trim().replace(" ", "%20")).append("&MbrId=").append(_kind).append("&SrchStr=").append(Uri.encode(_value.trim())).append("&FindMe=").append(_local).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);
		// Initial timeout of 120 s, two retries, multiplier 1.0. Volley adds timeout times
		// multiplier on each retry, so the three attempts wait 120 s, 240 s and 480 s, and the
		// error listener can fire up to about 14 minutes after the call.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));

		RequestManager.getRequestQueue().add(request);
	}

	public void getContentDetail(String _uid, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		// _uid goes out unencoded as ShootingId.
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/ShootingInfo").append("?AccessToken=").append(token).append("&ShootingId=").append(_uid).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Asks for the file list of one item; note the mapping as written: _uid goes out as ShootId
	 * and _shootId as ShootingId.
	 */
	public void getContentFileUrl(String _uid, String _shootId, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/FileList").append("?AccessToken=").append(token).append("&ShootId=").append(_uid).append("&ShootingId=").append(_shootId).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for the friends tied to one item, keyed by _uid as ShootingId; unlike most lookups it
	 * sends no type=json.
	 */
	public void getFriendViewList(String _uid, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/VwFrdLst").append("?AccessToken=").append(token).append("&ShootingId=").append(_uid).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Same request shape as getContentDetail, sent to the share-list endpoint with _id as
	 * ShootingId.
	 */
	public void getPrevSendShareFriendList(String _id, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/ShootingFrdShareLst").append("?AccessToken=").append(token).append("&ShootingId=").append(_id).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for the member's point balance; only the token and locale are sent.
	 */
	public void getMemberPoint(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Point/GetMbrPnt").append("?AccessToken=").append(token).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	// 상품 사기
	public void buyProduct(String _prodId, String _shootingId, String _fileId, String _needPoint, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		// Only lang goes in the URL; the token and purchase fields travel in the POST form body,
		// so the URL itself carries no token.
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Point/UsePntForPrdt").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("PrdtId", _prodId);
		params.put("ShootingId", _shootingId);
		params.put("StgFlId", _fileId);
		params.put("NizPnt", _needPoint);
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		// setParams is called before the request is added to the queue, because the queue may
		// start sending it on a worker thread right away.
		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Act is the first query field here; _mobile is sent as FrdId and _type as ShootingKind, all
	 * without encoding.
	 */
	public void addFriend(String _act, String _uid, String _mobile, String _type, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/AddFrdActivity").append("?Act=").append(_act).append("&AccessToken=").append(token).append("&ShootingId=").append(_uid).append("&FrdId=").append(_mobile).append("&ShootingKind=").append(_type).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs the visibility setting for one item: _value becomes OpnSect, _kind is turned into
	 * text, and the URL is logged first and the form fields second, as two log lines.
	 */
	public void setContentPublic(final String _uid, final String _shootId, final String _value, final int _kind, final boolean _alarm, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/SetOpenSect").append("?lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		Map<String, String> params = new HashMap<String, String>();
		// The token is the one read when shareContent/setContentPublic was called, not a fresh
		// value from DataManager.
		params.put("AccessToken", token);
		params.put("ShootingId", _uid);
		params.put("ShootId", _shootId);
		params.put("ShootingKind", String.valueOf(_kind));
		params.put("OpnSect", _value);
		// The boolean is sent as "1" for true and "0" for false.
		params.put("ModYN", (_alarm) ? "1" : "0");

		saveLog("setContentPublic ", params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Builds the same kind of form as setContentPublic but for the invite-and-share endpoint, with
	 * _mobile sent as MobList.
	 */
	public void shareContent(final String _uid, final String _value, final boolean _alarm, final int _kind, final String _mobile, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		// Everything from building the URL to queueing is inside one try, so any runtime failure
		// along the way is caught below.
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/InviteShare").append("?lang=").append(checkLocale());

			saveLog(urlBuilder.toString());

			Map<String, String> params = new HashMap<String, String>();
			params.put("AccessToken", token);
			params.put("ShootingId", _uid);
			params.put("OpnSect", _value);
			params.put("MobList", _mobile);
			params.put("ModYN", (_alarm) ? "1" : "0");
			params.put("ShootingKind", String.valueOf(_kind));

			saveLog("shareContent ", params.toString());

			PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
			request.setParams(params);

			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			// After a caught exception the request is never queued and neither listener is called,
			// so the caller gets no callback at all.
			e.printStackTrace();
		}
	}

	/**
	 * GET that sets the favourite state; _isFav is passed through unchanged as SttCode.
	 */
	public void setFav(String _uid, String _isFav, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/ToggleFavor").append("?AccessToken=").append(token).append("&ShootingId=").append(_uid).append("&SttCode=").append(_isFav).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());


		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * _act is lower-cased with the device's default locale before it is sent, and it must not be
	 * null. GetRequest is used here rather than JsonObjectRequest.
	 */
	public void setFriendState(String _frd_uid, String _act, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/FrdAction").append("?AccessToken=").append(token).append("&FrdId=").append(_frd_uid).append("&Act=").append(_act.toLowerCase()).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Sends a JSON body rather than a form: {"FrdId": _fUid, "grpRlt": [{"GrpId": ...}, ...]}.
	 * _gUid must not be null, because reading its length would throw outside the catch blocks.
	 */
	public void setFriendToGroup(String _fUid, String[] _gUid, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		// Unlike the other POST calls, the token is sent in the query string here, and the body
		// carries only the friend and group ids.
		urlBuilder.append(iShoot2WebserviewUrl).append("/Grp/AddGrpbyFrd").append("?lang=").append(checkLocale()).append("&AccessToken=").append(token);

		JSONObject job = new JSONObject();
		JSONArray jarr = new JSONArray();

		try {
			// Each group id is trimmed, so {" 3", "7 "} becomes [{"GrpId":"3"},{"GrpId":"7"}]; a
			// null entry throws inside the inner try and is silently left out of the array.
			for(int i=0; i<_gUid.length; i++)
			{
				JSONObject _obj = new JSONObject();
				try {
					_obj.put("GrpId", _gUid[i].trim());
					jarr.put(_obj);
				} catch (Exception e) {

				}
			}

            job.put("FrdId", _fUid);
			job.put("grpRlt", jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		saveLog(urlBuilder.toString(), job.toString());


		// PostRequest carries job as the request body, so the listener types match the
		// JSON-returning calls above.
		PostRequest requestPost  = new PostRequest(urlBuilder.toString(), job, _listener, _error);

		RequestManager.getRequestQueue().add(requestPost);
	}

	/**
	 * Lists groups, sending _manageMob as FrdId.
	 */
	public void getGroupList(String _manageMob, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Grp/GrpList").append("?AccessToken=").append(token).append("&FrdId=").append(_manageMob).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * MobList is sent untrimmed, and _pageBreak becomes GetType.
	 */
	public void getProFriend(String _inputNumber, int _pageBreak, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/PropFrdList").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", token);
		params.put("MobList", _inputNumber);
		params.put("GetType", String.valueOf(_pageBreak));

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		// 60 s initial timeout, two retries, multiplier 1.0, so the attempts wait 60 s, 120 s and
		// 240 s. It is set before setParams, which does not matter since both happen before
		// queueing.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1.0f));

		request.setParams(params);
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * The number list is trimmed before sending, so _inputNumber must not be null.
	 */
	public void setInviteFriendAll(String _inputNumber, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/InviteFrd").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", token);
		params.put("MobList", _inputNumber.trim());

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for one friend's profile, with _mobile sent as FrdId.
	 */
	public void getProfileFriend(String _mobile, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/GetProfile").append("?AccessToken=").append(token).append("&FrdId=").append(_mobile).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Pages through replies: _limit is the page size and _mid, sent as LstRplyId, marks the last
	 * reply already loaded.
	 */
	public void getCommentList(int _uid, int _limit, int _mid, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/Reply").append("?AccessToken=").append(token).append("&ShootingId=").append(String.valueOf(_uid)).append("&PageSize=").append(String.valueOf(_limit)).append("&LstRplyId=").append(String.valueOf(_mid)).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs the token and _type as GetType to fetch every friend.
	 */
	public void getALLFrdLst(int _type, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Frd/ALLFrdLst").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", token);
		params.put("GetType", String.valueOf(_type));

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs _number as SrchWord to start a search request.
	 */
	public void findMedia(String _number, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/FindMe/Request").append("?lang=").append(checkLocale());
		Map<String, String> params = new HashMap<String, String>();
		params.put("SrchWord", _number);
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Despite sharing the name of the friend-list call, this overload POSTs to the search confirm
	 * endpoint, sending _svr as HstryId, _num as SrchId and _base as Result.
	 */
	public void getFriendList(String _svr, String _num, String _base, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/FindMe/Confirm").append("?lang=").append(checkLocale());
		Map<String, String> params = new HashMap<String, String>();
		params.put("HstryId", _svr);
		params.put("SrchId", _num);
		params.put("Result", _base);
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	public void getActivityHstry(String _group, int _break, int _filter, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		// _group is trimmed and its spaces become %20 before it is sent as ActDtm, so " x y " goes
		// out as x%20y. The page size field is spelled PageSiz here.
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/ActivityHstry").append("?ActDtm=").append(_group.trim().replace(" ", "%20")).append("&PageSiz=").append(_break).append("&AccessToken=").append(token).append("&Filter=").append(_filter).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Sends no token; _end goes out as SrchId.
	 */
	public void getSearchWord(int _end, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/FindMe/GetSrchWord").append("?SrchId=").append(_end).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Reports playback progress for one file; the token is added to the form after the other
	 * fields.
	 */
	public void setPlayTime(int _shootingid, String _fuid, String _stgfid, int _scTime, boolean _end, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/PlayTime").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("ShootingId", String.valueOf(_shootingid));
		params.put("ShootFlUID", _fuid);
		params.put("StgFlId", _stgfid);
		// _scTime is in milliseconds and integer division drops the remainder, so 61999 is sent as
		// 61 and any value under 1000 as 0.
		params.put("PlayTime", String.valueOf(_scTime/1000));
		// Playback finished is sent as "Y", otherwise "N".
		params.put("PlayDoneSect", (_end) ? "Y" : "N");

		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Sends whatever token DataManager holds at the time, along with the credentials, device and
	 * version fields. Unlike most calls, type and lang go in the form body and the URL has no
	 * query string.
	 */
	public void Login(final String _email, final String _pass, String _name, String _phone, String _devid, String _certNo, String _devPushId, String _version, String _loc_code, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/Login");

		Map<String, String> params = new HashMap<String, String>();

		// A null phone or device id is replaced by an empty string; the other fields are passed
		// through as given.
		params.put("Mob", (_phone == null) ? "" : _phone);
		params.put("CertNo", _certNo);
		params.put("AccessToken", token);
		params.put("Em", _email);
		params.put("Pwd", _pass);
		params.put("DevCode", (_devid == null) ? "" : _devid);
		params.put("DevPushId", _devPushId);
		params.put("DevKind", "aphone");
		params.put("AppVer", _version);
		params.put("StateCode", _loc_code);
		params.put("type", "json");
		params.put("lang", checkLocale());

		// the password is kept out of the log
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.put("Pwd", "****");
		saveLog(urlBuilder.toString(), logParams.toString());

		// params, not the masked copy, is handed to the request, so the server still receives the
		// real password.
		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Creates an account; it reads no token, and like Login it puts type and lang in the form body
	 * and logs a copy with the password masked.
	 */
	public void JoinUser(final String _phone, String _name, String _mail, String _pass, String _devid, String _phsuid, String _version, String _loc_code, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/CreateMbr");

		Map<String, String> params = new HashMap<String, String>();
		params.put("Em", _mail);
		params.put("Pwd", _pass);
		// Null phone or device id become empty strings, as in Login.
		params.put("Mob", (_phone == null) ? "" : _phone);
		params.put("Name", _name);
		params.put("DevCode", (_devid == null) ? "" : _devid);
		params.put("DevPushId", _phsuid);
		params.put("DevKind", "aphone");
		params.put("AppVer", _version);
		params.put("StateCode", _loc_code);
		params.put("type", "json");
		params.put("lang", checkLocale());

		// the password is kept out of the log
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.put("Pwd", "****");
		saveLog(urlBuilder.toString(), logParams.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for the signed-in member's details via GetRequest.
	 */
	public void getUserInfo(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/MbrInfo").append("?AccessToken=").append(token).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Looks up a member by _id sent as IShootId, with no token.
	 */
	public void getIshootInfo(String _id, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/iShootMbrInfo").append("?IShootId=").append(_id).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Pages through a board: _type is the class, _lastindex marks the last entry already loaded,
	 * and Cate is fixed at 1. No token is sent.
	 */
	public void getBoardList(String _type, int _lastindex, int _perpage, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/GetBoardLst").append("?Cls=").append(_type).append("&LstBrtId=").append(String.valueOf(_lastindex)).append("&PageSize=").append(String.valueOf(_perpage)).append("&Cate=1&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for the last playback record of the signed-in member.
	 */
	public void getReplayCheck(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/GetLastPlay").append("?AccessToken=").append(token).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * The reply text goes in the form body as Mmo rather than in the URL.
	 */
	public void sendComment(String _sId, String _msg, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/AddReply").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", token);
		params.put("ShootingId", _sId);
		params.put("Mmo", _msg);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Delegates to the full getLink with ActionType "D" and the caller's retry flag.
	 */
	public void getDownLink(int _shootingId, String _shootId, String _fileId, String _preset, String _try, int _kind, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		getLink(_shootingId, _shootId, _fileId, _preset, "D", _try, _kind, _listener, _error);
	}

	/**
	 * Delegates to the full getLink with ActionType "P" and Retry fixed at "N".
	 */
	public void getLink(int _shootingId, String _shootId, String _fileId, String _preset, int _kind, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		getLink(_shootingId, _shootId, _fileId, _preset, "P", "N", _kind, _listener, _error);
	}

	// _type D, P
	public void getLink(int _shootingId, String _shootId, String _fileId, String _preset, String _type, String _try, int _kind, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		// Fetches a file link with CvtType fixed to mp4. _fileId, _shootId and _preset are trimmed
		// and must not be null. This method does not call saveLog, so its URL never reaches the
		// log.
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/FileLink_V2").append("?StgFlId=").append(_fileId.trim()).append("&ShootingId=").append(_shootingId).append("&ShootId=").append(_shootId.trim()).append("&preset=").append(_preset.trim()).append("&ActionType=").append(_type).append("&AccessToken=").append(token).append("&Retry=").append(_try).append("&ShootingKind=").append(_kind).append("&CvtType=mp4&type=json").append("&lang=").append(checkLocale());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET for the pending-activity count.
	 */
	public void getReqCnt(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/RequestActivity").append("?AccessToken=").append(token).append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Announces an upload before any files are sent; the file count and total byte size are sent
	 * as decimal text, and the size is a long so values above 2 GB survive.
	 */
	public void sendUploadPost(String _title, String _memo, int _fileCnt, long _fileSize, int _shootKind, int opnSect, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shoot/Shoot_V2").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("Sbjt", _title);
		params.put("Mmo", _memo);
		params.put("FileCount", String.valueOf(_fileCnt));
		params.put("FileSize", String.valueOf(_fileSize));
		params.put("ShootingKind", String.valueOf(_shootKind));
		params.put("OpnSect", String.valueOf(opnSect));
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Sends only the token in the body; the language itself reaches the server through the lang
	 * field from checkLocale.
	 */
	public void setDevLanguage(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/SetDevLanguage").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Returns the stored language, except that a stored "dev", in any letter case, means use the
	 * device's language code instead. For example, "DEV" on an English device gives "en", while
	 * "ko" is returned unchanged. A null stored value fails equalsIgnoreCase without throwing and
	 * is returned as null, which StringBuilder.append writes as the text "null".
	 */
	public String checkLocale() {
		String _local = "";

		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage()))
			_local = Locale.getDefault().getLanguage();
		else
			_local = DataManager.getInstance().getLanguage();

		return _local;
	}

	/**
	 * Fetches country calling codes; no token is needed.
	 */
	public void getPhoneCode(Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/CountryCallingCodes").append("?lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Sends the app version with DevKind fixed to aphone and no token.
	 */
	public void getVersion(String _ver, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/VersionCheck").append("?AppVer=").append(_ver).append("&DevKind=aphone&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Asks for an item's images with PageSize fixed at 100, so no more than one page is requested.
	 */
	public void getThumbnail(String _id, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/ImgLst").append("?ShootingId=").append(_id).append("&AccessToken=").append(token).append("&PageSize=100&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs the reply id and item id to delete one reply.
	 */
	public void setDeleteReplay(String _vid, String _sId, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/DelRply").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("RplyId", _vid);
		params.put("ShootingId", _sId);
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * GET that sets an item's main image, sending _vid as ShootingId and _uid as UID.
	 */
	public void setMainThumb(String _vid, String _uid, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/SetMainImg").append("?AccessToken=").append(token).append("&ShootingId=").append(_vid).append("&UID=").append(_uid).append("&type=json").append("&lang=").append(checkLocale());

		saveLog(urlBuilder.toString());

		GetRequest request = new GetRequest(urlBuilder.toString(), null, _listener, _error);

		RequestManager.getRequestQueue().add(request);
	}


	/**
	 * Reports a search hit for one item.
	 */
	public void sendFindIt(String _vid, String _srchId, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/FindMe/FoundIt").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("ShootingId", _vid);
		// _srchId is trimmed and its spaces become %20 even though it goes in the form body, so "
		// a b" is sent as a%20b; it must not be null.
		params.put("SrchId", _srchId.trim().replace(" ", "%20"));
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs one item id to delete it.
	 */
	public void setDeleteShooting(String _sId, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Shooting/DelShooting").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("ShootingId", _sId);
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Saves the member's self-introduction text.
	 */
	public void setIntroduction(String _detail, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/SetIntroduction").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		// Angle brackets, single quotes and double quotes are swapped for full-width look-alikes
		// before sending, so <b>"hi" becomes 〈b〉〃hi〃; _detail must not be null.
		params.put("Introduction", _detail.replace("<", "〈").replace(">", "〉").replace("'", "＇").replace("\"", "〃"));
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * POSTs a reaction type for one item, with both ids sent as decimal text.
	 */
	public void setDetailFeel(int _sid, int _type, Response.Listener<JSONObject> _listener, Response.ErrorListener _error) {
		String token = DataManager.getInstance().getAccessToken();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(iShoot2WebserviewUrl).append("/Mbr/RegFeel").append("?lang=").append(checkLocale());

		Map<String, String> params = new HashMap<String, String>();
		params.put("ShootingId", String.valueOf(_sid));
		params.put("FeelType", String.valueOf(_type));
		params.put("AccessToken", token);

		saveLog(urlBuilder.toString(), params.toString());

		PostFormRequest request = new PostFormRequest(urlBuilder.toString(), null, _listener, _error);
		request.setParams(params);

		RequestManager.getRequestQueue().add(request);
	}

	public void saveLog(String _url) {
		// Prefixes the line with the calling thread's id, so entries from different threads can be
		// told apart.
		AppendLog.log("web r  : " + Thread.currentThread().getId() + " / " + maskToken(_url));
	}

	/**
	 * Used by the POST calls: the params text is masked separately, so a token placed in the form
	 * body is hidden too.
	 */
	public void saveLog(String _url, String _param) {
		AppendLog.log("web r : " + Thread.currentThread().getId() + " / " + maskToken(_url) + " [ " + maskToken(_param) + "]");
	}

	// hides the access token before the text reaches the log
	private String maskToken(String _text) {
		// Reads the token at logging time, which within one request method is the same value that
		// method put in the URL or body.
		String token = DataManager.getInstance().getAccessToken();
		// With no token stored there is nothing to hide, and the text is returned as it is.
		if (_text == null || token == null || token.isEmpty())
			return _text;
		// Every occurrence is replaced, so ?AccessToken=abc&lang=en becomes
		// ?AccessToken=****&lang=en.
		return _text.replace(token, "****");
	}
}
