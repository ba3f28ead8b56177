/*
 * Shows the member's current and expiring point balances, then a paged point history list.
 * onCreate starts GetMbrPointTask; when it succeeds it calls getListItem, which starts
 * GetListTask, and scrolling to the bottom requests further pages the same way. Paging state is
 * shared through three fields: mGetListTask marks a request in flight, mLastDtm is the cursor sent
 * for the next page, and isLast stops further requests. Each task shows the progress indicator
 * when it starts and hides it when it finishes or is cancelled.
 */
package com.fentevel.ishootgroups02.premium;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointUseActivity extends CommonActivity implements Observer{

	private View mContentArea;
	private View mNoContentArea;
	
	private TextView mNowPointText;
	private TextView mDelPointText;
	private ListView mListView ;
	private NetworkUserServiceByJSON mJson;
	private ListViewAdapter mListViewAdapter;
	/**
	 * Page size sent to the server. A page with fewer rows than this is taken as the end of the
	 * history.
	 */
	public final int PERPAGE_COUNT = 20;
	/**
	 * Paging cursor: the lst_date of the last loaded row, or empty for the first page.
	 */
	private String mLastDtm = "";
	private boolean isLast = false; 
	
	/**
	 * Non-null while a page request is running. getListItem does nothing while it is set, so
	 * repeated scroll events cannot start overlapping requests.
	 */
	private GetListTask mGetListTask = null;
	private GetMbrPointTask mGetMbrPointTask = null;
	
	@Override
	protected void onResume() {
		// Paired with networkDeleteObserver in onDestroy.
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
		// Hides the progress indicator so it is not left showing after the activity leaves the
		// screen.
		stopProgress();
	}
	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.getActionBar().setTitle(getResources().getString(R.string.title_activity_point_use));
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_use);
		
		/**
		 * get ui objects from layout.
		 */
		networkStateMonitorConnection(this);
		
		mContentArea = findViewById(R.id.View_List_Area);
		mNoContentArea = findViewById(R.id.View_NoPoint_Area);
		mNowPointText = (TextView)findViewById(R.id.TextView_NowPoint);
		mDelPointText = (TextView)findViewById(R.id.TextView_DelPoint);
		mListView = (ListView)findViewById(R.id.ListView_Point);
		
		
		/**
		 * initialize ui objects
		 */
		if(mListViewAdapter==null) {
			// The adapter's list starts empty, and each loaded page is appended to it.
			mListViewAdapter = new ListViewAdapter(this, R.layout.item_point, new ArrayList<PointData>());
		}
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	        {
	        }

	        // Runs on scroll state changes, not on every scroll step. With 20 rows, a last visible
	        // position of 19 gives 20 <= 20, which asks for the next page.
	        public void onScrollStateChanged(AbsListView view, int scrollState)
	        {
		        // load the next page once the last item is visible
		        if(mListView.getCount() <= mListView.getLastVisiblePosition()+1) {
		        	getListItem();
		        }
	        }
		});
		
		// The balance is loaded first. The history list is requested only after that request
		// succeeds.
		showProgress(true);
		mGetMbrPointTask = new GetMbrPointTask();
		mGetMbrPointTask.execute((Void) null);
		
	}

	
	/**
	 * Requests the next page of the point history.
	 */
	public void getListItem() {
		getListItem(false);
	}
	
	/**
	 * With _init true, this resets the cursor and end flag and clears the rows. It returns true
	 * only when a new request was started, and false when one is already running or the end was
	 * reached.
	 */
	public boolean getListItem(boolean _init) {
		boolean isImgLoading = false;
		if( mGetListTask == null) {
			if(_init) {
				isLast = false;
				mLastDtm = "";
				mListViewAdapter.clear();
			}
			
			if(!isLast) {
				showProgress(true);
				mGetListTask = new GetListTask();
				mGetListTask.execute((Void) null);
				isImgLoading = true;
			}
		}
		return isImgLoading;
	}
	
public class GetListTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = "";		
		String _listData = "";	
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean _ret = false;
			if(mJson==null) mJson = NetworkUserServiceByJSON.getInstance();
			
			JSONObject _json = new JSONObject();
			
			try {
				// Sends the access token, the page size and the cursor. An empty cursor asks for
				// the first page.
				_json = mJson.getPointList(mDataManager.getAccessToken(), PERPAGE_COUNT, mLastDtm);

				if(_json==null) {
					_ret = false;
				} else {
					// Keeps the array as a string, to be parsed on the UI thread. A missing key
					// throws, and the catch below turns that into a failure.
					_listData = _json.getString("pntLst");
					_ret = true;
				}
				
			} catch (Exception e) {
				_ret = false;
				e.printStackTrace();
			}
			return _ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so the next getListItem can run. If the request failed, rows already
			// loaded stay shown.
			mGetListTask = null;
			showProgress(false);
			mNoContentArea.setVisibility(View.GONE);
			// Sets the areas from the rows already loaded, before this page is parsed, so a failed
			// request keeps them visible.
			mContentArea.setVisibility(mListViewAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
			try {
				if (success) {
					
					JSONArray jarr = new JSONArray(_listData);
					if(jarr.length()!=0) {
						for(int i=0; i<jarr.length(); i++) {
							JSONObject _data = (JSONObject) jarr.get(i);
							
							PointData _point = new PointData( _data.getString("Dtm")
															, _data.getString("Dtl")
															, _data.getInt("Pnt") );
							mListViewAdapter.add( _point);
							// Updated for every row, so after the loop it holds the last row's
							// timestamp for the next request.
							mLastDtm = _point.lst_date;
						}
						
						mListViewAdapter.notifyDataSetChanged();
						mContentArea.setVisibility(View.VISIBLE);
						
						// For example, 12 rows ends paging. Exactly 20 rows sends one more
						// request, and an empty reply then sets isLast in the branch below.
						if(jarr.length() < PERPAGE_COUNT) isLast = true;
					} else {
						// An empty page shows the "no points" area only if nothing was loaded
						// before. Otherwise the existing list stays visible.
						if(mListViewAdapter.getCount()==0) {
							mNoContentArea.setVisibility(View.VISIBLE);
							isLast = true;	
						} else {
							mContentArea.setVisibility(View.VISIBLE);
							isLast = true;
						}
					}
				} else {
					ShowToastMsg( getResources().getString(R.string.msg_retry_please) );
				}
			} catch (JSONException e) {
				e.printStackTrace();
			
			}
		}
		@Override
		protected void onCancelled() {
			// Clears the guard so a later getListItem can start a new request.
			mGetListTask = null;
			showProgress(false);
		}
	}

	public class GetMbrPointTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = "";		
		String _data = "";
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean _ret = false;
			if(mJson==null) mJson = NetworkUserServiceByJSON.getInstance();
			
			JSONObject _json = new JSONObject();
			
			try {
				_json = mJson.getMbrPoint(mDataManager.getAccessToken());

				if(_json==null) {
					_ret = false;
				} else {
					// MbrPnt holds a nested object that is parsed again in onPostExecute.
					_data = _json.getString("MbrPnt");
					_ret = true;
				}
				
			} catch (Exception e) {
				_ret = false;
				e.printStackTrace();
			}
			return _ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetMbrPointTask = null;
			showProgress(false);
			if (success) {
				try {
					// DecimalFormat uses the default locale's grouping, so 12345 becomes "12,345"
					// in an English locale.
					mNowPointText.setText( new DecimalFormat().format(new JSONObject(_data).getInt("CurPnt")) );
					// An expiring balance of zero is written directly as "0".
					mDelPointText.setText( (new JSONObject(_data).getInt("ExpPnt") == 0)? "0" : 
								new DecimalFormat().format(new JSONObject(_data).getInt("ExpPnt")) );
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if parsing the balance threw, because that exception is caught above.
				// On failure no list request is made here.
				getListItem();
			} else {
				ShowToastMsg( getResources().getString(R.string.msg_retry_please) );
			}
		}
		@Override
		protected void onCancelled() {
			mGetMbrPointTask = null;
			showProgress(false);
		}
	}
	
	
	public class PointData{
		private String date;
		private String detail;
		private int p_point;
		private String lst_date;
		
		public PointData(String _pageDate, String _detail, int _point) {
			// "/Date(millis+zone)/" -> [millis, zone]
			String[] _date_parts = _pageDate.replace("/Date(", "").replace(")/", "").split("[+-]");
			
			Calendar cal = Calendar.getInstance();
			// For "/Date(1234+0900)/" the parts are ["1234", "0900"], and the first part is read
			// as epoch milliseconds. A value without a zone gives one part, and the zone is then
			// skipped.
			cal.setTimeInMillis(Long.parseLong(_date_parts[0]));
			if(_date_parts.length > 1) {
				cal.setTimeZone(TimeZone.getTimeZone(_date_parts[1]));
			}
			
			Date date = cal.getTime();
			// Day-only text shown in the row.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        this.date = sdf.format(date);
			
	        SimpleDateFormat simpleformat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	        String _output = simpleformat.format(date);
	        
			// Millisecond-precision text used only as the paging cursor.
			lst_date = _output; 
			detail = _detail.trim();
			p_point = _point;
		}
	}
	/**
	 * Custom ArrayAdapter for the point history list.
	 * 
	 * @param context : Context used to inflate the list items.
	 * @param textViewResourceId : Item layout resource id.
	 * @param items : Data container.
	 * 
	 */
	public class ListViewAdapter extends ArrayAdapter<PointData> {

		/**
		 * The same list given to super, so get(position) reads the rows that add() appended.
		 */
		private ArrayList<PointData> items;
		public ListViewAdapter(Context context, int textViewResourceId,ArrayList<PointData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Reuses a recycled row view when there is one, and inflates a new row only when there
			// is none.
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = 
					(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_point, null);

			}
			PointData thisItem = items.get(position);

			if (thisItem != null) 
			{
				TextView _date_text = (TextView) v.findViewById(R.id.TextView_Date);
				_date_text.setText(thisItem.date);
				
				TextView _detail_text = (TextView)v.findViewById(R.id.TextView_Detail);
				_detail_text.setText(thisItem.detail);
				
				TextView _point_text = (TextView)v.findViewById(R.id.TextView_Point_Min);
				// A negative value keeps the formatter's minus sign and is shown in red, so -300
				// becomes "-300". Zero and positive values are shown in blue with "+", so 500
				// becomes "+500".
				if(thisItem.p_point < 0) {
					_point_text.setTextColor(getResources().getColor(R.color.text_red));
					_point_text.setText( new DecimalFormat().format(thisItem.p_point) );
				} else {
					_point_text.setTextColor(getResources().getColor(R.color.text_blue));
					_point_text.setText("+"+new DecimalFormat().format(thisItem.p_point));					
				}

			}
			return v;
		}
		
		
	}	
	
	
	
	/**
	 * Network notifications are accepted but ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
        switch (item.getItemId()) {
        // The action bar's up arrow closes this screen.
        case android.R.id.home: 
        	this.finish();
        	ret = true;
            break;            
        default:
        	ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
}
