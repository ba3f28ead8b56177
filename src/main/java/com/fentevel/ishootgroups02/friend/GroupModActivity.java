/*
 * Lets the user rename an existing group and choose its members from the full friend list, then
 * sends the change to the server. On creation the activity reads the group from the intent, lists
 * every friend from the data manager and starts GetGroupTask, which checks the current members,
 * moves them to the top and rebuilds the adapter. The checked flag on each FriendData is the
 * shared selection state: the row handlers, the select-all box and setCountText all read or write
 * it. The confirm menu item gathers the checked friends into _selItem and runs SetGroupTask, which
 * on success opens GroupMemberActivity with the new name and member count.
 */
package com.fentevel.ishootgroups02.friend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.data.GroupData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 수정
 * @파 일 명 : GroupModActivity.java
 */
public class GroupModActivity extends CommonActivity implements Observer {

	/**
	 * DB 변수
	 */
	DBHelper mDBHelper;

	/**
	 * 체크된 친구를 앞으로 정렬하는 비교자
	 */
	private static final Comparator<FriendData> myComparator2 = new Comparator<FriendData>() {
		  // Puts checked friends before unchecked ones and ranks equal pairs as 0; since
		  // Collections.sort is stable, friends keep their earlier relative order within each
		  // group.
		  public int compare(FriendData object1, FriendData object2) {
			if (object1.isChecked() && !object2.isChecked())
		        return -1;
		    else if (object2.isChecked() && !object1.isChecked())
		        return 1;
		    else
		        return 0;
		  }
		};
		
 	/**
	 * 비교자 생성
	 */
	private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
		  // Ranks every pair as equal, so sorting with it leaves the list in the order the data
		  // manager gave.
		  public int compare(FriendData object1, FriendData object2) {
		        return 0;
		  }
		};
	
	/**
	 * Friends sent with the modify request, rebuilt from mItems each time the confirm item passes
	 * the name check; SetGroupTask also uses its size as the member count.
	 */
	private ArrayList<FriendData> _selItem = null;
	
	/**
	 * Trimmed group name captured at confirm time; SetGroupTask reads it on a worker thread, so it
	 * must be set before the task starts.
	 */
	private String _groupName;
	/**
	 * 친구 정보 리스트
	 */
	private ArrayList<FriendData> dbItem;
	
	/**
	 * 리스트뷰에 등록되는 친구 목록
	 */
	private ArrayList<FriendData> mItems;
	
	/**
	 * 리스트에 나타나는 친구 목록 인덱서 어답터
	 */
	private MyIndexerAdapter<FriendData> adapter;

	/**
	 * 리스트뷰
	 */
	private ListView mListView;
	
	/**
	 * 선택 체크박스
	 */
	private CheckBox mSelectCb;
	
	/**
	 * 이름 수정 에디트뷰
	 */
	private EditText mGroupTitleEdit;
	
	/**
	 * 검색 에디트뷰
	 */
	private EditText mSearchEdit;
	
	/**
	 * 선택 카운트 텍스트뷰
	 */
	private TextView mCountView;
	
	/**
	 * 선택 카운트
	 */
	private int mSendCnt = 0;

	/**
	 * 그룹 변경 태스크
	 */
	private SetGroupTask mSetGroupTask = null;
	
	/**
	 * 그룹 정보 조회 태스크
	 */
	private GetGroupTask mGetGroupTask = null;
	
	/**
	 * 그룹 정보
	 */
	private GroupData mGroupData;
	
	/**
	 * JSON 관련
	 */
	private NetworkUserServiceByJSON mJson;
	
	@Override
	protected void onResume() {
		// Registered here and removed in onDestroy; update ignores every notification.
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
		
		// Hides any progress indicator still shown by a running task once the screen is no longer
		// visible.
		stopProgress();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_group_mod));
		
		setContentView(R.layout.activity_group_mod);
		
		networkStateMonitorConnection(this);
		
		// The group is expected as a parcelable under the "group" key.
		Bundle bun = getIntent().getExtras();
		
		try {
			mGroupData = bun.getParcelable("group"); 
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		mCountView = (TextView) findViewById(R.id.TextView_Group_Friend_Count);
		
		mListView = (ListView) findViewById(R.id.ListView_Friend);
		mListView.setFastScrollEnabled(true);
		
		// mItems is the master list that filtering, counting and saving all read; the adapter's
		// own list can be a filtered subset of it.
		mItems = (ArrayList<FriendData>) new ArrayList<FriendData>();
		dbItem = (ArrayList<FriendData>) new ArrayList<FriendData>();
		
		// addAll copies references, so the FriendData objects here are the same ones the data
		// manager returned, and their checked flags are changed in place.
		mItems.addAll(mDataManager.getFriendList());
		
		// 리스트 정렬
		Collections.sort(mItems, myComparator);

		// The adapter wraps mItems directly, so changes to the list or its flags show after
		// notifyDataSetChanged.
		adapter = new MyIndexerAdapter<FriendData>(getApplicationContext(), android.R.layout.simple_list_item_1, mItems);
		mListView.setAdapter(adapter);
		
		mSelectCb = (CheckBox) findViewById(R.id.CheckBox_Select_All);
		
		mGroupTitleEdit = (EditText) findViewById(R.id.EditText_Group_Name);
		mSearchEdit = (EditText) findViewById(R.id.EditText_Search);
		
		mSearchEdit.addTextChangedListener(mSearchWatcher);
		
		// Created here so the confirm handler can always clear and refill it.
		_selItem = new ArrayList<FriendData>();
		
		mSelectCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the whole list, including friends hidden by the search filter: if any
				// friend is unchecked, all are checked, otherwise all are unchecked. Example: 3 of
				// 5 checked gives 5 checked; 5 of 5 checked gives none.
				if ( mItems.size() > mSendCnt) {
					for (int k = 0; k < mItems.size(); k++) {
						mItems.get(k).setChecked(true);
					}
				} else {
					for (int k = 0; k < mItems.size(); k++) {
						mItems.get(k).setChecked(false);
					}
				}
				setCountText();
			}
		});
		
		// Prefills the editor with the current group name so the user edits rather than retypes
		// it.
		mGroupTitleEdit.setText(mGroupData.getName());
		
		// 그룹리스트 조회 타스크 실행
		showProgress(true);
		mGetGroupTask = new GetGroupTask();			
		mGetGroupTask.execute((Void) null);			
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_mod, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		// 뒤로가기 버튼이 눌렸을 때
	        case android.R.id.home:
	        	finish();
	        	break;
	        case R.id.action_group_ok:
	        	// Clearing the search makes the watcher reapply an empty filter, which restores
	        	// the full list in the adapter.
	        	mSearchEdit.setText("");
	        	
	        	// 그룹 이름에 대한 유효성을 검사한다
				_groupName = mGroupTitleEdit.getText().toString().trim();
				
				// A name made only of spaces trims to empty and is rejected here; returning false
				// leaves the screen open.
				if (_groupName.length() <= 0) {
					ShowToastMsg(getResources().getString(R.string.msg_input_group_name_please));
					mGroupTitleEdit.requestFocus();
					_groupName = "";
					result = false;
				} else {
					if (_selItem != null) {
						_selItem.clear();
					}
	
					// 검색 필터와 관계없이 전체 친구 목록에서 선택된 항목을 모은다
					for (int i = 0; i < mItems.size(); i++) {
						if (mItems.get(i).isChecked()) {
							_selItem.add(mItems.get(i));
						}
					}
					
					// Saving with no members is allowed, but only after the user confirms in a
					// dialog; Cancel does nothing.
					if(_selItem.size() <= 0) {
						new AlertDialog.Builder(this)
						.setTitle(getResources().getString(R.string.msg_no_selected_friend_in_group))
						.setMessage(getResources().getString(R.string.msg_create_no_friend_group))
						.setPositiveButton( getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// mSetGroupTask stays non-null while a save is running, so a
								// second tap cannot start a second request.
								if (mSetGroupTask == null ) {
									showProgress(true);
									mSetGroupTask = new SetGroupTask();										
									mSetGroupTask.execute((Void) null);											
								}
							}
						})
						.setNegativeButton(getResources().getString(R.string.button_cancel), null).show();
					} else {
						// A save already in progress makes this tap return false without sending
						// again.
						if (mSetGroupTask != null ) {
							result = false;
						} else {						
							showProgress(true);
							mSetGroupTask = new SetGroupTask();										
							mSetGroupTask.execute((Void) null);						
						}
					}
				}
	        	
	        	break;
	        default:
	        	result = super.onOptionsItemSelected(item);
	            break;
		}
		
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Clears every checked flag so that the shared FriendData objects leave this screen
		// unselected.
		deleteData();
		
		networkDeleteObserver(this);
		
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Hides the keyboard on every exit path, since each one goes through finish.
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		
		super.finish();
	}
	
	/**
	 * 리스트에 선택된 카운트 갱신하여 화면에 출력한다
	 */
	public void setCountText() {
		// Redraws the rows first, then recounts from mItems, so mSendCnt always matches the flags,
		// whatever the click handlers added or subtracted before.
		adapter.notifyDataSetChanged();
		
		mSendCnt=0;
		
		for(int i=0; i<mItems.size(); i++){
			if(mItems.get(i) != null && mItems.get(i).isChecked())
				mSendCnt++;
		}
		
		mCountView.setText(Html.fromHtml( String.format(getString(R.string.msg_friend_share_cnt3), mSendCnt) ));
		
		// The select-all box shows checked only when every friend is checked; an empty list counts
		// as all checked because 0 > 0 is false.
		if ( mItems.size() > mSendCnt) {
			mSelectCb.setChecked(false);
		} else {
			mSelectCb.setChecked(true);
		}		
	}
	
	/**
	 * 선택한 리스트 삭제
	 */
	public void deleteData() {
		// Resets the flag on each friend in the master list, including those hidden by a filter.
		for (int k = 0; k < mItems.size(); k++) {
			mItems.get(k).setChecked(false);
		}
	}
	
	/**
	 * <pre>
	 * 커스텀 인덱서 어답터
	 * 커스텀 뷰 적용
	 * 이니셜 분류
	 * 이니셜 인덱스
	 *  - 정렬된 형태로 이니셜을 출력 할 수 있도록 함
	 * 검색 필터 처리
	 *  - 검색 된 값에 대해서만 리스트에 입력이 되도록 함
	 * 이벤트 처리
	 *  - 리스트 선택시 발생 될 이벤트를 처리 하도록 함
	 * </pre>
	 * @파 일 명 : GroupModActivity.java
	 * @param <T>
	 */
	class MyIndexerAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, Filterable {

        /**
         * Maps each name initial to the position of its first friend in the list given to the
         * constructor.
         */
        private HashMap<String, Integer> alphaIndexer;
        /**
         * Sorted initials shown by the fast-scroll index.
         */
        private String[] sections;
        /**
         * Rows currently shown: the full list at first, then whatever list the filter publishes.
         */
        private ArrayList<FriendData> items;

        @SuppressWarnings("unchecked")
		public MyIndexerAdapter(Context context, int textViewResourceId, List<T> objects) {
            super(context, textViewResourceId, objects);
            
            // Only ArrayList<FriendData> is passed in, so this cast holds for the lists used in
            // this activity.
            items = (ArrayList<FriendData>)objects;

            alphaIndexer = new HashMap<String, Integer>();

            int size = items.size();

            // 이니셜에 따른 인덱스를 만든다
            for (int i = size - 1; i >= 0; i--) {
                    // The loop runs from the last index to the first, so each initial ends up
                    // mapped to its lowest position. Example: for Ann, Bob, Amy at 0, 1, 2 this
                    // gives A→0 and B→1. Null or empty names are left out of the index.
                    String element = items.get(i).getFrName();
                    if (element != null && element.length() > 0)
                            alphaIndexer.put(element.substring(0, 1), i);
            }

            // Copies the initials out of the map so they can be sorted.
            Set<String> keys = alphaIndexer.keySet();
            Iterator<String> it = keys.iterator();

            ArrayList<String> keyList = new ArrayList<String>();

            while (it.hasNext()) {
            	String key = it.next();
            	keyList.add(key);
            }

            // Sorts by String order, so index letters appear in character-code order.
            Collections.sort(keyList);

            sections = new String[keyList.size()];
            keyList.toArray(sections);
        }

        /**
         * 인덱서의 오브젝트 위치를 리턴
         */
        public int getPositionForSection(int section) {
            // Returns 0 when there are no sections, and -1 for an out-of-range section or missing
            // key through the caught exception. Example: sections {A, B} with A→0, B→1 gives 1 for
            // section 1.
            try {
                String letter;
                if (sections != null
                                && (sections.length <= 0)) {
                        return 0;
                } else
                        letter = sections[section];
                return alphaIndexer.get(letter);
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * 인덱서의 섹션(이니셜)의 위치를 리턴
         */
        public int getSectionForPosition(int position) {
            // Every position maps to section 0, so the index does not follow the scroll position.
            return 0;
        }

        /**
         * 인덱서의 섹션(이니셜)
         */
        public Object[] getSections() {
            return sections;
        }

        /**
         * 파라메터에 해당하는 위치의 아이템을 리턴
         * @param position 아이템 위치
         * @return 아이템 정보
         */
        @SuppressWarnings("unchecked")
        public T getParseItem(int position) {
                // Returns null past the end rather than throwing; negative positions are not
                // checked.
                if (position < items.size()) {
                        return (T) items.get(position);
                }
                else
                        return null;
        }

        /**
         * 전체 아이템 수를 리턴
         */
        @Override
        public int getCount() {
            // Counts the current, possibly filtered list instead of ArrayAdapter's own copy, so
            // getView and the count agree.
            return null == items ? 0 : items.size();
        }

        /**
         * 검색 필터 처리
         */
        @Override
        public Filter getFilter() {
                Filter filter = new Filter() {

                        /**
                         * 검색 단어에 처리
                         */
                        @SuppressWarnings("unchecked")
                        @Override
                        protected void publishResults(CharSequence constraint,
                                        FilterResults results) {
                                // Swaps the displayed list; with an empty search this becomes
                                // mItems itself, so the full list returns.
                                items = (ArrayList<FriendData>) results.values;
                                notifyDataSetChanged();
                        }

                        /**
                         * 전달된 검색 파라메터를 가공
                         * 검색값이 통과되면 셋팅하여 리스트에 출력
                         * 친구 이름(FrName)과 CtName 으로 검색이 된다
                         */
                        @SuppressLint("DefaultLocale")
						@Override
                        protected FilterResults performFiltering(
                                        CharSequence constraint) {
                                FilterResults results = new FilterResults();
                                
                                // An empty or null query gives back the master list itself, not a
                                // copy.
                                if (constraint == null || constraint.length() == 0) {
                                	results.values = mItems;
                            		results.count = mItems.size();
                            		return results;
                                }
                        		
                                List<FriendData> filteredRowItems = new ArrayList<FriendData>();
                           
                                // Filtering runs on a worker thread; GetGroupTask sorts mItems
                                // under the same lock so the loop never sees a sort in progress.
                                synchronized (mItems) {
                                for (FriendData p : mItems) {
                                        // Case-insensitive substring match on either name.
                                        // Example: query "an" matches friend name "Ann" or a
                                        // CtName "Dan".
                                        if ( (p.getFrName().toLowerCase()).contains(constraint.toString().toLowerCase())
                                        		|| (p.getCtName().toLowerCase()).contains(constraint.toString().toLowerCase()) ) {
                                                filteredRowItems.add(p);
                                        }
                                }
                                }
                                results.values = filteredRowItems;
                                results.count = filteredRowItems.size();

                                return results;
                        }
                };
                return filter;
        }
        
        public ArrayList<FriendData> getItems() {
            return items;
        }
        
        /**
         * Reuses the recycled row and hides every action control, then shows only the name, the
         * comment if any, and the selection box.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // 아이템 정보를 설정한다
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_friend, null);
            }
        	// Reads from the filtered list, so position refers to the rows currently shown.
        	FriendData thisItem = items.get(position);
            
        	if (thisItem != null) {
        		ImageView ivThumb = (ImageView) v.findViewById(R.id.Image_Thumb);
        		TextView tvName = (TextView) v.findViewById(R.id.TextView_Name);
        		TextView tvPhone = (TextView) v.findViewById(R.id.TextView_Comment);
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
        		CheckBox ckInv = (CheckBox) v.findViewById(R.id.CheckBox_Select);
        		
        		// Recycled rows may keep visibility from another row, so everything is hidden
        		// first and then shown again as needed.
        		tvPhone.setVisibility(View.GONE);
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
        		
        		ckInv.setVisibility(View.VISIBLE);
        		
        		// Shows the friend name followed by " (CtName)" unless CtName is exactly empty;
        		// with no friend name, CtName alone. Example: "Kim" and "Lee" give "Kim (Lee)".
        		tvName.setText((thisItem.getFrName() != null) ? thisItem.getFrName() + ("".equalsIgnoreCase(thisItem.getCtName()) ? "" : " (" + thisItem.getCtName() + ")") : thisItem.getCtName() );
        		
        		// The comment line shows only when the trimmed comment is not empty.
        		if (thisItem.getComment().trim().length() > 0) {
        			tvPhone.setText(thisItem.getComment().trim());
            		tvPhone.setVisibility(View.VISIBLE);
        		}
        		
        		ivThumb.setVisibility(View.GONE);

        		ckInv.setChecked(thisItem.isChecked());
        		
        		// The FriendData is stored on the view so the click handler toggles the object
        		// bound to this row, even after recycling.
        		ckInv.setTag(thisItem);
        		ckInv.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						// The checkbox and the row body both flip the same flag; mSendCnt is
						// adjusted here, but setCountText recounts it anyway.
						_data.setChecked( _data.isChecked() ? false : true);

						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						// Updates the counter and the select-all box for the new flag.
						setCountText();
						MyIndexerAdapter.this.notifyDataSetChanged();
					}
				});
        		
        		v.findViewById(R.id.LinearLayout_item).setTag(thisItem);
        		v.findViewById(R.id.LinearLayout_item).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();
						_data.setChecked( _data.isChecked() ? false : true);

						if (_data.isChecked()) {
							mSendCnt++;
						} else {
							mSendCnt--;
						}
						setCountText();
						MyIndexerAdapter.this.notifyDataSetChanged();
					}
				});
        	}
        	
            return v;
        }
	}

	/**
	 * 네트워크 상태 변경 알림 (처리하지 않음)
	 */
	@Override
	public void update(Observable observable, Object data) {
	}
	
	/**
	 * 그룹 변경 태스크
	 */
	public class SetGroupTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Falls back to the retry message when the request fails before the server sends its own
		 * message.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();			
			}
			JSONObject jsonMsg = new JSONObject();
			try {
				// Sends the token, the new name, the group id and the selected friends as an
				// array.
				jsonMsg = mJson.modifyGroup(mDataManager.getAccessToken(), _groupName, mGroupData.getId(), _selItem.toArray());
				
				if (jsonMsg == null) {
					result = false;
				} else {
					// The server message replaces the default and is shown whether or not the
					// change succeeded.
					_msg = jsonMsg.getJSONObject("ReturnValue").getString("Message");
					// Only code 1 counts as success; only then is the local group renamed.
					if (jsonMsg.getJSONObject("ReturnValue").getInt("Code") == 1) {
						mGroupData.setName(_groupName);
						
						result = true;					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field allows the next confirm tap to start a new save.
			mSetGroupTask = null;
			
			showProgress(false);

			ShowToastMsg(_msg);
			
			if (success) {
				Intent intent = new Intent(GroupModActivity.this, GroupMemberActivity.class);
				// Passes the same id with the new name and the number of selected friends as the
				// member count.
				intent.putExtra("group", new GroupData(mGroupData.getId(), 0, "", _groupName, "", _selItem.size() , "N"));
				// CLEAR_TOP with SINGLE_TOP brings back an existing GroupMemberActivity in the
				// task and drops the screens above it, instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			mSetGroupTask = null;
			showProgress(false);
		}
	}

	/**
	 * 그룹 조회 태스크
	 */
	public class GetGroupTask extends AsyncTask<Void, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();			
			}
			JSONObject jsonMsg = new JSONObject();
			try {
				// Fetches the group's current members by group id.
				jsonMsg = mJson.getGroupMember(mDataManager.getAccessToken(), mGroupData.getId());
				
				if (jsonMsg == null) {
					result = false;
				} else {
					// Keeps the "Grp" value as a string; it is parsed as a JSONArray on the UI
					// thread.
					_list = jsonMsg.getString("Grp");
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetGroupTask = null;
			
			showProgress(false);

			try {
				if (success) {
					// A parse error is caught below and handled like a failed fetch: message, then
					// finish.
					JSONArray jarr = new JSONArray(_list);

					if ( jarr.length() > 0 ) {
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							
							for (int k = 0; k < mItems.size(); k++) {
								// Marks a friend as a member when its ID equals the member's
								// FrdId, ignoring case; only the first match per member is
								// checked.
								if (mItems.get(k).getFrID().equalsIgnoreCase(jobj.getString("FrdId"))) {
									mItems.get(k).setChecked(true);
									break;
								}
							}
						}
						synchronized (mItems) {
							// Moves current members to the top while keeping the order within each
							// group.
							Collections.sort(mItems, myComparator2);
						}
						adapter.notifyDataSetChanged();
						// A new adapter rebuilds the initial index for the reordered list.
						adapter = new MyIndexerAdapter<FriendData>(getApplicationContext(), android.R.layout.simple_list_item_1, mItems);
						mListView.setAdapter(adapter);
						// Reapplies any search text typed while the fetch was running, so the new
						// adapter shows the same filtered rows.
						adapter.getFilter().filter(mSearchEdit.getText());
					}

					// Runs even when the group has no members, so the counter shows zero.
					setCountText();
				} else {
					ShowToastMsg(_msg);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ShowToastMsg(_msg);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			mGetGroupTask = null;
			showProgress(false);
		}
	}

	/**
	 * 검색 에디트 텍스트 이벤트 처리
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		
		// Each keystroke refilters; the filter reads the adapter field at that moment, so it
		// follows the adapter rebuilt by GetGroupTask.
		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			// 입력되는 텍스트에 변화가 있을 때
			adapter.getFilter().filter(cs);
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// 입력이 되기 전에
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// 입력이 끝났을 때
		}
	};

	/**
	 * 숫자만 추출
	 * @param sPhone
	 * @return 숫자만 남긴 문자열
	 */
	public static String onlyNum(String sPhone){
		// Returns an empty string for null input.
		if(sPhone == null) return "";

		StringBuffer sb = new StringBuffer();
		int i = 0;
		// Keeps each character that Character.isDigit accepts and drops the rest. Example: "(12)
		// 3-4" gives "1234".
		while( i < sPhone.length() ){
			if( Character.isDigit(sPhone.charAt(i)) ){
				sb.append(sPhone.charAt(i));
			}
			i++;
		}
		return sb.toString();
	}	
	
}
