/*
 * Runs the intro screen's startup work. onCreate applies the saved language, reads cached friend
 * rows from the local SQLite table into dbItem, and calls getListItem(true); one second later it
 * also requests the friend list. getListItem issues server requests for the full friend list,
 * activity history and content list. At most once every 24 hours it also sends the device's phone
 * numbers to the recommended-friend request. Those numbers come either from the string stored in
 * DataManager or from a background contacts scan whose result is stored and sent from
 * onPostExecute. The response handlers log each reply through AppendLog and Log and read a few
 * JSON fields.
 */
package com.fentevel.ishootgroups02.join;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 주소록을 가끔만 가져오도록



public class Intro3Activity  extends Activity {

	/**
	 * Assigned in onCreate before getListItem runs, because getFrRecmdLst and the contacts task
	 * read and write through it.
	 */
	private DataManager mDataManager = null;
	private boolean allFrdRenewPossibleFlag = false; // 전체친구목록 가져와도 되는지
	/**
	 * Set by getFrRecmdLst: true when the 24-hour window has passed and recommendations are
	 * fetched again, false otherwise.
	 */
	private boolean frRecmdRenewPossibleFlag = false; // 추천친구 가끔 가져오기 위해
	
	/**
	 * Filled on the AsyncTask's background thread with one FriendData per accepted phone number,
	 * in contact-name order.
	 */
	private ArrayList<FriendData> returnContList = new ArrayList<FriendData>(); // 추천친구 변수
	private ArrayList<FriendData> frRecmdList; // 추천친구 리스트
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("is-","intro create-----333------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		mDataManager = DataManager.getInstance();
		setLocale(DataManager.getInstance().getLanguage());
		
		// The Handler is created on the main thread, so the delayed runnable runs getFriendList on
		// the UI thread about 1000 ms later, after the calls below have already started their
		// requests.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getFriendList();				
			}
		}, 1000);

		
		// The database read runs synchronously on the main thread before the network requests of
		// getListItem are issued.
		getFriendDB(); // DB에서 친구목록 가져와 확인
		getListItem(true);
	}

	/**
	 * "dev" in any letter case is replaced by the device's default language, so a Korean-language
	 * device yields "ko". When the trimmed access token is longer than 5 characters, the server is
	 * also told the language. Finally the base context's resources are updated to a Configuration
	 * holding the new Locale.
	 */
	public void setLocale(String _type){
		
		if("dev".equalsIgnoreCase(_type)){
			_type = Locale.getDefault().getLanguage();
		}
		
		if(DataManager.getInstance().getAccessToken().trim().length() > 5){
			setLanguage();
		}
		
		Configuration config = new Configuration();
		Locale locale = new Locale(_type);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	}
	
	/**
	 * Sends the language request and logs ReturnValue.Message as success when ReturnValue.Code is
	 * 1, and as an error otherwise. Network errors are ignored.
	 */
	public void setLanguage(){
		
		RestApiManager.getInstance().setDevLanguage(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r lang return : "+(response==null?"null":response.toString()));
				if(response != null){
					Log.d("is-","web r lang length : " + response.toString().length());
					
					try {
						JSONObject _rtn = response.getJSONObject("ReturnValue");
						if(_rtn.getInt("Code") == 1){
							AppendLog.log("set lang ok : " + _rtn.getString("Message"));
						}else{
							AppendLog.log("set lang err : " + _rtn.getString("Message"));
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
	}
	
	// 친구목록 가져오기 
		private void getFriendList(){
			
			// On a reply, FrdList is parsed into a JSONArray. A missing key or malformed array
			// only prints a stack trace.
			RestApiManager.getInstance().getFriendList(new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					AppendLog.log("web r "+Thread.currentThread().getId()+" friendlist return : "+(response==null?"null":response.toString()));
					Log.d("is-","friend list : " + toString());

					ArrayList<FriendData> frDataList = new ArrayList<FriendData>();
					if(response != null){
						try {
							Log.d("is-","web r friendlist length : " + response.toString().length());
							JSONArray jarr = new JSONArray(response.getString("FrdList"));
							
							
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			
		}
		
		/**
		 * Looks up the display name for a number through the contacts PhoneLookup filter URI, with
		 * the number URI-encoded. It returns the first match, or "" when nothing matches or any
		 * exception is caught.
		 */
		public String getContName(String phoneNumber){
			String return_name="";
			try{
		        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		        String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME };
		        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		        if (cursor != null) 
		        {
		            if (cursor.moveToFirst()) {
		                return_name = cursor.getString(0);
		            }
		        }

		        cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	        return return_name;
		}
		
		private HashMap<Integer, FriendData> dbItem;
		/**
		 * Rebuilds dbItem from every row of down_back_file, keyed by fr_id read as an int. When
		 * fr_id repeats, the later row replaces the earlier one.
		 */
		public void getFriendDB(){
			
			
			dbItem =new HashMap<Integer, FriendData>();

			DBHelper mDBHelper = new DBHelper(getApplicationContext());
			SQLiteDatabase db = mDBHelper.getReadableDatabase();

			Cursor csr = null;

			csr  = db.rawQuery("SELECT * FROM down_back_file", null);
			// moveToFirst must precede the do-while so that the first row is read when the count
			// is non-zero. An empty table skips the loop entirely.
			csr.moveToFirst();

			if(csr.getCount() != 0){
				do{
					dbItem.put(csr.getInt(csr.getColumnIndex("fr_id")), new FriendData(
					csr.getString(csr.getColumnIndex("fr_thumb")),
					csr.getString(csr.getColumnIndex("fr_nm")),
					csr.getString(csr.getColumnIndex("fr_id")),
					csr.getString(csr.getColumnIndex("fr_phone")),
					csr.getString(csr.getColumnIndex("fr_introduce")), 
					csr.getInt(csr.getColumnIndex("fr_state"))));
				}while(csr.moveToNext());
			}

			// The cursor, database and helper are all closed here, so nothing opened by this
			// method stays open after it returns.
			csr.close();
			db.close();
			mDBHelper.close();
		}
		
		
		// 전화번호부에 등록된 주소록을 가져오자.
		public void getContactDatas(){

			// 연락처 가져오기
		    AsyncTask<Void, String, String> mAsyncTask = new AsyncTask<Void, String, String>() {

		    	String rtnString = "";
				@Override
				protected String doInBackground(Void... params) {
					
					ContentResolver cr = getContentResolver();

					// The selection keeps only phone rows whose number starts with + or 0 and is
					// longer than 5 characters, ordered by display name with localized collation.
					Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,"(data1 like '+%' OR data1 like '0%') AND length(data1) > 5",null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

					int nameidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int numidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
					
					@SuppressWarnings("unused")
					int index=0;
					
					ArrayList<String> strList = new ArrayList<String>();
					
					while (cursor2.moveToNext()) {
						index++;
						String num=cursor2.getString(numidx);
						// Strips '-', '.', '*' and ',' but keeps spaces, so "010-1234.5678"
						// becomes "01012345678". Spaces are removed only when the number is
						// appended to rtnString.
						num= num.replace("-","").replace(".","").replace("*","");
						num= num.replace(",", "");
						
						// strList removes exact duplicates after stripping. The first contact in
						// name order keeps a shared number.
						if(!strList.contains(num)){
							strList.add(num);
							
							FriendData to = new FriendData();
							to.setFrState(0x1E);
							to.setCtName(cursor2.getString(nameidx));
							to.setFrPhone(strList.get(strList.size()-1));
								
							// Re-checks, after trimming, that the stripped number still has at
							// least 5 characters and starts with + or 0. Stripping can shorten a
							// number that passed the query's filter.
							if( to.getFrPhone() != null && to.getFrPhone().length() >= 5 && (to.getFrPhone().trim().startsWith("+") || to.getFrPhone().trim().startsWith("0")) ){
								// Matches whole comma-separated entries of the joined string, so
								// only a number already appended is skipped. Example:
								// "01012345" is still added after ",0101234567".
								if((rtnString + ",").indexOf("," + onlyNum(to.getFrPhone().replace(" ", "")) + ",") < 0){
									// Skips the user's own number, compared case-insensitively
									// against the stripped number, which may still contain spaces.
									if(!to.getFrPhone().equalsIgnoreCase(mDataManager.getLoginPhone())){
										// Builds a comma-led list, for example
										// ",01011112222,01033334444", which is later stored and
										// sent as one string.
										rtnString += ","+onlyNum(to.getFrPhone().replace(" ", ""));
										returnContList.add(to);
									}
								}
							}
						}
					}
					
					cursor2.close();
					return "";
				}

				@Override
				protected void onPostExecute(String msg) {
					// onPostExecute runs on the UI thread with rtnString from the background pass.
					// The returned "" is not used.
					mDataManager.setAddressPhone(rtnString);
					sendFriendApi(rtnString);
				
				}

		    }; // end of AsyncTask


		    // The three null arguments are ignored by doInBackground.
		    mAsyncTask.execute((Void)null,(Void)null,(Void)null);
		}
		
		public void sendFriendApi(final String _phones){
			
			// Sends the phone string with a count of 10. FrdList is parsed into a JSONArray; a
			// JSONException is dropped silently, and other exceptions print a stack trace.
			RestApiManager.getInstance().getProFriend(_phones, 10, new Response.Listener<JSONObject>() {
				String frList = null;
				@Override
				public void onResponse(JSONObject response) {
					AppendLog.log("web r "+Thread.currentThread().getId()+" return : "+(response==null?"null":response.toString()));
					
					
					if(response != null){
						try {
							frList = response.getString("FrdList");
							JSONArray jarr = new JSONArray(frList);
							
						} catch (JSONException ex) {

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
		
		
		/**
		 * 문자열을 그대로 돌려준다. 
		 *	@param str 
		 *	@return String
		 */
		public static String onlyNum(String str)
		{
		    return str;
		}
		
		/**
		 * Starts true and is not reassigned in this class, so getListItem takes the friendListCnt
		 * branch.
		 */
		boolean listType = true;
		public boolean getListItem(boolean _init){
			
			// Only an initial call requests the friend lists and activity history. getContentList
			// runs whether _init is true or false, and the method returns true in both cases.
			if(_init){
				
				getAllFrdLst();
				getFrRecmdLst();
				
				final int friendListCnt = 5;
				final int friendThumbCnt = 5;
				
				Boolean _timeCheck = true;
				Boolean _delCheckOn = true;
				
				final int filterHome = 150;
				
				if(listType){
					RestApiManager.getInstance().getActivityHstry("",friendListCnt,filterHome, new Response.Listener<JSONObject>() {
						String _msg = "msg";
						String _data = "";
						String _list = "";
						@Override
						public void onResponse(JSONObject response) {
							AppendLog.log("web r "+Thread.currentThread().getId()+" activity return : "+(response==null?"null":response.toString()));
							Log.d("is-","activity list : " + toString());
							
							
							if(response != null && getApplicationContext() != null){
								try {
									Log.d("is-","web r activity length : " + response.toString().length());
									// org.json returns the text "null" for a JSON null, so this
									// check treats a null MyActHstry as absent.
									if(!"null".equalsIgnoreCase(response.getString("MyActHstry"))){
										response.getString("MyActHstry");
										
									}
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
				}else{
					RestApiManager.getInstance().getActivityHstry("",friendThumbCnt,filterHome, new Response.Listener<JSONObject>() {
						String _msg = "";
						String _data = "";
						String _list = "";
						@Override
						public void onResponse(JSONObject response) {
							AppendLog.log("web r "+Thread.currentThread().getId()+" activity2 return : "+(response==null?"null":response.toString()));
							Log.d("is-","activity list : " + toString());
							if(response != null){
								Log.d("is-","web r activity2 length : " + response.toString().length());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
				}
			}
			
			
			getContentList();
			
			
			
			return true;
		}
		
		private void getContentList(){
			// Asks for the first page of 15 items: last_date is empty, mbrId is 0 and rectYn is
			// "N". Any spaces in search would be sent as %20.
			int per_page = 15;
			int mbrId = 0;
			String last_date = "";
			String search = "";
			
			search = search.trim().replace(" ", "%20");
			
			String _rectYn = "N";
			
			RestApiManager.getInstance().getContentList(per_page,last_date,mbrId,search, _rectYn, new Response.Listener<JSONObject>() {
				String previewImage = "";
	
				@Override
				public void onResponse(JSONObject response) {
					AppendLog.log("web r "+Thread.currentThread().getId()+" content list "+(response==null?"null":response.toString()));
					Log.d("is-","content list : " + toString());
					
					Log.d("is-","list response length 2 : " + response.toString().length());
					if(getApplicationContext() != null){
						if(response!=null){
							try {
								// 전체 리스트
								if(!"null".equalsIgnoreCase(response.getString("shootingList"))){
									response.getString("shootingList");
									
								} 
	
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
		
		
		// 전체 친구 목록을 가져온다. 
		private void getAllFrdLst(){
			// Requests the full friend list with a thumbnail count of 10. AllFrdList is read only
			// to confirm it is present, and a JSONException is ignored.
			final int thumbCount = 10;
			
			RestApiManager.getInstance().getALLFrdLst(thumbCount, new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					AppendLog.log("web r "+Thread.currentThread().getId()+" allfriend return : "+(response==null?"null":response.toString()));
					Log.d("is-","allfriend list : " + toString());
					if(response != null){
						try {
							Log.d("is-","web r allfriend length : " + response.toString().length());
							response.getString("AllFrdList");
						} catch (JSONException ex) {
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
		
		
		// 추천친구는 24시간에 한 번만 새로 가져온다.
		private void getFrRecmdLst(){
			
			// 86400000 ms is 24 × 60 × 60 × 1000. The fetch runs when no time was saved, or when
			// the save is older than that: saved at T and checked at T+90000000 gives T+3600000 >
			// T, so it renews.
			long _24hour = 86400000;

			if(mDataManager.getFrRecmdSaveTime() == 0
					|| (System.currentTimeMillis() - _24hour) > mDataManager.getFrRecmdSaveTime()){
				// The new time is saved before the request goes out, so a failed fetch still waits
				// another 24 hours.
				mDataManager.setFrRecmdSaveTime(System.currentTimeMillis());
				mDataManager.saveLoginInfo(getApplicationContext());
				
				frRecmdRenewPossibleFlag = true;
				getFrRecmdList2();
			}else{
				frRecmdRenewPossibleFlag = false;
			}
		}
		
		private void getFrRecmdList2(){
			// 추천 친구 리스트 가져오기 
			
			frRecmdList = new ArrayList<FriendData>();
			for(int i=0; i< returnContList.size(); i++){
				returnContList.addAll(frRecmdList);
			}
			
			// 전화번호부에 등록된 주소
			if (mDataManager.getAddressPhoneStr().length() > 5) {
				sendFriendApi(mDataManager.getAddressPhoneStr());
			}else{				
				getContactDatas();
			}
		}
		
		
		
		/**
		 * Orders FriendData by getFrName using String.compareTo, which is case-sensitive and
		 * compares by character code.
		 */
		static private final Comparator<FriendData> myComparator = new Comparator<FriendData>() {

			@Override
			public int compare(FriendData object1, FriendData object2) {
				return object1.getFrName().compareTo(object2.getFrName());
			}

			};
			
		private View.OnClickListener frThumbClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
			};

	}
