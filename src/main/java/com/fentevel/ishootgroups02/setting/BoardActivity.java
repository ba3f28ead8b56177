/*
 * Shows a paged list of board posts, notices or Q&A as picked by the "board_type" intent extra,
 * and opens a tapped post in BoardDetailActivity. getListItem starts each page through
 * getBoardList, which asks RestApiManager for up to PERPAGE_COUNT posts after mLastCnt. Its
 * callback appends rows to ListViewAdapter and moves mLastCnt and isLast forward. The scroll
 * listener asks for the next page when the last row is on screen. Opening a post runs
 * GetDetailTask, and mGetDetailTask keeps a second detail fetch from starting until the first one
 * ends.
 */
package com.fentevel.ishootgroups02.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 게시판 리스트
public class BoardActivity extends CommonActivity implements Observer {

	/**
	 * Backs mListView; getListItem(true) clears it before the first page.
	 */
	private ListViewAdapter mListViewAdapter;
	private ListView mListView;
	/**
	 * Set lazily inside GetDetailTask.doInBackground, off the UI thread.
	 */
	private NetworkUserServiceByJSON mJson;
	
	/**
	 * Page size asked of the server; a reply shorter than this marks the end of the list.
	 */
	public final int PERPAGE_COUNT = 20;
	
	/**
	 * Board type codes sent with each list request; boardType holds one of them and starts as the
	 * notice board.
	 */
	private static String BOARD_NOTICE = "14";
	private static String BOARD_QNA = "15"; 

	private String boardType = BOARD_NOTICE;
	/**
	 * Once true, getListItem sends no more requests until a reset with _init.
	 */
	private boolean isLast = false;
	/**
	 * Holds the BrtId of the last row appended, not a row count, and is sent as the paging start
	 * of the next request.
	 */
	private int mLastCnt = 0;
	
	/**
	 * Non-null while a detail fetch runs; onPostExecute and onCancelled set it back to null.
	 */
	private GetDetailTask mGetDetailTask = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Registered on each resume but removed only in onDestroy.
		networkAddObserver(this);
		super.onResume();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		setContentView(R.layout.activity_notice);
		
		networkStateMonitorConnection(this);
		
		// 리스트뷰 설정
		mListView = (ListView) findViewById(R.id.ListView_Notice);
		
		// 리스트뷰 어댑터 설정
		mListViewAdapter = new ListViewAdapter(this, R.layout.item_notice, new ArrayList<NoticeData>());		
		mListView.setAdapter(mListViewAdapter); 
		
		// A missing or unknown type finishes the activity, but the rest of onCreate still runs,
		// including the first list request.
		String _type = getIntent().getStringExtra("board_type");
		
		if("notice".equalsIgnoreCase(_type)){
			boardType = BOARD_NOTICE;
			getActionBar().setTitle(getString(R.string.title_activity_notice));
			
			// A non-blank "board_id" opens that notice at once, alongside loading the list.
			if( this.getIntent().getStringExtra("board_id") != null && this.getIntent().getStringExtra("board_id").trim().length() > 0){
				try{
					String _id = this.getIntent().getStringExtra("board_id").trim();
					
					if(mGetDetailTask != null){
						return;
					}
					
					showProgress(true);
					
					mGetDetailTask = new GetDetailTask();
					mGetDetailTask.execute(_id);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}else if("qna".equalsIgnoreCase(_type)){
			boardType = BOARD_QNA;
			getActionBar().setTitle(getResources().getString(R.string.qna));
			
		}else{
			this.finish();
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 공지사항 상세 보기
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long vid) {

				// Taps are ignored while an earlier detail fetch is still pending.
				if(mGetDetailTask == null){
					
					showProgress(true);
					
					mGetDetailTask = new GetDetailTask();
					mGetDetailTask.execute(((NoticeData)parent.getItemAtPosition(position)).nid);					
				}
			}
			
		});
		
		// 스크롤 리스너
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 마지막 아이템에 도달했는지 확인하여 다음 값들을 불러옴
				if (mListView.getCount() <= mListView
						.getLastVisiblePosition() + 1) {
					// Example: with 20 rows and last visible position 19, 19 + 1 reaches the count
					// of 20, so the next page is requested.
					getListItem();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		// First page, with paging state and adapter reset.
		getListItem(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	public void getListItem() {
		getListItem(false);
	}
	
	/**
	 * Returns true when a request was sent and false once isLast is set; _init restarts paging
	 * from zero.
	 */
	private boolean getListItem(boolean _init){
		
		boolean isAccess = false;
		
		if(_init){
			isLast = false;
			mLastCnt = 0;
			mListViewAdapter.clear();
		}
		
		if (!isLast) {
			
			isAccess = true;
			
			getBoardList();
		} 
		
		return isAccess;
	}

	private void getBoardList() {

		// The listener runs later on the main thread, so rows and paging state change only when
		// the reply arrives.
		RestApiManager.getInstance().getBoardList(boardType, mLastCnt, PERPAGE_COUNT,
			new Response.Listener<JSONObject>() {
				String _msg = getResources().getString(R.string.msg_retry_please);

				@Override
				public void onResponse(JSONObject response) {

					try {

						if (response != null) {

							String _list;

							// The literal text "null" for BrdLst is mapped to an empty string
							// before parsing.
							if (!"null".equalsIgnoreCase(response.getString("BrdLst"))) {
								_list = response.getString("BrdLst");
							} else {
								_list = ""; 
							}
						
							JSONArray jarr = new JSONArray(_list);
	
							if(jarr.length() > 0){
								for ( int i = 0 ; jarr.length() > i ; i++ ) {
									JSONObject _job = jarr.getJSONObject(i);
									// getInt requires BrtId to be numeric; after the loop mLastCnt
									// is the last row's ID, so the next page continues after it.
									mListViewAdapter.add(new NoticeData(_job.getString("BrtId"), _job.getString("Sbjt"), _job.getString("RegDt")));
									mLastCnt = _job.getInt("BrtId");
								} 
								
							}else {
								isLast = true;
							}					
						
							// Example: a reply of 12 rows is below 20, so paging ends; a full
							// 20-row page leaves isLast false, and a later empty reply sets it at
							// the branch above.
							if(jarr.length() < PERPAGE_COUNT){
								isLast = true;
							}
							
							mListViewAdapter.notifyDataSetChanged();
	
						}
	
					} catch (JSONException e) {
	
						e.printStackTrace();
				        showProgress(false);
					}
	
				} // onResponse
	
			},
	
			new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
	
				} // onErrorResponse
	
			});
	}

	/**
	 * nid is the BrtId passed to GetDetailTask; the date is formatted once, at construction.
	 */
	class NoticeData {

		String nid;
		String ntitle;
		String ndate;

		public NoticeData(String _id, String _title, String _date  ) {

			nid = _id;
			ntitle = _title;
			ndate = date_toString(_date);

		}
	}
	
	/**
	 * date /Date(1427288400000+0900)/ 형식으로 왔을때 변경 
	 */
	public static String date_toString(String _date)
	{
			 String returnValue =null;

			 // Example: "/Date(1427288400000+0900)/" loses its wrapper, then splitting on + or -
			 // gives "1427288400000" as epoch milliseconds and "0900" as the offset text.
			 String[] dateParts = _date.replace("/Date(","").replace(")/","").split("[+-]");

			 Calendar calendar = Calendar.getInstance();
			 calendar.setTimeInMillis(Long.parseLong(dateParts[0]));

			 if(dateParts.length>1){
			  calendar.setTimeZone(TimeZone.getTimeZone(dateParts[1]));
			 }
			 Date date = calendar.getTime();
			 // The result holds year, month and day only, joined by dots.
			 SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
			 returnValue = formatter.format(date);
			 return returnValue;
	}
	
	public class ListViewAdapter extends ArrayAdapter<NoticeData> {

		/**
		 * The same list given to super, so get(position) reads the adapter's own contents.
		 */
		private ArrayList<NoticeData> items;

		public ListViewAdapter(Context context, int textViewResourceId, ArrayList<NoticeData> objects) {
			super(context, textViewResourceId, objects);

			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Inflates a row only when no recycled view is offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_notice, null);
			}

			NoticeData thisItem = items.get(position);

			if (thisItem != null) {
				
				TextView _title = (TextView) v.findViewById(R.id.TextView_Title);
				_title.setText(thisItem.ntitle);
				
				// Only the notice board shows a date; Q&A rows keep the layout's default
				// visibility.
				if(boardType == BOARD_NOTICE){
					TextView _date = (TextView) v.findViewById(R.id.TextView_Date);
					_date.setText(thisItem.ndate);
					_date.setVisibility(View.VISIBLE);					
				}
			}
			return v;
		}
	} 

	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		
		String _data = "";
		
		
 
		protected Boolean doInBackground(String... tid) {

			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
 
			}

			boolean success = false;
			
			JSONObject json = new JSONObject(); 

			try {
  
				json = mJson.getBoardDetail(tid[0]);

				if (json == null) {
					success = false;
				} else {
					
					// Keeps the raw BrdDtl text for onPostExecute; the text "null" becomes an
					// empty string.
					_data = (!"null".equalsIgnoreCase(json.getString("BrdDtl"))) ? json.getString("BrdDtl") : "";
					
					success = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;

			}
			
			return success;

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so a new tap can start a fetch even if parsing below fails.
			mGetDetailTask = null;
			
			showProgress(false);
			
			if (success) {
				try {
					// An empty _data makes this throw JSONException, which ends in the retry
					// toast.
					JSONObject _job = new JSONObject(_data);
					
					Intent intent = new Intent(getApplicationContext(), BoardDetailActivity.class);

					intent.putExtra("act_title", 
							(BOARD_NOTICE.equalsIgnoreCase(boardType)) ? 
								getResources().getString(R.string.notice) : 
								getResources().getString(R.string.qna) 
									);
					intent.putExtra("notice_id", _job.getString("BrtId"));
					intent.putExtra("notice_title", _job.getString("Sbjt"));
					// Dates are sent only for notices; BoardDetailActivity hides the date when it
					// is empty.
					intent.putExtra("notice_date", BOARD_NOTICE.equalsIgnoreCase(boardType) ? date_toString(_job.getString("RegDt")) : "" );
					intent.putExtra("notice_detail", _job.getString("Sbt"));
					// True only for notices, which lets the detail screen record the post ID as
					// viewed.
					intent.putExtra("data_saved", (BOARD_NOTICE.equalsIgnoreCase(boardType)) ? true : false);

					startActivity(intent);
 
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToastMsg(_msg);
				}
				
			} else {
				ShowToastMsg(_msg);
			}

		}

		@Override
		protected void onCancelled() {
			// Frees the slot so a later tap can start a new fetch.
			mGetDetailTask = null;
			showProgress(false);
		}
	}

	/**
	 * Network notifications are received here but change nothing on this screen.
	 */
	@Override
	public void update(Observable o, Object obj) {
		
	}
	
}
