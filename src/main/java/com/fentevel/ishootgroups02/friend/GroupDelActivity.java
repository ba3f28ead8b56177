/*
 * Lets the user tick groups in a list loaded from the server and delete them. onCreate sets up the
 * list and calls getListItem, which hides both list areas, shows progress and requests the groups;
 * the response fills the adapter. Tapping a row or its checkbox flips that item's checked flag,
 * and setCount recounts the checked items to swap the delete icon. The delete menu action collects
 * the checked items into delGroup and starts DelGroupTask, which deletes them one by one off the
 * main thread and closes the screen on success.
 */
package com.fentevel.ishootgroups02.friend;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.GroupData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDelActivity extends CommonActivity implements Observer{

	private GroupListAdapter mGroupListAdapter;
	private ListView mListView;
	private CheckBox ckGroupDel;
	private NetworkUserServiceByJSON mJson;
	private GroupData selectGroup;
	private ArrayList<GroupData> delGroup;
	Menu MyMenu;
	
	@Override
	protected void onResume() {
		// Registered before super.onResume; networkDeleteObserver in onDestroy is the matching
		// removal.
		networkAddObserver(this);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides any spinner still showing once the screen is no longer visible.
		stopProgress();
	}
	
	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_group_del));
		setContentView(R.layout.activity_group);
		networkStateMonitorConnection(this);
		// Created here so the menu handler's clear and add calls always have a list.
		delGroup = new ArrayList<GroupData>();
		mListView = (ListView)findViewById(R.id.ListView_Group);
		mGroupListAdapter = new GroupListAdapter(this, R.layout.item_group_del,
				new ArrayList<GroupData>());
		mListView.setAdapter(mGroupListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ArrayAdapter uses the position as the item id. Items added here do not pile up,
				// because the delete action clears delGroup and rebuilds it from the check flags
				// before use.
				if(mGroupListAdapter.getItem((int)id).isChecked()){
					delGroup.add(mGroupListAdapter.getItem((int)id));
				}
			}
		});
		getListItem();
	}
	
	/**
	 * Only swaps the delete icon, and does nothing until onCreateOptionsMenu has stored MyMenu.
	 */
	public void setMenuEnable(boolean _enable) {
		if (MyMenu != null) {
			menu_enable = _enable;
			if (menu_enable) {
				MyMenu.findItem(R.id.action_group_filter_delete).setIcon(
						R.drawable.btn_top_complete_abled);
			} else {
				MyMenu.findItem(R.id.action_group_filter_delete).setIcon(
						R.drawable.btn_top_complete_disabled);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group, menu);
		MyMenu = menu;
		MyMenu.findItem(R.id.action_group_filter_delete).setVisible(true);
		return true;
	}
	
	boolean menu_enable = false;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	        	finish();
	        	return true;
	        case R.id.action_group_filter_delete:
	        {
	        	if(delGroup != null){
	        		delGroup.clear();
	        	}
	
		        // Example: with three groups where the first and third are checked, delGroup ends
		        // with two entries in list order.
		        for(int i = 0; i < mGroupListAdapter.getCount(); i++){
		        	if(mGroupListAdapter.getItem(i).isChecked()){
		        		delGroup.add(mGroupListAdapter.getItem(i));
		        	}
		        }
		        if(delGroup.size()<=0){
		        	ShowToastMsg(getResources().getString(R.string.msg_select_delete_friend));
		        }else{
		        	// 전송 Task 중복 호출 방지
					if (mDelGroupTask != null) {
						// A delete task is already running. mDelGroupTask is reset to null in
						// onPostExecute or onCancelled, so a second press cannot start another
						// one.
						return false;
					}
					showProgress(true);
					// 실제로 작동하는 쓰레드
					mDelGroupTask = new DelGroupTask();
					mDelGroupTask.execute((Void) null);
		        }
		        
				break;
			}
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    // Reached through the break after the delete case.
	    return true;
	}
	
	@Override
	protected void onRestart() {
		// The list is fetched again and the adapter is cleared, so check flags held in the old
		// GroupData objects are dropped.
		getListItem();
		super.onRestart();
	}
	
	private boolean getListItem() {
		// Both areas stay hidden until a response picks one. On an error or a JSON failure,
		// neither is shown.
		findViewById(R.id.NoListArea).setVisibility(View.GONE);
		findViewById(R.id.ListArea).setVisibility(View.GONE);
		showProgress(true);
		getGroupList();
		return true;

	}
	private void getGroupList(){
		// Volley delivers both callbacks on the main thread, so the views can be changed directly.
		RestApiManager.getInstance().getGroupList("", new Response.Listener<JSONObject>() {
			String _list = null;
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				if(response != null){
					try {
						_list = response.getString("Grp");
						JSONArray jarr = new JSONArray(_list);
						mGroupListAdapter.clear();
						if(jarr.length() > 0){
							for(int i = 0; i < jarr.length(); i++){
								JSONObject _data = jarr.getJSONObject(i);
								// Each element must have all seven keys. A missing key throws
								// partway through, leaving the adapter with the rows added so far
								// and ListArea hidden.
								mGroupListAdapter.add(
										new GroupData(
												_data.getInt("GrpId"), 
												_data.getInt("GrpStt"), 
												_data.getString("RegDtm"), 
												_data.getString("GrpNm"), 
												_data.getString("MbrId"), 
												_data.getInt("MbrCnt"),
												_data.getString("JoinYN")
										));
							}
							mGroupListAdapter.notifyDataSetChanged();
							findViewById(R.id.ListArea).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.NoListArea).setVisibility(View.VISIBLE);
						}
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
	
	/**
	 * Recounts from the flags, so the ++ and -- in the click handlers are overwritten here.
	 * Example: two checked items give mSendCnt 2 and the enabled icon.
	 */
	public void setCount(){
		mGroupListAdapter.notifyDataSetChanged();
		mSendCnt = 0;
		for(int i = 0; i < mGroupListAdapter.getCount(); i++){
			if(mGroupListAdapter.getItem(i) == null){
				continue;
			}
			if(mGroupListAdapter.getItem(i).isChecked()){
				mSendCnt ++;
			}
		}
		if(mSendCnt > 0){
			setMenuEnable(true);
		}else{
			setMenuEnable(false);
		}
	}
	
	public class GroupListAdapter extends ArrayAdapter<GroupData> {
		private ArrayList<GroupData> items;

		public GroupListAdapter(Context context, int textViewResourceId,
				ArrayList<GroupData> items) {
			super(context, textViewResourceId, items);
			// ArrayAdapter keeps this same list, so its add and clear calls change what items.get
			// sees in getView.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_group_del, null);
			}
			final GroupData thisItem = items.get(position);
			if (thisItem != null) {
				final TextView _name = (TextView) v.findViewById(R.id.TextView_Name);
				final TextView _cnt = (TextView) v.findViewById(R.id.TextView_Count);
				// The field is reassigned on every bind, so it ends up holding the checkbox of the
				// last row drawn.
				ckGroupDel = (CheckBox)v.findViewById(R.id.CheckBox_Delete_Mode);
				_name.setText(thisItem.getName());
				_cnt.setText(String.format(getResources().getString(R.string.num_of_people), thisItem.getCount()));
				
				ckGroupDel.setChecked(thisItem.isChecked());
				// The tag is set again on each bind, so a recycled view's listener always acts on
				// the item now shown.
				ckGroupDel.setTag(thisItem);
				ckGroupDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GroupData _data = (GroupData)v.getTag();
						_data.setChecked(!_data.isChecked());
						if(_data.isChecked()){
							mSendCnt++;
						}else{
							mSendCnt--;
						}
						setCount();
						GroupListAdapter.this.notifyDataSetChanged();
					}
				});
				
				// A tap anywhere on the row toggles the item the same way the checkbox does.
				v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
				v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GroupData _data = (GroupData)v.getTag();
						_data.setChecked(!_data.isChecked());
						if(_data.isChecked()){
							mSendCnt++;
						}else{
							mSendCnt--;
						}
						setCount();
						GroupListAdapter.this.notifyDataSetChanged();
					}
				});
			}
			return v;
		}

	}

	/**
	 * Network observer notifications are received here but not acted on.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
	}

	private int mSendCnt = 0;
	private DelGroupTask mDelGroupTask = null;
	/**
	 * Deletes the selected groups in the background.
	 */
	public class DelGroupTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Stays the toast text when no server message is read, for example after an exception.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
		@Override
		protected Boolean doInBackground(Void... params) {
			// The service singleton is fetched lazily on first use and then reused.
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			JSONObject json = new JSONObject();
			try {
				// Each checked group is deleted in turn. The first failed response, or else the last
				// response, decides the toast and whether the screen closes.
				boolean ok = true;
				JSONObject failed = null;
				// Example: three groups whose codes come back 1, 0, 1. ok turns false at the
				// second, so its message is shown and the screen stays open. If all three return
				// 1, the last response's message is shown and the screen closes.
				for(int i = 0; i<delGroup.size(); i++){
					selectGroup = delGroup.get(i);
					json = mJson.deleteGroup(mDataManager.getAccessToken(), selectGroup.getId());
					// A null response counts as a failure. If the first failure is null, failed
					// stays null and the task returns false with the retry message.
					if (ok && (json == null || json.getJSONObject("ReturnValue").getInt("Code") != 1)) {
						ok = false;
						failed = json;
					}
				}
				if (!ok) {
					json = failed;
				}
				
				if (json != null) {
					if(json.getJSONObject("ReturnValue").getInt("Code") == 1){
						_msg = json.getJSONObject("ReturnValue").getString("Message");
						
						return true;
					}else{
						_msg = json.getJSONObject("ReturnValue").getString("Message");
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the handle lets a later press start a new delete.
			mDelGroupTask = null;
			showProgress(false);
			ShowToastMsg(_msg);
			if (success) {
				// On failure the screen stays open with the current checks, so the user can try
				// again.
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			mDelGroupTask = null;
			showProgress(false);
		}
	}
}
