package com.fentevel.ishootgroups02.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailEditActivity;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener {

    private HashMap<Integer, FriendData> dbItem;
    private LinearLayout mLeftView;
    private FragListAdapter mListViewAdapter;
    private LinearLayout mRightView;
    private FriendData selectFriend;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private Timer activitySwipeTimer;

    private ArrayList<FriendData> returnContList;


    private void getDetail(final String _shootingId,final String _last_pos){

        final String token= mDataManager.getAccessToken();


        final String _url = "http://www.server.example/v2/Shooting/ShootingInfo?ShootingId="+
                _shootingId+"&AccessToken="+token+"&type=json";
        final int shootingId = Integer.valueOf(_shootingId.trim());
        final int last_pos = Integer.valueOf(_last_pos.trim());
        RestApiManager.getInstance().getContentDetail(_shootingId,
                new Response.Listener<JSONObject>() {
                    String _detailData;
                    String _friend;
                    @Override
                    public void onResponse(JSONObject response) {

                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));

                        if (response != null) {
                            try {
                                _detailData = response.getString("shootingInfo");
                                final String _url = "http://www.server.example/v2/Frd/ShootingFrdShareLst?ShootingId="+
                                        shootingId+"&AccessToken="+token+"&type=json";
                                RestApiManager.getInstance().getPrevSendShareFriendList(_shootingId,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                AppendLog.log("web r return : "
                                                        + (response == null ? "null" : response.toString()));

                                                if (response != null) {
                                                    try {
                                                        showProgress(false);
                                                        _friend = response.getString("ShareFrdLst");
                                                        JSONObject json= new JSONObject(_detailData);

                                                        ContentData _content = new ContentData(
                                                                json.getInt("ShootingKind"),
                                                                json.getInt("ShootingId"),
                                                                json.getString("Name"),
                                                                json.getString("Sbjt"),
                                                                json.getString("ShootingDtmInfo"),
                                                                json.getString("Mmo"),
                                                                json.getInt("RplyCnt"),
                                                                json.getString("MbrThumbUID"),
                                                                json.getString("UID"),
                                                                "0".equalsIgnoreCase(json.getString("Wdh").trim()) ? String.valueOf( getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)): json.getString("Wdh").trim(),
                                                                "0".equalsIgnoreCase(json.getString("Hgt").trim()) ? String.valueOf( getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)): json.getString("Hgt").trim(),
                                                                json.getInt("MbrId"),
                                                                json.getString("ShootingDtm"),
                                                                json.getString("ExpDtm"),
                                                                json.getString("ExpDtmStr"),
                                                                json.getString("ShootingDtm"),
                                                                json.getString("PlyCnt"),
                                                                json.getInt("VwFrdCnt"),
                                                                json.getString("ReShootingYN"),
                                                                json.getString("OwnYN"),
                                                                json.getInt("OpnSect"),
                                                                json.getInt("Enc"),
                                                                json.getInt("IsFavor") == 1,
                                                                json.getInt("ExpDelay") == 1,
                                                                json.getInt("FeelType")
                                                        );
                                                        _content.setDetail(json.getString("Mmo"));
                                                        _content.setDetailShootId(json.getString("ShootId"));
                                                        _content.setListPos(last_pos);

                                                        if(_content.isOwn()) {
                                                            JSONArray jarr=new JSONArray(_friend);

                                                            if(jarr.length() > 0) {
                                                                ArrayList<FriendData> viewUserList = new ArrayList<FriendData>();
                                                                FriendData _data;
                                                                for (int i = 0; (jarr.length() > i); i++) {
                                                                    _data = new FriendData(
                                                                            jarr.getJSONObject(i).getString("UID"),
                                                                            jarr.getJSONObject(i).getString("Name"),
                                                                            jarr.getJSONObject(i).getString("MbrId"),
                                                                            jarr.getJSONObject(i).getString("Mob"),
                                                                            jarr.getJSONObject(i).getString("Introduction"),
                                                                            jarr.getJSONObject(i).getInt("SttCode"));
                                                                    viewUserList.add(_data);
                                                                }
                                                                _content.setFriendList(viewUserList);
                                                            }
                                                        }

                                                        if(!_content.isOwn()) {
                                                            Intent intent = new Intent(getActivity(), DetailEditActivity.class);
                                                            intent.putExtra("is_reshoot", true);
                                                            intent.putExtra("content", _content);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivityForResult(intent, 1115);
                                                        }else{
                                                            Intent intent = new Intent(getActivity(), DetailEditActivity.class);
                                                            intent.putExtra("is_reshoot", false);
                                                            intent.putExtra("content", _content);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivityForResult(intent, 1115);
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
                                }
                                );



                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );



    }


    @Override
    public void onRefreshStarted(View view) {


        if(!getListItem(true))
            mPullToRefreshAttacher.setRefreshComplete();

    }

    public static String date_toString(String _date){
        String[] parsedDate = _date.replace("/Date(", "").replace(")/", "").split("[+-]");


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(parsedDate[0]));
        if (parsedDate.length > 1) {
            calendar.setTimeZone(TimeZone.getTimeZone(parsedDate[1]));
        }


        Date date = calendar.getTime();

        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        String returnValue = formatter.format(date);
        return returnValue;
    }


    boolean listType;
    @Override
    public void onDetach() {

        if(activitySwipeTimer != null ) {
            activitySwipeTimer.cancel();
            activitySwipeTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void getMbrPoint(final ContentData buyItemContent) {
        final String token= mDataManager.getAccessToken();

        final String _url = "http://www.server.example/v2/Point/GetMbrPnt?AccessToken="+token;

        RestApiManager.getInstance().getMemberPoint(
                new Response.Listener<JSONObject>() {
                    int point = 0;

                    @Override
                    public void onResponse(JSONObject response) {
                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));

                        if (response != null) {
                            try {

                                point = response.getJSONObject("MbrPnt").getInt("CurPnt");
                                showProgress(false);
                                View viewItem = getActivity().getLayoutInflater().inflate(R.layout.dialog_use_point,null,false);
                                ((TextView) viewItem.findViewById(R.id.TextView_detail)).setText(getActivity().getResources().getString(R.string.msg_expiration1));
                                ((TextView) viewItem.findViewById(R.id.TextView_Point)).setText(new DecimalFormat().format(point));
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getActivity().getResources().getString(R.string.msg_expiration2))
                                        .setView(viewItem)
                                        .setNegativeButton (getActivity().getResources().getString(R.string.msg_use_point)+"(" + 200 + "P)"  ,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        buyItem(3, buyItemContent.getId(), "", 200);
                                                    }
                                                }
                                        )
                                        .setPositiveButton (getActivity().getResources().getString(R.string.msg_purchase_premium)  ,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                                        intent.putExtra("goto", "premium");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                    }
                                                }
                                        )
                                        .show();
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
        }
        );
    }

    /*******************group*****************************/
    private void getGroupList(final String friendId) {
        RestApiManager.getInstance().getGroupList(friendId,
                new Response.Listener<JSONObject>() {
                    String _list= null;
                    @Override
                    public void onResponse(JSONObject response) {

                        showProgress(false);
                        if (response != null) {
                            try {
                                _list=response.getString("Grp");
                                JSONArray jarr = new JSONArray(_list);

                                if(jarr.length() > 0){
                                    final CharSequence[] items = new CharSequence[jarr.length()];
                                    final boolean[] itemsChecked = new boolean[jarr.length()];
                                    final int[] itemsId = new int[jarr.length()];

                                    for(int i=0;i<jarr.length();i++){
                                        final JSONObject _data= jarr.getJSONObject(i);
                                        items[i]=_data.getString("GrpNm") +" "+"("+ String.format(getActivity().getResources().getString(R.string.num_of_people),_data.getInt("MbrCnt"))+")";
                                        itemsChecked[i]="Y".equalsIgnoreCase(_data.getString("JoinYN"));
                                        itemsId[i]= _data.getInt("GrpId");
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getActivity().getResources().getString(R.string.msg_select_group));
                                    builder.setMultiChoiceItems(items, itemsChecked,
                                            new DialogInterface.OnMultiChoiceClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which,
                                                                    boolean isChecked) {

                                                }
                                            });

                                    // Set the action buttons
                                    builder.setPositiveButton( getActivity().getResources().getString(R.string.button_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String _selectGrp ="";
                                                    for(int i=0;i<itemsChecked.length;i++) {
                                                        if (itemsChecked[i])
                                                            _selectGrp += itemsId[i] + ",";
                                                    }
                                                    showProgress(true);
                                                    setFriendToGroup(_selectGrp);
                                                }
                                            });
                                    builder.setNegativeButton( getActivity().getResources().getString(R.string.button_cancel),null);

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }else{
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle( getActivity().getResources().getString(R.string.msg_no_group))
                                            .setMessage( getActivity().getResources().getString(R.string.msg_setting_group_notice))
                                            .setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null)
                                            .show();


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
                }
        );
    }



    private void setFriendToGroup(String group) {




        RestApiManager.getInstance().setFriendToGroup(selectFriend.getFrID(),group.split(","),
                new Response.Listener<JSONObject>() {
                    String _msg= getActivity().getResources().getString(R.string.msg_retry_please);
                    @Override
                    public void onResponse(JSONObject response) {

                        AppendLog.log("web r return : "
                                + (response == null ? "null" : response.toString()));

                        if (response != null) {
                            try {
                                if(response.getJSONObject("ReturnValue").getInt("Code") == 1){
                                    _msg = response.getJSONObject("ReturnValue").getString("Message");
                                }else{
                                    _msg = response.getJSONObject("ReturnValue").getString("Message");
                                }
                                showProgress(false);
                                ShowToastMsg(_msg);
                                showProgress(true);
                                getFriendList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }

    public void buyItem(int _code, int _shootingId,String _stgFileId,int _needPoint) {

        buyItemLog(_code);
        buyProduct(String.valueOf(_code), String.valueOf(_shootingId), _stgFileId.trim(),String.valueOf(_needPoint));
    }


    /*******************group*****************************/


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {


        if( (requestCode == 888
                    || requestCode == 1115)) {
            if( requestCode == 888
                    && resultCode == Activity.RESULT_OK
                    ){
                getListItem(true);
            }

            try {
                ContentData _return_data = data.getExtras().getParcelable("content");

                if(listType){
                    if(_return_data.getListPos() != -1) {
                        mListViewAdapter.remove(
                                mListViewAdapter.getItem(_return_data.getListPos())
                        );
                        mListViewAdapter.insert(_return_data, _return_data.getListPos());
                        mListViewAdapter.notifyDataSetChanged();
                    }else if(_return_data.getListPos() == -1){
                        getListItem(true);
                    }
                }else{
                    View aa = mLeftView.findViewWithTag(_return_data.getId());
                    if(aa == null)
                        aa = mRightView.findViewWithTag(_return_data.getId());

                    if (aa != null) {
                        if (_return_data.getContentType() == ContentData.CONTENT_TYPE_VOD
                                || _return_data.getContentType() == ContentData.CONTENT_TYPE_MUSIC ){
                            ((TextView) aa.findViewById(R.id.TextView_Shoot_Title_bar)).setText(_return_data.getTitle().toString());

                            if (_return_data.isFav())
                                ((ImageView) aa.findViewById(R.id.ImageView_Thumb_Like)).setImageResource(R.drawable.icon_favorites_on);
                            else
                                ((ImageView) aa.findViewById(R.id.ImageView_Thumb_Like)).setImageResource(R.drawable.icon_favorites_off);

                            aa.findViewById(R.id.View_Like).setTag(_return_data);
                            if (_return_data.getCommentCount() > 0) {
                                aa.findViewById(R.id.view_Cmt_Cnt).setVisibility(View.VISIBLE);

                                ((TextView) aa.findViewById(R.id.TextView_Thumb_Cmt_Cnt)).setText(String.valueOf(_return_data.getCommentCount()));
                            }else{
                                aa.findViewById(R.id.view_Cmt_Cnt).setVisibility(View.GONE);
                            }
                            if (_return_data.getFriendViewCount() > 0) {
                                aa.findViewById(R.id.view_Play_Cnt).setVisibility(View.VISIBLE);

                                ((TextView) aa.findViewById(R.id.TextView_Thumb_Play_Cnt)).setText(
                                        String.valueOf(_return_data.getFriendViewCount())
                                );
                            }else{
                                aa.findViewById(R.id.view_Play_Cnt).setVisibility(View.GONE);
                            }
                            aa.findViewById(R.id.view_Play_Cnt).setTag(_return_data);


                            aa.setTag(_return_data.getId());
                        }else{
                            aa.setTag(_return_data.getId());
                            ((TextView) aa.findViewById(R.id.TextView_ThumbViewMode_Time)).setText(_return_data.getTime());
                            ((TextView) aa.findViewById(R.id.TextVeiw_ThumbViewMode_TextMsg)).setText(_return_data.getTitle());
                            int _cc= _return_data.getCommentCount();

                        }

                    }
                }
            }catch (Exception ex){
                ex.toString();
            }

        } else if (requestCode == 777) {
            if (resultCode == Activity.RESULT_OK) {
                getListItem(true);
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        } else if (requestCode == 1101) {
            if (resultCode == Activity.RESULT_OK) {
                getListItem(true);
            }
        } else if (requestCode == 8889 && resultCode == Activity.RESULT_OK) {
            getListItem(true);
        }
    }



    public void getFriendDB() {
        dbItem = new HashMap<>();
        DBHelper mDBHelper= new DBHelper(getActivity());
        SQLiteDatabase db=mDBHelper.getReadableDatabase();
        Cursor csr= db.rawQuery("SELECT * FROM down_back_file", null);
        csr.moveToFirst();
        if(csr.getCount() != 0)
            do {

                dbItem.put(
                        csr.getInt(csr.getColumnIndex("fr_id")),
                        new FriendData(
                                csr.getString(csr.getColumnIndex("fr_thumb")),
                                csr.getString(csr.getColumnIndex("fr_nm")),
                                csr.getString(csr.getColumnIndex("fr_id")),
                                csr.getString(csr.getColumnIndex("fr_phone")),
                                csr.getString(csr.getColumnIndex("fr_introduce")),
                                csr.getInt(csr.getColumnIndex("fr_state"))
                        )
                );
            }while(csr.moveToNext());

        csr.close();
        db.close();

        mDBHelper.close();
    }


    public void getContactDatas(){

        new AsyncTask<Void, String, String>() {
            String rtnString ="";

            @Override
            protected String doInBackground(Void... params) {

                ContentResolver cr=getActivity().getContentResolver();
                Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,"(data1 like '+%' OR data1 like '0%') AND length(data1) > 5",
                        null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC"
                );
                int nameidx=cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numidx=cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                FriendData to;
                int index=0;
                ArrayList<String> strList= new ArrayList<>();
                while(cursor2.moveToNext()){
                    index++;
                    String num= cursor2.getString(numidx).replace("-","").replace(".","").replace("*","").replace(",","");
                    if( strList.contains(num) ) continue;
                    strList.add(num);

                    to= new FriendData();
                    to.setFrState(30);
                    to.setCtName(cursor2.getString(nameidx));
                    to.setFrPhone(strList.get(strList.size()-1));




                    if(to.getFrPhone() == null ) continue;
                    if(to.getFrPhone().length() < 5 ) continue;
                    if( !( to.getFrPhone().trim().startsWith("+") || to.getFrPhone().trim().startsWith("0")) )continue;
                    if(rtnString.indexOf(to.getFrPhone()) >= 0) continue;
                    if(to.getFrPhone().equalsIgnoreCase(mDataManager.getLoginPhone())) continue;
                    rtnString += ","+onlyNum(to.getFrPhone().replace(" ",""));
                    returnContList.add(to);

                }

                cursor2.close();
                return "";
            }


            @Override
            protected void onPostExecute(String msg) {

                mDataManager.setAddressPhone(rtnString);
                sendFriendApi(rtnString);

            }

        }.execute(null, null, null);



    }

}
