package com.fentevel.ishootgroups02.list;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.CustomScrollView;
import com.fentevel.data.FriendData;
import com.fentevel.data.UploadData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.RestApiManager;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows content either as a single list or as two side-by-side columns, and refreshes the friend
 * list from the server.
 */
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {
    boolean listType;
    //listType ==> true면  1열, false면 2열
    private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
	    
	    @Override
	    public int compare(FriendData object1, FriendData object2) {
		// A null name on object1 would throw here.
		return object1.getFrName().compareTo(object2.getFrName());
	    }
	    
	};
	
	private LinearLayout mFrRecmdArea;
	private LinearLayout mFrRecmdArea_t;
	private LinearLayout mAllFrArea;
	private LinearLayout mAllFrArea_t;
	private RelativeLayout mFrRecmdTopArea;
	private RelativeLayout mFrRecmdTopArea_t;
	private RelativeLayout mAllFrTopArea;
	private RelativeLayout mAllFrTopArea_t;
	private RelativeLayout mActTopArea;
	private RelativeLayout mActTopArea_t;
	private View mGoTop;
	private View mNoContentArea;
	private ListView mListView;
	private LinearLayout mHeader;
	private LinearLayout mNotiArea;
	private LinearLayout mNotiArea_t;
	private View mHeader_t;
	
	private int goFrHomeId;
	
	private ImageView btnWrite;
	private ImageView btnWrite_ing;
	private ImageView btnWrite_fail;
	
	private View footerView;
	
	private FragListAdapter mListViewAdapter;
	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;

	private LinearLayout mLeftView;
	private LinearLayout mRightView;
	public CustomScrollView thumbArea;
	
	private UploadManager mUploadManager;
	
	/**
	 * Fetches the friend list, merges entries that share a phone number, sorts them by name, and
	 * stores the result in the data manager and the local database.
	 */
	private void getFriendList() {
	    RestApiManager.getInstance().getFriendList( 
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                    AppendLog.log("web r " + Thread.currentThread().getId() + " friendlist return : " + ( (response == null)? "null" : response.toString()) );

	                    ArrayList<FriendData> contList = new ArrayList<FriendData>();
	                    
	                    // A null response changes nothing.
	                    if (response != null) {
	                        try {
	                            // "FrdList" is read as a string and then parsed as an array. If it
	                            // or any per-item field is missing, a JSONException skips
	                            // everything below, so the data manager, database and navigation
	                            // all keep their old state.
	                            JSONArray jarr = new JSONArray(response.getString("FrdList"));
	                            if (jarr.length() > 0) {
	                                for (int i = 0 ; jarr.length() > i ; i++ ) {
	                                    JSONObject _job = jarr.getJSONObject(i);
	                                    FriendData _data = new FriendData( 
	                                            _job.getString("UID"), 
	                                            _job.getString("Name"), 
	                                            _job.getString("FrdId"), 
	                                            _job.getString("Mob"), 
	                                            _job.getString("Introduction"), 
	                                            _job.getInt("SttCode") 
	                                    );
	                                    boolean _b = false;
	                                    for (int j = 0; j < contList.size(); j++) {
	                                        // Only the stored phone is stripped of "-", "." and
	                                        // spaces before the case-insensitive match; the
	                                        // incoming phone is compared as received. For example,
	                                        // stored "010-1234 5678" becomes "01012345678" and
	                                        // matches incoming "01012345678". On a match the later
	                                        // entry's name, ID, thumb and state overwrite the
	                                        // earlier one, and no second entry is added.
	                                        if (_data.getFrPhone().equalsIgnoreCase(contList.get(j).getFrPhone().replace("-", "").replace(".", "").replace(" ", "").trim())) {
	                                            _b = true;
	                                            contList.get(j).setFrName(_data.getFrName());
	                                            contList.get(j).setFrID(_data.getFrID());
	                                            contList.get(j).setFrThumb(_data.getFrThumb());
	                                            contList.get(j).setFrState(_data.getFrState());
	                                            contList.get(j).setCtName(getContName(_data.getFrPhone()));
	                                            break;
	                                        }
	                                    }
	                                    if (!_b) {
	                                        _data.setCtName(getContName(_data.getFrPhone()));
	                                        contList.add(_data);
	                                    }
	                                }
	                            }
	                            
	                            // Sorting uses String.compareTo, which is case-sensitive, so for
	                            // ASCII names uppercase sorts before lowercase.
	                            Collections.sort(contList, myComparator );
	                            
	                            // The in-memory list is replaced before the database write, so it
	                            // stays updated even if the write below fails.
	                            mDataManager.clearFriendList();
	                            mDataManager.setFriendList(contList);

	                            DBHelper mDBHelper = new DBHelper(getActivity() );
	                            SQLiteDatabase db = null;
	                            try {
	                                db = mDBHelper.getReadableDatabase();
	                                // The clear runs before beginTransaction, so it is not part of
	                                // the transaction that inserts the rows.
	                                mDBHelper.setClear(db);
	                                db.beginTransaction();
	                                if (contList.size() > 0) {
	                                    for (int i = 0; contList.size() > i ; i++) {
	                                        FriendData _data = contList.get(i);
	                                        mDBHelper.addValue(db, _data);
	                                    }
	                                }
	                                db.setTransactionSuccessful();
	                                db.endTransaction();
	                                db.close();
	                                mDBHelper.close();
	                            } catch (Exception e) {
	                                if (db != null) db.close();
	                                if (mDBHelper != null) mDBHelper.close();
	                            }
	                            
	                            // A nonzero goFrHomeId opens that friend's home, but only after a
	                            // response that parsed successfully.
	                            if (goFrHomeId != 0) {
	                                Intent go_intent = new Intent( getActivity(), FriendHomeActivity.class );
	                                go_intent.putExtra("fr_id", goFrHomeId );
	                                startActivity(go_intent );
	                            }

	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    
	                }
	            },
	            new Response.ErrorListener() {
	                // Network errors are ignored, so the previous friend list stays in place.
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                }
	            }
	    );
	}
	
	private void initViewResource( View rootView ) {
	    mGoTop = rootView.findViewById(R.id.RelativeLayout_Top);
        mGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType){
                mListView.setSelection(0);
                }else{
                	// The scroll is posted so it runs from the UI message queue rather than inside
                	// the click.
                	thumbArea.post(new Runnable() {
						
						@Override
						public void run() {
							thumbArea.scrollTo(0, 0);
							
						}
					});
                	
                }

            }
        });
        
        // Inflated with no parent. footerView refers to the inner area, while the whole inflated
        // view is what gets added as the footer.
        View _footer = getActivity().getLayoutInflater().inflate(R.layout.item_list_footer, null, false);
        footerView = _footer.findViewById(R.id.LinearLayout_footer_area);
        
        mListView = (ListView) rootView.findViewById(R.id.list_content);
        // mHeader and mHeader_t must already be inflated before this method runs. The header and
        // footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeader);
        mListView.addFooterView(_footer);
        
        mShootingArrayOnLeftLayout = new ArrayList<ContentDataAddView>();
        mShootingArrayOnRightLayout = new ArrayList<ContentDataAddView>();
		
		// The same IDs are looked up in both mHeader and mHeader_t, so both layouts must contain
		// every one of these views.
		mNotiArea = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_Notice_Area);
        mNotiArea_t = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_Notice_Area);
        
        mActTopArea  = (RelativeLayout) mHeader.findViewById(R.id.View_Activity_TopArea2);
        mActTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.View_Activity_TopArea2);
        
        mAllFrTopArea = (RelativeLayout) mHeader.findViewById(R.id.RelativeLayout_AllFr_Top_Area);
        mAllFrTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.RelativeLayout_AllFr_Top_Area);
        mAllFrArea    = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_AllFr_Area);
        mAllFrArea_t    = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_AllFr_Area);
        
        mFrRecmdTopArea = (RelativeLayout) mHeader.findViewById(R.id.RelativeLayout_Fr_Recmd_Top_Area);
        mFrRecmdTopArea_t = (RelativeLayout) mHeader_t.findViewById(R.id.RelativeLayout_Fr_Recmd_Top_Area);
        mFrRecmdArea    = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_Fr_Recmd_Area);
        mFrRecmdArea_t    = (LinearLayout) mHeader_t.findViewById(R.id.LinearLayout_Fr_Recmd_Area);

        mNoContentArea = rootView.findViewById(R.id.View_NoList_Area);
        mLeftView = (LinearLayout) rootView.findViewById(R.id.leftView);
        mRightView = (LinearLayout) rootView.findViewById(R.id.rightView);
        thumbArea = (CustomScrollView) rootView.findViewById(R.id.ScrollView_Thumb_Area);

        // The adapter is created only once and is reused when the view is rebuilt.
        if (mListViewAdapter == null) {
            mListViewAdapter = new FragListAdapter(rootView.getContext(), 0, new ArrayList<>(), 1);
        }
        
        mListView.setAdapter(mListViewAdapter);
		
	}
	public void initUploadUI() {
	    if (mUploadManager != null) {
	        ArrayList<UploadData> upData = new ArrayList<UploadData>();
	        // Works on a copy, so changes to the shared upload list during the loop do not affect
	        // it.
	        upData.addAll(UploadManager.getUploadList());
	        if (upData != null) {
	            if (upData.size() == 0) {
	                btnWrite_fail.setVisibility(View.GONE);
	                btnWrite_ing.setVisibility(View.GONE);
	                btnWrite.setVisibility(View.VISIBLE);
	            } else {
	                boolean tempFlag = false;
	                for (int i = 0; i < upData.size(); i++) {
	                    // Any one of these statuses is enough to show the failure button, and the
	                    // loop stops at the first one found.
	                    switch (upData.get(i).getUploadContentData().getFileUploadStatus()) {
	                    // upload statuses that show the failure button
	                    case -99:
	                    case -11:
	                    case -10:
	                    case -9:
	                    case -8:
	                    case -7:
	                    case -6:
	                    case -5:
	                    case -4:
	                    case -3:
	                    case -2:
	                    case -1:
	                    case 0:
	                    case 40:
	                        tempFlag = true;
	                        break;
	                    }
	                    if (tempFlag) {
	                        break;
	                    }
	                }
	                // If the list is non-empty but none of its statuses match, the button
	                // visibility is left unchanged.
	                if (tempFlag) {
	                    btnWrite_fail.setVisibility(View.VISIBLE);
	                    btnWrite_ing.setVisibility(View.GONE);
	                    btnWrite.setVisibility(View.GONE);
	                } 
	                
	            }
	        }
	    }
	}

}
