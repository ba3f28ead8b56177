package com.fentevel.ishootgroups02.list;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.CustomScrollView;
import com.fentevel.data.ContentData;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity;
import com.fentevel.ishootgroups02.upload.PostActivity2;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home list fragment. It shows the same content either as a ListView or as a two-column thumbnail
 * scroll area, and it is the refresh target for both of them.
 */
public class MainFragment1 extends CommonFragment implements  
PullToRefreshAttacher.OnRefreshListener {

	private View mGoTop;
	
	private LinearLayout mHeader;
	private View mHeader_t;
	private LinearLayout inner;
	
	private ListView mListView;
	private View.OnClickListener flipperLeftArrowClickListener, flipperRightArrowClickListener;
	private View.OnTouchListener flipperTouchListener; 

	private View.OnClickListener flipperLeftArrowClickListener_t, flipperRightArrowClickListener_t;
	private View.OnTouchListener flipperTouchListener_t; 

	private ViewFlipper flipper, flipper_t;
	private ImageView ico1,ico2,ico3,ico4,ico5 , ico1_t, ico2_t, ico3_t, ico4_t, ico5_t;
	private FragListAdapter mListViewAdapter;
	public CustomScrollView thumbArea;

	private LinearLayout scrollHeader;

	private UploadManager mUploadManager;
	
	private ChromecastManager mChromecastManager;
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	private boolean isLast;
	// 글쓰기영역
	private View btnWriteArea;
	private ImageView btnWrite, btnWrite_ing, btnWrite_fail;

	public Handler checkingUploadHandler;
	private Handler playChromecastHandler;
	private Handler preparePlayChromecastHandler;

	boolean listType;
	boolean loadingMore;

	class ContentDataAddView {
		public int count = 0;
		public ContentData info;
		public View view;

		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}

		/**
		 * This recomputes count on every call as the total of both column lists. The field is only
		 * as current as the last call.
		 */
		public int getCount() {
			count = mShootingArrayOnLeftLayout.size() + mShootingArrayOnRightLayout.size();
			return count;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {	

		final View rootView = inflater.inflate(R.layout.frag_menu1, container, false);
		
		mUploadManager = UploadManager.getInstance();
		getActivity().getActionBar().setNavigationMode(8);
		AppendLog.log("Main Frag onCreateView");

		// Both headers are inflated without a parent. Only mHeader_t is attached here, into
		// scrollHeader.
		mHeader = (LinearLayout)((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_home_header, null);		
		mHeader_t = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_home_header_2, null);
		
		inner = (LinearLayout)mHeader_t.findViewById(R.id.Inner);
		
		btnWriteArea = (View) rootView.findViewById(R.id.View_Write_Area);
		btnWrite = (ImageView)rootView.findViewById(R.id.ImageView_Write);
		btnWrite_ing = (ImageView)rootView.findViewById(R.id.ImageView_Write_Ing);
		btnWrite_fail = (ImageView)rootView.findViewById(R.id.ImageView_Write_Fail);
		btnWrite.setVisibility(View.VISIBLE);
		btnWrite_ing.setVisibility(View.GONE);
		btnWrite_fail.setVisibility(View.GONE);

		// The friend list is requested 300 ms after the view is created, not during creation.
		final Handler friendHandle = new Handler();
		friendHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getFriendList();
			}
		}, 300);
		
		flipper = (ViewFlipper) mHeader.findViewById(R.id.viewFlipper);
		flipper_t = (ViewFlipper) mHeader_t.findViewById(R.id.viewFlipper);
		
		ico1 = (ImageView)mHeader.findViewById(R.id.img_dot_1);
		ico2 = (ImageView)mHeader.findViewById(R.id.img_dot_2);
		ico3 = (ImageView)mHeader.findViewById(R.id.img_dot_3);
		ico4 = (ImageView)mHeader.findViewById(R.id.img_dot_4);
		ico5 = (ImageView)mHeader.findViewById(R.id.img_dot_5);
		
		ico1_t = (ImageView)mHeader_t.findViewById(R.id.img_dot_1);
		ico2_t = (ImageView)mHeader_t.findViewById(R.id.img_dot_2);
		ico3_t = (ImageView)mHeader_t.findViewById(R.id.img_dot_3);
		ico4_t = (ImageView)mHeader_t.findViewById(R.id.img_dot_4);
		ico5_t = (ImageView)mHeader_t.findViewById(R.id.img_dot_5);
		
		mHeader.findViewById(R.id.view_left_arrow).setOnClickListener(flipperLeftArrowClickListener);
		mHeader.findViewById(R.id.view_right_arrow).setOnClickListener(flipperRightArrowClickListener);
		flipper.setOnTouchListener(flipperTouchListener);
		// 두번째 헤더 View
		mHeader_t.findViewById(R.id.view_left_arrow).setOnClickListener(flipperLeftArrowClickListener_t);
		mHeader_t.findViewById(R.id.view_right_arrow).setOnClickListener(flipperRightArrowClickListener_t);
		flipper_t.setOnTouchListener(flipperTouchListener_t);

		initViewResource(rootView);
		
		scrollHeader = (LinearLayout)rootView.findViewById(R.id.LinearLayout_Scroll_Header);
		scrollHeader.addView(mHeader_t);
		
		thumbArea.setOnEdgeTouchListener(new CustomScrollView.OnEdgeTouchListener() {
			
			@Override
			public void onEdgeTouch(
					com.fentevel.CustomScrollView.DIRECTION direction) {
				if(direction == CustomScrollView.DIRECTION.TOP) {
					
				}
				else if(direction == CustomScrollView.DIRECTION.BUTTOM) {
					if(isLast) {
						ShowToastMsg(getActivity().getResources().getString(R.string.msg_last_page));
					}
				}
				else {
					
				}
			}
		});
		
		// When the thumbnail area asks for more data, the next page is fetched unless the last
		// page was reached, in which case a toast is shown.
		thumbArea.setLoadMoreDataHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(!isLast) {
					getListItem();
				}
				else {
					ShowToastMsg(getActivity().getResources().getString(R.string.msg_last_page));
				}
			}
		});	
		
		
				// 비디오 썸네일 이미지 보여지게
				thumbArea.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
					
					Timer mTimer = null;
					CustomScrollView mCstScrollView = null;
					int mY = 0;
					
					Handler showHandler = new Handler() {
						public void handleMessage(Message msg) {
							
							mCstScrollView = (CustomScrollView)msg.obj;
							mY = msg.arg1;
							
							if(mCstScrollView != null) {

								// The go-top button appears once the scroll offset exceeds one
								// viewport height.
								if(mY > mCstScrollView.getHeight()) {
									mGoTop.setVisibility(View.VISIBLE);
								}
								else {
									mGoTop.setVisibility(View.GONE);
								}

								NetworkImageView tempChildView = null;
								int leftArea = 0;
								for(int i=0; i < getShootingArrayOnLeftLayout().size(); i++) {
									
									leftArea += getShootingArrayOnLeftLayout().get(i).view.getHeight();
									
									tempChildView = (NetworkImageView)getShootingArrayOnLeftLayout().get(i).view.findViewById(R.id.ImageView_ThumbModeView);
									
									// leftArea already includes this item, so it is the item's
									// bottom edge. The item loads when that edge lies within the
									// viewport widened by 35% of its height on each side. With a
									// 1000 px viewport and an edge at 2000, this holds for y from
									// 650 to 2350.
									if((mY <= leftArea + Math.round(mCstScrollView.getHeight() * 0.35)) &&
										(mY + mCstScrollView.getHeight() >= leftArea - Math.round(mCstScrollView.getHeight() * 0.35))) {
										
										// Thumb ids of 5 characters or fewer, after trimming, get
										// only the fallback drawable and make no request. For
										// longer ids, the first character becomes a directory:
										// "abc123" maps to .../a/abc123_padlist.jpg.
										if(getShootingArrayOnLeftLayout().get(i).info.getVodThumb().toString().trim().length() > 5) {
											
											String thumbString = getShootingArrayOnLeftLayout().get(i).info.getVodThumb().toString()+"_padlist";
											String url = "http://www.thumbs.example/LocalThumbnail/"+thumbString.substring(0,1)+"/"+thumbString+".jpg";
											tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
											tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
										}
										else {
											tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
										}
										
										
									}
									
									
								}
								
								int rightArea = 0;
								for(int i=0; i < getShootingArrayOnRightLayout().size(); i++) {
									
									rightArea += getShootingArrayOnRightLayout().get(i).view.getHeight();
									
									tempChildView = (NetworkImageView)getShootingArrayOnRightLayout().get(i).view.findViewById(R.id.ImageView_ThumbModeView);
									
									if((mY <= rightArea + Math.round(mCstScrollView.getHeight() * 0.35)) &&
										(mY + mCstScrollView.getHeight() >= rightArea - Math.round(mCstScrollView.getHeight() * 0.35))) {
										
										if(getShootingArrayOnRightLayout().get(i).info.getVodThumb().toString().trim().length() > 5) {
											
											String thumbString = getShootingArrayOnRightLayout().get(i).info.getVodThumb().toString()+"_padlist";
											String url = "http://www.thumbs.example/LocalThumbnail/"+thumbString.substring(0,1)+"/"+thumbString+".jpg";
											tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
											tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
										}
										else {
											tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
										}
										
										
									}
									
									
								}
								
							}
							
							super.handleMessage(msg);
						}
					};
					
					@Override
					public void onScrollChanged(CustomScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						
						// Each scroll event cancels the pending Timer and schedules a new one, so
						// thumbnails load only once scrolling has paused for 300 ms. For example,
						// events at 0, 100 and 250 ms produce one load at 550 ms.
						if(mTimer == null) {
							mTimer = new Timer();
							mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
						}
						else {
							mTimer.cancel();
							mTimer = new Timer();
							mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
						}
						
					}
					
					class stopTimeTask extends TimerTask {
						CustomScrollView sc;
						int _y;
						int _oldy;
						
						public stopTimeTask(CustomScrollView sc, int y, int oldy) {
							this.sc = sc;
							_y = y;
							_oldy = oldy;
						}
						
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread. The task therefore hands
							// the position to showHandler, which was created during onCreateView,
							// so the views are touched on the main thread.
							Message msg = showHandler.obtainMessage();
							msg.obj = sc;
							msg.arg1 = _y;
							msg.arg2 = _oldy;
							showHandler.sendMessage(msg);
						}
					};
				});
		
		// The attacher is fetched from MainActivity once. Clearing it before adding both views
		// keeps a recreated view from registering duplicates.
		if (mPullToRefreshAttacher == null)
			mPullToRefreshAttacher = ((MainActivity) getActivity())
					.getPullToRefreshAttacher();

		mPullToRefreshAttacher.clearRefreshableViews();

		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		mPullToRefreshAttacher.addRefreshableView(thumbArea, this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ContentData _data = null;

				// The row id is used as the adapter index, so this relies on ids matching
				// positions. Negative ids open nothing.
				if(arg3 >= 0 ){
					// 클릭한 Item의 index를 검색해서 object를 리턴!!
					_data = (ContentData) mListViewAdapter.getItem((int)arg3);

					// DetailActivity호출!!
					Intent intent = new Intent(arg0.getContext(), DetailActivity.class);
					intent.putExtra("content", _data);

					// This is started through the activity, so the result reaches the activity's
					// onActivityResult and not this fragment's.
					getActivity().startActivityForResult(intent, 888);
				}

			}

		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}
			
			@Override
			public void onScroll(AbsListView adapter, int scrollFirst, int scrollVisible, int scrollTotal) {
				
				// The go-top button is toggled only when the list overflows the screen, and it
				// shows once the first visible row is past index 2.
				if(scrollTotal > scrollVisible) {
					if(scrollFirst > 2) {
						mGoTop.setVisibility(View.VISIBLE);
					}
					else {
						mGoTop.setVisibility(View.GONE);
					}
				}
				
				// Load more items once the last item is on screen.
				final int lastItem = scrollFirst + scrollVisible;
				// This fires on every onScroll while the last row is visible, and loadingMore is
				// the only guard. An empty list also matches, because 0 + 0 == 0.
				if(lastItem == scrollTotal)
				{
					if(loadingMore==false) {
						getListItem();
					}
				}
			}
		});
		
		// 업로드 상태 체크용 핸들러
		checkingUploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int dataSize = UploadManager.getUploadList().size();
				
				// An empty upload list always resets to the plain write button.
				if(dataSize != 0) {
					int retStatus = 0;
					// Any entry with status 40 shows the failure icon and returns at once,
					// skipping later entries and super.handleMessage. Otherwise the last entry
					// with a listed status decides the icons. Unlisted statuses leave whatever the
					// previous entry set.
					for(int idx = 0; idx < UploadManager.getUploadList().size(); idx++) {
						retStatus = UploadManager.getUploadList().get(idx).getUploadContentData().getFileUploadStatus();

						// 업로드 에러 발생시 처리 과정
						if(retStatus == 40) {
							btnWrite_fail.setVisibility(View.VISIBLE);
							btnWrite_ing.setVisibility(View.GONE);
							btnWrite.setVisibility(View.GONE);

							return;
						}

						switch(retStatus) {
						case 30:
						case 31:
						case 32:
						case 33:
						case 34:
						case 35:
						case 36:
						case 37:
							btnWrite_fail.setVisibility(View.GONE);
							btnWrite_ing.setVisibility(View.VISIBLE);
							btnWrite.setVisibility(View.GONE);
							break;
						case 39:
							btnWrite_fail.setVisibility(View.GONE);
							btnWrite_ing.setVisibility(View.GONE);
							btnWrite.setVisibility(View.VISIBLE);
							break;
						}
						
						
					}
					
				}
				else {
					btnWrite_fail.setVisibility(View.GONE);
					btnWrite_ing.setVisibility(View.GONE);
					btnWrite.setVisibility(View.VISIBLE);
				}
				
				super.handleMessage(msg);
			}
			
		};
		
		// Registering here lets UploadManager push status changes to this fragment. Each new view
		// replaces the earlier handler.
		mUploadManager.checkingUploadStatusHandler_Home = checkingUploadHandler;

		//★★★글쓰기★★★
		btnWriteArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PostActivity2.class);
				// This is started from the fragment, so the fragment receives the result for 777.
				startActivityForResult(intent, 777);
			}
		});
		
		// Chrome Cast!!
		
		playChromecastHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				if(msg.obj != null) {
					if(msg.arg1 == 1) {
					}
					
					ChromecastPlayData data = (ChromecastPlayData)msg.obj;
					
					//Chromecontroll Activity 보여지게 하기!!
					
					mChromecastManager = ChromecastManager.getInstance();
					mChromecastManager.initHandlerForChromecastPlay((MainActivity)getActivity(), true);
					
					int playFlag = mChromecastManager.playForChromecast(data);
					// Only a result of 0 continues to playback. Any other value empties the cast
					// play list.
					if(playFlag == 0) {
						
						mChromecastManager.setCurPlayTarget(data);
						
						Message msg2 = mChromecastManager.mDisplayPlayListCountHandler.obtainMessage();
						msg2.obj = new Object();
						msg2.arg1 = data.getPlayIndex();
						msg2.arg2 = mChromecastManager.getChromecastPlayDataCount();
						mChromecastManager.mDisplayPlayListCountHandler.sendMessage(msg2);
						
						// Exactly the entries whose content id matches, ignoring case, are marked
						// playing, and every other entry is cleared.
						for(int idx = 0; idx < mChromecastManager.getChromecastPlayDataCount(); idx++) {
							if(data.getFileContentID().equalsIgnoreCase(mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID())) {
								mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(true);
							}
							else {
								mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(false);
							}
						}
						
						data.setIsPlaying(true);
						
						Intent intent = new Intent(getActivity().getApplicationContext(), IUGoogleCastControlActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing control activity instead of
						// stacking another one.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						// The notification is posted 500 ms after the control activity is
						// launched.
						mChromecastManager.mShowNotificationHandler.sendMessageDelayed(mChromecastManager.mShowNotificationHandler.obtainMessage(0, data), 500);
						
						mChromecastManager.mRefreshChromecastPlayListUIHandler.sendEmptyMessage(0);
						
					}
					else {
						mChromecastManager.clearChromecastPlayData();
					}
					
					super.handleMessage(msg);
				}
			}
		};
		
		// PrepareData Handler
		preparePlayChromecastHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				mChromecastManager = ChromecastManager.getInstance();
				
				if(msg.obj != null) {
					
					// One play entry is built per VOD. Only the entry at msg.arg1 is flagged true
					// and stored as the prepared item. Each entry's index is the play-list count
					// before it is added, so indices continue after any existing entries.
					for(int idx=0; idx < mDataManager.getVodCount(); idx++) {
						
						String googlecastSubtitleID = null;
						
						if("".equalsIgnoreCase(mDataManager.getVodList().get(idx).getSubtitleId().trim())) {
							// A blank subtitle id is replaced by this fixed value, so the play
							// data never carries an empty id.
							googlecastSubtitleID = "000000000000000000000000";
						}
						else {
							googlecastSubtitleID = mDataManager.getVodList().get(idx).getSubtitleId().trim();
						}
						
						ChromecastPlayData data = null;
						
						if(msg.arg1 == idx) {
							data = new ChromecastPlayData(
									""+mDataManager.getTargetShooting().getId(), 
									mDataManager.getTargetShooting().getDetailShootId(), 
									mDataManager.getVodList().get(idx).getID().trim(),
									mDataManager.getVodList().get(idx).getFileUID().trim(),
									mDataManager.getVodList().get(idx).getFileStgId().trim(),
									googlecastSubtitleID,
									mDataManager.getVodList().get(idx).getFileThumb().trim(),
									"not_yet", 0L, mDataManager.getVodList().get(idx).getName().trim(),
									mDataManager.getTargetShooting().getDetail().trim(),
									mChromecastManager.getChromecastPlayDataCount(), true);
							
							mChromecastManager.setPreparePlayData(data);
						}
						else {
							data = new ChromecastPlayData(
									""+mDataManager.getTargetShooting().getId(), 
									mDataManager.getTargetShooting().getDetailShootId(), 
									mDataManager.getVodList().get(idx).getID().trim(),
									mDataManager.getVodList().get(idx).getFileUID().trim(),
									mDataManager.getVodList().get(idx).getFileStgId().trim(),
									googlecastSubtitleID,
									mDataManager.getVodList().get(idx).getFileThumb().trim(),
									"not_yet", 0L, mDataManager.getVodList().get(idx).getName().trim(),
									mDataManager.getTargetShooting().getDetail().trim(),
									mChromecastManager.getChromecastPlayDataCount(), false);
						}
						
						mChromecastManager.addChromecastPlayDataList(data);
					}
					
					// If msg.arg1 matched no index, this sends whatever prepared data was set
					// earlier.
					Message play_msg = playChromecastHandler.obtainMessage();
					
					play_msg.obj = mChromecastManager.getPreparePlayData();
					play_msg.arg1 = 0;
					playChromecastHandler.sendMessage(play_msg);
					
					super.handleMessage(msg);
				}
			}
		};
		
		// Display mode and loading happen only for logged-in users. A true list type shows the
		// ListView and hides the thumbnail area, and false does the reverse.
		if(mDataManager.getLogined()){
			listType = mDataManager.getMainListType();
			
			if(listType){
				if(thumbArea.getVisibility() != View.GONE){
					thumbArea.setVisibility(View.GONE);
				}
				if(mListView.getVisibility()!=View.VISIBLE){
					mListView.setVisibility(View.VISIBLE);
				}
			}else{
				if(mListView.getVisibility() != View.GONE){
					mListView.setVisibility(View.GONE);
				}
				if(thumbArea.getVisibility()!=View.VISIBLE){
					thumbArea.setVisibility(View.VISIBLE);
				}
			}
			
			if(getActivity().getIntent()!=null) {
				setHeader(getActivity().getIntent());
			}
	
			getFriendDB();
			
			getListItem(true);		
		}else{
			AppendLog.log("in mainfragment1 not datamanager logined!!! 로그인시켜야할지도");
		}
		return rootView;
	}

}
