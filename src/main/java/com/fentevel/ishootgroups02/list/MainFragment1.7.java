package com.fentevel.ishootgroups02.list;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.LinkParsing;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.VodFileData;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;
import com.fentevel.network.RestApiManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that pages through the content list, either as rows through FragListAdapter or as
 * thumbnails through sv. It is registered as the pull-to-refresh listener.
 */
public class MainFragment1 extends CommonFragment  implements PullToRefreshAttacher.OnRefreshListener{


    /**
     * This also selects the page size and which parsing branch handles each response.
     */
    boolean listType;
    //listType true = listView, listType false = ThumbView

    private PullToRefreshAttacher mPullToRefreshAttacher;

    private FragListAdapter mListViewAdapter;

    /**
     * Paging cursor. Before each request it is trimmed and its spaces become %20. Each received
     * item then replaces it with that item's getLastDateStr.
     */
    private String mLastDtm;
    private ContentData mContentData;
    boolean loadingMore;    //데이터 업데이트 중복 방지 flag

    private ContentDataAddView sv;

    //리스트최하단 확인 flag
    private boolean isLast;

    //리스트 하단 푸터 뷰
    private View footerView;
    private View mNoContentArea;    //현재 컨텐츠가 없는 경우 보여지는 뷰

    private ChromecastManager mChromecastManager;                   //크롬캐스트와의 연동 관련 관리자
    private GetChromecastPlayAuthorityTask mGetChromecastPlayAuthorityTask;         //크롬캐스트 재생 준비 작업


    private void getContentList() {

        // This is set before the request. Within this class, only the non-empty list-mode branch
        // below clears it.
        loadingMore = true;

        // Page size: 10 rows in list mode, 17 in thumbnail mode.
        int _fetch;
        if(listType){
            _fetch = 10;
        }else{
            _fetch = 17;
        }

        String last_date = mLastDtm.trim();
        int _mbrId = 0;
        // This is always empty here, so the trim and replace below leave it as the empty string.
        String _search="";
        // Only spaces are encoded, so "a b" is sent as "a%20b"; other characters pass through
        // unchanged.
        last_date = last_date.replace(" ", "%20");
        _search = _search.trim();
        _search = _search.replace(" ", "%20");

        RestApiManager.getInstance().getContentList(_fetch,last_date,_mbrId,_search,"N", new Response.Listener<JSONObject>() {
            String previewImage = "";
            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r " + Thread.currentThread().getId()+" content list "+(response==null?"null":response.toString()));
                // A detached fragment has no activity. Returning early keeps the handler from
                // touching views or calling getActivity().getResources() for the size fallbacks.
                if (getActivity() == null) {
                    return;
                }

                if(response != null) {
                    try {
                        String _listData;
                        // getString turns a JSON null into the text "null", so this
                        // case-insensitive check treats a null list as an empty array.
                        if(!"null".equalsIgnoreCase(response.getString("shootingList"))){
                            _listData = response.getString("shootingList");
                        }else{
                            _listData = "[]";
                        }
                        // Refresh and progress are stopped before the list is parsed, so the
                        // indicators end even if parsing throws below.
                        if(mPullToRefreshAttacher != null){
                            mPullToRefreshAttacher.setRefreshComplete();
                        }
                        showProgress(false);
                        mNoContentArea.setVisibility(View.GONE);
                        try {
                            JSONArray jarr = new JSONArray(_listData);
                            if(listType){
                                // An empty page means either no content at all or the end of the
                                // list. With an empty adapter, isLast becomes false and the
                                // no-content view is shown. With items already listed, isLast
                                // becomes true and the view stays hidden. Returning here skips the
                                // length check below and does not clear loadingMore.
                                if (jarr.length() == 0) {
                                    //데이터가 없는경우 -> 로딩 종료
                                    if(mListViewAdapter.getCount() == 0) {
                                        isLast = false;
                                    }else{
                                        isLast = true;
                                    }
                                    if(!isLast){
                                        mNoContentArea.setVisibility(View.VISIBLE);
                                    }else{
                                        mNoContentArea.setVisibility(View.GONE);
                                    }
                                    footerView.setVisibility(View.GONE);
                                    return;
                                }
                                for(int i = 0; i < jarr.length(); i++){
                                    JSONObject _data = (JSONObject)jarr.get(i);
                                    ArrayList<String> arrUID = null;
                                    // Only photo items carry a PreviewImage array. Its UIDs are
                                    // collected in order, and arrUID stays null for every other
                                    // kind.
                                    if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
                                        JSONArray jarrrr = _data.getJSONArray("PreviewImage");
                                        arrUID = new ArrayList<String>();
                                        for (int j = 0; j < jarrrr.length(); j++) {
                                            arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
                                        }
                                    }
                                    // The position is the adapter count before this item is added
                                    // below, so the items of one page get consecutive indexes
                                    // starting where the list ended. setFav later uses this index
                                    // to find the item. A width or height of "0" is replaced by
                                    // the basic thumbnail size from resources, in pixels, as text;
                                    // a value such as "320" is kept.
                                    ContentData _conData = new ContentData(
                                            mListViewAdapter.getCount(),                            //리스트의 현재 포지션
                                            _data.getInt("ShootingKind"),                           //촬영 종류
                                            _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                            _data.getString("Name"),                                //유저 이름
                                            _data.getString("Sbjt"),                                //컨텐츠 제목
                                            _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                            _data.getString("Mmo"),                                 //컨텐츠 본문
                                            _data.getInt("RplyCnt"),                                //답장 갯수
                                            _data.getString("MbrThumbUID"),                         //유저 썸네일
                                            _data.getString("UID"),                                 //컨텐츠 UID
                                            "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim().trim(),
                                            "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),
                                            _data.getInt("MbrId"),                                   //유저 아이디
                                            _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                            _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                            _data.getString("ExpDtmStr"),                             //컨텐츠 만료 기간
                                            _data.getString("RplyDtm"),                             //답장한 날짜
                                            _data.getString("PlyCnt"),                              //플레이 횟수
                                            _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                            _data.getString("ReShootingYN"),                        //리플레이 여부
                                            _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                            _data.getInt("OpnSect"),                                //오픈 종류
                                            _data.getInt("Enc"),                                    //암호화 여부
                                            _data.getString("Mmo"),              //내용 미리보기
                                            _data.getString("FrMob"),            //발신자 전화번호
                                            _data.getString("ToMob"),            //수신자 전화번호
                                            _data.getString("ToName"),          //수신자 이름
                                            _data.getInt("ToMbrId"),
                                            _data.getInt("IsFavor") == 1,
                                            _data.getInt("ExpDelay") == 1,
                                            arrUID
                                    );
                                    // Only the first link found in the body is stored, together
                                    // with the number of links found. A body without links leaves
                                    // the url unset.
                                    ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
                                    if(urlList.size() > 0){
                                        _conData.setUrl(urlList.get(0).trim());
                                        _conData.setUrlCount(urlList.size());
                                    }
                                    mListViewAdapter.add(_conData);
                                    // This is overwritten for every item, so after the loop it
                                    // holds the last item's value. That value is the paging cursor
                                    // for the next request.
                                    mLastDtm = _conData.getLastDateStr();
                                }
                                // The adapter is notified once, after the whole page has been
                                // added.
                                mListViewAdapter.notifyDataSetChanged();
                                loadingMore = false;
                            }else{
                                // The no-content view is shown first and hidden again only when
                                // the thumbnail view already holds items. If sv is null or empty,
                                // isLast keeps whatever value it had before.
                                if (jarr.length() == 0) {
                                    //데이터가 없는경우 -> 로딩 종료
                                    mNoContentArea.setVisibility(View.VISIBLE);
                                    if(sv != null && sv.getCount() > 0){
                                        isLast = true;
                                    }
                                    if(!isLast){
                                        mNoContentArea.setVisibility(View.VISIBLE);
                                    }else{
                                        mNoContentArea.setVisibility(View.GONE);
                                    }
                                    footerView.setVisibility(View.GONE);
                                }else{
                                    //page 처리 구분은 마지막 post item의 time으로 한다
                                    ArrayList<ContentData> _thumbData = new ArrayList<ContentData>();
                                    for(int i = 0; i < jarr.length(); i++){
                                        JSONObject _data = (JSONObject)jarr.get(i);
                                        ArrayList<String> arrUID = null;
                                        if (_data.getInt("ShootingKind") == ContentData.CONTENT_TYPE_PHOTO) {
                                            JSONArray jarrrr = _data.getJSONArray("PreviewImage");
                                            arrUID = new ArrayList<String>();
                                            for (int j = 0; j < jarrrr.length(); j++) {
                                                arrUID.add(jarrrr.getJSONObject(j).getString("UID"));
                                            }
                                        }
                                        // Items here go into _thumbData, not the adapter, so the
                                        // adapter count does not change during this loop and every
                                        // item of one page gets the same position value.
                                        ContentData _conData = new ContentData(
                                                mListViewAdapter.getCount(),                            //리스트의 현재 포지션
                                                _data.getInt("ShootingKind"),                           //촬영 종류
                                                _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                                _data.getString("Name"),                                //유저 이름
                                                _data.getString("Sbjt"),                                //컨텐츠 제목
                                                _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                                _data.getString("Mmo"),                                 //컨텐츠 본문
                                                _data.getInt("RplyCnt"),                                //답장 갯수
                                                _data.getString("MbrThumbUID"),                         //유저 썸네일
                                                _data.getString("UID"),                                 //컨텐츠 UID
                                                "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),                                 //파일 가로길이
                                                "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),                                 //파일 세로길이
                                                _data.getInt("MbrId"),                                   //유저 아이디
                                                _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                                _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                                _data.getString("ExpDtmStr"),                             //컨텐츠 만료 기간
                                                _data.getString("RplyDtm"),                             //답장한 날짜
                                                _data.getString("PlyCnt"),                              //플레이 횟수
                                                _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                                _data.getString("ReShootingYN"),                        //리플레이 여부
                                                _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                                _data.getInt("OpnSect"),                                //오픈 종류
                                                _data.getInt("Enc"),                                    //암호화 여부
                                                _data.getString("Mmo"),              //내용 미리보기
                                                _data.getString("FrMob"),            //발신자 전화번호
                                                _data.getString("ToMob"),            //수신자 전화번호
                                                _data.getString("ToName"),          //수신자 이름
                                                _data.getInt("ToMbrId"),
                                                _data.getInt("IsFavor") == 1,
                                                _data.getInt("ExpDelay") == 1,
                                                arrUID
                                        );
                                        ArrayList<String> urlList = LinkParsing.pullLinks(_data.getString("Mmo"), 2);
                                        if(urlList.size() > 0){
                                            _conData.setUrl(urlList.get(0).trim());
                                            _conData.setUrlCount(urlList.size());
                                        }
                                        _thumbData.add(_conData);
                                        mLastDtm = _conData.getLastDateStr();
                                    }

                                    //썸네일 형식으로 추가한다
                                    thumbViewMode(_thumbData);
                                }
                            }
                            // Pages shorter than 10 items mark the end in both modes, although
                            // thumbnail mode asks for 17. A thumbnail page of 12 does not set
                            // isLast, while a page of 9 does.
                            if(jarr.length() < 10){
                                footerView.setVisibility(View.GONE);
                                isLast = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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


    /**
     * Sends the request with "WT", then shows the server message and reloads the list. When the
     * request fails, only the progress indicator is hidden.
     */
    public void addFriend(String shootId, String memberId, String shootKind) {

        RestApiManager.getInstance().addFriend("WT", shootId, memberId, shootKind, new Response.Listener<JSONObject>() {
            // Field initializers run when the listener is created, at call time, so the fragment
            // must be attached when addFriend is called.
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {

                        _msg = response.getJSONObject("ReturnValue").getString("Message");
                        showProgress(false);
                        ShowToastMsg(_msg);
                        // After a reply that parses, the whole list is reloaded so the change
                        // shows.
                        getListItem(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
            }
        });

    }


    private void setContentPublic(String shootingId, String detailShootId, String openType, String openFriend) {
        int postType = 1;
        boolean mode = false;
        // Copied into a final local so the anonymous listener can read it.
        final String openFriend2 = openFriend;
        // Integer.parseInt throws NumberFormatException for non-numeric text, before any request
        // is sent.
        final int openTypeInt = Integer.parseInt(openType.trim());

        RestApiManager.getInstance().setContentPublic(shootingId, detailShootId, openType, postType, mode, new Response.Listener<JSONObject>() {
            String msg = null;
            String data = null;

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {
                        msg = response.getJSONObject("ReturnValue").getString("Message");
                        data = response.getString("ReturnValue");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showProgress(false);
                    ShowToastMsg(msg);
                    // 0 and 1 only reload the list, and 2 chains into shareContent. Any other
                    // value does nothing after the toast.
                    switch(openTypeInt){
                        case 0:     // 0 = 나만보기 (퍼블릭 해제)
                            getListItem(true);
                            break;

                        case 1:     // 1 = 퍼블릭
                            getListItem(true);
                            break;

                        case 2:     // 2 = 퍼블릭 & 공유
                            // Progress is shown again because shareContent's callbacks are what
                            // hide it.
                            showProgress(true);
                            shareContent(openType, shootingId, openFriend2);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void shareContent(String openType, String shootId, String openFriend) {
        String _value = "";
        // A null friend value, or one of three characters or fewer, is sent as an empty string.
        if (openFriend == null || openFriend.length() <= 3)
            _value = "";
        else
            _value = openFriend;


        boolean mode = false;
        int type = 1;
        RestApiManager.getInstance().shareContent(shootId, openType, mode,type, _value, new Response.Listener<JSONObject>() {

            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {

                        // Both codes show the server message the same way.
                        if(response.getJSONObject("ReturnValue").getInt("Code") == 1){
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }else{
                            _msg = response.getJSONObject("ReturnValue").getString("Message");
                        }

                        showProgress(false);
                        ShowToastMsg(_msg);
                        getListItem(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);

            }
        });
        return;
    }


    //Replay 요청
    public void goReplay(String replayId) {

        String token = mDataManager.getAccessToken();

        String s = "http://www.app.example/v2/Shooting/ShootingInfo?ShootingId="+replayId+"&AccessToken="+token+"&type="+"json";

        // Two chained requests: the content detail, then its file list. The player or cast task
        // starts only after both replies parse.
        RestApiManager.getInstance().getContentDetail(replayId,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r return : "+(response==null?"null":response.toString()));
                if (response != null) {

                    try {
                        // Final so the nested file-list listener can parse it again.
                        final String _detailData = response.getString("shootingInfo");

                        String _must_shoot_id = new JSONObject(_detailData).getString("ShootId");
                        String _shootingId = new JSONObject(_detailData).getString("ShootingId");
                        // The file list is requested only after the detail reply has supplied both
                        // ids.
                        RestApiManager.getInstance().getContentFileUrl(_must_shoot_id,_shootingId,new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));
                                if (response != null) {

                                    try {

                                        String _fileData = response.getString("fileList");
                                        showProgress(false);
                                        JSONObject _data = new JSONObject(_detailData);
                                        ContentData _content = new ContentData(
                                                1,
                                                _data.getInt("ShootingId"),                             //촬영 기록 아이디
                                                _data.getString("Name"),                                //유저 이름
                                                _data.getString("Sbjt"),                                //컨텐츠 제목
                                                _data.getString("ShootingDtmInfo"),                     //서비스에 표시할 날짜 형태
                                                _data.getString("Mmo"),
                                                _data.getInt("RplyCnt"),                                //답장 갯수
                                                _data.getString("MbrThumbUID"),                         //유저 썸네일
                                                _data.getString("UID"),                                 //컨텐츠 UID
                                                "0".equalsIgnoreCase(_data.getString("Wdh").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_width)) : _data.getString("Wdh").trim(),                                 //파일 가로길이
                                                "0".equalsIgnoreCase(_data.getString("Hgt").trim()) ? String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.thumb_basic_height)) : _data.getString("Hgt").trim(),                                 //파일 세로길이
                                                _data.getInt("MbrId"),                                   //유저 아이디
                                                _data.getString("ShootingDtm"),                          //서버에 저장된 실제 날짜 형태
                                                _data.getString("ExpDtm"),                               //컨텐츠 만료 기간
                                                _data.getString("ExpDtmStr"),                               //컨텐츠 만료 기간
                                                _data.getString("ShootingDtm"),
                                                _data.getString("PlyCnt"),                              //플레이 횟수
                                                _data.getInt("VwFrdCnt"),                               //뷰 갯수
                                                _data.getString("ReShootingYN"),                        //리플레이 여부
                                                _data.getString("OwnYN"),                               //내 컨텐츠 여부 Y or N
                                                _data.getInt("OpnSect"),                                //오픈 종류
                                                _data.getInt("Enc"),                                    //암호화 여부
                                                _data.getInt("IsFavor") == 1,
                                                _data.getInt("ExpDelay") == 1,
                                                _data.getInt("FeelType")
                                        );
                                        _content.setDetail(_data.getString("Mmo"));
                                        _content.setDetailShootId(_data.getString("ShootId"));


                                        VodFileData _file;
                                        int playpos = -2;
                                        JSONArray jarr = new JSONArray(_fileData);
                                        for(int i = 0; i < jarr.length(); i++) {
                                            JSONObject _data2 = (JSONObject) jarr.get(i);

                                            _file = new VodFileData(
                                                    _data2.getString("StgFlId"),  //fileUID
                                                    _data2.getString("FlNm"),		//filename
                                                    _data2.getString("SbtlFlId"),		//subtitle hash info
                                                    _data2.getInt("SttCode"),			//state
                                                    _data2.getString("CvtBt"),		//cvtbt
                                                    _data2.getString("ThumbUID"),	//hash
                                                    _data2.getString("SbtlFlId"),		//subtitle hash info
                                                    _data2.getInt("HghPly"),
                                                    _data2.getString("FlSiz"),		// file size
                                                    i					// video index
                                            );
                                            // Only files whose encoding state is 2 are added to
                                            // the play list. The index i counts every file in the
                                            // reply, so skipped files leave gaps in the indexes.
                                            if(_file.getEncodingState() == 2){
                                                mDataManager.addVodList(_file);
                                            }
                                        }
                                        // Stored before branching, because the cast path reads the
                                        // target back from mDataManager below and both paths rely
                                        // on it.
                                        mDataManager.setTargetShooting(_content);
                                        mDataManager.setPlayIndex(playpos);

                                        //외부기기 활성화시 외부기기로 서브루틴을 통해 플레이영상 전송준비
                                        if(mChromecastManager == null)
                                        {
                                            // Taken from the shared instance the first time a
                                            // replay reaches this point.
                                            mChromecastManager = ChromecastManager.getInstance();
                                        }

                                        if(mChromecastManager.getIsDeviceConnected())       //외부기기가 연결된상황
                                        {
                                            mContentData = mDataManager.getTargetShooting();

                                            // Only one play-authority task is started. While the
                                            // field holds a task, a further replay stops here.
                                            if(mGetChromecastPlayAuthorityTask != null){
                                                return;
                                            }

                                            mGetChromecastPlayAuthorityTask = new GetChromecastPlayAuthorityTask();
                                            mGetChromecastPlayAuthorityTask.execute();

                                        }
                                        else{
                                            Intent intent = new Intent(getActivity(), PlayerActivity_Ge.class);
                                            intent.putExtra("play_replay", true); //replay
                                            // If the player is already in the task's back stack,
                                            // the activities above it are closed rather than a
                                            // second copy being stacked.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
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


    /**
     * On code 1 the friend list is built and shown in a dialog; any other code shows the server
     * message instead.
     */
    public void getFriendView(String shootingId) {

        RestApiManager.getInstance().getFriendViewList(shootingId, new Response.Listener<JSONObject>() {
            int _code;
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            String _data = null;
            // Created with the listener, so each call starts from an empty list.
            ArrayList<FriendData> viewList = new ArrayList<>();

            @Override
            public void onResponse(JSONObject response) {
                AppendLog.log("web r friend_view return : " + (response == null ? "null" : response.toString()));
                if (response != null) {
                    try {
                        JSONObject _return = response.getJSONObject("ReturnValue");
                        _msg = _return.getString("Message");
                        int _code = _return.getInt("Code");
                        _data = response.getString("FrdLst");
                        showProgress(false);

                        if(_code == 1){
                            try {
                                JSONArray jarr = new JSONArray(_data);
                                if(jarr.length() > 0) {
                                    for(int i = 0; jarr.length() > i; i++){
                                        JSONObject _job = jarr.getJSONObject(i);
                                        FriendData _data = new FriendData(
                                                _job.getString("UID"),
                                                _job.getString("Name"),
                                                _job.getString("MbrId"),
                                                _job.getString("Mob"),
                                                "",
                                                _job.getInt("SttCode")
                                        );

                                        viewList.add(_data);
                                    }
                                }
                                // Called even for an empty array, with a count of 0 and an empty
                                // list.
                                createFrViewDialog(jarr.length(), viewList);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }else {
                            ShowToastMsg(_msg);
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
        return;
}


    public void setFav(Object selectContentData, ImageView mSelFavView) {

        // Callers must pass a ContentData; anything else throws ClassCastException here.
        final ContentData contentData = (ContentData)selectContentData;
        final int _pos = contentData.getListPos();
        final ImageView _mSelFavView = mSelFavView;

        // The current favourite state is sent: "1" when the item is already a favourite, "2" when
        // it is not. The reply code then decides the new state.
        RestApiManager.getInstance().setFav(String.valueOf(contentData.getId()), contentData.isFav() ? "1" : "2", new Response.Listener<JSONObject>() {
            String _msg = getActivity().getResources().getString(R.string.msg_retry_please);
            int _code = 0;
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        _msg = response.getJSONObject("ReturnValue").getString("Message");
                        _code = response.getJSONObject("ReturnValue").getInt("Code");
                        showProgress(false);
                        ShowToastMsg(_msg);
                        // In list mode the adapter item at the stored list position is updated, so
                        // that position must still match the adapter index. Thumbnail mode updates
                        // the passed object itself. Codes other than 1 and 2 change nothing.
                        if(listType){
                        if(_code == 2){
                            mListViewAdapter.getItem(_pos).setFav(true);
                            if(_mSelFavView != null) {
                                _mSelFavView.setImageResource(R.drawable.ic_list_favorites_on);
                            }
                        }else if(_code == 1){
                            mListViewAdapter.getItem(_pos).setFav(false);
                            if(_mSelFavView != null) {
                                _mSelFavView.setImageResource(R.drawable.ic_list_favorites);
                            }
                        }
                        }else{

                            if(_code == 2){
                                contentData.setFav(true);
                                if(_mSelFavView != null) {
                                    _mSelFavView.setImageResource(R.drawable.icon_favorites_on);
                                }
                            }else if(_code == 1) {
                                contentData.setFav(false);
                                if (_mSelFavView != null) {
                                    _mSelFavView.setImageResource(R.drawable.icon_favorites_off);
                                }
                            }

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
        });
        return;
    }

}
