/*
 * Shows a searchable list of shared media for one friend and lets the user open a share popup for
 * an item or ask the server to find media for a word. onCreate reads the friend id and a search id
 * from the intent, titles the screen with the friend's name from the local database, and fetches
 * the saved search word, which starts the first search. Each search resets paging through
 * getListItem(true), and scrolling to the list's end loads the next page. getContentListApi then
 * fills ListViewAdapter. A request counter lets replies that belong to an older search be dropped.
 */
package com.fentevel.ishootgroups02.search;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.LinkParsing;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.ContentData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with the network observer in onResume and removes itself in onDestroy; update ignores
 * the notifications it receives.
 */
public class FindMediaActivity extends CommonActivity implements com.fentevel.network.Observer {

	/**
	 * Page size sent to getContentList; a page with fewer rows than this marks the end of the
	 * results.
	 */
	public final int PERPAGE_COUNT = 10;

	private ListView mListView;
	private View mListViewArea;
	private ListViewAdapter mListViewAdapter;

	private LinearLayout mLeftView;
	private LinearLayout mRightView;
	private final int SHARE_POP = 1101;
	int mLeftListHeight = 0;
	int mRightListHeight = 0;
	private NetworkUserServiceByJSON mJson;
	private ImageView mSelFavView = null;
	/**
	 * Set once a page comes back short or empty; while set, further page loads only show the
	 * last-page toast.
	 */
	private boolean isLast = false;
	/**
	 * Paging cursor sent with each request: the last-date string of the newest item added, reset
	 * to empty for a new search.
	 */
	private String mLastDtm = "";
	/**
	 * Bumped on every new search; replies whose captured value no longer matches it are ignored.
	 */
	private int mListRequestSeq = 0;
	/**
	 * True while a page request is pending, so the scroll listener does not send a second one.
	 */
	private boolean mListLoading = false;

	private View mGoTop;

	private TextView tvFindMedia;
	private EditText mFindEdit;

	private ImageView mFindBtn;
	
	private LinearLayout mNoFindArea;
	private TextView mNoFindText;

	private View footerView;

	int fr_id = 0;
	String _friendName = "";
	
	private String mFindWord = "";
	/**
	 * Limits the "no results, request this media?" dialog to the first empty search of this
	 * activity.
	 */
	private boolean firstSearch = true;
	private String srchWord = "";

	@Override
	protected void onResume() {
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
	}

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();

		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		super.onCreate(savedInstanceState);

		actionBar.setTitle(getResources().getString(R.string.title_activity_search));

		setContentView(R.layout.activity_find_media);

		networkStateMonitorConnection(this);
		
		// The friend name may stay empty if fr_id is 0 or the lookup fails; longer names are cut
		// to 6 characters, e.g. "abcdefghij" becomes "abcdef...".
		fr_id = getIntent().getIntExtra("fr_id", 0);
		getFrDB();
		String s = _friendName.length() > 6 ? _friendName.substring(0, 6) + "..." : _friendName;
		
		actionBar.setTitle(String.format(getResources().getString(R.string.title_activity_find_media), s));

		mGoTop = findViewById(R.id.RelativeLayout_Top);
		mGoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setSelection(0);

			}
		});
		//검색 버튼
		tvFindMedia = (TextView) findViewById(R.id.TextView_Find_Btn);
		mFindBtn = (ImageView) findViewById(R.id.ImageView_Find_btn);
		// find media 영상
		TextView _findMedia = (TextView) findViewById(R.id.TextView_Find_Media2);
		_findMedia.setText(Html.fromHtml(getResources().getString(R.string.msg_find_media5)));

		// 검색키워드 해당 결과 없음
		mNoFindArea = (LinearLayout) findViewById(R.id.LinearLayout_NoFind_Area);
		
		mNoFindText = (TextView) findViewById(R.id.TextView_No_Find);
		
		mNoFindText.setText(Html.fromHtml(getResources().getString(R.string.msg_search_none)));
		

		mFindEdit = (EditText) findViewById(R.id.EditText_Find);

		mListView = (ListView) findViewById(R.id.list_content);
		mListViewArea = findViewById(R.id.ListView_Area);

		LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer row is added before the adapter is set and is hidden once the last page
		// arrives.
		View convertView = getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
		footerView = convertView.findViewById(R.id.LinearLayout_footer_area);
		mListView.addFooterView(convertView);

		mLeftView = (LinearLayout) findViewById(R.id.leftView);
		mRightView = (LinearLayout) findViewById(R.id.rightView);
		
		
		mFindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFindWord = mFindEdit.getText().toString().trim();				
				// The trimmed word must be 2 to 50 characters; otherwise focus returns to the
				// field with a toast and nothing is sent.
				if (mFindWord.length() < 2) {
					mFindEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));	//"검색어는 2글자 이상 입력하여주세요
				} else if(mFindWord.length() > 50) {
					mFindEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit2)); //"검색어는 최대50글자내 입력하여 주세요"
				} else {
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mFindBtn.getWindowToken(), 0);
					
					// A valid word starts a fresh search: results cleared, cursor reset, first
					// page requested.
					getListItem(true);
				}
			
			}
		});
		
		tvFindMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same 2 to 50 check on the trimmed text, but the confirm dialog and the findMedia
				// request use the text as typed.
				if (mFindEdit.getText().toString().trim().length() < 2) {
					mFindEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));	//"검색어는 2글자 이상 입력하여주세요
				} else if(mFindEdit.getText().toString().trim().length() > 50){
					mFindEdit.requestFocus();
					ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit2)); //"검색어는 최대50글자내 입력하여 주세요"
				} else {
					
					
					
					// Asks the user to confirm before sending a request for media matching the
					// word.
					AlertDialog alertDialog = new AlertDialog.Builder(FindMediaActivity.this)
					.setMessage(Html.fromHtml(String.format(getString(R.string.msg_find_media3), "'" + mFindEdit.getText().toString() + "'")))
					.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							findMedia(mFindEdit.getText().toString());
						}
					})
					.setNegativeButton(getResources().getString(R.string.button_no), null).create();
					
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				
				}
			}
		});
		
		

		// Starts with an empty backing list that later pages append to.
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(FindMediaActivity.this, R.layout.item_activity, new ArrayList<ContentData>());
		}
		
		mListView.setAdapter(mListViewAdapter);
		
		
		

		
		mFindEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean chk = false;
				// The keyboard's search action runs the same checks as the search button.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					mFindWord = v.getText().toString().trim();				
					if (mFindWord.length() < 2) {
						mFindEdit.requestFocus();
						ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit));	//"검색어는 2글자 이상 입력하여주세요
						chk = true;
					} else if(mFindWord.length() > 50) {
						mFindEdit.requestFocus();
						ShowToastMsg(getResources().getString(R.string.msg_caution_text_limit2)); //"검색어는 최대50글자내 입력하여 주세요"
						chk = true;
					} else {
						
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mFindEdit.getWindowToken(), 0);
						
						getListItem(true);
					}
		        }
				
				// Returns true only when validation failed, so the editor action is consumed in
				// that case and left to default handling otherwise.
				return chk;
		    }
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once the last visible row is the last row, footer included;
				// e.g. 10 items plus footer gives count 11, so last visible position 10 triggers a
				// load.
				if (!mListLoading && mListView.getCount() <= (mListView.getLastVisiblePosition() + 1)) {
					getListItem();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The go-to-top view only changes when the list overflows the screen, and shows
				// once more than the first four rows have scrolled past.
				if (totalItemCount > visibleItemCount) {
					if (firstVisibleItem > 3) {
						mGoTop.setVisibility(View.VISIBLE);
					} else {
						mGoTop.setVisibility(View.GONE);
					}
				}
			}

		});
		
		
		//컨텐츠 선택시 공유 팝업 화면 호출
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long position) {
				// The footer row reports a negative id, so taps on it are ignored.
				if (position < 0) {
					return;
				}
				ContentData _data = mListViewAdapter.getItem((int) position);

				Intent i = new Intent(parent.getContext(), SharePopActivity.class);
				i.putExtra("shoot_id", _data.getId());
				i.putExtra("fr_id", fr_id);
				i.putExtra("comeToFindMedia", true);
				// The search id is passed on unchanged so the popup works for the same search.
				i.putExtra("srch_id", getIntent().getStringExtra("srch_id"));
				startActivityForResult(i, SHARE_POP);

			}
		});
		
		// The search id comes in as a string extra and is parsed to int; the word fetched for it
		// fills the field and starts the first search.
		getSearchWord(Integer.parseInt(getIntent().getStringExtra("srch_id")));
		
		
		//Find media 가이드 화면, 설정된 경우에만 노출
		showFindMediaGuideActivity();
	}
	

	private void showFindMediaGuideActivity() {
		// The guide screen opens on top only while the stored setting allows it.
		if(mDataManager.getShowFindMediaGuide()) {
			Intent intent = new Intent(FindMediaActivity.this, FindMediaGuideActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Fetches the stored word for a search id; a word of at least 2 characters after trimming
	 * triggers getListItem(true).
	 */
	private void getSearchWord(int srchId) {
		RestApiManager.getInstance().getSearchWord(srchId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {

					try {
						
						srchWord = response.getString("SrchWord");
	
						if(srchWord != null) {
							mFindEdit.setText(srchWord);
							
							mFindWord = mFindEdit.getText().toString().trim();				
							
							if (mFindWord.length() >= 2) {								
								getListItem(true);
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
					// On network error only the progress indicator is cleared; the field stays
					// empty and no search runs.
					showProgress(false);
				}
			});
		
	}
	
	/**
	 * Reads the friend's name from the local down_back_file table for fr_id; any exception is
	 * printed and leaves the name unchanged.
	 */
	public void getFrDB() {
		if (fr_id != 0) {
			try {
					DBHelper mDBHelper = new DBHelper(this);
			SQLiteDatabase db = mDBHelper.getReadableDatabase();
			
			
			String query = "SELECT * FROM down_back_file WHERE fr_id='" + fr_id + "'";
			Cursor csr = db.rawQuery(query, null);
			csr.moveToFirst();
			if (csr.getCount() != 0) {
				// If several rows match, the name from the last row is kept.
				do {
					_friendName = csr.getString(csr.getColumnIndex("fr_nm"));
				} while (csr.moveToNext());
			}
			csr.close();
			db.close();
			mDBHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void finish() {
		// Every way of leaving this screen reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	private void getListItem() {
		getListItem(false);
	}
	
	/**
	 * With _init true it clears the list, shows the footer, resets the cursor and end flag, and
	 * bumps the request counter before loading; it returns false only when the end was already
	 * reached.
	 */
	private boolean getListItem(boolean _init) {

		boolean _ret = true;

		if (_init) {
			footerView.setVisibility(View.VISIBLE);
			this.isLast = false;
			this.mLastDtm = "";
			mListViewAdapter.clear();
			// Incrementing here makes any reply still pending for the previous search be dropped.
			mListRequestSeq++;
		}

		if (this.isLast) {
			ShowToastMsg(getResources().getString(R.string.msg_last_page));
			_ret = false;
		} else {
			showProgress(true);
			// Cleared again by the reply handlers of getContentListApi.
			mListLoading = true;
			getContentListApi();
		}

		return _ret;
	}
	
	
	
	
	/**
	 * Sends a request to find media for the given word; the server's ReturnValue message is shown
	 * as a toast, and errors only clear the progress indicator.
	 */
	public void findMedia(String SrchWord) {
		
		
		RestApiManager.getInstance().findMedia(SrchWord, new Response.Listener<JSONObject>() {
			String _msg = getResources().getString(R.string.msg_retry_please);
			int _code;
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
				if (response != null) {

					try {
						// The code is stored but not used to choose what is shown.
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
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	
	private void getContentListApi() {
		// Captures the counter at send time so the reply can tell whether a newer search replaced
		// it.
		final int _seq = mListRequestSeq;
		RestApiManager.getInstance().getContentList(PERPAGE_COUNT, mLastDtm, 0, mFindWord, "Y", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_seq != mListRequestSeq) {
					return;
				}
				mListLoading = false;

				if (response == null) {
					mNoFindArea.setVisibility(View.VISIBLE);
					showProgress(false);

				} else {

					try {
						String _arrStr;
						// The server may send the literal "null" for no rows; it is treated as an
						// empty array.
						if (!"null".equalsIgnoreCase(response.getString("shootingList"))) {
							_arrStr = response.getString("shootingList");
						} else {
							_arrStr = "[]";
						}
						JSONArray jarr = new JSONArray(_arrStr);

						if (jarr.length() != 0) {
							mNoFindArea.setVisibility(View.GONE);
							for(int i = 0; i<jarr.length(); i++) {
								JSONObject _data = (JSONObject) jarr.get(i);

								// Each item's index is its position in the adapter at the time it
								// is added, counting across pages.
								ContentData _conData = new ContentData(mListViewAdapter.getCount(), _data.getInt("ShootingKind"), _data.getInt("ShootingId"),
										_data.getString("Name"), _data.getString("Sbjt"), _data.getString("ShootingDtmInfo"), _data.getString("Mmo"), _data.getInt("RplyCnt"),
										_data.getString("MbrThumbUID"), _data.getString("UID"), _data.getString("Wdh"), _data.getString("Hgt"), _data.getInt("MbrId"),
										_data.getString("ShootingDtm"), _data.getString("ExpDtm"), _data.getString("ExpDtmStr"), _data.getString("RplyDtm"), _data.getString("PlyCnt"),
										_data.getInt("VwFrdCnt"), _data.getString("ReShootingYN"), _data.getString("OwnYN"), _data.getInt("OpnSect"),
										_data.getInt("Enc"), _data.getInt("IsFavor") == 1 ? true : false, _data.getInt("ExpDelay") == 1 ? true : false, null);

								if (_data.getString("Mmo").length() > 0) {
									// Links found in the memo are parsed; the first one is stored
									// trimmed along with how many were found.
									ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);

									if (urlList.size() > 0) {

										_conData.setUrl(urlList.get(0).trim());
										_conData.setUrlCount(urlList.size());

									}
								}
								
								mListViewAdapter.add(_conData);
								// After the loop the cursor holds the last-date string of the
								// final item in this page.
								mLastDtm = _conData.getLastDateStr();
								
							}

							mListViewAdapter.notifyDataSetChanged();
							showProgress(false);

							// E.g. a page of 7 rows with PERPAGE_COUNT 10 hides the footer and
							// stops further loading.
							if (jarr.length() < PERPAGE_COUNT) {
								footerView.setVisibility(View.GONE);
								isLast = true;
							}

							mListViewArea.setVisibility(View.VISIBLE);

						} else {
							// An empty page only counts as "no results" when nothing is listed
							// yet; an empty later page just ends paging.
							if (mListViewAdapter.getCount() <= 0) {
								
								// The dialog offers to request the searched media, quoting the
								// word in two places.
								if(firstSearch) {
									AlertDialog alertDialog = new AlertDialog.Builder(FindMediaActivity.this)
									.setMessage(Html.fromHtml(String.format(getString(R.string.msg_find_media4), "'" + mFindEdit.getText().toString() + "'", "'" + mFindEdit.getText().toString() + "'")))
									.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											findMedia(mFindEdit.getText().toString());
										}
									})
									.setNegativeButton(getResources().getString(R.string.button_no), null).create();
									
									alertDialog.setCanceledOnTouchOutside(true);
									alertDialog.show();
								
									firstSearch = false;
								}
								
								mNoFindArea.setVisibility(View.VISIBLE);
								
								mFindEdit.requestFocus();
								
							}

							// Any empty page ends paging for the current search.
							footerView.setVisibility(View.GONE);
							isLast = true;
							showProgress(false);
						}

					} catch (Exception e) {
						e.printStackTrace();
						showProgress(false);

					}
				}
			}
		},

		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stale errors are ignored like stale replies, so they do not reset the loading
				// flag of the newer search.
				if (_seq != mListRequestSeq) {
					return;
				}
				mListLoading = false;
				mNoFindArea.setVisibility(View.VISIBLE);
				showProgress(false);

			}
		});

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A successful share popup closes this screen too, passing RESULT_OK back.
		if (requestCode == SHARE_POP && resultCode == Activity.RESULT_OK) {
			
			setResult(Activity.RESULT_OK);

			finish();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void update(com.fentevel.network.Observable arg0, Object arg1) {

	}
	
	
	public Handler imageDownloadHandler;

	/**
	 * Renders each ContentData row with a thumbnail, title, nick and expiry time; items is the
	 * same list passed to the superclass.
	 */
	public class ListViewAdapter extends ArrayAdapter<ContentData> {
		public ArrayList<ContentData> items;

		public ListViewAdapter(Context context, int textViewResourceId, ArrayList<ContentData> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused; a new row view is inflated on each call.
			View v = null;
			ContentData thisItem = getItem(position);

			if (thisItem != null) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.item_activity, null);
				}

				NetworkImageView _thumb = (NetworkImageView) v.findViewById(R.id.ImageView_Activity_Thumb);
				// Clears any earlier network image before a new source is chosen.
				_thumb.setImageUrl(null,null);
				TextView _title = (TextView) v.findViewById(R.id.TextView_Title);
				TextView _nick = (TextView) v.findViewById(R.id.TextView_Nick);
				TextView _time = (TextView) v.findViewById(R.id.TextView_Time);
				_time.setText(thisItem.getExpDtm());

				// The time turns orange when the item expires within one day from now, or is
				// marked delayed; otherwise it is gray.
				Calendar cal2 = Calendar.getInstance(Locale.KOREA);
				cal2.add(Calendar.DAY_OF_MONTH, 1);
				if (cal2.getTimeInMillis() > thisItem.getExpDtmTime() || thisItem.isDelay()) {
					_time.setTextColor(getResources().getColor(R.color.orange2));
				} else {
					_time.setTextColor(getResources().getColor(R.color.text_gray));
				}

				// A video thumbnail id longer than 5 characters is loaded from the media host, in
				// a folder named by its first character; otherwise music items get the empty-album
				// image and others the default video image.
				if (thisItem.getVodThumb().length() > 5) {
					String url = "http://www.media-host.example/LocalThumbnail/" + thisItem.getVodThumb().substring(0, 1) + "/" + thisItem.getVodThumb() + "_origin.jpg";
					_thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					_thumb.setDefaultImageResId(R.drawable.video_thumbnail_s3);
					
				} else if(thisItem.getContentType() == ContentData.CONTENT_TYPE_MUSIC){
					_thumb.setImageResource(R.drawable.img_list_album_none);
				} else {
					_thumb.setImageResource(R.drawable.video_thumbnail_s);
					
				}

				

				_title.setText("" + thisItem.getTitle());
				_nick.setText("" + thisItem.getNick());
			}
			
			return v;
		}

	}

}
