package com.fentevel.ishootgroups02.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import com.fentevel.data.FriendData;
import com.fentevel.data.NewsData;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.friend.FriendUserActivity;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Fragment with two auto-advancing ViewFlippers (flipper and flipper_t), each with five dot
 * indicators, arrow buttons and swipe handling, plus a listener for friend actions.
 * Pull-to-refresh callbacks arrive through OnRefreshListener.
 */
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {
	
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
	
	private boolean isLast = false;
	private String mLastDtm = "";
	
	private UploadManager mUploadManager = null;
	private PullToRefreshAttacher mPullToRefreshAttacher = null; // 당겨서 갱신을 위한 객체
	
	private Timer activitySwipeTimer = null;
	
	//리스트, 썸네일 표시방법 플래그
	boolean listType = true;
	
	//프래그먼트 세부 뷰 리스트
	private ContentDataAddView sv = null;
	
	boolean loadingMore = false;
	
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
	
}
