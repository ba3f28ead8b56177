/*
 * Lets the user tick people from either the phone's contacts (type 0) or the app's friend list
 * (type 1), and returns the ticked entries to the caller under "open_friend". For friends,
 * onCreate fills the list at once from the data manager. For contacts, getFriendDB first loads
 * excluded numbers from the local database, then either reuses an address list held by the data
 * manager or reads the phone's contacts in a background task. Both paths end in initPrevSelFriend,
 * which re-ticks earlier choices. The activity and both adapters share mItems, so row clicks, the
 * select-all box and the search filter all act on the same FriendData objects. setCountText
 * recounts them into mSendCnt, which drives the count label, the select-all box and the OK icon.
 */
package com.fentevel.ishootgroups02.detail;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements Observer so it can register with the network monitor in onResume and unregister in
 * onDestroy.
 */
public class ShareFriendSelectActivity extends CommonActivity implements Observer{

	
	private ListView mListView;
	
	/**
	 * Built only when mType is 0 and mType 1 builds only the other adapter, so every adapter call
	 * first branches on mType.
	 */
	private MyIndexerCAdapter<FriendData> mListConAdapter;
	private MyIndexerFAdapter<FriendData> mListFriendAdapter;
	private TextView mCountView;
	/**
	 * Full row list: the backing list of whichever adapter is built, the source every search
	 * filter scans, and the list that select-all, counting and OK walk.
	 */
	private ArrayList<FriendData> mItems;
	/**
	 * Holds the caller's earlier choices on entry, which initPrevSelFriend reads, and is refilled
	 * with the checked rows when OK is pressed.
	 */
	private ArrayList<FriendData> mSelFriend;
	private View noFriendContect;
	private View noFriend;
	private EditText mSearchEdit;
	/**
	 * 0 shows contacts and 1 shows friends, matching TYPE_CONTECT and TYPE_FRIEND; -1 means the
	 * intent gave no "list_type".
	 */
	private int mType;
	public final int TYPE_CONTECT =0;
	public final int TYPE_FRIEND =1;
	/**
	 * Count of checked rows. setCountText recomputes it from mItems, so the increments in the row
	 * listeners are overwritten right away.
	 */
	private int mSendCnt =0;
	private CheckBox mSelectCb;

	@Override 
	protected void onResume() { 
		// Paired with networkDeleteObserver in onDestroy, so each resume adds this observer again.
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
	}
	private Observable observable =null;
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	@Override 
	public void onDestroy() { 
		networkDeleteObserver(this);
		super.onDestroy(); 
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_share_friend_select);
		networkStateMonitorConnection(this);
		
		// Gives initPrevSelFriend and OK a list to use until the intent extra replaces it below.
		mSelFriend = new ArrayList<FriendData>();
		// get used data
		try {
			mType = getIntent().getIntExtra("list_type", -1);
			if (mType == -1) {
				finish();
			}
			// The same key is used for the result, so a caller can pass the returned list back
			// next time to restore the ticks.
			mSelFriend = getIntent().getParcelableArrayListExtra("open_friend");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		mItems = new ArrayList<FriendData>();
		// Filled only on the contact path, by getFriendDB, with the numbers that getContactDatas
		// leaves out.
		dbItem = new ArrayList<FriendData>();
		// Friends are available at once, but contacts stay empty here until getFriendDB or its
		// background task fills mItems.
		if(mType == 0){
			getActionBar().setTitle(getResources().getString(R.string.title_address_friend));
		} else {
			getActionBar().setTitle(getResources().getString(R.string.title_pt_friend));
			mItems.addAll(mDataManager.getFriendList());
		}
		
	
		mCountView = (TextView) findViewById(R.id.TextView_Group_Friend_Count);
		noFriendContect =  findViewById(R.id.View_NoFriend_Contect_Area);
		noFriend =  findViewById(R.id.View_NoFriend_Area);
		mSelectCb = (CheckBox) findViewById(R.id.CheckBox_Select_All);
		mSearchEdit = (EditText) findViewById(R.id.EditText_Fr_Search);
		mSearchEdit.addTextChangedListener(mSearchWatcher);
		mListView = (ListView) findViewById(R.id.ListView_Sel_Friend);
		// Fast scroll takes its letter sections from the adapter's SectionIndexer methods.
		mListView.setFastScrollEnabled(true);
		if(mType == 0){
			// The adapter is handed mItems itself, so rows added later by getFriendDB or
			// getContactDatas appear once it is notified.
			mListConAdapter = new MyIndexerCAdapter<FriendData>(getApplicationContext(), android.R.layout.simple_list_item_1, mItems);
			mListView.setAdapter(mListConAdapter);
			// Runs the database read on the UI thread; only the contact read is moved to a
			// background task.
			getFriendDB();
		} else {
			mListFriendAdapter = new MyIndexerFAdapter<FriendData>(getApplicationContext(), R.layout.item_friend, mItems);
			mListView.setAdapter(mListFriendAdapter);
			// An empty friend list shows the empty-state view instead of the list.
			if (mItems.size() <= 0) {
				noFriend.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}
			// Friends can be re-ticked now because mItems is already filled; the contact path does
			// this after loading.
			initPrevSelFriend();
		}
		// Sets every entry in mItems, including those hidden by the search text, then setCountText
		// redraws the rows and recounts.
		mSelectCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectCb.isChecked()){
					for (int k = 0; k < mItems.size(); k++) {
						mItems.get(k).setChecked(true);
					}
				} else {
					for (int k = 0; k < mItems.size(); k++) {
						mItems.get(k).setChecked(false);
					}
				}
				setCountText();
			}
		}); 
	}
	
	/**
	 * Stores the flag and swaps the OK icon. Before onCreateOptionsMenu runs, myMenu is null and
	 * only the flag changes.
	 */
	public void setMenuEnable(boolean _enable) {
		menu_enable = _enable;
		if (myMenu != null) {
			if (menu_enable) {
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_next_abled);
			} else {
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_next_disabled);
			}
		}
	}
	boolean menu_enable = false;
	private Menu myMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setMenuEnable can swap the icon after the menu has been built.
		myMenu = menu;
		getMenuInflater().inflate(R.menu.share_friend_select, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Applies the icon that matches the current count each time the menu is prepared.
		if(mSendCnt > 0){
			setMenuEnable(true);
		} else {
			setMenuEnable(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // mItems holds the full list, so checked rows are returned even when the search text
        // hides them.
        if(item.getItemId() == R.id.menu_ok){
        	// Cleared first, so the result holds only rows checked now and none of the caller's
        	// earlier entries.
        	mSelFriend.clear();
        	if(mType == 0){
        		for (int i = 0; i < mItems.size(); i++) {
        			if (mItems.get(i).isChecked()) {
        				mSelFriend.add(mItems.get(i));
        			}
        		}
        	} else {
        		for (int i = 0; i < mItems.size(); i++) {
        			if (mItems.get(i).isChecked()) {
        				mSelFriend.add(mItems.get(i));
        			}
        		}
        	}
        	
        	Intent intent = new Intent();
			intent.putParcelableArrayListExtra("open_friend", mSelFriend);
			setResult(RESULT_OK, intent);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private TextWatcher mSearchWatcher = new TextWatcher() {  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Each keystroke starts a new filter. Android's Filter runs performFiltering on a
        	// worker thread and publishResults on the UI thread.
        	if(mType == 0){
        		mListConAdapter.getFilter().filter(s);
        	} else {
        		mListFriendAdapter.getFilter().filter(s);
        	}
        }
        @Override  
        public void afterTextChanged(Editable s) {  
        }
        @Override   
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
	};
	
	/**
	 * 이전에 선택된 리스트에서 현재 아이템 셋팅
	 */
	public void initPrevSelFriend() {

		// For each earlier choice, the first row whose phone matches it ignoring case takes that
		// choice's checked flag. For example, an earlier entry with a matching phone and
		// checked=true ticks that row, while rows with no match keep their flag.
		switch (mType) {
		case TYPE_FRIEND:
			for (int i = 0; i < mSelFriend.size(); i++) {
				String _mbr = mSelFriend.get(i).getFrPhone();
				for (int j = 0; j < mListFriendAdapter.getCount(); j++) {
					if (_mbr.equalsIgnoreCase(mListFriendAdapter.getItem(j).getFrPhone())) {
						mListFriendAdapter.getItem(j).setChecked(mSelFriend.get(i).isChecked());
						break;
					}
				}
			}
			// Counted over the adapter's items. setCountText then recounts over mItems, so both
			// counts agree only while no filter is applied.
			mSendCnt = 0;
			for (int k = 0; k < mListFriendAdapter.getCount(); k++) {
				if (mListFriendAdapter.getItem(k).isChecked()) {
					mSendCnt++;
				}
			}
			mListFriendAdapter.notifyDataSetChanged();
			setCountText();
			break;
		case TYPE_CONTECT:
			for (int i = 0; i < mSelFriend.size(); i++) {
				String _mbr = mSelFriend.get(i).getFrPhone();
				for (int j = 0; j < mListConAdapter.getCount(); j++) {
					if (_mbr.equalsIgnoreCase(mListConAdapter.getItem(j).getFrPhone())) {
						mListConAdapter.getItem(j).setChecked(mSelFriend.get(i).isChecked());
						break;
					}
				}
			}
			mSendCnt = 0;
			for (int k = 0; k < mListConAdapter.getCount(); k++) {
				if (mListConAdapter.getItem(k).isChecked()) {
					mSendCnt++;
				}
			}
			mListConAdapter.notifyDataSetChanged();
			setCountText();
			break;
		}
		
	}
	
	/**
	 * 상단 초대카운트 셋팅
	 */
	public void setCountText(){
		
		// Notifies first, so rows show flags that were changed in bulk, such as by select-all or
		// initPrevSelFriend.
		if(mType == 0){
			mListConAdapter.notifyDataSetChanged();
		} else {
			mListFriendAdapter.notifyDataSetChanged();
		}
		// Counts over the full mItems, skipping null entries, so rows hidden by the search still
		// count.
		mSendCnt = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i) != null && mItems.get(i).isChecked()) {
				mSendCnt++;
			}
		}
		if(mSendCnt>0){
			setMenuEnable(true);
		} else {
			setMenuEnable(false);
		}
		// Contacts and friends use different format strings; the count fills the format, and the
		// result is parsed as HTML.
		if(mType == 0){
			mCountView.setText(Html.fromHtml(String.format(
					getString(R.string.msg_friend_share_n_inv),
					mSendCnt)));
		} else {
			mCountView.setText(Html.fromHtml(String.format(
					getString(R.string.msg_friend_share_n_add),
					mSendCnt)));
		}
		
		// The box is ticked only when no row is left unchecked. For example, 5 rows with 5 checked
		// ticks it, and 5 rows with 4 checked clears it. An empty list gives 0 > 0, which is
		// false, so the box is ticked.
		if(mItems.size() > mSendCnt){
			mSelectCb.setChecked(false);
		} else {
			mSelectCb.setChecked(true);
		}
	}
	
	/**
	 * PlayTogether BlackList 가져오기
	 */
	DBHelper mDBHelper;
	private ArrayList<FriendData> dbItem;
	/**
	 * Loads every row of down_back_file into dbItem with state 555. getContactDatas uses their
	 * phone numbers to leave contacts out.
	 */
	public void getFriendDB() {
		mDBHelper = new DBHelper(getApplicationContext());
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM down_back_file", null);
		// The count check stops the do-while from reading a row from an empty cursor.
		csr.moveToFirst();
		if (csr.getCount() != 0) {
			do {
				dbItem.add(new FriendData(
						csr.getString(csr.getColumnIndex("fr_thumb")),
						csr.getString(csr.getColumnIndex("fr_nm")),
						csr.getString(csr.getColumnIndex("fr_id")),
						csr.getString(csr.getColumnIndex("fr_phone")),
						csr.getString(csr.getColumnIndex("fr_introduce")), 555));
			} while (csr.moveToNext());
		}
		csr.close();
		db.close();
		mDBHelper.close();
		
		// A non-null address list from the data manager is used as is, with no contact query.
		// Otherwise the contacts are read in the background.
		if(mDataManager.getAddressPhoneArray() != null){
			mItems.addAll(mDataManager.getAddressPhoneArray());
			if (mItems.size() <= 0) {
				noFriendContect.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}
			initPrevSelFriend();
		} else {
			getContactDatas();
		}
	}

	/**
	 * 연락처 가져오기
	 * 
	 */
	private ProgressDialog mProgress1 =null;
	/**
	 * The background task queries phone numbers, drops repeats, the login phone and excluded
	 * numbers, and adds the rest to mItems. On the UI thread it reports progress, saves the
	 * results to the data manager, and re-ticks earlier choices.
	 */
	public void getContactDatas() {
		new AsyncTask<Void, String, String>() {
			// Collects "," plus each new number that passes the length and login checks, including
			// ones later dropped by the exclusion loop. Two such numbers A and B give ",A,B".
			String rtnString = "";
			// Counts rows whose cleaned number was already seen. A non-zero value is shown in a
			// toast when loading ends.
			int dux = 0;

			@Override
			protected void onPreExecute() {
				if (mProgress1 == null) {
					mProgress1 = new ProgressDialog(ShareFriendSelectActivity.this);
				}
				mProgress1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgress1.setMessage(getString(R.string.msg_address_loading1));
				// Max stays 0 until the "max" progress update sets the row total.
				mProgress1.setMax(0);
				mProgress1.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				ContentResolver cr = getContentResolver();
				// Asks only for number and display name. Keeps numbers that start with "+" or "0"
				// and are longer than 5 characters, sorted by name with localized collation.
				Cursor cursor2 = cr.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.DISPLAY_NAME }, "(" + Phone.NUMBER + " like '+%' OR " + Phone.NUMBER + " like '0%') AND length(" + Phone.NUMBER + ") > 5 ", null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
				// Progress travels as string arrays whose first element is a tag ("max" or
				// "prog"), read by onProgressUpdate.
				publishProgress("max", cursor2.getCount() + "");
				int nameidx = cursor2.getColumnIndex(Phone.DISPLAY_NAME);
				int numidx = cursor2.getColumnIndex(Phone.NUMBER);
				ArrayList<String> strList = new ArrayList<String>();
				int index = 1;
				while (cursor2.moveToNext()) {
					index++;
					// Only '-', '.', '*' and ',' are removed, so spaces, brackets and '+' remain.
					// For example, "010-1234.5678" becomes "01012345678".
					String num = cursor2.getString(numidx).replace("-", "").replace(".", "").replace("*", "").replace(",", "");
					// The first row with a given cleaned number is kept with its name. Later rows
					// count only as duplicates, even when the first one was rejected.
					if (strList.contains(num)) {
						dux++;
					} else {
						strList.add(num);
						// Skips numbers that are 5 characters or shorter after cleaning, and the
						// logged-in user's own number, compared ignoring case.
						if (num != null && num.length() > 5 && !num.equalsIgnoreCase(mDataManager.getLoginPhone())) {
							FriendData to = new FriendData();
							to.setFrName(cursor2.getString(nameidx));
							to.setFrPhone(strList.get(strList.size() - 1));
							to.setFrState(555);
							rtnString += "," + to.getFrPhone().replace("-", "").replace(".", "").replace("*", "").replace(",", "");
							// With no excluded numbers, every accepted contact is added without
							// the substring check.
							if (dbItem.size() > 0) {
								String parsePhone = "";
								boolean _del = false;
								// Each blocked number loses one leading 0 and both sides are
								// reduced to digits. A contact is dropped when the blocked digits
								// occur anywhere in the contact's digits. Example: blocked
								// "01012345678" becomes "1012345678", which is found at index 2 of
								// "821012345678", so that contact is excluded.
								for (int i = 0; i < dbItem.size(); i++) {
									if (dbItem.get(i).getFrPhone().startsWith("0")) {
										parsePhone = dbItem.get(i).getFrPhone().substring(1).trim();
									} else {
										parsePhone = dbItem.get(i).getFrPhone().trim();
									}
									// A blocked entry that reduces to no digits never removes anyone.
									if (onlyNum(parsePhone).length() > 0 && onlyNum(to.getFrPhone().trim()).indexOf(onlyNum(parsePhone)) >= 0) {
										_del = true;
										break;
									}
								}
								if (!_del) {
									mItems.add(to);
								}
							} else {
								mItems.add(to);
							}
						}
					}
					publishProgress("prog", index + "", cursor2.getCount() + "");
				}
				cursor2.close();
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				// Runs on the UI thread after the query, so views and the data manager are updated
				// here.
				mProgress1.dismiss();
				if (dux > 0) {
					ShowToastMsg(String.format(getResources().getString(R.string.msg_address_check), dux));
				} 
				if (mItems.size() <= 0) {
					noFriendContect.setVisibility(View.VISIBLE);
				} else {
					// Both the joined number string and the list are saved only when at least one
					// contact was found.
					mDataManager.setAddressPhone(rtnString);
					mDataManager.setAddressPhone(mItems);
					mListView.setVisibility(View.VISIBLE);
				}
				// Re-ticks earlier choices against the rows just loaded, whether or not any were
				// found.
				initPrevSelFriend();
			}

			@Override
			protected void onProgressUpdate(String[] values) {
				// "prog" moves the bar to the row index; "max" sets the total from the query
				// count.
				if (values[0].equals("prog")) {
					mProgress1.setProgress(Integer.parseInt(values[1]));
				} else if (values[0].equals("max")) {
					mProgress1.setMax(Integer.parseInt(values[1]));
				}
			}
		}.execute(null, null, null);
	}
	
	/**
	 * Adapter for the app friend list. Its letter index is built once, from the rows present at
	 * construction.
	 */
	class MyIndexerFAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, Filterable {

		private ArrayList<FriendData> items;
		private HashMap<String, Integer> alphaIndexer;
        private String[] sections;
        
		public MyIndexerFAdapter(Context context, int textViewResourceId, List<T> objects) {
			super(context, textViewResourceId, objects);
			// items starts as the same list object as mItems and the ArrayAdapter's own list; the
			// filter later swaps it for a result list.
			items = (ArrayList<FriendData>) objects;
			alphaIndexer = new HashMap<String, Integer>(); 
			int size = items.size();
			// The loop runs backwards so each initial letter ends up mapped to its lowest index.
			// Example: names "Ann", "Bob", "Amy" give A→0, B→1. Null or empty names are left out.
			for (int i = size - 1; i >= 0; i--) {
				String element = items.get(i).getFrName();
				if (element != null && element.length() > 0)
					alphaIndexer.put(element.substring(0, 1), i);
			}
			// Sections follow HashMap iteration order, which is not sorted, so fast-scroll letters
			// need not appear alphabetically.
			Set<String> keys = alphaIndexer.keySet();
			Iterator<String> it = keys.iterator();
			ArrayList<String> keyList = new ArrayList<String>();
			while (it.hasNext()) {
				String key = it.next();
				keyList.add(key);
			}
			sections = new String[keyList.size()];
			keyList.toArray(sections);
		}
		
		@Override
		public int getPositionForSection(int section) {
			int i = -1;
			try {
				if(sections == null || sections.length > 0){
					String letter = sections[section];
					i = alphaIndexer.get(letter);
				} else {
					i = 0;
				}
			} catch (Exception e) {
			}
			
			return i;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		/**
		 * Returns null instead of throwing when the position is past the current items.
		 */
		public T getParseItem(int position) {
			return position >= items.size() ? null : (T) items.get(position);
		}

		@Override
		public int getCount() {
			// Counts the current items, which may be a filter result, not the adapter's original
			// list.
			return items == null ? 0 : items.size();
		}

		@Override
		public Filter getFilter() {
			// A new Filter is made on each call, and the search watcher calls it on every
			// keystroke.
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Shows the matched rows. For an empty constraint the result is mItems itself,
					// which restores the full list.
					items = (ArrayList) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// Matching is a case-insensitive substring test on the name or the CtName
					// value, so "ki" matches "Kim".
					if (constraint != null && constraint.length() != 0) {
						List<FriendData> filteredRowItems = new ArrayList<FriendData>();
						// Always scans mItems, not the previous result, so deleting letters widens
						// the list again.
						for (FriendData p : mItems) {
							if (p.getFrName().toLowerCase().contains(constraint.toString().toLowerCase())
									|| p.getCtName().toLowerCase().contains(constraint.toString().toLowerCase())) {
								filteredRowItems.add(p);
							}
						}
						results.values = filteredRowItems;
						results.count = filteredRowItems.size();
					} else {
						results.values = mItems;
						results.count = mItems.size();
					}
					return results;
				}
			};
		}

		public ArrayList<FriendData> getItems() {
			return items;
		}

		/**
		 * Recycled views are reused, so every widget is reset below and no state from an earlier
		 * row remains.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_friend, null);
			}

			FriendData thisItem = items.get(position);
			if (thisItem != null) {
				TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
				TextView tvCmt = (TextView) v.findViewById(R.id.TextView_Comment);
				CheckBox ckInv = (CheckBox) v.findViewById(R.id.CheckBox_Select2);
				NetworkImageViewCircle ivThumb = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);

				// Clears any image still loading from a previous row before the default image and
				// a new URL are set.
				ivThumb.setImageUrl(null, null);
				ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				ivThumb.setVisibility(View.VISIBLE);
				
				v.findViewById(R.id.TextView_Wait).setVisibility(View.GONE);
				
				if(mType ==TYPE_FRIEND){
					// Shows "Name (CtName)" when CtName is not empty and only the name when it is;
					// with no name, CtName alone is shown. For example, "Ann" and "Team" give "Ann
					// (Team)".
					tvName.setText((thisItem.getFrName() != null ? (thisItem.getFrName() + ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " (" + thisItem.getCtName() + ")")) : (thisItem.getCtName())));
				} else {
					tvName.setText((thisItem.getFrName() != null ? (thisItem.getFrName() + ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " (" + thisItem.getCtName() + ")")) : (thisItem.getCtName())) + " (" + PhoneNumberUtils.formatNumber(thisItem.getFrPhone()) + ")");
				}
				
				// The comment line is shown only when it is not blank after trimming.
				if (thisItem.getComment().trim().length() > 0) {
					tvCmt.setText(thisItem.getComment().trim());
					tvCmt.setVisibility(View.VISIBLE);
				} else {
					tvCmt.setVisibility(View.GONE);
				}
				// Only thumb ids longer than 5 characters load a picture. The path uses the id's
				// first character as a folder, then the id followed by "_origin.jpg".
				if (thisItem.getFrThumb().length() > 5) {
        			String url = "http://www.thumb-server.example/LocalThumbnail/" + thisItem.getFrThumb().substring(0, 1)
							+ "/" + thisItem.getFrThumb() + "_origin.jpg";
        			
					ivThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}
				v.findViewById(R.id.RelativeLayout_Margin).setVisibility(View.GONE);
				
				ckInv.setVisibility(View.VISIBLE);
				ckInv.setChecked(thisItem.isChecked());
				// The tag carries this row's FriendData, so the listener flips the right object
				// even after the view is recycled for another row.
				ckInv.setTag(thisItem);
				ckInv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						_data.setChecked(!_data.isChecked());
						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						notifyDataSetChanged();
					}
				});

				// Clicking anywhere on the row toggles the same way as the checkbox.
				v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
				v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						_data.setChecked(!_data.isChecked());
						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						notifyDataSetChanged();
					}
				});
			}
			return v;
		}
		
		
	}
	
	
	/**
	 * Adapter for phone contacts. It works like the friend adapter, but rebuilds its letter index
	 * on every notify and shows the phone number on a second line.
	 */
	class MyIndexerCAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, Filterable {

		
		private HashMap<String, Integer> alphaIndexer;
		private ArrayList<FriendData> items;
        private String[] sections;
        
		public MyIndexerCAdapter(Context context, int textViewResourceId, List<T> objects) {
			super(context, textViewResourceId, objects);
			items = (ArrayList<FriendData>) objects;
			// For the contact list mItems is still empty here; notifyDataSetChanged builds the
			// index again.
			rebuildIndex();
		}
		
		@Override
		public int getPositionForSection(int section) {
			int i = -1;
			try {
				if(sections == null || sections.length > 0){
					String letter = sections[section];
					i = alphaIndexer.get(letter);
				} else {
					i = 0;
				}
			} catch (Exception e) {
			}
			
			return i;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		public T getParseItem(int position) {
			return position >= items.size() ? null : (T) items.get(position);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void notifyDataSetChanged() {
			// The contacts arrive after construction, so the index is built again from the rows.
			rebuildIndex();
			super.notifyDataSetChanged();
		}

		// The loop runs backwards so each initial letter keeps its lowest index.
		private void rebuildIndex() {
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = items.size() - 1; i >= 0; i--) {
				String element = items.get(i).getFrName();
				if (element != null && element.length() > 0)
					alphaIndexer.put(element.substring(0, 1), i);
			}
			// Sections take HashMap key order, not alphabetical order.
			sections = alphaIndexer.keySet().toArray(new String[alphaIndexer.size()]);
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// notifyDataSetChanged rebuilds the index from this result list, so section
					// positions refer to the filtered rows.
					items = (ArrayList) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					if (constraint != null && constraint.length() != 0) {
						List<FriendData> filteredRowItems = new ArrayList<FriendData>();
						for (FriendData p : mItems) {
							if (p.getFrName().toLowerCase().contains(constraint.toString().toLowerCase())
									|| p.getCtName().toLowerCase().contains(constraint.toString().toLowerCase())) {
								filteredRowItems.add(p);
							}
						}
						results.values = filteredRowItems;
						results.count = filteredRowItems.size();
					} else {
						results.values = mItems;
						results.count = mItems.size();
					}
					return results;
				}
			};
		}

		public ArrayList<FriendData> getItems() {
			return items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_friend, null);
			}

			FriendData thisItem = items.get(position);
			if (thisItem != null) {
				TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
				// The comment view shows the formatted phone number.
				TextView tvPhone = (TextView) v.findViewById(R.id.TextView_Comment);
				CheckBox ckInv = (CheckBox) v.findViewById(R.id.CheckBox_Select);
				tvName.setText((thisItem.getFrName() != null ? (thisItem.getFrName() + ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " (" + thisItem.getCtName() + ")")) : (thisItem.getCtName())));
				tvPhone.setText(PhoneNumberUtils.formatNumber(thisItem.getFrPhone()));
				((TextView) v.findViewById(R.id.TextView_Wait)).setVisibility(View.GONE);
				// The phone line is hidden for the friend type and shown for contacts.
				if(mType ==TYPE_FRIEND){
					tvPhone.setVisibility(View.GONE);
				}else {
					tvPhone.setVisibility(View.VISIBLE);
				}
				ckInv.setVisibility(View.VISIBLE);
				ckInv.setChecked(thisItem.isChecked());
				ckInv.setTag(thisItem);
				ckInv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						_data.setChecked(!_data.isChecked());
						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						notifyDataSetChanged();
					}
				});

				v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
				v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						_data.setChecked(!_data.isChecked());
						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						notifyDataSetChanged();
					}
				});
			}
			return v;
		}
		
		
	}
	

	/**
	 * Every exit goes through here: OK, Up, and the early finishes in onCreate.
	 */
	@Override
	public void finish() {
		//키보드 내리기
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// mSearchEdit is still null when onCreate finishes before looking up the view, so the
		// keyboard is hidden only when the view exists.
		if (mSearchEdit != null) {
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		}
		super.finish();
	}
	
	/**
	 * Network notifications trigger no action on this screen.
	 */
	@Override
	public void update(Observable o, Object obj) {
	}
	
	/**
	 * Keeps only characters that Character.isDigit accepts, which includes non-ASCII digits. For
	 * example, "+82 10-1234" becomes "82101234", and null gives "".
	 */
	public static String onlyNum(String str) {
		if(str != null){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				if (Character.isDigit(str.charAt(i))) {
					sb.append(str.charAt(i));
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
}
