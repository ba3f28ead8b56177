/*
 * Lists address-book phone contacts whose numbers are not already in the local down_back_file
 * table, lets the user tick them and sends the ticked numbers to the server as invitations.
 * onCreate builds the views and an adapter over mItems, then getFriendDB loads the table into
 * dbItem and either reuses the list cached on mDataManager or runs getContactDatas, which scans
 * contacts in the background and caches the result. Each tick goes through setCountText, which
 * recounts mSendCnt and refreshes the label, invite icon and select-all box. Confirming the invite
 * menu item calls setInviteFriendAll, which posts the numbers and finishes on reply code 1.
 */
package com.fentevel.ishootgroups02.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendConActivity extends CommonActivity implements Observer
{
	private EditText mSearchEdit;
	private CheckBox mSelectCb;
	private ListView mListView;
	/**
	 * Starts out backed by mItems itself, but shows a filtered list while search text is present
	 * (see MyIndexerAdapter.items).
	 */
	private MyIndexerAdapter<FriendData> adapter;
	/**
	 * Full contact list; counting, select-all and every filter run read this list, never the
	 * filtered one.
	 */
	private ArrayList<FriendData> mItems;
	/**
	 * Rows of down_back_file, used only to drop contacts whose digits contain one of these
	 * numbers.
	 */
	private ArrayList<FriendData> dbItem;
	private TextView mCountView;
	private View noFriend;
	private Menu myMenu;

	/**
	 * Number of checked entries in mItems; setCountText recomputes it from scratch, so it is exact
	 * right after each call to that method.
	 */
	private int mSendCnt = 0;
	
	DBHelper mDBHelper;

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onResume()
	{
		//Observer등록
		this.networkAddObserver(this);
		
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void onDestroy()
	{
		//Observer 삭제
		this.networkDeleteObserver(this);
		
		super.onDestroy();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		getActionBar().setTitle(getResources().getString(R.string.title_activity_friend_con));

		setContentView(R.layout.activity_friend_con);

		this.networkStateMonitorConnection(this);
		
		mCountView = (TextView) findViewById(R.id.TextView_Inv_Count);

		noFriend = (View) findViewById(R.id.View_NoFriend_Area);

		// mItems must exist before the adapter is built, since the adapter keeps this same list,
		// and dbItem must exist before getFriendDB fills it.
		mItems = new ArrayList<FriendData>();
		dbItem = new ArrayList<FriendData>();

		mSearchEdit = (EditText) findViewById(R.id.EditText_Search);
		
		mSearchEdit.addTextChangedListener(mSearchWatcher);

		mSelectCb = (CheckBox) findViewById(R.id.CheckBox_Select_All);

		mListView = (ListView) findViewById(R.id.ListView_Friend);
		mListView.setFastScrollEnabled(true);
		adapter = new MyIndexerAdapter<FriendData>(getApplicationContext(), android.R.layout.simple_list_item_1, mItems);
		mListView.setAdapter(adapter);
		
		// Runs only after the adapter, count label and select-all box are bound, because it may
		// call setCountText, which uses all three.
		getFriendDB();

		mSelectCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Applies the box state to every entry in mItems, including entries hidden by the
				// current search, then lets setCountText recount.
				if (mSelectCb.isChecked()) {
					for (int i = 0; i < mItems.size(); i++) {
						mItems.get(i).setChecked(true);
					}
				} else {
					for (int i = 0; i < mItems.size(); i++) {
						mItems.get(i).setChecked(false);
					}
				}
				setCountText();
			}
		});

	}
	
	/**
	 * Each keystroke runs a fresh filter over mItems with the whole current text, and the result
	 * replaces the adapter's visible list.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			adapter.getFilter().filter(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};

	boolean _checkAll = false;
	boolean menu_enable = false;
	/**
	 * Records the flag and swaps the invite icon only once the options menu exists; calls made
	 * before onCreateOptionsMenu change nothing.
	 */
	public void setMenuEnable(boolean _enable)
	{
		if (myMenu != null) {
			menu_enable = _enable;
			if (menu_enable) {
				myMenu.findItem(R.id.action_inv).setIcon(R.drawable.btn_top_complete_abled);
			} else {
				myMenu.findItem(R.id.action_inv).setIcon(R.drawable.btn_top_complete_disabled);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		myMenu = menu;
		getMenuInflater().inflate(R.menu.friend_con, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean _return = true;

		if (item.getItemId() == android.R.id.home) {
			//상단 앱 버튼
			finish();

		} else if (item.getItemId() == R.id.action_inv) {

			// With zero ticked entries only a prompt appears; otherwise a dialog showing the count
			// asks first, and only the positive button starts the request.
			if (mSendCnt == 0) {
				ShowToastMsg(getResources().getString(R.string.msg_select_friend_please));

			} else {
				new AlertDialog.Builder(this).setMessage(String.format(getResources().getString(R.string.msg_friend_share_n_inv2), mSendCnt)).setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{

						// This progress is hidden again in both the success and the error callback
						// of setInviteFriendAll.
						showProgress(true);
						setInviteFriendAll();

					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}

		} else {
			_return = super.onOptionsItemSelected(item);
		}

		return _return;
	}

	/**
	 * 이름 첫 글자로 섹션 인덱스를 만들고 이름으로 필터링하는 어댑터
	 * 
	 * @param <T>
	 */

	class MyIndexerAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, Filterable
	{
		//결과 아이템들
		private ArrayList<FriendData> items;
		//아이템들의 첫 글자 인덱스를 담을 해쉬맵
		private HashMap<String, Integer> alphaIndexer;
		//섹션 텍스트
		private String[] sections;
		

		//생성자
		public MyIndexerAdapter(Context context, int textViewResourceId, List<T> objects)
		{
			// The list is cast to ArrayList<FriendData>, so the adapter only works when T is
			// FriendData and the list is an ArrayList; items starts as the list mItems refers to.
			super(context, textViewResourceId, objects);
			items = (ArrayList<FriendData>) objects;

			//첫 글자별 위치값을 넣어 해쉬 초기화, 섹션 부분은 순서대로 정렬
			rebuildIndex();

		}

		//섹션 -> 위치
		public int getPositionForSection(int section)
		{
			// Gives 0 when there are no sections and the first position of the section's letter
			// otherwise; a lookup that throws, such as an out-of-range index or null sections,
			// gives -1.
			int _return = -1;
			try {
				//에러가 나면 -1을 리턴
				if (sections != null && sections.length <= 0) {
					_return = 0;
				} else {
					String letter = this.sections[section];
					_return = alphaIndexer.get(letter);
				}
			} catch (Exception e1) {
			}
			return _return;
		}

		//항상 첫 섹션을 돌려준다
		public int getSectionForPosition(int position)
		{
			return 0;
		}

		//인덱서 섹션 정보들 (오브젝트 형태)
		public Object[] getSections()
		{
			return sections;
		}

		//어댑터 구현에 마땅히 가져야할 아이템 카운트
		@Override
		public int getCount()
		{
			// Counts the current items, which may be the filtered list, instead of ArrayAdapter's
			// own list.
			return items == null ? 0 : items.size();
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Sections are rebuilt before views refresh, so fast-scroll letters match the list
			// currently shown.
			rebuildIndex();
			super.notifyDataSetChanged();
		}

		private void rebuildIndex()
		{
			alphaIndexer = new HashMap<String, Integer>();
			// Walks backwards so each letter ends up at its lowest position: for Kim, Lee, Kang at
			// 0, 1, 2, K is set to 2 then overwritten with 0, L maps to 1, and sections are K, L.
			// Null or empty names get no section.
			for (int i = items.size() - 1; i >= 0; i--) {
				String element = items.get(i).getFrName();
				if (element != null && element.length() > 0) {
					alphaIndexer.put(element.substring(0, 1), i);
				}
			}
			ArrayList<String> keyList = new ArrayList<String>(alphaIndexer.keySet());
			Collections.sort(keyList);
			sections = keyList.toArray(new String[keyList.size()]);
		}
		
        @Override
        public Filter getFilter()
        {
                return new Filter()
                {
       
                       @Override
                       protected void publishResults(CharSequence constraint, FilterResults results)
                       {
                               // Only the visible reference changes; mItems stays whole, so
                               // clearing the search shows the full list again.
                               items = (ArrayList<FriendData>)results.values; // 3. results를 보여줄 리스트에 담고
                               notifyDataSetChanged(); // 4. 갱신 호출
                       }
                      
                       @SuppressWarnings("unused")
						@Override
                       protected FilterResults performFiltering(CharSequence constraint)
                       {
                               FilterResults results = new FilterResults(); // 1. 결과를 담을 변수를 만들고
                              
                               // An empty or null query yields mItems itself; otherwise names
                               // match case-insensitively as substrings, so "im" keeps both "Kim"
                               // and "KIMURA".
                               if(constraint != null && constraint.length() != 0)  
                               {
                               List<FriendData> filteredRowItems = new ArrayList<FriendData>(); // 2. 이름이 맞는 아이템을 옮기고
                               for (FriendData tmp : mItems) {
								
									if (tmp.getFrName().toLowerCase().contains(constraint.toString().toLowerCase())) {
										filteredRowItems.add(tmp);
									}
								}
                               results.values = filteredRowItems;
                               results.count = filteredRowItems.size();
                               return results;
                               }
                               else  {
                               results.values = mItems;
                               results.count = mItems.size();
                              
                               return results;
                               }
                       }
       
                };
        }

		public ArrayList<FriendData> getItems()
		{
			return items;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			// A recycled row may be passed in, so every field and listener below is set again on
			// each bind.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.item_friend, null);
			}

			final FriendData thisItem = items.get(position);

			if (thisItem != null) {

				TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
				TextView tvPhone = (TextView) v.findViewById(R.id.TextView_Comment);
				CheckBox ckInv = (CheckBox) v.findViewById(R.id.CheckBox_Select);
				ckInv.setVisibility(View.VISIBLE);

				// Shows the friend name followed by the ct name in parentheses unless the ct name
				// equals the empty string; when the friend name is null, only the ct name.
				tvName.setText(thisItem.getFrName() != null ? thisItem.getFrName() + (!"".equalsIgnoreCase(thisItem.getCtName()) ? " (" + thisItem.getCtName() + ")" : "") : thisItem.getCtName());
				tvPhone.setText(PhoneNumberUtils.formatNumber(thisItem.getFrPhone()));
				tvPhone.setVisibility(View.VISIBLE);
				ckInv.setChecked(thisItem.isChecked());
				// The handler reads its item from this tag, which is reset on every bind of a
				// recycled row.
				ckInv.setTag(thisItem);
				ckInv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						FriendData _data = (FriendData)v.getTag();
						_data.setChecked(!_data.isChecked());
						if (_data.isChecked()) {
							// This running count is overwritten right after, because setCountText
							// recounts every checked entry in mItems.
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						notifyDataSetChanged();

					}
				});
				// Tapping anywhere on the row toggles the same flag as the checkbox, and the
				// redraw then updates the box.
				v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
				v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						FriendData _data = (FriendData)v.getTag();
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
	 * Refreshes the list, recounts checked entries in mItems and syncs the icon, label and
	 * select-all box; 3 entries with 2 checked give mSendCnt 2, an enabled icon and an unchecked
	 * select-all box.
	 */
	public void setCountText()
	{
		adapter.notifyDataSetChanged();
		mSendCnt = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i) != null && mItems.get(i).isChecked()) {
				mSendCnt++;
			}
		}

		if (mSendCnt > 0) {
			setMenuEnable(true);
		} else {
			setMenuEnable(false);
		}
		// The formatted string is parsed as HTML, so the resource text may carry markup.
		mCountView.setText(Html.fromHtml(String.format(getString(R.string.msg_friend_inv_cnt), mSendCnt)));

		// The box is checked only when every entry is checked, which includes an empty list, since
		// 0 is not greater than 0.
		if (mItems.size() > mSendCnt) {
			mSelectCb.setChecked(false);
		} else {
			mSelectCb.setChecked(true);
		}

	}

	/**
	 * Fills dbItem from every row of down_back_file, then takes mItems from the cache on
	 * mDataManager when present or starts the contact scan; on the scan path the views are updated
	 * in onPostExecute instead.
	 */
	public void getFriendDB()
	{
		mDBHelper = new DBHelper(getApplicationContext());
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM down_back_file", null);

    	csr.moveToFirst();
    	// Testing the count after moveToFirst avoids reading columns from an empty cursor.
    	if(csr.getCount() != 0)
    	{
    		do
    		{

    			dbItem.add(new FriendData(csr.getString(csr.getColumnIndex("fr_thumb")), 
    					csr.getString(csr.getColumnIndex("fr_nm")), 
    					csr.getString(csr.getColumnIndex("fr_id")),
    					csr.getString(csr.getColumnIndex("fr_phone")), 
    					csr.getString(csr.getColumnIndex("fr_introduce")),
    					csr.getInt(csr.getColumnIndex("fr_state"))));
    		}
    		while(csr.moveToNext());
    	}

		csr.close();
		db.close();
		mDBHelper.close();
		// A non-null cache is used as it is, without querying contacts or checking it again
		// against dbItem.
		if (mDataManager.getAddressPhoneArray() != null) {
			mItems.addAll(mDataManager.getAddressPhoneArray());
			setCountText();
			if (mItems.size() <= 0) {

				noFriend.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}

		} else {
			getContactDatas();
		}

	}

	private ProgressDialog mProgress1 = null;

	/**
	 * Scans phone contacts on a background thread with a horizontal progress dialog; results land
	 * in mItems and rtnString.
	 */
	public void getContactDatas()
	{
		new AsyncTask<Void, String, String>() {

			String rtnString = "";
			int dux = 0;

			//AsyncTask(thread)초기 셋팅!

			protected void onPreExecute()
			{

				//Progress 다이얼로그 생성및 설정
				if (mProgress1 == null) {
					// One dialog is created lazily and reused on later runs; its max stays 0 until
					// doInBackground publishes the row count.
					mProgress1 = new ProgressDialog(FriendConActivity.this);
				}

				mProgress1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgress1.setMessage(FriendConActivity.this.getString(R.string.msg_address_loading1));
				//Progress 최대값
				mProgress1.setMax(0);
				//Progress 디스플레이 보이기~
				mProgress1.show();
			}

			/* AsyncTask 가 실행될부분 */
			@Override
			protected String doInBackground(Void... v)
			{
				String rtn = "";

				ContentResolver cr = getContentResolver();
				// Returns only numbers that begin with '+' or '0' and are longer than five
				// characters, ordered by display name with locale collation.
				final Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME }, "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " like '+%' OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " like '0%') AND length(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ") > 5 ", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

				publishProgress("max", cursor2.getCount() + "");

				final int nameidx = cursor2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				final int numidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				int index = 0;

				ArrayList<String> strList = new ArrayList<String>();

				while (cursor2.moveToNext()) {
					index++;

					// Dashes, dots, asterisks and commas are removed before the duplicate check,
					// so 010-1234-5678 and 010.1234.5678 both become 01012345678 and the second
					// one is counted in dux.
					String num = cursor2.getString(numidx).replace("-", "").replace(".", "").replace("*", "").replace(",", "");

					if (!(strList.contains(num))) {
						strList.add(num);

						// The length test is repeated on the stripped number, and the user's own
						// login number is skipped only on an exact case-insensitive match.
						if (num != null && num.length() > 5 && !num.equalsIgnoreCase(mDataManager.getLoginPhone())) {
							FriendData to = new FriendData();

							to.setFrName(cursor2.getString(nameidx));

							to.setFrPhone(strList.get(strList.size() - 1));

							// Appended with a leading comma before the table check below, so
							// rtnString also holds numbers that are then excluded, e.g.
							// ",01012345678,01098765432".
							rtnString += "," + to.getFrPhone().replace("-", "").replace(".", "").replace("*", "").replace(",", "");

							//DB에 이미 있는 전화번호는 목록에서 제외한다.
							if (dbItem.size() > 0) {
								boolean _del = false;
								for (int i = 0; i < dbItem.size(); i++) {
									String parsePhone = "";
									// A DB number loses its leading '0' and both sides are reduced
									// to digits. A non-empty match counts at any index. For
									// example, DB "01012345678" becomes "1012345678", which sits
									// at index 2 in "821012345678", so that contact is excluded.
									if (dbItem.get(i).getFrPhone().startsWith("0")) {
										parsePhone = dbItem.get(i).getFrPhone().substring(1);
										parsePhone = parsePhone.trim();
									} else {
										parsePhone = dbItem.get(i).getFrPhone().trim();
									}
									if (onlyNum2(parsePhone).length() > 0 && onlyNum2(to.getFrPhone().trim()).indexOf(onlyNum2(parsePhone)) >= 0) {
										_del = true;
										break;
									}
								}
								if (!_del) {
									mItems.add(to);
								}

							} else {//dbItem이 없는 경우
								mItems.add(to);
							}

						} //if(num!=null && num.length()>5)

					} else { //if (!(strList.contains(num)))
						//이 경우는 중복 리스트가 있는 경우
						dux++;
					}

					// Progress advances for every row, including duplicates and skipped numbers,
					// so it ends at the row count.
					publishProgress("prog", "" + index, cursor2.getCount() + "");

				} //while
				cursor2.close();
				return rtn;

			} //doInBackground

			protected void onPostExecute(String msg)
			{
				mProgress1.dismiss();

				if (dux > 0) {

					ShowToastMsg(String.format(getResources().getString(R.string.msg_address_check), dux));
				}
				setCountText();

				// The cache on mDataManager is written only when at least one contact remains; an
				// empty result shows the no-friend view instead.
				if (mItems.size() <= 0) {

					noFriend.setVisibility(View.VISIBLE);
				} else {
					mDataManager.setAddressPhone(rtnString);
					mDataManager.setAddressPhone(mItems);
					mListView.setVisibility(View.VISIBLE);
				}

			}

			protected void onProgressUpdate(String[] values)
			{
				// The first value picks the target: "prog" carries the current row number, "max"
				// the row count.
				if (values[0].equals("prog")) {
					mProgress1.setProgress(Integer.parseInt(values[1]));
				} else if (values[0].equals("max")) {
					mProgress1.setMax(Integer.parseInt(values[1]));
				}

			}
		}.execute(null, null, null);
	}

	/**
	 * Builds a comma-separated number list with the same four characters stripped and posts it.
	 * With nothing ticked, every entry is sent with commas only between numbers; otherwise each
	 * ticked number is followed by a comma, e.g. "01012345678,01098765432,".
	 */
	private void setInviteFriendAll()
	{
		String _value = "";
		if (mSendCnt == 0) {
			for (int i = 0; i < mItems.size(); i++) {
				_value += (i != 0 ? "," : "") + onlyNum(mItems.get(i).getFrPhone().trim().replace("-", "").replace(".", "").replace("*", "").replace(",", ""));
			}
		} else {
			for (int i = 0; i < mItems.size(); i++) {
				_value += (mItems.get(i).isChecked() ? onlyNum(mItems.get(i).getFrPhone().trim().replace("-", "").replace(".", "").replace("*", "").replace(",", "")) + "," : "");
			}
		}

		RestApiManager.getInstance().setInviteFriendAll(_value, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
				showProgress(false);

				String mMessage = getResources().getString(R.string.msg_retry_please);
				try {
					if (response != null) {
						// Reply code 1 closes the screen and any other code keeps it open, with
						// the server's message shown either way; a null reply shows nothing, and
						// missing keys only print the exception.
						if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
							mMessage = response.getJSONObject("ReturnValue").getString("Message");
							finish();
						} else {
							mMessage = response.getJSONObject("ReturnValue").getString("Message");

						}
						ShowToastMsg(mMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});

	}

	/**
	 * Returns its input unchanged; any stripping comes from the callers' own replace calls.
	 */
	public static String onlyNum(String text)
	{
		return text;
	}


	/**
	 * Keeps only characters for which Character.isDigit is true, and turns null into an empty
	 * string; "+82 10-1234" gives "82101234".
	 */
	public static String onlyNum2(String text)
	{
		if( text != null )
		{
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<text.length(); i++) 
				if( Character.isDigit(text.charAt(i)) )
					sb.append(text.charAt(i));
			return sb.toString();
		} 
		else 
			return "";
	}
	
	//옵져버 리스너
	@Override
	public void update(Observable observable, Object data)
	{
	}
}
