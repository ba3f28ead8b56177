/*
 * Builds a new group from the user's friends. onCreate copies the friend list from mDataManager
 * into mItems, shows it through MyIndexerAdapter with fast-scroll sections and a search filter,
 * and pre-fills a group name. Each FriendData's checked flag holds the selection state; rows,
 * their checkboxes and the select-all box toggle it, and setCountText recounts after each change.
 * The OK menu item validates the name, copies the checked friends into _selItem and starts
 * SetGroupTask, whose background call reads _groupName and _selItem; on success it opens
 * GroupMemberActivity for the new group and finishes. mSetGroupTask is non-null while a request
 * runs, which keeps a second one from starting.
 */
package com.fentevel.ishootgroups02.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.data.GroupData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GroupAddActivity extends CommonActivity implements Observer{

	private CheckBox mSelectCb;
	private String _groupName;
	private	EditText mGroupTitleEdit;
	private EditText mSearchEdit;
	private TextView mCountView;
	private ListView mListView;
	
	/**
	 * Snapshot of the checked friends, taken when OK is pressed; SetGroupTask sends it and uses
	 * its size as the member count.
	 */
	private ArrayList<FriendData> _selItem = null;
	/**
	 * Number of checked friends across all of mItems, recomputed by setCountText.
	 */
	private int mSendCnt = 0;
	
	/**
	 * Non-null while a create request runs; blocks a second start and is reset in onPostExecute or
	 * onCancelled.
	 */
	private SetGroupTask mSetGroupTask = null;
	private NetworkUserServiceByJSON mJson = null;
	DBHelper mDBHelper;
	
	/**
	 * Full friend list; the adapter may show a filtered subset, but select-all, the count and the
	 * OK handler read selection from this list.
	 */
	private ArrayList<FriendData> mItems;
	private MyIndexerAdapter<FriendData> adapter;
	private ArrayList<FriendData> dbItem;
	private String[] newGroup;
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		getActionBar().setTitle(this.getResources().getString(R.string.title_activity_group_add));
		setContentView(R.layout.activity_group_add);
		
		newGroup = this.getResources().getStringArray(R.array.group_array);
		
		networkStateMonitorConnection(this); 
		
		mCountView = (TextView)findViewById(R.id.TextView_Group_Friend_Count);
		mListView = (ListView)findViewById(R.id.ListView_Friend);
		mListView.setFastScrollEnabled(true);
		
		mItems = new ArrayList<FriendData>();
		dbItem = new ArrayList<FriendData>();
		// addAll copies references, so the checked flags set on this screen live on the FriendData
		// objects returned by getFriendList; deleteData clears them in onDestroy.
		mItems.addAll(mDataManager.getFriendList());
		// myComparator returns 0 for every pair and Collections.sort is stable, so the order from
		// getFriendList is kept.
		Collections.sort(mItems, myComparator);
		
		adapter = new MyIndexerAdapter<FriendData>(getApplicationContext(), android.R.layout.simple_list_item_1, mItems);
		mListView.setAdapter(adapter);
		
		mSelectCb = (CheckBox)findViewById(R.id.CheckBox_Select_All);		
		mGroupTitleEdit = (EditText)findViewById(R.id.EditText_Group_Name);
		
		mSearchEdit = (EditText)findViewById(R.id.EditText_Search);
		mSearchEdit.addTextChangedListener(mSearchWatcher);
		
		_selItem = new ArrayList<FriendData>();

		mSelectCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all acts on every friend in mItems, including friends hidden by the
				// current search.
				if(mSelectCb.isChecked()){
					for(int k=0;k<mItems.size();k++){
						mItems.get(k).setChecked(true);
					}
				}else{
					for(int k=0;k<mItems.size();k++){
						mItems.get(k).setChecked(false);
					}
				}
				setCountText();
			}
		});
		// With four names, max is 3, and Math.random() * 4 truncates to 0..3, so any entry can be
		// picked; for example, 0.6 * 4 = 2.4 gives index 2.
		int min = 0;
		int max = newGroup.length-1;
		// Preset a random default group name
		int randNum = (int)(Math.random() * ((max - min) + 1)) + min;
		
		mGroupTitleEdit.setText(newGroup[randNum]);
		
		setCountText();
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_add, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_group_ok:
			// A request is already running, so the press is ignored.
			if(mSetGroupTask != null){
				ret = false;
				break;
			}
		
			// Clearing the search resets the filter to the full list before the selection is
			// gathered.
			mSearchEdit.setText("");
			_groupName = mGroupTitleEdit.getText().toString().trim();
			
			// The name is trimmed first, so a name made only of spaces counts as empty.
			if(_groupName.length() <= 0){
				ShowToastMsg(getResources().getString(R.string.msg_input_group_name_please));					
				mGroupTitleEdit.requestFocus();
				_groupName = "";
				ret = false;
			} else {
				if(_selItem != null){
					_selItem.clear();
				}
				
				// Checked friends are collected from the full list, in display order.
				for(int i=0;i<mItems.size();i++){				
					if(mItems.get(i).isChecked()){
						_selItem.add(mItems.get(i));
					}
				}
				// With no friend checked, a confirm dialog asks before creating an empty group;
				// its OK starts the task only if none is running.
				if(_selItem.size() <= 0){
					new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.msg_no_selected_friend_in_group))
					.setMessage(getResources().getString(R.string.msg_create_no_friend_group))
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mSetGroupTask == null){
								showProgress(true);
								mSetGroupTask = new SetGroupTask();
								mSetGroupTask.execute((Void)null);
							}
						}
					})
					.setNegativeButton(getResources().getString(R.string.button_cancel), null)
					.show();
					
					ret = true;
				} else {
					if(mSetGroupTask == null){
						showProgress(true);
						mSetGroupTask = new SetGroupTask();
						mSetGroupTask.execute((Void)null);
					} else {
						ret = false;
					}
				}
			}
			break;
        	default:
        		ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
    }
    
    @Override
    protected void onDestroy() {
        // Clears the checked flags on the shared FriendData objects so the next use of the friend
        // list starts unselected.
        deleteData();
        
		networkDeleteObserver(this);
        super.onDestroy();
    }
	
	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		super.finish();
	}
	
	/**
	 * Redraws the rows, recounts checked friends across mItems and syncs select-all, which is
	 * checked only when no friend is left unchecked. For example, 5 friends with 4 checked leave
	 * it unchecked; with no friends, 0 > 0 is false, so it shows as checked.
	 */
	public void setCountText() {
		adapter.notifyDataSetChanged();
		
		mSendCnt = 0;
		for(int i=0;i<mItems.size();i++){
			if(mItems.get(i) != null) {
				if(mItems.get(i).isChecked()) {
					mSendCnt++;
				}
			}
		}
		
		mCountView.setText(Html.fromHtml(String.format(getString(R.string.msg_friend_share_cnt3), mSendCnt)));

		if(mItems.size() > mSendCnt){
			mSelectCb.setChecked(false);
		} else {
			mSelectCb.setChecked(true);
		}
	}

	public void deleteData(){
		for(int k=0;k<mItems.size();k++){
			mItems.get(k).setChecked(false);
		}
	}
	
	/**
	 * Each text change refilters the adapter, using the whole field text as the constraint.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Adapter over the friends that adds first-letter sections for fast scroll and a name filter;
	 * items is the list currently shown, and publishResults swaps it.
	 */
	class MyIndexerAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, Filterable{

		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		private ArrayList<FriendData> items;

		@SuppressWarnings("unchecked")
		public MyIndexerAdapter(Context context, int textViewResourceId, List<T> objects) {
			super(context, textViewResourceId, objects);
			// The cast holds because onCreate builds this adapter with a FriendData list.
			items = (ArrayList<FriendData>) objects;
			alphaIndexer = new HashMap<String, Integer>();
			int size = items.size();
			// The loop walks backwards so each letter keeps its lowest index. For example, Ann,
			// Bob, Amy at 0, 1, 2 give A→0 and B→1. Null or empty names are left out of the index.
			for(int i=size-1; i>=0; i--){
				String element = items.get(i).getFrName();
				if(element != null && element.length() > 0)
					alphaIndexer.put(element.substring(0, 1), i);
			}
			Set<String> keys = alphaIndexer.keySet();
			Iterator<String> it = keys.iterator();
			ArrayList<String> keyList = new ArrayList<String>();
			while (it.hasNext()) {
				String key = it.next();
				keyList.add(key);
			}

			Collections.sort(keyList);

			// The sorted first letters become the fast-scroll sections; they are built once here,
			// from the unfiltered list.
			sections = new String[keyList.size()];
			keyList.toArray(sections);
		}		

		@Override
		public int getPositionForSection(int section) {
			int position;
			try {
				// An empty section array maps to position 0; an out-of-range section or an unknown
				// letter throws and yields -1. For example, with sections A and B, where A→0 and
				// B→1, section 1 returns 1.
				if(sections != null && sections.length<=0){
					position = 0;
				}else{
					String letter = sections[section];
					position = alphaIndexer.get(letter);
				}
			} catch (Exception e) {
				position = -1;
			}
			return position;
		}

		/**
		 * Every position reports section 0.
		 */
		@Override
		public int getSectionForPosition(int position) { return 0; }

		@Override
		public Object[] getSections() { return sections; }

		@SuppressWarnings("unchecked")
		public T getParseItem(final int position){
			// Returns null instead of throwing when the position is past the end of the shown
			// list.
			if(position >= items.size()) return null;
			else return (T) items.get(position);
		}
		@Override
		public int getCount() {
			// Counts the shown list, so the ListView follows the filter result rather than
			// ArrayAdapter's own list.
			return (items == null) ? 0 : items.size();   
		}

		// Filters friends by name or contact name
		@Override
		public android.widget.Filter getFilter() {
			// Android runs performFiltering on a worker thread and publishResults on the UI
			// thread. An empty constraint returns mItems itself; otherwise the friend name or the
			// contact name must contain the text, ignoring case, so "an" matches "Ann".
			android.widget.Filter filter = new android.widget.Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
					items = (ArrayList<FriendData>)results.values;
					notifyDataSetChanged();
				}
				@Override
				protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
					android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
					if (constraint == null || constraint.length() == 0) {
						results.values = mItems;
						results.count = mItems.size();
						return results;
					}
					List<FriendData> filteredRowItems = new ArrayList<FriendData>();
					for (FriendData p : mItems) {
						if (p.getFrName().toLowerCase().contains(constraint.toString().toLowerCase())
							||	p.getCtName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredRowItems.add(p);
						}
					}
					results.values = filteredRowItems;
					results.count = filteredRowItems.size();
					return results;

				}
			};
			return filter;
		};


		public ArrayList<FriendData> getItems() { return items; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {   
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_friend, null);
			}

			// position indexes the shown list, matching getCount.
			FriendData thisItem = items.get(position);
			
			if(thisItem != null) {							
				v.findViewById(R.id.TextView_Wait).setVisibility(View.GONE);
				TextView tvName = (TextView)v.findViewById(R.id.TextView_Name);
				CheckBox ckInv = (CheckBox)v.findViewById(R.id.CheckBox_Select2); 	
				NetworkImageViewCircle ivThumb = (NetworkImageViewCircle)v.findViewById(R.id.Image_Thumb);
				ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				ivThumb.setVisibility(View.VISIBLE);

				// Shows "friend (contact)" when the contact name is non-empty and the friend name
				// alone otherwise; a null friend name shows the contact name.
				tvName.setText((thisItem.getFrName() != null) ? thisItem.getFrName() + ((!"".equalsIgnoreCase(thisItem.getCtName()))?" (" + thisItem.getCtName() + ")":"") : thisItem.getCtName());
				
				// Thumbnail ids longer than five characters are loaded over the network from a
				// path built from the id's first character, the id and an _origin.jpg suffix;
				// shorter ids use the default drawable.
				if(thisItem.getFrThumb().length() > 5){
					String url = "http://thumbs.example/LocalThumbnail/" + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb() + "_origin.jpg";
					ivThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());		
				}else{
					ivThumb.setImageResource(R.drawable.profile_thumbnail_s);	
				}

				// Tags carry the row's FriendData, so the listeners, set again on every bind, act
				// on the item a recycled view currently shows.
				ivThumb.setTag(thisItem);
				ivThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData)v.getTag();
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", String.valueOf(_data.getFrID()));
						startActivity(intent);
					}
				});

				v.findViewById(R.id.RelativeLayout_Margin).setVisibility(View.GONE);
				ckInv.setVisibility(View.VISIBLE);
				ckInv.setChecked(thisItem.isChecked());
				ckInv.setTag(thisItem);	
				ckInv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData)v.getTag();
						// Flips the flag on the shared FriendData; the count on screen comes from
						// setCountText's recount, which replaces mSendCnt.
						_data.setChecked(!_data.isChecked());
						if(_data.isChecked()) {
							mSendCnt++;
						}
						else {
							mSendCnt--;
						}
						setCountText();
						MyIndexerAdapter.this.notifyDataSetChanged();
					}
				});

				v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
				v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData)v.getTag();
						// Tapping anywhere on the row toggles the friend the same way the checkbox
						// does.
						_data.setChecked(!_data.isChecked());
						if(_data.isChecked()) {
							mSendCnt++;
						}
						else {
							mSendCnt--;
						}
						setCountText();
						MyIndexerAdapter.this.notifyDataSetChanged();
					}
				});
			}
			
			return v;
		}

	}	

	/**
	 * Ranks every pair as equal.
	 */
	private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
		@Override
		public int compare(FriendData object1, FriendData object2) {
			return 0;
		}
	};

	/**
	 * Returns its argument unchanged.
	 */
	public static String onlyNum(String str) {
		return str;
	}
	
	/**
	 * Observer callback for the network monitor; no action on this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
	}
	 
    /**
     * Creates the group off the UI thread. _msg starts as the retry text and is replaced by the
     * server message once a reply is parsed, so the toast in onPostExecute shows one or the other.
     */
    public class SetGroupTask extends AsyncTask<Void, Void, Boolean> {

    	String _msg = getResources().getString(R.string.msg_retry_please);
    	int _id = 0;
    	@Override
        protected Boolean doInBackground(Void... params) {
    		// The service instance is fetched on first use and kept on the activity for later
    		// tasks.
    		if(mJson == null) mJson = NetworkUserServiceByJSON.getInstance();

    		org.json.JSONObject json = new org.json.JSONObject();
    		try {
    			// Reads _groupName and _selItem, both set on the UI thread before execute.
    			json = mJson.createGroup(mDataManager.getAccessToken(), _groupName, _selItem.toArray());

    			if(json == null) {
    				return false;
    			}
    			
    			_msg = json.getJSONObject("ReturnValue").getString("Message");
    			
    			// Code 1 means success, and only then is GrpId read; any other code, a null reply
    			// or any exception returns false.
    			if(json.getJSONObject("ReturnValue").getInt("Code") == 1){
    				_id = json.getInt("GrpId");
    				return true;
    			}else{
        			return false;
    			}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so OK can start a new request after a failure.
            mSetGroupTask = null;
            showProgress(false);
            
            ShowToastMsg(_msg);

            if (success) {	
            	Intent intent = new Intent(GroupAddActivity.this, GroupMemberActivity.class);
            	// The group is built locally from the new id, the name and the selected count
            	// rather than fetched again; status 0, empty strings and "N" are passed as fixed
            	// values.
            	intent.putExtra("group", new GroupData(_id, 0, "", _groupName, "", _selItem.size(), "N"));
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupAddActivity.this.startActivity(intent);
            	finish();
            }

        }

        @Override
        protected void onCancelled() {
        	// Cancellation releases the guard and the progress indicator the same way
        	// onPostExecute does.
        	mSetGroupTask = null;
            showProgress(false);
        }
    }
}
