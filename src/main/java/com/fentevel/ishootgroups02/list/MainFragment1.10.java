package com.fentevel.ishootgroups02.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.CustomScrollView;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.VodFileData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.iumediana.actionbarre.PullToRefreshAttacher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {

	private View mGoTop;

	private ContentData mContentData;
	private ListView mListView;

	private DialogInterface mFrViewDialog;
	private NetworkUserServiceByJSON mJson;

	public CustomScrollView thumbArea;

	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;

	private ContentDataAddView sv;

	private LinearLayout mLeftView;
	private LinearLayout mRightView;
	int mLeftListHeight;
	int mRightListHeight;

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

	boolean listType;

	Handler swipeHandler;
	Handler swipeHandler_t;
	private Timer activitySwipeTimer;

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

	class ContentDataAddView {
		public ContentData info;
		public View view;
		public int count = 0;

		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}

		/**
		 * Returns the total across both columns, not a per-item value, and refreshes the count
		 * field on each call.
		 */
		public int getCount() {
			count = mShootingArrayOnLeftLayout.size()
					+ mShootingArrayOnRightLayout.size();
			return count;
		}
	}

	private GetChromecastPlayAuthorityTask mGetChromecastPlayAuthorityTask;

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
		int playNumber = -2;

		@Override
		protected Boolean doInBackground(String... params) {
			NetworkCheckingUtil nw = new NetworkCheckingUtil(getActivity()
					.getApplicationContext());
			if (1 != nw.Checking()) {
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
			showProgress(true);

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

	private Handler preparePlayChromecastHandler;
}
