/*
 * Shows a paged list of the user's favorite items fetched from a network service, with
 * pull-to-refresh, loading on scroll, a jump-to-top button and a detail screen. onCreateView wires
 * the views and listeners and starts the first load. getListItem(boolean) lets only one fetch run
 * at a time through mGetListTask, and on init it resets the paging state. GetListTask fetches on a
 * background thread, then in onPostExecute appends rows, advances mLastDtm and sets isLast. The
 * fields mLastDtm, isLast, mNowView and mGetListTask are shared by all of these paths, and an
 * empty result shows a placeholder chosen by the current category.
 */
package com.fentevel.ishootgroups02.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fentevel.data.FavPlayData;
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

public class MainFragment7 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener{
	
	/**
	 * Request code passed to startActivityForResult; onActivityResult checks it before reading the
	 * returned favorite state.
	 */
	public final int CONTENT_DETAIL = 888;
	
	
	private RelativeLayout mListViewArea;
	private LinearLayout mNoFavArea;
	private LinearLayout mNoFavArea2;
	private LinearLayout mNoHDArea;
	private LinearLayout mNoExtArea;
	private LinearLayout mNoDownArea;

	private ListView mListView; 				// 메인 리스트뷰	
	public Handler imageDownloadHandler; 		// 이미지 다운로드 핸들러
	
	private PlayListAdapter mPlayListAdapter;
	private FavPlayData selectActivity; //클릭된 아이템 정보
	
	private NetworkUserServiceByJSON mJson;			// 통신매니저 객체
	private View mGoTop;
	
    /**
     * Page size sent to getFavList; a response with fewer rows than this marks the list as
     * finished.
     */
    public final int PERPAGE_COUNT = 15 ;	// 한번에 가져오는 리스트 개수
	
    
    /**
     * Category codes stored in mNowView and sent with each request; onPostExecute also switches on
     * them to pick which empty-state area to show.
     */
    public final int VIEW_ALL = 0;
    public final int VIEW_HIGH = 1;
    public final int VIEW_DATE = 2;
	
	/**
	 * Non-null while a fetch runs; getListItem refuses to start another until onPostExecute or
	 * onCancelled sets it back to null.
	 */
	private GetListTask mGetListTask = null;
	private PullToRefreshAttacher mPullToRefreshAttacher = null;
	
	/**
	 * isLast stops further paging, and mLastDtm holds the RegDtm of the last row added, sent as
	 * the cursor for the next page; an init load resets both.
	 */
	private boolean isLast = false;
	private String mLastDtm ="";
	private int mNowView = VIEW_ALL;
	

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	/**
	 * 현재 fragment가 보여 질때 무조건 호출됨.
	 * 처음 생성하는 경우 onCreate  다음에 바로 호출
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		 View rootView = inflater.inflate(R.layout.frag_menu7, container, false);
		 
         getActivity().getActionBar().setNavigationMode(8); 
		
		mListView = (ListView)rootView.findViewById(R.id.ListView_activity);
		
		mListViewArea = (RelativeLayout)rootView.findViewById(R.id.ListView_Area);
		
		mNoFavArea = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_Fav_Area);
		mNoFavArea2 = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_Fav_Area);
		mNoHDArea = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_HD_Area);
		mNoExtArea = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_Extention_Area);
		mNoDownArea = (LinearLayout)rootView.findViewById(R.id.LinearLayout_No_Download_Area);
		mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);

		
		// The attacher belongs to the hosting MainActivity; clearing it first leaves this list as
		// its only refreshable view, with this fragment receiving onRefreshStarted.
		if(mPullToRefreshAttacher == null) {
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.clearRefreshableViews();
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		
				
		// Created on the main thread, so its messages run there; the bitmap is applied only when
		// the referenced ImageView is still available and a bitmap arrived.
		imageDownloadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// image 다운로드 성공
				DownloadQueueElement element = (DownloadQueueElement) msg.obj;
				ImageView imageView = (ImageView) element.imageViewReference.get();
				if((imageView != null) && element.bitmap != null) {
					if(element.bitmap != null) {
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setImageBitmap(element.bitmap);
					} else {
						if(R.id.ImageView_Activity_Thumb == imageView.getId()) {
							imageView.setImageResource(R.drawable.video_thumbnail_s);
						}
					}
				}
				super.handleMessage(msg);
			}

		};
	
		// The adapter starts empty and ArrayAdapter uses the passed list as its storage, so rows
		// added later are the ones getView reads through items.
		mPlayListAdapter = new PlayListAdapter(rootView.getContext(), R.layout.item_fav, new ArrayList<FavPlayData>());
		mListView.setAdapter(mPlayListAdapter);
		
		// 스크롤 이벤트 등록 , 현재 위치가 마지막이면, 리스트에 아이템이 없으면 다음 페이지 가져옴
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// Asks for the next page when scrolling changes state with the final row visible;
				// with 15 rows and last visible index 14, 15 <= 15 triggers a load, and an empty
				// list (index -1) also gives 0 <= 0.
				if(mListView.getCount() <= (mListView.getLastVisiblePosition() + 1)) {
					// 새롭게 받아옴
					getListItem();
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The go-top button changes only when rows overflow the screen; a first visible
				// row of 6 shows it, 5 or less hides it.
				if(totalItemCount > visibleItemCount) {
					if(firstVisibleItem > 5) {
						mGoTop.setVisibility(View.VISIBLE);
					} else {
						mGoTop.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// 리스트 아이템 클릭 이벤트
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The detail screen gets the shooting id as a string under "content_id", and
				// CONTENT_DETAIL lets onActivityResult react when it closes.
				selectActivity = (FavPlayData)parent.getItemAtPosition(position);
				
                Intent intent = new Intent(parent.getContext(), DetailActivity.class);
                intent.putExtra("content_id" , String.valueOf(selectActivity.getShootingId()));
	            startActivityForResult(intent, CONTENT_DETAIL);
			}
		});
		
		mGoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
				
			}
		});
		
		getListItem(true);
		
		return rootView;
		
	}
	
	@Override
	public void onStart() {
		
		// Runs on every start and asks for a reload of VIEW_ALL; if the load begun in onCreateView
		// is still running, getListItem drops the reload but mNowView is still set.
		setCategory(VIEW_ALL);
		if (((MainActivity)getActivity()).myMenu != null)
		((MainActivity)getActivity()).myMenu.findItem(R.id.action_fav).setIcon( getResources().getDrawable(R.drawable.menu_activity_all) );
		
		super.onStart();
	}
	
	// 다음 페이지 받기 함수 (필요한 경우 새로고침처럼 처음부터 받기(init==ture )도 가능하도록)
	private void getListItem() {
		getListItem(false);
	}
	
	private boolean getListItem(boolean _init) {
		// Checked before any reset, so a running task never sees cleared state; the false result
		// tells onRefreshStarted to end its indicator.
		if(mGetListTask != null) {
			return false;
		}
		if(_init) {
			isLast = false;
			mLastDtm = "";
			mPlayListAdapter.clear();
			
			// Jumps back to the top 300 ms after the adapter is cleared.
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mListView.setSelection(0);
	            }
	        }, 300);
		}
		// After isLast is set, scroll-triggered calls do nothing until an init call resets it.
		if(isLast) {
			// 마지막임 
			return false;
		}
		this.showProgress(true);
		
		mGetListTask = new GetListTask();
		mGetListTask.execute((Void) null);
		
		return true;
	}
	
	


	// 리스트 정보를 가져옴
		public  class GetListTask extends AsyncTask<Void, Void, Boolean> {
			/**
			 * Raw FavorLst JSON text, passed from doInBackground to onPostExecute.
			 */
			String _list;
			String _msg = getResources().getString( R.string.msg_retry_please);
			String _list2 = "";


			@Override
			protected Boolean doInBackground(Void... Params) {

				// Sends the access token from CommonFragment's mDataManager along with the page
				// size, cursor and category; a null response or any exception returns false, which
				// makes onPostExecute show a retry toast.
				if(mJson == null) mJson = NetworkUserServiceByJSON.getInstance();

				JSONObject objs = new JSONObject();
				JSONObject json = new JSONObject();

				try {
					json = mJson.getFavList(mDataManager.getAccessToken(), PERPAGE_COUNT, mLastDtm, mNowView);

					if(json==null) {
						return false; //정보를 가져오지 못했으면 False 반환
					}

					// A literal "null" list becomes an empty string; parsing that in onPostExecute
					// throws a caught JSONException, so no rows are added and isLast is unchanged.
					if( !"null".equalsIgnoreCase(json.getString("FavorLst")) ){
						_list = json.getString("FavorLst");
					} else {
						_list = "";
					}
				}
				catch (Exception  e)
				{
					e.printStackTrace();
					return false;
				}	
				
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean success) {

				// Ends the refresh indicator and clears mGetListTask so the next getListItem can
				// run, then hides every area before one is chosen below.
				if(mPullToRefreshAttacher != null) { mPullToRefreshAttacher.setRefreshComplete(); }
				
				mGetListTask = null;
				showProgress(false);
				
				mListViewArea.setVisibility(View.GONE);
				mNoFavArea.setVisibility(View.GONE);
				mNoFavArea2.setVisibility(View.GONE);
				mNoHDArea.setVisibility(View.GONE);
				mNoExtArea.setVisibility(View.GONE);
				mNoDownArea.setVisibility(View.GONE);
				
				if (success) {
                                        
                        try{
						
							// Each element becomes a FavPlayData appended in order, so mLastDtm
							// ends as the RegDtm of the last element, the cursor for the next
							// request.
							JSONArray jarr = new JSONArray( _list ); 
	                        
	                        if( jarr.length()>0 ) {

								for(int i =0; jarr.length() > i; i++) {
									JSONObject _job = jarr.getJSONObject( i );										
										

									FavPlayData _data = new FavPlayData(_job.getInt("MbrId"), 
											_job.getInt("ShootingId"),
											_job.getString("UID"),
											_job.getString("Sbjt"),
											_job.getString("Name"),
											_job.getString("ExpDtmStr"),
											_job.getString("RegDtm"),
											_job.getInt("FvType"),
											_job.getInt("ShootingKind"));
									

									mPlayListAdapter.add(_data);
									
									mLastDtm = _data.getRegDtm();
								}

		                    } 
			                    
			                // A short page ends paging: 15 requested and 9 returned sets isLast,
			                // while exactly 15 leaves it false, so one more request returning 0
			                // rows sets it.
			                if(jarr.length() < PERPAGE_COUNT) {
			                	isLast = true;
			                }
	                                
                        } catch (JSONException e) {
                                e.printStackTrace();
                        } 
                        
                    }else{
                            ShowToastMsg( getResources().getString( R.string.msg_please_wait2)  );
                    }
				
				
				// With no rows, mNowView picks the placeholder area; a value with no case leaves
				// every area hidden.
				if(mPlayListAdapter.getCount() <= 0) {
					
					switch(mNowView)
					{
					
						case VIEW_ALL:
							mNoFavArea.setVisibility(View.VISIBLE);
							break;	
						case VIEW_HIGH:	
							mNoHDArea.setVisibility(View.VISIBLE);
							break;	
						case VIEW_DATE:
							mNoExtArea.setVisibility(View.VISIBLE);
							break;
						case 4:
							mNoDownArea.setVisibility(View.VISIBLE);
							break;
						case 100:
							mNoFavArea2.setVisibility(View.VISIBLE);
							break;
					}
					
					
				} else {
					mListViewArea.setVisibility(View.VISIBLE);
				}
				mPlayListAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onCancelled() {

				// Same cleanup as onPostExecute so later loads are not blocked, but the list and
				// placeholder areas stay as they were.
				if(mPullToRefreshAttacher != null) { mPullToRefreshAttacher.setRefreshComplete(); }
				
				mGetListTask = null;
				showProgress(false);

			}
		}

		@Override
		public void onRefreshStarted(View view) {
			// If getListItem declines because a fetch is running, the indicator is ended at once
			// instead of waiting.
			if(!getListItem(true)) { mPullToRefreshAttacher.setRefreshComplete(); };
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The detail screen returns a ContentData under "content"; if it is no longer a
			// favorite, the list reloads from the first page, and missing data throws an exception
			// that is caught, leaving the list unchanged.
			if(requestCode == CONTENT_DETAIL) {
				try {
					ContentData returnData = (ContentData) data.getExtras().getParcelable("content");
					// 상세 화면에서 즐겨찾기가 해제되었으면 처음부터 다시 받음
					if(!returnData.isFav()) {
						getListItem(true);
					}
				} catch (Exception e) {
					e.toString();
				}
			}
		}
		
		/**
		 * Binds FavPlayData rows into item_fav, inflating a new row only when no recycled view is
		 * given.
		 */
		public class PlayListAdapter extends ArrayAdapter<FavPlayData> {

			private ArrayList<FavPlayData> items;

			public PlayListAdapter(Context context, int textViewResourceId,
					ArrayList<FavPlayData> items) {
				super(context, textViewResourceId, items);

				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				FavPlayData m = items.get(position);
				
				if (m != null) {

					if (v == null) {
						LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.item_fav, null);

					}
					
					NetworkImageView thumb = ((NetworkImageView)v.findViewById(R.id.ImageView_Activity_Thumb));
					// Clearing the URL first stops a recycled row from showing its previous
					// thumbnail while the new one loads.
					thumb.setImageUrl(null, null);
					
					
				
					TextView title = ((TextView)v.findViewById(R.id.TextView_Title));
					TextView nick = ((TextView)v.findViewById(R.id.TextView_Nick));
					TextView time = ((TextView)v.findViewById(R.id.TextView_Time));
					
					TextView line = ((TextView)v.findViewById(R.id.TextView_dash));
					TextView state = ((TextView)v.findViewById(R.id.TextView_state));
					
					ImageView musicIcon =  (ImageView)v.findViewById(R.id.ImageView_Music_Icon);
					
					musicIcon.setVisibility(View.GONE);
					if(m.getShootingKind() == ContentData.CONTENT_TYPE_MUSIC) {
						musicIcon.setVisibility(View.VISIBLE);
					} else {
						musicIcon.setVisibility(View.GONE);
					}
					
					title.setText(m.getTitle());
					nick.setText( m.getName());
					
					// Reset on every bind because types 2 and 5 turn it orange and a recycled row
					// would keep that color.
					time.setTextColor(getResources().getColor(R.color.text_gray));
					time.setText(  m.getDateStr());
					
					// The type picks the separator and status label: 1 shows high_preset, 4 and 5
					// show download, and 0 and 2 blank them; any other type keeps the text of the
					// recycled view.
					switch(m.getType()) {
					
						case 0:
							line.setText("");
							state.setText("");
							break;
						case 1:
							line.setText(  getResources().getString( R.string.text_slash_space));
							state.setText( getResources().getString( R.string.high_preset) );
							break;
						case 2:
							line.setText("");
							state.setText("");
							time.setTextColor(getResources().getColor(R.color.orange2));
							break;
						case 4:
							line.setText(  getResources().getString( R.string.text_slash_space));
							state.setText( getResources().getString( R.string.download) );
							break;
						case 5:
							time.setTextColor(getResources().getColor(R.color.orange2));
						
							line.setText(  getResources().getString( R.string.text_slash_space));
							state.setText( getResources().getString( R.string.download) );
							break;
					}

					
					// An id longer than five characters builds a path under LocalThumbnail with
					// its first character as a subfolder, for example "abcdef" gives
					// "a/abcdef_origin.jpg"; shorter ids keep the null URL and set the default
					// image.
					if(m.getShootThumb().length() > 5) {
						
						String url = "http://www.media-host.example/LocalThumbnail/" 
								+ m.getShootThumb().substring(0,1) 
								+ "/" 
								+ m.getShootThumb() 
								+ "_origin.jpg";
						
						thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
   
					} else {
						// 썸네일이 없으면 기본 이미지 표시
						thumb.setDefaultImageResId(R.drawable.video_thumbnail_s);
					}

				}

				return v;

			}
		}
		
		static class ViewHolder {
			TextView _title;
			TextView _time;
			TextView _nick;
			TextView _line;
			TextView _state;
			ImageView	_thumb;
		}
		
		/**
		 * Stores the category and asks for a reload from the first page; while a fetch is running,
		 * only mNowView changes.
		 */
		public void setCategory(int item) {
			mNowView = item;
			getListItem(true);
		}

}
