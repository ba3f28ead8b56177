/*
 * Shows the signed-in member's feed either as a ListView with a profile header or as a two-column
 * thumbnail grid inside a CustomScrollView, chosen by listType. Pages come from GetListTask
 * through getListItem, which uses mLastDtm as the paging cursor and mode as the content-type
 * filter picked from the tabs; a call with true clears the active view first. Pull-to-refresh and
 * the load-more triggers of both views all call getListItem, and the grid loads thumbnails near
 * the viewport once scrolling stops. Upload statuses from UploadManager decide which of three
 * write buttons is visible. Volley calls handle favourites, viewer lists and point purchases.
 */
package com.fentevel.ishootgroups02.list;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.CustomScrollView;
import com.fentevel.CustomScrollView.DIRECTION;
import com.fentevel.CustomScrollView.OnEdgeTouchListener;
import com.fentevel.CustomScrollView.OnScrollViewListener;
import com.fentevel.LinkParsing;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.UploadData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.detail.DetailEditActivity;
import com.fentevel.ishootgroups02.setting.ProfileEditActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.ishootgroups02.upload.PostActivity2;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import com.iumediana.actionbarre.PullToRefreshAttacher.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the pull-to-refresh attacher shared from MainActivity can call
 * onRefreshStarted for both the list and the grid.
 */
public class MainFragment2 extends CommonFragment implements OnRefreshListener {
	
	private View rootView;

	private View mGoTop;

	private ImageView btnWrite;
	private ImageView btnWrite_ing;
	private ImageView btnWrite_fail;

	private UploadManager mUploadManager;
	private NetworkUserServiceByJSON mJson;
	public Handler checkingUploadHandler;
	
	/**
	 * Base web-service address; getMbrPoint appends the point path and the access token to it.
	 */
	public final String iShoot2WebserviewUrl = "http://www.media-service.example/v2";

	/**
	 * Page sizes sent to getSpotListItem: 10 rows in list mode, 17 cards in thumbnail mode.
	 */
	public final int PERPAGE_COUNT = 10;
	public final int PERPAGE_THUMB_COUNT = 17;
	
	/**
	 * These values equal the mode codes that tabListener assigns and setTabSelect switches on: 0,
	 * 1, 2, 3, and 100 for all.
	 */
	public final int CONTENT_TYPE_MSG = 0;
	public final int CONTENT_TYPE_VOD = 1;
	public final int CONTENT_TYPE_PHOTO = 2;
	public final int CONTENT_TYPE_MUSIC = 3;
	public final int CONTENT_TYPE_ALL = 100;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult handles CONTENT_DETAIL and
	 * POPUP_SHARE together and PROFIEL_PAGE separately, and it also checks the literal 1, which
	 * equals SEARCH_PAGE.
	 */
	public final int CONTENT_DETAIL = 888;
	private final int POPUP_SHARE = 1115;
	
	private final int SEARCH_PAGE = 1;
	private final int PROFIEL_PAGE = 3129;
	
	///////////////////////////////////////////
	private ListView mListView;
	private View mHeader;
	private View mFriendProfView;
	private FragListAdapter mListViewAdapter;

	///////////////////////////////////////////
	public CustomScrollView thumbArea;
	private LinearLayout mLeftView, mRightView;
	private View mNoContentArea; 
	private View btnWriteArea;

	///////////////////////////////////////////
	private TextView mTvTotal,mTvVod,mTvPhoto,mTvMusic,mTvPost;
	private TextView mNameView;
	private NetworkImageViewCircle mThumbView ;
	private ViewGroup mTabViewContainer;
	private View mTabView;

	
	///////////////////////////////////////////
	private String mLastDtm = "";
	/**
	 * Set once a short or empty page arrives. While it is true, the load-more triggers stop
	 * sending requests until a reload resets it.
	 */
	private boolean isLast = false;
	private int mVewType = ContentData.CONTENT_TYPE_ALL;
	private ImageView mSelFavView = null;
		
	///////////////////////////////////////////
	public boolean listType = true;
	
	/**
	 * Running sums of the card heights that thumbViewMode adds to each grid column, used only to
	 * pick the shorter column. They are reset together with the columns on reload.
	 */
	int mLeftListHeight = 0;
	int mRightListHeight = 0;
	
	/**
	 * Each placed grid card with its data, in column order. The scroll handler walks these lists
	 * to sum heights and to find cards near the viewport.
	 */
	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout ;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout ;
	/**
	 * The last card placed by thumbViewMode. GetListTask calls its getCount to learn whether the
	 * grid already holds any cards.
	 */
	private ContentDataAddView sv = null;
	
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
		// The manager's handler is cleared only while it is still this fragment's, so a newer
		// registration is left in place. Pending messages are then dropped so that no callback
		// touches views after destruction.
		if (mUploadManager != null && mUploadManager.checkingUploadStatusHandler_Me == checkingUploadHandler) {
			mUploadManager.checkingUploadStatusHandler_Me = null;
		}
		if (checkingUploadHandler != null) {
			checkingUploadHandler.removeCallbacksAndMessages(null);
		}
		// Keeps the viewer dialog from outliving the fragment.
		if (mFrViewDialog != null) {
			mFrViewDialog.dismiss();
			mFrViewDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_menu2, container, false);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(8);
		

		// listType is read before any view is wired, because toggleTabView, setTabView and the
		// visibility block below all branch on it.
		listType = mDataManager.getMainListType();
		mUploadManager = UploadManager.getInstance();
		
		mNoContentArea = rootView.findViewById(R.id.View_NoSpot_Area);
		btnWriteArea = rootView.findViewById(R.id.View_Write_Area);
		btnWrite = (ImageView)rootView.findViewById(R.id.ImageView_Write);
		btnWrite_ing = (ImageView)rootView.findViewById(R.id.ImageView_Write_Ing);
		btnWrite_fail = (ImageView)rootView.findViewById(R.id.ImageView_Write_Fail);
		
		mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);
		mGoTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In list mode, jumping to position 0 brings the header back into view. In grid
				// mode the scroll is posted so it runs after any pending layout of the columns.
				if(listType){
					mListView.setSelection(0);
				}else{
					thumbArea.post(new Runnable() {  
		                 public void run() {  
		                       thumbArea.scrollTo(0, 0);  
		                 }  
		           });
				}
			}
		});

		// initListViewAndHeader must run first. It creates mHeader, mFriendProfView and
		// footerView, which toggleTabView, setTabView and getListItem all dereference.
		initListViewAndHeader();
		toggleTabView();
		setTabView();
		
		btnWriteArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PostActivity2.class);
				startActivity(intent);
			}
		});

		// The column lists and containers are set before getListItem(true) at the end, because its
		// reset branch checks all four for null before clearing them.
		mShootingArrayOnLeftLayout = new ArrayList<ContentDataAddView>();
		mShootingArrayOnRightLayout = new ArrayList<ContentDataAddView>();
		mLeftView = (LinearLayout)rootView.findViewById(R.id.leftView);
		mRightView = (LinearLayout)rootView.findViewById(R.id.rightView);
		thumbArea = (CustomScrollView)rootView.findViewById(R.id.ScrollView_Thumb_Area);

		// This runs after the three write buttons are looked up, since it sets their visibility.
		initUploadUI();
		
		thumbArea.setOnEdgeTouchListener(new OnEdgeTouchListener() {
			
			@Override
			public void onEdgeTouch(DIRECTION direction) {
				// Only the bottom edge does anything. It loads the next page, or shows a toast
				// when the last page has already been reached.
				if(direction == DIRECTION.TOP){
					
				}else if(direction == DIRECTION.BUTTOM){
					if (isLast) {
						ShowToastMsg(getResources().getString(R.string.msg_last_page));
						return;
					}
					getListItem();
				}else{
					
				}
			}
		});
		
		// Thumbnail loading waits until scrolling settles. Each scroll event cancels the previous
		// Timer and schedules a new 300 ms task, so only the position after the last event is
		// acted on.
		thumbArea.setOnScrollViewListener(new OnScrollViewListener(){
			  Timer mTimer = null;
			  CustomScrollView mCstScrollView = null;
			  int mY = 0;
			  
			  // loads the thumbnails of items near the visible area once scrolling has stopped
			  Handler showHandler = new Handler(){
			   @Override
			   public void handleMessage(Message msg) {
				// The Timer thread cannot touch views, so the task sends the scroll view and y
				// offset here. This Handler is created during onCreateView, so its messages are
				// handled on the main thread.
				mCstScrollView = (CustomScrollView) msg.obj;
				mY = (int) msg.arg1;
			    if(mCstScrollView != null){
			     // The go-top button appears once the scroll offset exceeds one viewport height.
			     if (mY > mCstScrollView.getHeight()) {
						mGoTop.setVisibility(View.VISIBLE);
					} else {
						mGoTop.setVisibility(View.GONE);
				 }
			     // leftArea accumulates card heights, so after card i is added it equals that
			     // card's bottom edge within the column.
			     int	leftArea	= 0;
					
		     for(int	i	= 0; i < getShootingArrayOnLeftLayout().size();	i++){
		      leftArea += getShootingArrayOnLeftLayout().get(i).view.getHeight();
		      
		      NetworkImageView   tempChildView      = (NetworkImageView)    getShootingArrayOnLeftLayout().get(i).view.findViewById(R.id.ImageView_ThumbModeView);
						      
					  // A card is loaded when its bottom edge lies inside the viewport widened by
					  // 35% of the viewport height on each side. Example with a 1000 px viewport
					  // at y 2000: a bottom edge at 2600 passes both 2000 <= 2950 and 3000 >=
					  // 2250. A bottom edge at 4000 fails 3000 >= 3650 and is skipped.
					  if( (mY) <= (leftArea + Math.round(mCstScrollView.getHeight() * 0.35)) 
			    		 &&(mY+mCstScrollView.getHeight()) >= (leftArea - Math.round(mCstScrollView.getHeight() * 0.35)) ){
					   
			     // Thumbnail ids longer than five characters get a URL built from the id's first
			     // character as a folder, then the id plus _padlist and .jpg. Shorter ids only get
			     // the placeholder image.
			     if(getShootingArrayOnLeftLayout().get(i).info.getVodThumb().toString().trim().length() > 5){
			    	String	thumbString =	getShootingArrayOnLeftLayout().get(i).info.getVodThumb().toString()+"_padlist";

			    	String url = "http://www.media-service.example/LocalThumbnail/" +	
			      thumbString.substring(0, 1)	+	"/" +	thumbString +".jpg";
			    
			    tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
			    tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
			    
			   }else{
			    tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
			   }
			   
					  }
		     }
		     
			    int	rightArea	= 0;
			    // The same test for the right column, with its own running height.
			    for(int	i	= 0; i < getShootingArrayOnRightLayout().size();	i++){
			     rightArea += getShootingArrayOnRightLayout().get(i).view.getHeight();
			   
			     NetworkImageView   tempChildView      = (NetworkImageView)    getShootingArrayOnRightLayout().get(i).view.findViewById(R.id.ImageView_ThumbModeView);
					 if( (mY) <= (rightArea + Math.round(mCstScrollView.getHeight() * 0.35)) 
					    		 &&(mY+mCstScrollView.getHeight()) >= (rightArea - Math.round(mCstScrollView.getHeight() * 0.35)) ){
			      
			    if(getShootingArrayOnRightLayout().get(i).info.getVodThumb().toString().trim().length() > 5){
					   String	thumbString =	getShootingArrayOnRightLayout().get(i).info.getVodThumb().toString()+"_padlist";
					   String url = "http://www.media-service.example/LocalThumbnail/" + 
					     thumbString.substring(0, 1) +	"/" + thumbString +".jpg";
						    tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
						    tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
			     }else{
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
			 int x, final int y, int oldx, final int oldy) {
			  
			  // A Timer cannot accept new tasks after cancel, so a new Timer is created for each
			  // reschedule.
			  if(mTimer == null){
			   mTimer = new Timer();
			   mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
			  }	else {
			   mTimer.cancel();
			   mTimer = new Timer();
			   mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
			  }
			 }
			 
			 // Carries the scroll view and offsets from the Timer thread to showHandler. The
			 // handler reads only obj and arg1.
			 class stopTimeTask extends TimerTask{
			  CustomScrollView sc;
			  int _y, _oldy;
			  public stopTimeTask(CustomScrollView sc, int _y, int _oldy) {
			   this.sc = sc;
			   this._y = _y;
			   this._oldy = _oldy;
			  }

			  @Override
			  public void	run() {
			   Message msg = showHandler.obtainMessage();
			   msg.obj = sc;
			   msg.arg1 = _y;
			   msg.arg2 = _oldy;
			   showHandler.sendMessage(msg);
			  }
			 }
			
		});
		
		// The refresh attacher comes from MainActivity. Its registered views are cleared before
		// both of this fragment's scrollable views are added with this fragment as listener.
		if(mPullToRefreshAttacher == null){
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.clearRefreshableViews();
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		mPullToRefreshAttacher.addRefreshableView(thumbArea, this);

		// UploadManager calls this through checkingUploadStatusHandler_Me. Items are read in order
		// and each matching status overwrites the button state, so the last match wins. The
		// exception is status 40, which shows the fail button and returns at once. Statuses other
		// than 30 to 37, 39 and 40 change nothing, and an empty list shows only the plain write
		// button.
		this.checkingUploadHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				mUploadManager = UploadManager.getInstance();
				if(UploadManager.getUploadList().size()!=0){
					for(int i=0;i<UploadManager.getUploadList().size();i++){
					      int _status = UploadManager.getUploadList().get(i).getUploadContentData().getFileUploadStatus();
					      if(_status == 30 || _status == 31 ||
					       _status == 32 || _status == 33 || _status == 34 ||
					       _status == 35 || _status == 36 || _status == 37 ){
					       btnWrite_fail.setVisibility(View.GONE);
					       btnWrite_ing.setVisibility(View.VISIBLE);
					       btnWrite.setVisibility(View.GONE);
					      }else if(_status == 39){
					       btnWrite_fail.setVisibility(View.GONE);
					       btnWrite_ing.setVisibility(View.GONE);
					       btnWrite.setVisibility(View.VISIBLE);
					      }else if(_status == 40){
					       btnWrite_fail.setVisibility(View.VISIBLE);
					       btnWrite_ing.setVisibility(View.GONE);
					       btnWrite.setVisibility(View.GONE);
					       return;
					      }
					     }
				}else{
					btnWrite_fail.setVisibility(View.GONE);
				    btnWrite_ing.setVisibility(View.GONE);
				    btnWrite.setVisibility(View.VISIBLE);
					}
				super.handleMessage(msg);
			}
		};
		mUploadManager.checkingUploadStatusHandler_Me = checkingUploadHandler;
		
		// The visible container is matched to listType before the first load; toggleViewMode does
		// the same swap later.
		if(listType){
			if(thumbArea.getVisibility() != View.GONE){
				thumbArea.setVisibility(View.GONE);
			}
			if(mListView.getVisibility() != View.VISIBLE){
				mListView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(mListView.getVisibility() != View.GONE ){
				mListView.setVisibility(View.GONE);
			}
			
			if(thumbArea.getVisibility() != View.VISIBLE){
				thumbArea.setVisibility(View.VISIBLE);
			}
		}
		
		// First load: the true flag clears both views and resets paging before the request starts.
		getListItem(true);
		return rootView;
	}
	
	/**
	 * Builds the ListView with mHeader (profile and tabs) and a footer whose inner area becomes
	 * footerView. It then attaches the adapter and wires paging, the go-top button and item
	 * clicks. Any exception is printed, and the remaining setup is skipped.
	 */
	private void initListViewAndHeader() {
		try {
			mListView = (ListView)rootView.findViewById(R.id.list_file);
	
			mFriendProfView = rootView.findViewById(R.id.view_header);
			// Inflated against mListView without attaching, so the header gets list layout params
			// before addHeaderView.
			mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_friend_home_list, mListView, false);
			mTabViewContainer = (ViewGroup) mHeader.findViewById(R.id.tabs_container);
			mTabView = mHeader.findViewById(R.id.horizontalscrollview);
			mListView.addHeaderView(mHeader);
	
			View _footer = getActivity().getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
			footerView = _footer.findViewById(R.id.LinearLayout_footer_area);
			mListView.addFooterView(_footer);

			// The adapter is created only once per fragment instance and is reattached when the
			// view is created again.
			if (mListViewAdapter == null) {
				mListViewAdapter = new FragListAdapter(rootView.getContext(), 0, new ArrayList<ContentData>(), 2);
			}
			mListView.setAdapter(mListViewAdapter);
			mListView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Whenever the scroll state changes with the last visible row within two of
					// the end, the next page is requested. getCount includes the header and footer
					// rows, and getListItem ignores the call while a request is running.
					if (mListView.getCount() <= mListView.getLastVisiblePosition() + 2) {
						getListItem();
					}
				}
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// This runs only when the list overflows the screen. The go-top button shows
					// once more than three rows have scrolled past the top.
					if (totalItemCount > visibleItemCount) {
						if (firstVisibleItem > 3) {
							mGoTop.setVisibility(View.VISIBLE);
						} else {
							mGoTop.setVisibility(View.GONE);
						}
					}
				}
			});
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// ListView's header wrapper reports id -1 for header and footer rows, so those
					// taps are ignored. Other ids are used directly as the adapter index.
					if (id >= 0) {
						ContentData _data = (ContentData) mListViewAdapter.getItem((int) id);

						Intent intent = new Intent(parent.getContext(), DetailActivity.class);
						intent.putExtra("content", _data);
						getActivity().startActivityForResult(intent, CONTENT_DETAIL);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the five tab fields to the list header or to mFriendProfView, according to listType.
	 * Tabs in both containers get the same tabListener, so either set can switch the filter.
	 */
	public void setTabView(){
		
		try {
			if (listType) {
				mTvTotal = (TextView)mHeader.findViewById(R.id.TextView_Total_Tab);
				mTvVod = (TextView)mHeader.findViewById(R.id.TextView_Video_Tab);
				mTvPhoto = (TextView)mHeader.findViewById(R.id.TextView_Photo_Tab);
				mTvMusic = (TextView)mHeader.findViewById(R.id.TextView_Music_Tab);
				mTvPost = (TextView)mHeader.findViewById(R.id.TextView_Post_Tab);
			} else {
				mTvTotal = (TextView) mFriendProfView.findViewById(R.id.TextView_Total_Tab);
				mTvVod = (TextView) mFriendProfView.findViewById(R.id.TextView_Video_Tab);
				mTvPhoto = (TextView) mFriendProfView.findViewById(R.id.TextView_Photo_Tab);
				mTvMusic = (TextView) mFriendProfView.findViewById(R.id.TextView_Music_Tab);
				mTvPost = (TextView) mFriendProfView.findViewById(R.id.TextView_Post_Tab);
			}

			mHeader.findViewById(R.id.TextView_Total_Tab).setOnClickListener(tabListener);
			mHeader.findViewById(R.id.TextView_Video_Tab).setOnClickListener(tabListener);
			mHeader.findViewById(R.id.TextView_Photo_Tab).setOnClickListener(tabListener);
			mHeader.findViewById(R.id.TextView_Music_Tab).setOnClickListener(tabListener);
			mHeader.findViewById(R.id.TextView_Post_Tab).setOnClickListener(tabListener);

			mFriendProfView.findViewById(R.id.TextView_Total_Tab).setOnClickListener(tabListener);
			mFriendProfView.findViewById(R.id.TextView_Video_Tab).setOnClickListener(tabListener);
			mFriendProfView.findViewById(R.id.TextView_Photo_Tab).setOnClickListener(tabListener);
			mFriendProfView.findViewById(R.id.TextView_Music_Tab).setOnClickListener(tabListener);
			mFriendProfView.findViewById(R.id.TextView_Post_Tab).setOnClickListener(tabListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets all five tabs to their unselected backgrounds and orange text, then highlights the
	 * one matching mode. A mode outside the five values leaves none highlighted.
	 */
	public	void setTabSelect() {
		mTvTotal.setBackgroundResource(R.drawable.bg_user_home_tab_l);
		mTvVod.setBackgroundResource(R.drawable.bg_user_home_tab_m);
		mTvPhoto.setBackgroundResource(R.drawable.bg_user_home_tab_m);
		mTvMusic.setBackgroundResource(R.drawable.bg_user_home_tab_m);
		mTvPost.setBackgroundResource(R.drawable.bg_user_home_tab_r);
		
		mTvTotal.setTextColor(getResources().getColor(R.color.orange2));
		mTvVod.setTextColor(getResources().getColor(R.color.orange2));
		mTvPhoto.setTextColor(getResources().getColor(R.color.orange2));
		mTvMusic.setTextColor(getResources().getColor(R.color.orange2));
		mTvPost.setTextColor(getResources().getColor(R.color.orange2));
	
		switch(mode){		
		case 100:
			mTvTotal.setBackgroundResource(R.drawable.bg_user_home_tab_l_sel);
			mTvTotal.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			mTvVod.setBackgroundResource(R.drawable.bg_user_home_tab_m_sel);
			mTvVod.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			mTvPhoto.setBackgroundResource(R.drawable.bg_user_home_tab_m_sel);
			mTvPhoto.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			mTvMusic.setBackgroundResource(R.drawable.bg_user_home_tab_m_sel);
			mTvMusic.setTextColor(getResources().getColor(R.color.white));
			break;
		case 0:
			mTvPost.setBackgroundResource(R.drawable.bg_user_home_tab_r_sel);
			mTvPost.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	
	/**
	 * Rebinds the header fields to the ListView header in list mode or to mFriendProfView in grid
	 * mode, then fills in the name and avatar and refreshes the tab highlight. toggleViewMode
	 * calls this after changing listType, so later updates reach the visible header.
	 */
	private void toggleTabView(){
		try {
			if (listType) {
				mTabViewContainer = (ViewGroup) mHeader.findViewById(R.id.tabs_container);
				mTabView = mHeader.findViewById(R.id.horizontalscrollview);
				mNameView = (TextView)mHeader.findViewById(R.id.TextView_MyName);
				mThumbView =  (NetworkImageViewCircle)mHeader.findViewById(R.id.ImageView_MyThumb);
				mTvTotal = (TextView)mHeader.findViewById(R.id.TextView_Total_Tab);
				mTvVod = (TextView)mHeader.findViewById(R.id.TextView_Video_Tab);
				mTvPhoto = (TextView)mHeader.findViewById(R.id.TextView_Photo_Tab);
				mTvMusic = (TextView)mHeader.findViewById(R.id.TextView_Music_Tab);
				mTvPost = (TextView)mHeader.findViewById(R.id.TextView_Post_Tab);
			} else {
				mTabViewContainer = (ViewGroup) mFriendProfView.findViewById(R.id.tabs_container);
				mTabView = mFriendProfView.findViewById(R.id.horizontalscrollview);
				mNameView = (TextView)mFriendProfView.findViewById(R.id.TextView_MyName);
				mThumbView =  (NetworkImageViewCircle)mFriendProfView.findViewById(R.id.ImageView_MyThumb);
				mTvTotal = (TextView) mFriendProfView.findViewById(R.id.TextView_Total_Tab);
				mTvVod = (TextView) mFriendProfView.findViewById(R.id.TextView_Video_Tab);
				mTvPhoto = (TextView) mFriendProfView.findViewById(R.id.TextView_Photo_Tab);
				mTvMusic = (TextView) mFriendProfView.findViewById(R.id.TextView_Music_Tab);
				mTvPost = (TextView) mFriendProfView.findViewById(R.id.TextView_Post_Tab);
			}


			// When getViewMy is true, the member number and phone are appended to the nickname.
			mNameView.setText(mDataManager.getLoginNick()+ (mDataManager.getViewMy() ? " mbr:"+ mDataManager.getMbrNo() + " / " + mDataManager.getLoginPhone() : ""));
			// Clearing the URL first drops any earlier image request before the placeholder and
			// the new URL are set.
			mThumbView.setImageUrl(null, null);
			mThumbView.setDefaultImageResId(R.drawable.profile_thumbnail_s);
			mThumbView.setOnClickListener(profileEditListener);

			// An avatar URL is built only for ids longer than five characters, with the first
			// character as a folder. For example, id abcdef gives a/abcdef_origin.jpg under the
			// thumbnail path.
			if (mDataManager.getLoginThumb() != null && mDataManager.getLoginThumb().length() > 5) {
				String url = "http://www.media-service.example/LocalThumbnail/"+mDataManager.getLoginThumb().substring(0, 1) +"/" + mDataManager.getLoginThumb() +"_origin.jpg"; 
				mThumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
			}
			
			setTabSelect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View footerView;
	
	@Override
	public void onStart(){
		// myMenu may not exist yet. When it does, listType chooses the icon of the view-mode item.
		if(((MainActivity)getActivity()).myMenu != null){
		 if(listType){
			  ((MainActivity)getActivity()).myMenu.findItem(R.id.action_view_mode_me).setIcon(R.drawable.icon_thumbnail_list);
		 }else{
			  ((MainActivity)getActivity()).myMenu.findItem(R.id.action_view_mode_me).setIcon(R.drawable.icon_default_list);
		 }
		}
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// Upload statuses are read again on every resume, so the write buttons reflect uploads
		// that changed while the fragment was paused.
		initUploadUI();
		super.onResume();
	}

	/**
	 * Scans a copy of the upload list for the first item whose status is -99, -11 through 0, or
	 * 40, and if one is found shows only the fail button. When no item matches, the buttons are
	 * left as they were; an empty list shows only the plain write button. Nothing happens before
	 * onCreateView sets mUploadManager.
	 */
	private void initUploadUI(){
		if(mUploadManager!=null){
			ArrayList<UploadData> upData = new ArrayList<UploadData>();
			// The loop runs over a snapshot copied from the manager's static list rather than over
			// the list itself.
			upData.addAll(UploadManager.getUploadList());
			if(upData != null){
				boolean tempFlag = false;
				if(upData.size()!=0){
					for(int i=0;i<upData.size();i++){
						int _status = upData.get(i).getUploadContentData().getFileUploadStatus();
						switch(_status){
						case -99:
						case -11:
						case -10:
						case -9:
						case -8:
						case -7:
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
						case 0:
						case 40:
							tempFlag = true;
							break;
						}
						if(tempFlag){
							break;
						}
					}
					if(tempFlag){
						btnWrite_fail.setVisibility(View.VISIBLE);
						btnWrite_ing.setVisibility(View.GONE);
						btnWrite.setVisibility(View.GONE);
					}
				}else{
					btnWrite_fail.setVisibility(View.GONE);
					btnWrite_ing.setVisibility(View.GONE);
					btnWrite.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void getListItem() {
		getListItem(false);
	}
		
	private GetListTask mGetListTask = null;

	/**
	 * Only one list request runs at a time. While one is in flight, a call without _init does
	 * nothing and returns false; a call with _init cancels it and starts over. It also returns
	 * false once isLast is set.
	 */
	private boolean getListItem(boolean _init) {
		boolean _res = false;
		if (mJson == null) {
			mJson = NetworkUserServiceByJSON.getInstance();
		}
	
		if (_init && mGetListTask != null) {
			mGetListTask.cancel(true);
			mGetListTask = null;
		}
		if (mGetListTask == null) {
			// A reload resets the footer, the last-page flag and the cursor, and it empties
			// whichever view listType selects, so the new first page is not appended to old items.
			if (_init) {
				footerView.setVisibility(View.VISIBLE);
				isLast = false;
				mLastDtm = "";
				if(listType){
					mListViewAdapter.clear();
				}else if(mLeftView != null && mRightView != null && mShootingArrayOnLeftLayout != null && mShootingArrayOnRightLayout != null ){
					mLeftView.removeAllViews();
				    mLeftListHeight = 0;
				    mRightView.removeAllViews();
				    mRightListHeight = 0;
				    mShootingArrayOnLeftLayout.clear();
				    mShootingArrayOnRightLayout.clear();
				}		
			}

			// isLast is checked after any reset, so only a call without _init can be refused here.
			if (!isLast) {
				showProgress(true);
				mGetListTask = new GetListTask();
				mGetListTask.execute((Void) null);
				_res = true;	
			}
		}
		return _res;
	}
	
	private PullToRefreshAttacher mPullToRefreshAttacher = null;

	/**
	 * When no request was started, the spinner is stopped here. Otherwise GetListTask's
	 * onPostExecute or onCancelled stops it.
	 */
	@Override
	public void onRefreshStarted(View view) {
		if (!getListItem(true)) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// List Data Get
	///////////////////////////////////////////////////////////////////////////////////////
	public class GetListTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = "";
		/**
		 * Holds the raw shootingList JSON text from doInBackground, so that onPostExecute can
		 * parse it on the main thread.
		 */
		String _listData = "";

		public GetListTask() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			JSONObject json = new JSONObject();
			boolean _res = false;
			try {
				// The page size follows listType, mLastDtm is the cursor and mode is the content
				// filter. A null response or any exception leaves the result false, and
				// onPostExecute then shows nothing new.
				json = mJson.getSpotListItem(mDataManager.getAccessToken(), (listType ? PERPAGE_COUNT : PERPAGE_THUMB_COUNT), mLastDtm, 0, "",mode);
				if (json == null) {
					_res = false;
				} else {
					_listData = json.getString("shootingList");
					_res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return _res;
		}
	
		@Override
		protected void onPostExecute(final Boolean success) {
			// The refresh spinner is stopped and mGetListTask cleared first, so the next
			// getListItem call can start a request even if parsing below throws.
			if(mPullToRefreshAttacher != null)
				mPullToRefreshAttacher.setRefreshComplete();
			mGetListTask = null;
			showProgress(false);
			mNoContentArea.setVisibility(View.GONE);
			try {
				if (success) {
					JSONArray jarr = new JSONArray(_listData);
					if(listType){
						// In list mode, an empty page with an empty adapter keeps isLast false and
						// shows the empty-state view. With rows already listed it marks the end
						// instead. The early return skips the length check further down.
						if (jarr.length() == 0) {
							if(mListViewAdapter.getCount() == 0){
								isLast = false;
							} else{
								isLast = true;
							}
							
							if(!isLast){
								mNoContentArea.setVisibility(View.VISIBLE);
							}else{
								mNoContentArea.setVisibility(View.GONE);
							}
							footerView.setVisibility(View.GONE);
							return;
						}
		
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject _data = (JSONObject)jarr.get(i);
							ArrayList<String> arrUID = null;
							// Photo items carry PreviewImage, and its UIDs are collected into
							// arrUID; for other kinds arrUID stays null.
							if(_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
								JSONArray jarrrr = _data.getJSONArray("PreviewImage");
								arrUID = new ArrayList<String>();
								for(int j=0;j<jarrrr.length();j++)
								{
									arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
								}
							}
							// The first argument is the adapter count before this item is added,
							// so in list mode each item's position equals its index in the
							// adapter. setFav and onActivityResult rely on that index.
							ContentData _conData = new ContentData(mListViewAdapter.getCount(),
								   _data.getInt("ShootingKind"),
								   _data.getInt("ShootingId"),
								   _data.getString("Name"), 
								   _data.getString("Sbjt"), 
								   _data.getString("ShootingDtmInfo"),
								   _data.getString("Mmo"), 
								   _data.getInt("RplyCnt"), 
								   _data.getString("MbrThumbUID"),
								   _data.getString("UID"),
								   _data.getString("Wdh"),
								   _data.getString("Hgt"),
								   _data.getInt("MbrId"),
								   _data.getString("ShootingDtm"), 
								   _data.getString("ExpDtm"), 
								   _data.getString("ExpDtmStr"),
								   _data.getString("RplyDtm"),
								   _data.getString("PlyCnt"), 
								   _data.getInt("VwFrdCnt"),
								   _data.getString("ReShootingYN"),
								   _data.getString("OwnYN"),
								   _data.getInt("OpnSect"),
								   _data.getInt("Enc"),
								   _data.getString("Mmo"),
								   _data.getString("FrMob"),
								   _data.getString("ToMob"), 
								   _data.getString("ToName"),
								   _data.getInt("ToMbrId"), 
								   (_data.getInt("IsFavor") == 1),
								   (_data.getInt("ExpDelay") == 1),
								   arrUID
								   );
		
							// When the memo contains links, the first one and the total count
							// found by pullLinks are stored on the item.
							if (_data.getString("Mmo").length() > 0) {
								ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);

								if (urlList.size() > 0) {
									_conData.setUrl(urlList.get(0).trim());
									_conData.setUrlCount(urlList.size());
								}
							}

							mListViewAdapter.add(_conData);
							// The cursor advances with each item and ends on the last item of the
							// page.
							mLastDtm = _conData.getLastDateStr();
						}
						mListViewAdapter.notifyDataSetChanged();
					}
					else
					{
						// For an empty page in grid mode, isLast is set here only when sv exists
						// and the columns already hold cards. The length check below then sets
						// isLast and hides the footer in any case.
						if (jarr.length() == 0) {
							mNoContentArea.setVisibility(View.VISIBLE);;
							
							if(sv != null){
							if(sv.getCount() > 0){
								isLast = true;
							}
							}
							if(!isLast){
								mNoContentArea.setVisibility(View.VISIBLE);
							}else{
								mNoContentArea.setVisibility(View.GONE);
							}
							
							footerView.setVisibility(View.GONE);
						} else {
						ArrayList<ContentData> _cdata = new ArrayList<ContentData>();
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject _data = (JSONObject)jarr.get(i);
							ArrayList<String> arrUID = null;
							if(_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
								JSONArray jarrrr = _data.getJSONArray("PreviewImage");
								arrUID = new ArrayList<String>();
								for(int j=0;j<jarrrr.length();j++){
								arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
								}
							}
							// A width or height reported as 0 is replaced by the default thumbnail
							// dimension, so that value never reaches the division in
							// thumbViewMode.
							ContentData _conData = new ContentData(mListViewAdapter.getCount(),
							   _data.getInt("ShootingKind"),
							   _data.getInt("ShootingId"),
							   _data.getString("Name"), 
							   _data.getString("Sbjt"), 
							   _data.getString("ShootingDtmInfo"),
							   _data.getString("Mmo"), 
							   _data.getInt("RplyCnt"), 
							   _data.getString("MbrThumbUID"),
							   _data.getString("UID"),
							   (_data.getString("Wdh").trim().equalsIgnoreCase("0") ? String.valueOf(getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim()),
							   (_data.getString("Hgt").trim().equalsIgnoreCase("0") ? String.valueOf(getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim()),
							   _data.getInt("MbrId"),
							   _data.getString("ShootingDtm"), 
							   _data.getString("ExpDtm"), 
							   _data.getString("ExpDtmStr"),
							   _data.getString("RplyDtm"),
							   _data.getString("PlyCnt"), 
							   _data.getInt("VwFrdCnt"),
							   _data.getString("ReShootingYN"),
							   _data.getString("OwnYN"),
							   _data.getInt("OpnSect"),
							   _data.getInt("Enc"),
							   _data.getString("Mmo"),
							   _data.getString("FrMob"),
							   _data.getString("ToMob"), 
							   _data.getString("ToName"),
							   _data.getInt("ToMbrId"), 
							   (_data.getInt("IsFavor") == 1),
							   (_data.getInt("ExpDelay") == 1),
							   arrUID
							   );
		
							if (_data.getString("Mmo").length() > 0) {
								ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
		
								if (urlList.size() > 0) {
									_conData.setUrl(urlList.get(0).trim());
									_conData.setUrlCount(urlList.size());
								}
							}
							_cdata.add(_conData);
							mLastDtm = _conData.getLastDateStr();
						} 
						// The whole page is passed to thumbViewMode at once, and it places each
						// card in the shorter column.
						thumbViewMode(_cdata);
						}
					}
					
					// Fewer than 10 items marks the last page in both modes. Example: a grid page
					// asks for 17, so a reply of 12 is not the last page but a reply of 9 is.
					if(jarr.length()< 10) {
						footerView.setVisibility(View.GONE);
						isLast = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		@Override
		protected void onCancelled() {
			// getListItem(true) replaces or clears mGetListTask right after cancelling, so by the
			// time this runs the field no longer points here. The cancelled task then leaves the
			// newer request's field and spinner untouched.
			if (mGetListTask != this)
				return;
			if(mPullToRefreshAttacher != null)
				mPullToRefreshAttacher.setRefreshComplete();
			mGetListTask = null;
			showProgress(false);
		}
	}

	/**
	 * Parses a /Date(millis+zone)/ string. Example: /Date(60000)/ leaves the single token 60000,
	 * read as milliseconds since the epoch, and a +0900 suffix would become a second token passed
	 * to TimeZone.getTimeZone. The formatter keeps its own default zone, so the text shows the
	 * instant in the device's zone as yyyy/MM/dd HH:mm.
	 */
	public static String date_toString(String _date){
		String[] tokens = _date.replace("/Date(", "").replace(")/", "").split("[+-]");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(tokens[0]));

		if (tokens.length > 1) {
			calendar.setTimeZone(TimeZone.getTimeZone(tokens[1]));
		}

		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String returnValue = formatter.format(date);

		return returnValue;
	}

	/**
	 * Fetches the viewers of an item through Volley and shows them with createFrViewDialog. A Code
	 * other than 1 shows the server's Message as a toast. A network error shows a generic retry
	 * message, and only while an activity is attached.
	 */
	public void getFriendView(String shootingId) {
		RestApiManager.getInstance().getFriendViewList(shootingId, new Response.Listener<JSONObject>() {
			String _msg = "";
			String _data = null;
			int _code;
			ArrayList<FriendData> viewList = new ArrayList<FriendData>();
			JSONObject _job;
		
			{
				// This instance initializer reads the default message from resources when the
				// listener is created, so it is used if no Message arrives.
				_msg = getResources().getString(R.string.msg_retry_please);
		}	

		@Override
		public void onResponse(JSONObject response) {
			AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
			if (response != null) {
				try {
					JSONObject _return = response.getJSONObject("ReturnValue");
					_msg = _return.getString("Message");
					int _code = _return.getInt("Code");
					_data = response.getString("FrdLst");
					showProgress(false);
					if (_code == 1) {

						try {
							JSONArray jarr = new JSONArray(_data);
							if (jarr.length() > 0) {
								for (int i = 0; jarr.length() > i; i++) {
									_job = jarr.getJSONObject(i);
									// Each viewer becomes a FriendData with an empty introduction.
									// GridViewAdapter later uses SttCode to decide whether the
									// name is shown.
									FriendData _data = new FriendData(_job.getString("UID"),_job.getString("Name"),_job.getString("MbrId"),_job.getString("Mob"),"",_job.getInt("SttCode"));
									viewList.add(_data);
								}
							} 
							// The dialog is shown even for an empty array, with 0 as the count in
							// its title.
							createFrViewDialog(jarr.length(),viewList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ShowToastMsg(_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() != null) {
				((MainActivity) getActivity()).showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		}
	});
}

	/**
	 * Toggles a favourite by sending 1 when the item is currently a favourite and 2 when it is
	 * not. Reply Code 2 marks it favourite and 1 clears it; other codes only show the message.
	 * List mode updates the adapter entry at the item's stored position, while grid mode updates
	 * the passed object. The icon changes only when a view is given.
	 */
	public void setFav(final Object selectContentData,final ImageView mSelFavView) {
		final ContentData	contentData	= (ContentData)selectContentData;
		final	int	_pos	=	contentData.getListPos();
		RestApiManager.getInstance().setFav(String.valueOf(contentData.getId()), contentData.isFav() ? "1" : "2", new Response.Listener<JSONObject>() {

			String _msg = "";
			int _code = 0;
			{
				_msg = getResources().getString(R.string.msg_retry_please);
			}				
	
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						_msg = response.getJSONObject("ReturnValue").getString("Message");
						_code = response.getJSONObject("ReturnValue").getInt("Code");
						showProgress(false);
						ShowToastMsg(_msg);

						if(listType){
							if(_code == 2){
								mListViewAdapter.getItem(_pos).setFav(true);;
								if(mSelFavView != null)
									mSelFavView.setImageResource(R.drawable.ic_list_favorites_on);
							}else if(_code == 1){
								mListViewAdapter.getItem(_pos).setFav(false);;
								if(mSelFavView != null)
									mSelFavView.setImageResource(R.drawable.ic_list_favorites);
							}
						}else{
							if(_code == 2){
								contentData.setFav(true);;
								if(mSelFavView != null)
									mSelFavView.setImageResource(R.drawable.icon_favorites_on);
							}else if(_code == 1){
								contentData.setFav(false);;
								if(mSelFavView != null)
									mSelFavView.setImageResource(R.drawable.icon_favorites_off);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	/**
	 * At most one viewer dialog is kept. It is dismissed before a new one is built, when a profile
	 * in it is tapped, and in onDestroy.
	 */
	private DialogInterface mFrViewDialog = null;

	/**
	 * _view is the count placed in the title through the msg_view_cnt format.
	 */
	public void createFrViewDialog(int _view,ArrayList<FriendData> viewList){
		if (mFrViewDialog != null) {
			mFrViewDialog.dismiss();
			mFrViewDialog = null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_grid, null);
		GridView _grid = (GridView)layout.findViewById(R.id.GridView_Thumb);
		GridViewAdapter imageGridAdapter = new GridViewAdapter(getActivity(),R.layout.item_fr_grid,viewList);
		_grid.setAdapter(imageGridAdapter);
		
		builder.setView(layout)
		.setTitle(String.format(getResources().getString(R.string.msg_view_cnt),_view))
		.setPositiveButton(getResources().getString(R.string.button_ok), null);
			
		builder.create();
		mFrViewDialog = builder.show();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// detail Api
	///////////////////////////////////////////////////////////////////////////////////////
	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {

		String _msg = "";
		String _detailData = "";
		String _friend = "";
		int last_pos = -1;
		int shootingId = 0;

		public GetDetailTask() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject json = new JSONObject();
			JSONObject json2 = new JSONObject();
			boolean _res = false;
			try {
				// params[0] is the item id and params[1] its list position, in the order goShare
				// passes them. Both the detail and the previous share list must load. A null from
				// either call, or a non-numeric parameter, leaves the result false.
				shootingId = Integer.valueOf(params[0].trim());
				last_pos = Integer.valueOf(params[1].trim());

				json = mJson.Detail(String.valueOf(shootingId), mDataManager.getAccessToken());
				if (json == null) {
					_res = false;
				} else {
					json2 = mJson.getPrevSendShareFriendList(String.valueOf(shootingId), mDataManager.getAccessToken());
					if (json2 == null) {
						_res = false;
					} else {
						_detailData = json.getString("shootingInfo");
						_friend = json2.getString("ShareFrdLst");
						_res = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return _res;
		}
	
		@Override
		protected void onPostExecute(final Boolean success) {
			mGetDetailTask = null;
			showProgress(false);
			try {
				if (success) {

					// The list position is copied onto the rebuilt item so that onActivityResult
					// can match the returned copy to its row.
					JSONObject json = new JSONObject(_detailData);
					ContentData _content = new ContentData(json.getInt("ShootingKind"),
						json.getInt("ShootingId"), 
						json.getString("Name"), 
						json.getString("Sbjt"), 
						json.getString("ShootingDtmInfo"), 
						json.getString("Mmo"), 
						json.getInt("RplyCnt"),
						json.getString("MbrThumbUID"), 
						json.getString("UID"), 
						json.getString("Wdh"),
						json.getString("Hgt"), 
						json.getInt("MbrId"), 
						json.getString("ShootingDtm"),
						json.getString("ExpDtm"), 
						json.getString("ExpDtmStr"), 
						json.getString("ShootingDtm"), 
						json.getString("PlyCnt"), 
						json.getInt("VwFrdCnt"),
						json.getString("ReShootingYN"), 
						json.getString("OwnYN"), 
						json.getInt("OpnSect"), 
						json.getInt("Enc"),
						(json.getInt("IsFavor") == 1),
						(json.getInt("ExpDelay") == 1),
						json.getInt("FeelType"));

					_content.setDetail(json.getString("Mmo"));
					_content.setDetailShootId(json.getString("ShootId"));
					_content.setListPos(last_pos);
					
					// Only items owned by the member get the list of friends they were shared
					// with.
					if (_content.isOwn()) {
						JSONArray jarr = new JSONArray(_friend);
						if(jarr.length() > 0){
							ArrayList<FriendData> viewUserList = new ArrayList<FriendData>();
							for(int i=0;jarr.length()>i;i++){
								FriendData _data	= new FriendData(jarr.getJSONObject(i).getString("UID"),
								jarr.getJSONObject(i).getString("Name"),
								jarr.getJSONObject(i).getString("MbrId"),
								jarr.getJSONObject(i).getString("Mob"),
								jarr.getJSONObject(i).getString("Introduction"),
								jarr.getJSONObject(i).getInt("SttCode"));  
								viewUserList.add(_data);
							}
							_content.setFriendList(viewUserList);
						}
					}
					
					// Both branches open DetailEditActivity in share mode under POPUP_SHARE.
					// is_reshoot is true for another member's item and false for the member's own.
					if (!_content.isOwn()) {
						Intent intent2 = new Intent(getActivity(), DetailEditActivity.class);
						intent2.putExtra("dialogShare",true);
						intent2.putExtra("is_reshoot", true);
						intent2.putExtra("content", _content);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent2, POPUP_SHARE);
					} else {
						Intent intent3 = new Intent(getActivity(), DetailEditActivity.class);
						intent3.putExtra("dialogShare",true);
						intent3.putExtra("is_reshoot", false);
						intent3.putExtra("content", _content);
						intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent3, POPUP_SHARE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		@Override
		protected void onCancelled() {
			mGetDetailTask = null;
			showProgress(false);
		}
	}
	
	private GetDetailTask mGetDetailTask = null;
	/**
	 * At most one detail fetch runs at a time. Further calls are ignored until it finishes or is
	 * cancelled.
	 */
	public void goShare(ContentData _data, boolean _reshoot) {
		if (mGetDetailTask == null) {
			showProgress(true);
			mGetDetailTask = new GetDetailTask();
			mGetDetailTask.execute(String.valueOf(_data.getId()),String.valueOf(_data.getListPos()));
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// item buy
	///////////////////////////////////////////////////////////////////////////////////////
	private ContentData buyItemContent;
	/**
	 * Fetches the member's current points and shows a dialog with two buttons. One spends 200
	 * points on the given item through buyItem with code 3. The other opens MainActivity with goto
	 * set to premium, clearing the activities above it.
	 */
	public void getMbrPoint(ContentData buyItemContent) {
		String token	=	mDataManager.getAccessToken();
		String s	=	iShoot2WebserviewUrl	+	"/Point/GetMbrPnt?AccessToken="	+	token;
		RestApiManager.getInstance().getMemberPoint(new Response.Listener<JSONObject>() {
		int	point	=	0;
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : "+	(response	==	null ? "null" :	response.toString()));
				if (response != null) {
					try {
						point	=	response.getJSONObject("MbrPnt").getInt("CurPnt");
						showProgress(false);
						
						// The dialog view shows the balance formatted by DecimalFormat in the
						// default locale, for example 12345 as 12,345 in English locales.
						View	viewItem	=	getActivity().getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
						((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(getResources().getString(R.string.msg_expiration1));
						
						((TextView)viewItem.findViewById(R.id.TextView_Point)).setText(new	DecimalFormat().format(point));

						new	AlertDialog.Builder(getActivity())
							.setTitle(getResources().getString(R.string.msg_expiration2))							
							.setView(viewItem)
							.setNegativeButton(getResources().getString(R.string.msg_use_point)	+	"(200P)",	new DialogInterface.OnClickListener()	{
								@Override
								public void	onClick(DialogInterface dialog, int	which) {
									buyItem(3, buyItemContent.getId(), "",200);
								}
							})
							.setPositiveButton(getResources().getString(R.string.msg_purchase_premium), new DialogInterface.OnClickListener() {
								@Override
								public void	onClick(DialogInterface dialog,	int	which) {
									
									Intent intent = new	Intent(getActivity(), MainActivity.class);
									intent.putExtra("goto", "premium");
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									
								}
							})
							.show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}

		});
	}
	
	/**
	 * Logs the purchase code, then passes every argument to buyProduct as a string, with the file
	 * id trimmed.
	 */
	public void buyItem(int _code, int _shootingId, String _stgFileId, int _needPoint){
		buyItemLog(_code);
		buyProduct(String.valueOf(_code),String.valueOf(_shootingId),_stgFileId.trim(), String.valueOf(_needPoint));
	}
	
	
	///////////////////////////////////////
	public class GridViewAdapter extends ArrayAdapter<FriendData>{
		
		/**
		 * item holds the same list that was passed to super, so item.get(position) and
		 * getItem(position) return the same entry.
		 */
		Context		context = null;
		ArrayList<FriendData>	item	=	null;
		int	resourceId;
	
		public GridViewAdapter (Context c, int r, ArrayList<FriendData> itemObject){
			super(c,r,itemObject);
			context	= c;
			resourceId	= r;
			item = itemObject;
		}

		/**
		 * Reuses convertView when one is given and inflates the grid cell only otherwise. The
		 * avatar is reset to the placeholder before any new URL, so a recycled cell does not keep
		 * the previous friend's image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			FriendData	thisItem	=	getItem(position);
					
			View v	=	convertView;
			if (convertView	==	null){
				LayoutInflater inflater	=	((Activity)context).getLayoutInflater();
				v	=	inflater.inflate(resourceId, parent, false);
			}
			if(thisItem != null){
				NetworkImageViewCircle   thumbView  = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_Thumb);
				thumbView.setImageUrl(null, null);
				thumbView.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				TextView nameView		= (TextView) v.findViewById(R.id.TextView_Name);
				// The name gets the contact-book name in parentheses when getFriendCtName returns
				// more than one character. The branch below may replace this text.
				nameView.setText(item.get(position).getFrName() + (mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID())).length() > 1 ? " ("+mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID()))+")" : ""));
				
				if(item.get(position).getFrThumb().length() > 5 )
				{
					String url = "http://www.media-service.example/LocalThumbnail/"+item.get(position).getFrThumb().substring(0, 1) +"/" + item.get(position).getFrThumb() +"_origin.jpg"; 
					thumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}
				
				// The member's own entry shows the login nickname. Other entries show their name
				// only when their state is 1; otherwise they get a placeholder name and a filtered
				// avatar.
				if(mDataManager.getMbrNo().equalsIgnoreCase(item.get(position).getFrID())){
					nameView.setText(mDataManager.getLoginNick());
				}else{
					if (item.get(position).getFrState() == 1) {
						nameView.setText(item.get(position).getFrName() + (mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID())).length() > 1 ? " ("+mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID()))+")" : ""));
					}else{
						nameView.setText(getString(R.string.no_friend_name));
						thumbView.setFilter();
					}
				}
				thumbView.setTag(thisItem);
				// The FriendData travels in the view tag. Tapping closes the dialog, then opens
				// the profile popup with the friend's id as text.
				thumbView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendData _data	=	(FriendData)v.getTag();
						if (mFrViewDialog != null) {
							mFrViewDialog.dismiss();
							mFrViewDialog = null;
						}	
						
						Intent	intent	=	new	Intent(v.getContext(),	ProfilePopActivity.class);
					    intent.putExtra("fr_id_str", _data.getFrID());
					    startActivityForResult(intent, PROFIEL_PAGE);
					}
				});
			}
			return v;
		}
	}

	/**
	 * Tapping the avatar opens profile editing. A RESULT_OK then refreshes the header and the list
	 * in onActivityResult.
	 */
	private View.OnClickListener profileEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, PROFIEL_PAGE);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For detail and share results, the list reloads on RESULT_OK. Then, if the returned item
		// names a list position whose current entry is owned by the member, that entry is swapped
		// in place for the returned copy; position -1 triggers a reload instead. A missing intent
		// or extra throws into the catch, which ignores it.
		if (requestCode == CONTENT_DETAIL || requestCode == POPUP_SHARE) {
			if(resultCode == Activity.RESULT_OK){
				getListItem(true);
			}
			try {
				ContentData _return_data = (ContentData)data.getExtras().getParcelable("content");
				if(_return_data.getListPos() != -1 && mListViewAdapter.getItem(_return_data.getListPos()).isOwn()){	//	SetPosition Check if not -1, just isOwn() is true
					mListViewAdapter.remove(mListViewAdapter.getItem(_return_data.getListPos()));
					mListViewAdapter.insert(_return_data, _return_data.getListPos());
					mListViewAdapter.notifyDataSetChanged();
				}else if(_return_data.getListPos() == -1){
					getListItem(true);
				}
			} catch (Exception e) {
				e.toString();
			}
			return;
		}else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			getListItem(true);
		}else if (requestCode == PROFIEL_PAGE && resultCode == Activity.RESULT_OK) {
				mNameView.setText(mDataManager.getLoginNick() + (mDataManager.getViewMy() ? " mbr:"+ mDataManager.getMbrNo() + " / " + mDataManager.getLoginPhone()  : ""));
				mThumbView.setImageUrl(null, null);
				mThumbView.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				if (mDataManager.getLoginThumb() != null && mDataManager.getLoginThumb().length() > 5) {
					String url = "http://www.media-service.example/LocalThumbnail/"+mDataManager.getLoginThumb().substring(0, 1) +"/" + mDataManager.getLoginThumb() +"_origin.jpg"; 
					mThumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}
				getListItem(true);
		}
	}
	///////////////////////////////////////
	class ContentDataAddView {
		/**
		 * Pairs a grid card view with its data. The scroll handler reads the view heights and the
		 * info thumbnails.
		 */
		public View view;
		public	ContentData info;
		public	int	count	=	0;

		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}

		/**
		 * Returns the total number of cards in both columns, whichever card it is called on.
		 */
		public int getCount() {
			count	=	mShootingArrayOnLeftLayout.size()+mShootingArrayOnRightLayout.size();
			return count;
		}
	}
	
	/**
	 * Builds one card per item and appends it to the shorter column. Video, music and photo cards
	 * scale the image to the column width less two margins and add the title-area height. Message
	 * cards use the fixed thumb_text_height, and cards of any other type keep height 0 but are
	 * still added. mLeftView must already be laid out, because its width sets the card width.
	 */
	public	void	thumbViewMode(ArrayList<ContentData>	_conData) {
		//thumbnailMode
		
		for (int	i	= 0;i<_conData.size();	i++) {
			if(_conData.size()!=0){
				View tempParentView;
				int reheight = 0;
				int newWidth		= mLeftView.getWidth();
				int rewidth			= newWidth-getResources().getDimensionPixelSize(R.dimen.list_thumb_view_margin)*2;
				int margin			= 1;
				
				tempParentView	= getActivity().getLayoutInflater().inflate(R.layout.is_thumbnailmode_view, null, false);
				NetworkImageView   tempChildView      = (NetworkImageView)    tempParentView.findViewById(R.id.ImageView_ThumbModeView);
				tempChildView.setImageUrl(null, null);
				TextView	tempTitleView1	=	(TextView)tempParentView.findViewById(R.id.TextView_Shoot_Title_bar);
				
				TextView	vodNick			=	(TextView)tempParentView.findViewById(R.id.TextView_ThumbViewMode_Nick_v);
				TextView	vodDate			=	(TextView)tempParentView.findViewById(R.id.TextView_ThumbViewMode_Time_v);

				RelativeLayout thumbnailModeView = (RelativeLayout)tempParentView.findViewById(R.id.RelativeLayout_ThumbModeView);
				View thumbnailModeViewT = tempParentView.findViewById(R.id.View_ThumbModeView_T);
				
				TextView	tChildNick			=	(TextView)tempParentView.findViewById(R.id.TextView_ThumbViewMode_Nick);
				TextView	tChildTime			=	(TextView)tempParentView.findViewById(R.id.TextView_ThumbViewMode_Time);
				TextView	tChildTextMsg		=	(TextView)tempParentView.findViewById(R.id.TextVeiw_ThumbViewMode_TextMsg);
				
				ImageView photoIcon = (ImageView)tempParentView.findViewById(R.id.ImageView_Photo_Icon);
				ImageView musicIcon = (ImageView)tempParentView.findViewById(R.id.ImageView_Music_Icon);
				photoIcon.setVisibility(View.GONE);
				musicIcon.setVisibility(View.GONE);
				
				if(_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_VOD || _conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC|| _conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO){
	
				int titleAreaHeight = getResources().getDimensionPixelSize(R.dimen.home_thumbnail_mode_title_area_h);
				// The height keeps the source aspect ratio using integer arithmetic. Example:
				// rewidth 300 with Wdh 400 and Hgt 300 gives 300*300/400 = 225 px.
				reheight			= Math.round((rewidth * Integer.parseInt(_conData.get(i).getVodHeight().toString())/Integer.parseInt(_conData.get(i).getVodWidth().toString())));
				
				thumbnailModeView.setVisibility(View.VISIBLE);
				thumbnailModeViewT.setVisibility(View.GONE);
				if(_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC){
					musicIcon.setVisibility(View.VISIBLE);					
				}else if(_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO){
					photoIcon.setVisibility(View.VISIBLE);					
				}
				// Same URL scheme as the scroll handler. Without a usable id, music cards get the
				// album placeholder and the other types the video placeholder.
				if(_conData.get(i).getVodThumb().length()>5){
					String thumbString = _conData.get(i).getVodThumb()+"_padlist";
					String url = "http://www.media-service.example/LocalThumbnail/" +	thumbString.substring(0, 1) +"/"	+ thumbString +".jpg";
					tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
				    tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}
				else
				{
					if(_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC){
						tempChildView.setDefaultImageResId(R.drawable.img_list_album_none);
					}else{
						tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
					}
				}
				
				tempParentView.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, reheight+titleAreaHeight));
				tempChildView.setLayoutParams(new RelativeLayout.LayoutParams(rewidth, reheight));
				
				tempTitleView1.setText(_conData.get(i).getTitle().toString());
				vodDate.setText(_conData.get(i).getTime());
				
				// The member number is parsed as an int for the comparison. Own items get the me
				// suffix, and others get the contact name in parentheses when it is longer than
				// one character.
				if(_conData.get(i).getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())){
					vodNick.setText(_conData.get(i).getNick()+getResources().getString(R.string.me));
				}else{
					vodNick.setText(_conData.get(i).getNick() + (mDataManager.getFriendCtName(_conData.get(i).getMbrId()).length() > 1 ? " ("+mDataManager.getFriendCtName(_conData.get(i).getMbrId())+")" : ""));
				}

				// Tapping the play-count area shows the progress indicator and loads the viewer
				// list through getFriendView, which clears the indicator.
				tempParentView.findViewById(R.id.view_Play_Cnt).setTag(_conData.get(i));
				tempParentView.findViewById(R.id.view_Play_Cnt).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentData _data	=	(ContentData)v.getTag();
						showProgress(true);
						getFriendView(String.valueOf(_data.getId()));
					}
				});

				// The item id rides in the tag, and tapping the card opens DetailActivity with it
				// as text under content_id.
				tempParentView.setTag(_conData.get(i).getId());
				tempParentView.setPadding(0,0,0,0);
				tempParentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v){
						Intent intent = new Intent(getActivity(), DetailActivity.class);
						intent.putExtra("content_id", v.getTag().toString());
						getActivity().startActivityForResult(intent, CONTENT_DETAIL);
					}
				});
				
				// The column height also counts the title area, matching the card's layout height
				// set above.
				reheight += titleAreaHeight;
				}else if(_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MSG){
				thumbnailModeView.setVisibility(View.GONE);
				thumbnailModeViewT.setVisibility(View.VISIBLE);

				tempParentView.setTag(_conData.get(i).getId());
				
				tempParentView.setPadding(0,0,0,0);
				tempParentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v){
						Intent intent = new Intent(getActivity(), DetailActivity.class);
						intent.putExtra("content_id", v.getTag().toString());
						getActivity().startActivityForResult(intent, CONTENT_DETAIL);
					}
				});
			
				if(_conData.get(i).getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())){
					tChildNick.setText(_conData.get(i).getNick()+getResources().getString(R.string.me));
				}else{
					tChildNick.setText(_conData.get(i).getNick() + (mDataManager.getFriendCtName(_conData.get(i).getMbrId()).length() > 1 ? " ("+mDataManager.getFriendCtName(_conData.get(i).getMbrId())+")" : ""));
				}
				
				tChildTime.setText(_conData.get(i).getTime());
				_conData.get(i).getCommentCount();
				tChildTextMsg.setText(_conData.get(i).getTitle());
				
				reheight = getResources().getDimensionPixelSize(R.dimen.thumb_text_height);
			}
			
			sv = new ContentDataAddView(_conData.get(i), tempParentView);
			// add the item to the shorter of the two columns
			if (mLeftListHeight <= mRightListHeight+margin) {
				mLeftListHeight = mLeftListHeight + reheight;
				mLeftView.addView(tempParentView);
				mShootingArrayOnLeftLayout.add(sv);
			} else {
				mRightListHeight=	mRightListHeight+ reheight;
				mRightView.addView(tempParentView);
				mShootingArrayOnRightLayout.add(sv);
			}

			///////////////////////////////
			}
		}
	}
	
	/**
	 * Swaps which container is visible, stores the new mode, rebinds the header and reloads from
	 * the first page.
	 */
	public	void	toggleViewMode(boolean	_mode) {
		AppendLog.log("toggleViewMode "	+	(_mode?	"List" : "Thumb"));
		if(_mode){
			if(mListView.getVisibility() != View.VISIBLE){
				mListView.setVisibility(View.VISIBLE);
			}
			
			if(thumbArea.getVisibility() != View.GONE){
				thumbArea.setVisibility(View.GONE);
			}
		}else{
			if(mListView.getVisibility() != View.GONE){
				mListView.setVisibility(View.GONE);
			}
			
			if(thumbArea.getVisibility() != View.VISIBLE){
				thumbArea.setVisibility(View.VISIBLE);
			}
		}
		// The go-top button is hidden until the next scroll of the newly shown view decides its
		// visibility again.
		mGoTop.setVisibility(View.INVISIBLE);
		// listType must change before toggleTabView, which picks the header from it, and before
		// the reload, which clears and fills the newly chosen view.
		listType = _mode;
		toggleTabView();
		getListItem(true);
		
	}

	public	ArrayList<ContentDataAddView>	getShootingArrayOnLeftLayout() {
		return mShootingArrayOnLeftLayout;
	}


	public	ArrayList<ContentDataAddView>	getShootingArrayOnRightLayout() {
		return mShootingArrayOnRightLayout;
	}
	
	/**
	 * The current content-type filter sent with each list request. It starts at 100 (all) and is
	 * changed only by tabListener.
	 */
	int mode = 100;
	
    /**
     * Maps the tapped tab to mode, refreshes the highlight and reloads from the first page with
     * the new filter; any running request is cancelled first.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	switch(v.getId()){
	    	case R.id.TextView_Total_Tab:
	    		mode = 100;
				break;
	    	case R.id.TextView_Video_Tab:
	    		mode = 1;
				break;
	    	case R.id.TextView_Photo_Tab:
	    		mode = 2;
	
				break;
	    	case R.id.TextView_Music_Tab:
	    		mode = 3;
				break;
	    	case R.id.TextView_Post_Tab:
	    		mode = 0;
				break;
	    	}
	    	setTabSelect();
	    	getListItem(true);
	    }
    };

}
