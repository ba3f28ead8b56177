/*
 * Holds the app's session and settings state in one shared, lazily created instance, and stores
 * most of it in four private SharedPreferences files. saveLoginInfo writes the login file and the
 * pt_play master flag, then calls saveAfterLoginInfo and saveMasterInfo. loadLoginInfo reads the
 * login file, the master flag and the master view switches back; the pt_users values return only
 * through a separate loadAfterLoginInfo call. Between those calls, screens use plain getters and
 * setters, and a few setters turn null or "null" text into empty strings. Friend and address lists
 * are appended to rather than replaced, and lookups scan them in order for the first match.
 */
package com.fentevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.VodFileData;

import java.util.ArrayList;

/**
 * Most getters return the field exactly as stored. The ones that derive their result are getMbrNo,
 * getLoginThumb, getHighPlayer and getClassLanguage.
 */
public class DataManager {

    /**
     * getVodList returns this same list object, so changes a caller makes to it are seen by
     * findPlayList2FileIndex and getVodCount.
     */
    private ArrayList<VodFileData> playList2;
    /**
     * volatile makes a thread that sees a non-null reference also see a fully constructed object,
     * which the double-checked locking in getInstance depends on.
     */
    private static volatile DataManager uniqueInstance = null;
    private String _LoginNick = "";
    private String _LoginMail = "";
    /**
     * Starts as "1", the same value getMbrNo returns when this field is null or empty.
     */
    private String _MbrNo = "1";
    private String _LoginThumb = "";
    private String _LoginPhone = "";
    private String _BasicFilePath = "";
    private String _AccessToken = "";
    private String _LastVersion = "";
    private String _UpdateUrl = "";
    private String _GCMId = "";
    private boolean _WifiOnly = true;
    private boolean _notiPop = true;
    /**
     * Null until setFriendList or getFriendList creates it, so every lookup below checks for null
     * first.
     */
    private ArrayList<FriendData> _friendList;
    private ArrayList<FriendData> shareAddressFrList;

    /**
     * _Noti1 to _Noti9 are stored as user_noti1 to user_noti9 in pt_users. Their getters have
     * descriptive names rather than numbers, and setNotiAllState sets all nine together.
     */
    private boolean _Noti1 = true;
    private boolean _Noti2 = true;
    private boolean _Noti3 = true;
    private boolean _Noti4 = true;
    private boolean _Noti5 = true;
    private boolean _Noti6 = true;
    private boolean _Noti7 = true;
    private boolean _Noti8 = true;
    private boolean _Noti9 = true;
    private boolean _noti_vibrate = true;
    private boolean _noti_sound = true;
    private boolean _noti_hide = false;
    /**
     * _noti_hide_s and _noti_hide_e start at 0 and 6 and are stored as ints in pt_users; nothing
     * in this class checks their range or their order.
     */
    private int _noti_hide_s = 0;
    private int _noti_hide_e = 6;

    /**
     * Not persisted, so it is false in every new instance until setLogined is called.
     */
    private boolean _Logined;
    private boolean _isManager = false;

    private String _linkNick = "";
    /**
     * "0" is also what setLinkId stores when given null or an empty string.
     */
    private String _linkID = "0";

    /**
     * Static, so these values are shared by every instance and are not reset when destory drops
     * the singleton.
     */
    public static int ThumbnailSize = 4;
    public static int noti_count = 0;
    /**
     * Public and never persisted; they stay 0 until a caller assigns them.
     */
    public int dev_width = 0;
    public float density = 0;

    /**
     * These four switches default to false and are saved to and loaded from pt_master by
     * saveMasterInfo and loadMasterInfo.
     */
    private boolean m_view_fileid = false;
    private boolean m_view_myid = false;
    private boolean m_view_frid = false;
    private boolean m_view_action = false;
    /**
     * The playback position fields are kept only in memory; none of the save methods write them.
     */
    private int pausePosition = -1;
    private int playSec = 0;
    private int playIndex = 0;
    private String viewNoticeId = "0";  // 마지막으로 본 공지사항 아이디.
    private boolean viewGuide = true;
    private boolean viewIntroGuide = true;
    /**
     * Package-private and never persisted, unlike viewGuide, which is saved as guide_view.
     */
    boolean view_guide_once = false;
    private ContentData targetShooting = null;
    /**
     * "dev" is also the default in loadLoginInfo; getClassLanguage turns it into a concrete
     * language code.
     */
    private String selectLanguage = "dev";
    private int langPos = 0;
    private String join_country_code = "ko";
    boolean _playguide = false;
    private boolean bPlayed = false;
    private boolean is_premium = false;
    private String time_premium = "";
    /**
     * Only returned by getHighPlayer while is_premium is true.
     */
    private boolean high_player = false;
    private boolean usePromo = false;
    private boolean mainListType = true;
    private boolean vlc = false;            // true: vlc
    private boolean firstConnectFlag = true;    // 앱 실행 후 첫 시작 여부 체크.
    private boolean isPlaying = false;          // 현재 재생 중 여부.
    private boolean horizonMode = true;         // 재생 화면 (가로,세로)모드 설정 true:가로 모드, false:세로모드.
    private boolean profilePopNotiFlag = false;     // 상세정보 노티바 유지 여부.
    private boolean showTelDialog = true;
    private boolean downActiFlag = false;
    private boolean showSelectMediaGuideDialog = true;
    private boolean showSearchGuide = true;
    private boolean showNewsGuide = true;
    private boolean showFindMediaGuide = true;

    private String tabType = "vod";     // 다운로드 리스트 보여주는 방식.
    private int filterType = 999;           // 다운로드 리스트 필터 타입.
    private long frRecmdSaveTime = 0;   // 친구추천 최근 시간값
    private String _exStoragePath = "";
    private String home_notice = "";
    private String home_version = "";
    private String home_play = "";
    private boolean goRefMain = false;

    private String conPhone = "";           // 주소록 전화번호.
    /**
     * Stays null until the first setAddressPhone(ArrayList) call, and getAddressPhoneArray returns
     * it as is.
     */
    private ArrayList<FriendData> conPhoneArr = null;   // 주소록 전화번호 목록.

    /**
     * Used only by getInstance, and it always creates the play list.
     */
    private DataManager() {
        playList2 = new ArrayList<VodFileData>();
    }

    /**
     * Builds an independent object that is not the shared instance. Only flag 1 creates playList2;
     * any other value leaves it null, so the play-list methods need flag 1.
     */
    public DataManager(int flag) {
        if (flag == 1)
            playList2 = new ArrayList<VodFileData>();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static DataManager getInstance() {
        if (uniqueInstance == null) {
            synchronized (DataManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new DataManager();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Only logs before normal finalization; no state is saved here.
     */
    @Override
    protected void finalize() throws Throwable {
        AppendLog.log("finalize Datamanager~~~~~~~~~~~~~~~~~~~~~~~");
        super.finalize();
    }

    /**
     * Clearing the static reference makes the next getInstance build a new object with field
     * defaults, so unsaved state is lost unless saveLoginInfo ran first. Code that still holds the
     * old reference keeps using the old object, and System.gc is only a request to the runtime.
     */
    public static void destory() {
        AppendLog.log("destory Datamanager!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        uniqueInstance = null;
        System.gc();
    }

    /**
     * Lets callers test for the instance without creating it as a side effect of getInstance.
     */
    public static boolean isCreated() {
        return !(uniqueInstance == null);
    }

    /**
     * Each value is read through its getter, so normalizing getters such as getMbrNo decide what
     * gets stored.
     */
    public void saveLoginInfo(Context cont) {
        AppendLog.log("save info");
        SharedPreferences pref = cont.getSharedPreferences("isg_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("isg_token", getAccessToken());
        edit.putString("isg_nik", getLoginNick());
        edit.putString("isg_mal", getLoginMail());
        edit.putString("isg_country", getCountryCode());
        edit.putString("isg_phone", getLoginPhone());
        edit.putBoolean("wifi_only", getWifiOnly());
        edit.putBoolean("noti_pop", getNotiPop());
        edit.putString("ishoot_nick", getLinkNick());
        edit.putString("view_notice", getViewNoticeId());
        edit.putBoolean("guide_view", getShowGuide());
        edit.putBoolean("guide_view_first", getShowIntroGuide());
        edit.putBoolean("noti_vibrate", getNotiVibrate());
        edit.putBoolean("noti_sound", getNotiSound());
        edit.putBoolean("view_mode", getMainListType());
        edit.putBoolean("vlc_player", isVlcPlayer());
        edit.putBoolean("first_connect_flag", getFirstConnectFlag());
        edit.putBoolean("show_tel_dialog", getShowTelDialog());
        edit.putBoolean("show_select_media_guide_dialog", getShowSelectMediaGuideDialog());
        edit.putBoolean("show_search_guide", getShowSearchGuide());
        edit.putBoolean("show_find_media_guide", getShowFindMediaGuide());
        edit.putBoolean("show_news_guide", getShowNewsGuide());
        edit.putLong("fr_recmd_save_time", getFrRecmdSaveTime());
        edit.putString("app_language", getLanguage());
        edit.putInt("lang_pos", getLangPos());
        // commit writes synchronously on the calling thread before returning.
        edit.commit();

        // The master flag has its own file, pt_play, separate from pt_master, which holds the view
        // switches.
        SharedPreferences pref2 = cont.getSharedPreferences("pt_play", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = pref2.edit();
        edit2.putBoolean("pt_master", isMaster());
        edit2.commit();

        // Chains the other two stores, so one call saves all four preference files.
        saveAfterLoginInfo(cont);
        saveMasterInfo(cont);
    }

    /**
     * Each default matches the field's initializer; on a fresh install, for example, language
     * comes back as "dev", langPos as 0 and country as "ko". The pt_users values are not read here
     * and need their own loadAfterLoginInfo call.
     */
    public void loadLoginInfo(Context cont) {
        AppendLog.log("load info");
        SharedPreferences pref = cont.getSharedPreferences("isg_data", Context.MODE_PRIVATE);
        setAccessToken(pref.getString("isg_token", ""));
        setLoginNick(pref.getString("isg_nik", ""));
        setLoginMail(pref.getString("isg_mal", ""));
        setCountryCode(pref.getString("isg_country", "ko"));
        // setLoginPhone can change the master flag as a side effect, so the setMaster call further
        // down, which reads pt_play, decides the final isMaster value.
        setLoginPhone(pref.getString("isg_phone", ""));
        setWifiOnly(pref.getBoolean("wifi_only", true));
        setNotiPop(pref.getBoolean("noti_pop", true));
        setLinkNick(pref.getString("ishoot_nick", ""));
        setViewNoticeId(pref.getString("view_notice", "0"));
        setShowGuide(pref.getBoolean("guide_view", true));
        setShowIntroGuide(pref.getBoolean("guide_view_first", true));
        setNotiVibrate(pref.getBoolean("noti_vibrate", true));
        setNotiSound(pref.getBoolean("noti_sound", true));
        setMainListType(pref.getBoolean("view_mode", true));
        setVlcPlayer(pref.getBoolean("vlc_player", false));
        setFirstConnectFlag(pref.getBoolean("first_connect_flag", true));
        setShowTelDialog(pref.getBoolean("show_tel_dialog", true));
        setShowSelectMediaGuideDialog(pref.getBoolean("show_select_media_guide_dialog", true));
        setShowSearchGuide(pref.getBoolean("show_search_guide", true));
        setShowFindMediaGuide(pref.getBoolean("show_find_media_guide", true));
        setShowNewsGuide(pref.getBoolean("show_news_guide", true));
        setFrRecmdSaveTime(pref.getLong("fr_recmd_save_time", 0));
        setLanguage(pref.getString("app_language", "dev"));     // 최초 세팅 dev
        setLangPos(pref.getInt("lang_pos", 0));                 // 최초 세팅 0
        // The same variable is reused for the pt_play file, so the reads above must all finish
        // before this line.
        pref = cont.getSharedPreferences("pt_play", Context.MODE_PRIVATE);
        setMaster(pref.getBoolean("pt_master", false));
        loadMasterInfo(cont);
        AppendLog.log("load info end");
    }

    /**
     * master_log_mode is always written as false and is never read back by loadMasterInfo.
     */
    public void saveMasterInfo(Context cont) {
        SharedPreferences pref = cont.getSharedPreferences("pt_master", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("master_view_fileid", getViewFileid());
        edit.putBoolean("master_view_mbrid", getViewMy());
        edit.putBoolean("master_view_frid", getViewFrInfo());
        edit.putBoolean("master_view_act", getViewActionInfo());
        edit.putBoolean("master_log_mode", false);
        edit.commit();
    }

    public void loadMasterInfo(Context cont) {
        SharedPreferences pref = cont.getSharedPreferences("pt_master", Context.MODE_PRIVATE);
        setViewFileid(pref.getBoolean("master_view_fileid", false));
        setViewMy(pref.getBoolean("master_view_mbrid", false));
        setViewFrInfo(pref.getBoolean("master_view_frid", false));
        setViewActionInfo(pref.getBoolean("master_view_act", false));
    }

    /**
     * getMbrNo returns "1" for a null or empty member number, so that case is saved as "1".
     */
    public void saveAfterLoginInfo(Context cont) {

        SharedPreferences pref = cont.getSharedPreferences("pt_users", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("user_mbr", getMbrNo());
        edit.putString("user_thumb", getLoginThumb());
        edit.putString("user_ver", getLastVersion());
        edit.putString("user_up_url", getUpdateUrl());
        edit.putString("user_gcm", getGCMId());
        edit.putBoolean("user_noti1", getNotiEncState());
        edit.putBoolean("user_noti2", getNotiShootState());
        edit.putBoolean("user_noti3", getNotiMusic());
        edit.putBoolean("user_noti4", getNotiPhoto());
        edit.putBoolean("user_noti5", getNotiTextState());
        edit.putBoolean("user_noti6", getNotiRepState());
        edit.putBoolean("user_noti7", getNotiHopeState());
        edit.putBoolean("user_noti8", getNotiFindMedia());
        edit.putBoolean("user_noti9", getNotiFriend());
        edit.putBoolean("user_noti_hide", getNotiHide());
        edit.putInt("user_noti_hide_start", getNotiHideStart());
        edit.putInt("user_noti_hide_end", getNotiHideEnd());
        edit.putString("user_ishoot_id", getLinkId());
        edit.putString("h_notice", getHomeNotice());
        edit.putString("h_version", getHomeVersion());
        edit.putString("h_play", getHomePlay());
        edit.commit();
    }

    /**
     * Each default is the field's current value, so a missing key leaves the field unchanged
     * instead of resetting it; on a first run, for example, _Noti1 stays true.
     */
    public void loadAfterLoginInfo(Context cont) {
        SharedPreferences pref = cont.getSharedPreferences("pt_users", Context.MODE_PRIVATE);
        setMbrNo(pref.getString("user_mbr", getMbrNo()));
        setLoginThumb(pref.getString("user_thumb", getLoginThumb()));
        setLastVersion(pref.getString("user_ver", getLastVersion()));
        setUpdateUrl(pref.getString("user_up_url", getUpdateUrl()));
        setGCMId(pref.getString("user_gcm", getGCMId()));
        setNotiEncState(pref.getBoolean("user_noti1", getNotiEncState()));
        setNotiShootState(pref.getBoolean("user_noti2", getNotiShootState()));
        setNotiMusic(pref.getBoolean("user_noti3", getNotiMusic()));
        setNotiPhoto(pref.getBoolean("user_noti4", getNotiPhoto()));
        setNotiTextState(pref.getBoolean("user_noti5", getNotiTextState()));
        setNotiRepState(pref.getBoolean("user_noti6", getNotiRepState()));
        setNotiHopeState(pref.getBoolean("user_noti7", getNotiHopeState()));
        setNotiFindMedia(pref.getBoolean("user_noti8", getNotiFindMedia()));
        setNotiFriend(pref.getBoolean("user_noti9", getNotiFriend()));
        setNotiHide(pref.getBoolean("user_noti_hide", getNotiHide()));
        setNotiHideStart(pref.getInt("user_noti_hide_start", getNotiHideStart()));
        setNotiHideEnd(pref.getInt("user_noti_hide_end", getNotiHideEnd()));
        // setLinkId turns a null or empty stored ID into "0".
        setLinkId(pref.getString("user_ishoot_id", getLinkId()));
        setHomeNotice(pref.getString("h_notice", getHomeNotice()));
        setHomeVersion(pref.getString("h_version", getHomeVersion()));
        setHomePlay(pref.getString("h_play", getHomePlay()));
    }

    public String getLoginNick() {
        return _LoginNick;
    }

    public void setLoginNick(String _LoginNick) {
        // Null, or the text "null" in any letter case (for example "NULL"), is stored as an empty
        // string, so the getter never returns null.
        this._LoginNick = _LoginNick == null || "null".equalsIgnoreCase(_LoginNick) ? "" : _LoginNick;
    }

    public String getLoginMail() {
        return _LoginMail;
    }

    public void setLoginMail(String _LoginMail) {
        this._LoginMail = _LoginMail == null || "null".equalsIgnoreCase(_LoginMail) ? "" : _LoginMail;
    }

    /**
     * Logs on every call and falls back to "1" when the field is null or empty, without changing
     * the field.
     */
    public String getMbrNo() {
        AppendLog.log("get mbr id : " + _MbrNo);
        if (_MbrNo == null || _MbrNo.length() < 1)
            return "1";
        return _MbrNo;
    }

    public void setMbrNo(String _no) {
        AppendLog.log("set mbr id : " + _no);
        this._MbrNo = _no;
    }

    public String getLoginThumb() {
        // Removes every occurrence of a fixed marker string and then trims; for example, "  a.jpg
        // " becomes "a.jpg".
        return _LoginThumb.replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
    }

    public void setLoginThumb(String _LoginThumb) {
        this._LoginThumb = _LoginThumb == null || "null".equalsIgnoreCase(_LoginThumb) ? "" : _LoginThumb;
    }

    public String getLoginPhone() {
        return _LoginPhone;
    }

    public void setLoginPhone(String _phone) {
        // Applies the same null and "null" handling as the nick and mail setters.
        this._LoginPhone = _phone == null || "null".equalsIgnoreCase(_phone) ? "" : _phone;
        if ("01012345678".equalsIgnoreCase(this._LoginPhone)) {
            setMaster(true);
            ThumbnailSize = 1;
            setViewFrInfo(true);
        }
    }

    public String getFilePath() {
        return _BasicFilePath;
    }

    /**
     * Only the exact empty string selects a PlayTogether folder under the external storage root. A
     * null path fails equalsIgnoreCase and is stored as null, and any other value is stored
     * unchanged.
     */
    public void setFilePath(String path) {
        if ("".equalsIgnoreCase(path)) {
            _BasicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
        } else {
            _BasicFilePath = path;
        }

    }

    public boolean isMaster() {
        return _isManager;
    }

    public void setMaster(boolean _type) {
        this._isManager = _type;
    }

    public boolean getLogined() {
        return _Logined;
    }

    public void setLogined(boolean _Logined) {
        this._Logined = _Logined;
    }

    public boolean getWifiOnly() {
        return _WifiOnly;
    }

    public void setWifiOnly(boolean _WifiOnly) {
        this._WifiOnly = _WifiOnly;
    }

    /**
     * Sets only the nine category switches; the vibrate, sound and quiet-hours settings are left
     * as they are.
     */
    public void setNotiAllState(boolean _noti) {
        setNotiEncState(_noti);
        setNotiShootState(_noti);
        setNotiMusic(_noti);
        setNotiPhoto(_noti);
        setNotiTextState(_noti);
        setNotiRepState(_noti);
        setNotiHopeState(_noti);
        setNotiFindMedia(_noti);
        setNotiFriend(_noti);
    }

    public boolean getNotiEncState() {
        return _Noti1;
    }

    public void setNotiEncState(boolean _noti) {
        this._Noti1 = _noti;
    }

    public boolean getNotiShootState() {
        return _Noti2;
    }

    public void setNotiShootState(boolean _noti) {
        this._Noti2 = _noti;
    }

    public boolean getNotiMusic() {
        return _Noti3;
    }

    public void setNotiMusic(boolean _noti) {
        this._Noti3 = _noti;
    }

    public boolean getNotiPhoto() {
        return _Noti4;
    }

    public void setNotiPhoto(boolean _noti) {
        this._Noti4 = _noti;
    }

    public boolean getNotiTextState() {
        return _Noti5;
    }

    public void setNotiTextState(boolean _noti) {
        this._Noti5 = _noti;
    }

    public boolean getNotiRepState() {
        return _Noti6;
    }

    public void setNotiRepState(boolean _noti) {
        this._Noti6 = _noti;
    }

    public boolean getNotiHopeState() {
        return _Noti7;
    }

    public void setNotiHopeState(boolean _noti) {
        this._Noti7 = _noti;
    }

    public boolean getNotiFindMedia() {
        return _Noti8;
    }

    public void setNotiFindMedia(boolean _noti) {
        this._Noti8 = _noti;
    }

    public boolean getNotiFriend() {
        return _Noti9;
    }

    public void setNotiFriend(boolean _noti) {
        this._Noti9 = _noti;
    }

    public void setGCMId(String _id) {
        this._GCMId = _id;
    }

    public String getGCMId() {
        return this._GCMId;
    }

    public boolean getNotiPop() {
        return _notiPop;
    }

    public void setNotiPop(boolean _pop) {
        this._notiPop = _pop;
    }

    public String getAccessToken() {
        return _AccessToken;
    }

    public void setAccessToken(String _AccessToken) {
        // Only the event is logged, not the token value.
        AppendLog.log("set AccessToken");
        this._AccessToken = _AccessToken;
    }

    public String getLastVersion() {
        return _LastVersion;
    }

    public void setLastVersion(String _ver) {
        this._LastVersion = _ver;
    }

    public String getUpdateUrl() {
        return _UpdateUrl;
    }

    public void setUpdateUrl(String _url) {
        _UpdateUrl = _url;
    }

    public String getLinkNick() {
        return _linkNick;
    }

    public void setLinkNick(String _nick) {
        _linkNick = _nick;
    }

    public String getLinkId() {
        return _linkID;
    }

    public void setLinkId(String _id) {
        // Null or empty input is stored as "0", so getLinkId never returns null or an empty
        // string.
        this._linkID = _id == null || "".equalsIgnoreCase(_id) ? "0" : _id;
    }

    public boolean getPlayGuide() {
        return _playguide;
    }

    public void setPlayGuide(boolean _view) {
        this._playguide = _view;
    }

    public String getViewNoticeId() {
        return viewNoticeId;
    }

    public void setViewNoticeId(String viewNoticeId) {
        this.viewNoticeId = viewNoticeId;
    }

    public ContentData getTargetShooting() {
        return targetShooting;
    }

    public void setTargetShooting(ContentData info) {
        targetShooting = info;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<VodFileData> getVodList() {
        return playList2;
    }

    public void addVodList(VodFileData _item) {
        playList2.add(_item);
    }

    public int getVodCount() {
        return playList2.size();
    }

    public void clearVodList() {
        playList2.clear();
    }

    public void setPlaySec(int i) {
        playSec = i;
    }

    public int getPlaySec() {
        return playSec;
    }

    public void setPlayIndex(int i) {
        playIndex = i;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public int getPausePosition() {
        return pausePosition;
    }

    public void setPausePosition(int _pos) {
        pausePosition = _pos;
    }

    public boolean getShowGuide() {
        return viewGuide;
    }

    public void setShowGuide(boolean _show) {
        viewGuide = _show;
    }

    public boolean getShowIntroGuide() {
        return viewIntroGuide;
    }

    public void setShowIntroGuide(boolean _show) {
        viewIntroGuide = _show;
    }

    public boolean getOnceGuide() {
        return view_guide_once;
    }

    public void setOnceGuide(boolean _show) {
        view_guide_once = _show;
    }


    /**
     * Appends to any existing entries, so calling it twice duplicates friends; call
     * clearFriendList first to replace the list. A null argument makes addAll throw.
     */
    public void setFriendList(ArrayList<FriendData> sortList) {
        if (_friendList == null) {
            _friendList = new ArrayList<FriendData>();
        }
        _friendList.addAll(sortList);
    }

    public void clearFriendList() {
        if (_friendList != null)
            _friendList.clear();
    }

    /**
     * Scans the list in order and returns the contact name of the first entry whose getFrID,
     * passed through Integer.valueOf, equals mbr_id. Returns "" when the list is missing, empty or
     * has no match.
     */
    public String getFriendCtName(int mbr_id) {
        if (_friendList == null || _friendList.size() == 0) return "";
        for (int i = 0; i < _friendList.size(); i++) {
            if (mbr_id == Integer.valueOf(_friendList.get(i).getFrID())) {
                return _friendList.get(i).getCtName();
            }
        }
        return "";
    }

    public String getFriendCtName(String _phone) {
        // Keeps digits only, so "(02) 555-0100" becomes "025550100". This must exactly equal the
        // stored getFrPhone, so a stored phone that still contains dashes does not match.
        String _parsePhone = onlyNum(_phone);   // 전화번호 숫자만 조합.
        if (_friendList == null || _friendList.size() == 0) return "";
        for (int i = 0; i < _friendList.size(); i++) {
            if (_parsePhone.equalsIgnoreCase(_friendList.get(i).getFrPhone())) {
                return _friendList.get(i).getCtName();
            }
        }
        return "";
    }

    /**
     * Same first-match scan by member ID as getFriendCtName(int), but returns the thumbnail.
     */
    public String getFriendThumb(int mbr_id) {
        if (_friendList == null || _friendList.size() == 0) return "";
        for (int i = 0; i < _friendList.size(); i++) {
            if (mbr_id == Integer.valueOf(_friendList.get(i).getFrID())) {
                return _friendList.get(i).getFrThumb();
            }
        }
        return "";
    }

    /**
     * Same first-match scan by member ID, returning the stored phone string.
     */
    public String getFriendPhone(int mbr_id) {
        if (_friendList == null || _friendList.size() == 0) return "";
        for (int i = 0; i < _friendList.size(); i++) {
            if (mbr_id == Integer.valueOf(_friendList.get(i).getFrID())) {
                return _friendList.get(i).getFrPhone();
            }
        }
        return "";
    }

    /**
     * Same first-match scan by member ID, returning the friend's name.
     */
    public String getFriendName(int mbr_id) {
        if (_friendList == null || _friendList.size() == 0) return "";
        for (int i = 0; i < _friendList.size(); i++) {
            if (mbr_id == Integer.valueOf(_friendList.get(i).getFrID())) {
                return _friendList.get(i).getFrName();
            }
        }
        return "";
    }

    /**
     * Creates the list on first use, so callers always get a non-null, live list.
     */
    public ArrayList<FriendData> getFriendList() {
        if (_friendList == null) {
            _friendList = new ArrayList<FriendData>();
        }
        return _friendList;
    }

    /**
     * Returns the index of the first entry whose ID matches case-insensitively, or -1 if none
     * does. Entries with null IDs are skipped, and a null _id throws once an entry with a non-null
     * ID is reached.
     */
    public int findPlayList2FileIndex(String _id) {
        int find_index = -1;
        for (int i = 0; i < playList2.size(); i++) {
            if (playList2.get(i).getID() != null) {
                if (_id.equalsIgnoreCase(playList2.get(i).getID())) {
                    find_index = i;
                    break;
                }
            }
        }
        return find_index;
    }

    public boolean getPlayed() {
        return bPlayed;
    }

    public void setPlayed(boolean _play) {
        this.bPlayed = _play;
    }

    public boolean getNotiVibrate() {
        return _noti_vibrate;
    }

    public void setNotiVibrate(boolean _type) {
        this._noti_vibrate = _type;
    }

    public boolean getNotiSound() {
        return _noti_sound;
    }

    public void setNotiSound(boolean _type) {
        this._noti_sound = _type;
    }

    public boolean getNotiHide() {
        return _noti_hide;
    }

    public void setNotiHide(boolean _type) {
        this._noti_hide = _type;
    }

    public int getNotiHideStart() {
        return _noti_hide_s;
    }

    public void setNotiHideStart(int _time) {
        this._noti_hide_s = _time;
    }

    public int getNotiHideEnd() {
        return _noti_hide_e;
    }

    public void setNotiHideEnd(int _time) {
        this._noti_hide_e = _time;
    }

    public boolean getViewFileid() {
        return m_view_fileid;
    }

    public void setViewFileid(boolean _type) {
        this.m_view_fileid = _type;
    }

    public boolean getViewMy() {
        return m_view_myid;
    }

    public void setViewMy(boolean _type) {
        this.m_view_myid = _type;
    }

    public boolean getViewFrInfo() {
        return m_view_frid;
    }

    public void setViewFrInfo(boolean _type) {
        this.m_view_frid = _type;
    }

    public boolean getViewActionInfo() {
        return m_view_action;
    }

    public void setViewActionInfo(boolean _type) {
        this.m_view_action = _type;
    }

    public void setPremium(boolean _premium) {
        this.is_premium = _premium;
    }

    public boolean isPremium() {
        return this.is_premium;
    }

    public void setPremiumTime(String _time) {
        // Trims the input and then removes every "null" substring anywhere in it; for example, "
        // null " becomes "". A null argument throws.
        this.time_premium = _time.trim().replace("null", "");
    }

    public String getPremiumTime() {
        return this.time_premium;
    }

    public void setHighPlayer(boolean _type) {
        this.high_player = _type;
    }

    public boolean getHighPlayer() {
        // The high-quality player setting is reported as off for non-premium users, whatever
        // high_player holds.
        if (!isPremium()) {
            return false;
        }
        return this.high_player;
    }

    public boolean getPromo() {
        return this.usePromo;
    }

    public void setPromo(boolean _type) {
        this.usePromo = _type;
    }

    public void setMainListType(boolean _mainListType) {
        this.mainListType = _mainListType;
    }

    public boolean getMainListType() {
        return this.mainListType;
    }

    public void setVlcPlayer(boolean _vlc) {
        this.vlc = _vlc;
    }

    public boolean isVlcPlayer() {
        return this.vlc;
    }

    public void setFirstConnectFlag(boolean _bool) {
        this.firstConnectFlag = _bool;
    }

    public boolean getFirstConnectFlag() {
        return this.firstConnectFlag;
    }

    public void setIsPlaying(boolean _isPlaying) {
        this.isPlaying = _isPlaying;
    }

    public boolean IsPlaying() {
        return this.isPlaying;
    }

    public void setPlayerHorizontalMode(boolean _horizonMode) {
        this.horizonMode = _horizonMode;
    }

    public boolean isPlayerHorizontalMode() {
        return this.horizonMode;
    }

    public void setProfilePopNotiFlag(boolean _flag) {
        this.profilePopNotiFlag = _flag;
    }

    public boolean getProfilePopFlag() {
        return this.profilePopNotiFlag;
    }

    public void setShowTelDialog(boolean show) {
        this.showTelDialog = show;
    }

    public boolean getShowTelDialog() {
        return showTelDialog;
    }


    /**
     * Adds each character's code to one of three sums in turn, then maps each sum to 90..219 with
     * (sum*101)%130+90. For example, "ab" gives sums 97, 98 and 0, which become rgb(137,108,90).
     * An empty nick gives rgb(90,90,90); a null nick throws inside the try, leaves all sums at 0
     * and returns black.
     */
    public static int getColor(String _nick) {
        String strId = _nick;
        int[] intColor = new int[3];

        try {
            for (int i = 0; i < strId.length(); i++) {
                char intChar = strId.charAt(i);
                // Characters at positions 0, 3, 6 and so on feed red, 1, 4, 7 feed green, and the
                // rest feed blue.
                intColor[i % 3] += intChar;
            }
            intColor[0] = (intColor[0] * 101) % 130 + 90;
            intColor[1] = (intColor[1] * 101) % 130 + 90;
            intColor[2] = (intColor[2] * 101) % 130 + 90;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.rgb(intColor[0], intColor[1], intColor[2]);

    }

    /**
     * Returns uppercase hex without a prefix, for example 255 gives "FF". Negative numbers come
     * out in two's-complement form, so -1 gives "FFFFFFFF".
     */
    public String hex(int num) {
        return Integer.toHexString(num).toUpperCase();
    }

    /**
     * 문자열에서 숫자만 추출
     */
    public String onlyNum(String str) {
        // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9. Null input
        // gives "".
        if (str != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                if (Character.isDigit(str.charAt(i))) {
                    sb.append(str.charAt(i));
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public void setDownActivityFlag(boolean _downActiFlag) {
        this.downActiFlag = _downActiFlag;
    }

    public boolean getDownActivityFlag() {
        return this.downActiFlag;
    }

    /**
     * Stores the reference as given, even null; the getter replaces a null with a new empty list.
     */
    public void setShareAddressFrList(ArrayList<FriendData> mItems) {
        this.shareAddressFrList = mItems;
    }

    public ArrayList<FriendData> getShareAddressFrList() {
        if (shareAddressFrList == null) {
            shareAddressFrList = new ArrayList<FriendData>();
        }
        return shareAddressFrList;
    }

    public void setShowSelectMediaGuideDialog(boolean show) {
        this.showSelectMediaGuideDialog = show;
    }

    public boolean getShowSelectMediaGuideDialog() {
        return showSelectMediaGuideDialog;
    }

    public void setShowSearchGuide(boolean show) {
        this.showSearchGuide = show;
    }

    public boolean getShowSearchGuide() {
        return showSearchGuide;
    }

    public void setShowNewsGuide(boolean show) {
        this.showNewsGuide = show;
    }

    public boolean getShowNewsGuide() {
        return showNewsGuide;
    }

    public void setShowFindMediaGuide(boolean show) {
        this.showFindMediaGuide = show;
    }

    public boolean getShowFindMediaGuide() {
        return showFindMediaGuide;
    }

    public void setDownTabType(String type) {
        this.tabType = type;
    }

    public String getDownTabType() {
        return this.tabType;
    }

    /**
     * The default 999 is set only here; this filter is never saved to preferences.
     */
    public void setFilterType(int _filterType) {
        this.filterType = _filterType;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public void setFrRecmdSaveTime(long _frRecmdSaveTime) {
        this.frRecmdSaveTime = _frRecmdSaveTime;
    }

    public long getFrRecmdSaveTime() {
        return this.frRecmdSaveTime;
    }

    public void setLanguage(String _type) {
        this.selectLanguage = _type;
    }

    public String getLanguage() {
        return this.selectLanguage;
    }

    /**
     * Only "dev", in any letter case, is remapped, and it becomes "en". Any other stored value is
     * returned unchanged; for example, "ko" stays "ko", and null is returned as null.
     */
    public String getClassLanguage() {
        String language = selectLanguage;
        if ("dev".equalsIgnoreCase(language)) {
            if (!"ko".equalsIgnoreCase(selectLanguage)) {
                language = "en";
            } else {
                language = "ko";
            }
        }
        return language;
    }

    public void setLangPos(int _pos) {
        this.langPos = _pos;
    }

    public int getLangPos() {
        return langPos;
    }

    public void setExPath(String _path) {
        this._exStoragePath = _path;
    }

    public String getExPath() {
        return this._exStoragePath;
    }

    /**
     * Saved as isg_country; loadLoginInfo falls back to "ko", the same as the field's initializer.
     */
    public void setCountryCode(String _code) {
        this.join_country_code = _code;
    }

    public String getCountryCode() {
        return this.join_country_code;
    }

    public void setHomeNotice(String _str) {
        this.home_notice = _str;
    }

    public String getHomeNotice() {
        return this.home_notice;
    }

    public void setHomeVersion(String _str) {
        this.home_version = _str;
    }

    public String getHomeVersion() {
        return this.home_version;
    }

    public void setHomePlay(String _str) {
        this.home_play = _str;
    }

    public String getHomePlay() {
        return this.home_play;
    }

    /**
     * Kept only in memory; it resets to false with each new instance.
     */
    public void setNeedRefreshMain(boolean _need) {
        this.goRefMain = _need;
    }

    public boolean needRefreshMain() {
        return this.goRefMain;
    }

    /**
     * Stores a single string in conPhone, separate from the list that the ArrayList overload
     * fills.
     */
    public void setAddressPhone(String _phones) {
        this.conPhone = _phones;
    }

    public String getAddressPhoneStr() {
        return this.conPhone;
    }

    /**
     * Appends to the existing list instead of replacing it; a null argument makes addAll throw.
     */
    public void setAddressPhone(ArrayList<FriendData> _conPhoneArr) {
        if (this.conPhoneArr == null) {
            this.conPhoneArr = new ArrayList<FriendData>();
        }
        this.conPhoneArr.addAll(_conPhoneArr);
    }

    /**
     * Returns null until the list overload of setAddressPhone has been called at least once.
     */
    public ArrayList<FriendData> getAddressPhoneArray() {
        return this.conPhoneArr;
    }
}
