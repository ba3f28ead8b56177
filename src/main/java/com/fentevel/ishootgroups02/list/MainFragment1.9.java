package com.fentevel.ishootgroups02.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.NewsData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment1 extends CommonFragment implements
		PullToRefreshAttacher.OnRefreshListener {
	private FragListAdapter mListViewAdapter;
	private LinearLayout mHeader;
	private View mHeader_t;
	private RelativeLayout mFrRecmdTopArea;
	private RelativeLayout mFrRecmdTopArea_t;
	private ViewFlipper flipper;
	private ViewFlipper flipper_t;
	private LinearLayout inner;
	private ImageView ico1;
	private ImageView ico2;
	private ImageView ico3;
	private ImageView ico4;
	private ImageView ico5;
	private ImageView ico1_t;
	private ImageView ico2_t;
	private ImageView ico3_t;
	private ImageView ico4_t;
	private ImageView ico5_t;
	private NewsData selectActivity;
	private ArrayList<FriendData> frRecmdList;
	boolean listType;
	private View.OnClickListener frThumbClickListener;
	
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
	
}
