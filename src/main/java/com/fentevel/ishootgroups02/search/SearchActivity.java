/*
 * Runs the search screen: the user enters a term of 2 to 50 characters, and the activity fetches
 * pages of matching posts from the server. Results appear either as rows in a ListView backed by
 * FragListAdapter (list mode) or as cards spread over two LinearLayout columns inside a
 * CustomScrollView (thumbnail mode), chosen by listType. getListItem(true) resets the paging state
 * and starts GetListTask. Its onPostExecute parses the JSON into ContentData, then either fills
 * the adapter or hands the items to thumbViewMode, which appends each card to the shorter column.
 * Paging continues from the mLastDtm cursor until isLast is set. In thumbnail mode, scroll events
 * are debounced through a Timer and a main-thread Handler so that only cards near the viewport
 * load images. An empty first page offers to send the term to the server with findMedia.
 */
package com.fentevel.ishootgroups02.search;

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
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.fentevel.DataManager;
import com.fentevel.LinkParsing;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.detail.DetailEditActivity;
import com.fentevel.ishootgroups02.list.FragListAdapter;
import com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a network observer from onResume until onDestroy, but its update method
 * ignores every notification, so results arrive only through the tasks and Volley callbacks below.
 */
public class SearchActivity extends CommonActivity implements Observer {

	// Constants =====================================
	public final String iShoot2WebserviewUrl = "http://www.media-service.example/v2";

	/**
	 * Page size requested in list mode. Both modes also compare a returned page against this value
	 * to decide that no further page exists.
	 */
	public final int PERPAGE_COUNT = 10;
	/**
	 * Page size requested in thumbnail mode.
	 */
	public final int PERPAGE_THUMB_COUNT = 17;

	/**
	 * Request code for DetailActivity launches from either mode. onActivityResult handles it
	 * together with POPUP_SHARE.
	 */
	public final int CONTENT_DETAIL = 888;

	/**
	 * Request code for the DetailEditActivity share screen that GetDetailTask opens.
	 */
	private final int POPUP_SHARE = 1115;
	/**
	 * Request code whose OK result refocuses the search field and reopens the keyboard after 300
	 * ms.
	 */
	private final int SEARCH_GUIDE = 1023;

	// GoTop =========================================
	private View mGoTop;

	// LinearLayout ==================================
	private LinearLayout mFirstNonArea;
	/**
	 * Made visible when a search returns nothing on its first page. GetListTask hides it again at
	 * the start of every result it handles.
	 */
	private LinearLayout mNoSearchArea;

	// TextView ======================================
	private TextView mNoSearchText;
	/**
	 * Find-media button. It starts gray with findBtnEnable false and turns orange the first time
	 * getListItem starts a task.
	 */
	private TextView tvFindMedia;
	private TextView tvFindMedia2;

	// EditText ======================================
	public EditText mSearchEdit;

	// ImageView =====================================
	private ImageView mSearchBtn;

	/**
	 * Thumbnail columns. thumbViewMode appends cards to whichever of these is currently shorter.
	 */
	private LinearLayout mLeftView;
	private LinearLayout mRightView;
	/**
	 * Pairs each card's ContentData with its inflated view, in column order, so the scroll handler
	 * can walk them top to bottom and add up view heights.
	 */
	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;
	/**
	 * Running sums of the heights thumbViewMode assigned to each column, computed from the content
	 * size rather than measured. getListItem(true) resets both to 0.
	 */
	int mLeftListHeight = 0;
	int mRightListHeight = 0;

	// GetListTask ===================================
	private GetListTask mGetListTask = null;
	/**
	 * Non-null while a detail fetch runs. goShare ignores further calls until onPostExecute or
	 * onCancelled clears it.
	 */
	private GetDetailTask mGetDetailTask = null;

	/**
	 * Network helper obtained lazily inside the background tasks the first time one runs.
	 */
	private NetworkUserServiceByJSON mJson;

	private ImageView mSelFavView = null;

	private ContentData buyItemContent;

	public Handler imageDownloadHandler;

	// footer
	private View footerView;

	// ListView ======================================
	private ListView mListView;
	/**
	 * List-mode adapter. Its count before each add also serves as the new ContentData's list
	 * position.
	 */
	private FragListAdapter mListViewAdapter;

	// Data ==========================================
	private ArrayList<ContentData> _cdata;
	/**
	 * True once a page comes back shorter than PERPAGE_COUNT, or empty after earlier results.
	 * While set, getListItem only shows a last-page toast until a new search resets it.
	 */
	private boolean isLast = false;
	/**
	 * Paging cursor. After each parsed item it becomes that item's getLastDateStr, so the next
	 * request continues after the last shown item. The empty string requests the first page.
	 */
	private String mLastDtm = ""; // 마지막페이지 마지막 데이터 날짜
	/**
	 * Trimmed term of the last submitted search, which GetListTask sends. The list scroll listener
	 * only pages while it has at least 2 characters.
	 */
	private String mSearchWord = "";

	// CustomScrollView
	public CustomScrollView thumbArea;

	/**
	 * Menu-side copy of the display mode. onPrepareOptionsMenu reloads it from DataManager and the
	 * view-mode menu item toggles it, while the loaders read listType.
	 */
	boolean _mainListType = true;
	/**
	 * True for list mode, false for thumbnail mode. It selects the page size, which container a
	 * reset clears, and how results are rendered.
	 */
	private boolean listType = true;

	/**
	 * False until the first search task starts. Until then, the find button only shows an
	 * explanatory dialog instead of offering findMedia.
	 */
	private boolean findBtnEnable = false;

	// ===============================================
	// OnClickListener =====================
	private View.OnClickListener goTopClickListener = new View.OnClickListener() {
		// List mode jumps straight to the first position, which is the header row. Thumbnail mode
		// scrolls the scroll view to its top.
		@Override
		public void onClick(View v) {
			if (listType) {
				mListView.setSelection(0);
			} else {
				// Posted to the view's message queue, so the scroll runs after work already queued
				// there rather than inside the click.
				thumbArea.post(new Runnable() {
					@Override
					public void run() {
						thumbArea.scrollTo(0, 0);
					}
				});
			}
		}
	};

	/**
	 * Before any search, explains the feature. Afterwards, it validates the box text and asks for
	 * confirmation before calling findMedia.
	 */
	private View.OnClickListener findClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (findBtnEnable) {
				// Length is checked on the trimmed text. For example, " a " counts as 1 character
				// and is rejected, yet the confirmed request below sends the untrimmed text.
				if (mSearchEdit.getText().toString().trim().length() < 2) {
					// 검색어는 두 글자 이상 입력해야 합니다.
					mSearchEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
				} else if (mSearchEdit.getText().toString().trim().length() > 50) {
					mSearchEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
				} else {

					// The term is wrapped in single quotes, inserted into the resource string with
					// String.format, and rendered as HTML.
					AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).setMessage(
							Html.fromHtml(String.format(getString(R.string.msg_find_media3), "'" + mSearchEdit.getText().toString() + "'")))
							.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									findMedia(mSearchEdit.getText().toString());
								}
							}).setNegativeButton(getResources().getString(R.string.button_no), null).create();
					// Tapping outside the dialog dismisses it without sending a request.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			} else {

				new AlertDialog.Builder(SearchActivity.this).setTitle(getResources().getString(R.string.msg_search_pre1))
						.setMessage(Html.fromHtml(getResources().getString(R.string.msg_search_pre2)))
						.setPositiveButton(getResources().getString(R.string.button_ok), null).show();
			}

		}

	};

	/**
	 * Keyboard search-action path. It validates like the search button and starts a fresh search.
	 */
	private TextView.OnEditorActionListener editActListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = true;

			// Only the IME search action is handled. Every other action falls through to the final
			// return.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				// Assigned before validation, so a rejected term still replaces mSearchWord. With
				// a term under 2 characters, the list scroll listener then stops requesting pages.
				mSearchWord = v.getText().toString().trim();

				// Both bounds use the same toast, so a 1-character term and a 51-character term
				// get the same message.
				if (mSearchWord.length() < 2) {
					// 검색어는 두 글자 이상 입력해야 합니다.
					mSearchEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
					return ret;
				} else if (mSearchWord.length() > 50) {
					mSearchEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
					return ret;
				}

				// The keyboard is hidden before the fresh search starts.
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

				// 아이템 리스트 가져오기 호출
				getListItem(true);

			}

			return false;
		}
	};

	/**
	 * Search-icon path. It has the same 2 to 50 character validation as the keyboard action and
	 * then resets and reloads the results.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			mSearchWord = mSearchEdit.getText().toString().trim();

			if (mSearchWord.length() < 2) {
				// 검색어는 두 글자 이상 입력해야 합니다.
				mSearchEdit.requestFocus();
				ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
				return;
			} else if (mSearchWord.length() > 50) {
				mSearchEdit.requestFocus();
				ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));
				return;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

			// 아이템 리스트 가져오기 호출
			getListItem(true);

		}
	};

	/**
	 * List-mode paging and go-top visibility.
	 */
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// No page is requested unless the last submitted term has at least 2 characters.
			if (mSearchWord.length() >= 2) {
				// getCount includes the header and footer rows. For example, 10 results give a
				// count of 12, so the next page is requested once the footer at position 11 is
				// visible and no task is running. getListItem itself handles the last-page case.
				if (mGetListTask == null && mListView.getCount() <= mListView.getLastVisiblePosition() + 1) {
					getListItem();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only applies when the list overflows the screen. The go-top view appears once the
			// first visible position passes 3, where position 0 is the header.
			if (totalItemCount > visibleItemCount) {
				if ((firstVisibleItem > 3)) {
					mGoTop.setVisibility(View.VISIBLE);
				} else {
					mGoTop.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Thumbnail-mode paging. Only reaching the bottom edge has an effect.
	 */
	private CustomScrollView.OnEdgeTouchListener thumbEdgeTouchListener = new CustomScrollView.OnEdgeTouchListener() {
		@Override
		public void onEdgeTouch(CustomScrollView.DIRECTION edge) {

			if (edge == CustomScrollView.DIRECTION.TOP) {

			} else if (edge == CustomScrollView.DIRECTION.BUTTOM) {
				// At the bottom, a finished result set gets a toast. Otherwise a page is
				// requested, but only when none is already in flight.
				if (isLast) {
					// 마지막 페이지입니다.
					ShowToastMsg(getResources().getString(R.string.msg_last_page));
				} else if (mGetListTask == null) {
					getListItem();
				}
			} else if (edge == CustomScrollView.DIRECTION.NONE) {

			}

		}
	};

	/**
	 * Debounces thumbnail scrolling, so image loading runs once scrolling has paused for 300 ms.
	 */
	private CustomScrollView.OnScrollViewListener thumbScrollListener = new CustomScrollView.OnScrollViewListener() {
		// Shared by every scroll event on this listener. Each event replaces the pending timer, so
		// only the last position within a 300 ms pause reaches the handler.
		Timer mTimer = null;

		@Override
		public void onScrollChanged(CustomScrollView scrollView, final int x, final int y, int oldx, final int oldy) {

			// Runs on the Timer's own background thread, so it touches no views. It forwards the
			// scroll view and positions captured at scheduling time to showHandler on the UI
			// thread.
			class stopTimeTask extends TimerTask {
				CustomScrollView sc;
				int _y;
				int _oldy;

				public stopTimeTask(CustomScrollView sc, int _y, int _oldy) {
					this.sc = sc;
					this._y = _y;
					this._oldy = _oldy;
				}

				@Override
				public void run() {
					// 핸들러를 통해 메인 스레드로 스크롤 위치 전달
					Message msg = showHandler.obtainMessage();
					msg.obj = sc;
					msg.arg1 = _y;
					msg.arg2 = _oldy;
					showHandler.sendMessage(msg);
				}
			} 
			
			// A cancelled java.util.Timer cannot schedule again. Later events therefore cancel the
			// whole timer, dropping its pending task, and create a fresh one for the new position.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
			} else {
				mTimer.cancel();
				mTimer = new Timer();
				mTimer.schedule(new stopTimeTask(scrollView, y, oldy), 300);
			}

		}

		// main handler
		Handler showHandler = new Handler() {
			// Hold the view and vertical offset from the latest message. They are overwritten on
			// every message.
			CustomScrollView mCstScrollView = null;
			int mY = 0;

			// Runs on the thread that constructed the activity. It updates go-top visibility and
			// reloads images only for cards near the viewport in both columns.
			public void handleMessage(Message msg) {
				mCstScrollView = (CustomScrollView) msg.obj;
				mY = msg.arg1;

				if (mCstScrollView != null) {

					// Go-top appears once the content has scrolled more than one viewport height.
					if (mY > mCstScrollView.getHeight()) {
						mGoTop.setVisibility(View.VISIBLE);
					} else {
						mGoTop.setVisibility(View.GONE);
					}

					// Cumulative measured height of the left column down to the current card, i.e.
					// that card's bottom edge in scroll coordinates.
					int leftArea = 0;

					for (int i = 0; i < getShootingArrayOnLeftLayout().size(); i++) {
						leftArea += getShootingArrayOnLeftLayout().get(i).view.getHeight();
						// Every card first has its image cleared, so cards outside the band below
						// lose their image and only cards inside it get one set again.
						NetworkImageView tempChildView = ((NetworkImageView) getShootingArrayOnLeftLayout().get(i).view
								.findViewById(R.id.ImageView_ThumbModeView));

						// 이전 이미지 데이터 제거
						tempChildView.setImageUrl(null, null);

						// Loads when a card's bottom edge lies within 0.35 viewport heights above
						// or below the visible area. For example, with a height of 1000 and mY of
						// 2000, an edge between 1650 and 3350 qualifies.
						if ((mY <= leftArea + Math.round(mCstScrollView.getHeight() * 0.35))
								&& (mY + mCstScrollView.getHeight() >= leftArea - Math.round(mCstScrollView.getHeight() * 0.35))) {
							// ***************************************************
							// * 이미지 처리
							// ***************************************************
							if (getShootingArrayOnLeftLayout().get(i).info.getVodThumb().toString().trim().length() > 5) {
								tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s3);
								// The suffix is added before the first character is taken. That
								// character names the directory and the whole suffixed id names
								// the file.
								String thumbString = getShootingArrayOnLeftLayout().get(i).info.getVodThumb() + "_padlist";
								String url = "http://www.media-service.example/LocalThumbnail/" + thumbString.substring(0, 1) + "/" + thumbString
										+ ".jpg";
								tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								tempChildView.setScaleType(ImageView.ScaleType.FIT_XY);
								tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
							}

						}
					}

					int rightArea = 0;
					// Same windowing as the left column, with its own running height.
					for (int i = 0; i < getShootingArrayOnRightLayout().size(); i++) {
						rightArea += getShootingArrayOnRightLayout().get(i).view.getHeight();
						NetworkImageView tempChildView = ((NetworkImageView) getShootingArrayOnRightLayout().get(i).view
								.findViewById(R.id.ImageView_ThumbModeView));

						// 이전 이미지 데이터 제거
						tempChildView.setImageUrl(null, null);

						if ((mY <= rightArea + Math.round(mCstScrollView.getHeight() * 0.35))
								&& (mY + mCstScrollView.getHeight() >= rightArea - Math.round(mCstScrollView.getHeight() * 0.35))) {
							// ***************************************************
							// * 이미지 처리
							// ***************************************************
							if (getShootingArrayOnRightLayout().get(i).info.getVodThumb().toString().trim().length() > 5) {
								tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s3);
								String thumbString = getShootingArrayOnRightLayout().get(i).info.getVodThumb() + "_padlist";
								String url = "http://www.media-service.example/LocalThumbnail/" + thumbString.substring(0, 1) + "/" + thumbString
										+ ".jpg";
								tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								tempChildView.setScaleType(ImageView.ScaleType.FIT_XY);
								tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
							}

						}
					}

				}
				// Runs for every message, including ones without a scroll view.
				super.handleMessage(msg);
			}

		};

	};

	/**
	 * List-mode row click opens DetailActivity with the whole ContentData for that row.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The header and footer rows report a negative id and are ignored. Data rows report
			// their adapter position, which is then used as the index.
			if (arg3 < 0) {
				return;
			}
			ContentData _data = (ContentData) mListViewAdapter.getItem((int) arg3);
			Intent intent = new Intent(arg0.getContext(), DetailActivity.class);
			intent.putExtra("content", _data);
			startActivityForResult(intent, CONTENT_DETAIL);
		}
	};

	// ===============================================

	// webservice obseving
	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Registers before the superclass resumes. The registration is only removed in onDestroy, so
	 * repeated resumes register repeatedly.
	 */
	@Override
	public void onResume() {

		// activity의 webservice observer 추가
		networkAddObserver(this);

		super.onResume();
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
	public void onDestroy() {

		// activity의 webservice observer 삭제
		networkDeleteObserver(this);

		super.onDestroy();
	}

	/**
	 * Builds the screen and wires every listener, then applies the saved display mode.
	 * setContentView must precede every findViewById call below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.title_activity_search));

		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true); // action bar home to back button

		setContentView(R.layout.activity_search);

		// webservice 초기화
		networkStateMonitorConnection(this);

		// GoTop =========================================
		mGoTop = (View) findViewById(R.id.RelativeLayout_Top);
		mGoTop.setOnClickListener(goTopClickListener);

		// TextView ======================================
		tvFindMedia = (TextView) findViewById(R.id.TextView_Find_Btn);
		// The find button starts gray. getListItem swaps in the orange drawable once a search
		// starts.
		tvFindMedia.setBackgroundColor(getResources().getColor(R.color.background_gray));
		tvFindMedia2 = (TextView) findViewById(R.id.TextView_Find_Media2);
		tvFindMedia2.setText(Html.fromHtml(getResources().getString(R.string.msg_find_media5)));

		// LinearLayout ==================================
		mFirstNonArea = (LinearLayout) findViewById(R.id.LinearLayout_First_Area);
		mNoSearchArea = (LinearLayout) findViewById(R.id.LinearLayout_NoSearch_Area);

		// TextView ======================================
		mNoSearchText = (TextView) findViewById(R.id.TextView_No_Search);

		mNoSearchText.setText(Html.fromHtml(getResources().getString(R.string.msg_search_none)));

		// EditText ======================================
		mSearchEdit = (EditText) findViewById(R.id.EditText_Search);

		// ImageView =====================================
		mSearchBtn = (ImageView) findViewById(R.id.ImageView_Search_btn);

		// ListView ======================================
		mListView = (ListView) findViewById(R.id.list_content);

		// ===============================================
		TextView tvhtml = (TextView) findViewById(R.id.TextView_HTML_msg);
		tvhtml.setText(Html.fromHtml(getResources().getString(R.string.msg_search_findit)));
		// ===============================================

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout header = (LinearLayout) mInflater.inflate(R.layout.item_list_header, null);
		View _footer = (View) getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
		// footerView is an inner area of the footer layout. Hiding it leaves the footer row itself
		// in the list.
		footerView = (View) _footer.findViewById(R.id.LinearLayout_footer_area);

		// Header and footer are added before setAdapter. The header then occupies position 0,
		// which the scroll and click listeners account for.
		mListView.addHeaderView(header);
		mListView.addFooterView(_footer);

		mShootingArrayOnLeftLayout = new ArrayList<ContentDataAddView>();
		mShootingArrayOnRightLayout = new ArrayList<ContentDataAddView>();

		mLeftView = (LinearLayout) findViewById(R.id.leftView);
		mRightView = (LinearLayout) findViewById(R.id.rightView);

		thumbArea = (CustomScrollView) findViewById(R.id.ScrollView_Thumb_Area);

		// ===============================================
		// addition listener
		tvFindMedia.setOnClickListener(findClickListener);
		thumbArea.setOnEdgeTouchListener(thumbEdgeTouchListener);
		thumbArea.setOnScrollViewListener(thumbScrollListener);

		// A new activity instance has no adapter yet, so one is created over an empty list. The
		// clear keeps it empty in either case.
		if (mListViewAdapter == null) {
			mListViewAdapter = new FragListAdapter(this, 0, new ArrayList<ContentData>(), 4);
		}

		mListViewAdapter.clear();
		mListView.setAdapter(mListViewAdapter);

		mSearchEdit.setOnEditorActionListener(editActListener);
		mSearchBtn.setOnClickListener(searchClickListener);

		mListView.setOnScrollListener(listScrollListener);
		mListView.setOnItemClickListener(listItemClickListener);

		// ===============================================
		listType = mDataManager.getMainListType();
		// The mode restored from DataManager only switches visibility here. Nothing is loaded
		// until the user searches.
		initViewMode();

	}

	// 썸네일 / 목록 초기 모드
	private void initViewMode() {
		// Switches visibility only, with no reload, unlike toggleViewMode. It is used at startup
		// and when the menu toggles mode with an empty search box.
		if (listType) {
			// 목록모드로.
			if (thumbArea.getVisibility() != View.GONE) {
				thumbArea.setVisibility(View.GONE);
			}
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
			}

		} else {
			// 썸네일 모드로.
			if (mListView.getVisibility() != View.GONE) {
				mListView.setVisibility(View.GONE);
			}
			if (thumbArea.getVisibility() != View.VISIBLE) {
				thumbArea.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used after a SEARCH_GUIDE result, before the delayed keyboard request.
	 */
	private void focusEditText() {
		mSearchEdit.requestFocus();
	}

	/**
	 * Asks for the soft keyboard for the search field after 300 ms through a Handler on the
	 * calling thread.
	 */
	private void showKeyboard() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSearchEdit, 0);
			}
		}, 300);

	}

	/**
	 * Saved by onPrepareOptionsMenu so the mode toggle can swap the menu icon later.
	 */
	Menu mMenu;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display. It reloads _mainListType from DataManager so the toggle
		// starts from the saved mode. Any exception, such as a missing item, is printed and the
		// menu still shows.
		mMenu = menu;
		try {
			if (mMenu != null) {
				// 목록 모드 변경 버튼 초기화
				mMenu.findItem(R.id.action_view_mode_search).setVisible(true);

				mMenu.findItem(R.id.menu_googlecast_control).setVisible(true);

				_mainListType = DataManager.getInstance().getMainListType();

				if (_mainListType)
					mMenu.findItem(R.id.action_view_mode_search).setIcon(R.drawable.icon_thumbnail_list);
				else
					mMenu.findItem(R.id.action_view_mode_search).setIcon(R.drawable.icon_default_list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Home finishes the screen, the cast item opens the control screen, and the view-mode item
		// switches and persists the display mode.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			ret = true;
			break;

		case R.id.menu_googlecast_control:
			Intent itt = new Intent(SearchActivity.this, IUGoogleCastControlActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing cast-control screen forward instead of
			// stacking another instance.
			itt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(itt);
			ret = true;
			break;

		case R.id.action_view_mode_search:
			// Toggles from the value last loaded in onPrepareOptionsMenu or set by the previous
			// toggle.
			_mainListType = !_mainListType; // 목록 모드 토글.

			// Any text in the box, even one character, goes through toggleViewMode, which reloads
			// only when the box holds at least 2 characters. An empty box just swaps visibility.
			if (!mSearchEdit.getText().toString().equalsIgnoreCase("")) { // 검색어가 입력되어 있으면
				toggleViewMode(_mainListType);
			} else {
				listType = _mainListType;
				initViewMode();
			}
			if (_mainListType) {
				mMenu.findItem(R.id.action_view_mode_search).setIcon(R.drawable.icon_thumbnail_list);
			} else {
				mMenu.findItem(R.id.action_view_mode_search).setIcon(R.drawable.icon_default_list);
			}
			// Persisting through DataManager and saveLoginInfo lets the next onCreate restore this
			// mode.
			DataManager.getInstance().setMainListType(_mainListType);
			DataManager.getInstance().saveLoginInfo(getApplicationContext());
			// Reports RESULT_OK to whichever screen started this one, presumably so it can react
			// to the mode change.
			setResult(RESULT_OK);
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	// ===============================================
	// Call getListItem
	private void getListItem() {
		// Next-page requests from the scroll listeners keep existing results and the paging
		// cursor.
		getListItem(false);
	}

	/**
	 * With _init true, cancels any running task, clears the cursor, isLast and the current mode's
	 * container, and then always starts a new task. Without it, starts a task unless isLast is
	 * set, in which case it only toasts. Returns true only when a task was started.
	 */
	private boolean getListItem(boolean _init) {
		boolean ret = false;

		if (_init) {
			if (mGetListTask != null) {
				// The cancelled task's onCancelled runs later, after mGetListTask already points
				// at the new task, so its identity check leaves the new reference alone.
				mGetListTask.cancel(true);
			}
			footerView.setVisibility(View.VISIBLE);
			isLast = false;
			mLastDtm = "";

			// Only the container for the current listType is cleared. toggleViewMode sets listType
			// before calling here so that the new mode's container is the one reset.
			if (listType) {
				mListViewAdapter.clear();
			} else {
				if ((mLeftView != null) && (mRightView != null) && (mShootingArrayOnLeftLayout != null)
						&& (mShootingArrayOnRightLayout != null)) {
					mLeftView.removeAllViews();
					mLeftListHeight = 0;
					mRightView.removeAllViews();
					mRightListHeight = 0;
					mShootingArrayOnLeftLayout.clear();
					mShootingArrayOnRightLayout.clear();
				}
			}

		}

		// After a reset this is always false, so a new search always starts a task.
		if (isLast) {
			// 마지막 페이지입니다.
			ShowToastMsg(getResources().getString(R.string.msg_last_page));

		} else {
			// The task reads listType, mLastDtm and mSearchWord when it runs, so they must be set
			// before this call.
			mGetListTask = new GetListTask();
			mGetListTask.execute((Void) null);

			// The first started search enables the find button for the rest of the screen's life.
			findBtnEnable = true;
			tvFindMedia.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange));
			ret = true;
		}

		return ret;
	}

	// 검색 리스트를 RestApiManager로 가져오기
	private void getContentListApi() {
		showProgress(true);

		// Arguments are the page size by mode (10 or 17), the cursor, an open scope of 0, the
		// term, and "N", as described in the comment on GetListTask.
		RestApiManager.getInstance().getContentList(listType ? PERPAGE_COUNT : PERPAGE_THUMB_COUNT, mLastDtm, 0, mSearchWord, "N",
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						AppendLog.log("web r return : " + (null == response ? "null" : response.toString()));
						showProgress(false);

						if (response == null) {
							ShowToastMsg(getResources().getString(R.string.msg_retry_please));
							return;
						}

						try {
							// A literal "null" list is treated as an empty array, so the
							// empty-page branch handles it.
							String _listData = "null".equalsIgnoreCase(response.getString("shootingList")) ? "[]"
									: response.getString("shootingList");

							JSONArray jarr = new JSONArray(_listData);

							if (listType) {

								// An empty page with an empty adapter means the search found
								// nothing. With earlier rows, it means the previous page was the
								// last.
								if (jarr.length() == 0) {

									if (mListViewAdapter.getCount() == 0) {
										// 첫페이지 & 검색 데이터 없음.
										isLast = false;
									} else {
										// 마지막 페이지.
										isLast = true;
									}

									if (!isLast) {
										mNoSearchArea.setVisibility(View.VISIBLE);

										AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).setMessage(
												Html.fromHtml(String.format(getString(R.string.msg_find_media3),
														"'" + mSearchEdit.getText().toString() + "'")))
												.setPositiveButton(getResources().getString(R.string.button_yes),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																findMedia(mSearchEdit.getText().toString());
															}
														}).setNegativeButton(getResources().getString(R.string.button_no), null).create();
										dialog.setCanceledOnTouchOutside(true);
										dialog.show();
									} else {
										mNoSearchArea.setVisibility(View.GONE);
									}

									footerView.setVisibility(View.GONE);
									return;
								}
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject _data = (JSONObject) jarr.get(i);

									ArrayList<String> arrUID = null;

									// preview
									if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
										JSONArray jarrrr = _data.getJSONArray("PreviewImage");
										arrUID = new ArrayList<String>();

										for (int j = 0; j < jarrrr.length(); j++) {
											arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
										}

									}

									// The adapter count before the add becomes the item's list
									// position, which setFav and onActivityResult later use as an
									// adapter index.
									ContentData _conData = new ContentData(mListViewAdapter.getCount(), _data.getInt("ShootingKind"),
											_data.getInt("ShootingId"), _data.getString("Name"), _data.getString("Sbjt"),
											_data.getString("ShootingDtmInfo"), _data.getString("Mmo"), _data.getInt("RplyCnt"),
											_data.getString("MbrThumbUID"), _data.getString("UID"), _data.getString("Wdh"),
											_data.getString("Hgt"), _data.getInt("MbrId"), _data.getString("ShootingDtm"),
											_data.getString("ExpDtm"), _data.getString("ExpDtmStr"), _data.getString("RplyDtm"),
											_data.getString("PlyCnt"), _data.getInt("VwFrdCnt"), _data.getString("ReShootingYN"),
											_data.getString("OwnYN"), _data.getInt("OpnSect"), _data.getInt("Enc"),
											_data.getInt("IsFavor") == 1 ? true : false, _data.getInt("ExpDelay") == 1 ? true : false,
											arrUID);

									// When the memo text contains links, the first one (trimmed)
									// and the number found are stored on the item.
									if (_data.getString("Mmo").length() > 0) {
										ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
										if (urlList.size() > 0) {
											_conData.setUrl(urlList.get(0).trim());
											_conData.setUrlCount(urlList.size());
										}
									}
									mListViewAdapter.add(_conData);
									mLastDtm = _conData.getLastDateStr();
								}

								mListViewAdapter.notifyDataSetChanged();
							} else {

								// thumb mode
								if (jarr.length() == 0) {
									// 검색 데이터 없음.
									mNoSearchArea.setVisibility(View.VISIBLE);

									// sv is the last card wrapper thumbViewMode created. Its
									// getCount is the total number of cards in both columns, so
									// any existing card makes an empty page count as the last.
									if (sv != null) {
										if (sv.getCount() > 0) {
											isLast = true;
										}
									}

									if (!isLast) {
										mNoSearchArea.setVisibility(View.VISIBLE);

										AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).setMessage(
												Html.fromHtml(String.format(getString(R.string.msg_find_media3),
														"'" + mSearchEdit.getText().toString() + "'")))
												.setPositiveButton(getResources().getString(R.string.button_yes),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																findMedia(mSearchEdit.getText().toString());
															}
														}).setNegativeButton(getResources().getString(R.string.button_no), null).create();
										dialog.setCanceledOnTouchOutside(true);
										dialog.show();
									} else {
										mNoSearchArea.setVisibility(View.GONE);
									}

									footerView.setVisibility(View.GONE);

								} else {
									_cdata = new ArrayList<ContentData>();

									for (int i = 0; i < jarr.length(); i++) {
										JSONObject _data = (JSONObject) jarr.get(i);

										ArrayList<String> arrUID = null;

										// preview
										if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
											JSONArray jarrrr = _data.getJSONArray("PreviewImage");
											arrUID = new ArrayList<String>();

											for (int j = 0; j < jarrrr.length(); j++) {
												arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
											}

										}

										// A width or height of "0" is replaced by the default
										// thumbnail dimension, so thumbViewMode's aspect-ratio
										// arithmetic never divides by a zero width from the
										// server.
										ContentData _conData = new ContentData(mListViewAdapter.getCount(),
												_data.getInt("ShootingKind"), _data.getInt("ShootingId"), _data.getString("Name"),
												_data.getString("Sbjt"), _data.getString("ShootingDtmInfo"), _data.getString("Mmo"),
												_data.getInt("RplyCnt"), _data.getString("MbrThumbUID"), _data.getString("UID"),
												"0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getResources()
														.getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),
												"0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getResources()
														.getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),
												_data.getInt("MbrId"), _data.getString("ShootingDtm"), _data.getString("ExpDtm"),
												_data.getString("ExpDtmStr"), _data.getString("RplyDtm"), _data.getString("PlyCnt"),
												_data.getInt("VwFrdCnt"), _data.getString("ReShootingYN"), _data.getString("OwnYN"),
												_data.getInt("OpnSect"), _data.getInt("Enc"), _data.getString("Mmo"),
												_data.getString("FrMob"), _data.getString("ToMob"), _data.getString("ToName"),
												_data.getInt("ToMbrId"), _data.getInt("IsFavor") == 1 ? true : false,
												_data.getInt("ExpDelay") == 1 ? true : false, arrUID);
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
									thumbViewMode(_cdata);

								}

							}

							// Both modes compare against PERPAGE_COUNT. For example, 7 rows end
							// paging and hide the footer, while 10 rows allow another request.
							if (jarr.length() < PERPAGE_COUNT) {
								footerView.setVisibility(View.GONE);
								isLast = true;
							}

						} catch (Exception e) {
							e.printStackTrace();
							ShowToastMsg(getResources().getString(R.string.msg_retry_please));
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						ShowToastMsg(getResources().getString(R.string.msg_retry_please));
						showProgress(false);
					}
				});
	}

	// perPage : 한 페이지에 표시할 컨텐츠 수(List:10개, Thumbnail:17개)
	// lastDtm : 마지막페이지의 마지막 DATA CreationDate (최초 호출시 공백)
	// OpenScp : 0
	// SrchWord : 마지막 호출시 서버에전달한 검색어
	// IsVod : N 고정
	public class GetListTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = "";
		String _listData = "";

		/**
		 * Runs off the UI thread. It fetches one page with the access token and keeps the raw list
		 * string for onPostExecute. A null response or any exception, such as a missing
		 * shootingList key, yields false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();

			try {
				json = mJson.getListItem(mDataManager.getAccessToken(), listType ? PERPAGE_COUNT : PERPAGE_THUMB_COUNT, mLastDtm, 0,
						mSearchWord, "N");

				if (json == null) {
					return false;
				}

				// A literal "null" list becomes "[]", so onPostExecute takes its empty-page branch
				// instead of failing to parse.
				_listData = "null".equalsIgnoreCase(json.getString("shootingList")) ? "[]" : json.getString("shootingList");

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		/**
		 * Clears mGetListTask first, so scrolling can trigger the next page even if parsing below
		 * fails. It also hides the first-run and no-result areas before deciding whether either
		 * reappears.
		 */
		@Override
		protected void onPostExecute(final Boolean success) {
			mGetListTask = null;
			showProgress(false);

			mFirstNonArea.setVisibility(View.GONE);
			mNoSearchArea.setVisibility(View.GONE);

			try {

				if (success) {

					JSONArray jarr = new JSONArray(_listData);

					if (listType) {

						// An empty first page shows the no-result area and offers to send the term
						// with findMedia. An empty later page only marks the end.
						if (jarr.length() == 0) {

							if (mListViewAdapter.getCount() == 0) {
								// 첫페이지 & 검색 데이터 없음.
								isLast = false;
							} else {
								// 마지막 페이지.
								isLast = true;
							}

							if (!isLast) {
								mNoSearchArea.setVisibility(View.VISIBLE);

								AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).setMessage(
										Html.fromHtml(String.format(getString(R.string.msg_find_media3),
												"'" + mSearchEdit.getText().toString() + "'")))
										.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												findMedia(mSearchEdit.getText().toString());
											}
										}).setNegativeButton(getResources().getString(R.string.button_no), null).create();
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();
							} else {
								mNoSearchArea.setVisibility(View.GONE);
							}

							footerView.setVisibility(View.GONE);
							// Returns before the page-size check, which the footer and isLast
							// settings above already cover.
							return;
						}
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject _data = (JSONObject) jarr.get(i);

							ArrayList<String> arrUID = null;

							// preview
							if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
								JSONArray jarrrr = _data.getJSONArray("PreviewImage");
								arrUID = new ArrayList<String>();

								for (int j = 0; j < jarrrr.length(); j++) {
									arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
								}

							}

							// The adapter count before each add becomes the item's list position,
							// so positions match adapter indexes in list mode.
							ContentData _conData = new ContentData(mListViewAdapter.getCount(), _data.getInt("ShootingKind"),
									_data.getInt("ShootingId"), _data.getString("Name"), _data.getString("Sbjt"),
									_data.getString("ShootingDtmInfo"), _data.getString("Mmo"), _data.getInt("RplyCnt"),
									_data.getString("MbrThumbUID"), _data.getString("UID"), _data.getString("Wdh"), _data.getString("Hgt"),
									_data.getInt("MbrId"), _data.getString("ShootingDtm"), _data.getString("ExpDtm"),
									_data.getString("ExpDtmStr"), _data.getString("RplyDtm"), _data.getString("PlyCnt"),
									_data.getInt("VwFrdCnt"), _data.getString("ReShootingYN"), _data.getString("OwnYN"),
									_data.getInt("OpnSect"), _data.getInt("Enc"), _data.getInt("IsFavor") == 1 ? true : false,
									_data.getInt("ExpDelay") == 1 ? true : false, arrUID);

							if (_data.getString("Mmo").length() > 0) {
								ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
								if (urlList.size() > 0) {
									_conData.setUrl(urlList.get(0).trim());
									_conData.setUrlCount(urlList.size());
								}
							}
							mListViewAdapter.add(_conData);
							mLastDtm = _conData.getLastDateStr();
						}

						mListViewAdapter.notifyDataSetChanged();
					} else {

						// thumb mode
						if (jarr.length() == 0) {
							// 검색 데이터 없음.
							mNoSearchArea.setVisibility(View.VISIBLE);

							// Any card already in the columns makes this empty page the end of the
							// results instead of a no-result search.
							if (sv != null) {
								if (sv.getCount() > 0) {
									isLast = true;
								}
							}

							if (!isLast) {
								mNoSearchArea.setVisibility(View.VISIBLE);

								AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).setMessage(
										Html.fromHtml(String.format(getString(R.string.msg_find_media3),
												"'" + mSearchEdit.getText().toString() + "'")))
										.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												findMedia(mSearchEdit.getText().toString());
											}
										}).setNegativeButton(getResources().getString(R.string.button_no), null).create();
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();
							} else {
								mNoSearchArea.setVisibility(View.GONE);
							}

							footerView.setVisibility(View.GONE);

						} else {
							// A fresh batch per page. thumbViewMode appends it to whatever the
							// columns already hold.
							_cdata = new ArrayList<ContentData>();

							for (int i = 0; i < jarr.length(); i++) {
								JSONObject _data = (JSONObject) jarr.get(i);

								ArrayList<String> arrUID = null;

								// preview
								if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
									JSONArray jarrrr = _data.getJSONArray("PreviewImage");
									arrUID = new ArrayList<String>();

									for (int j = 0; j < jarrrr.length(); j++) {
										arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
									}

								}

								// A zero width or height from the server is replaced by the
								// default thumbnail dimension, so the height computation in
								// thumbViewMode has a usable ratio.
								ContentData _conData = new ContentData(mListViewAdapter.getCount(), _data.getInt("ShootingKind"),
										_data.getInt("ShootingId"), _data.getString("Name"), _data.getString("Sbjt"),
										_data.getString("ShootingDtmInfo"), _data.getString("Mmo"), _data.getInt("RplyCnt"),
										_data.getString("MbrThumbUID"), _data.getString("UID"),
										"0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getResources()
												.getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),
										"0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getResources()
												.getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),

										_data.getInt("MbrId"), _data.getString("ShootingDtm"), _data.getString("ExpDtm"),
										_data.getString("ExpDtmStr"), _data.getString("RplyDtm"), _data.getString("PlyCnt"),
										_data.getInt("VwFrdCnt"), _data.getString("ReShootingYN"), _data.getString("OwnYN"),
										_data.getInt("OpnSect"), _data.getInt("Enc"), _data.getString("Mmo"), _data.getString("FrMob"),
										_data.getString("ToMob"), _data.getString("ToName"), _data.getInt("ToMbrId"),
										_data.getInt("IsFavor") == 1 ? true : false, _data.getInt("ExpDelay") == 1 ? true : false, arrUID);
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
							thumbViewMode(_cdata);

						}

					}

					// A short page ends paging in both modes. For example, a thumbnail page of 12
					// items (under 10? no) does not, but 7 items does, since the comparison is
					// against PERPAGE_COUNT rather than the thumbnail page size.
					if (jarr.length() < PERPAGE_COUNT) {
						footerView.setVisibility(View.GONE);
						isLast = true;
					}

				} else {
					// A failed request hides the footer and asks the user to retry. isLast stays
					// false, so scrolling can try again.
					footerView.setVisibility(View.GONE);
					ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		@Override
		protected void onCancelled() {
			// A task cancelled by a fresh search finds mGetListTask already pointing at its
			// replacement and returns without touching it or the progress indicator.
			if (mGetListTask != this)
				return;
			mGetListTask = null;
			showProgress(false);
		}
	}

	// ===============================================

	public void getFriendView(String shootingId) {
		// 친구뷰 호출

		RestApiManager.getInstance().getFriendViewList(shootingId, new Response.Listener<JSONObject>() {
			// 리퀘스트로 부터 받을 값들
			int _code;
			// Default message, kept only if the response parses no further than this.
			String _msg = getResources().getString(R.string.msg_retry_please);
			String _data = null;
			ArrayList<FriendData> viewList = new ArrayList<FriendData>();

			// Code 1 means success: FrdLst is parsed into FriendData and passed with its length to
			// createFrViewDialog, even when the list is empty. Any other code toasts the server's
			// message. A null response does nothing.
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (null == response ? "null" : response.toString()));
				if (response != null) {

					try {

						// 코드 처리 및 메시지 가져오기
						JSONObject _return = response.getJSONObject("ReturnValue");
						_msg = _return.getString("Message");
						_code = _return.getInt("Code");
						_data = response.getString("FrdLst");

						showProgress(false);

						if (_code == 1) {

							try {

								JSONArray jarr = new JSONArray(_data);

								if (jarr.length() > 0) {
									JSONObject _job;
									for (int i = 0; jarr.length() > i; i++) {
										_job = jarr.getJSONObject(i);

										// The introduction field is passed as an empty string on
										// this path.
										FriendData _data = new FriendData(_job.getString("UID"), _job.getString("Name"),
												_job.getString("MbrId"), _job.getString("Mob"), "", _job.getInt("SttCode"));

										viewList.add(_data);

									}

								}
								createFrViewDialog(jarr.length(), viewList);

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
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});

	}

	/**
	 * Sends "1" when the item is currently a favourite and "2" otherwise. A reply code of 2 marks
	 * it favourite and 1 unmarks it. List mode updates the adapter item at the saved position,
	 * while thumbnail mode updates the passed object, and each mode has its own icon set.
	 */
	public void setFav(final Object selectContentData, final ImageView mSelFavView) {

		final ContentData contentData = (ContentData) selectContentData;
		// Captured before the request, because the adapter may change while the response is
		// pending.
		final int _pos = contentData.getListPos();

		RestApiManager.getInstance().setFav(String.valueOf(contentData.getId()), contentData.isFav() ? "1" : "2",
				new Response.Listener<JSONObject>() {
					// 리퀘스트로 부터 받을 값들
					String _msg = getResources().getString(R.string.msg_retry_please);
					int _code = 0;

					public void onResponse(JSONObject response) {
						if (response != null) {

							try {
								// 코드 처리 및 메시지 가져오기
								_msg = response.getJSONObject("ReturnValue").getString("Message");
								_code = response.getJSONObject("ReturnValue").getInt("Code");
								showProgress(false);
								ShowToastMsg(_msg);

								if (listType) {
									if (_code == 2) {
										mListViewAdapter.getItem(_pos).setFav(true);
										if (mSelFavView != null) {
											mSelFavView.setImageResource(R.drawable.ic_list_favorites_on);
										}
									} else if (_code == 1) {
										mListViewAdapter.getItem(_pos).setFav(false);
										if (mSelFavView != null) {
											mSelFavView.setImageResource(R.drawable.ic_list_favorites);
										}
									}
								} else {
									if (_code == 2) {
										contentData.setFav(true);
										if (mSelFavView != null) {
											mSelFavView.setImageResource(R.drawable.icon_favorites_on);
										}
									} else if (_code == 1) {
										contentData.setFav(false);
										if (mSelFavView != null) {
											mSelFavView.setImageResource(R.drawable.icon_favorites_off);
										}
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				}, new Response.ErrorListener() {
					// Errors only hide the progress indicator. Neither the item nor the icon
					// changes.
					public void onErrorResponse(VolleyError error) {
						showProgress(false);

					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Detail and share results share handling. An OK result reloads the current search from
		// its first page.
		case CONTENT_DETAIL:
		case POPUP_SHARE:

			if (resultCode == RESULT_OK) {
				getListItem(true);
			}

			// When data or its content extra is absent, as after a back press, the resulting
			// exception is swallowed and only the reload above applies.
			try {
				// 상세 리턴값 처리
				ContentData _return_data = (ContentData) data.getExtras().getParcelable("content");

				// 수정하거나 새로운 글이 작성되었으면, 화면에 반영!
				if (_return_data.getListPos() != -1 && mListViewAdapter.getItem(_return_data.getListPos()).isOwn()) {
					// An own item that comes back with a valid position is swapped in place at
					// that adapter index, keeping the row order.
					mListViewAdapter.remove(mListViewAdapter.getItem(_return_data.getListPos()));
					mListViewAdapter.insert(_return_data, _return_data.getListPos());
					mListViewAdapter.notifyDataSetChanged();
				}
				// 자신의 글에 대한 수정, 삭제의 경우가 아니라면,
				// 새글을 등록했을 경우에만, 새 글을 서버에서 다시 끌어와서 화면에 반영!
				else if (listType) {
					// In list mode, a returned item with position -1 and a non-OK result also
					// triggers a reload from the first page.
					if (_return_data.getListPos() == -1 && resultCode != RESULT_OK) {
						getListItem(true);
					}
				}
			} catch (Exception e) {
				e.toString();
			}

			break;

		case SEARCH_GUIDE:
			// Refocuses the field and requests the keyboard after 300 ms. Failures of that request
			// are printed and ignored.
			if (resultCode == RESULT_OK) {
				focusEditText();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mSearchEdit, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 300);
			}

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Only one detail fetch runs at a time, and calls made while one is pending are dropped. The
	 * id and list position travel to the task as strings.
	 */
	public void goShare(ContentData _data, boolean _reshoot) {

		if (mGetDetailTask == null) {
			showProgress(true);
			mGetDetailTask = new GetDetailTask();
			mGetDetailTask.execute(String.valueOf(_data.getId()), String.valueOf(_data.getListPos()));
		}
	}

	/**
	 * Fetches the post detail and then its previous share-friend list in the background, and both
	 * must succeed. onPostExecute builds a ContentData, attaches the friend list when the post is
	 * the user's own, and opens the share screen for a POPUP_SHARE result.
	 */
	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {

		String _msg = "";
		String _detailData = "";
		String _friend = "";
		int last_pos = -1;
		int shootingId = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			JSONObject json2 = new JSONObject();

			try {
				// Non-numeric parameters throw inside the try, so the task reports failure.
				shootingId = Integer.valueOf(params[0].trim());
				last_pos = Integer.valueOf(params[1].trim());

				json = mJson.Detail(String.valueOf(shootingId), mDataManager.getAccessToken());

				if (json == null) {
					return false;
				}

				json2 = mJson.getPrevSendShareFriendList(String.valueOf(shootingId), mDataManager.getAccessToken());

				if (json2 == null) {
					return false;
				}

				_detailData = json.getString("shootingInfo");
				_friend = json2.getString("ShareFrdLst");

				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetDetailTask = null;
			showProgress(false);

			try {

				if (success) {

					JSONObject json = new JSONObject(_detailData);

					ContentData _content = new ContentData(json.getInt("ShootingKind"), json.getInt("ShootingId"), json.getString("Name"),
							json.getString("Sbjt"), json.getString("ShootingDtmInfo"), json.getString("Mmo"), json.getInt("RplyCnt"),
							json.getString("MbrThumbUID"), json.getString("UID"), json.getString("Wdh"), json.getString("Hgt"),
							json.getInt("MbrId"), json.getString("ShootingDtm"), json.getString("ExpDtm"), json.getString("ExpDtmStr"),
							json.getString("ShootingDtm"), json.getString("PlyCnt"), json.getInt("VwFrdCnt"),
							json.getString("ReShootingYN"), json.getString("OwnYN"), json.getInt("OpnSect"), json.getInt("Enc"),
							json.getInt("IsFavor") == 1 ? true : false, json.getInt("ExpDelay") == 1 ? true : false,
							json.getInt("FeelType"));
					_content.setDetail(json.getString("Mmo"));

					_content.setDetailShootId(json.getString("ShootId"));
					// The list position travels with the content, so onActivityResult can replace
					// the matching adapter row.
					_content.setListPos(last_pos);

					// Only the user's own posts carry the share-friend list, and an empty list
					// leaves it unset.
					if (_content.isOwn()) {
						JSONArray jarr = new JSONArray(_friend);

						if (jarr.length() > 0) {
							ArrayList<FriendData> viewUserList = new ArrayList<FriendData>();
							for (int i = 0; jarr.length() > i; i++) {

								FriendData _data = new FriendData(jarr.getJSONObject(i).getString("UID"),
										jarr.getJSONObject(i).getString("Name"), jarr.getJSONObject(i).getString("MbrId"),
										jarr.getJSONObject(i).getString("Mob"), jarr.getJSONObject(i).getString("Introduction"),
										jarr.getJSONObject(i).getInt("SttCode"));

								viewUserList.add(_data);

							}
							_content.setFriendList(viewUserList);
						}
					}

					// Both branches open the same share screen. They differ only in is_reshoot,
					// which is true for someone else's post.
					if (!_content.isOwn()) {
						Intent intent2 = new Intent(SearchActivity.this, DetailEditActivity.class);
						intent2.putExtra("dialogShare", true);
						intent2.putExtra("is_reshoot", true);
						intent2.putExtra("content", _content);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent2, POPUP_SHARE);
					} else {
						Intent intent2 = new Intent(SearchActivity.this, DetailEditActivity.class);
						intent2.putExtra("dialogShare", true);
						intent2.putExtra("is_reshoot", false);
						intent2.putExtra("content", _content);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent2, POPUP_SHARE);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		@Override
		protected void onCancelled() {
			// Clears the guard so goShare can start a new fetch.
			mGetDetailTask = null;
			showProgress(false);
		}
	}

	/**
	 * Sends the term to the server's find-media request and toasts the reply message. The
	 * callbacks hide a progress indicator that this method does not show itself.
	 */
	public void findMedia(String SrchWord) {

		RestApiManager.getInstance().findMedia(SrchWord, new Response.Listener<JSONObject>() {
			// 리퀘스트로 부터 받을 값들
			int _code;
			String _msg = getResources().getString(R.string.msg_retry_please);

			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (null == response ? "null" : response.toString()));
				if (response != null) {

					try {

						// 코드 처리 및 메시지 가져오기
						_code = response.getJSONObject("ReturnValue").getInt("Code");
						_msg = response.getJSONObject("ReturnValue").getString("Message");

						showProgress(false);

						ShowToastMsg(_msg);

					} catch (JSONException e) {
						e.printStackTrace();
						showProgress(false);
					}

				}
			}

		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showProgress(false);

			}
		});
	}

	/**
	 * Most recently created card wrapper. The empty-thumbnail-page checks use it to count the
	 * cards already in both columns.
	 */
	ContentDataAddView sv = null;

	/**
	 * For each item, inflates a card, sizes it from the content's aspect ratio or a fixed text
	 * height, fills its texts, icons and click handlers, then appends it to the shorter column and
	 * records it in that column's list.
	 */
	public void thumbViewMode(final ArrayList<ContentData> _conData) {
		// 뷰 모드의 아이템 추가 함수
		for (int i = 0; i < _conData.size(); i++) {
			if (_conData.size() != 0) {
				// Uses the column's current laid-out width, which is zero before the first layout
				// pass.
				int newWidth = mLeftView.getWidth();
				int rewidth = newWidth - getResources().getDimensionPixelSize(R.dimen.list_thumb_view_margin) * 2; // 이미지의
																													// 양옆에
																													// 마진을
																													// 줬기때문에
																													// 좌우합
																													// 너비
																													// 만큼
																													// 줄임.
				int reheight = 0; // 최대 높이값
				// Tolerance in pixels: the left column still receives the card when it is at most
				// 1 pixel taller than the right.
				int margin = 1; // 오차범위. 조건문 왼쪽과 오른쪽의 높이 사이의 오차 범위.

				// 썸네일 모드 뷰 삽입
				View tempParentView = getLayoutInflater().inflate(R.layout.is_thumbnailmode_view, null, false);

				NetworkImageView tempChildView = ((NetworkImageView) tempParentView.findViewById(R.id.ImageView_ThumbModeView));

				// 이전 이미지 데이터 제거
				tempChildView.setImageUrl(null, null);

				TextView tempTitleView1 = ((TextView) tempParentView.findViewById(R.id.TextView_Shoot_Title_bar));
				TextView vodNick = (TextView) tempParentView.findViewById(R.id.TextView_ThumbViewMode_Nick_v);
				TextView vodDate = (TextView) tempParentView.findViewById(R.id.TextView_ThumbViewMode_Time_v);

				RelativeLayout thumbnailModeView = (RelativeLayout) tempParentView.findViewById(R.id.RelativeLayout_ThumbModeView);
				View thumbnailModeViewT = (View) tempParentView.findViewById(R.id.View_ThumbModeView_T);

				TextView tChildNick = (TextView) tempParentView.findViewById(R.id.TextView_ThumbViewMode_Nick);
				TextView tChildTime = (TextView) tempParentView.findViewById(R.id.TextView_ThumbViewMode_Time);
				TextView tChildTextMsg = (TextView) tempParentView.findViewById(R.id.TextVeiw_ThumbViewMode_TextMsg);
				ImageView photoIcon = (ImageView) tempParentView.findViewById(R.id.ImageView_Photo_Icon);
				ImageView musicIcon = (ImageView) tempParentView.findViewById(R.id.ImageView_Music_Icon);
				photoIcon.setVisibility(View.GONE);
				musicIcon.setVisibility(View.GONE);

				if ((_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_VOD)
						|| (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC)
						|| (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO)) {
					int titleAreaHeight = getResources().getDimensionPixelSize(R.dimen.home_thumbnail_mode_title_area_h);
					// Integer arithmetic, so Math.round sees an already truncated value. For
					// example, a source of height 1920 and width 1080 at a rewidth of 500 gives
					// 960000 / 1080 = 888.
					reheight = Math.round(Integer.parseInt(_conData.get(i).getVodHeight().toString()) * rewidth
							/ Integer.parseInt(_conData.get(i).getVodWidth().toString()));

					thumbnailModeView.setVisibility(View.VISIBLE);

					thumbnailModeViewT.setVisibility(View.GONE);

					if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC) {
						musicIcon.setVisibility(View.VISIBLE);
					} else if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_PHOTO) {
						photoIcon.setVisibility(View.VISIBLE);
					}

					// Ids of more than 5 characters load from the thumbnail server. Shorter ones
					// show a music or video placeholder by content type.
					if (_conData.get(i).getVodThumb().length() > 5) {
						String thumbString = _conData.get(i).getVodThumb() + "_padlist";
						String url = "http://www.media-service.example/LocalThumbnail/" + thumbString.substring(0, 1) + "/" + thumbString + ".jpg";

						tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s31);
						tempChildView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());

					} else {
						if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MUSIC) {
							tempChildView.setDefaultImageResId(R.drawable.img_list_album_none);
						} else {
							tempChildView.setDefaultImageResId(R.drawable.video_thumbnail_s);
						}
					}

					// The card is as wide as the column and tall enough for the scaled image plus
					// the title area. The image gets the column width minus both margins.
					tempParentView.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, reheight + titleAreaHeight));

					tempChildView.setLayoutParams(new RelativeLayout.LayoutParams(rewidth, reheight));

					tempTitleView1.setText(_conData.get(i).getTitle().toString());

					vodDate.setText(_conData.get(i).getTime());

					// The user's own posts get the "me" suffix. Others get the friend's contact
					// name in parentheses when it is longer than 1 character.
					if (_conData.get(i).getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
						vodNick.setText(_conData.get(i).getNick() + getResources().getString(R.string.me));
					} else {
						vodNick.setText(_conData.get(i).getNick()
								+ (mDataManager.getFriendCtName(_conData.get(i).getMbrId()).length() > 1 ? (" ("
										+ mDataManager.getFriendCtName(_conData.get(i).getMbrId()) + ")") : ""));
					}

					// The play-count view carries its ContentData, and tapping it opens the
					// friend-view dialog for that post.
					tempParentView.findViewById(R.id.view_Play_Cnt).setTag(_conData.get(i));
					tempParentView.findViewById(R.id.view_Play_Cnt).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ContentData _data = (ContentData) v.getTag();

							showProgress(true);
							getFriendView(String.valueOf(_data.getId()));

						}
					});

					// Cards carry only the post id, so DetailActivity receives "content_id" here
					// rather than the whole ContentData as list mode sends.
					tempParentView.setTag(_conData.get(i).getId());

					tempParentView.setPadding(0, 0, 0, 0);

					tempParentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
							intent.putExtra("content_id", v.getTag().toString());
							startActivityForResult(intent, CONTENT_DETAIL);

						}
					});

					// The title area is added after sizing the views, so the column height sum
					// includes the full card.
					reheight += titleAreaHeight;

				} else if (_conData.get(i).getContentType() == ContentData.CONTENT_TYPE_MSG) {
					// Text posts show the text layout and count a fixed thumb_text_height toward
					// the column.
					thumbnailModeView.setVisibility(View.GONE);

					thumbnailModeViewT.setVisibility(View.VISIBLE);

					tempParentView.setTag(_conData.get(i).getId());

					tempParentView.setPadding(0, 0, 0, 0);

					tempParentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
							intent.putExtra("content_id", v.getTag().toString());
							startActivityForResult(intent, CONTENT_DETAIL);

						}
					});
					if (_conData.get(i).getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
						tChildNick.setText(_conData.get(i).getNick() + getResources().getString(R.string.me));
					} else {
						tChildNick.setText(_conData.get(i).getNick()
								+ (mDataManager.getFriendCtName(_conData.get(i).getMbrId()).length() > 1 ? (" ("
										+ mDataManager.getFriendCtName(_conData.get(i).getMbrId()) + ")") : ""));
					}

					tChildTime.setText(_conData.get(i).getTime());
					_conData.get(i).getCommentCount();

					tChildTextMsg.setText(_conData.get(i).getTitle());

					reheight = getResources().getDimensionPixelSize(R.dimen.thumb_text_height);

				}

				// Any other content type leaves reheight at 0, so its card is added without
				// changing the column height sums.
				sv = new ContentDataAddView(_conData.get(i), tempParentView);

				// Picks the shorter column. For example, left 400 and right 399 still go left,
				// while left 402 and right 400 go right.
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
	 * Switches the visible container, hides go-top, stores the mode, and restarts the search when
	 * the box holds at least 2 characters. The restart uses mSearchWord from the last submission,
	 * not the box text.
	 */
	public void toggleViewMode(boolean _mode) {
		AppendLog.log("toggleViewMode " + (_mode ? "List" : "Thumb"));
		if (_mode) {
			// 목록모드로
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
			}
			if (thumbArea.getVisibility() != View.GONE) {
				thumbArea.setVisibility(View.GONE);
			}
		} else {
			// 썸네일 모드로.
			if (mListView.getVisibility() != View.GONE) {
				mListView.setVisibility(View.GONE);
			}
			if (thumbArea.getVisibility() != View.VISIBLE) {
				thumbArea.setVisibility(View.VISIBLE);
			}
		}

		// Go-top is hidden until the new container scrolls far enough to show it again.
		mGoTop.setVisibility(View.INVISIBLE);

		// Must be set before the reset, because getListItem reads listType to choose which
		// container to clear and which page size to request.
		listType = _mode;

		if (mSearchEdit.length() >= 2) {
			getListItem(true);
		}
	}

	/**
	 * Read by the thumbnail scroll handler to walk the left column's cards in order.
	 */
	public ArrayList<ContentDataAddView> getShootingArrayOnLeftLayout() {
		return mShootingArrayOnLeftLayout;
	}

	public ArrayList<ContentDataAddView> getShootingArrayOnRightLayout() {
		return mShootingArrayOnRightLayout;
	}

	/**
	 * Pairs a post's data with its card view so the scroll handler can measure the view and
	 * rebuild its image URL.
	 */
	class ContentDataAddView {
		public ContentData info;
		public View view;
		public int count = 0;

		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}

		/**
		 * Ignores this instance and returns the combined card count of both columns, caching it in
		 * count.
		 */
		public int getCount() {
			count = mShootingArrayOnLeftLayout.size() + mShootingArrayOnRightLayout.size();
			return count;
		}
	}

}
