package com.fentevel.ishootgroups02.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.FriendData;
import com.fentevel.data.NewsData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two layouts share this fragment. When listType is true the unsuffixed views are used, otherwise
 * the "_t" views.
 */
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {
    private ViewFlipper flipper;
    private ViewFlipper flipper_t;

    private LinearLayout mLeftView, mRightView;

    private RelativeLayout mAllFrTopArea;
    private RelativeLayout mAllFrTopArea_t;

    private FragListAdapter mListViewAdapter;

    private final View.OnClickListener mClickListener;

    private ArrayList<FriendData> returnContList;

    public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;

    public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;

    private boolean isLast;
    private String mLastDtm;
    private View footerView;

    private RelativeLayout mFrRecmdTopArea;

    private RelativeLayout mActTopArea;

    private RelativeLayout mFrRecmdTopArea_t;

    private RelativeLayout mActTopArea_t;

    private LinearLayout mAllFrArea;
    private LinearLayout mAllFrArea_t;
    private LinearLayout mFrRecmdArea;
    private LinearLayout mFrRecmdArea_t;

    private View mReplayView;

    private View mReplayView_t;

    private Button btDel_frRecmd;
    private Button btCan_frRecmd;
    private Button btUnb_frRecmd;
    private Button btCon_frRecmd;
    private Button btRej_frRecmd;
    private Button btCal_frRecmd;
    private Button btBlk_frRecmd;
    private Button btInv_frRecmd;
    private Button btCInv_frRecmd;

    private Button btFriend_allFr;

    private TextView tvName_allFr;
    private TextView tvComm_allFr;
    private TextView tvWait_allFr;
    private NetworkImageViewCircle ivThumb_allFr;

    private TextView tvName_frRecmd;
    private TextView tvPhone_frRecmd;
    private TextView tvComm_frRecmd;
    private TextView tvWait_frRecmd;
    private NetworkImageViewCircle ivThumb_frRecmd;

    private boolean allFrdRenewPossibleFlag;
    private boolean frRecmdRenewPossibleFlag;
    private ArrayList<FriendData> allFrList;
    private ArrayList<FriendData> frRecmdList;

    int mLeftListHeight;
    int mRightListHeight;

    boolean listType;
    private DialogInterface mFrViewDialog;

    /**
     * Rebuilds the all-friends area for the current list type. The target container is cleared
     * first, so repeated calls replace rows instead of duplicating them.
     */
    private void allFrAddView() {
        if (listType) {
            mAllFrArea.removeAllViews();
        } else {
            mAllFrArea_t.removeAllViews();
        }

        for (int i = 0; i < allFrList.size(); i++) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_friend, null, false);

            RelativeLayout vItem = (RelativeLayout) v.findViewById(R.id.LinearLayout_item);
            vItem.setBackgroundColor(getActivity().getResources().getColor(R.color.background_light_blue));

            View etc = v.findViewById(R.id.RelativeLayout_Bottom_Line);
            etc.setVisibility(View.GONE);
            // These fields are overwritten for every row, so after the loop they point at the last
            // row only. Click handlers therefore read the friend from the clicked view's tag,
            // never from these fields.
            ivThumb_allFr = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb);
            // Each row starts with no image URL, so a row whose thumbnail fails the length check
            // below never loads an image.
            ivThumb_allFr.setImageUrl(null, null);
            ivThumb_allFr.setStrockSize(getActivity().getResources().getDimensionPixelSize(
                    R.dimen.user_thumb_stroke_line));
            ivThumb_allFr.setDefaultImageResId(R.drawable.profile_thumbnail_s);
            
            tvName_allFr = (TextView) v.findViewById(R.id.TextView_Name);
            tvComm_allFr = (TextView) v.findViewById(R.id.TextView_Comment);

            btFriend_allFr = (Button) v.findViewById(R.id.Button_Call);
            tvWait_allFr = (TextView) v.findViewById(R.id.TextView_Wait);
            tvName_allFr.setVisibility(View.VISIBLE);
            ivThumb_allFr.setVisibility(View.VISIBLE);
            btFriend_allFr.setVisibility(View.VISIBLE);
            tvWait_allFr.setVisibility(View.GONE);

            RelativeLayout.LayoutParams prControl = (android.widget.RelativeLayout.LayoutParams) vItem
                    .getLayoutParams();
            prControl.leftMargin = 0;
            prControl.rightMargin = 0;
            vItem.setLayoutParams(prControl);

            FriendData thisItem = allFrList.get(i);
            // A null entry still adds its inflated row, with the layout's default content and no
            // listeners.
            if (thisItem != null) {
                tvName_allFr.setText(thisItem.getFrName());
                // getComment() must not be null here. An empty comment hides the line instead of
                // leaving a blank gap.
                if (thisItem.getComment().length() > 0) {
                    tvComm_allFr.setText(thisItem.getComment());
                    tvComm_allFr.setVisibility(View.VISIBLE);
                } else {
                    tvComm_allFr.setVisibility(View.GONE);
                }

                // The tag carries the FriendData, so one listener per row can open that friend's
                // profile.
                ivThumb_allFr.setTag(thisItem);
                ivThumb_allFr.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), ProfilePopActivity.class);

                        intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
                        startActivityForResult(intent, 1024);
                    }
                });

                // Only thumbnail ids longer than 5 characters build a URL, which also keeps
                // substring(0, 1) in range. For example "abc123" gives
                // ".../LocalThumbnail/a/abc123_origin.jpg". Shorter ids keep the default image.
                if (thisItem.getFrThumb().length() > 5) {
                    String url = "http://www.thumbs.example/LocalThumbnail/"
                            + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb()
                            + "_origin.jpg";
                    ivThumb_allFr.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
                }

                btFriend_allFr.setTag(thisItem);
                btFriend_allFr.setOnClickListener(mClickListener);
            }

            if (listType) {
                mAllFrArea.addView(v);
            } else {
                mAllFrArea_t.addView(v);
            }
        }
    }

    private void getFrRecmdLst() {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before widening to long.
        // Recommendations are reloaded only when no save time exists (0) or the saved time is more
        // than 24 hours old.
        long _24hour = 1000 * 60 * 60 * 24;

        // 읽어온 후 24시간 지나면 다시 읽어옴
        if (mDataManager.getFrRecmdSaveTime() == 0
                || (System.currentTimeMillis() - _24hour) > mDataManager.getFrRecmdSaveTime()) {
            // The time is stored and saved before the request is sent, so any call within the next
            // 24 hours takes the else branch, whatever the request's outcome.
            mDataManager.setFrRecmdSaveTime(System.currentTimeMillis());
            mDataManager.saveLoginInfo(getActivity());
            // This flag decides whether a successful friend state change in setFriendState reloads
            // the recommendation list. It is true only in the cycle that actually fetched.
            frRecmdRenewPossibleFlag = true;
            getFrRecmdList2();
        } else {
            frRecmdRenewPossibleFlag = false;
        }
    }

    /**
     * Reloads recommendations. A stored address phone string longer than 5 characters is sent
     * directly. Otherwise the contacts are read first.
     */
    private void getFrRecmdList2() {
        // A new list means a reload replaces the previous recommendations instead of adding to
        // them.
        frRecmdList = new ArrayList<FriendData>();

        for (int i = 0; i < returnContList.size(); i++) {
            returnContList.addAll(frRecmdList);
        }
        if (mDataManager.getAddressPhoneStr().length() > 5) {
            sendFriendApi(mDataManager.getAddressPhoneStr());
        } else {
            getContactDatas();
        }
    }

    /**
     * Rebuilds the recommended-friends area for the current list type, clearing it first as
     * allFrAddView does.
     */
    private void frRecmdAddView() {
        if (listType) {
            mFrRecmdArea.removeAllViews();
        } else {
            mFrRecmdArea_t.removeAllViews();
        }

        for (int i = 0; i < frRecmdList.size(); i++) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_friend, null, false);

            RelativeLayout vItem = (RelativeLayout) v.findViewById(R.id.LinearLayout_item);
            vItem.setBackgroundColor(getActivity().getResources().getColor(R.color.background_light_blue));
            View etc = v.findViewById(R.id.RelativeLayout_Bottom_Line);
            etc.setVisibility(View.GONE);
            ivThumb_frRecmd = (NetworkImageViewCircle) v.findViewById(R.id.Image_Thumb); 
            ivThumb_frRecmd.setImageUrl(null, null);
            ivThumb_frRecmd.setStrockSize(getActivity().getResources().getDimensionPixelSize(
                    R.dimen.user_thumb_stroke_line));
            ivThumb_frRecmd.setDefaultImageResId(R.drawable.profile_thumbnail_s);
            tvName_frRecmd = (TextView) v.findViewById(R.id.TextView_Name);
            tvPhone_frRecmd = (TextView) v.findViewById(R.id.TextView_Phone);
            tvComm_frRecmd = (TextView) v.findViewById(R.id.TextView_Comment);

            tvWait_frRecmd = (TextView) v.findViewById(R.id.TextView_Wait);

            btDel_frRecmd = (Button) v.findViewById(R.id.Button_Delete);
            btCan_frRecmd = (Button) v.findViewById(R.id.Button_Cancel);
            btUnb_frRecmd = (Button) v.findViewById(R.id.Button_UnBlock);
            btCon_frRecmd = (Button) v.findViewById(R.id.Button_Conf);
            btRej_frRecmd = (Button) v.findViewById(R.id.Button_Reject);
            btCal_frRecmd = (Button) v.findViewById(R.id.Button_Call);
            btBlk_frRecmd = (Button) v.findViewById(R.id.Button_Block);
            btInv_frRecmd = (Button) v.findViewById(R.id.Button_Inv);
            btCInv_frRecmd = (Button) v.findViewById(R.id.Button_Inv_Can);

            RelativeLayout.LayoutParams prControl = (android.widget.RelativeLayout.LayoutParams) vItem
                    .getLayoutParams();
            prControl.leftMargin = 0;
            prControl.rightMargin = 0;
            vItem.setLayoutParams(prControl);

            FriendData thisItem = frRecmdList.get(i);
            if (thisItem != null) {

                // Every action button is hidden first. Only the state switch below turns some back
                // on, so each row shows just the buttons its state allows.
                btDel_frRecmd.setVisibility(View.GONE);
                btCan_frRecmd.setVisibility(View.GONE);
                btUnb_frRecmd.setVisibility(View.GONE);
                btCon_frRecmd.setVisibility(View.GONE);
                btRej_frRecmd.setVisibility(View.GONE);
                btCal_frRecmd.setVisibility(View.GONE);
                btBlk_frRecmd.setVisibility(View.GONE);
                btInv_frRecmd.setVisibility(View.GONE);
                btCInv_frRecmd.setVisibility(View.GONE);

                tvWait_frRecmd.setVisibility(View.GONE);

                tvName_frRecmd.setText(thisItem.getFrName());
                if (thisItem.getComment().length() > 0) {
                    tvComm_frRecmd.setText(thisItem.getComment());
                    tvComm_frRecmd.setVisibility(View.VISIBLE);
                } else {
                    tvComm_frRecmd.setVisibility(View.GONE);
                }
                ivThumb_frRecmd.setVisibility(View.VISIBLE);
                ivThumb_frRecmd.setTag(thisItem);
                ivThumb_frRecmd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), ProfilePopActivity.class);

                        intent.putExtra("fr_id_str", ((FriendData) arg0.getTag()).getFrID());
                        startActivityForResult(intent, 1024);
                    }
                });
                if (thisItem.getFrThumb().length() > 5) {
                    String url = "http://www.thumbs.example/LocalThumbnail/"
                            + thisItem.getFrThumb().substring(0, 1) + "/" + thisItem.getFrThumb()
                            + "_origin.jpg";
                    ivThumb_frRecmd.setImageUrl(url, ImageCacheManager.getInstance()
                            .getImageLoader());
                }

                // States 0, 4 and 5 get the call button, and the block button too only when
                // getFrSect() is 1. Every other state shows no action button. Each visible button
                // carries the friend in its tag for the shared mClickListener.
                switch (thisItem.getFrState()) {
                    case 0:
                    case 4:
                    case 5:
                        btCal_frRecmd.setTag(thisItem);
                        btCal_frRecmd.setVisibility(View.VISIBLE);
                        btCal_frRecmd.setOnClickListener(mClickListener);

                        if (thisItem.getFrSect() == 1) {
                            btBlk_frRecmd.setTag(thisItem);
                            btBlk_frRecmd.setVisibility(View.VISIBLE);
                            btBlk_frRecmd.setOnClickListener(mClickListener);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (listType) {
                mFrRecmdArea.addView(v);
            } else {
                mFrRecmdArea_t.addView(v);
            }
        }
    }

    private void setFriendState(final String friendId, String state) {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            // This field is built when the listener is created, so setFriendState must be called
            // while the fragment is attached to an activity.
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);

            @Override
            public void onResponse(JSONObject response) {
                showProgress(false);
                AppendLog.log("web r " + Thread.currentThread().getId() + " frstate return : "
                        + ((response == null) ? "null" : response.toString()));
                if (response != null) {
                    try {
                        // On Code 1 the server message is shown and each list whose renew flag is
                        // set is reloaded. On any other code only the message is shown. A null
                        // response or a JSON error shows no toast.
                        if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
                            _msg = response.getJSONObject("ReturnValue").getString("Message");

                            if (allFrdRenewPossibleFlag) {
                                getAllFrdLst();
                            }
                            if (frRecmdRenewPossibleFlag) {
                                getFrRecmdList2();
                            }
                        } else {
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }
                        ShowToastMsg(_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            // A network error only ends the progress indicator. No message is shown and no list is
            // reloaded.
            @Override
            public void onErrorResponse(VolleyError error) {
                // progress 종료
                showProgress(false);
            }
        };

        RestApiManager.getInstance().setFriendState(friendId, state, responseListener,
                errorListener);
    }

    @Override
    public void onResume() {
        initUploadUI();

        // Once playback has happened, the visible replay view is hidden. The "main_replay" extra
        // and the home play setting are cleared and saved so it does not come back. The reference
        // is then nulled, so this block runs at most once per view.
        if (mDataManager != null && mDataManager.getPlayed() == true && mReplayView != null
                && mReplayView.getVisibility() == View.VISIBLE) {
            try {
                getActivity().getIntent().removeExtra("main_replay");
                mDataManager.setHomePlay("");
                mDataManager.saveAfterLoginInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mReplayView.setVisibility(View.GONE);
            mReplayView = null;
        }
        // The same cleanup for the "_t" layout. It runs on its own check, so the saves may run
        // twice when both views are showing.
        if (mDataManager != null && mDataManager.getPlayed() == true && mReplayView_t != null
                && mReplayView_t.getVisibility() == View.VISIBLE) {
            try {
                getActivity().getIntent().removeExtra("main_replay");
                mDataManager.setHomePlay("");
                mDataManager.saveAfterLoginInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mReplayView_t.setVisibility(View.GONE);
            mReplayView_t = null;
        }

        super.onResume();
    }

    /**
     * Any earlier dialog is dismissed first, so only one friend grid dialog is open at a time.
     * _view fills the count in the title.
     */
    public void createFrViewDialog(final int _view, ArrayList<FriendData> viewList) {

        if (mFrViewDialog != null) {
            mFrViewDialog.dismiss();
            mFrViewDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_grid, null);

        GridView _grid = (GridView) layout.findViewById(R.id.GridView_Thumb);
        GridViewAdapter imageGridAdapter = new GridViewAdapter(getActivity(), R.layout.item_fr_grid,
                viewList);
        _grid.setAdapter(imageGridAdapter);

        builder.setView(layout)
                .setTitle(
                        String.format(
                                getActivity().getResources().getString(R.string.msg_view_cnt),
                                _view))
                .setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null);

        builder.create();
        // The shown dialog is kept so the next call can dismiss it.
        mFrViewDialog = builder.show();
    }
    
    private void getListItem() {
        getListItem(false);
    }

    /**
     * With _init true, paging is reset and every section is cleared and reloaded before content is
     * fetched. Without it, the call returns false and shows the last-page toast once isLast is
     * set. It returns true whenever a content request is issued.
     */
    public boolean getListItem(boolean _init) {
        if (_init) {
            footerView.setVisibility(View.VISIBLE);
            isLast = false;
            mLastDtm = "";
            mListViewAdapter.clear();
            // The column views are cleared only when all four exist. Each height is reset together
            // with its column so the two stay in step.
            if (mLeftView != null && mRightView != null && mShootingArrayOnLeftLayout != null
                    && mShootingArrayOnRightLayout != null) {
                mLeftView.removeAllViews();
                mLeftListHeight = 0;
                mRightView.removeAllViews();
                mRightListHeight = 0;
                mShootingArrayOnLeftLayout.clear();
                mShootingArrayOnRightLayout.clear();
            }

            // All top areas start hidden. Each one becomes visible again only when its own
            // response brings data.
            mAllFrTopArea.setVisibility(View.GONE);
            mAllFrTopArea_t.setVisibility(View.GONE);

            mFrRecmdTopArea.setVisibility(View.GONE);
            mFrRecmdTopArea_t.setVisibility(View.GONE);
            
            mActTopArea.setVisibility(View.GONE);
            mActTopArea_t.setVisibility(View.GONE);

            flipper.removeAllViews();
            flipper_t.removeAllViews();

            getAllFrdLst();
            getFrRecmdLst();

            int friendListCnt = 5;
            int friendThumbCnt = 5;
            int filterHome = 150;

            // listType selects both the request size and which activity area the response fills.
            if (listType) {
                RestApiManager.getInstance().getActivityHstry("", friendListCnt, filterHome,
                        new Response.Listener<JSONObject>() {
                            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
                            String _data = "";
                            String _list = "";

                            @Override
                            public void onResponse(JSONObject response) {
                                AppendLog.log("web r " + Thread.currentThread().getId() + " activity return : "
                                        + ((response == null) ? "null" : response.toString()));
                                if (response == null) {
                                    ShowToastMsg(_msg);
                                } else if (getActivity() != null) {
                                    try {
                                        String _listAll;
                                        // The server may send the literal text "null" for an empty
                                        // history. It is treated as an empty array.
                                        if (!"null".equalsIgnoreCase(response.getString("MyActHstry"))) {
                                            _listAll = response.getString("MyActHstry");
                                        } else {
                                            _listAll = "[]";
                                        }
                                        JSONArray jarr2 = new JSONArray(_listAll);
                                        ArrayList<NewsData> friendActivityList = new ArrayList<NewsData>();
                                        // A non-empty history fills and shows the area. An empty
                                        // one hides it.
                                        if (jarr2.length() > 0) {
                                            for (int i = 0; i < jarr2.length(); i++) {
                                                friendActivityList.add(parseNewsData(jarr2.getJSONObject(i)));
                                            }
                                            itemActivity(friendActivityList);
                                            mActTopArea.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        mActTopArea.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            // A failed request is ignored, so the area stays hidden from the reset
                            // above.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
            } else {
                RestApiManager.getInstance().getActivityHstry("", friendThumbCnt, filterHome,
                        new Response.Listener<JSONObject>() {
                            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
                            String _data = "";
                            String _list = "";

                            @Override
                            public void onResponse(JSONObject response) {
                                AppendLog.log("web r " + Thread.currentThread().getId() + " activity2 return : "
                                        + ((response == null) ? "null" : response.toString()));
                                if (response == null) {
                                    ShowToastMsg(_msg);
                                } else {
                                    try {
                                        if (getActivity() != null) {
                                            String _listAll;
                                            if (!"null".equalsIgnoreCase(response.getString("MyActHstry"))) {
                                                _listAll = response.getString("MyActHstry");
                                            } else {
                                                _listAll = "[]";
                                            }
                                            JSONArray jarr2 = new JSONArray(_listAll);
                                            ArrayList<NewsData> friendActivityList = new ArrayList<NewsData>();
                                            if (jarr2.length() > 0) {
                                                for (int i = 0; i < jarr2.length(); i++) {
                                                    friendActivityList.add(parseNewsData(jarr2.getJSONObject(i)));
                                                }
                                                itemActivity3(friendActivityList);
                                                mActTopArea_t.setVisibility(View.VISIBLE);
                                                return;
                                            }
                                            mActTopArea_t.setVisibility(View.GONE);
                                        }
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

        } else if (isLast) {
            ShowToastMsg(getActivity().getResources().getString(R.string.msg_last_page));
            return false;
        }

        showProgress(true);
        getContentList();
        return true;
    }

    // Builds one activity history entry from its JSON form
    private static NewsData parseNewsData(JSONObject _job) throws JSONException {
        return new NewsData(_job.getInt("HstryId"), _job.getString("MbrId"),
                _job.getString("ShootingId"), _job.getString("ActDtm"),
                _job.getString("SttCode"), _job.getString("ReqMbrId"),
                _job.getString("RplyId"), _job.getString("Pushtype"),
                _job.getString("LangdingPageType"), _job.getString("Message"),
                _job.getString("OldThbUID"), _job.getString("NewThbUID"),
                _job.getString("ShootingThbUID"), _job.getString("UserThbUID"),
                _job.getString("Name"), _job.getString("ActMsg"),
                _job.getString("OpnSect"), _job.getString("Sbjt"),
                _job.getString("Mmo"), _job.getInt("FrdSttCode") == 1,
                _job.getInt("PlaySttCode"), _job.getInt("ShootId"),
                _job.getString("Mob"), _job.getInt("ShootingKind"),
                _job.getString("SrchId"), _job.getString("SrchWord"),
                _job.getInt("ActvCode"), _job.getString("UIType"),
                _job.getString("BalloonMsg"));
    }
}
