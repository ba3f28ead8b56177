/*
 * Shows an activity-history feed as a paged, filterable list and sends taps on its rows to other
 * screens or to server actions. onCreateView binds the list to an adapter and the host's
 * pull-to-refresh attacher, then calls setType, which picks a title, stores the filter code and
 * loads the first page. getListItem and getActivityHstry fetch pages of PERPAGE_COUNT rows through
 * RestApiManager. The last row's LastActDtm serves as the cursor, and a generation counter makes
 * replies to requests made before a reload be dropped. ListViewAdapter draws each NewsData in one
 * of seven row layouts picked by its type letter. Row taps store the item in _newsData for dialogs
 * and tempLanding, and successful follow-up actions reload the list from the first page.
 */
package com.fentevel.ishootgroups02.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.data.ContentData;
import com.fentevel.data.NewsData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.friend.FriendUserActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.ishootgroups02.setting.BoardDetailActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 나의 소식
 *
 */
public class MainFragment11 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {
	/**
	 * Page size sent with every history request; a page that comes back with fewer rows than this
	 * is taken as the end of the list in getActivityHstry.
	 */
	public final int PERPAGE_COUNT = 15;
	/**
	 * Request codes for activities started for result; onActivityResult reloads the first page
	 * when either one returns RESULT_OK.
	 */
	public final int SHARE_POP = 1101;
	public final int FIND_MEDIA = 8889;
	
	private ListView mListView; 
	private ListViewAdapter mListViewAdapter;
	private View mGoTop;
	/**
	 * Set once a page comes back empty or short; while true, getListItem sends no request. Only
	 * getListItem(true) sets it back to false.
	 */
	private boolean isLast = false;
	/**
	 * Paging cursor: empty for the first page, then the formatted LastActDtm of the last row
	 * parsed, sent back so the server returns the rows after it.
	 */
	private String mLastActDtm = "";
	private View NoContentArea;
	private ShareContentTask mShareContentTask = null;
	/**
	 * Non-null while a request task is running; the dialog button in tempLanding starts a new task
	 * only when this is null, and the task clears it when it finishes or is cancelled.
	 */
	private SetRequestTask mSetRequestTask = null;
	/**
	 * The row tapped last. tempLanding and the dialog buttons read it after the click, so a later
	 * tap changes the item they act on.
	 */
	private NewsData _newsData;	
	private String mNick = "";
	private String mThumb;
	private NetworkUserServiceByJSON mJson;
	private Dialog dialog;
	/**
	 * Filter code sent with each history request; onCreateView sets it to 0 and the filter dialog
	 * changes it. setType maps the codes to titles.
	 */
	private int filterType = 999;
	private PullToRefreshAttacher mPullToRefreshAttacher;
		
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Posts a scroll back to the first row 300 ms after the fragment stops; the null check
		// covers a view that is gone by then, and any exception from posting is dropped.
		try {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(mListView!=null)
						mListView.setSelection(0);
				}
			}, 300);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_menu11, container, false);		
		
		mListView = (ListView) rootView.findViewById(R.id.ListView_News);
		NoContentArea = (View) rootView.findViewById(R.id.LinearLayout_none);
		
		// The adapter lives in a field and is built only once, so rows loaded before the view was
		// recreated stay in it and are bound to the new ListView.
		if(mListViewAdapter==null) {
			mListViewAdapter = new ListViewAdapter(rootView.getContext(), R.layout.item_my_news, new ArrayList<NewsData>());
		}
		mListView.setAdapter(mListViewAdapter);
		mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);
		
		if(mPullToRefreshAttacher == null)
		{
			// The attacher belongs to MainActivity, so this cast throws ClassCastException if the
			// fragment sits in any other activity.
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		
		// Clearing first leaves this list as the only refreshable view, so a pull gesture calls
		// onRefreshStarted here and not on a list registered earlier.
		mPullToRefreshAttacher.clearRefreshableViews();
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		
		mListView.setOnScrollListener(listScrollListener);
		mListView.setOnItemClickListener(listItemClickListener);
		mGoTop.setOnClickListener(goTopListener);
		// Every new view starts on filter 0; setType sets the title, stores the code and calls
		// getListItem(true) for the first page.
		filterType = 0;
		setType(filterType);

		showNewsGuideActivity();

		return rootView;
	}
	
	private void showNewsGuideActivity(){
		// The guide opens each time a view is created while the data manager's flag is set;
		// nothing here clears the flag.
		if(mDataManager.getShowNewsGuide()){
			Intent i = new Intent(getActivity(), NewsGuideActivity.class);
			startActivity(i);
		}
	}

	// 리스트 아이템 클릭
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
				long arg3) {
			
			// Stored in a field rather than a local because the dialog callbacks and tempLanding
			// run later and read it from there.
			_newsData = (NewsData) arg0.getItemAtPosition(arg2);
			
			// The server's landing page type picks the target. A non-numeric value throws
			// NumberFormatException, and any code not listed falls to default and does nothing.
			switch (Integer.parseInt(_newsData.getLandingPageType())) {
			case 0:		//친구목록
				Intent i0 = new Intent(arg0.getContext(), FriendUserActivity.class);
				startActivity(i0);
				break;
			case 1:
				tempLanding();
				break;
			case 2:		//친구홈
				Intent i2 = new Intent(getActivity(), ProfilePopActivity.class);
				// The profile popup gets the requesting member id as a string, while the find and
				// friend-home screens below get it parsed to int, which throws if it is not
				// numeric.
				i2.putExtra("fr_id_str", _newsData.getReqMbrId());
				startActivity(i2);
				break;
			case 25:		//공지사항
				Intent i25 = new Intent(getActivity(), BoardDetailActivity.class);
				i25.putExtra("notice_detail_id", _newsData.getShootID());
				i25.putExtra("act_title", getResources().getString(R.string.notice));
				startActivity(i25);
				break;
			case 50:	//찾기중
				Intent i50 = new Intent(getActivity(), FindMediaActivity.class);
				i50.putExtra("srch_word", _newsData.getSrchWord());
				i50.putExtra("srch_id", _newsData.getSrchId());
				i50.putExtra("fr_id", Integer.parseInt(_newsData.getReqMbrId()));
				i50.putExtra("fr_nm", _newsData.getUserName());
				// Started for result, so a RESULT_OK return makes onActivityResult reload the list
				// from the first page.
				startActivityForResult(i50, FIND_MEDIA);
				break;
			case 52:		//다이얼로그 자세히 버튼
				new AlertDialog.Builder(getActivity())
				.setMessage(getResources().getString(R.string.msg_confirm_media))
				.setPositiveButton(
						getResources().getString(R.string.button_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Both buttons send the same request with "Y" or "N"; the progress
								// shown here is hidden by confirmMedia's listeners.
								showProgress(true);
								confirmMedia(_newsData, "Y");
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.button_no),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								showProgress(true);
								confirmMedia(_newsData, "N");
							}
						})
				.show();
				break;
				
			case 100:
				Intent i100 = new Intent(getActivity(), FriendHomeActivity.class);
				i100.putExtra("fr_id", Integer.parseInt(_newsData.getReqMbrId()));
				i100.putExtra("fr_nm", _newsData.getUserName());
				i100.putExtra("fr_thm", _newsData.getUserThbUID());
				startActivity(i100);
				break;

			default:
				
				break;
			}
		}
	};
	
	public void tempLanding(){
		// Branches on ActvCode and then on PushType. Code 0 opens the detail screen. Code 1 with
		// push type 3 offers to send a request, and code 1 with push type 4 opens the share popup.
		// Code 2 with push type 3 only shows a waiting notice. Every other combination does
		// nothing.
		switch (_newsData.getActvCode()) {
		case 0:
			Intent i000 = new Intent(getActivity(), DetailActivity.class);
			i000.putExtra("content_id", _newsData.getShootID());
			i000.putExtra("where", "myNews");
			startActivity(i000);
			break;
		case 1:
			if (Integer.parseInt(_newsData.getPushType()) == 3) {
				String ctNm = "";
				// The contact name is added only when it is longer than one character. For
				// example, user name "sky" with contact name "ab" gives "'sky (ab)' ", and an
				// empty or one-letter contact name gives "'sky' ". Html.fromHtml turns HTML
				// entities in the user name into plain characters.
				if (mDataManager.getFriendCtName(_newsData.getPhone()).length() > 1)
					ctNm = " ("
							+ mDataManager.getFriendCtName(_newsData.getPhone())
							+ ")";
				String strNm = "'" + Html.fromHtml(_newsData.getUserName()) + ctNm + "' ";
				
				new AlertDialog.Builder(getActivity())
				.setTitle(_newsData.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC?getResources().getString(R.string.msg_want_music_req):getResources().getString(R.string.msg_want_media_req))
				.setMessage(String.format(getResources().getString(R.string.msg_want_media_req2), strNm))
				.setPositiveButton(_newsData.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC?getResources().getString(R.string.msg_want_music):getResources().getString(R.string.msg_want_media), new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The null check allows one request at a time. A tap while a task
								// is still running is ignored, and the task resets the field in
								// onPostExecute or onCancelled.
								if (mSetRequestTask == null) {
									mSetRequestTask = new SetRequestTask();
									mSetRequestTask.execute(_newsData.getShootID(),
											_newsData.getMbrId(),
											String.valueOf(_newsData.getShootingKind()));
								}
							}
						}).setNegativeButton(getResources().getString(R.string.button_cancel), null)
						.show();
			} else if (Integer.parseInt(_newsData.getPushType()) == 4) {
				// The share popup opens only for friends; for other members only a toast is shown
				// and nothing is sent.
				if (_newsData.isFriend()) {
					Intent i2 = new Intent(getActivity(),
							SharePopActivity.class);
					i2.putExtra("shoot_id", Integer.parseInt(_newsData.getShootID()));
					i2.putExtra("fr_id", Integer.parseInt(_newsData.getReqMbrId()));
					// Started for result so that onActivityResult reloads the list when the popup
					// returns RESULT_OK.
					startActivityForResult(i2,SHARE_POP);
				} else {
					ShowToastMsg(getResources().getString(R.string.msg_no_friend));
				}
			}
			
			break;
		case 2:
			// Code 2 with push type 3 shows the same name text as above but only an OK button, so
			// nothing is sent.
			if (Integer.parseInt(_newsData.getPushType()) == 3) {
				String ctNm = "";
				if (mDataManager.getFriendCtName(_newsData.getPhone()).length() > 1)
					ctNm = " ("
							+ mDataManager.getFriendCtName(_newsData.getPhone())
							+ ")";
				String strNm = "'" + Html.fromHtml(_newsData.getUserName()) + ctNm + "' ";
				
				new AlertDialog.Builder(getActivity())
				.setTitle(_newsData.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC?getResources().getString(R.string.msg_want_music_wait):getResources().getString(R.string.msg_want_media_wait))
				.setMessage(String.format(getResources().getString(R.string.msg_want_media_req2), strNm))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
						.show();
			}
			break;
		default:
			break;
		}
	}
	
	// 다음 리스트 로드
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The top button's visibility changes only when the list holds more rows than fit on
			// screen. It appears once the first visible index passes 5, so a list that fits on
			// screen keeps whatever state the button had.
			if (totalItemCount > visibleItemCount) {
				if (firstVisibleItem > 5) {
					mGoTop.setVisibility(View.VISIBLE);
				} else {
					mGoTop.setVisibility(View.GONE);
				}
			}
			if (totalItemCount != 0) {
				// Bottom check: with first=10, visible=5 and total=15, 10+5 equals 15, so the next
				// page is requested. loadingMore stops repeats while a request is in flight, and
				// getListItem itself stops at isLast.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount) {
					if(loadingMore==false){
						getListItem();
					}
				}
			}
		}
	};

	// TOP 버튼 클릭
	private View.OnClickListener goTopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mListView.setSelection(0);		
		}
	};
	

	/**
	 * Overload used by scrolling: it continues from the current cursor and keeps the rows already
	 * loaded.
	 */
	private void getListItem() {
		getListItem(false);
	}
	
	
	// 소식 리스트 가져오기
	public boolean getListItem(boolean _init) {
		boolean _result = false;
		if(_init==true) {
			// Raising the generation makes any reply still in flight for the old list return
			// early, so it cannot add rows to the cleared adapter or move the cursor.
			mRequestGen++;
			isLast = false;
			mLastActDtm = "";
			mListViewAdapter.clear();
			mGoTop.setVisibility(View.GONE);
			// The scroll is posted 300 ms later so that it runs after the list has redrawn without
			// its old rows.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mListView.setSelection(0);
				}
			}, 300);
		}
		if(!isLast){
			_result = true;
			// The progress shown here is hidden by getActivityHstry's listeners, except when the
			// reply is null.
			showProgress(true);
			getActivityHstry();
		}
		return _result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes behave alike: only RESULT_OK reloads, and a cancelled result leaves
		// the list as it is.
		if(requestCode==SHARE_POP){
			if (resultCode == Activity.RESULT_OK) {
				getListItem(true);
			}
		}else if(requestCode==FIND_MEDIA){
			if (resultCode == Activity.RESULT_OK) {
				getListItem(true);
			}
		}
	}
	
	
	/**
	 * True from the moment getActivityHstry sends a request until its reply or error is handled;
	 * onScroll reads it before asking for more. It has package access, unlike the fields around
	 * it.
	 */
	boolean loadingMore = false;
	/**
	 * Generation counter for history requests, raised only by getListItem(true).
	 */
	private int mRequestGen = 0;
	
	public void getActivityHstry() {
		loadingMore=true;
		// Captured per request so both listeners can tell whether a reload happened after this
		// request was sent.
		final int _gen = mRequestGen;
		RestApiManager.getInstance()
		.getActivityHstry(mLastActDtm, 
				PERPAGE_COUNT, 
				filterType, 
				new Response.Listener<JSONObject>() {
					// Listener fields: _msg holds the retry text shown when the reply is null or
					// cannot be parsed.
					String _msg = getResources().getString(
							R.string.msg_retry_please);
					String _data = "";
					String _list = "";

					@Override
					public void onResponse(JSONObject response) {

						// A stale reply returns without touching loadingMore; the newer request
						// has already set it to true, and its own reply clears it.
						if (_gen != mRequestGen)
							return;
						// For a null reply the toast is shown and paging is allowed again; the
						// cursor and isLast stay unchanged, so the next scroll to the bottom asks
						// for the same page.
						if (response == null) {
							ShowToastMsg(_msg);
							loadingMore=false;
						} else {
							try {
								// A literal "null" string for MyActHstry becomes an empty array,
								// which ends paging below.
								_list = (!"null".equalsIgnoreCase(response
										.getString("MyActHstry"))) ? response
										.getString("MyActHstry") : "[]";

										// The refresh indicator is ended and NoContentArea hidden
										// before parsing, so both are reset even if a row later
										// fails to parse.
										if(mPullToRefreshAttacher != null)
											mPullToRefreshAttacher.setRefreshComplete();
										
										showProgress(false);
										NoContentArea.setVisibility(View.GONE);

										JSONArray jarr = new JSONArray(_list);
										if (jarr.length() > 0) {
											// Fields are read by key. A missing key or a
											// non-number read with getInt throws JSONException and
											// stops the page. Rows added before the failing one
											// stay in the adapter, and the cursor stays at the
											// last row that parsed.
											for (int i = 0; jarr.length() > i; i++) {
												JSONObject _job = jarr
														.getJSONObject(i);
												mListViewAdapter
												.add(new NewsData(
														_job.getInt("HstryId"),
														_job.getString("MbrId"),
														_job.getString("ShootingId"),
														_job.getString("ActDtm"),
														_job.getString("SttCode"),
														_job.getString("ReqMbrId"),
														_job.getString("RplyId"),
														_job.getString("Pushtype"),
														_job.getString("LangdingPageType"),
														_job.getString("Message"),
														_job.getString("OldThbUID"),
														_job.getString("NewThbUID"),
														_job.getString("ShootingThbUID"),
														_job.getString("UserThbUID"),
														_job.getString("Name"),
														_job.getString("ActMsg"), 
														_job.getString("OpnSect"),
														_job.getString("Sbjt"),
														_job.getString("Mmo"),
														(_job.getInt("FrdSttCode") == 1),
														_job.getInt("PlaySttCode"),
														_job.getInt("ShootId"),
														_job.getString("Mob"),
														_job.getInt("ShootingKind"),
														_job.getString("SrchId"),
														_job.getString("SrchWord"),
														_job.getInt("ActvCode"),
														_job.getString("UIType"),
														_job.getString("BalloonMsg")																											
														));
												// The cursor is updated inside the loop, so after
												// the page it holds the last row's value. For
												// example, "/Date(1390000000000+0900)/" loses its
												// wrapper to become "1390000000000+0900", and
												// splitting on + or - leaves dateParts[0] =
												// "1390000000000", read as epoch milliseconds.
												String _lastdate = _job
														.getString("LastActDtm");
												String dateString3 = _lastdate
														.replace("/Date(", "")
														.replace(")/", "");
												String[] dateParts = dateString3
														.split("[+-]");
												Calendar calendar3 = Calendar
														.getInstance();
												calendar3.setTimeInMillis(Long.parseLong(dateParts[0]));
												if (dateParts.length > 1)
													calendar3
															.setTimeZone(TimeZone
																	.getTimeZone(dateParts[1]));
												Date date = calendar3.getTime();
												// SimpleDateFormat formats in the device's default
												// time zone, giving a string like "yyyy-MM-dd
												// HH:mm:ss.SSS" that is sent as mLastActDtm on the
												// next request.
												SimpleDateFormat formatter = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss.SSS");
												mLastActDtm = formatter
														.format(date);
											}
											mListView.setVisibility(View.VISIBLE);
										} else {
											// An empty page ends paging. The no-content area
											// appears only if the adapter holds no rows, so an
											// empty later page leaves the earlier rows on screen.
											isLast = true;
											if (mListViewAdapter.getCount() == 0)
												NoContentArea
												.setVisibility(View.VISIBLE);
										}

										// A short page also ends paging. For example, 9 rows is
										// less than 15, so no further request is sent. A page of
										// exactly 15 rows costs one more request, which comes back
										// empty and sets isLast above.
										if (jarr.length() < PERPAGE_COUNT) {
											isLast = true;
										}
										mListViewAdapter
										.notifyDataSetChanged();
										
										// loadingMore goes back to false here, after a page
										// has been parsed, or when the request fails. Until then
										// onScroll requests no further page.
										loadingMore=false;
										
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse failure the progress is hidden and the retry toast is
								// shown, but isLast stays as it was, so scrolling to the bottom
								// requests the page again.
								showProgress(false);
								ShowToastMsg(_msg);
								loadingMore=false;
							}


						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stale errors are ignored. Otherwise progress and the refresh indicator end and
				// paging is allowed again, with no message; the cursor is unchanged, so scrolling
				// retries the same page.
				if (_gen != mRequestGen)
					return;
				showProgress(false);
				loadingMore=false;
				if(mPullToRefreshAttacher != null)
					mPullToRefreshAttacher.setRefreshComplete();
			}
		});
		
	}

	/**
	 * Renders NewsData rows into the item_my_news layout; getView reads each row from items by
	 * position.
	 */
	public class ListViewAdapter extends ArrayAdapter<NewsData> {
		private ArrayList<NewsData> items;

		public ListViewAdapter(Context context, int textViewResourceId,
				ArrayList<NewsData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Row views are recycled, so everything below first resets what an earlier item may
			// have set on this view.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_my_news, null);
			}

			NewsData thisItem = items.get(position);
			if (thisItem != null) {
				
				// When the data manager's view-action-info flag is on, tv_cnt shows the raw push
				// type, UI type and landing page type with a label from this switch. An unlisted
				// landing type keeps the default label, and parseInt throws on a non-numeric type.
				if(mDataManager.getViewActionInfo()){
					String landingStr = "모름";
					switch (Integer.parseInt(thisItem.getLandingPageType())) {
					case 0:		//친구목록
						landingStr = "친구목록";
						break;
					case 2:		//친구홈
						landingStr = "친구홈";
						break;
					case 4:		//활동내역
						landingStr = "활동내역";
						break;
					case 1:
					case 5:
							landingStr = "상세";
						break;
					case 52:		//다이얼로그 (찾았다)
						landingStr = "다이얼로그(찾았다)";
						break;
					case 25:		//공지사항
						landingStr = "공지사항";
						break;
					case 21:		//최근재생
						landingStr = "최근재생";
						break;
					case 22:		//즐겨찾기
						landingStr = "즐겨찾기";
						break;
					case 200:
						landingStr = "없음";
						break;
					default:
						break;
					}
					v.findViewById(R.id.tv_cnt).setVisibility(View.VISIBLE);
					((TextView)v.findViewById(R.id.tv_cnt)).setText("PushType : "+thisItem.getPushType() + " / ViewType : "+thisItem.getUiType()+ " / LangdingPage : "+thisItem.getLandingPageType()+" ("+landingStr+")");
				}else{
					v.findViewById(R.id.tv_cnt).setVisibility(View.GONE);
				}
				
				View typeA = v.findViewById(R.id.View_typeA);
				View typeB = v.findViewById(R.id.View_typeB);
				View typeC = v.findViewById(R.id.View_typeC);
				View typeD = v.findViewById(R.id.View_typeD);
				View typeE = v.findViewById(R.id.View_typeE);
				View typeF = v.findViewById(R.id.View_typeF);
				View typeG = v.findViewById(R.id.View_typeG);
				View typeR = v.findViewById(R.id.View_typeR);
				
				// All eight layout blocks are hidden first so a recycled row shows only the one
				// picked below; none of the branches shows typeR.
				typeA.setVisibility(View.GONE);
				typeB.setVisibility(View.GONE);
				typeC.setVisibility(View.GONE);
				typeD.setVisibility(View.GONE);
				typeE.setVisibility(View.GONE);
				typeF.setVisibility(View.GONE);
				typeG.setVisibility(View.GONE);
				typeR.setVisibility(View.GONE);
				
				View typeB_1 = v.findViewById(R.id.View_typeB_1);
				View typeB_2 = v.findViewById(R.id.View_typeB_2);
				
				
				TextView info_typeA = (TextView) v.findViewById(R.id.TextView_typeA_Info);
				TextView info_typeB = (TextView) v.findViewById(R.id.TextView_typeB_Info);
				TextView info_typeC = (TextView) v.findViewById(R.id.TextView_typeC_Info);
				TextView info_typeD = (TextView) v.findViewById(R.id.TextView_typeD_Info);
				TextView info_typeE = (TextView) v.findViewById(R.id.TextView_typeE_Info);
				TextView info_typeF = (TextView) v.findViewById(R.id.TextView_typeF_Info);
				TextView info_typeG = (TextView) v.findViewById(R.id.TextView_typeG_Info);
				TextView info_typeR = (TextView) v.findViewById(R.id.TextView_typeR_Info);
				
				TextView _timeA = (TextView) v.findViewById(R.id.TextView_typeA_Date);
				TextView _timeB = (TextView) v.findViewById(R.id.TextView_typeB_Date);
				TextView _timeC = (TextView) v.findViewById(R.id.TextView_typeC_Date);
				TextView _timeD = (TextView) v.findViewById(R.id.TextView_typeD_Date);
				TextView _timeE = (TextView) v.findViewById(R.id.TextView_typeE_Date);
				TextView _timeF = (TextView) v.findViewById(R.id.TextView_typeF_Date);
				TextView _timeG = (TextView) v.findViewById(R.id.TextView_typeG_Date);
				TextView _timeR = (TextView) v.findViewById(R.id.TextView_typeR_Date);
				
				TextView balloon_typeA = (TextView) v.findViewById(R.id.TextView_TypeA_Balloon);
				TextView balloon_typeB = (TextView) v.findViewById(R.id.TextView_TypeB_Balloon);
				TextView balloon_typeC = (TextView) v.findViewById(R.id.TextView_TypeC_Balloon);
				TextView balloon_typeF = (TextView) v.findViewById(R.id.TextView_typeF_Balloon);
				TextView balloon_typeG = (TextView) v.findViewById(R.id.TextView_TypeG_Balloon);
				
				
				NetworkImageView imgMediaThumb_typeA = (NetworkImageView) v.findViewById(R.id.ImageView_TypeA_Media_Thumb);
				NetworkImageView imgMediaThumb_typeB = (NetworkImageView) v.findViewById(R.id.ImageView_TypeB_Media_Thumb);
								
				imgMediaThumb_typeA.setDefaultImageResId(R.drawable.video_thumbnail_s3);
				imgMediaThumb_typeB.setDefaultImageResId(R.drawable.video_thumbnail_s3);
				// Setting a null URL makes Volley's NetworkImageView drop any image a recycled row
				// was loading or showing and fall back to its default drawable.
				imgMediaThumb_typeA.setImageUrl(null, null);
				imgMediaThumb_typeB.setImageUrl(null, null);
				
				NetworkImageView imgMusicThumb_typeC = (NetworkImageView) v.findViewById(R.id.ImageView_TypeC_Music_Thumb);
				NetworkImageView imgMusicThumb_typeG = (NetworkImageView) v.findViewById(R.id.ImageView_TypeG_Music_Thumb);

				imgMusicThumb_typeC.setDefaultImageResId(R.drawable.video_thumbnail_s3);
				imgMusicThumb_typeG.setDefaultImageResId(R.drawable.video_thumbnail_s3);
				imgMusicThumb_typeC.setImageUrl(null, null);
				imgMusicThumb_typeG.setImageUrl(null, null);
								
				NetworkImageViewCircle imgFriendThumb_typeB = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_TypeB_Friend_Thumb);
				NetworkImageViewCircle imgFriendThumb_typeD = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_TypeD_Friend_Thumb);
				NetworkImageViewCircle imgFriendThumb_typeF = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_TypeF_Friend_Thumb);
				NetworkImageViewCircle imgFriendThumb_typeG = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_TypeG_Friend_Thumb);
				
				imgFriendThumb_typeB.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				imgFriendThumb_typeG.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				imgFriendThumb_typeD.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				imgFriendThumb_typeF.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				imgFriendThumb_typeB.setImageUrl(null, null);
				imgFriendThumb_typeG.setImageUrl(null, null);
				imgFriendThumb_typeD.setImageUrl(null, null);
				imgFriendThumb_typeF.setImageUrl(null, null);
								
				mNick = thisItem.getUserName();
				// A name of zero or one character counts as missing. The own nickname is used when
				// the row's member id matches the logged-in member number, otherwise the friend
				// name; parseInt throws if the member id is not numeric.
				if (mNick.length() <= 1) {
					if (String.valueOf(thisItem.getMbrId())
							.equalsIgnoreCase(mDataManager.getMbrNo()))
						mNick = mDataManager.getLoginNick();
					else
						mNick = mDataManager.getFriendName(Integer.parseInt(thisItem.getMbrId()));
				}
					
				
				// The tag carries this row's item so the shared click listener opens the right
				// profile, even after the view is reused for another row.
				imgFriendThumb_typeB.setTag(thisItem);
				imgFriendThumb_typeB.setOnClickListener(listener);
				
				imgFriendThumb_typeD.setTag(thisItem);
				imgFriendThumb_typeD.setOnClickListener(listener);
				
				imgFriendThumb_typeF.setTag(thisItem);
				imgFriendThumb_typeF.setOnClickListener(listener);
				
				imgFriendThumb_typeG.setTag(thisItem);
				imgFriendThumb_typeG.setOnClickListener(listener);
				
				// The type letter is compared case-insensitively and at most one of A to G is
				// shown. Any other value logs the row's message and push type and leaves every
				// block hidden.
				if ("A".equalsIgnoreCase(thisItem.getMyType())) {
					if(Integer.parseInt(thisItem.getPushType())==50){
						// The thumbnail URL takes the UID's first character as a folder, then the
						// UID plus "_origin.jpg"; for example, "abc123" gives
						// "/a/abc123_origin.jpg". Only UIDs longer than 5 characters are loaded.
						// With push type 50 and no usable UID, the search placeholder is used.
						if(thisItem.getMediaThbUID().length() > 5) {
							String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
									+ thisItem.getMediaThbUID() + "_origin.jpg";
							imgMediaThumb_typeA.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							// Music items get the album background behind the loaded image; every
							// other kind gets the video background.
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeA.setBackgroundResource(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeA.setBackgroundResource(R.drawable.video_thumbnail_s3);
						} else {
							imgMediaThumb_typeA.setDefaultImageResId(R.drawable.thum_search_give);
						}
					}else{
						if (thisItem.getMediaThbUID().length() > 5) {
							String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
									+ thisItem.getMediaThbUID() + "_origin.jpg";
							imgMediaThumb_typeA.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeA.setBackgroundResource(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeA.setBackgroundResource(R.drawable.video_thumbnail_s3);
						} else {
							// Without a usable UID the default drawable depends on kind: album art
							// for music, the small video thumbnail otherwise.
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeA.setDefaultImageResId(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeA.setDefaultImageResId(R.drawable.video_thumbnail_s);
						}
					}
					
					balloon_typeA.setText(thisItem.getBalloonMsg());
					info_typeA.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeA.setText(thisItem.getDateStr());
					typeA.setVisibility(View.VISIBLE);
				}
				else if ("B".equalsIgnoreCase(thisItem.getMyType())) {
					
					// Type B mirrors type A, but it is push type 51, not 50, that gets the search
					// placeholder when there is no thumbnail.
					if(Integer.parseInt(thisItem.getPushType())==51){
						if (thisItem.getMediaThbUID().length() > 5) {
							String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
									+ thisItem.getMediaThbUID() + "_origin.jpg";
							imgMediaThumb_typeB.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeB.setBackgroundResource(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeB.setBackgroundResource(R.drawable.video_thumbnail_s3);
						} else {
							imgMediaThumb_typeB.setDefaultImageResId(R.drawable.thum_search_give);
						}						
					}else{
						if (thisItem.getMediaThbUID().length() > 5) {
							String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
									+ thisItem.getMediaThbUID() + "_origin.jpg";
							imgMediaThumb_typeB.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeB.setBackgroundResource(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeB.setBackgroundResource(R.drawable.video_thumbnail_s3);
						} else {
							if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
								imgMediaThumb_typeB.setDefaultImageResId(R.drawable.img_list_album_none);
							else
								imgMediaThumb_typeB.setDefaultImageResId(R.drawable.video_thumbnail_s);
						}
					}
					
					balloon_typeB.setText(thisItem.getBalloonMsg());
					
					// The friend avatar uses the same folder-and-suffix URL built from UserThbUID;
					// a UID of 5 characters or fewer keeps the default profile image.
					if(thisItem.getUserThbUID().length()>5){
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getUserThbUID().substring(0, 1) + "/"
								+ thisItem.getUserThbUID() + "_origin.jpg";
						imgFriendThumb_typeB.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					}
					
					// Avatars of non-friends get setFilter; type D below applies it only when the
					// push type is not 0.
					if(!thisItem.isFriend())
						imgFriendThumb_typeB.setFilter();
					
					// Band colour: ActvCode 1 gives light blue for push types 51 and 52 and light
					// red for 4 and 3; ActvCode 2 gives light red; ActvCode 0 gives gray. Any
					// other pair keeps the colour the recycled view already had.
					if(thisItem.getActvCode()==1){
						if(Integer.parseInt(thisItem.getPushType())==51){
							typeB_1.setBackgroundColor(getResources().getColor(R.color.light_blue));
							typeB_2.setBackgroundColor(getResources().getColor(R.color.light_blue));
						}else if(Integer.parseInt(thisItem.getPushType())==52){
							typeB_1.setBackgroundColor(getResources().getColor(R.color.light_blue));
							typeB_2.setBackgroundColor(getResources().getColor(R.color.light_blue));
						}else if(Integer.parseInt(thisItem.getPushType())==4){
							typeB_1.setBackgroundColor(getResources().getColor(R.color.light_red));
							typeB_2.setBackgroundColor(getResources().getColor(R.color.light_red));
						}else if(Integer.parseInt(thisItem.getPushType())==3){
							typeB_1.setBackgroundColor(getResources().getColor(R.color.light_red));
							typeB_2.setBackgroundColor(getResources().getColor(R.color.light_red));
						}
					}else if(thisItem.getActvCode()==2){
						typeB_1.setBackgroundColor(getResources().getColor(R.color.light_red));
						typeB_2.setBackgroundColor(getResources().getColor(R.color.light_red));
					}else if(thisItem.getActvCode()==0){
						typeB_1.setBackgroundColor(getResources().getColor(R.color.background_light_gray2));
						typeB_2.setBackgroundColor(getResources().getColor(R.color.background_light_gray2));
					}
					
					info_typeB.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeB.setText(thisItem.getDateStr());
					typeB.setVisibility(View.VISIBLE);
				}
				else if ("C".equalsIgnoreCase(thisItem.getMyType())) {
					
					if (thisItem.getMediaThbUID().length() > 5) {
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
								+ thisItem.getMediaThbUID() + "_origin.jpg";
						imgMusicThumb_typeC.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
						if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
							imgMusicThumb_typeC.setBackgroundResource(R.drawable.img_list_album_none);
						else
							imgMusicThumb_typeC.setBackgroundResource(R.drawable.video_thumbnail_s3);
					} else {
						if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
							imgMusicThumb_typeC.setDefaultImageResId(R.drawable.img_list_album_none);
						else
							imgMusicThumb_typeC.setDefaultImageResId(R.drawable.video_thumbnail_s);
					}
					
					balloon_typeC.setText(thisItem.getBalloonMsg());
					info_typeC.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeC.setText(thisItem.getDateStr());
					typeC.setVisibility(View.VISIBLE);
				}
				else if ("D".equalsIgnoreCase(thisItem.getMyType())) {
					
					if(thisItem.getUserThbUID().length()>5){
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getUserThbUID().substring(0, 1) + "/"
								+ thisItem.getUserThbUID() + "_origin.jpg";
						imgFriendThumb_typeD.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					}
					
					if(Integer.parseInt(thisItem.getPushType())!=0 && !thisItem.isFriend())
						imgFriendThumb_typeD.setFilter();
					
					info_typeD.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeD.setText(thisItem.getDateStr());
					typeD.setVisibility(View.VISIBLE);
				}
				else if ("E".equalsIgnoreCase(thisItem.getMyType())) {
					
					info_typeE.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeE.setText(thisItem.getDateStr());
					typeE.setVisibility(View.VISIBLE);
				}
				else if ("F".equalsIgnoreCase(thisItem.getMyType())) {
					
					if(thisItem.getUserThbUID().length()>5){
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getUserThbUID().substring(0, 1) + "/"
								+ thisItem.getUserThbUID() + "_origin.jpg";
						imgFriendThumb_typeF.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					}
					
					if(!thisItem.isFriend())
						imgFriendThumb_typeF.setFilter();
					
					info_typeF.setText(Html.fromHtml(thisItem.getActMsg()));
					// Only type F runs the balloon text through Html.fromHtml; types A, B, C and G
					// set it as plain text.
					balloon_typeF.setText(Html.fromHtml(thisItem.getBalloonMsg()));
					_timeF.setText(thisItem.getDateStr());
					typeF.setVisibility(View.VISIBLE);
				}
				else if ("G".equalsIgnoreCase(thisItem.getMyType())) {
					
					if (thisItem.getMediaThbUID().length() > 5) {
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getMediaThbUID().substring(0, 1) + "/"
								+ thisItem.getMediaThbUID() + "_origin.jpg";
						imgMusicThumb_typeG.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
						if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
							imgMusicThumb_typeG.setBackgroundResource(R.drawable.img_list_album_none);
						else
							imgMusicThumb_typeG.setBackgroundResource(R.drawable.video_thumbnail_s3);
					} else {
						if(thisItem.getShootingKind()==ContentData.CONTENT_TYPE_MUSIC)
							imgMusicThumb_typeG.setDefaultImageResId(R.drawable.img_list_album_none);
						else
							imgMusicThumb_typeG.setDefaultImageResId(R.drawable.video_thumbnail_s);
					}
										
					if(thisItem.getUserThbUID().length()>5){
						String url = "http://www.media-share.example/LocalThumbnail/" + thisItem.getUserThbUID().substring(0, 1) + "/"
								+ thisItem.getUserThbUID() + "_origin.jpg";
						imgFriendThumb_typeG.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					}
					
					if(!thisItem.isFriend())
						imgFriendThumb_typeG.setFilter();
					
					balloon_typeG.setText(thisItem.getBalloonMsg());
					
					info_typeG.setText(Html.fromHtml(thisItem.getActMsg()));
					_timeG.setText(thisItem.getDateStr());
					typeG.setVisibility(View.VISIBLE);
				}
				else
				{
					// parseInt here throws NumberFormatException if the push type is not numeric.
					AppendLog.log("actMsg: "+thisItem.getActMsg()+"/ pushType : "+Integer.parseInt(thisItem.getPushType()));
				}
			}
			return v;
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The tag was set in getView, so the popup opens for the requesting member of the row
			// whose avatar was tapped.
			NewsData _item = (NewsData)v.getTag();
			
			Intent i2 = new Intent(v.getContext(), ProfilePopActivity.class);
			i2.putExtra("fr_id_str", _item.getReqMbrId());
			startActivity(i2);
		}
	};


	/**
	 * Parameters are [0] shoot id, [1] friend id and [2] an optional message. The network call
	 * runs in doInBackground, and onPostExecute shows the result on the UI thread.
	 */
	public class ShareContentTask extends AsyncTask<String, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";

		@Override
		protected Boolean doInBackground(String... params) {

			// Fetched lazily into a field that SetRequestTask also uses.
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject json = new JSONObject();
			boolean _result = false;
			try {
				String _value = "";

				// The message is sent only when it is longer than 3 characters; a null or shorter
				// value is sent as an empty string.
				if (params[2] != null && params[2].length() > 3)
					_value = params[2];

				// Integer.valueOf throws NumberFormatException for non-numeric ids; the catch
				// below turns that into a false result with the default retry message.
				json = mJson.shareContent(
						mDataManager.getAccessToken(),
						Integer.valueOf(params[1]), Integer.valueOf(params[0]),
						false, 1, _value);
				if (json == null) {
					_result = false;
				} else {
					// ReturnValue.Code 1 means success. The server's message replaces the default
					// text in both cases, so the toast shows it either way.
					if (json.getJSONObject("ReturnValue").getInt("Code") == 1) {
						_msg = json.getJSONObject("ReturnValue").getString(
								"Message");
						_result = true;
					} else {
						_msg = json.getJSONObject("ReturnValue").getString(
								"Message");
						_result = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				_result = false;
			}

			return _result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field first lets another share start once this one has finished.
			mShareContentTask = null;
			showProgress(false);
			ShowToastMsg(_msg);
			if (success) {
				getListItem(true);
			}
		}

		@Override
		protected void onCancelled() {
			mShareContentTask = null;
			showProgress(false);
		}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		//친구, 미디어 리스트 갱신	
		boolean result = getListItem(true); // 리스트 갱신(갱신하면 true, 변화가 없으면 false)
		if(result == false)
			mPullToRefreshAttacher.setRefreshComplete();
	}
	
	public void dialogList(){

		// Any dialog still open from an earlier call is closed and dropped, so only one filter
		// dialog is on screen at a time.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		View viewItem = getActivity().getLayoutInflater().inflate( R.layout.dialog_my_news,null, false);
		
		View view0 = viewItem.findViewById(R.id.View0);		//전체
		View view100 = viewItem.findViewById(R.id.View100);	//답변필요
		View view1 = viewItem.findViewById(R.id.View1);
		View view2 = viewItem.findViewById(R.id.View2);		//사진
		View view3 = viewItem.findViewById(R.id.View3);
		View view4 = viewItem.findViewById(R.id.View4);
		View view5 = viewItem.findViewById(R.id.View5);
		View view6 = viewItem.findViewById(R.id.View6);
		View view7 = viewItem.findViewById(R.id.View7);
		View view8 = viewItem.findViewById(R.id.View8);
		View view9 = viewItem.findViewById(R.id.View9);
		
		TextView tvReqCnt =  (TextView) viewItem.findViewById(R.id.TextView_Request_Cnt);
		// The count is fetched asynchronously and fills the text view after the dialog is already
		// showing.
		getReqCnt(tvReqCnt);
		
		view0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the filter already in use only closes the dialog. Another choice stores
				// the code and reloads through setType, and the dialog field then points at this
				// dialog.
				if(filterType!=0){
					filterType = 0;
					mDataManager.setFilterType(filterType);
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=100){
					filterType = 100;
					mDataManager.setFilterType(filterType);
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=1){
					filterType = 1;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=2){
					filterType = 2;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view numbers do not match the codes: View3 selects 9, and View4 through
				// View9 select 3 through 8.
				if(filterType!=9){
					filterType = 9;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=3){
					filterType = 3;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=4){
					filterType = 4;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=5){
					filterType = 5;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=6){
					filterType = 6;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=7){
					filterType = 7;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		view9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterType!=8){
					filterType = 8;
					setType(filterType);
				}
				dialog.dismiss();
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(viewItem);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
	
	/**
	 * Sets the activity title for the known codes 0 to 9 and 100 and stores the code. An unknown
	 * code leaves the title and the stored value as they were. Every call ends by reloading the
	 * first page with the current filterType.
	 */
	private void setType(int type) {

		if (type == 0) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_all_news));
			mDataManager.setFilterType(type);
		}else if (type == 100) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_no_answer));
			mDataManager.setFilterType(type);
		} else if (type == 1) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_media_news));
			mDataManager.setFilterType(type);
		} else if (type == 2) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_photo_news));
			mDataManager.setFilterType(type);
		} else if (type == 9) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_music_news));
			mDataManager.setFilterType(type);
		} else if (type == 3) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_text_news));
			mDataManager.setFilterType(type);
		} else if (type == 4) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_reply_feel_news));
			mDataManager.setFilterType(type);
		} else if (type == 5) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_want_news));
			mDataManager.setFilterType(type);
		} else if (type == 6) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_find_media_news));
			mDataManager.setFilterType(type);
		} else if (type == 7) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_friend_news));
			mDataManager.setFilterType(type);
		}else if (type == 8) {
			((MainActivity)getActivity()).setTitle(getResources().getString(R.string.title_notice_news));
			mDataManager.setFilterType(type);
		} 
		getListItem(true);
	}
	
	private void confirmMedia(NewsData newsData, String result) {
		// Sends the history id, search id and the "Y" or "N" answer through
		// RestApiManager.getFriendList and handles the reply on the main thread.
		int histryId = newsData.getHistoryId();
		String srchId = newsData.getSrchId();
		
		RestApiManager.getInstance().getFriendList(
				String.valueOf(histryId), 
				srchId, 
				result, 
				new Response.Listener<JSONObject>() {
					String _msg = getResources().getString(R.string.msg_retry_please);
					int _code = 0;

					@Override
					public void onResponse(JSONObject response) {
						// The raw reply, or "null", is written to the app log before it is
						// handled.
						AppendLog.log("web r return : "+(response==null?"null":response.toString()));

						if (response != null) {
							try {
								_msg = response.getJSONObject("ReturnValue")
										.getString("Message");
								_code = response.getJSONObject("ReturnValue")
										.getInt("Code");

								showProgress(false);

								ShowToastMsg(_msg);
								// Only ReturnValue.Code 1 reloads the list; any other code shows
								// the server message and keeps the current rows.
								if (_code == 1) {
									getListItem(true);
								}
							} catch (JSONException e) {
								// A reply missing ReturnValue, Message or Code hides the progress
								// without a toast.
								e.printStackTrace();
								showProgress(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					String _msg = getResources().getString(R.string.msg_retry_please);

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error hides the progress and shows the retry text, and the
						// list stays as it is.
						showProgress(false);
						ShowToastMsg(_msg);
					}
				});
	}
	
	private void getReqCnt(final TextView tvReqCnt ) {
		RestApiManager.getInstance().getReqCnt(
				 new Response.Listener<JSONObject>() {
					int reqCnt; 

					@Override
					public void onResponse(JSONObject response) {
						 AppendLog.log("web r return : "+(response==null?"null":response.toString()));

						if (response != null) {
							try {
								// For example, a count of 3 shows "3", while 0 or a negative value
								// hides the badge. An error or a missing key leaves the view as it
								// was inflated.
								reqCnt = response.getInt("RequestCnt");
								tvReqCnt.setText(""+reqCnt);
								if(reqCnt >0)
									tvReqCnt.setVisibility(View.VISIBLE);
								else
									tvReqCnt.setVisibility(View.GONE);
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
	
	

	/**
	 * Parameters are [0] shoot id, [1] member id and [2] shooting kind, passed as strings to
	 * sendActivity with the "WT" code and the access token.
	 */
	public class SetRequestTask extends AsyncTask<String, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";

		@Override
		protected Boolean doInBackground(String... params) {

			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject json = new JSONObject();
			boolean _result = false;
			try {
				json = mJson.sendActivity("WT", params[0], params[1], params[2],
						mDataManager.getAccessToken());
				if (json == null) {
					_result = false;
				} else {
					// Any non-null reply counts as success regardless of its Code, and its Message
					// replaces the retry text in the toast.
					_msg = json.getJSONObject("ReturnValue").getString(
							"Message");

					_result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_result = false;
			}
			return _result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The field is cleared before the toast so the dialog button in tempLanding can start
			// a new request; success reloads the first page.
			mSetRequestTask = null;
			ShowToastMsg(_msg);
			if (success) {
				getListItem(true);
			}
		}

		@Override
		protected void onCancelled() {
			mSetRequestTask = null;
		}
	}	

}
