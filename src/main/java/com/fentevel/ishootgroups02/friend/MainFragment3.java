/*
 * Shows the user's friends in a pull-to-refresh ListView and lets the user change each friend's
 * relationship state. getFriendList fetches two JSON lists through RestApiManager and merges them
 * by normalized phone number into one FriendData list. It adds device contact names through
 * getContName, then pushes the result to the adapter, the inherited data manager and a local
 * SQLite table, and fetches the pending request count for the header. Row buttons and the
 * thumbnail menu go through mClickListener, which stores the tapped row in selectFriend before its
 * confirmation dialogs call setFriendState, getGroupList or setFriendToGroup. A parsed reply from
 * setFriendState or setFriendToGroup starts getFriendList again, and MyFriendAdapter picks each
 * row's visible buttons from the friend's state code.
 */
package com.fentevel.ishootgroups02.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import com.iumediana.actionbarre.PullToRefreshAttacher.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so a pull on the friend list calls onRefreshStarted. mDataManager,
 * showProgress and ShowToastMsg are inherited from CommonFragment or its ancestors.
 */
public class MainFragment3 extends CommonFragment implements OnRefreshListener {
	
	/**
	 * Request codes for startActivityForResult. onActivityResult reloads only for FRIEND_FIND with
	 * RESULT_OK, so results for the other codes are not acted on there; onResume still reloads
	 * when the launched activity closes.
	 */
	private final int FRIEND_FIND=3123, FRIEND_CONTACTS=3124, FRIEND_USER=3125
			, FRIEND_POP=1024;
	private ListView mFriendList;
	private MyFriendAdapter mFriendAdapter;
	private PullToRefreshAttacher mPullToRefreshAttacher=null;
	/**
	 * Header row added above the list items. It holds the title, the friend count and the
	 * pending-request text, plus three tappable entries that open other activities.
	 */
	private LinearLayout mHeader;
	
	private TextView mReqText;
	private TextView mFrCnt;
	private TextView mTitle;
	
	/**
	 * Replaced by a new helper on each successful list response and closed once the rows are
	 * written.
	 */
	DBHelper mDBHelper;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_menu3, container, false);
		
		//액션바 네비게이션 모드로 설정
		getActivity().getActionBar().setNavigationMode(8);
		
		mFriendList = (ListView)rootView.findViewById(R.id.list_firend);
		
		mHeader = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_frag3_header, null);
		// The header is added before setAdapter because older ListView versions accept header
		// views only before an adapter is set.
		mFriendList.addHeaderView(mHeader);
		mReqText = (TextView)mHeader.findViewById(R.id.TextView_ReqText);
		mFrCnt = (TextView)mHeader.findViewById(R.id.TextView_Friend_cnt);
		mTitle = (TextView)mHeader.findViewById(R.id.TextView_Title);
		
		// Starts empty. The ArrayList passed here is the adapter's own backing list, so clear and
		// addAll on the adapter change what getView reads through items.
		mFriendAdapter = new MyFriendAdapter(getActivity(), R.layout.item_friend, new ArrayList<FriendData>());
		mFriendList.setAdapter(mFriendAdapter);
		
		// The attacher is owned by the host activity, so the cast requires this fragment to live
		// inside MainActivity.
		if(mPullToRefreshAttacher==null){
			mPullToRefreshAttacher = (((MainActivity)getActivity()).getPullToRefreshAttacher());
		}
		// Clears views registered by other fragments so that only this list starts
		// onRefreshStarted.
		mPullToRefreshAttacher.clearRefreshableViews();
		mPullToRefreshAttacher.addRefreshableView(mFriendList, this);

		mHeader.findViewById(R.id.RelativeLayout_User).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FriendUserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//start activity for update
				startActivityForResult(intent, FRIEND_USER);
			}
		});
		
		mHeader.findViewById(R.id.RelativeLayout_Find).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FriendConActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//start activity for update
				startActivityForResult(intent, FRIEND_CONTACTS);
			}
		});
		
		mHeader.findViewById(R.id.RelativeLayout_Group).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GroupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		

		// Progress is shown before the first load; the response and error handlers of
		// getFriendList hide it again.
		showProgress(true);
		AppendLog.log("f3 end show prog");
		// Starts the first load from a background thread. Any exception there is only printed, and
		// doInBackground always returns an empty message.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					AppendLog.log("f3 task in");
					getFriendList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return msg;
			}
			
			@Override
			protected void onPostExecute(String msg) {
				AppendLog.log("f3 task end");
				// After the task ends, waits 300 ms and then scrolls back to the top, including
				// the header row, once the adapter has been refilled.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mFriendList.setSelection(0);
					}
				}, 300);
				
				AppendLog.log("f3 task end end");
			};
		}.execute(null, null, null);
		
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful FRIEND_FIND result reloads here, with progress shown first; every
		// other code or result is ignored.
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode ==FRIEND_FIND) {
				showProgress(true);
				getFriendList();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so closing any activity started from this fragment refreshes the
		// list whatever its result was.
		getFriendList();
	}
	
	/**
	 * Row chosen by the most recent tap in mClickListener. Its dialog callbacks and
	 * setFriendToGroup read it later, so a tap on another row before confirming changes which
	 * friend is acted on.
	 */
	private FriendData selectFriend;
	
	/**
	 * Loads the friend data, rebuilds the list, stores it, then asks for the request count. Each
	 * call creates a new listener, so contList starts empty on every load and rows never carry
	 * over from an earlier response.
	 */
	private void getFriendList(){
		AppendLog.log("f3 getFriendList in");
		RestApiManager.getInstance().getFriendList(new Listener<JSONObject>() {
			
			String _frList=null;
			String _allFrlist=null;
			ArrayList<FriendData> contList=new ArrayList<FriendData>();
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : "+(response==null?"null":response.toString()));
				
				// A null response ends the refresh and hides progress but leaves the current rows
				// in place.
				if(response==null){
					if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
					showProgress(false);
					return;
				}
				
				//기존 리스트 제거
				try {
					_frList = response.getString("FrdList");
					_allFrlist = response.getString("AllFrdList");
					// The adapter is cleared only after both keys have been read. If parsing fails
					// after this point, the list stays empty until the next load succeeds.
					mFriendAdapter.clear();
					
					int cnt=0;
					int generalFrCnt=0;
					JSONArray jarr = new JSONArray(_frList);
					if(jarr.length()>0){

						if(mTitle!=null) mTitle.setText(getResources().getString(R.string.msg_my_pt_friend));
						for (int i = 0; jarr.length() > i; i++) {
							JSONObject _job = jarr.getJSONObject(i);
							FriendData _data = new FriendData(_job.getString("UID"), 
									_job.getString("Name"), 
									_job.getString("FrdId"), 
									_job.getString("Mob"),  
									_job.getString("Introduction"),  
									_job.getInt("SttCode"),
									_job.getInt("MbrSect"));
							
							// cnt counts rows in state 1; generalFrCnt counts only those state-1
							// rows whose sect is also 1.
							if(_data.getFrState()==1) {
								cnt++;
								if(_data.getFrSect()==1) generalFrCnt++;
							}
							
							// Merge rule: a row is matched by phone number. Both numbers have
							// "-" and "." removed and are trimmed, and are compared ignoring
							// case. So a stored "010-1234.5678" matches an incoming
							// "01012345678". On a match the existing row takes the new name, ID,
							// thumbnail and state and no row is added, so a duplicate phone never
							// makes a second row.
							boolean _b=false;
							for (int j = 0; j < contList.size(); j++) {
								if (_data.getFrPhone().replace("-", "").replace(".", "").trim().equalsIgnoreCase(contList.get(j).getFrPhone().replace("-", "").replace(".", "").trim())){
									_b = true;
									contList.get(j).setFrName(_data.getFrName());
									contList.get(j).setFrID(_data.getFrID());
									contList.get(j).setFrThumb(_data.getFrThumb());
									contList.get(j).setFrState(_data.getFrState());
									//phone contact name 가져오기
									contList.get(j).setCtName(getContName(_data.getFrPhone()));
									break;
								}
							}
							// A phone seen for the first time becomes a new row, labelled with the
							// device contact name for that number.
							if (!_b) {
								_data.setCtName(getContName(_data.getFrPhone()));
								contList.add(_data);
							}
						}
						// Shows the state-1 count in parentheses. For example, rows in states 1, 1
						// and 2 give cnt 2, formatted through num_of_people.
						mFrCnt.setText( "("+String.format(getResources().getString(R.string.num_of_people), cnt)+")");
						
						// The full list is merged in when no state-1 row has sect 1. For example,
						// two state-1 rows that both have sect 2 give cnt 2 but generalFrCnt 0, so
						// allFrList runs and replaces the title.
						if(generalFrCnt==0) allFrList();
					}else{
						allFrList();
					}
					
					// All merged rows are added in one call and the list is redrawn once.
					if(mFriendAdapter!=null ) {
						mFriendAdapter.addAll(contList);
						mFriendAdapter.notifyDataSetChanged();
					}
					
					
					//DataManager
					mDataManager.clearFriendList();
					// Replaces the shared friend list with the same FriendData objects the adapter
					// shows.
					mDataManager.setFriendList(contList);
					AppendLog.log("f3 reset friend list");
					
					mDBHelper = new DBHelper(getActivity());
					SQLiteDatabase db = mDBHelper.getReadableDatabase();
					// The table is cleared before the transaction and rows are inserted inside it.
					// An empty contList therefore leaves the table empty.
					mDBHelper.setClear(db);
					
					db.beginTransaction();
                    // Friend update
					if (contList.size() > 0) {
						for (int i = 0; contList.size() > i; i++) {
							FriendData _data = contList.get(i);
							mDBHelper.addValue(db, _data);
						}
					}
					// Marks the inserts successful so endTransaction commits them; both the
					// database and the helper are then closed.
					db.setTransactionSuccessful();
			        db.endTransaction();
			        db.close();
			        mDBHelper.close();
			        AppendLog.log("f3 reset db update ");
			        
					// The request count is fetched only after the list, the data manager and the
					// database have all been updated without an exception.
					RestApiManager.getInstance().getFriendRequestCount(new Listener<JSONObject>() {
						int req_count=0;
						@Override
						public void onResponse(JSONObject response) {
							AppendLog.log("f3 getFriendRequestCount");
							AppendLog.log("web r return : "+(response==null?"null":response.toString()));
							
							if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
							// A null count reply ends the refresh but leaves progress and the
							// request text unchanged.
							if(response==null)return;
							
							try {
								
								req_count = response.getInt("cnt");
								if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
								showProgress(false);
								// The request text is blanked when there are no pending requests.
								mReqText.setText(req_count>0? "("+ String.format(getResources().getString(R.string.msg_friend_requestion)+")", req_count):"");
								
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a failed count request only the refresh indicator is stopped; the
							// header text keeps its previous value.
							if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
							
						}
					});
			        
				} catch (JSONException e) {
					e.printStackTrace();
					if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
				}
				
				// Runs after the try block on every path, so progress is hidden even while the
				// request-count reply is still pending.
				showProgress(false);
			}

			// Merges AllFrdList into contList with the same phone normalization. Unlike the main
			// loop, it also copies sect on a match and looks up no contact names. Any exception
			// stops the merge and keeps the rows added so far.
			private void allFrList(){
				try {
					AppendLog.log("f3 allfrlist");
					JSONArray jarr2 = new JSONArray(_allFrlist);
					if(jarr2.length()>0){

						
						// The title and count are switched only when the full list has entries; an
						// empty full list just blanks the count.
						mTitle.setText(getResources().getString(R.string.msg_all_friend));
						mFrCnt.setText("");
						for (int i = 0; jarr2.length() > i; i++) {
							JSONObject _job = jarr2.getJSONObject(i);
							FriendData _data = new FriendData(_job.getString("UID"), 
									_job.getString("Name"), 
									_job.getString("FrdId"), 
									_job.getString("Mob"),  
									_job.getString("Introduction"),  
									_job.getInt("SttCode"),
									_job.getInt("MbrSect"));
							
							boolean _b=false;
							for (int j = 0; j < contList.size(); j++) {
								if (_data.getFrPhone().replace("-", "").replace(".", "").trim().equalsIgnoreCase(contList.get(j).getFrPhone().replace("-", "").replace(".", "").trim())){
									_b = true;
									contList.get(j).setFrName(_data.getFrName());
									contList.get(j).setFrID(_data.getFrID());
									contList.get(j).setFrThumb(_data.getFrThumb());
									contList.get(j).setFrState(_data.getFrState());
									contList.get(j).setFrSect(_data.getFrSect());
									break;
								}
							}
							if (!_b) {
								contList.add(_data);
							}
						}
					}else{
						mFrCnt.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				AppendLog.log("f3 allfrlist end");
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error ends the refresh and hides progress; the adapter keeps its rows.
				if(mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
				showProgress(false);
			}
		});
	}

	/**
	 * Sends a friend ID with an action string chosen by the menus in mClickListener: "Req", "Bar",
	 * "Cut", "Cacl", "Acp", "Rej" or "Unblk". Callers show progress first, and this method hides
	 * it on every reply path.
	 */
	private void setFriendState(String friendId, String state){

		RestApiManager.getInstance().setFriendState(friendId, state, new Listener<JSONObject>() {
			String _msg = getResources().getString(R.string.msg_retry_please);
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : "+(response==null?"null":response.toString()));
				
				if(response==null){
					showProgress(false);
					return;
				}else{
					
					try {
						// Reads Code and Message from ReturnValue. A reply without them throws
						// JSONException and only hides progress.
						int _code = response.getJSONObject("ReturnValue").getInt("Code");
						if(_code == 1){
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}else{
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}
						// Progress is hidden while the server message is shown as a toast, then
						// shown again for the reload that follows.
						showProgress(false);
						ShowToastMsg(_msg);
						showProgress(true);
						getFriendList();
						
					} catch (JSONException e) {
						e.printStackTrace();
						showProgress(false);
					}
					
				}
				
			}
			
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	/**
	 * Assigns selectFriend to the groups in a comma-separated ID string. split drops trailing
	 * empty parts, so "3,7," becomes the two IDs "3" and "7".
	 */
	private void setFriendToGroup(final String group){
		RestApiManager.getInstance().setFriendToGroup(selectFriend.getFrID(), group.split(","), new Listener<JSONObject>() {
			String _msg = getResources().getString(R.string.msg_retry_please);
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : "+(response==null?"null":response.toString()));
				
				if(response==null){
					showProgress(false);
					return;
				}else{
					
					try {
						int _code = response.getJSONObject("ReturnValue").getInt("Code");
						
						if(_code == 1){
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}else{
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}
						showProgress(false);
						ShowToastMsg(_msg);
						showProgress(true);
						getFriendList();
						
					} catch (JSONException e) {
						e.printStackTrace();
						showProgress(false);
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	/**
	 * Fetches the friend's groups and shows them as a multi-choice dialog. Choosing OK passes the
	 * checked group IDs to setFriendToGroup.
	 */
	private void getGroupList(final String friendId){
		RestApiManager.getInstance().getGroupList(friendId, new Listener<JSONObject>() {
			String _list = null;
			@Override
			public void onResponse(JSONObject response) {
				// Progress is hidden as soon as any reply arrives; a null reply then shows
				// nothing.
				showProgress(false);
				if(response==null){
				}else{
					
					try {
						_list = response.getString("Grp");
						
						JSONArray jarr = new JSONArray(_list);
						if (jarr.length()>0) {
							// Three parallel arrays share one index per group: the label, its
							// joined state and its ID.
							CharSequence[] items = new CharSequence[jarr.length()];
							final boolean[] itemsChecked = new boolean[jarr.length()];
							final int[] itemsId = new int[jarr.length()];
							
							for (int i=0; i<jarr.length();i++) {
								JSONObject _data = jarr.getJSONObject(i);
								// The label is the group name plus the formatted member count, for
								// example "Team (" + num_of_people formatted with 4 + ")".
								items[i] = _data.getString("GrpNm")+" "+"("+String.format(getResources().getString(R.string.num_of_people), _data.getInt("MbrCnt"))+")";
								// A group starts checked when JoinYN is "Y" in any case.
								itemsChecked[i]= "Y".equalsIgnoreCase(_data.getString("JoinYN")); 
								itemsId[i]= _data.getInt("GrpId");
							}
							
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getResources().getString(R.string.msg_select_group));
							// The dialog writes each check change into itemsChecked, so this
							// listener can stay empty and the OK handler still sees the final
							// choices.
							builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
							       @Override
							       public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							       }
							});
							
							builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(DialogInterface dialog, int which) {
							        	// Builds the checked IDs with a trailing comma. For
							        	// example, checks on groups 3 and 7 give "3,7,".
							        	String _selectGrp="";
							        	
							        	for (int i=0; i < itemsChecked.length; i++){
							                	if(itemsChecked[i]) _selectGrp += itemsId[i]+",";
							            }
							        	
							        	showProgress(true);
							        	setFriendToGroup(_selectGrp);
							        }
							   });
							builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
							AlertDialog alert = builder.create();
							alert.show();
							
						} else {
							// With no groups, shows a notice instead of the selection dialog.
							new AlertDialog.Builder(getActivity())
							.setTitle(getResources().getString(R.string.msg_no_group))
							.setMessage(getResources().getString(R.string.msg_setting_group_notice))
							.setPositiveButton(getResources().getString(R.string.button_ok), null).show();
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	/**
	 * Single listener shared by every row button and the friend icon. Each case first reads the
	 * FriendData tag that getView set on the view into selectFriend.
	 */
	private final OnClickListener mClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_friend:
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				// The menu matches the buttons getView shows for the same state code, so the icon
				// offers the same actions as the row buttons.
				switch (selectFriend.getFrState()) {
				case 0:
				case 4:
				case 5:
					
					// The block option is offered only when sect is 1, matching the block button
					// in getView.
					if(selectFriend.getFrSect() == 1){
						// The title adds the contact name in parentheses when it is not empty. For
						// example, name "A" with contact "B" gives "A (B)".
						builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
						builder.setItems(new String[]{getResources().getString(R.string.bt_profile_req_friend), getResources().getString(R.string.bt_profile_block_friend), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int item) {
						      switch (item) {
								case 0:	//Request
									new AlertDialog.Builder(getActivity())
									.setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Req");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								case 1:	//Block
									new AlertDialog.Builder(getActivity())
										.setMessage(String.format(getResources().getString(R.string.msg_block), selectFriend.getFrName()))
										.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												showProgress(true);
												setFriendState(selectFriend.getFrID(), "Bar");
											}
										}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
									
									break;	
									
								default:
									break;
								}
						    }
						});
						builder.create().show();
						
					}else{
						builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
						builder.setItems(new String[]{getResources().getString(R.string.bt_profile_req_friend), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int item) {
						      switch (item) {
								case 0:
									new AlertDialog.Builder(getActivity())
									.setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Req");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								default:
									break;
							    }
						    }
						});
						builder.create().show();
						
					}

					
					break;
					
				// State 1 offers group setting, which loads groups through getGroupList, and
				// ending the relationship, which sends "Cut".
				case 1:
					builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
					builder.setItems(new String[]{getResources().getString(R.string.button_setting_group), getResources().getString(R.string.button_end_relationship), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
					
					    @Override
					    public void onClick(DialogInterface dialog, int item) {
					      switch (item) {
							case 0:
								showProgress(true);
								getGroupList(selectFriend.getFrID());
								break;
							case 1:
								new AlertDialog.Builder(getActivity())
								.setMessage(String.format(getResources().getString(R.string.msg_end_relationship), selectFriend.getFrName()))
								.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showProgress(true);
										setFriendState(selectFriend.getFrID(), "Cut");
									}
								}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
							  
								break;
							default:
								break;
						    }
					    }
					});
					
					builder.create().show();

					break;
					
				// State 2 offers cancelling the request, sending "Cacl".
				case 2:
					builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
						builder.setItems(new String[]{getResources().getString(R.string.bt_profile_cel_friend), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int item) {
						      switch (item) {
								case 0:
									new AlertDialog.Builder(getActivity())
									.setMessage(getResources().getString(R.string.msg_cancel_friend_req))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Cacl");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								default:
									break;
							    }
						    }
					});
					
					builder.create().show();

					break;

				// State 3 offers accepting or rejecting, sending "Acp" or "Rej".
				case 3:
					builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
						builder.setItems(new String[]{getResources().getString(R.string.bt_profile_acp_friend), getResources().getString(R.string.bt_profile_rej_friend), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int item) {
						      switch (item) {
								case 0:
									new AlertDialog.Builder(getActivity())
									.setMessage(String.format(getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Acp");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								case 1:
									new AlertDialog.Builder(getActivity())
									.setMessage(String.format(getResources().getString(R.string.msg_reject_friend_req), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Rej");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								default:
									break;
							    }
						    }
					});
					
					builder.create().show();

					break;

				// State 6 offers unblocking, sending "Unblk".
				case 6:
					builder.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
						builder.setItems(new String[]{getResources().getString(R.string.bt_profile_ublock_friend), getResources().getString(R.string.button_cancel)},  new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int item) {
						      switch (item) {
								case 0:
									new AlertDialog.Builder(getActivity())
									.setMessage(String.format(getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress(true);
											setFriendState(selectFriend.getFrID(), "Unblk");
										}
									}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
								  
									break;
								default:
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

			// Each button case below asks for confirmation and then sends the same action string
			// as the matching icon-menu entry.
			case R.id.Button_Call:
				selectFriend = (FriendData)v.getTag();
				//친구요청
				new AlertDialog.Builder(getActivity())
				.setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Req");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				
				break;
				
			case R.id.Button_Block:
				selectFriend = (FriendData)v.getTag();
				//영구차단
				new AlertDialog.Builder(getActivity())
				.setMessage(String.format(getResources().getString(R.string.msg_block), selectFriend.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Bar");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				break;	
				
			// Opens the same group-setting and end-relationship menu that the icon shows for state
			// 1.
			case R.id.Button_Delete:
				selectFriend = (FriendData)v.getTag();
				CharSequence[] items = {getResources().getString(R.string.button_setting_group), getResources().getString(R.string.button_end_relationship), getResources().getString(R.string.button_cancel)};
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
				builder1.setTitle(selectFriend.getFrName()+ ("".equalsIgnoreCase(selectFriend.getCtName())?"":" ("+selectFriend.getCtName()+")") );
				builder1.setItems(items, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int item) {
				      switch (item) {
					case 0:
						
						showProgress(true);
						getGroupList(selectFriend.getFrID());
						break;
					case 1:
						new AlertDialog.Builder(getActivity())
						.setMessage(String.format(getResources().getString(R.string.msg_end_relationship), selectFriend.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(selectFriend.getFrID(), "Cut");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
					  
						break;
					default:
						break;
				      }
				    }
				});
				AlertDialog alert = builder1.create();
				alert.show();

				break;
				
			case R.id.Button_UnBlock:
				selectFriend = (FriendData)v.getTag();
				//차단해제
				new AlertDialog.Builder(getActivity())
				.setMessage(String.format(getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Unblk");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				break;
				
			case R.id.Button_Cancel:
				selectFriend = (FriendData)v.getTag();
				//친구취소
				new AlertDialog.Builder(getActivity())
				.setMessage(getResources().getString(R.string.msg_cancel_friend_req))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Cacl");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				break;
				
			case R.id.Button_Conf:
				selectFriend = (FriendData)v.getTag();
				//친구수락
				new AlertDialog.Builder(getActivity())
				.setMessage(String.format(getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Acp");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				break;
				
			case R.id.Button_Reject:
				selectFriend = (FriendData)v.getTag();
				//친구거절
				new AlertDialog.Builder(getActivity())
				.setMessage(String.format(getResources().getString(R.string.msg_reject_friend_req), selectFriend.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(selectFriend.getFrID(), "Rej");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * mFriendAdapter Adapter
	 *
	 */
	public class MyFriendAdapter extends ArrayAdapter<FriendData>{

		/**
		 * The same list object the superclass holds, so it reflects clear and addAll on the
		 * adapter.
		 */
		private ArrayList<FriendData> items;
		
		public MyFriendAdapter(Context context, int textViewResourceId, ArrayList<FriendData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and inflated only when none is supplied; rows whose
			// item is null come back as the given view unchanged.
			View v = convertView;
			FriendData thisItem = items.get(position);
			
			if (thisItem != null) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.item_friend, null);
				}
		
				//image
				NetworkImageViewCircle ivThumb = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
				// Clears any image request left from the row's previous item before the new
				// thumbnail is set.
				ivThumb.setImageUrl(null, null);
				ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
				TextView tvPhone = (TextView) v.findViewById(R.id.TextView_Phone);
				TextView tvComm = (TextView) v.findViewById(R.id.TextView_Comment);
				TextView tvWait = (TextView) v.findViewById(R.id.TextView_Wait);
				
				Button btDel = (Button) v.findViewById(R.id.Button_Delete);
				Button btCan = (Button) v.findViewById(R.id.Button_Cancel);
				Button btUnb = (Button) v.findViewById(R.id.Button_UnBlock);
				Button btCon = (Button) v.findViewById(R.id.Button_Conf);
				Button btRej = (Button) v.findViewById(R.id.Button_Reject);
				
				Button btCal = (Button) v.findViewById(R.id.Button_Call);
				Button btBlk = (Button) v.findViewById(R.id.Button_Block);
				
				Button btInv = (Button) v.findViewById(R.id.Button_Inv);	//초대하기 버튼
				Button btCInv = (Button) v.findViewById(R.id.Button_Inv_Can);	//초대하기 취소 버튼
				View btFriend = v.findViewById(R.id.iv_friend);
				btFriend.setOnClickListener(mClickListener);
				
				//Button 초기화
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
				
				//처음에는 체크박스 숨김
				btFriend.setVisibility(View.GONE);
				v.findViewById(R.id.CheckBox_Select).setVisibility(View.GONE);
				
				ivThumb.setVisibility(View.VISIBLE);
				
				tvWait.setText("");
				
				// The thumbnail carries its FriendData so that the click handler opens the profile
				// of this row's friend.
				ivThumb.setTag(thisItem);
				ivThumb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData)v.getTag();
						
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", _data.getFrID());
						startActivityForResult(intent, FRIEND_POP);
					}
				});
				// With a non-null name, shows the name plus the contact name in parentheses when
				// it is not empty. With a null name, shows only the contact name.
				tvName.setText(thisItem.getFrName()!=null? thisItem.getFrName()+ (!"".equalsIgnoreCase(thisItem.getCtName())?" ("+thisItem.getCtName()+")":""):thisItem.getCtName());
				
				// show the friend ID only for one specific login phone with friend info view enabled
				if("01000000000".equalsIgnoreCase(mDataManager.getLoginPhone())
						&& mDataManager.getViewFrInfo()) {
					tvPhone.setText(thisItem.getFrID());
					tvPhone.setVisibility(View.VISIBLE);
				}
				
				// Rows from the full friend list get a different background from the user's own
				// friends.
				if (thisItem.isAllFriend()) { 
					v.findViewById(R.id.LinearLayout_item).setBackgroundColor(0xfff2e1db);
				} else {		
					v.findViewById(R.id.LinearLayout_item).setBackgroundColor(0xffe8e8e8);
				}
				
				// A comment is shown only when it is longer than one character, so a
				// single-character comment is hidden.
				if(thisItem.getComment().length()>1){
					tvComm.setText(thisItem.getComment());
					tvComm.setVisibility(View.VISIBLE);
				}else{
					tvComm.setVisibility(View.GONE);
				}
				
				// A thumbnail value longer than five characters becomes an image URL whose folder
				// is its first character. For example, "ab12cd" gives ".../a/ab12cd_origin.jpg";
				// shorter values use the default drawable.
				if(thisItem.getFrThumb().length()>5){
					String url = "http://www.photo-service.example/LocalThumbnail/"+thisItem.getFrThumb().substring(0, 1)+"/"+thisItem.getFrThumb()+"_origin.jpg";
					ivThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}else{
					ivThumb.setImageResource(R.drawable.profile_thumbnail_s);
				}
				
				// Picks the visible buttons from the state code, each tagged with this row and
				// wired to mClickListener. Codes other than those listed show no button.
				switch (thisItem.getFrState()) {
				case 0:
				case 4:
				case 5:
					btCal.setTag(thisItem);
					btCal.setVisibility(View.VISIBLE);
					btCal.setOnClickListener(mClickListener);
					// The block button appears only for sect 1, matching the icon menu.
					if(thisItem.getFrSect() == 1){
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
					
				case 6:
					btUnb.setTag(thisItem);
					btUnb.setVisibility(View.VISIBLE);
					btUnb.setOnClickListener(mClickListener);
					break;
				// States 30 and 31 show the invite and invite-cancel buttons.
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
			return v;
		}
	}

	/**
	 * A pull shows progress and reloads. The response and error handlers of getFriendList call
	 * setRefreshComplete to stop the indicator.
	 */
	@Override
	public void onRefreshStarted(View view) {
		showProgress(true);
		getFriendList();
	}
	public static String onlyNum(String str){
		return str;
	}
	
	/**
	 * 폰번호에 해당하는 연락처가 없을경우 ""
	 */
	public String getContName(String phoneNumber)
	{
		String return_name = "";
	    
	    try {
	        // The number is URI-encoded and appended to the PhoneLookup filter URI, so the
	        // contacts provider does the number matching.
	        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	        String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME };

	        // A null cursor leaves the name empty.
	        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                // When several contacts match, only the first row's display name is used.
	                return_name = cursor.getString(0);
	            }
	            cursor.close();
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	
	    }

	    return return_name;
	}

}
