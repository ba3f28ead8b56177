/*
 * Builds friend suggestions after joining from the phone numbers in the device contacts.
 * getRecommend reuses the number string kept in DataManager, or scans the contacts in a background
 * task, stores the result and then starts GetRecommendTask. Each returned entry that is neither
 * the user nor an existing friend becomes a row with a photo, a name and a request control, and an
 * empty notice shows when no row was added. A confirmed request goes to setFriendState, and a
 * success there rebuilds the rows through getRecommend.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggested friends right after joining (/Frd/FindFrdLst with the contacts' numbers). InputNameActivity
 * starts it over MainActivity and under JoinCompleteActivity, so finishing returns to MainActivity.
 */
public class Recommend2FriendActivity extends CommonActivity implements Observer {

	/**
	 * Holds the suggestion rows and is emptied on each load.
	 */
	private LinearLayout mListArea;
	private View mNoneArea;
	/**
	 * Created the first time a task runs and reused after that.
	 */
	private NetworkUserServiceByJSON mJson;

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_recommend2_friend));
		setContentView(R.layout.activity_recommend2_friend);
		networkStateMonitorConnection(this);

		mListArea = (LinearLayout) findViewById(R.id.LinearLayout_List);
		mNoneArea = findViewById(R.id.LinearLayout_none);
		findViewById(R.id.Button_Recommend2_Done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done and the Up button both only finish the screen.
				finish();
			}
		});

		getRecommend();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the contacts' numbers kept by an earlier scan, or scans the contacts first.
	 */
	private void getRecommend() {
		// Every number the scan keeps is at least five characters with a leading comma, so a
		// stored list longer than five characters holds at least one number. For example, ",01234"
		// has length 6.
		if (mDataManager.getAddressPhoneStr().length() > 5) {
			showProgress(true);
			new GetRecommendTask().execute(mDataManager.getAddressPhoneStr());
		} else {
			getContactDatas();
		}
	}

	// Same number list as MainFragment1.getContactDatas: ",num1,num2", own number left out.
	private void getContactDatas() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String rtnString = "";
				ContentResolver cr = getContentResolver();
				// The selection already keeps only numbers that start with + or 0 and are longer
				// than five characters; cleanup below may shorten them again.
				Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						"(data1 like '+%' OR data1 like '0%') AND length(data1) > 5", null, null);
				int numidx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				while (cursor2.moveToNext()) {
					// Removes dashes, dots, stars, commas and spaces, so "010-1234 5678" becomes
					// "01012345678". Removing commas keeps the list separator unambiguous.
					String num = cursor2.getString(numidx).replace("-", "").replace(".", "").replace("*", "").replace(",", "").replace(" ", "");
					// The length and prefix are checked again because stripping characters can
					// shorten a number or change its first character.
					if (num.length() < 5 || !(num.startsWith("+") || num.startsWith("0"))) continue;
					// Both sides are wrapped in commas so only whole entries match. ",0101234," is
					// not found in ",01012345,".
					if ((rtnString + ",").indexOf("," + num + ",") >= 0) continue;
					// Leaves out the user's own login number, compared ignoring case.
					if (num.equalsIgnoreCase(mDataManager.getLoginPhone())) continue;
					rtnString += "," + num;
				}
				cursor2.close();
				return rtnString;
			}

			@Override
			protected void onPostExecute(String rtnString) {
				// Saving the list lets later calls to getRecommend skip the scan.
				mDataManager.setAddressPhone(rtnString);
				showProgress(true);
				new GetRecommendTask().execute(rtnString);
			}
		}.execute((Void) null);
	}

	/**
	 * params[0] is the comma-joined number list.
	 */
	public class GetRecommendTask extends AsyncTask<String, Void, Boolean> {

		String _listData = "";

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				// Sends the access token and the comma-joined numbers; the response carries
				// "FrdList" as a JSON array string.
				JSONObject json = mJson.getRecommendFriendList(mDataManager.getAccessToken(), params[0]);
				AppendLog.log("recommend friend : " + (json == null ? "null" : json.toString()));
				if (json == null) {
					return false;
				}
				_listData = json.getString("FrdList");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception, or a null response, gives false, and onPostExecute then shows the
			// empty notice.
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			showProgress(false);
			// Rows are cleared before the success check, so a failed reload leaves the list empty.
			mListArea.removeAllViews();
			try {
				if (success) {
					JSONArray jarr = new JSONArray(_listData);
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject _job = jarr.getJSONObject(i);
						FriendData _data = new FriendData(_job.getString("UID"), _job.getString("Name"), _job.getString("FrdId"),
								_job.getString("Mob"), _job.getString("Introduction"), _job.getInt("SttCode"));
						// 10 = me, 1 = already a friend
						if (_data.getFrState() != 10 && _data.getFrState() != 1) {
							addView(_data);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The notice shows whenever no row was added: after a failure, an empty reply, or when
			// every entry was filtered out.
			mNoneArea.setVisibility(mListArea.getChildCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void addView(FriendData thisItem) {
		View v = getLayoutInflater().inflate(R.layout.activity_recommend2_friend_item, mListArea, false);
		NetworkImageViewCircle ivThumb = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
		// The old URL is cleared before the default image is set. A photo loads only when the
		// thumbnail id is longer than five characters, and its path uses the id's first character
		// and the full id.
		ivThumb.setImageUrl(null, null);
		ivThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);
		if (thisItem.getFrThumb().length() > 5) {
			String url = "http://images.example/LocalThumbnail/" + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb() + "_origin.jpg";
			ivThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
		}
		ivThumb.setTag(thisItem);
		ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Recommend2FriendActivity.this, ProfilePopActivity.class);
				// ProfilePopActivity receives the friend id as the string extra "fr_id_str".
				intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
				startActivity(intent);
			}
		});
		((TextView) v.findViewById(R.id.TextView_Name)).setText(thisItem.getFrName());

		// a request can be sent in the states where FriendUserActivity offers it (0, 4, 5); 2 = sent
		View btCal = v.findViewById(R.id.Button_Call);
		int _state = thisItem.getFrState();
		// Any state outside 0, 2, 4 and 5 shows neither the button nor the waiting text.
		btCal.setVisibility(_state == 0 || _state == 4 || _state == 5 ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.TextView_Wait).setVisibility(_state == 2 ? View.VISIBLE : View.GONE);
		btCal.setTag(thisItem);
		btCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final FriendData selectFriend = (FriendData) arg0.getTag();
				new AlertDialog.Builder(Recommend2FriendActivity.this)
						.setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), selectFriend.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								// Sends the state string "Req". Both listeners in setFriendState
								// hide the progress spinner.
								setFriendState(selectFriend.getFrID(), "Req");
							}
						})
						.setNegativeButton(getResources().getString(R.string.button_no), null)
						.show();
			}
		});
		mListArea.addView(v);
	}

	// as FriendUserActivity.setFriendState: Code 1 reloads the list, the server's Message is shown
	private void setFriendState(String friendId, String state) {
		// A null response only hides the spinner. The reload goes through getRecommend, which
		// reuses the stored numbers if there are more than five characters of them.
		RestApiManager.getInstance().setFriendState(friendId, state, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				if (response != null) {
					try {
						ShowToastMsg(response.getJSONObject("ReturnValue").getString("Message"));
						if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
							getRecommend();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only hides the spinner and shows no message.
				showProgress(false);
			}
		});
	}
}
