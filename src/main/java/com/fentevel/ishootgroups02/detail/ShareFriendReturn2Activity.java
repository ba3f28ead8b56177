/*
 * Lets the user pick a sharing scope and a set of friends, and hands both back as the activity
 * result. onCreate reads the earlier scope and checked friends from the intent and marks the
 * DataManager friend list to match. The list sits under a header that holds the scope radio group,
 * a count line and group rows fetched from the server. Tapping a group flips its checkbox and
 * starts a GroupMemberTask, which copies the new state onto each member it returns. Friend and
 * group changes both end in setCountText, and the OK menu item builds the result from the checked
 * friends.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.data.GroupData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the open scope (0 me, 1 everyone, 2 some) and the friends to share with; a group checks or
 * unchecks all its members. Takes and returns "open_type" (int) and "open_friend"
 * (ArrayList&lt;FriendData&gt;, the checked friends).
 */
public class ShareFriendReturn2Activity extends CommonActivity implements Observer {

	/**
	 * Scope code 0, 1 or 2. It defaults to 1 when the intent has no "open_type", and any radio id
	 * other than Me or Some also maps to 1.
	 */
	private int mOpenType = 1;
	/**
	 * The friends shown in the list. Checked flags live on these objects, and FriendAdapter is
	 * built on this same list, so a flag change shows after notifyDataSetChanged.
	 */
	private ArrayList<FriendData> mItems = new ArrayList<FriendData>();
	private FriendAdapter mFriendAdapter;
	private ListView mListView;
	private View mHeader;
	private RadioGroup mRadio;
	private NetworkUserServiceByJSON mJson = null;
	/**
	 * Non-null while a group member request runs. Group clicks are ignored until onPostExecute or
	 * onCancelled sets it back to null.
	 */
	private GroupMemberTask mGroupMemberTask = null;

	@Override
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides any progress spinner once the screen is no longer visible.
		stopProgress();
	}

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable o, Object obj) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_share_friend_return2);
		getActionBar().setTitle(getResources().getString(R.string.title_share_friend_return2));
		networkStateMonitorConnection(this);

		mOpenType = getIntent().getIntExtra("open_type", 1);
		// Null when the caller passed no list; the inner loop below checks for that.
		ArrayList<FriendData> _prev = getIntent().getParcelableArrayListExtra("open_friend");

		// The friends come from DataManager; the earlier choice is matched by member id.
		mItems.addAll(mDataManager.getFriendList());
		// Every friend's flag is overwritten. A friend is checked only when some earlier entry has
		// the same id and is itself checked, so a previous entry for id "7" that is unchecked
		// leaves friend 7 unchecked.
		for (int i = 0; i < mItems.size(); i++) {
			boolean _check = false;
			for (int j = 0; _prev != null && j < _prev.size(); j++) {
				if (_prev.get(j).isChecked() && mItems.get(i).getFrID().equals(_prev.get(j).getFrID())) {
					_check = true;
				}
			}
			mItems.get(i).setChecked(_check);
		}

		mListView = (ListView) findViewById(R.id.ListView_Share_Friend);
		mHeader = getLayoutInflater().inflate(R.layout.activity_share_friend_return2_header, mListView, false);
		// Passing false for isSelectable keeps the header from firing item clicks. It is added
		// before setAdapter, which older platform versions require.
		mListView.addHeaderView(mHeader, null, false);
		mFriendAdapter = new FriendAdapter(this, mItems);
		mListView.setAdapter(mFriendAdapter);

		mRadio = (RadioGroup) mHeader.findViewById(R.id.RadioGroup_Share_Open);
		// Maps the scope code to a button: 0 to Me, 2 to Some, and anything else to All.
		mRadio.check(mOpenType == 0 ? R.id.RadioButton_Share_Me : (mOpenType == 2 ? R.id.RadioButton_Share_Some : R.id.RadioButton_Share_All));
		// The listener is attached after the initial check() so that restoring the scope does not
		// trigger it; setFriendArea is called directly below instead.
		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mOpenType = checkedId == R.id.RadioButton_Share_Me ? 0 : (checkedId == R.id.RadioButton_Share_Some ? 2 : 1);
				setFriendArea();
			}
		});
		setFriendArea();
		// Group rows arrive asynchronously and are appended to the header's group area when the
		// response comes in.
		getGroupList();
	}

	/**
	 * "Me only" shares with nobody, so groups and friends are hidden.
	 */
	private void setFriendArea() {
		mHeader.findViewById(R.id.LinearLayout_Share_Group).setVisibility(mOpenType == 0 ? View.GONE : View.VISIBLE);
		// With scope 0 the friend rows are removed by detaching the adapter. Switching back
		// reattaches the same adapter, so earlier checks are still there.
		mListView.setAdapter(mOpenType == 0 ? null : mFriendAdapter);
		setCountText();
	}

	private void setCountText() {
		// Counts checks even when the scope is 0, so the number shown stays the same across scope
		// changes.
		int _cnt = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).isChecked()) {
				_cnt++;
			}
		}
		((TextView) mHeader.findViewById(R.id.TextView_Share_Count)).setText(Html.fromHtml(String.format(getString(R.string.msg_friend_share_n_add), _cnt)));
		mFriendAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_share_friend_return2, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_share_return2_ok) {
			ArrayList<FriendData> _sel = new ArrayList<FriendData>();
			// The mOpenType != 0 test in the loop condition returns an empty list for "me only",
			// even if friends are still checked.
			for (int i = 0; mOpenType != 0 && i < mItems.size(); i++) {
				if (mItems.get(i).isChecked()) {
					_sel.add(mItems.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("open_type", mOpenType);
			// The result holds the checked FriendData objects from mItems, each with isChecked
			// true.
			intent.putParcelableArrayListExtra("open_friend", _sel);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getGroupList() {
		// "Grp" holds a JSON array string, and each entry becomes one clickable row. A parse error
		// stops the loop at the failing entry, and rows added before it stay.
		RestApiManager.getInstance().getGroupList("", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray jarr = new JSONArray(response.getString("Grp"));
					LinearLayout _area = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_Share_Group);
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject _data = jarr.getJSONObject(i);
						GroupData _group = new GroupData(_data.getInt("GrpId"), _data.getInt("GrpStt"), _data.getString("RegDtm"), _data.getString("GrpNm"),
								_data.getString("MbrId"), _data.getInt("MbrCnt"), _data.getString("JoinYN"));
						final View _row = getLayoutInflater().inflate(R.layout.row_detail_share, _area, false);
						((TextView) _row.findViewById(R.id.TextView_Detail_Share_Name)).setText(_group.getName() + " (" + _group.getCount() + ")");
						// The row is tagged with its GroupData. The click handler reads it back,
						// and GroupMemberTask uses findViewWithTag to find the row again for a
						// rollback.
						_row.setTag(_group);
						_row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicks while a task runs are dropped, so results from two groups
								// cannot interleave.
								if (mGroupMemberTask == null) {
									GroupData _g = (GroupData) v.getTag();
									// The state is flipped before the request runs. onPostExecute
									// reverses it if the request fails.
									_g.setChecked(!_g.isChecked());
									((CheckBox) v.findViewById(R.id.CheckBox_Detail_Share)).setChecked(_g.isChecked());
									showProgress(true);
									mGroupMemberTask = new GroupMemberTask();
									mGroupMemberTask.execute(_g);
								}
							}
						});
						_area.addView(_row);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});
	}

	/**
	 * Sets every friend who is a member of the group to the group's checked state.
	 */
	public class GroupMemberTask extends AsyncTask<GroupData, Void, Boolean> {
		/**
		 * _check holds the group's new state, captured when the task starts. _group is kept so a
		 * failure can restore the row, and _list holds the raw member array string.
		 */
		String _list = "";
		boolean _check = false;
		GroupData _group = null;

		@Override
		protected Boolean doInBackground(GroupData... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			try {
				_group = params[0];
				_check = params[0].isChecked();
				JSONObject json = mJson.getGroupMember(mDataManager.getAccessToken(), params[0].getId());
				if (json == null) {
					return false;
				}
				_list = json.getString("Grp");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The guard is cleared first so the next group click is accepted, whatever the
			// outcome.
			mGroupMemberTask = null;
			showProgress(false);
			if (!success) {
				if (_group != null) {
					// On failure the model flag and the row's checkbox both go back to their state
					// before the click.
					_group.setChecked(!_check);
					View _v = mHeader.findViewById(R.id.LinearLayout_Share_Group).findViewWithTag(_group);
					if (_v != null) {
						((CheckBox) _v.findViewById(R.id.CheckBox_Detail_Share)).setChecked(!_check);
					}
				}
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				return;
			}
			try {
				JSONArray jarr = new JSONArray(_list);
				for (int i = 0; i < jarr.length(); i++) {
					// The numeric FrdId is turned into a string before comparing, so FrdId 42
					// matches friend id "42". Unchecking a group also unchecks members that were
					// checked by hand or through another group.
					String _id = String.valueOf(jarr.getJSONObject(i).getInt("FrdId"));
					for (int j = 0; j < mItems.size(); j++) {
						if (_id.equals(mItems.get(j).getFrID())) {
							mItems.get(j).setChecked(_check);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if parsing stopped partway, so members already updated are counted and
			// redrawn.
			setCountText();
		}

		@Override
		protected void onCancelled() {
			mGroupMemberTask = null;
			showProgress(false);
		}
	}

	/**
	 * Friend rows use the same row_detail_share layout as the group rows.
	 */
	class FriendAdapter extends ArrayAdapter<FriendData> {

		public FriendAdapter(Context context, ArrayList<FriendData> items) {
			super(context, R.layout.row_detail_share, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_detail_share, parent, false);
			}
			// The row shows the friend's name, with CtName added in parentheses only when it is
			// not empty.
			FriendData thisItem = getItem(position);
			((TextView) v.findViewById(R.id.TextView_Detail_Share_Name)).setText(thisItem.getFrName()
					+ ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " (" + thisItem.getCtName() + ")"));
			((CheckBox) v.findViewById(R.id.CheckBox_Detail_Share)).setChecked(thisItem.isChecked());
			// The tag and listener are rebound on every call, so a recycled row acts on the friend
			// it shows now.
			v.setTag(thisItem);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendData _data = (FriendData) v.getTag();
					// Toggles only the model. setCountText then redraws the list, so the checkbox
					// follows the flag.
					_data.setChecked(!_data.isChecked());
					setCountText();
				}
			});
			return v;
		}
	}
}
