/*
 * Renders each ContentData row of a feed list as one of four card layouts chosen by content type
 * (video, text message, photo, music), filling avatar and media thumbnails, name, title, time,
 * visibility and comment indicators, and wiring click handlers. Every handler reads its
 * ContentData back from the tag set on the clicked view while binding, then dispatches on
 * mViewType to the hosting screen: MainActivity for the home and own-list types,
 * FriendHomeActivity, or SearchActivity. The Context given to the constructor must therefore be
 * the activity that matches the view type. Several highlights compare item timestamps against the
 * current time shifted by one day, and DataManager supplies the signed-in member number, premium
 * flag and friend contact names.
 */
package com.fentevel.ishootgroups02.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.DataManager;
import com.fentevel.data.ContentData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.search.SearchActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter over the list handed to the constructor. The same list reference goes to the
 * ArrayAdapter superclass and to the items field, and the overridden count and item lookups read
 * items directly, so both views of the data stay in step as long as the caller mutates that one
 * list and then notifies the adapter.
 */
public class FragListAdapter extends ArrayAdapter<ContentData> {

	/**
	 * Request code used whenever a row opens DetailActivity through startActivityForResult. The
	 * result comes back to the host activity's onActivityResult carrying 888, so the host's result
	 * handling must match this value.
	 */
	public final int CONTENT_DETAIL = 888;
	public final int FIND_MEDIA = 1022;
	
	/**
	 * Host of the list, and also the target of every cast in the click handlers. Handlers cast it
	 * to Activity, MainActivity, FriendHomeActivity or SearchActivity, and a Context of the wrong
	 * class throws ClassCastException on click.
	 */
	public Context mContext;
	public DataManager mDataManager;
	/**
	 * Backing rows; getCount, getItem and therefore getView all index into this list.
	 */
	public ArrayList<ContentData> items;
	/**
	 * Values allowed for mViewType; each click handler compares against them to pick the host
	 * activity and call signature. MainActivity calls take the view type as an extra argument so
	 * one host can tell the home and own lists apart.
	 */
	public static int VIEW_TYPE_HOME = 1;
	public static int VIEW_TYPE_ME = 2;
	public static int VIEW_TYPE_FRIEND_HOME = 3;
	public static int VIEW_TYPE_SEARCH = 4;
	/**
	 * Set from the constructor argument. A value other than 1 to 4 matches no branch, so
	 * navigation, favourite, friend-view and point handlers do nothing for it.
	 */
	public int mViewType = 0;

	/**
	 * textViewResourceId is only passed to the superclass; getView inflates its own layouts per
	 * content type and never uses it.
	 */
	public FragListAdapter(Context context, int textViewResourceId,
			ArrayList<ContentData> items, int _viewType) {
		super(context, textViewResourceId, items);
		// Singleton fetched once and read during every bind, for the member number and friend
		// contact names, and on limit clicks for the premium flag.
		mDataManager = DataManager.getInstance();

		this.mContext = context;
		this.items = items;
		this.mViewType = _viewType;
	}

	/**
	 * Counts the shared list directly, so an empty list gives 0 and no getView calls.
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * Direct list lookup; a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public ContentData getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position itself, so after an insert or removal the same item reports a
	 * different id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 재활용 불가
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// v starts null and convertView is never read, so the v == null test in whichever branch
		// runs is always true and every call inflates a new row. Every child view, tag and
		// listener below is therefore set up on a fresh view.
		View v = null; 

		// A null item skips all branches and getView returns null. An item whose content type
		// matches none of the four constants does the same.
		ContentData thisItem = getItem(position);
		
		if (thisItem != null) {
			// Content type picks both the layout and which of the repeated bind steps apply; only
			// the video and music cards have an expiry limit, favourite and friend-view area.
			if (thisItem.getContentType() == ContentData.CONTENT_TYPE_VOD) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated with a null parent, so layout attributes on the root of
					// item_content_vod are not applied from a parent; the ListView assigns its own
					// layout params when it adds the row.
					v = vi.inflate(R.layout.item_content_vod, null);				
				}

				// Avatar view: resetting its URL first, then setting stroke and placeholder, means
				// the placeholder shows unless the try block below assigns a real URL.
				NetworkImageViewCircle myThumb = (NetworkImageViewCircle)v.findViewById(R.id.img_thumb);
				myThumb.setImageUrl(null, null);
				myThumb.setStrockSize(mContext.getResources().getDimensionPixelSize(R.dimen.user_thumb_stroke_line));
				myThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				NetworkImageView vodThumb = (NetworkImageView)v.findViewById(R.id.img_vod_thumb);
				vodThumb.setImageUrl(null, null);
				
				// Both thumbnail loads share one try. If the avatar step throws, for example a
				// NullPointerException from a null getMyThumb(), the video thumbnail step is
				// skipped, but the error is only printed and the rest of the row still binds.
				// OutOfMemoryError is caught separately because it is an Error, not an Exception.
				try {
					// A key longer than 5 characters is treated as a server thumbnail: the first
					// character becomes a folder and the key plus "_origin.jpg" the file. Key
					// "k93x7q" gives path "…/LocalThumbnail/k/k93x7q_origin.jpg". Keys of 5
					// characters or fewer, including the empty string, fall back to the bundled
					// profile image.
					if (thisItem.getMyThumb().length() > 5) {
						String url = "http://www.app-host.example/LocalThumbnail/"
								+ thisItem.getMyThumb().substring(0, 1)
								+ "/" + thisItem.getMyThumb() + "_origin.jpg";
						myThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						myThumb.setImageResource(R.drawable.profile_thumbnail_s);
					}
					
					// Same path rule for the video frame; a short key only sets the video
					// placeholder as the default image, since the URL was already reset above.
					if (thisItem.getVodThumb().length() > 5) {
						String url = "http://www.app-host.example/LocalThumbnail/"
								+ thisItem.getVodThumb().substring(0, 1)
								+ "/" + thisItem.getVodThumb() + "_origin.jpg";
						vodThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						vodThumb.setDefaultImageResId(R.drawable.video_thumbnail_b);
					}
				}
				catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				v.findViewById(R.id.text_name).setVisibility(TextView.VISIBLE);
				// Own rows get the nickname plus the "me" string. Other rows append the friend's
				// contact name in parentheses only when it is longer than one character: contact
				// "AB" gives "Nick (AB)", while "A" or "" gives just "Nick". parseInt throws
				// NumberFormatException if the stored member number, after trimming, is not a
				// decimal integer, and nothing here catches it.
				if (thisItem.getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
					((TextView)v.findViewById(R.id.text_name)).setText(thisItem.getNick() + mContext.getString(R.string.me));
				} else {
					((TextView)v.findViewById(R.id.text_name)).setText(
							thisItem.getNick() + (mDataManager.getFriendCtName(thisItem.getMbrId()).length() > 1 ? " (" + mDataManager.getFriendCtName(thisItem.getMbrId()) + ")" : ""));					
				}
				((TextView)v.findViewById(R.id.text_void_title)).setText(thisItem.getTitle());
				((TextView)v.findViewById(R.id.text_time)).setText(thisItem.getTime());
				
				// Now plus one calendar day. The plain clock icon means the expiry is at least a
				// day away and the item is not delayed. With expiry 30 hours ahead the icon is
				// plain; with 5 hours ahead, or any delayed item, it is the "_on" icon. Locale
				// only affects calendar conventions; getTimeInMillis is an absolute instant.
				Calendar cal2 = Calendar.getInstance(Locale.KOREA);
				cal2.add(Calendar.DATE, 1);

				TextView _limitText = (TextView)v.findViewById(R.id.TextView_Vod_Limit_Text);
				
				if (cal2.getTimeInMillis() <= thisItem.getExpDtmTime() && !thisItem.isDelay()) {
					((ImageView)v.findViewById(R.id.ImageView_Vod_Limit_Icon)).setImageResource(R.drawable.ic_detail_time);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Vod_Limit_Icon)).setImageResource(R.drawable.ic_detail_time_on);
				}
				
				// Expiry text comes pre-formatted from the item, separate from the numeric expiry
				// time used in the comparison above.
				_limitText.setText(thisItem.getExpDtm());
				
				// Now minus one day, shared by the visibility-icon and comment-icon checks below.
				// A timestamp after this point, within the last 24 hours or so, selects the
				// highlighted "_on" icon.
				Calendar cal = Calendar.getInstance(Locale.KOREA);
				cal.add(Calendar.DATE, -1);
				
				// The item rides on the view tag so the listener reads the row's own data at click
				// time rather than capturing a variable.
				v.findViewById(R.id.RelativeLayout_Comment).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Comment).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra("content", _data);
						intent.putExtra("go_comment", true);
						// go_comment asks DetailActivity to start at the comments. Only the home
						// and own-list types wait for a result, under request code 888;
						// friend-home and search start it without one.
						if (mViewType == VIEW_TYPE_HOME || mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							mContext.startActivity(intent);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							mContext.startActivity(intent);
						}
					}
				});
				
				TextView viewText = (TextView)v.findViewById(R.id.TextView_Vod_View_Text);
				// Icon shape follows getOpnSect (1 unlock, 2 some, anything else lock) and its
				// "_on" variant marks a shooting date within the last day. The label set depends
				// on whether the viewer owns the item: msg_list_view_* for own rows and
				// msg_list_view_friend_* for others.
				if (thisItem.isOwn()) {
					if (thisItem.getOpnSect() == 1) {
						// Example: shot 3 hours ago means cal, 24 hours ago, is before the
						// shooting date, so ic_unlock_detail_on is shown; shot 2 days ago shows
						// the plain ic_unlock_detail.
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_me));
					}
				} else {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_VodView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					}				
				}
				
				// Both conditions are needed: comments must exist and the last date must fall
				// inside the past day. A row with 4 comments, the latest 3 days old, shows the
				// plain comment icon.
				if (thisItem.getCommentCount() > 0 && cal.getTimeInMillis() < thisItem.getLastDate()) {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt);
				}
				
				((TextView)v.findViewById(R.id.TextView_Vod_Comment_Text)).setText(String.format(mContext.getResources().getString(R.string.msg_detail_comment), thisItem.getCommentCount()));
				
				// The friend-view area is hidden when the count is 0 or negative, so its click
				// handler, bound below regardless, cannot be reached on such rows.
				if (thisItem.getFriendViewCount() > 0) {
					v.findViewById(R.id.Rel_view).setVisibility(TextView.VISIBLE);
				} else {
					v.findViewById(R.id.Rel_view).setVisibility(TextView.GONE);
				}
				
				// Favourite icon reflects the state at bind time; the host's setFav receives the
				// ImageView so it can change the icon after its own work.
				if (thisItem.isFav()) {
					((ImageView)v.findViewById(R.id.ImageView_Fav)).setImageResource(R.drawable.ic_list_favorites_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Fav)).setImageResource(R.drawable.ic_list_favorites);					
				}

				v.findViewById(R.id.RelativeLayout_Fav).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Fav).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Here v is the clicked favourite container, so the lookup searches only
						// inside it and returns this row's star image. The host shows progress
						// first and is given the tagged item as an Object.
						ImageView mSelFavView = (ImageView)v.findViewById(R.id.ImageView_Fav);
						
						if (mViewType == VIEW_TYPE_HOME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).setFav(v.getTag(), mSelFavView, mViewType);							
						} else if (mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).setFav(v.getTag(), mSelFavView, mViewType);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							((FriendHomeActivity)mContext).showProgress(true);
							((FriendHomeActivity)mContext).setFav(v.getTag(), mSelFavView);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							((SearchActivity)mContext).showProgress(true);
							((SearchActivity)mContext).setFav(v.getTag(), mSelFavView);
						}
					}
				});
				
				((TextView)v.findViewById(R.id.TextView_View_Friend)).setText(String.valueOf(thisItem.getFriendViewCount()));
				// The friend-view count text is set just above; the handler sends the content id
				// as a String to the host, with the view type for MainActivity.
				v.findViewById(R.id.Rel_view).setTag(thisItem);
				v.findViewById(R.id.Rel_view).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						if (mViewType == VIEW_TYPE_HOME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).getFriendView(String.valueOf(_data.getId()), mViewType);
						} else if (mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).getFriendView(String.valueOf(_data.getId()), mViewType);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							((FriendHomeActivity)mContext).showProgress(true);
							((FriendHomeActivity)mContext).getFriendView(String.valueOf(_data.getId()));
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							((SearchActivity)mContext).showProgress(true);
							((SearchActivity)mContext).getFriendView(String.valueOf(_data.getId()));
						}
					}
				});
				
				
				// The expiry decision is recomputed with a new Calendar at click time, so a row
				// bound long ago still uses the current time. Order of checks matters: premium
				// users always get the information dialog, then a non-delayed item expiring at
				// least a day away gets the no-expiration dialog, and only otherwise is the host
				// asked.
				v.findViewById(R.id.RelativeLayout_Limit).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Limit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData buyItemContent = (ContentData) v.getTag();

						Calendar cal = Calendar.getInstance(Locale.KOREA);
						cal.add(Calendar.DATE, 1);
						
						if (mDataManager.isPremium()) {
							//프리미엄 유저 확인창
							View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
							((TextView)viewItem.findViewById(R.id.TextView1)).setVisibility(View.GONE);
							((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_premium_user_no_exp1));
							// The shared dialog_use_point layout is reused for information only,
							// so the point row is hidden.
							viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

							new AlertDialog.Builder(mContext)
							.setTitle(mContext.getResources().getString(R.string.msg_premium_user_no_exp2))
							.setView(viewItem)
							.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
							.show();
						} else if (cal.getTimeInMillis() <= buyItemContent.getExpDtmTime() && !buyItemContent.isDelay()) {
							//만료일 없음 확인창
							View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
							((TextView)viewItem.findViewById(R.id.TextView1)).setText(mContext.getResources().getString(R.string.msg_no_expiration1));
							((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_no_expiration2));
							// Same layout as the premium dialog, but with both text lines filled
							// and the point row hidden.
							viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

							new AlertDialog.Builder(mContext)
							.setTitle(mContext.getResources().getString(R.string.msg_no_expiration3))
							.setView(viewItem)
							.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
							.show();
						} else {
							// Neither dialog applied, so the item goes to the host's getMbrPoint;
							// MainActivity also receives the view type.
							if (mViewType == VIEW_TYPE_HOME) {
								((MainActivity)mContext).getMbrPoint(buyItemContent, mViewType);
							} else if (mViewType == VIEW_TYPE_ME) {
								((MainActivity)mContext).getMbrPoint(buyItemContent, mViewType);
							} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
								((FriendHomeActivity)mContext).getMbrPoint(buyItemContent);
							} else if (mViewType == VIEW_TYPE_SEARCH) {
								((SearchActivity)mContext).getMbrPoint(buyItemContent);
							}
						}
					}
				});
				
				v.findViewById(R.id.RelativeLayout_Share).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Share).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// final so the dialog's inner listener can use it after this method
						// returns.
						final ContentData selectShareContentData = (ContentData) v.getTag();
						
						// On a friend's home every item is offered for re-sharing, whoever owns
						// it. The true flag passed to goShare marks a re-share.
						if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							//친구의 영상을 본인 샵에 다시 공유 할 것인지...
							new AlertDialog.Builder(mContext)
							.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
							.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//공유 하기 
									((FriendHomeActivity)mContext).goShare(selectShareContentData, true);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
							.show();
						} else {
							// Outside friend-home, ownership decides: someone else's item asks to
							// re-share with true, while an own item asks to modify and calls
							// goShare with false. FRIEND_HOME cannot reach these inner dispatches,
							// so only three view types are handled there.
							if (!selectShareContentData.isOwn()) {
								//친구의 영상을 본인 샵에 다시 공유 할 것인지...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//공유 하기 
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, true);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							} else {
								//본인 영상 수정하기...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_modify))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, false);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							}
						}						
						
					}
				});

				// Tapping the avatar opens ProfilePopActivity with the member id as a String under
				// "fr_id_str". The intent is built from the clicked view's Context but started
				// from mContext.
				v.findViewById(R.id.img_thumb).setTag(thisItem);
				v.findViewById(R.id.img_thumb).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", String.valueOf(_data.getMbrId()));
						mContext.startActivity(intent);
					}
				});
			} else if (thisItem.getContentType() == ContentData.CONTENT_TYPE_MSG) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Text-message card; unlike the media cards, its avatar load below has no try
					// block, so a null getMyThumb() throws out of getView.
					v = vi.inflate(R.layout.item_content_txt, null);				
				}

				NetworkImageViewCircle myThumb = (NetworkImageViewCircle)v.findViewById(R.id.img_thumb);
				myThumb.setImageUrl(null, null);
				myThumb.setStrockSize(mContext.getResources().getDimensionPixelSize(R.dimen.user_thumb_stroke_line));
				myThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				if (thisItem.getMyThumb().length() > 5) {
					String url = "http://www.app-host.example/LocalThumbnail/"
							+ thisItem.getMyThumb().substring(0, 1)
							+ "/" + thisItem.getMyThumb() + "_origin.jpg";
					myThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				} else {
					myThumb.setImageResource(R.drawable.profile_thumbnail_s);
				}
				((TextView)v.findViewById(R.id.text_time)).setText(thisItem.getTime());
				((TextView)v.findViewById(R.id.text_detail)).setText(thisItem.getDetail());
				
				// Same name rule as the video card; this card does not set text_name visible
				// first, so it relies on the layout's own visibility.
				if (thisItem.getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
					((TextView)v.findViewById(R.id.text_name)).setText(thisItem.getNick() + mContext.getString(R.string.me));
				} else {
					((TextView)v.findViewById(R.id.text_name)).setText(
							thisItem.getNick() + (mDataManager.getFriendCtName(thisItem.getMbrId()).length() > 1 ? " (" + mDataManager.getFriendCtName(thisItem.getMbrId()) + ")" : ""));
				}
				
				// Comment icon and visibility icon on this card share this one-day-back instant.
				Calendar cal = Calendar.getInstance(Locale.KOREA);
				cal.add(Calendar.DATE, -1);

				
				if (thisItem.getCommentCount() > 0 && cal.getTimeInMillis() < thisItem.getLastDate()) {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt);
				}
				
				((TextView)v.findViewById(R.id.TextView_Text_Comment_Text)).setText(String.format(mContext.getResources().getString(R.string.msg_detail_comment), thisItem.getCommentCount()));
				
				// Comment entry behaves as on the video card: result only for the home and
				// own-list types.
				v.findViewById(R.id.RelativeLayout_Comment).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Comment).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra("content", _data);
						intent.putExtra("go_comment", true);
						if (mViewType == VIEW_TYPE_HOME || mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							mContext.startActivity(intent);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							mContext.startActivity(intent);
						}
					}
				});
				
				// A link card is built only when the trimmed URL is longer than 5 characters. An
				// empty or very short URL leaves LinearLayout_Url_Area exactly as inflated.
				if (thisItem.getUrl().trim().length() > 5) {
					LinearLayout _view = (LinearLayout)v.findViewById(R.id.LinearLayout_Url_Area);
					
					// Clears whatever the layout placed in the container so exactly one link card
					// ends up there.
					_view.removeAllViews();
					
					View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_link, null, false);
					((TextView)viewItem.findViewById(R.id.TextView_Link_Text)).setMaxLines(2);;
					((TextView)viewItem.findViewById(R.id.TextView_Link_Text)).setText(thisItem.getUrl().trim());
					
					// Title shown only when its trimmed length exceeds one character; otherwise
					// the title view keeps its layout-defined visibility.
					if (thisItem.getUrlTitle().trim().length() > 1) {
						viewItem.findViewById(R.id.TextView_Name_Text).setVisibility(View.VISIBLE);						
						((TextView)viewItem.findViewById(R.id.TextView_Name_Text)).setText(thisItem.getUrlTitle().trim());
					}
					
					// The trimmed URL is stored as the tag so the listener does not need the item.
					viewItem.setTag(thisItem.getUrl().trim());
					viewItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(v.getTag().toString().startsWith("http") ? v.getTag().toString() : "http://" + v.getTag().toString());
							Intent it  = new Intent(Intent.ACTION_VIEW,uri);
							mContext.startActivity(it);
						}
					});
					
					// With more than one URL, the "more" view opens DetailActivity without
					// go_comment, and in every host type it waits for a result under 888. With one
					// URL or fewer it is hidden.
					if (thisItem.getUrlCount() > 1) {
						viewItem.findViewById(R.id.View_Link_More).setVisibility(View.VISIBLE);
						viewItem.findViewById(R.id.View_Link_More).setTag(thisItem);
						viewItem.findViewById(R.id.View_Link_More).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ContentData _data = (ContentData) v.getTag();
								
								Intent intent = new Intent(mContext, DetailActivity.class);
								intent.putExtra("content", _data);
								if (mViewType == VIEW_TYPE_HOME || mViewType == VIEW_TYPE_ME) {
									((MainActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);	
								} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
									((FriendHomeActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
								} else if (mViewType == VIEW_TYPE_SEARCH) {
									((SearchActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
								}
							}
						});
					} else {
						viewItem.findViewById(R.id.View_Link_More).setVisibility(View.GONE);
					}
					
					// Once the link card is added, the message body is capped at 7 lines; rows
					// without a link keep the layout's limit.
					_view.addView(viewItem);
					
					((TextView)v.findViewById(R.id.text_detail)).setMaxLines(7);
				}

				
				TextView viewText = (TextView)v.findViewById(R.id.TextView_Text_View_Text);
				if (thisItem.isOwn()) {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_me));
					}
				} else {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_TextView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					}				
				}
				
				// This limit button has no tag and ignores the item. It always shows the same
				// text-type information dialog.
				v.findViewById(R.id.RelativeLayout_Limit_txt).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
						((TextView)viewItem.findViewById(R.id.TextView1)).setText(mContext.getResources().getString(R.string.msg_text_no_exp1));
						((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_many_use_please));
						viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

						new AlertDialog.Builder(mContext)
						.setTitle(mContext.getResources().getString(R.string.msg_text_no_exp2))
						.setView(viewItem)
						.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
						.show();
					}
				});
				
				// Share behaves as on the video card, with the same friend-home and ownership
				// split.
				v.findViewById(R.id.RelativeLayout_Share).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Share).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final ContentData selectShareContentData = (ContentData) v.getTag();
						
						if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							//친구의 영상을 본인 샵에 다시 공유 할 것인지...
							new AlertDialog.Builder(mContext)
							.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
							.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//공유 하기 
									((FriendHomeActivity)mContext).goShare(selectShareContentData, true);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
							.show();
						} else {
							if (!selectShareContentData.isOwn()) {
								//친구의 영상을 본인 샵에 다시 공유 할 것인지...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//공유 하기 
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, true);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							} else {
								//본인 영상 수정하기...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_modify))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, false);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							}
						}						
						
					}
				});

				v.findViewById(R.id.img_thumb).setTag(thisItem);
				v.findViewById(R.id.img_thumb).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", String.valueOf(_data.getMbrId()));
						mContext.startActivity(intent);
					}
				});

			} else if (thisItem.getContentType() == ContentData.CONTENT_TYPE_PHOTO) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Photo card: three grid containers (one, two and three images) and six image
					// views, one per slot in those grids.
					v = vi.inflate(R.layout.item_content_photo, null);				
				}

				NetworkImageViewCircle myThumb = (NetworkImageViewCircle)v.findViewById(R.id.img_thumb);
				myThumb.setImageUrl(null, null);
				myThumb.setStrockSize(mContext.getResources().getDimensionPixelSize(R.dimen.user_thumb_stroke_line));
				myThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				NetworkImageView vodThumb_1_1 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_1_1);
				NetworkImageView vodThumb_2_1 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_2_1);
				NetworkImageView vodThumb_2_2 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_2_2);
				NetworkImageView vodThumb_3_1 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_3_1);
				NetworkImageView vodThumb_3_2 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_3_2);
				NetworkImageView vodThumb_3_3 = (NetworkImageView)v.findViewById(R.id.img_vod_thumb_3_3);
				
				// Every slot is reset and every grid hidden before choosing one, so exactly one
				// grid is visible for 1 to 3 photos and none for a null list, an empty list or
				// more than 3.
				vodThumb_1_1.setImageUrl(null, null);
				vodThumb_2_1.setImageUrl(null, null);
				vodThumb_2_2.setImageUrl(null, null);
				vodThumb_3_1.setImageUrl(null, null);
				vodThumb_3_2.setImageUrl(null, null);
				vodThumb_3_3.setImageUrl(null, null);

				v.findViewById(R.id.View_vod_thumb1).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.View_vod_thumb2).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.View_vod_thumb3).setVisibility(View.INVISIBLE);

				// One try covers the avatar and all photo slots. A null entry in the photo list
				// throws inside it, the remaining slots and the grid's VISIBLE call are skipped,
				// and that grid stays hidden.
				try {
					if (thisItem.getMyThumb().length() > 5) {
						String url = "http://www.app-host.example/LocalThumbnail/"
								+ thisItem.getMyThumb().substring(0, 1)
								+ "/" + thisItem.getMyThumb() + "_origin.jpg";
						myThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						myThumb.setImageResource(R.drawable.profile_thumbnail_s);
					}

					if (thisItem.getArrayVodThumb() != null) {
						// List size picks the grid. Example: two keys, "p8a1bc" and "xy", load the
						// first from the server into slot 2_1, and give slot 2_2 the placeholder
						// because "xy" is 5 characters or fewer. Then View_vod_thumb2 becomes
						// visible.
						if(thisItem.getArrayVodThumb().size() == 1){
							//사진의 개수가 한개인경우 
							if (thisItem.getArrayVodThumb().get(0).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(0).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(0) + "_origin.jpg";
								vodThumb_1_1.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_1_1.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}

							v.findViewById(R.id.View_vod_thumb1).setVisibility(View.VISIBLE);
						} else if (thisItem.getArrayVodThumb().size() == 2) {
							//사진의 개수가 두개인경우 
							if (thisItem.getArrayVodThumb().get(0).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(0).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(0) + "_origin.jpg";
								vodThumb_2_1.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_2_1.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}
							
							if (thisItem.getArrayVodThumb().get(1).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(1).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(1) + "_origin.jpg";
								vodThumb_2_2.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_2_2.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}

							v.findViewById(R.id.View_vod_thumb2).setVisibility(View.VISIBLE);
						} else if (thisItem.getArrayVodThumb().size() == 3) {
							//사진의 개수가 세개인경우 
							if (thisItem.getArrayVodThumb().get(0).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(0).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(0) + "_origin.jpg";
								vodThumb_3_1.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_3_1.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}
							
							if (thisItem.getArrayVodThumb().get(1).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(1).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(1) + "_origin.jpg";
								vodThumb_3_2.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_3_2.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}
							
							if (thisItem.getArrayVodThumb().get(2).length() > 5) {
								String url = "http://www.app-host.example/LocalThumbnail/"
										+ thisItem.getArrayVodThumb().get(2).substring(0, 1)
										+ "/" + thisItem.getArrayVodThumb().get(2) + "_origin.jpg";
								vodThumb_3_3.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								vodThumb_3_3.setDefaultImageResId(R.drawable.video_thumbnail_b);
							}

							v.findViewById(R.id.View_vod_thumb3).setVisibility(View.VISIBLE);
						}	
					}
					
				}
				catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// Name and title follow the same rules as on the video card.
				v.findViewById(R.id.text_name).setVisibility(TextView.VISIBLE);
				if (thisItem.getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
					((TextView)v.findViewById(R.id.text_name)).setText(thisItem.getNick() + mContext.getString(R.string.me));
				} else {
					((TextView)v.findViewById(R.id.text_name)).setText(
							thisItem.getNick() + (mDataManager.getFriendCtName(thisItem.getMbrId()).length() > 1 ? " (" + mDataManager.getFriendCtName(thisItem.getMbrId()) + ")" : ""));					
				}
				((TextView)v.findViewById(R.id.text_void_title)).setText(thisItem.getTitle());
				((TextView)v.findViewById(R.id.text_time)).setText(thisItem.getTime());
				
				v.findViewById(R.id.RelativeLayout_Comment).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Comment).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra("content", _data);
						intent.putExtra("go_comment", true);
						// Unlike the video and music cards, this comment entry waits for a result
						// in every host type, casting mContext to that host's class.
						if (mViewType == VIEW_TYPE_HOME || mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);	
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							((FriendHomeActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							((SearchActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
						}
					}
				});
				
				// One-day-back instant for this card's visibility and comment highlights.
				Calendar cal = Calendar.getInstance(Locale.KOREA);
				cal.add(Calendar.DATE, -1);
				
				TextView viewText = (TextView)v.findViewById(R.id.TextView_Photo_View_Text);
				if (thisItem.isOwn()) {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_me));
					}
				} else {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_PhotoView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					}				
				}
				
				if (thisItem.getCommentCount() > 0 && cal.getTimeInMillis() < thisItem.getLastDate()) {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt);
				}
				
				((TextView)v.findViewById(R.id.TextView_Photo_Comment_Text)).setText(String.format(mContext.getResources().getString(R.string.msg_detail_comment), thisItem.getCommentCount()));


				
				// Like the text card, the photo limit button shows a fixed information dialog with
				// photo-specific strings and no per-item data.
				v.findViewById(R.id.RelativeLayout_Limit_photo).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
						((TextView)viewItem.findViewById(R.id.TextView1)).setText(mContext.getResources().getString(R.string.msg_photo_no_exp1));
						((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_many_use_please));
						viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

						new AlertDialog.Builder(mContext)
						.setTitle(mContext.getResources().getString(R.string.msg_photo_no_exp2))
						.setView(viewItem)
						.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
						.show();
					}
				});
				
				// Same share flow as the other cards.
				v.findViewById(R.id.RelativeLayout_Share).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Share).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final ContentData selectShareContentData = (ContentData) v.getTag();
						
						if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							//친구의 영상을 본인 샵에 다시 공유 할 것인지...
							new AlertDialog.Builder(mContext)
							.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
							.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//공유 하기 
									((FriendHomeActivity)mContext).goShare(selectShareContentData, true);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
							.show();
						} else {
							if (!selectShareContentData.isOwn()) {
								//친구의 영상을 본인 샵에 다시 공유 할 것인지...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//공유 하기 
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, true);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							} else {
								//본인 영상 수정하기...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_modify))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, false);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							}
						}						
						
					}
				});

				
				
				// Avatar opens the member profile popup as on the other cards.
				v.findViewById(R.id.img_thumb).setTag(thisItem);
				v.findViewById(R.id.img_thumb).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", String.valueOf(_data.getMbrId()));
						mContext.startActivity(intent);
					}
				});
			} else if (thisItem.getContentType() == ContentData.CONTENT_TYPE_MUSIC) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Music card: mirrors the video card, with an album image in place of the
					// video frame.
					v = vi.inflate(R.layout.item_content_music, null);				
				}

				NetworkImageViewCircle myThumb = (NetworkImageViewCircle)v.findViewById(R.id.img_thumb);
				myThumb.setImageUrl(null, null);
				myThumb.setStrockSize(mContext.getResources().getDimensionPixelSize(R.dimen.user_thumb_stroke_line));
				myThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				NetworkImageView musicThumb = (NetworkImageView)v.findViewById(R.id.img_music_thumb);
				musicThumb.setImageUrl(null, null);
				
				try {
					if (thisItem.getMyThumb().length() > 5) {
						String url = "http://www.app-host.example/LocalThumbnail/"
								+ thisItem.getMyThumb().substring(0, 1)
								+ "/" + thisItem.getMyThumb() + "_origin.jpg";
						myThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						myThumb.setImageResource(R.drawable.profile_thumbnail_s);
					}
					
					// Album image key uses the video-thumbnail field and the same server path
					// rule; a short key falls back to the no-album placeholder.
					if (thisItem.getVodThumb().length() > 5) {
						String url = "http://www.app-host.example/LocalThumbnail/"
								+ thisItem.getVodThumb().substring(0, 1)
								+ "/" + thisItem.getVodThumb() + "_origin.jpg";
						musicThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						musicThumb.setDefaultImageResId(R.drawable.img_list_album_none);
					}
				}
				catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				v.findViewById(R.id.text_name).setVisibility(TextView.VISIBLE);
				if (thisItem.getMbrId() == Integer.parseInt(mDataManager.getMbrNo().trim())) {
					((TextView)v.findViewById(R.id.text_name)).setText(thisItem.getNick() + mContext.getString(R.string.me));
				} else {
					((TextView)v.findViewById(R.id.text_name)).setText(
							thisItem.getNick() + (mDataManager.getFriendCtName(thisItem.getMbrId()).length() > 1 ? " (" + mDataManager.getFriendCtName(thisItem.getMbrId()) + ")" : ""));					
				}
				((TextView)v.findViewById(R.id.text_void_title)).setText(thisItem.getTitle());
				((TextView)v.findViewById(R.id.text_time)).setText(thisItem.getTime());
				
				// Expiry icon rule is identical to the video card: plain when at least one day
				// remains and the item is not delayed, "_on" otherwise.
				Calendar cal2 = Calendar.getInstance(Locale.KOREA);
				cal2.add(Calendar.DATE, 1);
				
				TextView _limitText = (TextView)v.findViewById(R.id.TextView_Music_Limit_Text);
				
				if (cal2.getTimeInMillis() <= thisItem.getExpDtmTime() && !thisItem.isDelay()) {
					((ImageView)v.findViewById(R.id.ImageView_Music_Limit_Icon)).setImageResource(R.drawable.ic_detail_time);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Music_Limit_Icon)).setImageResource(R.drawable.ic_detail_time_on);
				}
				
				_limitText.setText(thisItem.getExpDtm());
				
				Calendar cal = Calendar.getInstance(Locale.KOREA);
				cal.add(Calendar.DATE, -1);
				
				// Comment entry: result only for home and own-list, plain start for friend-home
				// and search.
				v.findViewById(R.id.RelativeLayout_Comment).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Comment).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra("content", _data);
						intent.putExtra("go_comment", true);
						if (mViewType == VIEW_TYPE_HOME || mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).startActivityForResult(intent, CONTENT_DETAIL);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							mContext.startActivity(intent);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							mContext.startActivity(intent);
						}
					}
				});
				
				// Visibility label and icon rules match the video card, but they use the
				// music-specific view ids.
				TextView viewText = (TextView)v.findViewById(R.id.TextView_Music_View_Text);
				if (thisItem.isOwn()) {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_me));
					}
				} else {
					if (thisItem.getOpnSect() == 1) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_unlock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_unlock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_all));
					} else if (thisItem.getOpnSect() == 2) {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_some_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_some_detail);
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					} else {
						if (cal.getTimeInMillis() < thisItem.getShootingDate()) {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_lock_detail_on);
						} else {
							((ImageView)v.findViewById(R.id.ImageView_MusicView_Icon)).setImageResource(R.drawable.ic_lock_detail);						
						}
						
						viewText.setText(mContext.getResources().getString(R.string.msg_list_view_friend_some));
					}				
				}
				
				if (thisItem.getCommentCount() > 0 && cal.getTimeInMillis() < thisItem.getLastDate()) {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Comment_Icon)).setImageResource(R.drawable.ic_comment_cnt);
				}
				
				((TextView)v.findViewById(R.id.TextView_Music_Comment_Text)).setText(String.format(mContext.getResources().getString(R.string.msg_detail_comment), thisItem.getCommentCount()));

				// Friend-view area is shown only for a positive count, as on the video card.
				if (thisItem.getFriendViewCount() > 0) {
					v.findViewById(R.id.Rel_view).setVisibility(TextView.VISIBLE);
				} else {
					v.findViewById(R.id.Rel_view).setVisibility(TextView.GONE);
				}
				
				if (thisItem.isFav()) {
					((ImageView)v.findViewById(R.id.ImageView_Fav)).setImageResource(R.drawable.ic_list_favorites_on);
				} else {
					((ImageView)v.findViewById(R.id.ImageView_Fav)).setImageResource(R.drawable.ic_list_favorites);					
				}

				v.findViewById(R.id.RelativeLayout_Fav).setTag(thisItem);
				// Favourite toggle goes to the host with the star image found inside the clicked
				// container.
				v.findViewById(R.id.RelativeLayout_Fav).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						ImageView mSelFavView = (ImageView)v.findViewById(R.id.ImageView_Fav);
						
						if (mViewType == VIEW_TYPE_HOME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).setFav(v.getTag(), mSelFavView, mViewType);							
						} else if (mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).setFav(v.getTag(), mSelFavView, mViewType);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							((FriendHomeActivity)mContext).showProgress(true);
							((FriendHomeActivity)mContext).setFav(v.getTag(), mSelFavView);
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							((SearchActivity)mContext).showProgress(true);
							((SearchActivity)mContext).setFav(v.getTag(), mSelFavView);
						}
					}
				});
				
				((TextView)v.findViewById(R.id.TextView_View_Friend)).setText(String.valueOf(thisItem.getFriendViewCount()));
				v.findViewById(R.id.Rel_view).setTag(thisItem);
				// Friend-view click sends the content id as a String, with a progress indicator
				// first.
				v.findViewById(R.id.Rel_view).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						if (mViewType == VIEW_TYPE_HOME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).getFriendView(String.valueOf(_data.getId()), mViewType);
						} else if (mViewType == VIEW_TYPE_ME) {
							((MainActivity)mContext).showProgress(true);
							((MainActivity)mContext).getFriendView(String.valueOf(_data.getId()), mViewType);
						} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							((FriendHomeActivity)mContext).showProgress(true);
							((FriendHomeActivity)mContext).getFriendView(String.valueOf(_data.getId()));
						} else if (mViewType == VIEW_TYPE_SEARCH) {
							((SearchActivity)mContext).showProgress(true);
							((SearchActivity)mContext).getFriendView(String.valueOf(_data.getId()));
						}
					}
				});
				
				
				// Same three-way decision as the video limit handler, also recomputed at click
				// time, but the premium and no-expiration dialogs use the "_m" string variants.
				v.findViewById(R.id.RelativeLayout_Limit_music).setTag(thisItem);
				v.findViewById(R.id.RelativeLayout_Limit_music).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData buyItemContent = (ContentData) v.getTag();

						Calendar cal = Calendar.getInstance(Locale.KOREA);
						cal.add(Calendar.DATE, 1);
						
						if (mDataManager.isPremium()) {
							//프리미엄 유저 확인창
							View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
							((TextView)viewItem.findViewById(R.id.TextView1)).setVisibility(View.GONE);
							((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_premium_user_no_exp1_m));
							viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

							new AlertDialog.Builder(mContext)
							.setTitle(mContext.getResources().getString(R.string.msg_premium_user_no_exp2))
							.setView(viewItem)
							.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
							.show();
						} else if (cal.getTimeInMillis() <= buyItemContent.getExpDtmTime() && !buyItemContent.isDelay()) {
							//만료일 없음 확인창
							View viewItem = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
							((TextView)viewItem.findViewById(R.id.TextView1)).setText(mContext.getResources().getString(R.string.msg_no_expiration1_m));
							((TextView)viewItem.findViewById(R.id.TextView_detail)).setText(mContext.getResources().getString(R.string.msg_no_expiration2_m));
							viewItem.findViewById(R.id.View_Point1).setVisibility(View.GONE);

							new AlertDialog.Builder(mContext)
							.setTitle(mContext.getResources().getString(R.string.msg_no_expiration3))
							.setView(viewItem)
							.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
							.show();
						} else {
							// Same fallback as the video card: MainActivity gets the item and view
							// type, the other hosts only the item.
							if (mViewType == VIEW_TYPE_HOME) {
								((MainActivity)mContext).getMbrPoint(buyItemContent, mViewType);
							} else if (mViewType == VIEW_TYPE_ME) {
								((MainActivity)mContext).getMbrPoint(buyItemContent, mViewType);
							} else if (mViewType == VIEW_TYPE_FRIEND_HOME) {
								((FriendHomeActivity)mContext).getMbrPoint(buyItemContent);
							} else if (mViewType == VIEW_TYPE_SEARCH) {
								((SearchActivity)mContext).getMbrPoint(buyItemContent);
							}
						}
					}
				});
				
				v.findViewById(R.id.RelativeLayout_Share).setTag(thisItem);
				// Share flow is the same as the other cards: friend-home always re-shares,
				// otherwise ownership picks re-share (true) or modify (false).
				v.findViewById(R.id.RelativeLayout_Share).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final ContentData selectShareContentData = (ContentData) v.getTag();
						
						if (mViewType == VIEW_TYPE_FRIEND_HOME) {
							//친구의 영상을 본인 샵에 다시 공유 할 것인지...
							new AlertDialog.Builder(mContext)
							.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
							.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//공유 하기 
									((FriendHomeActivity)mContext).goShare(selectShareContentData, true);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
							.show();
						} else {
							if (!selectShareContentData.isOwn()) {
								//친구의 영상을 본인 샵에 다시 공유 할 것인지...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_re_share))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//공유 하기 
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, true, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, true);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							} else {
								//본인 영상 수정하기...
								new AlertDialog.Builder(mContext)
								.setMessage(selectShareContentData.getTitle() + mContext.getResources().getString(R.string.msg_modify))
								.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (mViewType == VIEW_TYPE_HOME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_ME) {
											((MainActivity)mContext).goShare(selectShareContentData, false, mViewType);
										} else if (mViewType == VIEW_TYPE_SEARCH) {
											((SearchActivity)mContext).goShare(selectShareContentData, false);
										}
									}
								})
								.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
								.show();
							}
						}						
						
					}
				});

				
				
				// Profile popup for the poster, keyed by member id.
				v.findViewById(R.id.img_thumb).setTag(thisItem);
				v.findViewById(R.id.img_thumb).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentData _data = (ContentData) v.getTag();
						
						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", String.valueOf(_data.getMbrId()));
						mContext.startActivity(intent);
					}
				});

			}
		}
		// Holds the newly inflated row for the four known content types, or null when the item was
		// null or of another type.
		return v;
	}

}
