/*
 * Shows the user's recently played content as a paged list that loads more rows while scrolling
 * and reloads on pull-to-refresh. getListItem decides whether to fetch, and GetListTask asks for
 * one page in the background using the access token, the page size and mLastDtm as a cursor.
 * onPostExecute appends rows, moves the cursor on and switches between the list and the empty
 * area. mGetListTask works as a lock: while it is non-null no new fetch starts, and it is cleared
 * on completion or cancellation. Tapping a row opens the detail screen for its shooting id.
 */
package com.fentevel.ishootgroups02.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.data.ContentData;
import com.fentevel.data.LastPlayData;
import com.fentevel.image.DownloadQueueElement;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.iumediana.actionbarre.PullToRefreshAttacher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment6 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Page size sent to the server; a page shorter than this marks the end of the list.
	 */
	public final int PERPAGE_COUNT = 15;
	private NetworkUserServiceByJSON mJson;
	private ListView mListView;
	private RelativeLayout mListViewArea;
	private LinearLayout mNoArea;
	private PlayListAdapter mPlayListAdapter;
	private GetListTask mGetListTask = null;
	private PullToRefreshAttacher mPullToRefreshAttacher = null;
	/**
	 * Set once a short page arrives; paging then stops until a refresh resets it.
	 */
	private boolean isLast = false;
	/**
	 * Paging cursor holding the PlyDtm of the last row received; it is empty for the first page.
	 */
	private String mLastDtm = "";
	private View mGoTop;
	private LastPlayData selectActivity;

	public Handler imageDownloadHandler;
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
		// Cancelling routes the task to onCancelled instead of onPostExecute, so a late response
		// does not fill views of a destroyed fragment.
		if(mGetListTask != null)
			mGetListTask.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_menu6, container, false);

		getActivity().getActionBar().setNavigationMode(8);
		mListView = (ListView)rootView.findViewById(R.id.ListView_activity);
		mListViewArea = (RelativeLayout)rootView.findViewById(R.id.ListView_Area);
		mNoArea = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_Area);
		mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);
		// The attacher comes from the hosting activity, which must be a MainActivity. Clearing it
		// first leaves this list as its only refreshable view, with this fragment as listener.
		if(mPullToRefreshAttacher == null)
			mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
		mPullToRefreshAttacher.clearRefreshableViews();
		mPullToRefreshAttacher.addRefreshableView(mListView, this);

		// Puts a downloaded bitmap on its target view on the main thread. The view is held by a
		// weak reference, so a view that has already been collected is skipped.
		imageDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg){
				//obtain the element from the message
				DownloadQueueElement element = (DownloadQueueElement)msg.obj;

				ImageView view = element.imageViewReference.get();
				if (view != null && element.bitmap != null){
					if (element.bitmap != null) {
						view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						view.setImageBitmap(element.bitmap);
					} else {
						int id = view.getId();
						if (R.id.ImageView_Activity_Thumb == id){
							view.setImageResource(R.drawable.video_thumbnail_s);
						}
					}
				}

				super.handleMessage(msg);
			}
		};


		mPlayListAdapter = new PlayListAdapter(rootView.getContext(), R.layout.item_lastplay, new ArrayList<LastPlayData>());
		mListView.setAdapter(mPlayListAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the last row is visible, the next page is asked for; for example, with 15
				// items and position 14 visible, 15 <= 15 holds. getListItem ignores the call
				// while a fetch runs or after the last page.
				if(mListView.getCount() <= (mListView.getLastVisiblePosition()+1)) {
					getListItem();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button changes only when the list overflows the screen, and it
				// shows once more than five rows have scrolled past.
				if (totalItemCount > visibleItemCount) {
					if(firstVisibleItem > 5) {
						mGoTop.setVisibility(View.VISIBLE);
					} else {
						mGoTop.setVisibility(View.GONE);
					}
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				selectActivity = (LastPlayData) arg0.getItemAtPosition(arg2);
				Intent intnt = new Intent(arg0.getContext(), DetailActivity.class);
				intnt.putExtra("content_id",selectActivity.getShootingId());
				startActivity(intnt);
			}

		});

		mGoTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});

		// First load: resets paging and fetches page one.
		getListItem(true);
		return rootView;
	}
	
	
	/**
	 * 최근재생 리스트 더보기
	 */
	private void getListItem() {
		getListItem(false);
	}
	
	/**
	 * 최근재생 리스트 호출 함수
	 * @param _init 최초여부( 리스트 새로 그려야되는지여부 )
	 */
	private boolean getListItem(boolean _init) {
		// Returns true only when a new fetch started. It returns false when one is already
		// running, or when the last page was reached and no reset was asked for.
		if(mGetListTask == null) {
			if(_init){
				isLast = false;
				mLastDtm = "";
				mPlayListAdapter.clear();
				// The jump to the top is posted 300 ms later instead of running right after the
				// clear.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				}, 300);
			}
			if(!isLast) {
				showProgress(true);
				mGetListTask = new GetListTask();
				mGetListTask.execute((Void) null);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// When no fetch started, nothing else would end the refresh indicator, so it is closed
		// here.
		if(!getListItem(true))
			mPullToRefreshAttacher.setRefreshComplete();
	}
	
	public class GetListTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Fallback text for the failure toast; it is replaced by the server's Message once a
		 * response is read.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
		@Override
		protected Boolean doInBackground(Void... params) {
			// Created on first use and kept on the fragment, so later tasks reuse the same
			// service.
			if(mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			JSONObject json = new JSONObject();
			try {
				// A null response, a Code other than 1 or any exception counts as failure.
				json = mJson.getLastPlayList(mDataManager.getAccessToken(), PERPAGE_COUNT, mLastDtm);
				if(json == null)
					return false;
				JSONObject _rtn = json.getJSONObject("ReturnValue");
				_msg = _rtn.getString("Message");
				if(_rtn.getInt("Code") != 1)
					return false;
				
				// A literal "null" list leaves _list empty, which onPostExecute treats as a
				// zero-length page.
				if(!"null".equalsIgnoreCase(json.getString("RntPly")))
					_list = json.getString("RntPly");
				return true;
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			if(mPullToRefreshAttacher != null) {
				mPullToRefreshAttacher.setRefreshComplete();
			}
			// Cleared before parsing so that a later scroll can start the next page.
			mGetListTask = null;
			showProgress(false);
			// Both areas are hidden first. A successful parse shows one of them again, and a
			// failure shows the list again when rows are already loaded.
			mListViewArea.setVisibility(View.GONE);
			mNoArea.setVisibility(View.GONE);
			if (success) {
				try {
					// Parsing runs here on the main thread; a JSONException is only logged and
					// leaves both areas hidden.
					JSONArray jarr = _list.length() > 0 ? new JSONArray(_list) : new JSONArray();
					if(jarr.length() > 0) {
						for(int i=0; jarr.length() > i; i++) {
							JSONObject _job = jarr.getJSONObject(i);
							LastPlayData data = new LastPlayData(
									_job.getString("ShootingId"),
									_job.getString("Sbjt"),
									_job.getString("UID"),
									_job.getString("Name"),
									_job.getString("Mob"),
									_job.getString("PlyTm"),
									_job.getString("ShootFlUID"),
									_job.getString("StgFlId"),
									"Y".equalsIgnoreCase(_job.getString("PlyDoneSect").trim()) ? true : false,
									_job.getInt("ShootingKind")
							);
							
							mPlayListAdapter.add(data);
							// The cursor moves on with each row and ends at the last row's PlyDtm,
							// which the next request sends.
							mLastDtm = _job.getString("PlyDtm");
						}
						
					}
					// For example, a page of 15 rows keeps paging, while 7 or 0 rows marks the
					// end.
					if(jarr.length() < PERPAGE_COUNT) {
						isLast = true;
					}
					if(mPlayListAdapter.getCount() <= 0) {
						mNoArea.setVisibility(View.VISIBLE);
					} else {
						mListViewArea.setVisibility(View.VISIBLE);
					}
					mPlayListAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				} 
			} else {
				// On failure, rows already loaded stay visible and the message is shown as a
				// toast.
				if(mPlayListAdapter.getCount() > 0)
					mListViewArea.setVisibility(View.VISIBLE);
				ShowToastMsg(_msg);
			}
		}
		
		
		@Override
		protected void onCancelled() {
			if(mPullToRefreshAttacher != null) {
				mPullToRefreshAttacher.setRefreshComplete();
			}
			// Same cleanup as onPostExecute without touching the list, so a later call can fetch
			// again.
			mGetListTask = null;
			showProgress(false);
		}
	}
	
	
	/**
	 * items is the same list given to ArrayAdapter, so add and clear on the adapter show up in
	 * items.get.
	 */
	public class PlayListAdapter extends ArrayAdapter<LastPlayData> {
		private ArrayList<LastPlayData> items;
		TextView time;
		
		public PlayListAdapter(Context context, int textViewResourceId, ArrayList<LastPlayData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LastPlayData thisItem = this.items.get(position);
			if (thisItem != null) {
				// Recycled row views are reused; only a missing convertView is inflated.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.item_lastplay, null);
				}
				NetworkImageView thumb = (NetworkImageView) v.findViewById(R.id.ImageView_Activity_Thumb);
				// Clearing the URL first keeps a recycled row from showing the previous item's
				// thumbnail.
				thumb.setImageUrl(null, null);
				TextView title = (TextView) v.findViewById(R.id.TextView_Title);
				TextView nick = (TextView) v.findViewById(R.id.TextView_Nick);
				time = (TextView) v.findViewById(R.id.TextView_Time);
				time.setVisibility(View.GONE);
				ImageView musicIcon = (ImageView) v.findViewById(R.id.ImageView_Music_Icon);
				musicIcon.setVisibility(View.GONE);
				// Music items show an icon. Other items show either the finished label or the play
				// position built from PlyTm, which must parse as an int.
				if (thisItem.getShootingKind() == ContentData.CONTENT_TYPE_MUSIC) {
					time.setVisibility(View.GONE);
					musicIcon.setVisibility(View.VISIBLE);
				} else {
					time.setVisibility(View.VISIBLE);
					time.setText(thisItem.isViewEnd() ? getResources().getString(R.string.the_end) : Html.fromHtml(String.format(getResources().getString(R.string.msg_play_up), miliSec2String(Integer.parseInt(thisItem.getPlayTime())))));
					musicIcon.setVisibility(View.GONE);
				}
				title.setText(thisItem.getTitle());
				// The stored contact name for the phone number is added in parentheses only when
				// it is longer than one character.
				nick.setText( thisItem.getUserName() + (mDataManager.getFriendCtName(thisItem.getUserPhone()).length() > 1 ? " (" + mDataManager.getFriendCtName(thisItem.getUserPhone()) + ")" : "" ));
				// Thumb ids longer than five characters form a URL whose folder is the id's first
				// character; shorter ids fall back to the default image.
				if (thisItem.getShootThumb().length() > 5) {
					String url = "http://www.thumbnail-host.example/LocalThumbnail/" + thisItem.getShootThumb().substring(0, 1) + "/" + thisItem.getShootThumb() + "_origin.jpg";
                    thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				} else {
					thumb.setDefaultImageResId(R.drawable.video_thumbnail_s);
				}
			}
			return v;
		}
	}

	/**
	 * Treats the input as seconds and zero-pads each part to two digits. For example, 3725 gives
	 * 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, so "01:02:05". Hours of 100 or more are not
	 * cut, so 360000 gives "100:00:00".
	 */
	private String miliSec2String(int miliSec) {
		int targetSec = miliSec;
		String temp = Integer.toString((targetSec / 3600));
		if (temp.length() < 2) {
			temp = "0" + temp;
		}
		String strLeftTime = temp;
		temp = Integer.toString((targetSec / 60) % 60);

		if (temp.length() < 2) {
			temp = "0" + temp;
		}
		strLeftTime += ":" + temp;
		temp = Integer.toString(targetSec % 60);
		if (temp.length() < 2) {
			temp = "0" + temp;
		}
		strLeftTime += ":" + temp;
		return strLeftTime;
	}
}
