package com.fentevel.ishootgroups02.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.CustomScrollView;
import com.fentevel.LinkParsing;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.NewsData;
import com.fentevel.data.UploadData;
import com.fentevel.data.VodFileData;
import com.fentevel.database.DBHelper;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.detail.DetailEditActivity;
import com.fentevel.ishootgroups02.friend.FriendUserActivity;
import com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity;
import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.ishootgroups02.setting.BoardActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.ishootgroups02.upload.PostActivity2;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the pull-to-refresh listener, this fragment is what receives refresh callbacks from the
 * attached PullToRefreshAttacher.
 *
 * Fragment with two auto-advancing ViewFlippers (flipper and flipper_t), each with five dot
 * indicators, arrow buttons and swipe handling, plus a listener for friend actions.
 * Pull-to-refresh callbacks arrive through OnRefreshListener.
 *
 * Home list fragment. It shows the same content either as a ListView or as a two-column thumbnail
 * scroll area, and it is the refresh target for both of them.
 *
 * Shows content either as a single list or as two side-by-side columns, and refreshes the friend
 * list from the server.
 *
 * Two layouts share this fragment. When listType is true the unsuffixed views are used, otherwise
 * the "_t" views.
 *
 * Fragment that pages through the content list, either as rows through FragListAdapter or as
 * thumbnails through sv. It is registered as the pull-to-refresh listener.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener{
	
	private ListView mListView;
	private LinearLayout mHeader;
	private View mHeader_t;
	private LinearLayout scrollHeader;
	private FragListAdapter mListViewAdapter;
	
	private LinearLayout mNotiArea;
	private LinearLayout mNotiArea_t;
	private LinearLayout mFrRecmdArea;
	private LinearLayout mFrRecmdArea_t;
	private LinearLayout mAllFrArea;
	private LinearLayout mAllFrArea_t;
	private View mNoContentArea;
	
	private View mGoTop;
	private View mVersionView;
	private View mVersionView_t;
	private View mNoticeView;
	private View mNoticeView_t;
	private View mReplayView;
	private View mReplayView_t;
	
	private NetworkImageViewCircle ivThumb_frRecmd;
	private TextView tvName_frRecmd;
	private TextView tvPhone_frRecmd;
	private TextView tvComm_frRecmd;
	private TextView tvWait_frRecmd;
	private Button btCon_frRecmd;
	private Button btInv_frRecmd;
	private Button btUnb_frRecmd;
	private Button btBlk_frRecmd;
	private Button btRej_frRecmd;
	private Button btCal_frRecmd;
	private Button btCInv_frRecmd;
	private Button btDel_frRecmd;
	private Button btCan_frRecmd;
	
	// 글쓰기영역
	private View btnWriteArea;
	private ImageView btnWrite;
	private ImageView btnWrite_ing;
	private ImageView btnWrite_fail;
	
	private RelativeLayout mFrRecmdTopArea;
	private RelativeLayout mFrRecmdTopArea_t;
	private RelativeLayout mAllFrTopArea;
	private RelativeLayout mAllFrTopArea_t;

	public CustomScrollView thumbArea;
	
	private NetworkUserServiceByJSON mJson;
	
	private ArrayList<FriendData> frRecmdList;
	
	private LinearLayout mLeftView,mRightView;

	/**
	 * Left and right column entries are kept in separate lists, and ContentDataAddView.getCount()
	 * relies on both being non-null.
	 */
	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;

	private NetworkImageViewCircle ivThumb_allFr;
	private TextView tvName_allFr;
	private TextView tvComm_allFr;
	private TextView tvWait_allFr;
	private Button  btFriend_allFr;
	
    //리스트 하단 푸터 뷰
	private View footerView;

	private RelativeLayout mActTopArea;
	private RelativeLayout mActTopArea_t;
	
	private ContentData mContentData;

	private Handler playChromecastHandler;
	private Handler preparePlayChromecastHandler;
	
	private ChromecastManager mChromecastManager;
	
	private String _updateUrl;

	String replayId;

	public Handler imageDownloadHandler;

	public Handler checkingUploadHandler;
	
	private ContentData buyItemContent;
	
	/**
	 * 왼쪽 오른쪽 collection에 inflate된 view와 관련된 data를 담기위한 inner class.
	 */
	class ContentDataAddView{
		public ContentData info;
		public View view;
		/**
		 * This stays 0 until getCount() is first called, so read getCount() rather than this
		 * field.
		 */
		public int count = 0;
		/**
		 * Being a non-static inner class, each entry holds its enclosing fragment, because
		 * getCount() reads the fragment's two column lists.
		 */
		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}
		public int getCount() {
			// The count spans both columns, not just the one this entry sits in: 3 entries on the
			// left and 4 on the right give 7. The field is overwritten on every call and keeps
			// only the last result.
			count = mShootingArrayOnLeftLayout.size()+mShootingArrayOnRightLayout.size();
			return count;
		}
	}

	private HashMap<Integer, com.fentevel.data.FriendData> dbItem;

	private LinearLayout inner;

    // Orders friends by name.
    private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
        @Override
        public int compare(FriendData object1, FriendData object2) {
            // The comparison is case-sensitive by UTF-16 code unit, so every upper-case initial
            // sorts before any lower-case one ("Zoe" comes before "adam"). A friend whose
            // getFrName() returns null makes this throw NullPointerException.
            return object1.getFrName().compareTo(object2.getFrName());
        }
    };

	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so this constructor
	 * must stay.
	 */
	public MainFragment1() {
	}
	
	public final String iShoot2WebserviewUrl = "http://www.service.example" + "/v2";
	
	public final int PERPAGE_COUNT = 10; 			 	// 한 페이지에 출력 될 리스트 갯수
	public final int PERPAGE_THUMB_COUNT = 17; 		 	// 한 페이지에 출력 될 썸네일 리스트 갯수
	
	/* 요청 ID */
	public final int CONTENT_DETAIL = 888;
	private final int POPUP_SHARE = 1115;
	private final int SEARCH_PAGE = 1001;
	private final int POP_POST = 777;
	private final int GET_TYPE_HOME = 10;
	private final int FRIEND_POP = 1024;
	private final int SHARE_POP = 1101;
	/**
	 * Request code passed to startActivityForResult for FindMediaActivity. Results are told apart
	 * by this code, so it must differ from every other request code the fragment uses.
	 */
	public final int FIND_MEDIA = 8889;
	
	int mLeftListHeight = 0;			// 왼쪽 열의 리스트
	int mRightListHeight = 0;			// 오른쪽 열의 리스트
	
    //리스트최하단 확인 flag
	private boolean isLast = false;
    /**
     * Paging cursor. Before each request it is trimmed and its spaces become %20. Each received
     * item then replaces it with that item's getLastDateStr.
     */
	private String mLastDtm = "";
	
	private UploadManager mUploadManager = null;
	private PullToRefreshAttacher mPullToRefreshAttacher = null; // 당겨서 갱신을 위한 객체
	
	private Timer activitySwipeTimer = null;
	
    /**
     * This also selects the page size and which parsing branch handles each response.
     */
	//리스트, 썸네일 표시방법 플래그
	public boolean listType = true;
	
	//프래그먼트 세부 뷰 리스트
	private ContentDataAddView sv = null;
	
	boolean loadingMore = false;
	private int mRequestGen = 0;
	
	private ArrayList<FriendData> allFrList = null;
	
	private GetChromecastPlayAuthorityTask mGetChromecastPlayAuthorityTask = null;
	
	private ViewFlipper flipper = null;
	private ImageView ico1 = null;
	private ImageView ico2 = null;
	private ImageView ico3 = null;
	private ImageView ico4 = null;
	private ImageView ico5 = null;
	
	private NewsData selectActivity = null; // 선택된 구독
	private FriendData selectFriend = null; // 선택된 친구
	
	/**
	 * Auto-advance handler for flipper. Handler() binds to the Looper of the thread that builds
	 * the fragment, so the fragment must be created on a Looper thread such as the main thread.
	 * The message content is ignored, and every message advances one page.
	 */
	Handler swipeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int num;
			num=flipper.getChildCount();
			// With zero or one child there is nothing to flip, so neither the page nor the
			// indicators change.
			if (num>1)
		    {
				
				// getActivity() is null once the fragment is detached, so loading the animations
				// can throw. The exception is printed and showNext still runs.
				try{
					flipper.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
					flipper.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// ViewFlipper wraps around, so with five children showNext from index 4 goes back
				// to 0 and auto-advance loops.
				flipper.showNext();
				
				// All five dots are turned off first so that only the current page's dot is lit
				// afterward. Only indices 0 to 4 have a dot, so on any later child every dot stays
				// off.
				ico1.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico2.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico3.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico4.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico5.setImageResource(R.drawable.icon_viewlist_circle_off);
    			
    			switch(flipper.getDisplayedChild()){// current page setting
    			case 0 :
    				ico1.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 1 :
    				ico2.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 2 :
    				ico3.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 3 :
    				ico4.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 4 :
    				ico5.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			}
    			
			}
		}
	};
	
	/**
	 * Left arrow: restarts the shared swipe timer, then steps back using the right-direction
	 * animations. showPrevious from index 0 wraps to the last child.
	 */
	private View.OnClickListener flipperLeftArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetActivitySwipeTimer();
			
			flipper.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_in ) );
			flipper.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_out ) );
			flipper.showPrevious();
			
			ico1.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico2.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico3.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico4.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico5.setImageResource(R.drawable.icon_viewlist_circle_off);
			
			switch(flipper.getDisplayedChild()){
			case 0 :
				ico1.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 1 :
				ico2.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 2 :
				ico3.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 3 :
				ico4.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 4 :
				ico5.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			}
		}
	};
	
	/**
	 * Right arrow: restarts the shared swipe timer, then steps forward using the same animations
	 * as auto-advance.
	 */
	private View.OnClickListener flipperRightArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetActivitySwipeTimer();
			
			flipper.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
			flipper.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
			flipper.showNext();
			
			ico1.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico2.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico3.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico4.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico5.setImageResource(R.drawable.icon_viewlist_circle_off);
			
			switch(flipper.getDisplayedChild()){
			case 0 :
				ico1.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 1 :
				ico2.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 2 :
				ico3.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 3 :
				ico4.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 4 :
				ico5.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			}
		}
	};
	
	/**
	 * Touch positions shared by both flipper touch listeners. Each gesture writes xAtDown on DOWN
	 * before UP reads it, so sharing holds while gestures on the two flippers don't interleave.
	 */
	float xAtDown;
	float xAtUp;	
	/**
	 * Swipe and tap handling for flipper. Android only delivers the rest of a gesture to a view
	 * that consumes ACTION_DOWN, so DOWN must reach the return true at the end.
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {    
	        // Touches on any other view return false and go to that view's own handling.
	        if(v == flipper){    
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                xAtDown = event.getX();
	                
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                xAtUp = event.getX();
	                 
	                // 100 이상 밀었으면 넘기고, 아니면 현재 항목 선택으로 처리
	                        if (xAtUp + 100 < xAtDown)  { 
	                        	// A flick to the left passes this test. Down at 400 and up at 250
	                        	// gives 350 < 400, so the flipper shows the next page. Down 400
	                        	// and up 300 gives 400 < 400, which is false, so an exact
	                        	// 100-pixel move still counts as a tap.
	                        	resetActivitySwipeTimer();
	                        	
	                        	flipper.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
	                			flipper.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
	    						flipper.showNext();
	                        }
	                        else if(xAtUp - 100 > xAtDown) { 
	                        	// A flick to the right passes this test. Down 250 and up 400 gives
	                        	// 300 > 250, so the flipper shows the previous page.
	                        	resetActivitySwipeTimer();
	                        	
	                        	flipper.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_in ) );
	                			flipper.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_out ) );
	    						flipper.showPrevious();
	                        }
	                        else {
	                        	// Tap: the current child is read through its tag. Only indices 0
	                        	// to 4 are mapped; any other index leaves selItem null, and the
	                        	// resulting exception lands in the catch below.
	                        	View selItem = null;
	                        	switch(flipper.getDisplayedChild()){
								case 0 : 
									selItem = flipper.getChildAt(0);
									break;
								case 1 : 
									selItem = flipper.getChildAt(1);
									break;
								case 2 : 
									selItem = flipper.getChildAt(2);
									break;
								case 3 : 
									selItem = flipper.getChildAt(3);
									break;
								case 4 : 
									selItem = flipper.getChildAt(4);
									break;
								}
	                        	
	                        	try{
	                    			if(selItem.getTag() != null){
	                    				// The tag must be a NewsData, or a ClassCastException goes
	                    				// to the catch. landingPageType is parsed as an int, so a
	                    				// non-numeric value throws NumberFormatException into the
	                    				// same catch. Types other than 1 and 50 do nothing.
	                    				selectActivity = (NewsData)selItem.getTag();
	                    				
	                    				// NewsData의 landingPageType을 보고 핸들링한다.
	                    				switch(Integer.parseInt(selectActivity.getLandingPageType())) {
	                    					case 1:
	                    						tempLanding();
	                    						break;
	                    					case 50:
	                    						// 프로그램 탐색
		                    					Intent mediaIntent = new Intent(getActivity(), FindMediaActivity.class);
		                    					mediaIntent.putExtra("srch_word", selectActivity.getSrchWord());
		                    					mediaIntent.putExtra("srch_id", String.valueOf(selectActivity.getSrchId()));
		                    					// fr_id is sent as an int parsed from reqMbrId,
		                    					// while srch_id is sent as a String. The receiver
		                    					// has to read each extra with the matching type.
		                    					mediaIntent.putExtra("fr_id", Integer.parseInt(selectActivity.getReqMbrId()));
		                    					mediaIntent.putExtra("fr_nm"	, removeHtmlTag(selectActivity.getUserName()));
		                    					startActivityForResult(mediaIntent, FIND_MEDIA);
		                    					break;
	                    				}
	                    			}
	                        	}catch(Exception e){
	                        		e.printStackTrace();
	                        	}
	                        	// A tap returns here without refreshing the dots, because the
	                        	// displayed child has not changed.
	                        	return true;
	                        }
	            }
	            
	            
	            // This point is reached after DOWN, MOVE, or a swipe. The dots are rebuilt from
	            // the displayed child, and true keeps the gesture with this view.
	            ico1.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico2.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico3.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico4.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico5.setImageResource(R.drawable.icon_viewlist_circle_off);
    			
    			switch(flipper.getDisplayedChild()){
    			case 0 :
    				ico1.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 1 :
    				ico2.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 2 :
    				ico3.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 3 :
    				ico4.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 4 :
    				ico5.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			}
                return true;
	        }    
	        return false;    
		}
	};
	
	private ViewFlipper flipper_t = null;
	private ImageView ico1_t = null;
	private ImageView ico2_t = null;
	private ImageView ico3_t = null;
	private ImageView ico4_t = null;
	private ImageView ico5_t = null;
	
	/**
	 * Auto-advance handler for flipper_t. It uses the same rules as swipeHandler, driving the _t
	 * dots.
	 */
	Handler swipeHandler_t = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int num;
			num=flipper_t.getChildCount();
			if (num>1)
		    {
				flipper_t.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
				flipper_t.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
				flipper_t.showNext();
				
				ico1_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico2_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico3_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico4_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico5_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			
    			switch(flipper_t.getDisplayedChild()){
    			case 0 :
    				ico1_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 1 :
    				ico2_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 2 :
    				ico3_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 3 :
    				ico4_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 4 :
    				ico5_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			}
    			
			}
		}
	};
	
	/**
	 * Left arrow for flipper_t. It resets the same swipe timer as the first flipper's arrows.
	 */
	private View.OnClickListener flipperLeftArrowClickListener_t = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetActivitySwipeTimer();
			
			flipper_t.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_in ) );
			flipper_t.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_out ) );
			flipper_t.showPrevious();
			
			ico1_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico2_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico3_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico4_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico5_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			
			switch(flipper_t.getDisplayedChild()){
			case 0 :
				ico1_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 1 :
				ico2_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 2 :
				ico3_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 3 :
				ico4_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 4 :
				ico5_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			}
		}
	};
	
	/**
	 * Right arrow for flipper_t, mirroring flipperRightArrowClickListener.
	 */
	private View.OnClickListener flipperRightArrowClickListener_t = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetActivitySwipeTimer();
			
			flipper_t.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
			flipper_t.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
			flipper_t.showNext();
			
			ico1_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico2_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico3_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico4_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			ico5_t.setImageResource(R.drawable.icon_viewlist_circle_off);
			
			switch(flipper_t.getDisplayedChild()){
			case 0 :
				ico1_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 1 :
				ico2_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 2 :
				ico3_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 3 :
				ico4_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			case 4 :
				ico5_t.setImageResource(R.drawable.icon_viewlist_circle_on);
				break;
			}
		}
	};
	
	/**
	 * Same swipe, tap and indicator logic as flipperTouchListener, applied to flipper_t and the _t
	 * dots. It shares xAtDown and xAtUp with that listener.
	 */
	private View.OnTouchListener flipperTouchListener_t = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {    
	        if(v == flipper_t){    
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	xAtDown = event.getX();
	            	
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
	            	xAtUp = event.getX();
	                 
	                // 100 이상 밀었으면 넘기고, 아니면 현재 항목 선택으로 처리
	                        if (xAtUp + 100 < xAtDown)  {
		                    	resetActivitySwipeTimer();
		                    	
		                    	flipper_t.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_in ) );
		            			flipper_t.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_left_out ) );
								flipper_t.showNext();
		                    }
	                        else if(xAtUp - 100 > xAtDown) {
		                    	resetActivitySwipeTimer();
		                    	
		                    	flipper_t.setInAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_in ) );
		            			flipper_t.setOutAnimation ( AnimationUtils.loadAnimation ( getActivity(), R.anim.push_right_out ) );
								flipper_t.showPrevious();
		                    }
	                        else {
	                        	View selItem = null;
	                        	switch(flipper_t.getDisplayedChild()){
								case 0 : 
									selItem = flipper_t.getChildAt(0);
									break;
								case 1 : 
									selItem = flipper_t.getChildAt(1);
									break;
								case 2 : 
									selItem = flipper_t.getChildAt(2);
									break;
								case 3 : 
									selItem = flipper_t.getChildAt(3);
									break;
								case 4 : 
									selItem = flipper_t.getChildAt(4);
									break;
								}
	                        	
	                        	try{
	  								if(selItem.getTag() != null){
	  									// As above, a wrong tag type, a non-numeric landing type,
	  									// or a non-numeric reqMbrId is caught and printed.
	  									selectActivity = (NewsData)selItem.getTag();
	                    				
	                    				// NewsData의 landingPageType을 보고 핸들링한다.
	                    				switch(Integer.parseInt(selectActivity.getLandingPageType())) {
	                    					case 1:
	                    						tempLanding();
	                    						break;
	                    					case 50:
	                    						// 프로그램 탐색
		                    					Intent mediaIntent = new Intent(getActivity(), FindMediaActivity.class);
		                    					mediaIntent.putExtra("srch_word", selectActivity.getSrchWord());
		                    					mediaIntent.putExtra("srch_id", String.valueOf(selectActivity.getSrchId()));
		                    					mediaIntent.putExtra("fr_id", Integer.parseInt(selectActivity.getReqMbrId()));
		                    					mediaIntent.putExtra("fr_nm"	, removeHtmlTag(selectActivity.getUserName()));
		                    					startActivityForResult(mediaIntent, FIND_MEDIA);
		                    					break;
	                    				}
	  								}
	                        	}catch(Exception e){
	                        		e.printStackTrace();
	                        	}
	                        	return true;
	                        }
	            }
	            
	            
	            ico1_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico2_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico3_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico4_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			ico5_t.setImageResource(R.drawable.icon_viewlist_circle_off);
    			
    			switch(flipper_t.getDisplayedChild()){
    			case 0 : 
    				ico1_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 1 :
    				ico2_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 2 :
    				ico3_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 3 :
    				ico4_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			case 4 :
    				ico5_t.setImageResource(R.drawable.icon_viewlist_circle_on);
    				break;
    			}
                return true;
	        }    
	        return false;    
		}
	};
	
	// 메인 화면의 소식 탭으로 이동
	private View.OnClickListener goNewsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With CLEAR_TOP and SINGLE_TOP, activities above an existing MainActivity are
			// finished, and that instance receives the "goto" extra in onNewIntent instead of
			// being re-created.
			Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
			intent.putExtra("goto", "news");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
	
	private boolean allFrdRenewPossibleFlag = false;
	private boolean frRecmdRenewPossibleFlag = false;
	
	private View.OnClickListener frThumbClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent pageMove = new Intent(getActivity(), FriendUserActivity.class);
			startActivity(pageMove);
		}
	};
	
	private int goFrHomeId = 0;
	private DialogInterface mFrViewDialog = null;
	
	/**
	 * Friend actions. The target FriendData is read from the clicked view's tag into selectFriend,
	 * and the dialog callbacks read that field later. A second tap before confirming changes which
	 * friend the confirmation acts on.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){

			case R.id.Button_Conf: // 수락
				// The tag must be a FriendData, or the cast throws.
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
				builder1.setMessage(String.format(getActivity().getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  // The progress indicator is shown before the state request is
					        	  // sent.
					        	  showProgress(true);
					        	  // 수락처리
					        	  setFriendState(selectFriend.getFrID(), "Acp");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
			break;case R.id.Button_Reject: // 거절
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
				builder2.setMessage(String.format(getActivity().getResources().getString(R.string.msg_reject_friend_req),selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	  // 거절처리
					        	  setFriendState(selectFriend.getFrID(), "Rej");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
			break;case R.id.Button_Cancel: // 요청 취소
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity());
				builder3.setMessage(getActivity().getResources().getString(R.string.msg_cancel_friend_req))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	  setFriendState(selectFriend.getFrID(), "Cacl");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
			break;
			
			case R.id.Button_UnBlock:{ // 차단 해제
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder5 = new AlertDialog.Builder(getActivity());
				builder5.setMessage(String.format(getActivity().getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	  setFriendState(selectFriend.getFrID(), "Unblk");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
			break;}case R.id.Button_Delete:{ // 관계 끊기
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
				builder6.setMessage(String.format(getActivity().getResources().getString(R.string.msg_end_relationship), selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	  setFriendState(selectFriend.getFrID(), "Cut");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
				
			break;}case R.id.Button_Call: // 친구 요청
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder7 = new AlertDialog.Builder(getActivity());
				builder7.setMessage(String.format(getActivity().getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	  setFriendState(selectFriend.getFrID(), "Req");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
			break;case R.id.Button_Block:{ // 차단
				selectFriend = (FriendData)v.getTag();
				AlertDialog.Builder builder8 = new AlertDialog.Builder(getActivity());
				builder8.setMessage(String.format(getActivity().getResources().getString(R.string.msg_block), selectFriend.getFrName()))
						.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  showProgress(true);
					        	// 차단처리
					        	  setFriendState(selectFriend.getFrID(), "Bar");
					          }
					      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
				
			break;}case R.id.iv_friend: // 프로파일 항목
				selectFriend = (FriendData)v.getTag();
				// Profile tap: the menu depends on getFrState. States not listed below open no
				// dialog.
				AlertDialog.Builder builderm = new AlertDialog.Builder(getActivity());
				// 친구 상태별 메뉴 처리
				switch (selectFriend.getFrState()) {
					case 6: // 차단된 상태
						// Title is "A (B)" when the ct name B is non-empty, otherwise just "A".
						builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
						builderm.setItems(new String [] {getActivity().getResources().getString(R.string.bt_profile_ublock_friend),getActivity().getResources().getString(R.string.button_cancel)},
								new DialogInterface.OnClickListener() {
				      		    public void onClick(DialogInterface dialog, int item) {
				      		    	switch(item) {
				      		    	   // Item indices follow the order of the setItems array, so
				      		    	   // reordering the array means renumbering these cases.
				      		    	   // Choosing Cancel falls through with no action, and the
				      		    	   // list dialog closes on any item.
				      		    	   case 0: // 차단 해제
				      		    		   AlertDialog.Builder builder5 = new AlertDialog.Builder(getActivity());
										   builder5.setMessage(String.format(getActivity().getResources().getString(R.string.msg_unblock), selectFriend.getFrName()))
													.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
												          public void onClick(DialogInterface dialog, int id) {
												        	  showProgress(true);
												        	  setFriendState(selectFriend.getFrID(), "Unblk");
												          }
												      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
								break;
				      		    }
				      		}});
					AlertDialog alertm = builderm.create();
					alertm.show();
					break;
					case 0:
					case 4: 
					case 5: {
						// Only when getFrSect is 1 does the menu add a Block entry. That moves
						// Cancel from index 1 to index 2.
						if (selectFriend.getFrSect() == 1) { // 추천 친구
							builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
							builderm.setItems(new String [] {getActivity().getResources().getString(R.string.bt_profile_req_friend), 
									getActivity().getResources().getString(R.string.bt_profile_block_friend),
									getActivity().getResources().getString(R.string.button_cancel)},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									switch(item) {
									   case 0: // 친구 신청
										   AlertDialog.Builder builder7 = new AlertDialog.Builder(getActivity());
										   builder7.setMessage(String.format(getActivity().getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
													.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
												          public void onClick(DialogInterface dialog, int id) {
												        	  showProgress(true);
												        	  setFriendState(selectFriend.getFrID(), "Req");
												          }
												      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
										   break;
									   case 1: // 차단
										   AlertDialog.Builder builder8 = new AlertDialog.Builder(getActivity());
										   builder8.setMessage(String.format(getActivity().getResources().getString(R.string.msg_block), selectFriend.getFrName()))
													.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
												          public void onClick(DialogInterface dialog, int id) {
												        	  showProgress(true);
												        	// 차단처리
												        	  setFriendState(selectFriend.getFrID(), "Bar");
												          }
												      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
										   break;
									   case 2: // 취소
										   break;
									}
								}});
						} else {
							builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
							builderm.setItems(new String [] {getActivity().getResources().getString(R.string.bt_profile_req_friend), 
									getActivity().getResources().getString(R.string.button_cancel)},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									switch(item) {
									   case 0: // 친구 신청
										   AlertDialog.Builder builder7 = new AlertDialog.Builder(getActivity());
										   builder7.setMessage(String.format(getActivity().getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
													.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
												          public void onClick(DialogInterface dialog, int id) {
												        	  showProgress(true);
												        	  setFriendState(selectFriend.getFrID(), "Req");
												          }
												      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
										   break;
									   case 1: // 취소
										   break;
									}
								}});
						}
						// One dialog is shown for states 0, 4 and 5 after either item list is set.
						AlertDialog alertmm = builderm.create();
						alertmm.show();
					} break;
					
					case 2: // 친구 신청
						builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
						builderm.setItems(new String [] {getActivity().getResources().getString(R.string.bt_profile_cel_friend), 
								getActivity().getResources().getString(R.string.button_cancel)},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch(item) {
								   // Only index 0 acts. Index 1 is Cancel.
								   case 0: // 요청 취소
									   AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
									   builder2.setMessage(getActivity().getResources().getString(R.string.msg_cancel_friend_req))
											.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										          public void onClick(DialogInterface dialog, int id) {
										        	  showProgress(true);
										        	  setFriendState(selectFriend.getFrID(), "Cacl");
										          }
										      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
									   break;
								}
							}});
					AlertDialog alertm2 = builderm.create();
					alertm2.show();
					break;
					case 3: // 받은 친구 요청 - 수락, 거절
						builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
						builderm.setItems(new String [] {getActivity().getResources().getString(R.string.bt_profile_acp_friend), 
								getActivity().getResources().getString(R.string.bt_profile_rej_friend),
								getActivity().getResources().getString(R.string.button_cancel)},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch(item) {
								   case 0: // 수락
									   AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
									   builder1.setMessage(String.format(getActivity().getResources().getString(R.string.msg_accept_friend_req), selectFriend.getFrName()))
											.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										          public void onClick(DialogInterface dialog, int id) {
										        	  showProgress(true);
										        	// 수락처리
										        	  setFriendState(selectFriend.getFrID(), "Acp");
										          }
										      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
									   break;
								   case 1: // 거절
									   AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
									   builder2.setMessage(String.format(getActivity().getResources().getString(R.string.msg_reject_friend_req),selectFriend.getFrName()))
											.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
										          public void onClick(DialogInterface dialog, int id) {
										        	  showProgress(true);
										        	  // 거절처리
										        	  setFriendState(selectFriend.getFrID(), "Rej");
										          }
										      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
									   break;
								}
							}});
					AlertDialog alertm3 = builderm.create();
					alertm3.show();
					break;
					
					case 1: // 친구 - 그룹 설정, 관계 끊기
						builderm.setTitle(selectFriend.getFrName()+(!"".equalsIgnoreCase(selectFriend.getCtName())?" ("+selectFriend.getCtName()+")":""));
						builderm.setItems(new String [] {getActivity().getResources().getString(R.string.button_setting_group), 
								getActivity().getResources().getString(R.string.button_end_relationship),
								getActivity().getResources().getString(R.string.button_cancel)},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch(item) {
								   // Group setting shows progress first and then requests the
								   // group list for this friend.
								   case 0: 
									   showProgress(true);
									   getGroupList(selectFriend.getFrID());
									   break;
								   case 1:
									   AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
									   builder6.setMessage(String.format(getActivity().getResources().getString(R.string.msg_end_relationship), selectFriend.getFrName()))
												.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
											          public void onClick(DialogInterface dialog, int id) {
											        	  showProgress(true);
											        	  setFriendState(selectFriend.getFrID(), "Cut");
											          }
											      }).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
									    break;
								}
							}});
						AlertDialog alertm4 = builderm.create();
						alertm4.show();
				break;
				}
			break;
			}
		}
	};
	
	private ArrayList<FriendData> returnContList = new ArrayList<FriendData>();
	
	@Override
	public void onStart() {
		// 현재 표시 방식에 맞춰 메뉴 아이콘 변경
		if (((MainActivity) getActivity()).myMenu != null) {
			// List mode shows the thumbnail icon and thumbnail mode shows the list icon.
			if (listType) {
				((MainActivity) getActivity()).myMenu.findItem(R.id.action_view_mode_home).setIcon(R.drawable.icon_thumbnail_list);
			} else {
				((MainActivity) getActivity()).myMenu.findItem(R.id.action_view_mode_home).setIcon(R.drawable.icon_default_list);
			}
		}
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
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
	
	/**
	 * Fetches the friend list, merges entries that share a phone number, sorts them by name, and
	 * stores the result in the data manager and the local database.
	 */
	private void getFriendList() {
	    RestApiManager.getInstance().getFriendList( 
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                    AppendLog.log("web r " + Thread.currentThread().getId() + " friendlist return : " + ( (response == null)? "null" : response.toString()) );
	                    showProgress(false);

	                    ArrayList<FriendData> contList = new ArrayList<FriendData>();
	                    
	                    // A null response changes nothing.
	                    if (response != null) {
	                        try {
	                            // "FrdList" is read as a string and then parsed as an array. If it
	                            // or any per-item field is missing, a JSONException skips
	                            // everything below, so the data manager, database and navigation
	                            // all keep their old state.
	                            JSONArray jarr = new JSONArray(response.getString("FrdList"));
	                            if (jarr.length() > 0) {
	                                for (int i = 0 ; jarr.length() > i ; i++ ) {
	                                    JSONObject _job = jarr.getJSONObject(i);
	                                    FriendData _data = new FriendData( 
	                                            _job.getString("UID"), 
	                                            _job.getString("Name"), 
	                                            _job.getString("FrdId"), 
	                                            _job.getString("Mob"), 
	                                            _job.getString("Introduction"), 
	                                            _job.getInt("SttCode") 
	                                    );
	                                    boolean _b = false;
	                                    for (int j = 0; j < contList.size(); j++) {
	                                        // Both phones are stripped of "-", "." and spaces
	                                        // before the case-insensitive match. For example,
	                                        // stored "010-1234 5678" becomes "01012345678" and
	                                        // matches incoming "01012345678". On a match the later
	                                        // entry's name, ID, thumb and state overwrite the
	                                        // earlier one, and no second entry is added.
	                                        if (_data.getFrPhone().replace("-", "").replace(".", "").replace(" ", "").trim().equalsIgnoreCase(contList.get(j).getFrPhone().replace("-", "").replace(".", "").replace(" ", "").trim())) {
	                                            _b = true;
	                                            contList.get(j).setFrName(_data.getFrName());
	                                            contList.get(j).setFrID(_data.getFrID());
	                                            contList.get(j).setFrThumb(_data.getFrThumb());
	                                            contList.get(j).setFrState(_data.getFrState());
	                                            contList.get(j).setCtName(getContName(_data.getFrPhone()));
	                                            break;
	                                        }
	                                    }
	                                    if (!_b) {
	                                        _data.setCtName(getContName(_data.getFrPhone()));
	                                        contList.add(_data);
	                                    }
	                                }
	                            }
	                            
	                            // Sorting uses String.compareTo, which is case-sensitive, so for
	                            // ASCII names uppercase sorts before lowercase.
	                            Collections.sort(contList, myComparator );
	                            
	                            // The in-memory list is replaced before the database write, so it
	                            // stays updated even if the write below fails.
	                            mDataManager.clearFriendList();
	                            mDataManager.setFriendList(contList);

	                            DBHelper mDBHelper = new DBHelper(getActivity() );
	                            SQLiteDatabase db = null;
	                            try {
	                                db = mDBHelper.getReadableDatabase();
	                                // The clear runs before beginTransaction, so it is not part of
	                                // the transaction that inserts the rows.
	                                mDBHelper.setClear(db);
	                                db.beginTransaction();
	                                if (contList.size() > 0) {
	                                    for (int i = 0; contList.size() > i ; i++) {
	                                        FriendData _data = contList.get(i);
	                                        mDBHelper.addValue(db, _data);
	                                    }
	                                }
	                                db.setTransactionSuccessful();
	                                db.endTransaction();
	                                db.close();
	                                mDBHelper.close();
	                            } catch (Exception e) {
	                                if (db != null) db.close();
	                                if (mDBHelper != null) mDBHelper.close();
	                            }
	                            
	                            // A nonzero goFrHomeId opens that friend's home, but only after a
	                            // response that parsed successfully.
	                            if (goFrHomeId != 0) {
	                                Intent go_intent = new Intent( getActivity(), FriendHomeActivity.class );
	                                go_intent.putExtra("fr_id", goFrHomeId );
	                                startActivity(go_intent );
	                            }

	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    
	                }
	            },
	            new Response.ErrorListener() {
	                // Network errors are ignored, so the previous friend list stays in place.
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    showProgress(false);
	                }
	            }
	    );
	}
	
	private void initViewResource( View rootView ) {
	    mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);
        mGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType){
                mListView.setSelection(0);
                }else{
                	// The scroll is posted so it runs from the UI message queue rather than inside
                	// the click.
                	thumbArea.post(new Runnable() {
						
						@Override
						public void run() {
							thumbArea.scrollTo(0, 0);
							
						}
					});
                	
                }

            }
        });
        
        // Inflated with no parent. footerView refers to the inner area, while the whole inflated
        // view is what gets added as the footer.
        View _footer = getActivity().getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
        footerView = _footer.findViewById(R.id.LinearLayout_footer_area);
        
        mListView = (ListView) rootView.findViewById(R.id.list_content);
        // mHeader and mHeader_t must already be inflated before this method runs. The header and
        // footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeader);
        mListView.addFooterView(_footer);
        
        mShootingArrayOnLeftLayout = new ArrayList<ContentDataAddView>();
        mShootingArrayOnRightLayout = new ArrayList<ContentDataAddView>();
		
		// The same IDs are looked up in both mHeader and mHeader_t, so both layouts must contain
		// every one of these views.
		mNotiArea = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_Notice_Area);
        mNotiArea_t = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_Notice_Area);
        
        mActTopArea  = (RelativeLayout) mHeader.findViewById(R.id.View_Activity_TopArea2);
        mActTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.View_Activity_TopArea2);
        
        mAllFrTopArea = (RelativeLayout) mHeader.findViewById(R.id.RelativeLayout_AllFr_Top_Area);
        mAllFrTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.RelativeLayout_AllFr_Top_Area);
        mAllFrArea    = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_AllFr_Area);
        mAllFrArea_t    = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_AllFr_Area);
        
        mFrRecmdTopArea = (RelativeLayout) mHeader.findViewById(R.id.RelativeLayout_Fr_Recmd_Top_Area);
        mFrRecmdTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.RelativeLayout_Fr_Recmd_Top_Area);
        mFrRecmdArea    = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_Fr_Recmd_Area);
        mFrRecmdArea_t    = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_Fr_Recmd_Area);

        mNoContentArea = rootView.findViewById(R.id.View_NoList_Area);
        mLeftView = (LinearLayout) rootView.findViewById(R.id.leftView);
        mRightView = (LinearLayout) rootView.findViewById(R.id.rightView);
        thumbArea = (CustomScrollView) rootView.findViewById(R.id.ScrollView_Thumb_Area);

        // The adapter is created only once and is reused when the view is rebuilt.
        if (mListViewAdapter == null) {
            mListViewAdapter = new FragListAdapter(rootView.getContext(), 0, new ArrayList<>(), 1);
        }
        
        mListView.setAdapter(mListViewAdapter);
		
	}
	
	public void initUploadUI() {
	    if (mUploadManager != null) {
	        ArrayList<UploadData> upData = new ArrayList<UploadData>();
	        // Works on a copy, so changes to the shared upload list during the loop do not affect
	        // it.
	        upData.addAll(UploadManager.getUploadList());
	        if (upData != null) {
	            if (upData.size() == 0) {
	                btnWrite_fail.setVisibility(View.GONE);
	                btnWrite_ing.setVisibility(View.GONE);
	                btnWrite.setVisibility(View.VISIBLE);
	            } else {
	                boolean tempFlag = false;
	                for (int i = 0; i < upData.size(); i++) {
	                    // Any one of these statuses is enough to show the failure button, and the
	                    // loop stops at the first one found.
	                    switch (upData.get(i).getUploadContentData().getFileUploadStatus()) {
	                    // upload statuses that show the failure button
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
	                    if (tempFlag) {
	                        break;
	                    }
	                }
	                // If the list is non-empty but none of its statuses match, the button
	                // visibility is left unchanged.
	                if (tempFlag) {
	                    btnWrite_fail.setVisibility(View.VISIBLE);
	                    btnWrite_ing.setVisibility(View.GONE);
	                    btnWrite.setVisibility(View.GONE);
	                } 
	                
	            }
	        }
	    }
	}
	
	public void setHeader(Intent _intent){
		mHeader.findViewById(R.id.View_More_Area2).setOnClickListener(goNewsListener);
		
		mHeader_t.findViewById(R.id.View_More_Area2).setOnClickListener(goNewsListener);
		
		
		
		String _noti = _intent.getStringExtra("main_notice");
		String _ver = _intent.getStringExtra("main_version");
		String _replay = _intent.getStringExtra("main_replay");
		
		if(_noti != null && !"".equalsIgnoreCase(_noti)){
			try {
				JSONArray json = new JSONArray(_noti);
				String boardIndex = json.getJSONObject(0).getString("BrtId");
				String _noticeMsg = "";
				// Only the first entry of the array is considered. Its BrtId and the stored
				// viewed-notice id are compared as numbers, so "105" against a stored "104" shows
				// the banner, while "104" or lower does not. An empty array throws at
				// getJSONObject(0), and the catch below then skips the banner.
				if(Long.parseLong(boardIndex) > Long.parseLong(mDataManager.getViewNoticeId()))_noticeMsg = json.getJSONObject(0).getString("Sbjt");
				
				if(_noticeMsg != null && !"".equalsIgnoreCase(_noticeMsg)){
					
					// Each banner is inflated twice, once for mNotiArea and once for mNotiArea_t.
					// Both copies get identical handlers, and the fields set below let a close or
					// click in either copy hide both.
					View tempParentView11 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
					((TextView) tempParentView11.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_notice));
					((TextView) tempParentView11.findViewById(R.id.TextView_Detail)).setText(_noticeMsg);
					
					tempParentView11.findViewById(R.id.ImageView_Close).setTag(tempParentView11);
					tempParentView11.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					// The board id travels on the view's tag and is read back in onClick as the
					// "board_id" extra.
					tempParentView11.setTag(boardIndex);
					tempParentView11.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BoardActivity.class);
							intent.putExtra("board_type","notice");
							intent.putExtra("board_id", v.getTag().toString());
							startActivity(intent);
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					
					
					
					
					
					
					
					View tempParentView1 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
					((TextView) tempParentView1.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_notice));
					((TextView) tempParentView1.findViewById(R.id.TextView_Detail)).setText(_noticeMsg);
					
					tempParentView1.findViewById(R.id.ImageView_Close).setTag(tempParentView1);
					tempParentView1.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					tempParentView1.setTag(boardIndex);
					tempParentView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(getActivity(), BoardActivity.class);
							intent.putExtra("board_type","notice");
							intent.putExtra("board_id", v.getTag().toString());
							startActivity(intent);
							mNoticeView.setVisibility(View.GONE);
							mNoticeView_t.setVisibility(View.GONE);
						}
					});
					
					
					
					
					
					
					
					
					// These fields must point at the views just added, because every close or
					// click handler hides both copies through them.
					mNoticeView = tempParentView1;
					mNoticeView_t = tempParentView11;
					
					mNotiArea.addView(tempParentView1);
					mNotiArea_t.addView(tempParentView11);
				}
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		if(_ver != null && !"".equalsIgnoreCase(_ver)){
			try {
				final JSONObject job = new JSONObject(_ver);
				// A literal "null" in RedirectURL is blanked before trimming. _updateUrl is a
				// single field, so both update banners open whatever value was set last.
				_updateUrl = job.getString("RedirectURL").replace("null", "").trim();
				
				
				View tempParentView21 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView21.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_update));
				((TextView) tempParentView21.findViewById(R.id.TextView_Detail)).setText(job.getString("Message"));
				
				tempParentView21.findViewById(R.id.ImageView_Close).setTag(tempParentView21);
				tempParentView21.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
					}
				});
				tempParentView21.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
						
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse(_updateUrl));
				    	startActivity(i);
					}
				});
				
				
				
				View tempParentView2 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView2.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_new_update));
				((TextView) tempParentView2.findViewById(R.id.TextView_Detail)).setText(job.getString("Message"));
				
				tempParentView2.findViewById(R.id.ImageView_Close).setTag(tempParentView2);
				tempParentView2.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
					}
				});
				tempParentView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVersionView.setVisibility(View.GONE);
						mVersionView_t.setVisibility(View.GONE);
						
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse(_updateUrl));
				    	startActivity(i);
					}
				});
				mVersionView = tempParentView2;
				mVersionView_t = tempParentView21;
				
				
				mNotiArea.addView(tempParentView2);
				mNotiArea_t.addView(tempParentView21);
				
				
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if(_replay != null && !"".equalsIgnoreCase(_replay)){
			try {
				JSONObject job = new JSONObject(_replay);
				JSONObject jobRep;
				
				// Tests the raw text, not the keys. A payload that mentions "LastPlay" is
				// unwrapped to that object; otherwise the top-level object is the replay itself.
				if (_replay.contains("LastPlay")){
					jobRep = job.getJSONObject("LastPlay");
				} else {
					jobRep = job;
				}
				
				
				
				View tempParentView31 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView31.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_recently_vod_replay));
				((TextView) tempParentView31.findViewById(R.id.TextView_Detail)).setText(jobRep.getString("Subject"));
				
				// The parsed replay rides on the view's tag so the click handlers can read
				// ShootingId from the clicked view.
				tempParentView31.setTag(jobRep);
				tempParentView31.findViewById(R.id.ImageView_Close).setTag(tempParentView31);
				tempParentView31.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try{
							// Removes the replay from the activity intent and stores an empty
							// home-play value, so the same replay is not offered again from either
							// source.
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						((View) v.getTag()).setVisibility(View.GONE);
					}
				});
				tempParentView31.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With the Wi-Fi-only setting on, any Checking() result other than 1 stops
						// playback and asks the user first. The id is copied into the replayId
						// field because the dialog's button runs later, after this handler has
						// returned.
						if(mDataManager.getWifiOnly()){
							NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getActivity());
							int networkState = mNetworkCheckingUtil.Checking();
							if(1 != networkState){
								try {
									JSONObject _data = (JSONObject) v.getTag(); 
									replayId = _data.getString("ShootingId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
								new AlertDialog.Builder(getActivity())
								.setTitle(getActivity().getResources().getString(R.string.msg_only_wifi_play))
								
								.setMessage(getActivity().getResources().getString(R.string.msg_setting_change_play))
								
								.setPositiveButton(getActivity().getResources().getString(R.string.button_yes),
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which){
												// Accepting the dialog turns off Wi-Fi-only and
												// saves that before playing. Declining has no
												// listener, so nothing happens and the banner stays.
												mDataManager.setWifiOnly(false);
												mDataManager.saveLoginInfo(getActivity());
												
												
												try{
													getActivity().getIntent().removeExtra("main_replay");
													mDataManager.setHomePlay("");
													mDataManager.saveAfterLoginInfo(getActivity());
												}catch (Exception e){
													e.printStackTrace();
												}
												
												showProgress(true);
												goReplay(replayId);
												
												mReplayView.setVisibility(View.GONE);
												mReplayView_t.setVisibility(View.GONE);
											}
										}).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
								// Returning here keeps the direct playback path below from running
								// while the dialog is open.
								return;
							}
						}
						
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						JSONObject _data = (JSONObject) v.getTag(); 
						try {
							showProgress(true);
							goReplay(_data.getString("ShootingId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The direct path also hides only the tapped copy. The dialog path hides
						// both copies through the fields.
						v.setVisibility(View.GONE);
					}
				});
				
				
				
				
				
				View tempParentView3 = getActivity().getLayoutInflater().inflate(R.layout.item_home_notice, null, false);
				((TextView) tempParentView3.findViewById(R.id.TextView_Title)).setText(getActivity().getResources().getString(R.string.msg_recently_vod_replay));
				((TextView) tempParentView3.findViewById(R.id.TextView_Detail)).setText(jobRep.getString("Subject"));
				
				tempParentView3.setTag(jobRep);
				tempParentView3.findViewById(R.id.ImageView_Close).setTag(tempParentView3);
				tempParentView3.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						((View) v.getTag()).setVisibility(View.GONE);
					}
				});
				tempParentView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mDataManager.getWifiOnly()){
							NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getActivity());
							int networkState = mNetworkCheckingUtil.Checking();
							if(1 != networkState){
								try {
									JSONObject _data = (JSONObject) v.getTag(); 
									replayId = _data.getString("ShootingId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
								new AlertDialog.Builder(getActivity())
								.setTitle(getActivity().getResources().getString(R.string.msg_only_wifi_play))
								
								.setMessage(getActivity().getResources().getString(R.string.msg_setting_change_play))
								
								.setPositiveButton(getActivity().getResources().getString(R.string.button_yes),
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which){
												mDataManager.setWifiOnly(false);
												mDataManager.saveLoginInfo(getActivity());
												
												
												try{
													getActivity().getIntent().removeExtra("main_replay");
													mDataManager.setHomePlay("");
													mDataManager.saveAfterLoginInfo(getActivity());
												}catch (Exception e){
													e.printStackTrace();
												}
												
												showProgress(true);
												goReplay(replayId);
												
												mReplayView.setVisibility(View.GONE);
												mReplayView_t.setVisibility(View.GONE);
											}
										}).setNegativeButton(getActivity().getResources().getString(R.string.button_no), null).show();
								return;
							}
						}
						
						
						try{
							getActivity().getIntent().removeExtra("main_replay");
							mDataManager.setHomePlay("");
							mDataManager.saveAfterLoginInfo(getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						
						JSONObject _data = (JSONObject) v.getTag(); 
						try {
							showProgress(true);
							goReplay(_data.getString("ShootingId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						v.setVisibility(View.GONE);
					}
				});
				mReplayView = tempParentView3;
				mReplayView_t = tempParentView31;
				
				
				mNotiArea.addView(tempParentView3);
				mNotiArea_t.addView(tempParentView31);
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		
		try {
			// A noti_code of 0 means there is nothing to route. shoot_id falls back to -1 when
			// absent.
			int s_id = _intent.getIntExtra("shoot_id", -1);
			int n_code = _intent.getIntExtra("noti_code", 0);
			if(n_code != 0){
				Intent go_intent;
				switch (n_code){
				case 7:
					// Code 7 only records the id in goFrHomeId and opens nothing.
					goFrHomeId = s_id;
					break;
				case 9:
					go_intent = new Intent(getActivity(), DetailActivity.class);
					go_intent.putExtra("content_id", String.valueOf(s_id));
					// Started through the activity, so request code 888 comes back to the
					// activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(go_intent, 888);
					break;
				case 6:
					go_intent = new Intent(getActivity(), FriendUserActivity.class);
					startActivity(go_intent);
					break;
				case 8:
					go_intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
					go_intent.putExtra("goto", "news");
					// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
					// delivers "goto" to it instead of stacking a new one.
					go_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(go_intent);
					break;
				}
				// Removing the extras makes the routing happen once, even if setHeader is called
				// again with the same intent. Unknown codes are removed too.
				_intent.removeExtra("noti_code");
				_intent.removeExtra("shoot_id");
				_intent.describeContents();
			}
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Requests the full friend list and fills whichever top area listType selects.
	 * allFrdRenewPossibleFlag is true only when at least one friend came back.
	 */
	private void getAllFrdLst(){

		Response.Listener<JSONObject> response_done = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r "+ Thread.currentThread().getId() +" allfriend return : "+(response == null ? "null" : response.toString()));
				try {
					if(response != null){
						// A new list replaces the old one on each response. A null response leaves
						// the previous list and views untouched.
						allFrList = new ArrayList<FriendData>();
						
						String _listAllFr = response.getString("AllFrdList");
						allFrList.clear();
						
						
						JSONArray jarr = new JSONArray(_listAllFr);
				    	if(jarr.length()>0){
			    			for(int i=0;jarr.length()>i;i++){
			    				JSONObject _job = jarr.getJSONObject(i);
			    				// Every field is required. A missing key throws, the empty catch
			    				// ends processing, and the partly filled list is never shown.
			    				FriendData _data = new FriendData(_job.getString("UID"),_job.getString("Name"),_job.getString("FrdId"),_job.getString("Mob"),_job.getString("Introduction"),_job.getInt("SttCode"),_job.getInt("MbrSect"));
				    			
			    				allFrList.add(_data);
				    		}
				    	}
				    	// listType decides whether mAllFrTopArea or mAllFrTopArea_t is shown or
				    	// hidden. The other area is never changed here.
				    	if(listType){
				    		if(allFrList.size() > 0){
				    			allFrAddView();
				    			mAllFrTopArea.setVisibility(View.VISIBLE);
				    			allFrdRenewPossibleFlag = true;
				    		}else{
				    			mAllFrTopArea.setVisibility(View.GONE);
				    			allFrdRenewPossibleFlag = false;
				    		}
				    	}else{
				    		if(allFrList.size() > 0){
				    			allFrAddView();
				    			mAllFrTopArea_t.setVisibility(View.VISIBLE);
				    			allFrdRenewPossibleFlag = true;
				    		}else{
				    			mAllFrTopArea_t.setVisibility(View.GONE);
				    			allFrdRenewPossibleFlag = false;
				    		}
				    	}
					}
				} catch (JSONException e) {
				}
			}
		};

		Response.ErrorListener response_error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		
		RestApiManager.getInstance().getALLFrdLst(10, response_done, response_error);
		
	}
	
    /**
     * Rebuilds the all-friends area for the current list type. The target container is cleared
     * first, so repeated calls replace rows instead of duplicating them.
     */
    private void allFrAddView() {
        if (listType) {
            mAllFrArea.removeAllViews();
        } else {
            mAllFrArea_t.removeAllViews();
        }

        for (int i = 0; i < allFrList.size(); i++) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_friend, null, false);

            RelativeLayout vItem = (RelativeLayout) v.findViewById(R.id.LinearLayout_item);
            vItem.setBackgroundColor(getActivity().getResources().getColor(R.color.background_light_blue));

            View etc = v.findViewById(R.id.RelativeLayout_Bottom_Line);
            etc.setVisibility(View.GONE);
            // These fields are overwritten for every row, so after the loop they point at the last
            // row only. Click handlers therefore read the friend from the clicked view's tag,
            // never from these fields.
            ivThumb_allFr = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
            // Each row starts with no image URL, so a row whose thumbnail fails the length check
            // below never loads an image.
            ivThumb_allFr.setImageUrl(null, null);
            ivThumb_allFr.setStrockSize(getActivity().getResources().getDimensionPixelSize(
                    R.dimen.user_thumb_stroke_line));
            ivThumb_allFr.setDefaultImageResId(R.drawable.profile_thumbnail_s);
            
            tvName_allFr = (TextView) v.findViewById(R.id.TextView_Name);
            tvComm_allFr = (TextView) v.findViewById(R.id.TextView_Comment);

            btFriend_allFr = (Button) v.findViewById(R.id.Button_Call);
            tvWait_allFr = (TextView) v.findViewById(R.id.TextView_Wait);
            tvName_allFr.setVisibility(View.VISIBLE);
            ivThumb_allFr.setVisibility(View.VISIBLE);
            btFriend_allFr.setVisibility(View.VISIBLE);
            tvWait_allFr.setVisibility(View.GONE);

            RelativeLayout.LayoutParams prControl = (android.widget.RelativeLayout.LayoutParams) vItem
                    .getLayoutParams();
            prControl.leftMargin = 0;
            prControl.rightMargin = 0;
            vItem.setLayoutParams(prControl);

            FriendData thisItem = allFrList.get(i);
            // A null entry still adds its inflated row, with the layout's default content and no
            // listeners.
            if (thisItem != null) {
                tvName_allFr.setText(thisItem.getFrName());
                // getComment() must not be null here. An empty comment hides the line instead of
                // leaving a blank gap.
                if (thisItem.getComment().length() > 0) {
                    tvComm_allFr.setText(thisItem.getComment());
                    tvComm_allFr.setVisibility(View.VISIBLE);
                } else {
                    tvComm_allFr.setVisibility(View.GONE);
                }

                // The tag carries the FriendData, so one listener per row can open that friend's
                // profile.
                ivThumb_allFr.setTag(thisItem);
                ivThumb_allFr.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), ProfilePopActivity.class);

                        intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
                        startActivityForResult(intent, 1024);
                    }
                });

                // Only thumbnail ids longer than 5 characters build a URL, which also keeps
                // substring(0, 1) in range. For example "abc123" gives
                // ".../LocalThumbnail/a/abc123_origin.jpg". Shorter ids keep the default image.
                if (thisItem.getFrThumb().length() > 5) {
                    String url = "http://www.thumbs.example/LocalThumbnail/"
                            + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb()
                            + "_origin.jpg";
                    ivThumb_allFr.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
                }

                btFriend_allFr.setTag(thisItem);
                btFriend_allFr.setOnClickListener(mClickListener);
            }

            if (listType) {
                mAllFrArea.addView(v);
            } else {
                mAllFrArea_t.addView(v);
            }
        }
    }
	
    private void getFrRecmdLst() {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before widening to long.
        // Recommendations are reloaded only when no save time exists (0) or the saved time is more
        // than 24 hours old.
        long _24hour = 1000 * 60 * 60 * 24;

        // 읽어온 후 24시간 지나면 다시 읽어옴
        if (mDataManager.getFrRecmdSaveTime() == 0
                || (System.currentTimeMillis() - _24hour) > mDataManager.getFrRecmdSaveTime()) {
            // The time is stored and saved before the request is sent, so any call within the next
            // 24 hours takes the else branch, whatever the request's outcome.
            mDataManager.setFrRecmdSaveTime(System.currentTimeMillis());
            mDataManager.saveLoginInfo(getActivity());
            // This flag decides whether a successful friend state change in setFriendState reloads
            // the recommendation list. It is true only in the cycle that actually fetched.
            frRecmdRenewPossibleFlag = true;
            getFrRecmdList2();
        } else {
            frRecmdRenewPossibleFlag = false;
        }
    }
	
    /**
     * Reloads recommendations. A stored address phone string longer than 5 characters is sent
     * directly. Otherwise the contacts are read first.
     */
    private void getFrRecmdList2() {
        // A new list means a reload replaces the previous recommendations instead of adding to
        // them.
        frRecmdList = new ArrayList<FriendData>();

        for (int i = 0; i < returnContList.size(); i++) {
            returnContList.addAll(frRecmdList);
        }
        if (mDataManager.getAddressPhoneStr().length() > 5) {
            sendFriendApi(mDataManager.getAddressPhoneStr());
        } else {
            getContactDatas();
        }
    }
	
    /**
     * Rebuilds the recommended-friends area for the current list type, clearing it first as
     * allFrAddView does.
     */
    private void frRecmdAddView() {
        if (listType) {
            mFrRecmdArea.removeAllViews();
        } else {
            mFrRecmdArea_t.removeAllViews();
        }

        for (int i = 0; i < frRecmdList.size(); i++) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_friend, null, false);

            RelativeLayout vItem = (RelativeLayout) v.findViewById(R.id.LinearLayout_item);
            vItem.setBackgroundColor(getActivity().getResources().getColor(R.color.background_light_blue));
            View etc = v.findViewById(R.id.RelativeLayout_Bottom_Line);
            etc.setVisibility(View.GONE);
            ivThumb_frRecmd = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb); 
            ivThumb_frRecmd.setImageUrl(null, null);
            ivThumb_frRecmd.setStrockSize(getActivity().getResources().getDimensionPixelSize(
                    R.dimen.user_thumb_stroke_line));
            ivThumb_frRecmd.setDefaultImageResId(R.drawable.profile_thumbnail_s);
            tvName_frRecmd = (TextView) v.findViewById(R.id.TextView_Name);
            tvPhone_frRecmd = (TextView) v.findViewById(R.id.TextView_Phone);
            tvComm_frRecmd = (TextView) v.findViewById(R.id.TextView_Comment);

            tvWait_frRecmd = (TextView) v.findViewById(R.id.TextView_Wait);

            btDel_frRecmd = (Button) v.findViewById(R.id.Button_Delete);
            btCan_frRecmd = (Button) v.findViewById(R.id.Button_Cancel);
            btUnb_frRecmd = (Button) v.findViewById(R.id.Button_UnBlock);
            btCon_frRecmd = (Button) v.findViewById(R.id.Button_Conf);
            btRej_frRecmd = (Button) v.findViewById(R.id.Button_Reject);
            btCal_frRecmd = (Button) v.findViewById(R.id.Button_Call);
            btBlk_frRecmd = (Button) v.findViewById(R.id.Button_Block);
            btInv_frRecmd = (Button) v.findViewById(R.id.Button_Inv);
            btCInv_frRecmd = (Button) v.findViewById(R.id.Button_Inv_Can);

            RelativeLayout.LayoutParams prControl = (android.widget.RelativeLayout.LayoutParams) vItem
                    .getLayoutParams();
            prControl.leftMargin = 0;
            prControl.rightMargin = 0;
            vItem.setLayoutParams(prControl);

            FriendData thisItem = frRecmdList.get(i);
            if (thisItem != null) {

                // Every action button is hidden first. Only the state switch below turns some back
                // on, so each row shows just the buttons its state allows.
                btDel_frRecmd.setVisibility(View.GONE);
                btCan_frRecmd.setVisibility(View.GONE);
                btUnb_frRecmd.setVisibility(View.GONE);
                btCon_frRecmd.setVisibility(View.GONE);
                btRej_frRecmd.setVisibility(View.GONE);
                btCal_frRecmd.setVisibility(View.GONE);
                btBlk_frRecmd.setVisibility(View.GONE);
                btInv_frRecmd.setVisibility(View.GONE);
                btCInv_frRecmd.setVisibility(View.GONE);

                tvWait_frRecmd.setVisibility(View.GONE);

                tvName_frRecmd.setText(thisItem.getFrName());
                if (thisItem.getComment().length() > 0) {
                    tvComm_frRecmd.setText(thisItem.getComment());
                    tvComm_frRecmd.setVisibility(View.VISIBLE);
                } else {
                    tvComm_frRecmd.setVisibility(View.GONE);
                }
                ivThumb_frRecmd.setVisibility(View.VISIBLE);
                ivThumb_frRecmd.setTag(thisItem);
                ivThumb_frRecmd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), ProfilePopActivity.class);

                        intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
                        startActivityForResult(intent, 1024);
                    }
                });
                if (thisItem.getFrThumb().length() > 5) {
                    String url = "http://www.thumbs.example/LocalThumbnail/"
                            + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb()
                            + "_origin.jpg";
                    ivThumb_frRecmd.setImageUrl(url, ImageCacheManager.getInstance()
                            .getImageLoader());
                }

                // States 0, 4 and 5 get the call button, and the block button too only when
                // getFrSect() is 1. Every other state shows no action button. Each visible button
                // carries the friend in its tag for the shared mClickListener.
                switch (thisItem.getFrState()) {
                    case 0:
                    case 4:
                    case 5:
                        btCal_frRecmd.setTag(thisItem);
                        btCal_frRecmd.setVisibility(View.VISIBLE);
                        btCal_frRecmd.setOnClickListener(mClickListener);

                        if (thisItem.getFrSect() == 1) {
                            btBlk_frRecmd.setTag(thisItem);
                            btBlk_frRecmd.setVisibility(View.VISIBLE);
                            btBlk_frRecmd.setOnClickListener(mClickListener);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (listType) {
                mFrRecmdArea.addView(v);
            } else {
                mFrRecmdArea_t.addView(v);
            }
        }
    }
	
    private void setFriendState(final String friendId, String state) {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            // This field is built when the listener is created, so setFriendState must be called
            // while the fragment is attached to an activity.
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);

            @Override
            public void onResponse(JSONObject response) {
                showProgress(false);
                AppendLog.log("web r " + Thread.currentThread().getId() + " frstate return : "
                        + ((response == null) ? "null" : response.toString()));
                if (response != null) {
                    try {
                        // On Code 1 the server message is shown and each list whose renew flag is
                        // set is reloaded. On any other code only the message is shown. A null
                        // response or a JSON error shows no toast.
                        if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
                            _msg = response.getJSONObject("ReturnValue").getString("Message");

                            if (allFrdRenewPossibleFlag) {
                                getAllFrdLst();
                            }
                            if (frRecmdRenewPossibleFlag) {
                                getFrRecmdList2();
                            }
                        } else {
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }
                        ShowToastMsg(_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            // A network error only ends the progress indicator. No message is shown and no list is
            // reloaded.
            @Override
            public void onErrorResponse(VolleyError error) {
                // progress 종료
                showProgress(false);
            }
        };

        RestApiManager.getInstance().setFriendState(friendId, state, responseListener,
                errorListener);
    }
	
    @Override
    public void onResume() {
        initUploadUI();

        // Once playback has happened, the visible replay view is hidden. The "main_replay" extra
        // and the home play setting are cleared and saved so it does not come back. The reference
        // is then nulled, so this block runs at most once per view.
        if (mDataManager != null && mDataManager.getPlayed() == true && mReplayView != null
                && mReplayView.getVisibility() == View.VISIBLE) {
            try {
                getActivity().getIntent().removeExtra("main_replay");
                mDataManager.setHomePlay("");
                mDataManager.saveAfterLoginInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mReplayView.setVisibility(View.GONE);
            mReplayView = null;
        }
        // The same cleanup for the "_t" layout. It runs on its own check, so the saves may run
        // twice when both views are showing.
        if (mDataManager != null && mDataManager.getPlayed() == true && mReplayView_t != null
                && mReplayView_t.getVisibility() == View.VISIBLE) {
            try {
                getActivity().getIntent().removeExtra("main_replay");
                mDataManager.setHomePlay("");
                mDataManager.saveAfterLoginInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mReplayView_t.setVisibility(View.GONE);
            mReplayView_t = null;
        }

        super.onResume();
    }
	
    /**
     * Any earlier dialog is dismissed first, so only one friend grid dialog is open at a time.
     * _view fills the count in the title.
     */
    public void createFrViewDialog(final int _view, ArrayList<FriendData> viewList) {

        if (mFrViewDialog != null) {
            mFrViewDialog.dismiss();
            mFrViewDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_grid, null);

        GridView _grid = (GridView) layout.findViewById(R.id.GridView_Thumb);
        GridViewAdapter imageGridAdapter = new GridViewAdapter(getActivity(), R.layout.item_fr_grid,
                viewList);
        _grid.setAdapter(imageGridAdapter);

        builder.setView(layout)
                .setTitle(
                        String.format(
                                getActivity().getResources().getString(R.string.msg_view_cnt),
                                _view))
                .setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null);

        builder.create();
        // The shown dialog is kept so the next call can dismiss it.
        mFrViewDialog = builder.show();
    }
	
    private void getListItem() {
        getListItem(false);
    }
	
    /**
     * With _init true, paging is reset and every section is cleared and reloaded before content is
     * fetched. Without it, the call returns false and shows the last-page toast once isLast is
     * set. It returns true whenever a content request is issued.
     */
    public boolean getListItem(boolean _init) {
        if (_init) {
            mRequestGen++;
            footerView.setVisibility(View.VISIBLE);
            isLast = false;
            mLastDtm = "";
            mListViewAdapter.clear();
            // The column views are cleared only when all four exist. Each height is reset together
            // with its column so the two stay in step.
            if (mLeftView != null && mRightView != null && mShootingArrayOnLeftLayout != null
                    && mShootingArrayOnRightLayout != null) {
                mLeftView.removeAllViews();
                mLeftListHeight = 0;
                mRightView.removeAllViews();
                mRightListHeight = 0;
                mShootingArrayOnLeftLayout.clear();
                mShootingArrayOnRightLayout.clear();
            }

            // All top areas start hidden. Each one becomes visible again only when its own
            // response brings data.
            mAllFrTopArea.setVisibility(View.GONE);
            mAllFrTopArea_t.setVisibility(View.GONE);

            mFrRecmdTopArea.setVisibility(View.GONE);
            mFrRecmdTopArea_t.setVisibility(View.GONE);
            
            mActTopArea.setVisibility(View.GONE);
            mActTopArea_t.setVisibility(View.GONE);

            flipper.removeAllViews();
            flipper_t.removeAllViews();

            getAllFrdLst();
            getFrRecmdLst();

            int friendListCnt = 5;
            int friendThumbCnt = 5;
            int filterHome = 150;

            // listType selects both the request size and which activity area the response fills.
            if (listType) {
                RestApiManager.getInstance().getActivityHstry("", friendListCnt, filterHome,
                        new Response.Listener<JSONObject>() {
                            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
                            String _data = "";
                            String _list = "";

                            @Override
                            public void onResponse(JSONObject response) {
                                AppendLog.log("web r " + Thread.currentThread().getId() + " activity return : "
                                        + ((response == null) ? "null" : response.toString()));
                                if (response == null) {
                                    ShowToastMsg(_msg);
                                } else if (getActivity() != null) {
                                    try {
                                        String _listAll;
                                        // The server may send the literal text "null" for an empty
                                        // history. It is treated as an empty array.
                                        if (!"null".equalsIgnoreCase(response.getString("MyActHstry"))) {
                                            _listAll = response.getString("MyActHstry");
                                        } else {
                                            _listAll = "[]";
                                        }
                                        JSONArray jarr2 = new JSONArray(_listAll);
                                        ArrayList<NewsData> friendActivityList = new ArrayList<NewsData>();
                                        // A non-empty history fills and shows the area. An empty
                                        // one hides it.
                                        if (jarr2.length() > 0) {
                                            for (int i = 0; i < jarr2.length(); i++) {
                                                friendActivityList.add(parseNewsData(jarr2.getJSONObject(i)));
                                            }
                                            itemActivity(friendActivityList);
                                            mActTopArea.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        mActTopArea.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            // A failed request is ignored, so the area stays hidden from the reset
                            // above.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
            } else {
                RestApiManager.getInstance().getActivityHstry("", friendThumbCnt, filterHome,
                        new Response.Listener<JSONObject>() {
                            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
                            String _data = "";
                            String _list = "";

                            @Override
                            public void onResponse(JSONObject response) {
                                AppendLog.log("web r " + Thread.currentThread().getId() + " activity2 return : "
                                        + ((response == null) ? "null" : response.toString()));
                                if (response == null) {
                                    ShowToastMsg(_msg);
                                } else {
                                    try {
                                        if (getActivity() != null) {
                                            String _listAll;
                                            if (!"null".equalsIgnoreCase(response.getString("MyActHstry"))) {
                                                _listAll = response.getString("MyActHstry");
                                            } else {
                                                _listAll = "[]";
                                            }
                                            JSONArray jarr2 = new JSONArray(_listAll);
                                            ArrayList<NewsData> friendActivityList = new ArrayList<NewsData>();
                                            if (jarr2.length() > 0) {
                                                for (int i = 0; i < jarr2.length(); i++) {
                                                    friendActivityList.add(parseNewsData(jarr2.getJSONObject(i)));
                                                }
                                                itemActivity3(friendActivityList);
                                                mActTopArea_t.setVisibility(View.VISIBLE);
                                                return;
                                            }
                                            mActTopArea_t.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
            }

        } else if (isLast) {
            ShowToastMsg(getActivity().getResources().getString(R.string.msg_last_page));
            return false;
        }

        showProgress(true);
        getContentList();
        return true;
    }
	
    // Builds one activity history entry from its JSON form
    private static NewsData parseNewsData(JSONObject _job) throws JSONException {
        return new NewsData(_job.getInt("HstryId"), _job.getString("MbrId"),
                _job.getString("ShootingId"), _job.getString("ActDtm"),
                _job.getString("SttCode"), _job.getString("ReqMbrId"),
                _job.getString("RplyId"), _job.getString("Pushtype"),
                _job.getString("LangdingPageType"), _job.getString("Message"),
                _job.getString("OldThbUID"), _job.getString("NewThbUID"),
                _job.getString("ShootingThbUID"), _job.getString("UserThbUID"),
                _job.getString("Name"), _job.getString("ActMsg"),
                _job.getString("OpnSect"), _job.getString("Sbjt"),
                _job.getString("Mmo"), _job.getInt("FrdSttCode") == 1,
                _job.getInt("PlaySttCode"), _job.getInt("ShootId"),
                _job.getString("Mob"), _job.getInt("ShootingKind"),
                _job.getString("SrchId"), _job.getString("SrchWord"),
                _job.getInt("ActvCode"), _job.getString("UIType"),
                _job.getString("BalloonMsg"));
    }
	
    private void getContentList() {

        // This is set before the request. Within this class, only the non-empty list-mode branch
        // below clears it.
        loadingMore = true;
        final int _gen = mRequestGen;

        // Page size: 10 rows in list mode, 17 in thumbnail mode.
        int _fetch;
        if(listType){
            _fetch = 10;
        }else{
            _fetch = 17;
        }

        String last_date = mLastDtm.trim();
        int _mbrId = 0;
        // This is always empty here, so the trim and replace below leave it as the empty string.
        String _search="";
        // Only spaces are encoded, so "a b" is sent as "a%20b"; other characters pass through
        // unchanged.
        last_date = last_date.replace(" ", "%20");
        _search = _search.trim();
        _search = _search.replace(" ", "%20");

        RestApiManager.getInstance().getContentList(_fetch,last_date,_mbrId,_search,"N", new Response.Listener<JSONObject>() {
            String previewImage = "";
            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r " + Thread.currentThread().getId()+" content list "+(response==null?"null":response.toString()));
                // A detached fragment has no activity. Returning early keeps the handler from
                // touching views or calling getActivity().getResources() for the size fallbacks.
                if (getActivity() == null || _gen != mRequestGen) {
                    return;
                }

                if(response != null) {
                    try {
                        String _listData;
                        // getString turns a JSON null into the text "null", so this
                        // case-insensitive check treats a null list as an empty array.
                        if(!"null".equalsIgnoreCase(response.getString("shootingList"))){
                            _listData = response.getString("shootingList");
                        }else{
                            _listData = "[]";
                        }
                        // Refresh and progress are stopped before the list is parsed, so the
                        // indicators end even if parsing throws below.
                        if(mPullToRefreshAttacher != null){
                            mPullToRefreshAttacher.setRefreshComplete();
                        }
                        showProgress(false);
                        mNoContentArea.setVisibility(View.GONE);
                        try {
                            JSONArray jarr = new JSONArray(_listData);
                            if(listType){
                                // An empty page means either no content at all or the end of the
                                // list. With an empty adapter, isLast becomes false and the
                                // no-content view is shown. With items already listed, isLast
                                // becomes true and the view stays hidden. Returning here skips the
                                // length check below and does not clear loadingMore.
                                if (jarr.length() == 0) {
                                    //데이터가 없는경우 -> 로딩 종료
                                    if(mListViewAdapter.getCount() == 0) {
                                        isLast = false;
                                    }else{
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
                                for(int i = 0; i < jarr.length(); i++){
                                    JSONObject _data = (JSONObject)jarr.get(i);
                                    ArrayList<String> arrUID = null;
                                    // Only photo items carry a PreviewImage array. Its UIDs are
                                    // collected in order, and arrUID stays null for every other
                                    // kind.
                                    if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
                                        JSONArray jarrrr = _data.getJSONArray("PreviewImage");
                                        arrUID = new ArrayList<String>();
                                        for (int j = 0; j < jarrrr.length(); j++) {
                                            arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
                                        }
                                    }
                                    // The position is the adapter count before this item is added
                                    // below, so the items of one page get consecutive indexes
                                    // starting where the list ended. setFav later uses this index
                                    // to find the item. A width or height of "0" is replaced by
                                    // the basic thumbnail size from resources, in pixels, as text;
                                    // a value such as "320" is kept.
                                    ContentData _conData = new ContentData(
                                            mListViewAdapter.getCount(),                            //리스트의 현재 포지션
                                            _data.getInt("ShootingKind"),                           //촬영 종류
                                            _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                            _data.getString("Name"),                                //유저 이름
                                            _data.getString("Sbjt"),                                //컨텐츠 제목
                                            _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                            _data.getString("Mmo"),                                 //컨텐츠 본문
                                            _data.getInt("RplyCnt"),                                //답장 갯수
                                            _data.getString("MbrThumbUID"),                         //유저 썸네일
                                            _data.getString("UID"),                                 //컨텐츠 UID
                                            "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim().trim(),
                                            "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),
                                            _data.getInt("MbrId"),                                   //유저 아이디
                                            _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                            _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                            _data.getString("ExpDtmStr"),                             //컨텐츠 만료 기간
                                            _data.getString("RplyDtm"),                             //답장한 날짜
                                            _data.getString("PlyCnt"),                              //플레이 횟수
                                            _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                            _data.getString("ReShootingYN"),                        //리플레이 여부
                                            _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                            _data.getInt("OpnSect"),                                //오픈 종류
                                            _data.getInt("Enc"),                                    //암호화 여부
                                            _data.getString("Mmo"),              //내용 미리보기
                                            _data.getString("FrMob"),            //발신자 전화번호
                                            _data.getString("ToMob"),            //수신자 전화번호
                                            _data.getString("ToName"),          //수신자 이름
                                            _data.getInt("ToMbrId"),
                                            _data.getInt("IsFavor") == 1,
                                            _data.getInt("ExpDelay") == 1,
                                            arrUID
                                    );
                                    // Only the first link found in the body is stored, together
                                    // with the number of links found. A body without links leaves
                                    // the url unset.
                                    ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
                                    if(urlList.size() > 0){
                                        _conData.setUrl(urlList.get(0).trim());
                                        _conData.setUrlCount(urlList.size());
                                    }
                                    mListViewAdapter.add(_conData);
                                    // This is overwritten for every item, so after the loop it
                                    // holds the last item's value. That value is the paging cursor
                                    // for the next request.
                                    mLastDtm = _conData.getLastDateStr();
                                }
                                // The adapter is notified once, after the whole page has been
                                // added.
                                mListViewAdapter.notifyDataSetChanged();
                                loadingMore = false;
                            }else{
                                // The no-content view is shown first and hidden again only when
                                // the thumbnail view already holds items. If sv is null or empty,
                                // isLast keeps whatever value it had before.
                                if (jarr.length() == 0) {
                                    //데이터가 없는경우 -> 로딩 종료
                                    mNoContentArea.setVisibility(View.VISIBLE);
                                    if(sv != null && sv.getCount() > 0){
                                        isLast = true;
                                    }
                                    if(!isLast){
                                        mNoContentArea.setVisibility(View.VISIBLE);
                                    }else{
                                        mNoContentArea.setVisibility(View.GONE);
                                    }
                                    footerView.setVisibility(View.GONE);
                                }else{
                                    //page 처리 구분은 마지막 post item의 time으로 한다
                                    ArrayList<ContentData> _thumbData = new ArrayList<ContentData>();
                                    for(int i = 0; i < jarr.length(); i++){
                                        JSONObject _data = (JSONObject)jarr.get(i);
                                        ArrayList<String> arrUID = null;
                                        if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
                                            JSONArray jarrrr = _data.getJSONArray("PreviewImage");
                                            arrUID = new ArrayList<String>();
                                            for (int j = 0; j < jarrrr.length(); j++) {
                                                arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
                                            }
                                        }
                                        // Items here go into _thumbData, not the adapter, so the
                                        // adapter count does not change during this loop and every
                                        // item of one page gets the same position value.
                                        ContentData _conData = new ContentData(
                                                mListViewAdapter.getCount(),                            //리스트의 현재 포지션
                                                _data.getInt("ShootingKind"),                           //촬영 종류
                                                _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                                _data.getString("Name"),                                //유저 이름
                                                _data.getString("Sbjt"),                                //컨텐츠 제목
                                                _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                                _data.getString("Mmo"),                                 //컨텐츠 본문
                                                _data.getInt("RplyCnt"),                                //답장 갯수
                                                _data.getString("MbrThumbUID"),                         //유저 썸네일
                                                _data.getString("UID"),                                 //컨텐츠 UID
                                                "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),                                 //파일 가로길이
                                                "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),                                 //파일 세로길이
                                                _data.getInt("MbrId"),                                   //유저 아이디
                                                _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                                _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                                _data.getString("ExpDtmStr"),                             //컨텐츠 만료 기간
                                                _data.getString("RplyDtm"),                             //답장한 날짜
                                                _data.getString("PlyCnt"),                              //플레이 횟수
                                                _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                                _data.getString("ReShootingYN"),                        //리플레이 여부
                                                _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                                _data.getInt("OpnSect"),                                //오픈 종류
                                                _data.getInt("Enc"),                                    //암호화 여부
                                                _data.getString("Mmo"),              //내용 미리보기
                                                _data.getString("FrMob"),            //발신자 전화번호
                                                _data.getString("ToMob"),            //수신자 전화번호
                                                _data.getString("ToName"),          //수신자 이름
                                                _data.getInt("ToMbrId"),
                                                _data.getInt("IsFavor") == 1,
                                                _data.getInt("ExpDelay") == 1,
                                                arrUID
                                        );
                                        ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
                                        if(urlList.size() > 0){
                                            _conData.setUrl(urlList.get(0).trim());
                                            _conData.setUrlCount(urlList.size());
                                        }
                                        _thumbData.add(_conData);
                                        mLastDtm = _conData.getLastDateStr();
                                    }

                                    //썸네일 형식으로 추가한다
                                    thumbViewMode(_thumbData);
                                }
                            }
                            // Pages shorter than 10 items mark the end in both modes, although
                            // thumbnail mode asks for 17. A thumbnail page of 12 does not set
                            // isLast, while a page of 9 does.
                            if(jarr.length() < 10){
                                footerView.setVisibility(View.GONE);
                                isLast = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingMore = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (_gen != mRequestGen)
                    return;
                if(mPullToRefreshAttacher != null){
                    mPullToRefreshAttacher.setRefreshComplete();
                }
                showProgress(false);
                loadingMore = false;

            }
        });
    }
	
    /**
     * Sends the request with "WT", then shows the server message and reloads the list. When the
     * request fails, only the progress indicator is hidden.
     */
    public void addFriend(String shootId, String memberId, String shootKind) {

        RestApiManager.getInstance().addFriend("WT", shootId, memberId, shootKind, new Response.Listener<JSONObject>() {
            // Field initializers run when the listener is created, at call time, so the fragment
            // must be attached when addFriend is called.
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {

                        _msg = response.getJSONObject("ReturnValue").getString("Message");
                        showProgress(false);
                        ShowToastMsg(_msg);
                        // After a reply that parses, the whole list is reloaded so the change
                        // shows.
                        getListItem(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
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
	
    private void setContentPublic(String shootingId, String detailShootId, String openType, String openFriend) {
        int postType = 1;
        boolean mode = false;
        // Copied into a final local so the anonymous listener can read it.
        final String openFriend2 = openFriend;
        // Integer.parseInt throws NumberFormatException for non-numeric text, before any request
        // is sent.
        final int openTypeInt = Integer.parseInt(openType.trim());

        RestApiManager.getInstance().setContentPublic(shootingId, detailShootId, openType, postType, mode, new Response.Listener<JSONObject>() {
            String msg = null;
            String data = null;

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {
                        msg = response.getJSONObject("ReturnValue").getString("Message");
                        data = response.getString("ReturnValue");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showProgress(false);
                    ShowToastMsg(msg);
                    // 0 and 1 only reload the list, and 2 chains into shareContent. Any other
                    // value does nothing after the toast.
                    switch(openTypeInt){
                        case 0:     // 0 = 나만보기 (퍼블릭 해제)
                            getListItem(true);
                            break;

                        case 1:     // 1 = 퍼블릭
                            getListItem(true);
                            break;

                        case 2:     // 2 = 퍼블릭 & 공유
                            // Progress is shown again because shareContent's callbacks are what
                            // hide it.
                            showProgress(true);
                            shareContent(openType, shootingId, openFriend2);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
	
    private void shareContent(String openType, String shootId, String openFriend) {
        String _value = "";
        // A null friend value, or one of three characters or fewer, is sent as an empty string.
        if (openFriend == null || openFriend.length() <= 3)
            _value = "";
        else
            _value = openFriend;


        boolean mode = false;
        int type = 1;
        RestApiManager.getInstance().shareContent(shootId, openType, mode,type, _value, new Response.Listener<JSONObject>() {

            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {

                        // Both codes show the server message the same way.
                        if(response.getJSONObject("ReturnValue").getInt("Code") == 1){
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }else{
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }

                        showProgress(false);
                        ShowToastMsg(_msg);
                        getListItem(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);

            }
        });
        return;
    }
	
    //Replay 요청
    public void goReplay(String replayId) {

        String token = mDataManager.getAccessToken();

        String s = "http://www.app.example/v2/Shooting/ShootingInfo?ShootingId="+replayId+"&AccessToken="+token+"&type="+"json";

        // Two chained requests: the content detail, then its file list. The player or cast task
        // starts only after both replies parse.
        RestApiManager.getInstance().getContentDetail(replayId,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : "+(response==null?"null":response.toString()));
                if (response != null) {

                    try {
                        // Final so the nested file-list listener can parse it again.
                        final String _detailData = response.getString("shootingInfo");

                        String _must_shoot_id = new JSONObject(_detailData).getString("ShootId");
                        String _shootingId = new JSONObject(_detailData).getString("ShootingId");
                        // The file list is requested only after the detail reply has supplied both
                        // ids.
                        RestApiManager.getInstance().getContentFileUrl(_must_shoot_id,_shootingId,new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                                if (response != null) {

                                    try {

                                        String _fileData = response.getString("fileList");
                                        showProgress(false);
                                        JSONObject _data = new JSONObject(_detailData);
                                        ContentData _content = new ContentData(
                                                1,
                                                _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                                _data.getString("Name"),                                //유저 이름
                                                _data.getString("Sbjt"),                                //컨텐츠 제목
                                                _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                                _data.getString("Mmo"),
                                                _data.getInt("RplyCnt"),                                //답장 갯수
                                                _data.getString("MbrThumbUID"),                         //유저 썸네일
                                                _data.getString("UID"),                                 //컨텐츠 UID
                                                "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),                                 //파일 가로길이
                                                "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),                                 //파일 세로길이
                                                _data.getInt("MbrId"),                                   //유저 아이디
                                                _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                                _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                                _data.getString("ExpDtmStr"),                               //컨텐츠 만료 기간
                                                _data.getString("ShootingDtm"),
                                                _data.getString("PlyCnt"),                              //플레이 횟수
                                                _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                                _data.getString("ReShootingYN"),                        //리플레이 여부
                                                _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                                _data.getInt("OpnSect"),                                //오픈 종류
                                                _data.getInt("Enc"),                                    //암호화 여부
                                                _data.getInt("IsFavor") == 1,
                                                _data.getInt("ExpDelay") == 1,
                                                _data.getInt("FeelType")
                                        );
                                        _content.setDetail(_data.getString("Mmo"));
                                        _content.setDetailShootId(_data.getString("ShootId"));


                                        VodFileData _file;
                                        int playpos = -2;
                                        JSONArray jarr = new JSONArray(_fileData);
                                        mDataManager.clearVodList();
                                        for(int i = 0; i < jarr.length(); i++) {
                                            JSONObject _data2 = (JSONObject) jarr.get(i);

                                            _file = new VodFileData(
                                                    _data2.getString("StgFlId"),  //fileUID
                                                    _data2.getString("FlNm"),		//filename
                                                    _data2.getString("SbtlFlId"),		//subtitle hash info
                                                    _data2.getInt("SttCode"),			//state
                                                    _data2.getString("CvtBt"),		//cvtbt
                                                    _data2.getString("ThumbUID"),	//hash
                                                    _data2.getString("SbtlFlId"),		//subtitle hash info
                                                    _data2.getInt("HghPly"),
                                                    _data2.getString("FlSiz"),		// file size
                                                    i					// video index
                                            );
                                            // Only files whose encoding state is 2 are added to
                                            // the play list. The index i counts every file in the
                                            // reply, so skipped files leave gaps in the indexes.
                                            if(_file.getEncodingState() == 2){
                                                mDataManager.addVodList(_file);
                                            }
                                        }
                                        // Stored before branching, because the cast path reads the
                                        // target back from mDataManager below and both paths rely
                                        // on it.
                                        mDataManager.setTargetShooting(_content);
                                        mDataManager.setPlayIndex(playpos);

                                        //외부기기 활성화시 외부기기로 서브루틴을 통해 플레이영상 전송준비
                                        if(mChromecastManager == null)
                                        {
                                            // Taken from the shared instance the first time a
                                            // replay reaches this point.
                                            mChromecastManager = ChromecastManager.getInstance();
                                        }

                                        if(mChromecastManager.getIsDeviceConnected())       //외부기기가 연결된상황
                                        {
                                            mContentData = mDataManager.getTargetShooting();

                                            // Only one play-authority task is started. While the
                                            // field holds a task, a further replay stops here.
                                            if(mGetChromecastPlayAuthorityTask != null){
                                                return;
                                            }

                                            mGetChromecastPlayAuthorityTask = new GetChromecastPlayAuthorityTask();
                                            mGetChromecastPlayAuthorityTask.execute();

                                        }
                                        else{
                                            Intent intent = new Intent(getActivity(), PlayerActivity_Ge.class);
                                            intent.putExtra("play_replay", true); //replay
                                            // If the player is already in the task's back stack,
                                            // the activities above it are closed rather than a
                                            // second copy being stacked.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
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
     * On code 1 the friend list is built and shown in a dialog; any other code shows the server
     * message instead.
     */
    public void getFriendView(String shootingId) {

        RestApiManager.getInstance().getFriendViewList(shootingId, new Response.Listener<JSONObject>() {
            int _code;
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            String _data = null;
            // Created with the listener, so each call starts from an empty list.
            ArrayList<FriendData> viewList = new ArrayList<>();

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r friend_view return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {
                        JSONObject _return = response.getJSONObject("ReturnValue");
                        _msg = _return.getString("Message");
                        int _code = _return.getInt("Code");
                        _data = response.getString("FrdLst");
                        showProgress(false);

                        if(_code == 1){
                            try {
                                JSONArray jarr = new JSONArray(_data);
                                if(jarr.length() > 0) {
                                    for(int i = 0; jarr.length() > i; i++){
                                        JSONObject _job = jarr.getJSONObject(i);
                                        FriendData _data = new FriendData(
                                                _job.getString("UID"),
                                                _job.getString("Name"),
                                                _job.getString("MbrId"),
                                                _job.getString("Mob"),
                                                "",
                                                _job.getInt("SttCode")
                                        );

                                        viewList.add(_data);
                                    }
                                }
                                // Called even for an empty array, with a count of 0 and an empty
                                // list.
                                createFrViewDialog(jarr.length(), viewList);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }else {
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
                    ShowToastMsg(getActivity().getResources().getString(R.string.msg_retry_please));
                }
            }
        });
        return;
}
	
    public void setFav(Object selectContentData, ImageView mSelFavView) {

        // Callers must pass a ContentData; anything else throws ClassCastException here.
        final ContentData contentData = (ContentData)selectContentData;
        final int _pos = contentData.getListPos();
        final ImageView _mSelFavView = mSelFavView;

        // The current favourite state is sent: "1" when the item is already a favourite, "2" when
        // it is not. The reply code then decides the new state.
        RestApiManager.getInstance().setFav(String.valueOf(contentData.getId()), contentData.isFav() ? "1" : "2", new Response.Listener<JSONObject>() {
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            int _code = 0;
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        _msg = response.getJSONObject("ReturnValue").getString("Message");
                        _code = response.getJSONObject("ReturnValue").getInt("Code");
                        showProgress(false);
                        ShowToastMsg(_msg);
                        // In list mode the adapter item at the stored list position is updated, so
                        // that position must still match the adapter index. Thumbnail mode updates
                        // the passed object itself. Codes other than 1 and 2 change nothing.
                        if(listType){
                        if(_code == 2){
                            mListViewAdapter.getItem(_pos).setFav(true);
                            if(_mSelFavView != null) {
                                _mSelFavView.setImageResource(R.drawable.ic_list_favorites_on);
                            }
                        }else if(_code == 1){
                            mListViewAdapter.getItem(_pos).setFav(false);
                            if(_mSelFavView != null) {
                                _mSelFavView.setImageResource(R.drawable.ic_list_favorites);
                            }
                        }
                        }else{

                            if(_code == 2){
                                contentData.setFav(true);
                                if(_mSelFavView != null) {
                                    _mSelFavView.setImageResource(R.drawable.icon_favorites_on);
                                }
                            }else if(_code == 1) {
                                contentData.setFav(false);
                                if (_mSelFavView != null) {
                                    _mSelFavView.setImageResource(R.drawable.icon_favorites_off);
                                }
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
        return;
    }
	
    private void getDetail(final String _shootingId,final String _last_pos){

        final String token= mDataManager.getAccessToken();


        final String _url = "http://www.server.example/v2/Shooting/ShootingInfo?ShootingId="+
                _shootingId+"&AccessToken="+token+"&type=json";
        final int shootingId = Integer.valueOf(_shootingId.trim());
        final int last_pos = Integer.valueOf(_last_pos.trim());
        RestApiManager.getInstance().getContentDetail(_shootingId,
                new Response.Listener<JSONObject>() {
                    String _detailData;
                    String _friend;
                    @Override
                    public void onResponse(JSONObject response) {

                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));

                        if (response != null) {
                            try {
                                _detailData = response.getString("shootingInfo");
                                final String _url = "http://www.server.example/v2/Frd/ShootingFrdShareLst?ShootingId="+
                                        shootingId+"&AccessToken="+token+"&type=json";
                                RestApiManager.getInstance().getPrevSendShareFriendList(_shootingId,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                AppendLog.log("web r return : "
                                                        + (response == null ? "null" : response.toString()));

                                                if (response != null) {
                                                    try {
                                                        showProgress(false);
                                                        _friend = response.getString("ShareFrdLst");
                                                        JSONObject json= new JSONObject(_detailData);

                                                        ContentData _content = new ContentData(
                                                                json.getInt("ShootingKind"),
                                                                json.getInt("ShootingId"),
                                                                json.getString("Name"),
                                                                json.getString("Sbjt"),
                                                                json.getString("ShootingDtmInfo"),
                                                                json.getString("Mmo"),
                                                                json.getInt("RplyCnt"),
                                                                json.getString("MbrThumbUID"),
                                                                json.getString("UID"),
                                                                "0".equalsIgnoreCase(json.getString("Wdh").trim()) ? String.valueOf( getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)): json.getString("Wdh").trim(),
                                                                "0".equalsIgnoreCase(json.getString("Hgt").trim()) ? String.valueOf( getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)): json.getString("Hgt").trim(),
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
                                                                json.getInt("IsFavor") == 1,
                                                                json.getInt("ExpDelay") == 1,
                                                                json.getInt("FeelType")
                                                        );
                                                        _content.setDetail(json.getString("Mmo"));
                                                        _content.setDetailShootId(json.getString("ShootId"));
                                                        _content.setListPos(last_pos);

                                                        if(_content.isOwn()) {
                                                            JSONArray jarr=new JSONArray(_friend);

                                                            if(jarr.length() > 0) {
                                                                ArrayList<FriendData> viewUserList = new ArrayList<FriendData>();
                                                                FriendData _data;
                                                                for (int i = 0; (jarr.length() > i); i++) {
                                                                    _data = new FriendData(
                                                                            jarr.getJSONObject(i).getString("UID"),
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

                                                        if(!_content.isOwn()) {
                                                            Intent intent = new Intent(getActivity(), DetailEditActivity.class);
                                                            intent.putExtra("is_reshoot", true);
                                                            intent.putExtra("content", _content);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivityForResult(intent, 1115);
                                                        }else{
                                                            Intent intent = new Intent(getActivity(), DetailEditActivity.class);
                                                            intent.putExtra("is_reshoot", false);
                                                            intent.putExtra("content", _content);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivityForResult(intent, 1115);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }
                                );



                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );



    }
	
    @Override
    public void onRefreshStarted(View view) {


        if(!getListItem(true))
            mPullToRefreshAttacher.setRefreshComplete();

    }
	
    public static String date_toString(String _date){
        String[] parsedDate = _date.replace("/Date(", "").replace(")/", "").split("[+-]");


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(parsedDate[0]));
        if (parsedDate.length > 1) {
            calendar.setTimeZone(TimeZone.getTimeZone(parsedDate[1]));
        }


        Date date = calendar.getTime();

        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        String returnValue = formatter.format(date);
        return returnValue;
    }
	
    @Override
    public void onDetach() {

        if(activitySwipeTimer != null ) {
            activitySwipeTimer.cancel();
            activitySwipeTimer = null;
        }
        super.onDetach();
    }
	
    @Override
    public void onDestroy() {
        if (mFrViewDialog != null) {
            mFrViewDialog.dismiss();
            mFrViewDialog = null;
        }
        if (mUploadManager != null && mUploadManager.checkingUploadStatusHandler_Home == checkingUploadHandler) {
            mUploadManager.checkingUploadStatusHandler_Home = null;
        }
        if (checkingUploadHandler != null) {
            checkingUploadHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
	
    public void getMbrPoint(final ContentData buyItemContent) {
        final String token= mDataManager.getAccessToken();

        final String _url = "http://www.server.example/v2/Point/GetMbrPnt?AccessToken="+token;

        RestApiManager.getInstance().getMemberPoint(
                new Response.Listener<JSONObject>() {
                    int point = 0;

                    @Override
                    public void onResponse(JSONObject response) {
                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));

                        if (response != null) {
                            try {

                                point = response.getJSONObject("MbrPnt").getInt("CurPnt");
                                showProgress(false);
                                View viewItem = getActivity().getLayoutInflater().inflate(R.layout.dialog_use_point,null,false);
                                ((TextView) viewItem.findViewById(R.id.TextView_detail)).setText(getActivity().getResources().getString(R.string.msg_expiration1));
                                ((TextView) viewItem.findViewById(R.id.TextView_Point)).setText(new DecimalFormat().format(point));
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getActivity().getResources().getString(R.string.msg_expiration2))
                                        .setView(viewItem)
                                        .setNegativeButton (getActivity().getResources().getString(R.string.msg_use_point)+"(" + 200 + "P)"  ,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        buyItem(3, buyItemContent.getId(), "", 200);
                                                    }
                                                }
                                        )
                                        .setPositiveButton (getActivity().getResources().getString(R.string.msg_purchase_premium)  ,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                                        intent.putExtra("goto", "premium");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                    }
                                                }
                                        )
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
        }
        );
    }
	
    /*******************group*****************************/
    private void getGroupList(final String friendId) {
        RestApiManager.getInstance().getGroupList(friendId,
                new Response.Listener<JSONObject>() {
                    String _list= null;
                    @Override
                    public void onResponse(JSONObject response) {

                        showProgress(false);
                        if (response != null) {
                            try {
                                _list=response.getString("Grp");
                                JSONArray jarr = new JSONArray(_list);

                                if(jarr.length() > 0){
                                    final CharSequence[] items = new CharSequence[jarr.length()];
                                    final boolean[] itemsChecked = new boolean[jarr.length()];
                                    final int[] itemsId = new int[jarr.length()];

                                    for(int i=0;i<jarr.length();i++){
                                        final JSONObject _data= jarr.getJSONObject(i);
                                        items[i]=_data.getString("GrpNm") +" "+"("+ String.format(getActivity().getResources().getString(R.string.num_of_people),_data.getInt("MbrCnt"))+")";
                                        itemsChecked[i]="Y".equalsIgnoreCase(_data.getString("JoinYN"));
                                        itemsId[i]= _data.getInt("GrpId");
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getActivity().getResources().getString(R.string.msg_select_group));
                                    builder.setMultiChoiceItems(items, itemsChecked,
                                            new DialogInterface.OnMultiChoiceClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which,
                                                                    boolean isChecked) {

                                                }
                                            });

                                    // Set the action buttons
                                    builder.setPositiveButton( getActivity().getResources().getString(R.string.button_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String _selectGrp ="";
                                                    for(int i=0;i<itemsChecked.length;i++) {
                                                        if (itemsChecked[i])
                                                            _selectGrp += itemsId[i] + ",";
                                                    }
                                                    showProgress(true);
                                                    setFriendToGroup(_selectGrp);
                                                }
                                            });
                                    builder.setNegativeButton( getActivity().getResources().getString(R.string.button_cancel),null);

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }else{
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle( getActivity().getResources().getString(R.string.msg_no_group))
                                            .setMessage( getActivity().getResources().getString(R.string.msg_setting_group_notice))
                                            .setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null)
                                            .show();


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
                }
        );
    }
	
    private void setFriendToGroup(String group) {




        RestApiManager.getInstance().setFriendToGroup(selectFriend.getFrID(),group.split(","),
                new Response.Listener<JSONObject>() {
                    String _msg= getActivity().getResources().getString(R.string.msg_retry_please);
                    @Override
                    public void onResponse(JSONObject response) {

                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));
                        showProgress(false);

                        if (response != null) {
                            try {
                                if(response.getJSONObject("ReturnValue").getInt("Code") == 1){
                                    _msg = response.getJSONObject("ReturnValue").getString("Message");
                                }else{
                                    _msg = response.getJSONObject("ReturnValue").getString("Message");
                                }
                                showProgress(false);
                                ShowToastMsg(_msg);
                                showProgress(true);
                                getFriendList();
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
                }
        );
    }
	
    public void buyItem(int _code, int _shootingId,String _stgFileId,int _needPoint) {

        buyItemLog(_code);
        buyProduct(String.valueOf(_code), String.valueOf(_shootingId), _stgFileId.trim(),String.valueOf(_needPoint));
    }

    /*******************group*****************************/
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {


        if( (requestCode == 888
                    || requestCode == 1115)) {
            if( requestCode == 888
                    && resultCode == Activity.RESULT_OK
                    ){
                getListItem(true);
            }

            try {
                ContentData _return_data = data.getExtras().getParcelable("content");

                if(listType){
                    if(_return_data.getListPos() != -1) {
                        mListViewAdapter.remove(
                                mListViewAdapter.getItem(_return_data.getListPos())
                        );
                        mListViewAdapter.insert(_return_data, _return_data.getListPos());
                        mListViewAdapter.notifyDataSetChanged();
                    }else if(_return_data.getListPos() == -1){
                        getListItem(true);
                    }
                }else{
                    View aa = mLeftView.findViewWithTag(_return_data.getId());
                    if(aa == null)
                        aa = mRightView.findViewWithTag(_return_data.getId());

                    if (aa != null) {
                        if (_return_data.getContentType() == ContentData.CONTENT_TYPE_VOD
                                || _return_data.getContentType() == ContentData.CONTENT_TYPE_MUSIC ){
                            ((TextView) aa.findViewById(R.id.TextView_Shoot_Title_bar)).setText(_return_data.getTitle().toString());

                            if (_return_data.isFav())
                                ((ImageView) aa.findViewById(R.id.ImageView_Thumb_Like)).setImageResource(R.drawable.icon_favorites_on);
                            else
                                ((ImageView) aa.findViewById(R.id.ImageView_Thumb_Like)).setImageResource(R.drawable.icon_favorites_off);

                            aa.findViewById(R.id.View_Like).setTag(_return_data);
                            if (_return_data.getCommentCount() > 0) {
                                aa.findViewById(R.id.view_Cmt_Cnt).setVisibility(View.VISIBLE);

                                ((TextView) aa.findViewById(R.id.TextView_Thumb_Cmt_Cnt)).setText(String.valueOf(_return_data.getCommentCount()));
                            }else{
                                aa.findViewById(R.id.view_Cmt_Cnt).setVisibility(View.GONE);
                            }
                            if (_return_data.getFriendViewCount() > 0) {
                                aa.findViewById(R.id.view_Play_Cnt).setVisibility(View.VISIBLE);

                                ((TextView) aa.findViewById(R.id.TextView_Thumb_Play_Cnt)).setText(
                                        String.valueOf(_return_data.getFriendViewCount())
                                );
                            }else{
                                aa.findViewById(R.id.view_Play_Cnt).setVisibility(View.GONE);
                            }
                            aa.findViewById(R.id.view_Play_Cnt).setTag(_return_data);


                            aa.setTag(_return_data.getId());
                        }else{
                            aa.setTag(_return_data.getId());
                            ((TextView) aa.findViewById(R.id.TextView_ThumbViewMode_Time)).setText(_return_data.getTime());
                            ((TextView) aa.findViewById(R.id.TextVeiw_ThumbViewMode_TextMsg)).setText(_return_data.getTitle());
                            int _cc= _return_data.getCommentCount();

                        }

                    }
                }
            }catch (Exception ex){
                ex.toString();
            }

        } else if (requestCode == 777) {
            if (resultCode == Activity.RESULT_OK) {
                getListItem(true);
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        } else if (requestCode == 1101) {
            if (resultCode == Activity.RESULT_OK) {
                getListItem(true);
            }
        } else if (requestCode == 8889 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        }
    }
	
    public void getFriendDB() {
        dbItem = new HashMap<>();
        DBHelper mDBHelper= new DBHelper(getActivity());
        SQLiteDatabase db=mDBHelper.getReadableDatabase();
        Cursor csr= db.rawQuery("SELECT * FROM down_back_file", null);
        csr.moveToFirst();
        if(csr.getCount() != 0)
            do {

                dbItem.put(
                        csr.getInt(csr.getColumnIndex("fr_id")),
                        new FriendData(
                                csr.getString(csr.getColumnIndex("fr_thumb")),
                                csr.getString(csr.getColumnIndex("fr_nm")),
                                csr.getString(csr.getColumnIndex("fr_id")),
                                csr.getString(csr.getColumnIndex("fr_phone")),
                                csr.getString(csr.getColumnIndex("fr_introduce")),
                                csr.getInt(csr.getColumnIndex("fr_state"))
                        )
                );
            }while(csr.moveToNext());

        csr.close();
        db.close();

        mDBHelper.close();
    }
	
    public void getContactDatas(){

        new AsyncTask<Void, String, String>() {
            String rtnString ="";

            @Override
            protected String doInBackground(Void... params) {

                ContentResolver cr=getActivity().getContentResolver();
                Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,"(data1 like '+%' OR data1 like '0%') AND length(data1) > 5",
                        null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC"
                );
                int nameidx=cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numidx=cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                FriendData to;
                int index=0;
                ArrayList<String> strList= new ArrayList<>();
                while(cursor2.moveToNext()){
                    index++;
                    String num= cursor2.getString(numidx).replace("-","").replace(".","").replace("*","").replace(",","");
                    if( strList.contains(num) ) continue;
                    strList.add(num);

                    to= new FriendData();
                    to.setFrState(30);
                    to.setCtName(cursor2.getString(nameidx));
                    to.setFrPhone(strList.get(strList.size()-1));




                    if(to.getFrPhone() == null ) continue;
                    if(to.getFrPhone().length() < 5 ) continue;
                    if( !( to.getFrPhone().trim().startsWith("+") || to.getFrPhone().trim().startsWith("0")) )continue;
                    if((rtnString + ",").indexOf("," + onlyNum(to.getFrPhone().replace(" ","")) + ",") >= 0) continue;
                    if(to.getFrPhone().equalsIgnoreCase(mDataManager.getLoginPhone())) continue;
                    rtnString += ","+onlyNum(to.getFrPhone().replace(" ",""));
                    returnContList.add(to);

                }

                cursor2.close();
                return "";
            }


            @Override
            protected void onPostExecute(String msg) {

                mDataManager.setAddressPhone(rtnString);
                sendFriendApi(rtnString);

            }

        }.execute(null, null, null);



    }
	
	public void sendFriendApi(String _phones) {

		// Fills frRecmdList from the server and shows or hides the recommendation strip. Failed
		// requests call the empty error listener, so the list and views stay as they were.
		RestApiManager.getInstance().getProFriend(_phones, 10, new Response.Listener<JSONObject>() {
			String frList = null;
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r " + Thread.currentThread().getId() + " return : " + (response == null ? "null" : response.toString()));
				if (response != null) {
					try {
						frList = response.getString("FrdList");
						// FrdList is read before the list is cleared, so a missing key keeps the
						// old entries. If an element fails to parse later, the list holds only the
						// entries added before it.
						frRecmdList.clear();
						JSONArray jarr = new JSONArray(frList);
						
						for (int i=0;jarr.length() > i; i++) {
							JSONObject _job = jarr.getJSONObject(i);
							FriendData _data = new FriendData(_job.getString("UID")
															, _job.getString("Name")
															, _job.getString("FrdId")
															, _job.getString("Mob")
															, _job.getString("Introduction")
															, _job.getInt("SttCode"));							
							frRecmdList.add(_data);
						}
						
						// listType picks which header gets the strip. The other header is left
						// unchanged.
						if(listType){
							if (frRecmdList.size()>0) {		
								frRecmdAddView();
								mFrRecmdTopArea.setVisibility(View.VISIBLE);
								mHeader.findViewById(R.id.View_More_Area_Fr_Recmd).setOnClickListener(frThumbClickListener);
							} else {		
								mFrRecmdTopArea.setVisibility(View.GONE);
							}
						}else{
							if (frRecmdList.size()>0) {		
								frRecmdAddView();
								mFrRecmdTopArea_t.setVisibility(View.VISIBLE);
								mHeader_t.findViewById(R.id.View_More_Area_Fr_Recmd).setOnClickListener(frThumbClickListener);
							} else {		
								mFrRecmdTopArea_t.setVisibility(View.GONE);
							}
						}
					} catch(JSONException e)  {
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Runs for a null response and after parse failures too, so the adapter always
				// redraws once per reply.
				mListViewAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}	
	
	public static String onlyNum(String str)  
    {
		return str;
    } 	
	
	/**
	 * Shows progress before the detail request. The id and list position are sent as strings.
	 */
	public void goShare(ContentData _data,boolean _reshoot) {
		showProgress(true);
		getDetail(String.valueOf(_data.getId()), String.valueOf(_data.getListPos()));
	}		
	
	/**
	 * Strips anything between angle brackets, non-greedy. For example, "<b>name</b> " becomes
	 * "name". On any exception, including null input, the input is returned as it was.
	 */
	public String removeHtmlTag(String _msg) {
		String return_msg = _msg;
		try {
			String regex1 = "\\<.*?\\>";
			String regex2 = "<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>";
			return_msg = _msg.replaceAll(regex1, "").replaceAll(regex2, "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_msg;
	}
	
	/**
	 * Appends one swipe page per item to flipper. Pages already in flipper are not removed here.
	 */
	public void itemActivity(ArrayList<NewsData> _data) {
		for (int i=0;_data.size()>i;i++) {
			View tempParentView = getActivity()
				    									.getLayoutInflater()
				    									.inflate(R.layout.item_activity_swipe, null, false);			
			NetworkImageView _thumb = (NetworkImageView)tempParentView.findViewById(R.id.ImageView_Activity_Thumb);
			// Each page starts with no URL and the generic placeholder. The branches below replace
			// one or the other.
			_thumb.setImageUrl(null, null);
			_thumb.setDefaultImageResId(R.drawable.video_thumbnail_s31);			
			TextView _title = (TextView)tempParentView.findViewById(R.id.TextView_Title);
			TextView _nick = (TextView)tempParentView.findViewById(R.id.TextView_Nick);
			TextView _msg = (TextView)tempParentView.findViewById(R.id.TextView_Msg);
			TextView _time = (TextView)tempParentView.findViewById(R.id.TextView_Time);
			
			// The push type must be a numeric string, because parseInt throws otherwise and stops
			// the loop.
			if (Integer.parseInt(_data.get(i).getPushType()) == 51) {
				_thumb.setDefaultImageResId(R.drawable.thum_search_give);
				_title.setText(_data.get(i).getSrchWord());
			} else {
				if(_data.get(i).getMediaThbUID().length() > 5){
					String thumbString = _data.get(i).getMediaThbUID().toString() + "_padlist";							
					// Example: a thumb UID of "abc123" gives
					// ".../LocalThumbnail/a/abc123_padlist.jpg", where the folder is the first
					// character. The length check above guarantees that character exists.
					String url = "http://media-host.example/LocalThumbnail/" + thumbString.substring(0,1) +"/"+ thumbString +".jpg";
					
					_thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}else{
					_thumb.setDefaultImageResId(R.drawable.video_thumbnail_s);
				}
				_title.setText(_data.get(i).getTitle());
			}
			
			// Appends the contact name in parentheses only when the request member id is non-blank
			// and the name is longer than one character. For example, "User" becomes "User
			// (Contact)". The id must be numeric for Integer.valueOf.
			_nick.setText(_data.get(i).getUserName() + ((_data.get(i).getReqMbrId().trim().length() >= 1 && mDataManager.getFriendCtName(Integer.valueOf(_data.get(i).getReqMbrId().trim())).length() > 1) ? " (" + mDataManager.getFriendCtName(Integer.valueOf(_data.get(i).getReqMbrId().trim())) + ")" : ""));
			_msg.setText(_data.get(i).getActMsg());
			_time.setText(_data.get(i).getDateStr());
			
			tempParentView.setTag(_data.get(i));
			try{				
				flipper.addView(tempParentView);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		// The first dot is always marked current, whatever the item count.
		ico1.setImageResource(R.drawable.icon_viewlist_circle_on);
		ico2.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico3.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico4.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico5.setImageResource(R.drawable.icon_viewlist_circle_off);
		
		// Falls through on purpose: shows one dot per item
		switch (_data.size()) {
		// Only sizes 1 to 5 show dots. Size 0 or more than 5 falls to default, leaving every dot
		// untouched. The swipe timer starts only when there are at least two pages.
		case 5:
			mHeader.findViewById(R.id.view_dot_area5).setVisibility(View.VISIBLE);
		case 4:
			mHeader.findViewById(R.id.view_dot_area4).setVisibility(View.VISIBLE);
		case 3:
			mHeader.findViewById(R.id.view_dot_area3).setVisibility(View.VISIBLE);
		case 2:
			mHeader.findViewById(R.id.view_dot_area2).setVisibility(View.VISIBLE);
			setActivitySwipeTimer();
		case 1:
			mHeader.findViewById(R.id.view_dot_area1).setVisibility(View.VISIBLE);
		default:
			break;
		}		
	}
	
	/**
	 * Rebuilds the inner list from scratch on every call, one row per item.
	 */
	public void itemActivity2(ArrayList<NewsData> _data){
		inner.removeAllViews();
		for (int i=0;_data.size()>i;i++) {
			
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View layout2 = inflater.inflate(R.layout.item_activity2_inner, null);
		
			NetworkImageView imgMediaThumb = (NetworkImageView) layout2.findViewById(R.id.ImageView_Media_Thumb_Inner);
			TextView txtMediaTitle = (TextView) layout2.findViewById(R.id.TextView_Media_Title_Inner);
			TextView txtFriendNick = (TextView) layout2.findViewById(R.id.TextView_Friend_Nick);
			TextView txtTime = (TextView) layout2.findViewById(R.id.TextView_Time);
			ImageView musicIcon = (ImageView) layout2.findViewById(R.id.ImageView_Music_Icon);
			musicIcon.setVisibility(View.GONE);

			
			String _tempStr = _data.get(i).getActMsg();
			// The activity message is rendered as HTML, so markup in it shows as formatting.
			txtFriendNick.setText(Html.fromHtml(_tempStr));
		
			if(_data.get(i).getShootingKind() == ContentData.CONTENT_TYPE_MUSIC) {
				musicIcon.setVisibility(View.VISIBLE);
			}
			
			// For push type 51 the title is the search word. The thumbnail falls back to the
			// search placeholder instead of the video one.
			if (Integer.parseInt(_data.get(i).getPushType()) == 51) {
				if(_data.get(i).getMediaThbUID().length() > 5){
					String thumbString = _data.get(i).getMediaThbUID().toString() + "_padlist";							
					String url = "http://media-host.example/LocalThumbnail/" + thumbString.substring(0,1) +"/"+ thumbString +".jpg";
					
					imgMediaThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}else{
					imgMediaThumb.setDefaultImageResId(R.drawable.thum_search_give);
				}
				txtMediaTitle.setText(_data.get(i).getSrchWord());
				
			} else {
				
				if(_data.get(i).getMediaThbUID().length() > 5){
					String thumbString = _data.get(i).getMediaThbUID().toString() + "_padlist";							
					String url = "http://media-host.example/LocalThumbnail/" + thumbString.substring(0,1) +"/"+ thumbString +".jpg";
					
					imgMediaThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				} else {
					// Music items without a thumb UID get the album placeholder rather than the
					// video one.
					if(_data.get(i).getShootingKind() == ContentData.CONTENT_TYPE_MUSIC) {
						imgMediaThumb.setDefaultImageResId(R.drawable.img_list_album_none);
					} else {
						imgMediaThumb.setDefaultImageResId(R.drawable.video_thumbnail_s);
					}
				}
				txtMediaTitle.setText(_data.get(i).getTitle());
			}
			txtTime.setText("(" + _data.get(i).getDateStr() + ")");

			
			// The activity code picks at most one badge. Code 0 hides all four, and other codes
			// leave the layout's own visibility.
			if(_data.get(i).getActvCode() == 1){
				if (Integer.parseInt(_data.get(i).getPushType()) == 51) {
						ImageView _image = (ImageView) layout2.findViewById(R.id.ImageView_Find_Request);
						_image.setVisibility(View.VISIBLE);
				} else if (Integer.parseInt(_data.get(i).getPushType()) == 4) {
						ImageView _image = (ImageView) layout2.findViewById(R.id.ImageView_Want);
						_image.setVisibility(View.VISIBLE);
				} else if (Integer.parseInt(_data.get(i).getPushType()) == 3) {
						ImageView _image = (ImageView) layout2.findViewById(R.id.ImageView_Question_Mark);
						_image.setVisibility(View.VISIBLE);
				}
			} else if(_data.get(i).getActvCode() == 2) {
					ImageView _image = (ImageView) layout2.findViewById(R.id.ImageView_Wanted);
					_image.setVisibility(View.VISIBLE);
			} else if(_data.get(i).getActvCode() == 0) {
					ImageView _image1 = (ImageView) layout2.findViewById(R.id.ImageView_Find_Request);
					_image1.setVisibility(View.GONE);
					
					ImageView _image2 = (ImageView) layout2.findViewById(R.id.ImageView_Want);
					_image2.setVisibility(View.GONE);
					
					ImageView _image3 = (ImageView) layout2.findViewById(R.id.ImageView_Wanted);
					_image3.setVisibility(View.GONE);
					
					ImageView _image4 = (ImageView) layout2.findViewById(R.id.ImageView_Question_Mark);
					_image4.setVisibility(View.GONE);
			}
			
			inner.addView(layout2);
			
			// The row's NewsData is kept on the view so the shared click logic can read it back.
			layout2.setTag(_data.get(i));
			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectActivity = (NewsData)view.getTag();
		
					// Landing type 1 opens the detail or request flow, and 50 opens the media
					// search. Other values do nothing on click.
					switch(Integer.parseInt(selectActivity.getLandingPageType()) ) {						
						case 1:
							tempLanding();
							break;
						case 50:
							Intent intent4 = new Intent(getActivity(), FindMediaActivity.class);
							intent4.putExtra("srch_word", selectActivity.getSrchWord());
							intent4.putExtra("srch_id", String.valueOf(selectActivity.getSrchId()));
							// The requesting member id must be numeric here.
							intent4.putExtra("fr_id", Integer.parseInt(selectActivity.getReqMbrId()));
							intent4.putExtra("fr_nm", removeHtmlTag(selectActivity.getUserName()));
							startActivityForResult(intent4, 8889);
				 			break;
					}
				}
			});
		}
	}
	
	/**
	 * Same page building as itemActivity, but into flipper_t with the _t dots and header. The push
	 * type 51 thumbnail uses the UID when present.
	 */
	public void itemActivity3(ArrayList<NewsData> _data) {
		for (int i=0;_data.size()>i;i++) {
			View tempParentView = getActivity()
				    									.getLayoutInflater()
				    									.inflate(R.layout.item_activity_swipe, null, false);
			
			
			NetworkImageView _thumb = (NetworkImageView)tempParentView.findViewById(R.id.ImageView_Activity_Thumb);
			_thumb.setImageUrl(null, null);
			_thumb.setDefaultImageResId(R.drawable.video_thumbnail_s31);			
			TextView _title = (TextView)tempParentView.findViewById(R.id.TextView_Title);
			TextView _nick = (TextView)tempParentView.findViewById(R.id.TextView_Nick);
			TextView _msg = (TextView)tempParentView.findViewById(R.id.TextView_Msg);
			TextView _time = (TextView)tempParentView.findViewById(R.id.TextView_Time);
			
			if (Integer.parseInt(_data.get(i).getPushType()) == 51) {
				if(_data.get(i).getMediaThbUID().length() > 5){
					String thumbString = _data.get(i).getMediaThbUID().toString() + "_padlist";							
					String url = "http://media-host.example/LocalThumbnail/" + thumbString.substring(0,1) +"/"+ thumbString +".jpg";
					
					_thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}else{
					_thumb.setDefaultImageResId(R.drawable.thum_search_give);
				}
				_title.setText(_data.get(i).getSrchWord());
			} else {
				if(_data.get(i).getMediaThbUID().length() > 5){
					String thumbString = _data.get(i).getMediaThbUID().toString() + "_padlist";							
					String url = "http://media-host.example/LocalThumbnail/" + thumbString.substring(0,1) +"/"+ thumbString +".jpg";
					
					_thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}else{
					_thumb.setDefaultImageResId(R.drawable.video_thumbnail_s);
				}
				_title.setText(_data.get(i).getTitle());
			}
			
			_nick.setText(_data.get(i).getUserName() + ((_data.get(i).getReqMbrId().trim().length() >= 1 && mDataManager.getFriendCtName(Integer.valueOf(_data.get(i).getReqMbrId().trim())).length() > 1) ? " (" + mDataManager.getFriendCtName(Integer.valueOf(_data.get(i).getReqMbrId().trim())) + ")" : ""));
			_msg.setText(_data.get(i).getActMsg());
			_time.setText(_data.get(i).getDateStr());
			
			tempParentView.setTag(_data.get(i));
			try{				
				flipper_t.addView(tempParentView);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		ico1_t.setImageResource(R.drawable.icon_viewlist_circle_on);
		ico2_t.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico3_t.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico4_t.setImageResource(R.drawable.icon_viewlist_circle_off);
		ico5_t.setImageResource(R.drawable.icon_viewlist_circle_off);
		
		// Falls through on purpose: shows one dot per item
		switch (_data.size()) {
		// Same rule as the main header: sizes 1 to 5 show dots, and only 2 or more start the swipe
		// timer.
		case 5:
			mHeader_t.findViewById(R.id.view_dot_area5).setVisibility(View.VISIBLE);
		case 4:
			mHeader_t.findViewById(R.id.view_dot_area4).setVisibility(View.VISIBLE);
		case 3:
			mHeader_t.findViewById(R.id.view_dot_area3).setVisibility(View.VISIBLE);
		case 2:
			mHeader_t.findViewById(R.id.view_dot_area2).setVisibility(View.VISIBLE);
			setActivitySwipeTimer();
		case 1:
			mHeader_t.findViewById(R.id.view_dot_area1).setVisibility(View.VISIBLE);
		default:
			break;
		}		
	}
	
	/**
	 * Acts on selectActivity, which the last row click set, so it must not be null. The activity
	 * code chooses between opening detail, the request and share flows, and the waiting notice.
	 */
	public void tempLanding() {
		 getActivity();
		   switch (selectActivity.getActvCode()) {
       		case 0:       		
       			Intent intent = new Intent(getActivity(), DetailActivity.class);
       			intent.putExtra("content_id", selectActivity.getShootID());
       			intent.putExtra("where", "myNews");
       			startActivity(intent);
       			break;
       			
	 		case 1:
	 				if (Integer.parseInt(selectActivity.getPushType()) == 3) {
		 				// The contact name is looked up by phone and added only when longer than
		 				// one character. The result, for example "'User (Contact)' ", fills
		 				// msg_want_media_req2.
		 				String str = (mDataManager.getFriendCtName(selectActivity.getPhone()).length() > 1) ? " (" + mDataManager.getFriendCtName(selectActivity.getPhone()) + ")" : "";
		 				
		 				str = "'" + Html.fromHtml(selectActivity.getUserName()) + str + "' ";
		 				
		 				
		 				new AlertDialog.Builder(getActivity())
	 							 		.setTitle((selectActivity.getShootingKind() == ContentData.CONTENT_TYPE_MUSIC)
	 							 				?getActivity().getResources().getString(R.string.msg_want_music_req)
	 							 				:getActivity().getResources().getString(R.string.msg_want_media_req))
	 							 		.setMessage(String.format(getActivity().getResources().getString(R.string.msg_want_media_req2), str))
	 							 		.setPositiveButton((selectActivity.getShootingKind() == ContentData.CONTENT_TYPE_MUSIC)
	 							 								?getActivity().getResources().getString(R.string.msg_want_music)
	 							 								:getActivity().getResources().getString(R.string.msg_want_media)
					 										, new DialogInterface.OnClickListener() {
	 				 		                    						@Override
	 				 		                    						public void onClick(DialogInterface dialog, int which) {
	 				 		                    							  // Reads selectActivity when the button is pressed,
	 				 		                    							  // not when the dialog was built. A row clicked in
	 				 		                    							  // between changes which item is used.
	 				 		                    							  addFriend(selectActivity.getShootID(), selectActivity.getMbrId(), String.valueOf(selectActivity.getShootingKind()));
	 				 		                    						}
	 				 		                    				})
	 							 		.setNegativeButton(getActivity().getResources().getString(R.string.button_cancel), null).show();
		 				
	 				} else if (Integer.parseInt(selectActivity.getPushType()) == 4) {
	 					// Sharing is offered only to friends. Others get a toast and no activity
	 					// starts.
	 					if (selectActivity.isFriend()) {
							  Intent intent5 = new Intent(getActivity(), SharePopActivity.class);
		 			  			intent5.putExtra("shoot_id", Integer.parseInt(selectActivity.getShootID()));
		 			  			intent5.putExtra("fr_id", Integer.parseInt(selectActivity.getReqMbrId()));
		 			  			startActivityForResult(intent5, 1101);
						} else {
							ShowToastMsg(getActivity().getResources().getString(R.string.msg_no_friend));
						}
					}	 					
	 				
					break;
				case 2:
					// Activity code 2 with push type 3 shows only an informational dialog with an
					// OK button and no action.
					if (Integer.parseInt(selectActivity.getPushType()) == 3) {
		 				String str = (mDataManager.getFriendCtName(selectActivity.getPhone()).length() > 1) ? " (" + mDataManager.getFriendCtName(selectActivity.getPhone()) + ")" : "";
		 				str = "'" + Html.fromHtml(selectActivity.getUserName()) + str + "' ";

		 				new AlertDialog.Builder(getActivity())
	 							 		.setTitle((selectActivity.getShootingKind() == ContentData.CONTENT_TYPE_MUSIC)
	 							 				?getActivity().getResources().getString(R.string.msg_want_music_wait)
	 							 				:getActivity().getResources().getString(R.string.msg_want_media_wait))
	 							 		.setMessage(String.format(getActivity().getResources().getString(R.string.msg_want_media_req2), str))
	 							 		.setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null).show();
		 				
	 				} 
					break;
       		}
	  } 	
	
	/**
	 * Lays out each item as a card and appends it to the shorter of the two columns. mLeftView
	 * must already be measured, because its width sets the card width. Column heights build up
	 * across calls.
	 */
	public void thumbViewMode(ArrayList<ContentData> _conData) {

		for (int i = 0; i < _conData.size(); i++) {

			String url = "";

			if (_conData.size() != 0) {
				int newWidth = mLeftView.getWidth();
				int rewidth = newWidth
						- (getActivity()
								.getResources()
								.getDimensionPixelSize(
										R.dimen.list_thumb_view_margin) * 2);
				int reheight = 0;
				int margin = 1;

				View tempParentView = getActivity().getLayoutInflater()
						.inflate(R.layout.is_thumbnailmode_view, null, false);

				NetworkImageView tempChildView = (NetworkImageView) tempParentView
						.findViewById(R.id.ImageView_ThumbModeView);
				tempChildView.setImageUrl(null, null);
				TextView tempTitleView1 = (TextView) tempParentView
						.findViewById(R.id.TextView_Shoot_Title_bar);
				TextView vodNick = (TextView) tempParentView
						.findViewById(R.id.TextView_ThumbViewMode_Nick_v);

				TextView vodDate = (TextView) tempParentView
						.findViewById(R.id.TextView_ThumbViewMode_Time_v);

				final RelativeLayout thumbnailModeView = (RelativeLayout) tempParentView
						.findViewById(R.id.RelativeLayout_ThumbModeView);
				View thumbnailModeViewT = (View) tempParentView
						.findViewById(R.id.View_ThumbModeView_T);

				TextView tChildNick = (TextView) tempParentView
						.findViewById(R.id.TextView_ThumbViewMode_Nick);
				TextView tChildTime = (TextView) tempParentView
						.findViewById(R.id.TextView_ThumbViewMode_Time);
				TextView tChildTextMsg = (TextView) tempParentView
						.findViewById(R.id.TextVeiw_ThumbViewMode_TextMsg);
				ImageView photoIcon = (ImageView) tempParentView
						.findViewById(R.id.ImageView_Photo_Icon);
				ImageView musicIcon = (ImageView) tempParentView
						.findViewById(R.id.ImageView_Music_Icon);
				photoIcon.setVisibility(View.GONE);
				musicIcon.setVisibility(View.GONE);

				if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_VOD
						|| _conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC
						|| _conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO) {
					int titleAreaHeight = getActivity()
							.getResources()
							.getDimensionPixelSize(
									R.dimen.home_thumbnail_mode_title_area_h);

					// The image height is scaled by rewidth/width to keep the aspect ratio, in
					// integer arithmetic. For example, 720 high and 1280 wide with rewidth 300
					// gives 216000 / 1280 = 168. A zero or non-numeric width or height throws
					// here.
					reheight = Math.round(Integer.parseInt(_conData.get(i)
							.getVodHeight().toString())
							* rewidth
							/ Integer.parseInt(_conData.get(i).getVodWidth()
									.toString()));

					thumbnailModeView.setVisibility(View.VISIBLE);
					thumbnailModeViewT.setVisibility(View.GONE);

					if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC) {
						musicIcon.setVisibility(View.VISIBLE);
					} else if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO) {
						photoIcon.setVisibility(View.VISIBLE);
					}

					// Only thumb names longer than five characters build a URL. The first
					// character picks the subfolder, so "abcdef" becomes .../a/abcdef_padlist.jpg.
					// Shorter names keep the default drawable.
					if (_conData.get(i).getVodThumb().length() > 5) {
						String thumbString = _conData.get(i).getVodThumb()
								+ "_padlist";
						url = "http://www.thumbhost.example/LocalThumbnail/"
								+ thumbString.substring(0, 1) + "/"
								+ thumbString + ".jpg";

						tempChildView
								.setDefaultImageResId(R.drawable.video_thumbnail_s31);
						tempChildView.setImageUrl(url, ImageCacheManager
								.getInstance().getImageLoader());
					} else {
						if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC) {
							tempChildView
									.setDefaultImageResId(R.drawable.img_list_album_none);
						} else {
							tempChildView
									.setDefaultImageResId(R.drawable.video_thumbnail_s);
						}
					}

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							newWidth, (reheight + titleAreaHeight));
					tempParentView.setLayoutParams(lp);
					RelativeLayout.LayoutParams temp_lp = new RelativeLayout.LayoutParams(
							rewidth, reheight);
					tempChildView.setLayoutParams(temp_lp);
					tempTitleView1.setText(_conData.get(i).getTitle()
							.toString());
					vodDate.setText(_conData.get(i).getTime());

					// The member number must parse as an int, or NumberFormatException is thrown.
					// The poster's own items get the "me" suffix. Other members get the contact
					// name in parentheses, but only when it is longer than one character.
					if (_conData.get(i).getMbrId() == Integer
							.parseInt(mDataManager.getMbrNo().trim())) {
						vodNick.setText(String.valueOf(_conData
								.get(i)
								.getNick())
								.concat(getActivity().getResources().getString(R.string.me)));
					} else {
						String nick = "";
						if (mDataManager
								.getFriendCtName(_conData.get(i).getMbrId()).length() > 1)
							nick += " ("
									+ mDataManager
											.getFriendCtName(_conData.get(i)
													.getMbrId()) + ")";

						vodNick.setText(String.valueOf(_conData.get(i).getNick()).concat(nick));
					}

					// The tag carries the whole ContentData so the click handler can read its id.
					tempParentView.findViewById(R.id.view_Play_Cnt).setTag(
							_conData.get(i));
					tempParentView.findViewById(R.id.view_Play_Cnt)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ContentData _data = (ContentData) v
											.getTag();

									showProgress(true);
									getFriendView(String.valueOf(_data.getId()));
								}
							});

					// Both item kinds open the detail screen with the content id as a string,
					// using request code 888.
					tempParentView.setTag(_conData.get(i).getId());

					tempParentView.setPadding(0, 0, 0, 0);
					tempParentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									DetailActivity.class);
							intent.putExtra("content_id", v.getTag().toString());
							getActivity().startActivityForResult(intent, 888);
						}
					});

					// Adds the title bar after the layout params are set, so the column total
					// counts the whole card, not just the image.
					reheight += titleAreaHeight;
				} else if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MSG) {
					thumbnailModeView.setVisibility(View.GONE);
					thumbnailModeViewT.setVisibility(View.VISIBLE);

					tempParentView.setTag(_conData.get(i).getId());
					tempParentView.setPadding(0, 0, 0, 0);

					tempParentView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent intent = new Intent(getActivity(),
											DetailActivity.class);
									intent.putExtra("content_id", v.getTag()
											.toString());
									getActivity().startActivityForResult(
											intent, 888);
								}
							});

					tChildNick.setText(_conData.get(i).getNick()
							+ (_conData
									.get(i)
									.getMbrId() == Integer
									.parseInt(mDataManager.getMbrNo().trim()) ? getActivity().getResources().getString(R.string.me)
									: ((mDataManager
											.getFriendCtName(_conData.get(i)
													.getMbrId()).length() > 1) ? (" ("
											+ mDataManager
													.getFriendCtName(_conData
															.get(i).getMbrId()) + ")")
											: "")));
					tChildTime.setText(_conData.get(i).getTime());
					_conData.get(i).getCommentCount();
					tChildTextMsg.setText(_conData.get(i).getTitle());

					// Message cards have no image, so they count as a fixed text height in the
					// column balance.
					reheight = getActivity().getResources().getDimensionPixelSize(
							R.dimen.thumb_text_height);
				}

				sv = new ContentDataAddView(_conData.get(i), tempParentView);

				// Put the item into whichever column is currently shorter
				if (mLeftListHeight <= (mRightListHeight + margin)) {
					mLeftListHeight += reheight;
					mLeftView.addView(tempParentView);
					mShootingArrayOnLeftLayout.add(sv);

				} else {
					mRightListHeight += reheight;
					mRightView.addView(tempParentView);
					mShootingArrayOnRightLayout.add(sv);

				}
			}
		}
	}
	
	/**
	 * true selects the list and false selects the thumbnail columns. listType is stored before the
	 * reload because the swipe timer reads it to pick a handler.
	 */
	public void toggleViewMode(boolean _mode) {
		AppendLog.log("toggleViewMode " + (_mode ? "List" : "Thumb"));
		if (_mode) {
			if (mListView.getVisibility() != View.VISIBLE)
				mListView.setVisibility(View.VISIBLE);
			if (thumbArea.getVisibility() != View.GONE)
				thumbArea.setVisibility(View.GONE);
		} else {
			if (mListView.getVisibility() != View.GONE)
				mListView.setVisibility(View.GONE);
			if (thumbArea.getVisibility() != View.VISIBLE)
				thumbArea.setVisibility(View.VISIBLE);
		}

		mGoTop.setVisibility(View.INVISIBLE);
		listType = _mode;

		getListItem(true);
	}
	
	public ArrayList<ContentDataAddView> getShootingArrayOnLeftLayout() {
		return mShootingArrayOnLeftLayout;
	}
	
	public ArrayList<ContentDataAddView> getShootingArrayOnRightLayout() {
		return mShootingArrayOnRightLayout;
	}
	
	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts a message to a handler rather
	 * than touching views. listType is read at each tick, so a mode change switches handlers
	 * without a restart. The first tick comes after 3000 ms, then every 3000 ms.
	 */
	public void setActivitySwipeTimer() {

		// Cancels any earlier timer so that only one is ever scheduled.
		if (activitySwipeTimer != null)
			activitySwipeTimer.cancel();
		activitySwipeTimer = new Timer();
		activitySwipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (listType) {
					swipeHandler.sendEmptyMessage(0);
				} else {
					swipeHandler_t.sendEmptyMessage(0);
				}
			}
		}, 3000, 3000);
	}
	
	public void clearActivitySwipeTimer() {
		if (activitySwipeTimer != null) {
			activitySwipeTimer.cancel();
			activitySwipeTimer = null;
		}
	}
	
	/**
	 * Restarts only a running timer. When it is stopped, this does nothing.
	 */
	public void resetActivitySwipeTimer() {
		if (activitySwipeTimer != null) {
			clearActivitySwipeTimer();
			setActivitySwipeTimer();
		}
	}
	
	/**
	 * Returns the first matching contact's display name. It returns "" when the fragment is
	 * detached, when nothing matches, or when the lookup throws.
	 */
	public String getContName(String phoneNumber) {

		String return_name = "";

		if (getActivity() == null) {
			return_name = "";
		} else {
			try {

				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber));

				String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

				Cursor cursor = getActivity().getContentResolver().query(uri,
						projection, null, null, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						return_name = cursor.getString(0);
					}
				}

				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return return_name;
	}
	
	/**
	 * Checks play rights for the current content. The result is true only when the server code is
	 * 0. It also resolves the play index and fetches the member's point balance for the failure
	 * dialog.
	 */
	public class GetChromecastPlayAuthorityTask extends
			AsyncTask<String, Void, Boolean> {
		String _msg = "";
		int _code = -1;
		String _fileId = "";
		int _needPrice = 0;
		int point = 0;
		String _fileData = "";
		int playNumber = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			NetworkCheckingUtil nw = new NetworkCheckingUtil(getActivity()
					.getApplicationContext());
			if (1 != nw.Checking()) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						new AlertDialog.Builder((MainActivity) getActivity())
								.setTitle(
										getActivity().getResources().getString(
												R.string.msg_caution_chrome_cast1))
								.setMessage(
										getActivity().getResources().getString(
												R.string.msg_caution_chrome_cast2))
								.setPositiveButton(
										getActivity().getResources().getString(
												R.string.button_yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {

											}
										}).show();
					}
				});
				return false;
			} else {
				if (mJson == null) {
					mJson = NetworkUserServiceByJSON.getInstance();
				}

				JSONObject json = new JSONObject();
				JSONObject tear, tear2;
				try {
					json = mJson.Link(mContentData.getId(),
							mContentData.getDetailShootId(), "", "256",
							mContentData.getContentType(),
							mDataManager.getAccessToken());
					if (json == null) {
						return false;
					}

					try {
						// When the server reports a last-played file, its StgFlId is matched
						// case-insensitively against the VOD list to choose the play index. The
						// first match wins.
						if ("Y".equalsIgnoreCase(""
								+ json.getString("IsLastPlay").trim())) {
							tear = json.getJSONObject("LastPlayFileLink");
							String findID = "" + tear.getString("StgFlId").trim();

							for (int vodIndex = 0; vodIndex < mDataManager
									.getVodCount(); vodIndex++) {
								if (findID
										.equalsIgnoreCase(((VodFileData) mDataManager
												.getVodList().get(vodIndex))
												.getID())) {
									mDataManager.setPlayIndex(vodIndex);
									playNumber = mDataManager.getPlayIndex();
									break;
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						return false;
					}

					_fileId = ((VodFileData) mDataManager.getVodList().get(
							playNumber)).getID();

					_fileData = json.toString();

					tear2 = json.getJSONObject("returnValue");
					_code = tear2.getInt("Code");
					_msg = tear2.getString("Message");
					_needPrice = json.getInt("NizPnt");

					AppendLog.log("is-down json : " + json.toString());

					json = mJson.getMbrPoint(mDataManager.getAccessToken());
					tear = json.getJSONObject("MbrPnt");
					point = tear.getInt("CurPnt");

					return (_code != 0 ? false : true) ? true : false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the reference allows a new task to be started.
			mGetChromecastPlayAuthorityTask = null;
			showProgress(false);

			if (success) {
				Message msg = preparePlayChromecastHandler.obtainMessage();
				msg.obj = mContentData;
				// The play index travels in arg1 so the handler can start at the chosen file.
				msg.arg1 = playNumber;
				preparePlayChromecastHandler.sendMessage(msg);
			} else {
				try {
					View viewItem = getActivity().getLayoutInflater().inflate(
							R.layout.dialog_use_point, null, false);

					// Codes 103 to 105 show nothing. Code 106 shows an expiry dialog with the
					// point balance, an option to spend _needPrice points, and an option to go
					// premium. Any other code shows the server message as a toast.
					switch (_code) {
					case 103:
					case 104:
					case 105:
						break;
					case 106:
						((TextView) viewItem.findViewById(R.id.TextView_detail))
								.setText(getActivity().getResources().getString(
										R.string.msg_expiration1));
						((TextView) viewItem
								.findViewById(R.id.TextView_Point))
								.setText(new DecimalFormat().format(point));
						new AlertDialog.Builder(getActivity())
								.setTitle(
										getActivity()
												.getResources()
												.getString(
														R.string.msg_expiration2))
								.setView(viewItem)
								.setNegativeButton(
										getActivity().getResources().getString(
												R.string.msg_use_point)
												+ "("
												+ new DecimalFormat()
														.format(_needPrice)
												+ "P" + ")",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												buyItem(3, mContentData.getId(),
														_fileId, _needPrice);
											}
										})
								.setPositiveButton(
										getActivity().getResources().getString(
												R.string.msg_purchase_premium),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														getActivity()
																.getApplicationContext(),
														MainActivity.class);
												intent.putExtra("goto",
														"premium");
												// CLEAR_TOP with SINGLE_TOP brings back an existing
												// MainActivity with the "goto" extra instead of
												// stacking a new one.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
														| Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intent);
											}
										}).show();
						break;
					default:
						ShowToastMsg(_msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Hides the progress indicator when cancelled.
			mGetChromecastPlayAuthorityTask = null;
			showProgress(false);
		}
	}
	
	public class GridViewAdapter extends ArrayAdapter<FriendData> {

		Context context = null;
		ArrayList<FriendData> item = null;
		int resourceId;

		public GridViewAdapter(Context _context, int _resource,
				ArrayList<FriendData> _item) {
			super(_context, _resource, _item);
			context = _context;
			resourceId = _resource;
			item = _item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final FriendData thisItem = getItem(position);
			View v = convertView;

			// A null item returns convertView unchanged, which may itself be null.
			if (thisItem != null) {

				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					v = inflater.inflate(resourceId, parent, false);
				}

				NetworkImageViewCircle thumbView = (NetworkImageViewCircle) v
						.findViewById(R.id.ImageView_Thumb);
				// Clears any image left from a recycled row, so a previous friend's picture does
				// not stay shown.
				thumbView.setImageUrl(null, null);
				thumbView
						.setStrockSize(getActivity()
								.getResources()
								.getDimensionPixelSize(
										R.dimen.user_thumb_stroke_line));
				thumbView
						.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				TextView nameView = (TextView) v
						.findViewById(R.id.TextView_Name);

				String url = "";
				if (item.get(position).getFrThumb().length() > 5) {

					String thumbString = item.get(position).getFrThumb()
							.toString();

					url = "http://www.thumbhost.example/LocalThumbnail/"
							+ thumbString.substring(0, 1) + "/" + thumbString
							+ "_origin.jpg";
					thumbView.setImageUrl(url, ImageCacheManager.getInstance()
							.getImageLoader());
				}

				if (mDataManager.getMbrNo().equalsIgnoreCase(
						item.get(position).getFrID())) {
					nameView.setText(String.valueOf(mDataManager.getLoginNick()).concat(" "
							+ getString(R.string.me)));

				} else {
					// Only state 1 shows the friend's name. Any other state greys the thumbnail
					// and shows a placeholder name.
					if (item.get(position).getFrState() == 1) {
						nameView.setText(item.get(position).getFrName()
								+ ((mDataManager.getFriendCtName(Integer
										.parseInt(item.get(position).getFrID()))
										.length() > 1) ? (" ("
										+ mDataManager.getFriendCtName(Integer
												.parseInt(item.get(position)
														.getFrID())) + ")")
										: ""));
					} else {
						thumbView.setFilter();
						nameView.setText(getString(R.string.no_friend_name));
					}

				}
				thumbView.setTag(thisItem);
				thumbView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();

						// Dismisses the friend dialog before opening the profile, so the two do
						// not stack.
						if (mFrViewDialog != null) {
							mFrViewDialog.dismiss();
							mFrViewDialog = null;
						}

						Intent intent = new Intent(v.getContext(),
								ProfilePopActivity.class);

						intent.putExtra("fr_id_str", _data.getFrID());
						startActivity(intent);
					}
				});
			}

			return v;
		}
	}

}
