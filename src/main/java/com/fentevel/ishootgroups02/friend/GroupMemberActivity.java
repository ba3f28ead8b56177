/*
 * Shows the members of the group passed in the "group" intent extra. The header shows the group's
 * name and count, and GetGroupTask fetches the member list from the server in the background using
 * the access token. onPostExecute turns the "Grp" JSON array into GFriendData rows, sorts them by
 * name and shows either the list or the empty area. A new intent cancels any pending load, hides
 * both areas and loads again. FriendAdapter draws each row with all action buttons hidden; only a
 * friend's thumbnail can be tapped to open a profile.
 */
package com.fentevel.ishootgroups02.friend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.GroupData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends CommonActivity implements Observer {

	/**
	 * The one load in flight, or null. onPostExecute and onCancelled reset it, and onNewIntent
	 * cancels it before starting another.
	 */
	private GetGroupTask mGetGroupTask = null;
	private GroupData mGroupData;
	
	private ListView mListView;
	
	private NetworkUserServiceByJSON mJson;
	/**
	 * Backed by the list given to its constructor, which GetGroupTask sorts in place through
	 * items.
	 */
	private	FriendAdapter		mFriendAdapter;
	
	public static Handler imageDownloadHandler;

	@Override
	protected void onResume() {
		// Registration happens on every resume, but removal happens only in onDestroy.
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
		// Hides the progress indicator once the screen is no longer visible, whether or not a load
		// is still running.
		stopProgress();
	}

	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // 액션바 설정
        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
        getActionBar().setTitle(getResources().getString(R.string.title_activity_group_member));
		setContentView(R.layout.activity_group_member);
		
		networkStateMonitorConnection(this);
		
		Bundle extras = getIntent().getExtras();
		try {
			// The group arrives as a Parcelable under "group", and it is passed on to
			// GroupModActivity under the same key.
			mGroupData = (GroupData) extras.getParcelable("group");
		} catch(Exception e) {
			e.printStackTrace();
			finish();
		}
		
		((TextView)findViewById(R.id.TextView_GroupName)).setText(mGroupData.getName());
		((TextView)findViewById(R.id.TextView_GroupCount)).setText("(" + String.format(getResources().getString(R.string.num_of_people), mGroupData.getCount()) + ")");
		
	    mListView = (ListView)findViewById (R.id.ListView_Friend);

        // Starts empty and is filled only by GetGroupTask.onPostExecute.
        mFriendAdapter = new FriendAdapter(this, R.layout.item_friend, new ArrayList<GFriendData>());
        
        mListView.setAdapter(mFriendAdapter);
        
        // The label here and the button below both open GroupModActivity for this group. CLEAR_TOP
        // with SINGLE_TOP reuses an instance already in the back stack instead of stacking a new
        // one.
        findViewById(R.id.TextView_Group_Mod).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_g = new Intent(GroupMemberActivity.this, GroupModActivity.class);
				intent_g.putExtra("group", mGroupData);
				intent_g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				GroupMemberActivity.this.startActivity(intent_g);
			}
		});
        
        findViewById(R.id.Btn_Group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_g = new Intent(GroupMemberActivity.this, GroupModActivity.class);
				intent_g.putExtra("group", mGroupData);
				intent_g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				GroupMemberActivity.this.startActivity(intent_g);
			}
		});
		
		// The progress indicator stays until onPostExecute or onCancelled of this task hides it.
		showProgress(true);
		mGetGroupTask = new GetGroupTask();
		mGetGroupTask.execute((Void) null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Nulling the field right after cancel means the old task's onCancelled no longer sees
		// itself as current, so it won't hide the progress shown for the new load.
		if(mGetGroupTask != null) {
			mGetGroupTask.cancel(true);
			mGetGroupTask = null;
		}
		
		Bundle extras = intent.getExtras();
		try {
			mGroupData = (GroupData) extras.getParcelable("group");
		} catch(Exception e) {
			e.printStackTrace();
			finish();
		}
		
		((TextView)findViewById(R.id.TextView_GroupName)).setText(mGroupData.getName());
		((TextView)findViewById(R.id.TextView_GroupCount)).setText("(" + String.format(getResources().getString(R.string.num_of_people), mGroupData.getCount()) + ")");

		// Hides the previous group's list or empty message while reloading; onPostExecute makes
		// one of the two visible again.
		findViewById(R.id.ListArea)	.setVisibility(View.GONE);
		findViewById(R.id.NoListArea)	.setVisibility(View.GONE);
		
		showProgress(true);
		mGetGroupTask = new GetGroupTask();
		mGetGroupTask.execute((Void) null);
		
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// 액션바 뒤로가기를 선택했을 경우 실제 뒤로 가기 호출
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}

	/**
	 * Loads members off the UI thread and returns only success. The JSON text is parsed later, on
	 * the UI thread.
	 */
	public class GetGroupTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		/**
		 * Raw text of the response's "Grp" field, written in doInBackground and parsed in
		 * onPostExecute.
		 */
		String _list = "";
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if(mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject jobj_res = new JSONObject();
			try {
				// A null response returns false. A missing "Grp" key makes getString throw, which
				// the catch also turns into false.
				jobj_res = mJson.getGroupMember(mDataManager.getAccessToken(), mGroupData.getId());

				if(jobj_res == null) {
					return false;
				}
			
				_list = jobj_res.getString("Grp");
				

			} catch (Exception e) {
				e.printStackTrace();

				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so that onNewIntent finds no pending task to cancel.
			mGetGroupTask = null;
			showProgress(false);
			
			// On failure nothing is cleared or shown: the old rows stay and neither area becomes
			// visible.
			if (success) {
				// Clearing before adding keeps a reload from duplicating rows.
				mFriendAdapter.clear();
				
				try {
					JSONArray jarr = new JSONArray(_list);
					
					if(jarr.length() > 0) {
						
						for(int i = 0; i < jarr.length(); i++) {
							
							JSONObject _data = jarr.getJSONObject(i);
							
							// "UID", trimmed, becomes the thumbnail token, and a "grSttCode" of 1
							// marks the member as a friend.
							mFriendAdapter.add(new GFriendData(
									_data.getInt("FrdId")
									, _data.getString("Name")
									, _data.getString("UID").trim()
									, _data.getString("Mob")
									, _data.getString("Introduction")
									, _data.getInt("grSttCode")
							));
						}
						
						// Sorting the backing list directly bypasses the adapter, so
						// notifyDataSetChanged is needed to redraw.
						Collections.sort(mFriendAdapter.items, myComparator);
						
						mFriendAdapter.notifyDataSetChanged();
						
						findViewById(R.id.ListArea)	.setVisibility(View.VISIBLE);
					} else {
						// An empty array shows NoListArea and leaves ListArea hidden.
						findViewById(R.id.NoListArea)	.setVisibility(View.VISIBLE);
					}
					
						
				} catch (JSONException e) {
					// If an element is malformed, rows added before it stay in the adapter, but
					// sorting and showing ListArea are skipped.
					e.printStackTrace();
				}
				
			}
		}

		@Override
		protected void onCancelled() {
			// Only the current task hides progress, because a task replaced by onNewIntent is no
			// longer referenced here.
			if(mGetGroupTask == this) {
				mGetGroupTask = null;
				showProgress(false);
			}
		}
	}
	
	/**
	 * Keeps only the digits, e.g. "(02) 555-0100" becomes "025550100"; null gives "".
	 */
	public static String onlyNum(String str) {

		if (str != null) {
			StringBuffer strBuf = new StringBuffer();
			char c = 0;

			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);

				if (Character.isDigit(c)) {
					strBuf.append(str.charAt(i));
				}
			}

			return strBuf.toString();
		}
		return "";

	}
	
	
	public class FriendAdapter extends ArrayAdapter<GFriendData> {
		/**
		 * The same list object is given to super, so sorting it reorders what the adapter shows.
		 */
		private ArrayList<GFriendData> items;
		
		public FriendAdapter(Context context, int textViewResourceId,
				ArrayList<GFriendData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows may be recycled, so every visibility, tag and listener below is set again for
			// each position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_friend, null);
			}
			GFriendData thisItem = items.get(position);
			if (thisItem != null) {
				
				NetworkImageViewCircle ivThumb = (NetworkImageViewCircle)v.findViewById(R.id.Image_Thumb);
				ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
				
				TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
				
				TextView tvPhone = (TextView) v.findViewById(R.id.TextView_Phone);
				TextView tvComm = (TextView) v.findViewById(R.id.TextView_Comment);
				TextView tvWait = (TextView) v.findViewById(R.id.TextView_Wait);

				Button btDel = (Button) v.findViewById(R.id.Button_Delete);
				Button btCan = (Button) v.findViewById(R.id.Button_Cancel);
				Button btUnb = (Button) v.findViewById(R.id.Button_UnBlock);
				Button btCon = (Button) v.findViewById(R.id.Button_Conf);
				Button btRej = (Button) v.findViewById(R.id.Button_Reject);
				Button btCal = (Button) v.findViewById(R.id.Button_Call);
				Button btBlk = (Button) v.findViewById(R.id.Button_Block);
				Button btInv = (Button) v.findViewById(R.id.Button_Inv);
				Button btCInv = (Button) v.findViewById(R.id.Button_Inv_Can);
				
				// This screen shows none of the action buttons, the wait label or the checkbox.
				btDel.setVisibility(View.GONE);
				btCan.setVisibility(View.GONE);
				btUnb.setVisibility(View.GONE);
				btCon.setVisibility(View.GONE);
				btRej.setVisibility(View.GONE);
				btCal.setVisibility(View.GONE);
				btBlk.setVisibility(View.GONE);
				btInv.setVisibility(View.GONE);
				btCInv.setVisibility(View.GONE);
				
				tvWait.setVisibility(View.GONE);
				v.findViewById(R.id.CheckBox_Select).setVisibility(View.GONE);
				
				ivThumb.setVisibility(View.VISIBLE);
				
				tvWait.setText("");
				
				// Looks up a contact name by the digits-only phone. It is added only if longer
				// than two characters, e.g. "Lee Ann" gives "Name (Lee Ann)".
				String _ctName = mDataManager.getFriendCtName(onlyNum(thisItem.getFrPhone()));
				
				tvName.setText(thisItem.getFrName() + (_ctName.length() > 2 ? (" ("+_ctName+")") : "" ));
				

				// A comment is shown only when its trimmed length is at least two characters.
				if(thisItem.getComment().trim().length() > 1) {
					tvComm.setText(thisItem.getComment());
					tvComm.setVisibility(View.VISIBLE);
				} else {
					tvComm.setText("");
					tvComm.setVisibility(View.GONE);
				}
				
				// The ID and formatted phone are shown only when the login phone equals this fixed
				// number and getViewFrInfo returns true.
				if("01012345678".equalsIgnoreCase(mDataManager.getLoginPhone()) && mDataManager.getViewFrInfo()) {					
					tvPhone.setText(thisItem.getFrID() + "/" + PhoneNumberUtils.formatNumber(thisItem.getFrPhone()));
					tvPhone.setVisibility(View.VISIBLE);						
				}
				
				// A token longer than five characters builds a URL from its first character as a
				// folder, e.g. "abc123" gives ".../a/abc123_origin.jpg". Otherwise the default
				// image is used.
				if(thisItem.getFrThumb().length() > 5) {
					ivThumb.setImageUrl("http://images.example/LocalThumbnail/" + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb() + "_origin.jpg", ImageCacheManager.getInstance().getImageLoader());
				} else {
					ivThumb.setImageResource(R.drawable.profile_thumbnail_s);
				}
					
				// A friend's thumbnail opens ProfilePopActivity with the ID as the string extra
				// "fr_id_str". For others the tag and listener are cleared, so a recycled row
				// doesn't keep a friend's click, and setFilter is applied.
				if(thisItem.isFriend()) {
					ivThumb.setTag(thisItem);
					ivThumb.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GFriendData _data = (GFriendData)v.getTag();
							
							Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
							intent.putExtra("fr_id_str", String.valueOf(_data.getFrID()));
							startActivity(intent);

						}
					});

				} else {
					ivThumb.setTag(null);
					ivThumb.setOnClickListener(null);
					ivThumb.setFilter();
				}
			
				
				
			}
			return v;
		}
	}
	
	public class GFriendData {
		private int id;
		private String name;
		private String thumb;
		private String phone;
		private String comment;
		/**
		 * The constructor always overwrites this from the status code.
		 */
		private boolean isFriend = true;
		
		public GFriendData(int _id, String _name, String _thumb, String _phone, String _comm, int _fri) {
			id = _id;
			name = _name;
			thumb = _thumb;
			phone = _phone;
			// The comment is trimmed once here; getView trims again only to measure it.
			comment = _comm.trim();
			
			isFriend = (_fri == 1);
			
		}
		
		public String getFrName() {
			return name;
		}
		
		public String getFrThumb() {
			
			// Strips this fixed string and trims on each call; the length of the result decides
			// between a remote image and the default.
			return thumb.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
		}
		
		public int getFrID() {
			return id;
		}
		
		public String getFrPhone() {
			return phone;
		}
		
		public String getComment() {
			return comment;
		}
		
		public boolean isFriend() {
			return isFriend;
		}
	}

	/**
	 * Uses case-sensitive String.compareTo, so "Zoe" sorts before "adam". Collections.sort is
	 * stable, so equal names keep their server order.
	 */
	private static final Comparator<GFriendData> myComparator = new Comparator<GroupMemberActivity.GFriendData>() {

		@Override
		public int compare(GFriendData object1, GFriendData object2) {
			return object1.getFrName().compareTo(object2.getFrName());
		}

	};

}
