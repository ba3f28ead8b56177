/*
 * Lists the user's groups fetched from the server and routes taps to the other group screens.
 * onCreate wires a ListView with a footer button and a GroupListAdapter, then getListItem clears
 * the list, hides both the list area and the empty-state area, shows progress and calls
 * getGroupList. The Volley response either fills the adapter and reveals the list area, or reveals
 * the empty area. onRestart repeats that fetch, so coming back to this screen reloads the list.
 * The add buttons, the footer and a menu item open GroupAddActivity, and a row tap opens
 * GroupMemberActivity with that row's GroupData.
 */
package com.fentevel.ishootgroups02.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.GroupData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends CommonActivity implements Observer {
    Menu		MyMenu;
	private View _footer;
	private	ListView mListView;
	private	GroupListAdapter mGroupListAdapter;
	/**
	 * Counter bumped on every fetch; a response whose captured number no longer matches is
	 * dropped, so only the latest request fills the list. For example, two fetches capture 1 and
	 * 2; if reply 1 arrives after the second fetch started, 1 != 2 and it returns early.
	 */
	private int mRequestSeq;

	@Override
	protected void onResume() {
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

		stopProgress();
	}

	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);

		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		super.onCreate(savedInstanceState);
		
		getActionBar().setTitle(this.getResources().getString(R.string.title_activity_group));
		
		setContentView(R.layout.activity_group);
		
		networkStateMonitorConnection(this); 

		// When started with go_add set to 1, the add screen opens at once and this list stays
		// beneath it in the back stack.
		if(getIntent().getIntExtra("go_add", 0)==1){
			Intent intent_g = new Intent(GroupActivity.this, GroupAddActivity.class);
			intent_g.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			GroupActivity.this.startActivity(intent_g);
		}
		
		// The footer is inflated without a parent and added below the rows; its button is another
		// way to open the add screen.
		_footer = getLayoutInflater().inflate(R.layout.item_group_footer, null, false);
		_footer.findViewById(R.id.Btn_Group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_g = new Intent(GroupActivity.this, GroupAddActivity.class);
				intent_g.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupActivity.this.startActivity(intent_g);
			}
		});
		
		mListView = (ListView) findViewById(R.id.ListView_Group);
		mListView.addFooterView(_footer);

		mGroupListAdapter = new GroupListAdapter(GroupActivity.this, R.layout.item_group, new ArrayList<GroupData>());
		mListView.setAdapter(mGroupListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a footer is added, ListView wraps the adapter and reports id -1 for the
				// footer, so tapping it is ignored here. For rows, ArrayAdapter's id equals the
				// position, and that value is used as the index into mGroupListAdapter.
				if (id < 0) {
					return;
				}
				Intent intent_g = new Intent(GroupActivity.this, GroupMemberActivity.class);
				intent_g.putExtra("group", mGroupListAdapter.getItem((int)id));
				intent_g.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupActivity.this.startActivity(intent_g);
			}
		});
		
		findViewById(R.id.button_add_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_g = new Intent(GroupActivity.this, GroupAddActivity.class);
				intent_g.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupActivity.this.startActivity(intent_g);
			}
		});
		
		getListItem();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group, menu);
        MyMenu = menu;
        MyMenu.findItem(R.id.action_group_filter).setVisible(true);
        MyMenu.findItem(R.id.action_group_filter_delete).setVisible(true);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        Intent intent;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
            case R.id.action_group_filter_delete:
                intent = new Intent(getApplicationContext(), GroupDelActivity.class);
                startActivity(intent);
                break;
            case R.id.action_group_filter:
                intent = new Intent(getApplicationContext(), GroupAddActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupActivity.this.startActivity(intent);
                break;
        	default:
        		ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
    }
    
	/**
	 * Runs when the activity comes back from being stopped, reloading the groups so changes made
	 * on other screens show up.
	 */
	@Override
	protected void onRestart() {
		getListItem();
		super.onRestart();
	}
	
	/**
	 * Both areas are hidden and the adapter is emptied before the request, so old rows never mix
	 * with new ones and only the branch taken in onResponse makes an area visible. Always returns
	 * true.
	 */
	private boolean getListItem(){
		findViewById(R.id.NoListArea).setVisibility(View.GONE);
		findViewById(R.id.ListArea).setVisibility(View.GONE);
		
		mGroupListAdapter.clear();
		
		showProgress(true);

		getGroupList();
		return true;
	}

	private void getGroupList() {
		final int seq = ++mRequestSeq;
		RestApiManager.getInstance().getGroupList("", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(seq != mRequestSeq) return;
				showProgress(false);
				
				// Fallback text, shown only when the payload cannot be parsed.
				String msg = getResources().getString(R.string.msg_retry_please);
				// A null response only hides the progress indicator and leaves both areas hidden.
				if(response != null){
					try {
						// The Grp field holds the array as a JSON string, so it is read as text
						// and parsed again into a JSONArray. An empty array shows the empty-state
						// area instead of the list.
						String _list = response.getString("Grp");
						JSONArray jarr = new JSONArray(_list);
						
						if(jarr.length() > 0){
							for(int i = 0; i < jarr.length(); i++){
								JSONObject _data = (JSONObject)jarr.getJSONObject(i);
								// Each element must carry all seven keys; a missing key throws
								// JSONException, which lands in the catch after earlier rows were
								// already added.
								mGroupListAdapter.add(new GroupData(_data.getInt("GrpId"), _data.getInt("GrpStt"), _data.getString("RegDtm"), _data.getString("GrpNm"), _data.getString("MbrId"), _data.getInt("MbrCnt"), _data.getString("JoinYN")));
							}
							mGroupListAdapter.notifyDataSetChanged();
							
							findViewById(R.id.ListArea).setVisibility(View.VISIBLE);								
						}else{					
							findViewById(R.id.NoListArea).setVisibility(View.VISIBLE);		
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShowToastMsg(msg);
					}
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only stops the progress indicator; both areas stay hidden as
				// getListItem left them.
				showProgress(false);
			}
		});
	}

	/**
	 * Renders each GroupData as its name plus a member count. items is the same list handed to
	 * ArrayAdapter, so rows added through add() are the ones read here.
	 */
	public class GroupListAdapter extends ArrayAdapter<GroupData> {

		private ArrayList<GroupData> items;
		
	    public GroupListAdapter(Context context, int textViewResourceId, ArrayList<GroupData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View v = convertView;
	    	
	    	// ListView passes a recycled row in convertView when it has one; only a fresh row is
	    	// inflated.
	    	if (v == null) {
	    		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.item_group, null);
	    	}
	    	
	    	GroupData thisItem = items.get(position);

	        if (thisItem != null) {	        	
	            if (v != null) {
					TextView _name = (TextView)v.findViewById(R.id.TextView_Name);
					TextView _cnt = (TextView)v.findViewById(R.id.TextView_Count);
	            	
	            	_name.setText(thisItem.getName());
	            	// num_of_people is a format string filled with the member count.
	            	_cnt.setText(String.format(getResources().getString(R.string.num_of_people), thisItem.getCount()));
	            }
	        }
	        
	        return v;
	    }
	}	
	/**
	 * Observer callback for the network monitor registered in onResume and removed in onDestroy;
	 * it takes no action on this screen.
	 */
	@Override
	public void update(Observable o, Object obj) {
		
	}

}
