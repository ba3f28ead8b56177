/*
 * Lets the user pick one friend from the server's friend list and hands that friend back to the
 * screen that opened it. onCreate builds the list and starts GetFriendTask. Its background step
 * fetches the list as a raw JSON string. Its UI-thread step parses that string, skips some entries
 * and merges duplicate phones. It then adds device contact names, sorts by name, fills the
 * adapter, stores the list in mDataManager and rewrites the local database. Tapping a row returns
 * that FriendData under the extra "sel_friend" and finishes.
 */
package com.fentevel.ishootgroups02.premium;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.DownloadQueueElement;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 선물 포인트 보내기
 * 친구 정보 선택
 */
public class PointSelFriendActivity extends CommonActivity implements Observer {

	private final int SECT_GENERAL_FR = 1;

	private View mNoneArea;
	private View mViewArea;

	private ListView mListView;
	private ListViewAdapter mListViewAdapter;

	/**
	 * Uses String.compareTo on getFrName, so the order is case-sensitive: for example "Bob" sorts
	 * before "amy" because uppercase letters come first.
	 */
	private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
		@Override
		public int compare(FriendData object1, FriendData object2) {
			return object1.getFrName().compareTo(object2.getFrName());
		}
	};

	// JSON
	private NetworkUserServiceByJSON mJson;
	/**
	 * Non-null only while the fetch runs; onPostExecute and onCancelled both reset it.
	 */
	private GetFriendTask mGetFriendTask = null;
	/**
	 * Created anew on each successful load in onPostExecute and closed there once the rows are
	 * written.
	 */
	DBHelper mDBHelper;
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// imageDownloadHandler is static, so nulling it here drops the static reference to this
		// activity's handler.
		networkDeleteObserver(this);
		imageDownloadHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setTitle(getResources().getString(R.string.title_activity_point_sel_friend));
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_point_sel_friend);

		networkStateMonitorConnection(this);
		mNoneArea = findViewById(R.id.LinearLayout_none);
		mViewArea = findViewById(R.id.LinearLayout_List);

		mListView = (ListView) findViewById(R.id.ListView_Friend);
		mListViewAdapter = new ListViewAdapter(getApplicationContext(),
				R.layout.item_friend, new ArrayList<FriendData>());
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent _i = new Intent();
				_i.putExtra("sel_friend", (Parcelable)mListViewAdapter.getItem(position));
				// -1 is Activity.RESULT_OK, the only result code PointSendActivity acts on; the
				// Parcelable cast requires FriendData to be Parcelable.
				setResult(-1, _i);
				finish();
			}
		});

		imageDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DownloadQueueElement el = (DownloadQueueElement) msg.obj;
				// A null view means the row is gone, and then nothing is drawn.
				ImageView iv = el.imageViewReference.get();
				if (iv != null) {
					try {
						if (el.bitmap != null) {
							// set image using the bitmap
							iv.setBackgroundColor(getResources().getColor(R.color.background_light_gray));
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							iv.setImageBitmap(el.bitmap);
						} else {
							// set image using the drawable
							iv.setBackgroundColor(getResources().getColor(R.color.background_light_gray));
							iv.setImageResource(R.drawable.profile_thumbnail_s);
						}
					} catch (Exception e) {
						// If setting the image throws, the row falls back to a fixed gray
						// background and the placeholder picture.
						iv.setBackgroundColor(Color.rgb(0xc4, 0xc4, 0xc4));
						iv.setImageResource(R.drawable.profile_thumbnail_s);
					}
				}
				super.handleMessage(msg);
			}
		};

		findViewById(R.id.Button_Send_Point).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes without setResult, so the caller gets RESULT_CANCELED and keeps its
				// current selection.
				finish();
			}
		});

		// The progress indicator stays up until GetFriendTask's onPostExecute or onCancelled hides
		// it.
		showProgress(true);
		mGetFriendTask = new GetFriendTask();
		mGetFriendTask.execute(new Void[] { null });
	}

	public class ListViewAdapter extends ArrayAdapter<FriendData> {

		private ArrayList<FriendData> items;

		public ListViewAdapter(Context context, int textViewResourceId,
							   ArrayList<FriendData> objects) {
			super(context, textViewResourceId, objects);
			// items is the same list handed to super, and getView reads it by position, so it must
			// hold whatever the adapter shows.
			this.items = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the thumbnail is reset below before any new URL is set;
			// otherwise an old picture could stay on a reused row.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_friend, null);
			}
			FriendData o = items.get(position);
			if (o != null) {
				NetworkImageViewCircle tt1 = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
				tt1.setImageUrl(null, null);
				tt1.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				TextView tt2 = (TextView) v.findViewById(R.id.TextView_Name);
				TextView tt3 = (TextView) v.findViewById(R.id.TextView_Phone);
				TextView tt4 = (TextView) v.findViewById(R.id.TextView_Wait);
				View cb = v.findViewById(R.id.CheckBox_Select);

				tt4.setVisibility(View.GONE);
				cb.setVisibility(View.GONE);
				tt1.setVisibility(View.VISIBLE);

				// The label is the friend name plus the contact name in parentheses when that name
				// is non-empty, e.g. "Alex" and "Coach" give "Alex (Coach)". When getFrName is
				// null, the contact name is shown alone.
				tt2.setText(o.getFrName() !=null?o.getFrName() +(!"".equalsIgnoreCase(o.getCtName())?" ("+o.getCtName()+")":""):o.getCtName());
				// The ID and formatted phone line is shown only when the logged-in phone equals
				// this literal.
				if("01000000000".equalsIgnoreCase(mDataManager.getLoginPhone())) {
					tt3.setText(o.getFrID() + "/" + PhoneNumberUtils.formatNumber(o.getFrPhone()));
					tt3.setVisibility(View.VISIBLE);
				}
				// A key longer than 5 characters loads a remote thumbnail. The path is the key's
				// first character as a folder, then the key with "_origin.jpg", so key "abc123"
				// gives "a/abc123_origin.jpg". Shorter keys keep the default image.
				if(o.getFrThumb().length() > 5) {
					String _url = "http://images.example/LocalThumbnail/"+ o.getFrThumb().substring(0,1) +"/" +o.getFrThumb() +"_origin.jpg";
					tt1.setImageUrl(_url, ImageCacheManager.getInstance().getImageLoader());
				}
			}
			return v;
		}
	}


	public static Handler imageDownloadHandler;


	@Override
	public void update(Observable observable, Object data) {

	}


	// task
	public static String onlyNum(String val) {
		// Returns its argument unchanged.
		return val;
	}

	/**
	 * Queries the contacts PhoneLookup filter URI for this number and returns the first
	 * DISPLAY_NAME. It returns "" when there is no match, the cursor is null or the query throws.
	 */
	public String getContName(String _pNum) {
		String return_name = "";
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(_pNum));
			String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return_name = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_name;
	}


	public class GetFriendTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * _msg is never read by this task.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
		ArrayList<FriendData> contList = new ArrayList<FriendData>();

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean _r;
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();
			JSONObject _jsonOb = new JSONObject();
			try {
				// A null response, or a response without "FrdList", which makes getString throw,
				// both end as false.
				_jsonOb = mJson.getFriendList(mDataManager.getAccessToken(), 1);
				if (_jsonOb == null) {
					_r = false;
				} else {
					// Only the raw string is kept here; parsing happens on the UI thread in
					// onPostExecute.
					_list = _jsonOb.getString("FrdList");
					_r = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_r = false;
			}
			return _r;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetFriendTask = null;
			showProgress(false);
			if (success) {
				try {
					JSONArray jarr = new JSONArray(_list);

					// The adapter is emptied before the new list is built, so a failed parse below
					// leaves it empty.
					mListViewAdapter.clear();
					FriendData _data;
					if(jarr.length() > 0) {
						for(int i =  0 ; jarr.length() > i ; i++) {
							JSONObject _job = jarr.getJSONObject(i);
							_data = new FriendData(_job.getString("UID"), _job.getString("Name")
										, _job.getString("FrdId"), _job.getString("Mob")
										, _job.getString("Introduction"), _job.getInt("SttCode"));

							// Entries whose friend ID equals this literal are dropped before the
							// duplicate check.
							if("1801".equalsIgnoreCase(_data.getFrID())){
								continue;
							}

							// Duplicates are matched by phone. Both the stored and the incoming
							// number have '-', '.' and spaces removed before comparing. On
							// a match, the later entry's name, ID, thumbnail and state overwrite
							// the earlier one, which keeps its position and phone.
							boolean _b = false;
							int i_1 = 0;
							for(; i_1 <contList.size() ;i_1++) {
								if(_data.getFrPhone().replace("-","").replace(".", "").replace(" ", "").trim().equalsIgnoreCase(contList.get(i_1).getFrPhone().replace("-","").replace(".", "").replace(" ", "").trim())) {
									//0101122333 / 010-1122-333
									_b = true;
									break;
								}
							}
							if(_b) {
								contList.get(i_1).setFrName(_data.getFrName());
								contList.get(i_1).setFrID(_data.getFrID());
								contList.get(i_1).setFrThumb(_data.getFrThumb());
								contList.get(i_1).setFrState(_data.getFrState());
								// The contact name is looked up again from the later entry's
								// phone, which matches the earlier one once formatting is removed.
								contList.get(i_1).setCtName(getContName(_data.getFrPhone()));
							}else {
								_data.setCtName(getContName(_data.getFrPhone()));
								contList.add(_data);
							}
						}
						// Visibility follows the raw array length, not contList, so if every entry
						// is skipped the list area still shows with no rows.
						mNoneArea.setVisibility(View.GONE);
						mViewArea.setVisibility(View.VISIBLE);
					}else{
						mNoneArea.setVisibility(View.VISIBLE);
						mViewArea.setVisibility(View.GONE);
					}

					// Sorting runs after merging, so a merged entry is placed by its final,
					// overwritten name.
					Collections.sort(contList, myComparator);

					mListViewAdapter.addAll(contList);
					mListViewAdapter.notifyDataSetChanged();

					// mDataManager receives the same sorted contList that the adapter was just
					// filled from.
					mDataManager.clearFriendList();
					mDataManager.setFriendList(contList);
					// DB init
					mDBHelper = new DBHelper(getApplicationContext());
					SQLiteDatabase db = mDBHelper.getReadableDatabase();
					// The table is cleared first, so the database ends up holding only this load's
					// friends.
					mDBHelper.setClear(db);

					// All inserts run in one transaction, which commits when endTransaction
					// follows setTransactionSuccessful.
					db.beginTransaction();
					if(contList.size() > 0) {
						for(int i =  0 ; contList.size() > i ; i++) {
							FriendData _friend = contList.get(i);
							mDBHelper.addValue(db, _friend);
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
					db.close();
					mDBHelper.close();

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A failed fetch shows the empty area with no message, and the adapter keeps its
				// previous rows.
				mNoneArea.setVisibility(View.VISIBLE);
				mViewArea.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			mGetFriendTask = null;
			showProgress(false);
		}
	}
}
