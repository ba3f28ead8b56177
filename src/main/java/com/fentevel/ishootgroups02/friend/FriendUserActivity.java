/*
 * Shows two lists of people, one built from the server's friend list and one from its second, "all
 * friends" list, and labels each row with the name of a matching phone contact. On create, on a
 * new intent, or on an OK result from the profile popup, sendFriend either reuses a cached
 * comma-joined phone string or scans the device contacts in a background task. sendFriendApi then
 * posts that string; its listener parses both JSON arrays, copies contact names onto entries with
 * equal phone numbers, drops states 10 and 1, stores the friend list locally and inflates one row
 * per entry. Row buttons share one click listener that confirms in a dialog and calls
 * setFriendState. A successful state change reloads both lists.
 */
package com.fentevel.ishootgroups02.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the network observer list in onResume and leaves it in onDestroy. The update callback has
 * an empty body, so network events change nothing on this screen.
 */
public class FriendUserActivity extends CommonActivity implements Observer{
	
	private LinearLayout allFrListArea;	
	private LinearLayout genFrListArea;	
	private TextView mFriendCnt;
	private LinearLayout mFrListArea;
	private LinearLayout mAllFrTop;
	private LinearLayout mGeneralFrTop;
	private LinearLayout mNoneArea;
	
	/**
	 * Request code for the profile popup. onActivityResult reloads the lists only when this code
	 * comes back together with RESULT_OK.
	 */
	private final int FRIEND_POP = 1024;

	/**
	 * Holds the row item taken from the clicked view's tag. The dialog callbacks read it later,
	 * when the user confirms, so they act on whichever row was clicked last.
	 */
	private FriendData selectFriend;
	
	/**
	 * Filtered, sorted list of friends that is on screen. It is null until the first response, and
	 * frList replaces it on every response before onResponse reads its size.
	 */
	private ArrayList<FriendData> sortList2 = null;
	/**
	 * Filtered all-friends list that is on screen. allFrList replaces it on each response, and the
	 * header and empty-state logic read its size.
	 */
	private ArrayList<FriendData> allFrContList2 = null;	
	
	/**
	 * Sorts by getSort in ascending order: it returns 1 when object1's key is larger and -1 when
	 * it is smaller, so keys 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so entries
	 * with equal keys keep the server's order.
	 */
	private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
		@Override
		public int compare(FriendData object1, FriendData object2) {
			return object2.getSort() < object1.getSort() ? 1 :
			    (object2.getSort() > object1.getSort() ? -1 : 0);
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Registers on every resume but unregisters only in onDestroy. Whether a repeated add has
		// any effect depends on the parent class.
		networkAddObserver(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	/* (사용되지 않았음) */
	@Override
	public void update(Observable observable, Object state) {

	}
	
	/**
	 * Sets up the action bar with an Up arrow and a title, then inflates the layout. The view
	 * lookups must come after setContentView, because before it findViewById has nothing to
	 * search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	//ActionBar 설정.
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_friend_user));
		setContentView(R.layout.activity_friend_user);
		networkStateMonitorConnection(this);
		
		allFrListArea 	= (LinearLayout) findViewById(R.id.LinearLayout_AllFr_List);
		genFrListArea 	= (LinearLayout) findViewById(R.id.LinearLayout_GeneralFr_List);
		mNoneArea		= (LinearLayout) findViewById(R.id.LinearLayout_none);		
		mFriendCnt		= (TextView) findViewById(R.id.TextView_Friend_cnt);
		mFrListArea		= (LinearLayout) findViewById(R.id.LinearLayout_List);
		mGeneralFrTop	= (LinearLayout) findViewById(R.id.LinearLayout_GeneralFr_Top);
		mAllFrTop		= (LinearLayout) findViewById(R.id.LinearLayout_AllFr_Top);

		// The progress indicator shown here is hidden by the response or error listener inside
		// sendFriendApi, or by the API call once the contacts path has finished.
		showProgress(true);
		sendFriend();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showProgress(true);
		sendFriend();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnResult;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				returnResult = true;
				break;
			default:
				returnResult = super.onOptionsItemSelected(item);
				break;
		}
		return returnResult;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FRIEND_POP && resultCode == Activity.RESULT_OK) {
			showProgress(true);
			sendFriend();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	/**
	 * Contact entries used only to match names by phone number. getContactDatas fills it, or
	 * sendFriend fills it from the cached array. No shown code clears it, so every refresh on the
	 * cached path appends the cached entries again. The lookups stop at the first equal phone
	 * number, so the repeated copies give the same names.
	 */
	private ArrayList<FriendData> returnContList = new ArrayList<FriendData>();
	/**
	 * Returns its argument unchanged, so every phone comparison and the joined string use numbers
	 * exactly as stored after the contact scan's stripping.
	 */
	public static String onlyNum(String str) {
		return str;
	}
	
	/**
	 * Takes the cached path when the cached string is longer than 5 characters and the cached
	 * array is not null. Otherwise it rescans the contacts. On the cached path the request goes
	 * out before the list is filled. Volley delivers the response later on the main thread, so the
	 * entries are in place before the listener reads them.
	 */
	public void sendFriend() {
		if (mDataManager.getAddressPhoneStr().length() > 5 && mDataManager.getAddressPhoneArray() != null) {
			sendFriendApi(mDataManager.getAddressPhoneStr());
			returnContList.addAll(mDataManager.getAddressPhoneArray());
	    } else {
	    	getContactDatas();
	    }
	}
	
	private void sendFriendApi(final String _phones) {
		// These two lists are captured by the response listener below. frList and allFrList clear
		// and refill them on each response, and the name matching writes contact names into their
		// entries.
		ArrayList<FriendData> contList 		= new ArrayList<FriendData>();
		ArrayList<FriendData> allFrContList = new ArrayList<FriendData>();
		for (int i=0; i < returnContList.size(); i++) {
			returnContList.addAll((contList));
			returnContList.addAll(allFrContList);
		}
		
		// Sends the comma-joined phone string with 0 as the second argument. The reply is expected
		// to carry the friend array text under FrdList and the all-friends array text under
		// AllFrdList.
		RestApiManager.getInstance().getProFriend(_phones, 0, new Response.Listener<JSONObject>() {
			// Raw JSON array text taken from the response. The two helper methods parse it after
			// onResponse has stored it.
			String allFrlist	= null;
			String frList;
			
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
				// A null response skips all list work, leaves the previous rows on screen and only
				// hides the progress indicator.
				if (response != null) {
					
					// If either key is missing, getString throws before either list is rebuilt.
					// The handler below then only logs, and the old rows stay.
					try {
						// [친구목록] 데이터 처리
						frList = response.getString("FrdList");
						
						// [모든친구리스트] 데이터 처리
						allFrlist = response.getString("AllFrdList");
						
						// Both helpers must run before the size checks below, because they assign
						// sortList2 and allFrContList2. allFrList runs first, so its rows are
						// built before the friend rows.
						allFrList();			// 모든 친구 조회
						frList();
						
						// Shows the empty state only when both filtered lists are empty. For
						// example, 0 friends and 2 all-friends entries show the list area, hide
						// the friend header and show the all-friends header.
						if(sortList2.size()+allFrContList2.size() < 1){ 
							//내용없을 경우
							mNoneArea.setVisibility(View.VISIBLE);
							mFrListArea.setVisibility(View.GONE);
						}else{
							//내용이 있을경우					
							if(sortList2.size() >= 1){
								//친구가 있을경우
								mGeneralFrTop.setVisibility(View.VISIBLE);
								// The count is formatted into the num_of_people resource and
								// wrapped in parentheses, so 3 visible friends produce "(" plus
								// the resource text for 3, then ")".
								mFriendCnt.setText("(" + String.format(getResources().getString(R.string.num_of_people), sortList2.size())+ ")");
							}else{
								//친구가 없을경우
								mGeneralFrTop.setVisibility(View.GONE);
							}						
							mNoneArea.setVisibility(View.GONE);
							mFrListArea.setVisibility(View.VISIBLE);
							if(allFrContList2.size() >= 1){
								//모두의 친구가 있을경우
								mAllFrTop.setVisibility(View.VISIBLE);
							}else{
								//모두의 친구가 없을경우
								mAllFrTop.setVisibility(View.GONE);
							}
						}
						
					} catch (JSONException e) {
						// On a parse failure the visibility flags are not updated. Execution still
						// reaches showProgress(false) below.
						e.printStackTrace();
						
					}
				}
				
				showProgress(false);
				
			}
			
			// 친구 조회
			private void frList() {
				// A single try covers the whole array, so an exception at entry k keeps entries 0
				// to k-1 in contList and drops the rest.
				try {
					contList.clear();
					JSONArray jarr = new JSONArray(frList);
					for( int i = 0; jarr.length() > i; i++ )
					{
						JSONObject _job = jarr.getJSONObject(i);

						// Arguments in order are UID, Name, FrdId, Mob, Introduction and the
						// integer SttCode. getString and getInt throw when a key is missing, which
						// ends the loop as described above.
						FriendData _data = new FriendData(
								_job.getString("UID"),
								_job.getString("Name"),
								_job.getString("FrdId"),
								_job.getString("Mob"),
								_job.getString("Introduction"),
								_job.getInt("SttCode")
								);
						contList.add(_data);
					}
				} catch (Exception e) {
	            	e.printStackTrace();
				}

				/* 내폰정보 (전화번호)가 친구에 포함된 정보는 Name을 덮어주도록 한다.  */
			    ArrayList<FriendData> sortList = new ArrayList<FriendData>();
			    ArrayList<FriendData> conList2 = new ArrayList<FriendData>();
			    
			    // conList2 holds the collected address-book entries, so each entry takes the
			    // contact name of the first entry with an equal phone number.
			    conList2.addAll(returnContList);
			    // Checks every friend against every contact entry, which costs friends times
			    // contacts comparisons. A friend with no equal number keeps the contact name it
			    // was created with.
			    for( int i = 0; i < contList.size(); i++)
			    {
			    	String _ph1 = onlyNum(contList.get(i).getFrPhone());
			    	for( int j = 0; j < conList2.size(); j++ )
			    	{
			    		String _ph2 = onlyNum(conList2.get(j).getFrPhone());
			        	if( _ph1.equalsIgnoreCase(_ph2)) {
			        		contList.get(i).setCtName(conList2.get(j).getCtName());
			        		break;
			        	}
			    	}
		    		// Each friend goes into sortList whether or not a contact matched. Matching
		    		// only changes the label.
		    		sortList.add(contList.get(i));
		    	}
			    // Sorting happens before filtering and saving, so the screen and the stored rows
			    // follow the same getSort order.
			    Collections.sort(sortList, myComparator);

				// Clears the previous friend rows so that a reload replaces them instead of adding
				// to them.
				genFrListArea.removeAllViews();
							
				sortList2 = new ArrayList<FriendData>();
				//거절된 정보는 보내지 않는다.
				if( 0 < sortList.size())
				{
					for( int i = 0; sortList.size() > i; i ++ )
					{
						FriendData _data = sortList.get(i); 
						// Entries in state 10 or 1 are left off the screen. The stored rows below
						// still include them, because the save loop walks sortList and not
						// sortList2.
						if( _data.getFrState()!= 10 && _data.getFrState()!= 1) {
							sortList2.add(_data);
						}
					}
				}
				// Calls setNonClear on the database, then adds one row per sorted friend through
				// addNonValue, all inside one transaction.
				DBHelper mDBHelper = new DBHelper(getApplicationContext());
				SQLiteDatabase db = mDBHelper.getReadableDatabase(); 
				mDBHelper.setNonClear(db);
				db.beginTransaction();
				if( 0 < sortList.size())
				{
					for( int i = 0; sortList.size() > i; i ++ )
					{
						FriendData _data = sortList.get(i);
						mDBHelper.addNonValue(db, _data);
					}
				}
				// Marking the transaction successful before endTransaction makes all the inserts
				// commit together.
				db.setTransactionSuccessful();
				db.endTransaction();			
				db.close();
				mDBHelper.close();
				
				// Flag 1 sends the rows to the friend list container.
				addView(sortList2, 1);
			}
			
			//모든친구 조회
			private void allFrList() {
				try {
					allFrContList.clear();
					JSONArray jarr2 = new JSONArray(allFrlist);					
					for( int i = 0; jarr2.length() > i; i++ )
					{
						JSONObject _job = jarr2.getJSONObject(i);
						
						FriendData _data = new FriendData(
								_job.getString("UID"),
								_job.getString("Name"),
								_job.getString("FrdId"),
								_job.getString("Mob"),
								_job.getString("Introduction"),
								_job.getInt("SttCode"),
								_job.getInt("MbrSect"),
								true
								);
						allFrContList.add(_data);
					}
	            } catch (Exception e) {
					e.printStackTrace();
				}
				
			    // Uses the same first-match name copy as frList. This list is not sorted and not
			    // saved locally.
			    ArrayList<FriendData> conList2 = new ArrayList<FriendData>();
			    conList2.addAll(returnContList);
			    for( int i = 0; i < allFrContList.size(); i++)
			    {
			    	String _ph1 = onlyNum(allFrContList.get(i).getFrPhone());
			    	for( int j = 0; j < conList2.size(); j++ )			    	
			    	{
			    		String _ph2 = onlyNum(conList2.get(j).getFrPhone());
			        	if( _ph1.equalsIgnoreCase(_ph2)) 
			        	{
			        		allFrContList.get(i).setCtName(conList2.get(j).getCtName());
			        		break;
			        	}
			    	}
		    	}

				// Clears the old all-friends rows before the new filtered list is built and
				// inflated.
				allFrListArea.removeAllViews();
				allFrContList2 = new ArrayList<FriendData>();

				//거절된 정보는 보내지 않는다.
				if( 0 < allFrContList.size())
				{
					for( int i = 0; allFrContList.size() > i; i ++ )
					{
						FriendData _data = allFrContList.get(i);
						// Uses the same exclusion of states 10 and 1 as the friend list.
						if( _data.getFrState()!= 10 && _data.getFrState()!=1) {
							allFrContList2.add(_data);
						}
					}
				}
				
				// Flag 10 sends the rows to the all-friends container.
				addView(allFrContList2, 10);
			}
			
			/**
			 * type 1 : 친구 
			 * type 10: 모두의 친구
			 */
			private NetworkImageViewCircle ivThumb;
			private TextView tvName;
			private TextView tvPhone;
			private TextView tvComm;
			private TextView tvWait;  
			
			private Button btDel;
			private Button btCan;
			private Button btUnb;
			private Button btCon;
			private Button btRej;
			private Button btCal;
			private Button btBlk;
			private Button btInv;
			private Button btCInv;
			
			private View btFriend;
			
			//뷰 추가
			private void addView(ArrayList<FriendData> items, int flag) {
				// Inflates one item layout per entry. The flag chooses the container: 1 for
				// friends and 10 for all friends. Any other flag inflates rows that are never
				// attached.
				for (int i = 0; i < items.size(); i++) {

					View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_friend, null);
					
					ivThumb = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
					// Clears any image URL before binding the item's own thumbnail.
					ivThumb.setImageUrl(null, null);
					tvName	= (TextView) 			v.findViewById(R.id.TextView_Name);
					tvPhone = (TextView)            v.findViewById(R.id.TextView_Phone);
					tvComm	= (TextView) 			v.findViewById(R.id.TextView_Comment);
					tvWait  = (TextView) 			v.findViewById(R.id.TextView_Wait);
					
					btDel	= (Button) 				v.findViewById(R.id.Button_Delete);
					btCan	= (Button) 				v.findViewById(R.id.Button_Cancel);
					btUnb	= (Button)				v.findViewById(R.id.Button_UnBlock);
					btCon	= (Button)				v.findViewById(R.id.Button_Conf);
					btRej	= (Button)				v.findViewById(R.id.Button_Reject);
					btCal	= (Button)				v.findViewById(R.id.Button_Call);
					btBlk	= (Button)				v.findViewById(R.id.Button_Block);
					btInv   = (Button)              v.findViewById(R.id.Button_Inv);
					btCInv  = (Button)              v.findViewById(R.id.Button_Inv_Can);
					
					btFriend= 						v.findViewById(R.id.iv_friend);
					btFriend.setOnClickListener(mClickListener);
					
					FriendData thisItem = items.get(i);
					// A null item is still inflated and added, keeping the layout's default
					// content with no buttons bound.
					if( thisItem != null )
					{
						// Every action button, the wait label, the menu icon and the checkbox are
						// hidden first, so the state switch below reveals only the controls for
						// this item's state.
						btDel.setVisibility(View.GONE);
						btCan.setVisibility(View.GONE);
						btUnb.setVisibility(View.GONE);
						btCon.setVisibility(View.GONE);
						btRej.setVisibility(View.GONE);
						btCal.setVisibility(View.GONE);
						btBlk.setVisibility(View.GONE);
						btInv.setVisibility(View.GONE);
						btCInv.setVisibility(View.GONE);
						tvWait.setVisibility(View.GONE);
						btFriend.setVisibility(View.GONE);
						v.findViewById(R.id.CheckBox_Select).setVisibility(View.GONE);
						
						// 기본정보 표기(ivThumb 제외) /////////////////////////
						tvName.setText(thisItem.getFrName() != null ? 
										thisItem.getFrName() + ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " ("+thisItem.getCtName()+")") : thisItem.getCtName());
						// The phone number is shown only when the login phone equals this literal
						// and the view-friend-info setting is on. Otherwise the phone view keeps
						// its layout default.
						if( "01012345678".equalsIgnoreCase(mDataManager.getLoginPhone())&&mDataManager.getViewFrInfo()) {
							tvPhone.setText(PhoneNumberUtils.formatNumber(thisItem.getFrPhone()));
							tvPhone.setVisibility(View.VISIBLE);
						}
						
						ivThumb.setVisibility(View.VISIBLE);
						// The tag carries the item, so the shared click code can find the friend's
						// ID. The popup is started with FRIEND_POP, and an OK result from it
						// reloads the lists.
						ivThumb.setTag(thisItem);
						ivThumb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 친구 프로필 팝업 호출
								Intent intent = new Intent(FriendUserActivity.this, ProfilePopActivity.class);
								intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
								startActivityForResult(intent, FRIEND_POP);
							}
						});
						
						// All-friends entries and friend entries get different fixed background
						// colours.
						if( thisItem.isAllFriend() )
						{
							v.findViewById(R.id.LinearLayout_item).setBackgroundColor(0xFFF2E1DB);
						}
						else
						{
							v.findViewById(R.id.LinearLayout_item).setBackgroundColor(0xFFE8E8E8);
						}
						
						// The introduction text is shown only when it is longer than 1 character.
						// An empty or one-character comment hides the view.
						if (thisItem.getComment().length() > 1) {
							tvComm.setText(thisItem.getComment());
							tvComm.setVisibility(View.VISIBLE);
						}
						else {
							tvComm.setVisibility(View.GONE);
						}
						
						
						// The default image covers loading and failure. A thumbnail name longer
						// than 5 characters builds a path from its first character as a folder,
						// then the name plus "_origin.jpg". For example, abcdef gives
						// a/abcdef_origin.jpg. A shorter name uses the local placeholder instead.
						ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
						if (thisItem.getFrThumb().length() > 5) {
							String url = "http://images.example/LocalThumbnail/" + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb() + "_origin.jpg";
							ivThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
						}
						else {
							ivThumb.setImageResource(R.drawable.profile_thumbnail_s);
						}
						
						// Chooses the buttons by state: 0, 4 and 5 get request, plus block when
						// FrSect is 1; 1 gets delete; 2 gets cancel and the waiting label; 3 gets
						// accept and reject; 6 gets unblock; 30 gets invite; 31 gets cancel
						// invite. Any other state shows no buttons.
						switch ( thisItem.getFrState() ) {
							// 일반적인 상태 
							case 0:
							case 4:
							case 5:
								btCal.setTag(thisItem);
								btCal.setVisibility(View.VISIBLE);
								btCal.setOnClickListener(mClickListener);
								if( thisItem.getFrSect() == 1 )	// 앱 사용자만 차단 기능 추가
								{
									btBlk.setTag(thisItem);
									btBlk.setVisibility(View.VISIBLE);
									btBlk.setOnClickListener(mClickListener);
								}
								break;
								
							case 1:
								btDel.setTag(thisItem);
								btDel.setVisibility(View.VISIBLE);
								btDel.setOnClickListener(mClickListener);
								break;

							// 보낸 경우
							case 2:
								btCan.setTag(thisItem);
								btCan.setVisibility(View.VISIBLE);
								btCan.setOnClickListener(mClickListener);
								
								tvWait.setVisibility(View.VISIBLE);
								
								break;

							case 3:
								btCon.setTag(thisItem);
								btCon.setVisibility(View.VISIBLE);
								btRej.setTag(thisItem);
								btRej.setVisibility(View.VISIBLE);
								btCon.setOnClickListener(mClickListener);
								btRej.setOnClickListener(mClickListener);
								break;
								
							// 차단의 경우 	
							case 6:
								btUnb.setTag(thisItem);
								btUnb.setVisibility(View.VISIBLE);
								btUnb.setOnClickListener(mClickListener);
								break;
							case 30:
							    btInv.setTag(thisItem);
			                    btInv.setVisibility(View.VISIBLE);
			                    btInv.setOnClickListener(mClickListener);
							    break;
							case 31:
			                    btCInv.setTag(thisItem);
			                    btCInv.setVisibility(View.VISIBLE);
			                    btCInv.setOnClickListener(mClickListener);
			                    break;
							default:
								break;
						}
					}
					
					// The row is attached only after it is fully bound, so the container never
					// holds a half-configured view.
					if( flag == 1 )
					{
						genFrListArea.addView(v);
					}
					else if( flag == 10 )
					{
						allFrListArea.addView(v);
					}
				}
			}
		}, new Response.ErrorListener() {
			// A network failure hides the progress indicator, removes the rows from both lists,
			// shows the empty state and asks the user to retry. The friend header and its count
			// are left as they were.
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				mAllFrTop.setVisibility(View.GONE);
				allFrListArea.removeAllViews();
				genFrListArea.removeAllViews();
				mNoneArea.setVisibility(View.VISIBLE);
				
				ShowToastMsg(getString(R.string.msg_retry_please));
			}
		});
	}
	
	/**
	 * One listener serves every row button and the menu icon, dispatching on the view ID and
	 * reading the row item from the tag. Confirming with yes shows progress and sends a state
	 * code: Conf sends Acp, Reject sends Rej, Cancel sends Cacl, UnBlock sends Unblk, Delete sends
	 * Cut, Call sends Req and Block sends Bar. The no button only closes the dialog.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
				/* 친구신청 수롱 */
				case R.id.Button_Conf:
					selectFriend = (FriendData) v.getTag();
					// The message is filled with the friend's name through String.format, so the
					// resource text must contain a matching format placeholder.
					new AlertDialog.Builder(FriendUserActivity.this)
							.setMessage(String.format(getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
							.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									/* Friend 상태변경 -> 응답(Acp) */
									showProgress(true);
									setFriendState(selectFriend.getFrID(), "Acp");
								}
							})
							.setNegativeButton(getResources().getString(R.string.button_no), null)
							.show();
					break;
					
				/* 친구신청 거부 */
				case R.id.Button_Reject:
					selectFriend = (FriendData) v.getTag();
					new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_reject_friend_req), selectFriend.getFrName()))
																	.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			/* Friend 상태변경 -> 거부(Rej) */
																			showProgress(true);
																			setFriendState(selectFriend.getFrID(), "Rej");
																		}
																	})
																	.setNegativeButton(getResources().getString(R.string.button_no), null)
																	.show();
					break;

					
				/* 친구신청 철회 */
				case R.id.Button_Cancel:
					selectFriend = (FriendData) v.getTag();
					// Unlike the other confirmations, this message takes no name argument, so the
					// resource is used as it is.
					new AlertDialog.Builder(FriendUserActivity.this).setMessage(getResources().getString(R.string.msg_cancel_friend_req))
																	.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			/* Friend 상태변경 -> 신청 철회(Cacl) */
																			showProgress(true);
																			setFriendState(selectFriend.getFrID(), "Cacl");
																		}
																	})
																	.setNegativeButton(getResources().getString(R.string.button_no), null)
																	.show();
					break;

					
				/* 친구 차단 해제 */
				case R.id.Button_UnBlock:
					selectFriend = (FriendData) v.getTag();
					new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
																	.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			/* Friend 상태변경 -> 차단 취소(Unblk) */
																			showProgress(true);
																			setFriendState(selectFriend.getFrID(), "Unblk");
																		}
																	})
																	.setNegativeButton(getResources().getString(R.string.button_no), null).show();
					break;
					
					
				/* 모두의 친구에서 삭제 */
				case R.id.Button_Delete:
					selectFriend = (FriendData) v.getTag();
					new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_end_relationship), selectFriend.getFrName()))
																	.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			/* Friend 상태변경 -> 인연 끊음(Cut) */
																			showProgress(true);
																			setFriendState(selectFriend.getFrID(), "Cut");
																		}
																	})
																	.setNegativeButton(getResources().getString(R.string.button_no), null)
																	.show();
					break;
					
				/* 친구 신청 */
				case R.id.Button_Call:
					selectFriend = (FriendData) v.getTag();
					new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
																	.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			/* Friend 상태변경 -> 신청(Req) */
																			showProgress(true);
																			setFriendState(selectFriend.getFrID(), "Req");
																		}
																	})
																	.setNegativeButton(getResources().getString(R.string.button_no), null)
																	.show();
					break;
					
				/* 차단 신청 */
				case R.id.Button_Block:
					selectFriend = (FriendData) v.getTag();
					new AlertDialog.Builder(FriendUserActivity.this)
									.setMessage(String.format(getResources().getString(R.string.msg_block), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											/* Friend 상태변경 -> 차단(Bar) */
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Bar");
										}
									})
									.setNegativeButton(getResources().getString(R.string.button_no), null)																	
									.show();
					break;
					
				/* 메뉴 */
				case R.id.iv_friend:
					// 친구 상태에 따라 팝업 표시
					selectFriend = (FriendData) v.getTag();
					// For the menu icon, the list of options depends on the state. Each option
					// opens the same confirmation used by the matching row button. The last item
					// in every list is cancel, which falls outside the inner switch, so choosing
					// it only closes the list.
					AlertDialog.Builder builder = new AlertDialog.Builder(FriendUserActivity.this);
					
					switch (selectFriend.getFrState())
					{
						
						case 0:
						case 4:
						case 5:
							
							// 상대가 앱사용자인가..
							if( selectFriend.getFrSect() == 1)	// 앱사용자
							{
								// The title uses the same name-and-contact-name form as the row
								// label, but it does not fall back when the server name is null.
								builder.setTitle(selectFriend.getFrName()+("".equalsIgnoreCase(selectFriend.getCtName()) ? "" : " ("+selectFriend.getCtName()+")") );
								builder.setItems(new String[]{getResources().getString(R.string.bt_profile_req_friend),
																	getResources().getString(R.string.bt_profile_block_friend),
																	getResources().getString(R.string.button_cancel)}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int item) {
										switch (item) {
											// 친구신청!
											case 0:
												new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
																								.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(DialogInterface dialog, int which) {
																										/* Friend 상태변경 -> 신청(Req) */
																										showProgress(true);
																										setFriendState(selectFriend.getFrID(), "Req");
																									}
																								})
																								.setNegativeButton(getResources().getString(R.string.button_no), null)
																								.show();
												break;
													// 차단신청!
											case 1:
												new AlertDialog.Builder(FriendUserActivity.this)
																.setMessage(String.format(getResources().getString(R.string.msg_block), selectFriend.getFrName()))
																.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		/* Friend 상태변경 -> 차단(Bar) */
																		showProgress(true);
																		setFriendState(selectFriend.getFrID(), "Bar");
																	}
																})
																.setNegativeButton(getResources().getString(R.string.button_no), null)																	
																.show();
												break;
										}
									}
								});
							}
							else
							{
								builder.setTitle(selectFriend.getFrName()+("".equalsIgnoreCase(selectFriend.getCtName()) ? "" : " ("+selectFriend.getCtName()+")") );
								builder.setItems(new String[]{getResources().getString(R.string.bt_profile_req_friend),
																	getResources().getString(R.string.button_cancel)}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int item) {
										switch (item) {
											// 친구신청!
											case 0:
												new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
																								.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(DialogInterface dialog, int which) {
																										/* Friend 상태변경 -> 신청(Req) */
																										showProgress(true);
																										setFriendState(selectFriend.getFrID(), "Req");
																									}
																								})
																								.setNegativeButton(getResources().getString(R.string.button_no), null)
																								.show();
												break;
										}
									}
								});
							}
							// The builder is shown once after whichever branch set its title and
							// items. States without a case skip this and show nothing.
							builder.create().show();
							break;
							
						case 2:
							builder.setTitle(selectFriend.getFrName()+("".equalsIgnoreCase(selectFriend.getCtName()) ? "" : " ("+selectFriend.getCtName()+")") );
							builder.setItems(new String[]{getResources().getString(R.string.bt_profile_cel_friend),
																getResources().getString(R.string.button_cancel)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
										case 0:
											new AlertDialog.Builder(FriendUserActivity.this).setMessage(getResources().getString(R.string.msg_cancel_friend_req))
																							.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(DialogInterface dialog, int which) {
																									/* Friend 상태변경 -> 신청 철회(Cacl) */
																									showProgress(true);
																									setFriendState(selectFriend.getFrID(), "Cacl");
																								}
																							})
																							.setNegativeButton(getResources().getString(R.string.button_no), null)
																							.show();
											break;
									}
								}
							});
							builder.create().show();
							break;
						
						case 3: 
							builder.setTitle(selectFriend.getFrName()+("".equalsIgnoreCase(selectFriend.getCtName()) ? "" : " ("+selectFriend.getCtName()+")") );
							builder.setItems(new String[]{getResources().getString(R.string.bt_profile_acp_friend),
																getResources().getString(R.string.bt_profile_rej_friend),
																getResources().getString(R.string.button_cancel)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
										// 친구응답!
										case 0:
											new AlertDialog.Builder(FriendUserActivity.this)
															.setMessage(String.format(getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
															.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	/* Friend 상태변경 -> 응답(Acp) */
																	showProgress(true);
																	setFriendState(selectFriend.getFrID(), "Acp");
																}
															})
															.setNegativeButton(getResources().getString(R.string.button_no), null)
															.show();
											break;
										case 1:
											// 거부신청!
											new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_reject_friend_req), selectFriend.getFrName()))
																							.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(DialogInterface dialog, int which) {
																									/* Friend 상태변경 -> 거부(Rej) */
																									showProgress(true);
																									setFriendState(selectFriend.getFrID(), "Rej");
																								}
																							})
																							.setNegativeButton(getResources().getString(R.string.button_no), null)
																							.show();
											break;
									}
								}
							});
							builder.create().show();
							break;
							
						case 6:
							builder.setTitle(selectFriend.getFrName()+("".equalsIgnoreCase(selectFriend.getCtName()) ? "" : " ("+selectFriend.getCtName()+")") );
							builder.setItems(new String[]{getResources().getString(R.string.bt_profile_ublock_friend),
																getResources().getString(R.string.button_cancel)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
										// 차단해제!
										case 0:
											new AlertDialog.Builder(FriendUserActivity.this).setMessage(String.format(getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
																							.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(DialogInterface dialog, int which) {
																									/* Friend 상태변경 -> 차단 취소(Unblk) */
																									showProgress(true);
																									setFriendState(selectFriend.getFrID(), "Unblk");
																								}
																							})
																							.setNegativeButton(getResources().getString(R.string.button_no), null)
																							.show();
											break;
									}
								}
							});
							builder.create().show();
							
							break;

						default:
							break;
					}
					break;
					
					default:
						
						break;
			}
		}
	};
	
	
	
	// setFriendState
	private void setFriendState(String friendId, String state) {
		RestApiManager.getInstance().setFriendState(friendId, state, new Response.Listener<JSONObject>() {
			// The retry text is set when the listener is created and stays only when the server
			// message cannot be read. A JSONException skips the toast entirely.
			String _msg = getResources().getString(R.string.msg_retry_please);
			@Override
			public void onResponse(JSONObject response) {
				
				// Hidden first, so that a non-success reply or a parse error does not leave the
				// indicator showing. The success branch shows it again for the reload.
				showProgress(false);
	
				AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
	        	
	    		if (response != null) {
	    			try {
	    				if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
	    					_msg = response.getJSONObject("ReturnValue").getString("Message");

	    					showProgress(true);
	    					sendFriend();
	    				} else {
	    					_msg = response.getJSONObject("ReturnValue").getString("Message");
	    				}
	    				ShowToastMsg(_msg);
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	    		}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}

	//전화번호 주소록 관련 추가 //******************************************************************************************   
	private ProgressDialog mProgress1 = null;
	
	/**
	 * Reads phone contacts off the main thread. onPreExecute shows a horizontal progress dialog,
	 * doInBackground builds the entries and the comma-joined number string, onProgressUpdate moves
	 * the bar, and onPostExecute closes the dialog, caches the string and sends it to the server.
	 */
	public void getContactDatas() {
		AsyncTask<Void,String,String> task = new AsyncTask<Void,String,String>() {
			private String rtnString = "";
			int dux = 0;
			@Override
			protected void onPreExecute() {
				if( mProgress1 == null ) mProgress1 = new ProgressDialog(FriendUserActivity.this);
				mProgress1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgress1.setMessage(getString(R.string.msg_address_loading1));
				mProgress1.setMax(0);
				mProgress1.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				
				ContentResolver cr = getContentResolver();
				// Asks only for numbers that begin with "+" or "0" and are longer than 5
				// characters before stripping. Results are ordered by display name with the
				// localized collation.
				Cursor cursor2 = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					          new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, 
					                         ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
					          "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " like '+%' OR " +
					          ContactsContract.CommonDataKinds.Phone.NUMBER + " like '0%') AND " + 
					          "length("+ContactsContract.CommonDataKinds.Phone.NUMBER + ") > 5 "
					          , null, 
					          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");			
				// Publishes the row count first, so the bar's maximum is set before any progress
				// values arrive.
				publishProgress(new String[]{"max", ""+cursor2.getCount()});

				int nameidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int numidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				ArrayList<String> strList = new ArrayList<String>();
				int index = 0;
				while(cursor2.moveToNext()){
					index++;
					// Removes dashes, dots, asterisks and commas, so "0-12.3" becomes "0123".
					// Removing commas keeps the joined string's separators unambiguous.
					String num = cursor2.getString(numidx).replace("-","").replace(".","").replace("*","").replace(",", "");
					// Skips exact repeats of a stripped number. The query is sorted by name, so a
					// number that several contacts share keeps the name that sorts first.
					if(!strList.contains(num))
					{
						strList.add(num);

						String _phoneNo = num.trim();
						// Length and prefix are checked again after trimming, because stripping
						// can bring a number below 5 characters.
						if(_phoneNo != null && _phoneNo.length() >= 5 && (_phoneNo.startsWith("+") || _phoneNo.startsWith("0")))
						{
							// rtnString is searched for the whole comma-delimited number, so a
							// number already in the built string is skipped. The user's own
							// login number is never added.
							if((rtnString + ",").indexOf("," + _phoneNo + ",") < 0 && !_phoneNo.equalsIgnoreCase(mDataManager.getLoginPhone()) ){
								FriendData to = new FriendData();
								// State 30 marks an address-book entry. Only the contact name and
								// the phone are set on it.
								to.setFrState(30);
								to.setCtName(cursor2.getString(nameidx));
								to.setFrPhone(strList.get(strList.size()-1));
								// rtnString starts empty, so it always begins with a comma. Two
								// numbers A and B give ",A,B", and that is the form sent to the
								// server and cached.
								rtnString += ","+onlyNum(to.getFrPhone());
								returnContList.add( to );
							}
						}
						
					}
					// Reports progress for every cursor row, including rows skipped as duplicates
					// or as too short.
					publishProgress(new String[]{"prog", ""+index, ""+cursor2.getCount()});
				}
				cursor2.close();
				return "";
			}
			
			@Override
			protected void onPostExecute(String msg) {
				mProgress1.dismiss();
				// Only the joined string is cached: the shared list holds the invite screens' rows.
				mDataManager.setAddressPhone(rtnString);
				sendFriendApi(rtnString);
			}
			@Override
			protected void onProgressUpdate(String[] values){
				// The first value says which field to set, and the second carries the number as
				// text for Integer.parseInt.
				if(values[0].equals("prog")){
					mProgress1.setProgress(Integer.parseInt(values[1]));
				}else if(values[0].equals("max")){
					mProgress1.setMax(Integer.parseInt(values[1]));
				}
			}
		};
		// The task takes no input, so nulls are passed for its parameters.
		task.execute(null, null, null);
	}		
}
