package com.fentevel.ishootgroups02.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.FriendData;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.friend.FriendUserActivity;
import com.fentevel.ishootgroups02.setting.BoardActivity;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {

	String replayId;
	boolean listType;
	
	private View.OnClickListener goNewsListener;
	
	private View mNoticeView;
	private View mNoticeView_t;
	private View mVersionView;
	private View mVersionView_t;
	private View mReplayView;
	private View mReplayView_t;
	
	private LinearLayout mHeader;
	private View mHeader_t;
	private LinearLayout mNotiArea;
	private LinearLayout mNotiArea_t;
	
	private RelativeLayout mAllFrTopArea;
	private RelativeLayout mAllFrTopArea_t;
	
	private int goFrHomeId;
	
	private String _updateUrl; 
	
	
	
	public void setHeader(Intent _intent){
		mHeader.findViewById(R.id.View_More_Area2).setOnClickListener(goNewsListener);
		
		mHeader_t.findViewById(R.id.View_More_Area2).setOnClickListener(goNewsListener);
		
		
		
		String _noti = _intent.getStringExtra("main_notice");
		String _ver = _intent.getStringExtra("main_version");
		String _replay = _intent.getStringExtra("main_replay");
		
		if(_noti != null && !"".equalsIgnoreCase(_noti)){
			try {
				JSONArray json = new JSONArray(_noti);
				String boardIndex = json.getJSONObject(0).getString("BrtId");
				String _noticeMsg = "";
				// Only the first entry of the array is considered. Its BrtId and the stored
				// viewed-notice id are compared as numbers, so "105" against a stored "104" shows
				// the banner, while "104" or lower does not. An empty array throws at
				// getJSONObject(0), and the catch below then skips the banner.
				if(Long.parseLong(boardIndex) > Long.parseLong(mDataManager.getViewNoticeId()))_noticeMsg = json.getJSONObject(0).getString("Sbjt");
				
				if(_noticeMsg != null && !"".equalsIgnoreCase(_noticeMsg)){
					
					// Each banner is inflated twice, once for mNotiArea and once for mNotiArea_t.
					// Both copies get identical handlers, and the fields set below let a close or
					// click in either copy hide both.
					View tempParentView11 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
					((TextView) tempParentView11.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_notice));
					((TextView) tempParentView11.findViewById(R.id.TextView_Detail)).setText(_noticeMsg);
					
					tempParentView11.findViewById(R.id.ImageView_Close).setTag(tempParentView11);
					tempParentView11.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					// The board id travels on the view's tag and is read back in onClick as the
					// "board_id" extra.
					tempParentView11.setTag(boardIndex);
					tempParentView11.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BoardActivity.class);
							intent.putExtra("board_type","notice");
							intent.putExtra("board_id", v.getTag().toString());
							startActivity(intent);
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					
					
					
					
					
					
					
					View tempParentView1 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
					((TextView) tempParentView1.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_notice));
					((TextView) tempParentView1.findViewById(R.id.TextView_Detail)).setText(_noticeMsg);
					
					tempParentView1.findViewById(R.id.ImageView_Close).setTag(tempParentView1);
					tempParentView1.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					tempParentView1.setTag(boardIndex);
					tempParentView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(getActivity(), BoardActivity.class);
							intent.putExtra("board_type","notice");
							intent.putExtra("board_id", v.getTag().toString());
							startActivity(intent);
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					
					
					
					
					
					
					
					
					// These fields must point at the views just added, because every close or
					// click handler hides both copies through them.
					mNoticeView = tempParentView1;
					mNoticeView_t = tempParentView11;
					
					mNotiArea.addView(tempParentView1);
					mNotiArea_t.addView(tempParentView11);
				}
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		if(_ver != null && !"".equalsIgnoreCase(_ver)){
			try {
				final JSONObject job = new JSONObject(_ver);
				// A literal "null" in RedirectURL is blanked before trimming. _updateUrl is a
				// single field, so both update banners open whatever value was set last.
				_updateUrl = job.getString("RedirectURL").replace("null", "").trim();
				
				
				View tempParentView21 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView21.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_update));
				((TextView) tempParentView21.findViewById(R.id.TextView_Detail)).setText(job.getString("Message"));
				
				tempParentView21.findViewById(R.id.ImageView_Close).setTag(tempParentView21);
				tempParentView21.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
					}
				});
				tempParentView21.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
						
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse(_updateUrl));
				    	startActivity(i);
					}
				});
				
				
				
				View tempParentView2 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView2.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_update));
				((TextView) tempParentView2.findViewById(R.id.TextView_Detail)).setText(job.getString("Message"));
				
				tempParentView2.findViewById(R.id.ImageView_Close).setTag(tempParentView2);
				tempParentView2.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
					}
				});
				tempParentView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
						
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse(_updateUrl));
				    	startActivity(i);
					}
				});
				mVersionView = tempParentView2;
				mVersionView_t = tempParentView21;
				
				
				mNotiArea.addView(tempParentView2);
				mNotiArea_t.addView(tempParentView21);
				
				
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if(_replay != null && !"".equalsIgnoreCase(_replay)){
			try {
				JSONObject job = new JSONObject(_replay);
				JSONObject jobRep;
				
				// Tests the raw text, not the keys. A payload that mentions "LastPlay" is
				// unwrapped to that object; otherwise the top-level object is the replay itself.
				if (_replay.contains("LastPlay")){
					jobRep = job.getJSONObject("LastPlay");
				} else {
					jobRep = job;
				}
				
				
				
				View tempParentView31 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView31.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_recently_vod_replay));
				((TextView) tempParentView31.findViewById(R.id.TextView_Detail)).setText(jobRep.getString("Subject"));
				
				// The parsed replay rides on the view's tag so the click handlers can read
				// ShootingId from the clicked view.
				tempParentView31.setTag(jobRep);
				tempParentView31.findViewById(R.id.ImageView_Close).setTag(tempParentView31);
				tempParentView31.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try{
							// Removes the replay from the activity intent and stores an empty
							// home-play value, so the same replay is not offered again from either
							// source.
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						((View) v.getTag()).setVisibility(View.GONE);
					}
				});
				tempParentView31.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With the Wi-Fi-only setting on, any Checking() result other than 1 stops
						// playback and asks the user first. The id is copied into the replayId
						// field because the dialog's button runs later, after this handler has
						// returned.
						if(mDataManager.getWifiOnly()){
							NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getActivity());
							int networkState = mNetworkCheckingUtil.Checking();
							if(1 != networkState){
								try {
									JSONObject _data = (JSONObject) v.getTag(); 
									replayId = _data.getString("ShootingId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
								new AlertDialog.Builder(getActivity())
								.setTitle(getActivity().getResources().getString(R.string.msg_only_wifi_play))
								
								.setMessage(getActivity().getResources().getString(R.string.msg_setting_change_play))
								
								.setPositiveButton(getActivity().getResources().getString(R.string.button_yes),
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which){
												// Accepting the dialog turns off Wi-Fi-only and
												// saves that before playing. Declining has no
												// listener, so nothing happens and the banner stays.
												mDataManager.setWifiOnly(false);
												mDataManager.saveLoginInfo(getActivity());
												
												
												try{
													getActivity().getIntent().removeExtra("main_replay");
													mDataManager.setHomePlay("");
													mDataManager.saveAfterLoginInfo(getActivity());
												}catch (Exception e){
													e.printStackTrace();
												}
												
												showProgress(true);
												goReplay(replayId);
												
												mReplayView.setVisibility(View.GONE);
												mReplayView_t.setVisibility(View.GONE);
											}
										}).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
								// Returning here keeps the direct playback path below from running
								// while the dialog is open.
								return;
							}
						}
						
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						JSONObject _data = (JSONObject) v.getTag(); 
						try {
							showProgress(true);
							goReplay(_data.getString("ShootingId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The direct path also hides only the tapped copy. The dialog path hides
						// both copies through the fields.
						v.setVisibility(View.GONE);
					}
				});
				
				
				
				
				
				View tempParentView3 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView3.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_recently_vod_replay));
				((TextView) tempParentView3.findViewById(R.id.TextView_Detail)).setText(jobRep.getString("Subject"));
				
				tempParentView3.setTag(jobRep);
				tempParentView3.findViewById(R.id.ImageView_Close).setTag(tempParentView3);
				tempParentView3.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						((View) v.getTag()).setVisibility(View.GONE);
					}
				});
				tempParentView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mDataManager.getWifiOnly()){
							NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getActivity());
							int networkState = mNetworkCheckingUtil.Checking();
							if(1 != networkState){
								try {
									JSONObject _data = (JSONObject) v.getTag(); 
									replayId = _data.getString("ShootingId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
								new AlertDialog.Builder(getActivity())
								.setTitle(getActivity().getResources().getString(R.string.msg_only_wifi_play))
								
								.setMessage(getActivity().getResources().getString(R.string.msg_setting_change_play))
								
								.setPositiveButton(getActivity().getResources().getString(R.string.button_yes),
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which){
												mDataManager.setWifiOnly(false);
												mDataManager.saveLoginInfo(getActivity());
												
												
												try{
													getActivity().getIntent().removeExtra("main_replay");
													mDataManager.setHomePlay("");
													mDataManager.saveAfterLoginInfo(getActivity());
												}catch (Exception e){
													e.printStackTrace();
												}
												
												showProgress(true);
												goReplay(replayId);
												
												mReplayView.setVisibility(View.GONE);
												mReplayView_t.setVisibility(View.GONE);
											}
										}).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
								return;
							}
						}
						
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						JSONObject _data = (JSONObject) v.getTag(); 
						try {
							showProgress(true);
							goReplay(_data.getString("ShootingId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						v.setVisibility(View.GONE);
					}
				});
				mReplayView = tempParentView3;
				mReplayView_t = tempParentView31;
				
				
				mNotiArea.addView(tempParentView3);
				mNotiArea_t.addView(tempParentView31);
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		
		try {
			// A noti_code of 0 means there is nothing to route. shoot_id falls back to -1 when
			// absent.
			int s_id = _intent.getIntExtra("shoot_id", -1);
			int n_code = _intent.getIntExtra("noti_code", 0);
			if(n_code != 0){
				Intent go_intent;
				switch (n_code){
				case 7:
					// Code 7 only records the id in goFrHomeId and opens nothing.
					goFrHomeId = s_id;
					break;
				case 9:
					go_intent = new Intent(getActivity(), DetailActivity.class);
					go_intent.putExtra("content_id", String.valueOf(s_id));
					// Started through the activity, so request code 888 comes back to the
					// activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(go_intent, 888);
					break;
				case 6:
					go_intent = new Intent(getActivity(), FriendUserActivity.class);
					startActivity(go_intent);
					break;
				case 8:
					go_intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
					go_intent.putExtra("goto", "news");
					// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
					// delivers "goto" to it instead of stacking a new one.
					go_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(go_intent);
					break;
				}
				// Removing the extras makes the routing happen once, even if setHeader is called
				// again with the same intent. Unknown codes are removed too.
				_intent.removeExtra("noti_code");
				_intent.removeExtra("shoot_id");
				_intent.describeContents();
			}
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	private ArrayList<FriendData> allFrList;
	private boolean allFrdRenewPossibleFlag;
	/**
	 * Requests the full friend list and fills whichever top area listType selects.
	 * allFrdRenewPossibleFlag is true only when at least one friend came back.
	 */
	private void getAllFrdLst(){

		Response.Listener<JSONObject> response_done = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r "+ Thread.currentThread().getId() +" allfriend return : "+(response == null ? "null" : response.toString()));
				try {
					if(response != null){
						// A new list replaces the old one on each response. A null response leaves
						// the previous list and views untouched.
						allFrList = new ArrayList<FriendData>();
						
						String _listAllFr = response.getString("AllFrdList");
						allFrList.clear();
						
						
						JSONArray jarr = new JSONArray(_listAllFr);
				    	if(jarr.length()>0){
			    			for(int i=0;jarr.length()>i;i++){
			    				JSONObject _job = jarr.getJSONObject(i);
			    				// Every field is required. A missing key throws, the empty catch
			    				// ends processing, and the partly filled list is never shown.
			    				FriendData _data = new FriendData(_job.getString("UID"),_job.getString("Name"),_job.getString("FrdId"),_job.getString("Mob"),_job.getString("Introduction"),_job.getInt("SttCode"),_job.getInt("MbrSect"));
				    			
			    				allFrList.add(_data);
				    		}
				    	}
				    	// listType decides whether mAllFrTopArea or mAllFrTopArea_t is shown or
				    	// hidden. The other area is never changed here.
				    	if(listType){
				    		if(allFrList.size() > 0){
				    			allFrAddView();
				    			mAllFrTopArea.setVisibility(View.VISIBLE);
				    			allFrdRenewPossibleFlag = true;
				    		}else{
				    			mAllFrTopArea.setVisibility(View.GONE);
				    			allFrdRenewPossibleFlag = false;
				    		}
				    	}else{
				    		if(allFrList.size() > 0){
				    			allFrAddView();
				    			mAllFrTopArea_t.setVisibility(View.VISIBLE);
				    			allFrdRenewPossibleFlag = true;
				    		}else{
				    			mAllFrTopArea_t.setVisibility(View.GONE);
				    			allFrdRenewPossibleFlag = false;
				    		}
				    	}
					}
				} catch (JSONException e) {
				}
			}
		};

		Response.ErrorListener response_error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		
		RestApiManager.getInstance().getALLFrdLst(10, response_done, response_error);
		
	}
	
	
}
