/*
 * Shows another member's home: a profile header, recent messages to that member with a send box,
 * and that member's posts loaded page by page into FragListAdapter. onCreate builds the header and
 * footer, shows the name and photo passed in, and starts the first page and the message load.
 * Scrolling near the bottom fetches further pages keyed by mLastDtm until a short page marks the
 * end. The public methods getFriendView, setFav and goShare each work on one post; goShare loads
 * the full detail and the earlier share list, then opens DetailEditActivity. Results from the
 * detail or share screen either replace the edited row or reload the list.
 */
package com.fentevel.ishootgroups02.list;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.LinkParsing;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.detail.DetailEditActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's home: the member's posts (/Field/List with MbrId = fr_id) in FragListAdapter as
 * VIEW_TYPE_FRIEND_HOME, and the messages to the member (/Msg/MsgList, /Msg/AddMsg) in the list
 * header. Extras: fr_id (int), fr_nm, fr_thm, needupdate (name and photo are fetched when set or
 * when fr_nm is missing).
 */
public class FriendHomeActivity extends CommonActivity implements Observer {

	/**
	 * Number of posts asked for per page. A reply shorter than this ends the paging.
	 */
	public final int PERPAGE_COUNT = 10;
	/**
	 * Number of messages asked for, always from offset 0.
	 */
	public final int PERPAGE_MSG_COUNT = 20;
	/**
	 * Request code for the share screen; onActivityResult handles it the same way as
	 * CONTENT_DETAIL.
	 */
	private final int POPUP_SHARE = 1115;

	/**
	 * 0 when the intent has no "fr_id".
	 */
	private int mFrId;
	private String mFrName;
	private String mFrThumb;

	private ListView mListView;
	private FragListAdapter mListViewAdapter;
	private View footerView;
	private View mNoContentArea;
	private TextView mNameView;
	private NetworkImageViewCircle mThumbView;
	private LinearLayout mMsgArea;
	private EditText mMsgEdit;
	private CheckBox mSecretCheck;

	private NetworkUserServiceByJSON mJson;
	/**
	 * Non-null while a page request runs, and it blocks further page requests. mGetDetailTask does
	 * the same for goShare.
	 */
	private GetListTask mGetListTask = null;
	private GetDetailTask mGetDetailTask = null;
	/**
	 * isLast and mLastDtm form the paging cursor. An empty mLastDtm asks for the first page, and
	 * after each page it holds the last item's date string.
	 */
	private boolean isLast = false;
	private String mLastDtm = "";

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_friend_home);
		networkStateMonitorConnection(this);

		mFrId = getIntent().getIntExtra("fr_id", 0);
		mFrName = getIntent().getStringExtra("fr_nm");
		mFrThumb = getIntent().getStringExtra("fr_thm");

		mListView = (ListView) findViewById(R.id.list_friend_home);
		View header = getLayoutInflater().inflate(R.layout.row_friend_home_header, mListView, false);
		mNameView = (TextView) header.findViewById(R.id.TextView_MyName);
		mThumbView = (NetworkImageViewCircle) header.findViewById(R.id.ImageView_MyThumb);
		mMsgArea = (LinearLayout) header.findViewById(R.id.LinearLayout_FriendHome_Msg);
		mMsgEdit = (EditText) header.findViewById(R.id.EditText_FriendHome_Msg);
		mSecretCheck = (CheckBox) header.findViewById(R.id.CheckBox_FriendHome_Secret);
		mNoContentArea = header.findViewById(R.id.TextView_FriendHome_None);
		// The header is added before setAdapter, which older platform versions require.
		mListView.addHeaderView(header);

		// The footer row stays in the list; only its inner area is shown or hidden to signal that
		// more pages may follow.
		View _footer = getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
		footerView = _footer.findViewById(R.id.LinearLayout_footer_area);
		mListView.addFooterView(_footer);

		mListViewAdapter = new FragListAdapter(this, 0, new ArrayList<ContentData>(), FragListAdapter.VIEW_TYPE_FRIEND_HOME);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when the scroll state changes. getCount includes the header and
				// footer, so with 10 posts there are 12 rows; a last visible position of 10 gives
				// 12 <= 12 and requests the next page. getListItem drops the call while loading or
				// after the last page.
				if (mListView.getCount() <= mListView.getLastVisiblePosition() + 2) {
					getListItem(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// header and footer rows give id -1
				if (id >= 0) {
					Intent intent = new Intent(FriendHomeActivity.this, DetailActivity.class);
					// ArrayAdapter uses its own position as the item id, and the header wrapper
					// passes that id through, so id indexes mListViewAdapter with no header
					// offset.
					intent.putExtra("content", mListViewAdapter.getItem((int) id));
					startActivityForResult(intent, CONTENT_DETAIL);
				}
			}
		});

		header.findViewById(R.id.Button_FriendHome_Send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming is not sent. SendMsgTask hides the spinner
				// when it finishes.
				String _msg = mMsgEdit.getText().toString().trim();
				if (_msg.length() > 0) {
					showProgress(true);
					new SendMsgTask().execute(_msg, mSecretCheck.isChecked() ? "1" : "0");
				}
			}
		});

		// Shows the intent values right away; a null name shows as an empty title until getProfile
		// replaces it.
		setProfile();
		if (mFrName == null || getIntent().getBooleanExtra("needupdate", false)) {
			getProfile();
		}
		// The first post page and the message list load at the same time, each in its own task.
		getListItem(true);
		new GetMsgTask().execute((Void) null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setProfile() {
		String _name = mFrName == null ? "" : mFrName;
		getActionBar().setTitle(_name);
		// The DataManager's CtName for this member is added in parentheses only when it is longer
		// than one character.
		mNameView.setText(_name + (mDataManager.getFriendCtName(mFrId).length() > 1 ? " (" + mDataManager.getFriendCtName(mFrId) + ")" : ""));
		// Clearing the URL first means that a refresh with a short or missing thumbnail id falls
		// back to the default image.
		mThumbView.setImageUrl(null, null);
		mThumbView.setDefaultImageResId(R.drawable.profile_thumbnail_s);
		if (mFrThumb != null && mFrThumb.length() > 5) {
			String url = "http://www.media-service.example/LocalThumbnail/" + mFrThumb.substring(0, 1) + "/" + mFrThumb + "_origin.jpg";
			mThumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
		}
	}

	private void getProfile() {
		// On success the name and UID from "Frd" replace the intent values, trimmed, and the
		// header is redrawn. Errors leave the current values unchanged.
		RestApiManager.getInstance().getProfileFriend(String.valueOf(mFrId), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						JSONObject jMbr = new JSONObject(response.getString("Frd"));
						mFrName = jMbr.getString("Name").trim();
						mFrThumb = jMbr.getString("UID").trim();
						setProfile();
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
	 * Only one list request runs at a time; returns false when none was started.
	 */
	private boolean getListItem(boolean _init) {
		if (mGetListTask != null) {
			return false;
		}
		// The reset happens before the isLast check, so a full reload works even after the last
		// page was reached.
		if (_init) {
			footerView.setVisibility(View.VISIBLE);
			isLast = false;
			mLastDtm = "";
			mListViewAdapter.clear();
		}
		if (isLast) {
			return false;
		}
		// onPostExecute or onCancelled hides this spinner.
		showProgress(true);
		mGetListTask = new GetListTask();
		mGetListTask.execute((Void) null);
		return true;
	}

	public class GetListTask extends AsyncTask<Void, Void, Boolean> {

		String _listData = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				// Asks for the page after mLastDtm for this member, passing "" and "N" as the last
				// two arguments.
				JSONObject json = mJson.getListItem(mDataManager.getAccessToken(), PERPAGE_COUNT, mLastDtm, mFrId, "", "N");
				if (json == null) {
					return false;
				}
				// A literal "null" from the server becomes an empty array. That page then ends the
				// paging and, on a first load, shows the no-content notice.
				_listData = "null".equalsIgnoreCase(json.getString("shootingList")) ? "[]" : json.getString("shootingList");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetListTask = null;
			showProgress(false);
			// The notice is hidden first and shown again only after a successful reply that leaves
			// the adapter empty.
			mNoContentArea.setVisibility(View.GONE);
			try {
				if (success) {
					JSONArray jarr = new JSONArray(_listData);
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject _data = (JSONObject) jarr.get(i);
						ArrayList<String> arrUID = null;
						// Preview image UIDs are collected only for photo posts; every other kind
						// passes null.
						if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
							JSONArray jarrrr = _data.getJSONArray("PreviewImage");
							arrUID = new ArrayList<String>();
							for (int j = 0; j < jarrrr.length(); j++) {
								arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
							}
						}
						// The first argument is the adapter count before the add, so each post
						// stores its own row index. setFav and onActivityResult rely on that
						// index.
						ContentData _conData = new ContentData(mListViewAdapter.getCount(), _data.getInt("ShootingKind"), _data.getInt("ShootingId"),
								_data.getString("Name"), _data.getString("Sbjt"), _data.getString("ShootingDtmInfo"), _data.getString("Mmo"),
								_data.getInt("RplyCnt"), _data.getString("MbrThumbUID"), _data.getString("UID"), _data.getString("Wdh"),
								_data.getString("Hgt"), _data.getInt("MbrId"), _data.getString("ShootingDtm"), _data.getString("ExpDtm"),
								_data.getString("ExpDtmStr"), _data.getString("RplyDtm"), _data.getString("PlyCnt"), _data.getInt("VwFrdCnt"),
								_data.getString("ReShootingYN"), _data.getString("OwnYN"), _data.getInt("OpnSect"), _data.getInt("Enc"),
								_data.getString("Mmo"), _data.getString("FrMob"), _data.getString("ToMob"), _data.getString("ToName"),
								_data.getInt("ToMbrId"), (_data.getInt("IsFavor") == 1), (_data.getInt("ExpDelay") == 1), arrUID);

						if (_data.getString("Mmo").length() > 0) {
							// Only the first link found in Mmo is stored, trimmed, together with
							// the number of links found.
							ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
							if (urlList.size() > 0) {
								_conData.setUrl(urlList.get(0).trim());
								_conData.setUrlCount(urlList.size());
							}
						}
						mListViewAdapter.add(_conData);
						// The cursor moves to the last post added; an empty page leaves it
						// unchanged.
						mLastDtm = _conData.getLastDateStr();
					}
					mListViewAdapter.notifyDataSetChanged();

					if (mListViewAdapter.getCount() == 0) {
						mNoContentArea.setVisibility(View.VISIBLE);
					}
					// a page of fewer than PERPAGE_COUNT items is the last one
					if (jarr.length() < PERPAGE_COUNT) {
						// Pages of 10, 10 and 3 end after the third. A page of exactly 10 followed
						// by an empty page ends on the empty one. A parse error leaves isLast
						// unchanged, and posts added before the error stay.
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
			mGetListTask = null;
			showProgress(false);
		}
	}

	// messages to this member, newest page only
	public class GetMsgTask extends AsyncTask<Void, Void, Boolean> {

		String _listData = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				// Asks for PERPAGE_MSG_COUNT messages to mFrId, starting at offset 0.
				JSONObject json = mJson.getMsgList(mDataManager.getAccessToken(), String.valueOf(mFrId), PERPAGE_MSG_COUNT, 0);
				if (json == null) {
					return false;
				}
				_listData = json.getString("MsgList");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// On failure the messages already shown stay; this task never shows a spinner.
			if (!success) {
				return;
			}
			try {
				// Each message becomes a row reading "Name : Mmo".
				mMsgArea.removeAllViews();
				JSONArray jarr = new JSONArray(_listData);
				for (int i = 0; i < jarr.length(); i++) {
					TextView _row = (TextView) getLayoutInflater().inflate(R.layout.row_friend_home_msg, mMsgArea, false);
					_row.setText(jarr.getJSONObject(i).getString("Name") + " : " + jarr.getJSONObject(i).getString("Mmo"));
					mMsgArea.addView(_row);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * params[0] is the text, params[1] "1" for a secret message.
	 */
	public class SendMsgTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * The toast text used when no server message is read, for example after a null response or
		 * an exception.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				// params[1] "1" is sent as true for a secret message, and any other value as
				// false.
				JSONObject json = mJson.sendMsg(mDataManager.getAccessToken(), String.valueOf(mFrId), "1".equals(params[1]), params[0]);
				if (json == null) {
					return false;
				}
				_msg = json.getJSONObject("ReturnValue").getString("Message");
				// The server's message is shown either way, but only Code 1 counts as sent.
				return json.getJSONObject("ReturnValue").getInt("Code") == 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			showProgress(false);
			ShowToastMsg(_msg);
			if (success) {
				// On success the input is cleared and the messages reload; on failure the text
				// stays so it can be sent again.
				mMsgEdit.setText("");
				new GetMsgTask().execute((Void) null);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// helpers called by FragListAdapter (VIEW_TYPE_FRIEND_HOME)
	///////////////////////////////////////////////////////////////////////////////////////
	public void getFriendView(String shootingId) {
		// With Code 1, "FrdLst" is parsed into FriendData and the count and list go to
		// createFrViewDialog. Any other code shows the server message as a toast.
		RestApiManager.getInstance().getFriendViewList(shootingId, new Response.Listener<JSONObject>() {
			String _msg = getResources().getString(R.string.msg_retry_please);
			// Each call creates a new listener, so viewList starts empty for every request.
			ArrayList<FriendData> viewList = new ArrayList<FriendData>();

			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (null == response ? "null" : response.toString()));
				if (response != null) {
					try {
						JSONObject _return = response.getJSONObject("ReturnValue");
						_msg = _return.getString("Message");
						showProgress(false);
						if (_return.getInt("Code") == 1) {
							JSONArray jarr = new JSONArray(response.getString("FrdLst"));
							for (int i = 0; jarr.length() > i; i++) {
								JSONObject _job = jarr.getJSONObject(i);
								viewList.add(new FriendData(_job.getString("UID"), _job.getString("Name"), _job.getString("MbrId"), _job.getString("Mob"), "", _job.getInt("SttCode")));
							}
							createFrViewDialog(jarr.length(), viewList);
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
				showProgress(false);
			}
		});
	}

	public void setFav(final Object selectContentData, final ImageView mSelFavView) {
		final ContentData contentData = (ContentData) selectContentData;
		// The row index is captured when the request starts; the response updates whichever item
		// is at that index then.
		final int _pos = contentData.getListPos();
		// Sends "1" when the post is a favourite now and "2" when it is not, so each call asks for
		// the opposite state.
		RestApiManager.getInstance().setFav(String.valueOf(contentData.getId()), contentData.isFav() ? "1" : "2", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						int _code = response.getJSONObject("ReturnValue").getInt("Code");
						showProgress(false);
						ShowToastMsg(response.getJSONObject("ReturnValue").getString("Message"));
						// 2 = now a favourite, 1 = removed
						if (_code == 2 || _code == 1) {
							// Only the model at the captured index and the given icon change; the
							// list is not redrawn here.
							mListViewAdapter.getItem(_pos).setFav(_code == 2);
							if (mSelFavView != null) {
								mSelFavView.setImageResource(_code == 2 ? R.drawable.ic_list_favorites_on : R.drawable.ic_list_favorites);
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
	 * Ignored while a detail request is running.
	 */
	public void goShare(ContentData _data, boolean _reshoot) {
		if (mGetDetailTask == null) {
			showProgress(true);
			mGetDetailTask = new GetDetailTask();
			// The post id and the row index are passed as strings; doInBackground parses the index
			// back.
			mGetDetailTask.execute(String.valueOf(_data.getId()), String.valueOf(_data.getListPos()));
		}
	}

	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {

		String _detailData = "";
		String _friend = "";
		/**
		 * Stays -1 until the index is parsed.
		 */
		int last_pos = -1;

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				String shootingId = params[0].trim();
				// A bad index throws NumberFormatException, which the catch turns into false.
				last_pos = Integer.valueOf(params[1].trim());
				// The detail request and the share list request run one after the other, and both
				// must return non-null for success.
				JSONObject json = mJson.Detail(shootingId, mDataManager.getAccessToken());
				if (json == null) {
					return false;
				}
				JSONObject json2 = mJson.getPrevSendShareFriendList(shootingId, mDataManager.getAccessToken());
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
					// This constructor takes no list index, so setListPos below sets it; the edit
					// screen's result can then replace the right row.
					ContentData _content = new ContentData(json.getInt("ShootingKind"), json.getInt("ShootingId"), json.getString("Name"),
							json.getString("Sbjt"), json.getString("ShootingDtmInfo"), json.getString("Mmo"), json.getInt("RplyCnt"),
							json.getString("MbrThumbUID"), json.getString("UID"), json.getString("Wdh"), json.getString("Hgt"),
							json.getInt("MbrId"), json.getString("ShootingDtm"), json.getString("ExpDtm"), json.getString("ExpDtmStr"),
							json.getString("ShootingDtm"), json.getString("PlyCnt"), json.getInt("VwFrdCnt"),
							json.getString("ReShootingYN"), json.getString("OwnYN"), json.getInt("OpnSect"), json.getInt("Enc"),
							json.getInt("IsFavor") == 1, json.getInt("ExpDelay") == 1, json.getInt("FeelType"));
					_content.setDetail(json.getString("Mmo"));
					_content.setDetailShootId(json.getString("ShootId"));
					_content.setListPos(last_pos);

					// The earlier share list is attached only for the user's own posts and only
					// when it is not empty.
					if (_content.isOwn()) {
						JSONArray jarr = new JSONArray(_friend);
						if (jarr.length() > 0) {
							ArrayList<FriendData> viewUserList = new ArrayList<FriendData>();
							for (int i = 0; jarr.length() > i; i++) {
								JSONObject _job = jarr.getJSONObject(i);
								viewUserList.add(new FriendData(_job.getString("UID"), _job.getString("Name"), _job.getString("MbrId"),
										_job.getString("Mob"), _job.getString("Introduction"), _job.getInt("SttCode")));
							}
							_content.setFriendList(viewUserList);
						}
					}

					Intent intent = new Intent(FriendHomeActivity.this, DetailEditActivity.class);
					intent.putExtra("dialogShare", true);
					// A post the user does not own opens as a reshoot.
					intent.putExtra("is_reshoot", !_content.isOwn());
					intent.putExtra("content", _content);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, POPUP_SHARE);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes are handled the same way.
		if (requestCode == CONTENT_DETAIL || requestCode == POPUP_SHARE) {
			if (resultCode == Activity.RESULT_OK) {
				// A result of OK reloads the list from the first page.
				getListItem(true);
			}
			try {
				// the returned content replaces its own row; position -1 reloads
				ContentData _return_data = (ContentData) data.getExtras().getParcelable("content");
				// The row is replaced only when the post now at that index is the user's own.
				if (_return_data.getListPos() != -1 && mListViewAdapter.getItem(_return_data.getListPos()).isOwn()) {
					mListViewAdapter.remove(mListViewAdapter.getItem(_return_data.getListPos()));
					mListViewAdapter.insert(_return_data, _return_data.getListPos());
					mListViewAdapter.notifyDataSetChanged();
				} else if (_return_data.getListPos() == -1) {
					getListItem(true);
				}
			} catch (Exception e) {
				e.toString();
			}
		}
		// super is always called, after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
