package com.fentevel.ishootgroups02.list;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.fentevel.CustomScrollView;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.NewsData;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.upload.UploadManager;
import com.iumediana.actionbarre.PullToRefreshAttacher;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;

/**
 * As the pull-to-refresh listener, this fragment is what receives refresh callbacks from the
 * attached PullToRefreshAttacher.
 */
public class MainFragment1 extends CommonFragment implements PullToRefreshAttacher.OnRefreshListener{
	
	public final String iShoot2WebserviewUrl;
	
	private ListView mListView;
	private LinearLayout mHeader;
	private View mHeader_t;
	private LinearLayout scrollHeader;
	private FragListAdapter mListViewAdapter;
	
	private LinearLayout mNotiArea;
	private LinearLayout mNotiArea_t;
	private LinearLayout mFrRecmdArea;
	private LinearLayout mFrRecmdArea_t;
	private LinearLayout mAllFrArea;
	private LinearLayout mAllFrArea_t;
	private View mNoContentArea;
	
	private View mGoTop;
	private View mVersionView;
	private View mVersionView_t;
	private View mNoticeView;
	private View mNoticeView_t;
	private View mReplayView;
	private View mReplayView_t;
	
	private NetworkImageViewCircle ivThumb_frRecmd;
	private TextView tvName_frRecmd;
	private TextView tvPhone_frRecmd;
	private TextView tvComm_frRecmd;
	private TextView tvWait_frRecmd;
	private Button btCon_frRecmd;
	private Button btInv_frRecmd;
	private Button btUnb_frRecmd;
	private Button btBlk_frRecmd;
	private Button btRej_frRecmd;
	private Button btCal_frRecmd;
	private Button btCInv_frRecmd;
	private Button btDel_frRecmd;
	private Button btCan_frRecmd;
	
	private View btnWriteArea;
	private ImageView btnWrite;
	private ImageView btnWrite_ing;
	private ImageView btnWrite_fail;
	
	private RelativeLayout mFrRecmdTopArea;
	private RelativeLayout mFrRecmdTopArea_t;
	private RelativeLayout mAllFrTopArea;
	private RelativeLayout mAllFrTopArea_t;

	public CustomScrollView thumbArea;
	
	private NetworkUserServiceByJSON mJson;
	
	private ArrayList<FriendData> allFrList;
	private ArrayList<FriendData> frRecmdList;
	private FriendData selectFriend;
	private NewsData selectActivity;
	
	private LinearLayout mLeftView,mRightView;

	/**
	 * Left and right column entries are kept in separate lists, and ContentDataAddView.getCount()
	 * relies on both being non-null.
	 */
	public ArrayList<ContentDataAddView> mShootingArrayOnLeftLayout;
	public ArrayList<ContentDataAddView> mShootingArrayOnRightLayout;

	private ImageView ico1,ico2,ico3,ico4,ico5;
	private ImageView ico1_t,ico2_t,ico3_t,ico4_t,ico5_t;
	
	private ViewFlipper flipper,flipper_t;
	
	private NetworkImageViewCircle ivThumb_allFr;
	private TextView tvName_allFr;
	private TextView tvComm_allFr;
	private TextView tvWait_allFr;
	private Button  btFriend_allFr;
	
	private boolean isLast;
	
	/**
	 * These blank finals have no initializer, so the language requires each constructor to assign
	 * every one exactly once before it completes.
	 */
	private final int POPUP_SHARE;
	private final int SEARCH_PAGE;
	private final int POP_POST;
	
    public final int PERPAGE_COUNT;
    public final int PERPAGE_THUMB_COUNT;
    
    public final int CONTENT_DETAIL;
    private final int FRIEND_POP;
	private final int GET_TYPE_HOME;

	private final int SHARE_POP;

	public final int FIND_MEDIA;
	
	private String mLastDtm; 

	
	private View footerView;
	private Timer activitySwipeTimer;
    Handler swipeHandler;
    Handler swipeHandler_t;

    float xAtDown;
    float xAtUp;
    
	private RelativeLayout mActTopArea;
	private RelativeLayout mActTopArea_t;
	
	private ContentData mContentData;

	private Handler playChromecastHandler;
	private Handler preparePlayChromecastHandler;
	
	private ChromecastManager mChromecastManager;
	
	private String _updateUrl;

	String replayId;

	public Handler imageDownloadHandler;

	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public Handler checkingUploadHandler;
	
	private UploadManager mUploadManager;
	
	boolean loadingMore;

	boolean listType;
	
	private GetChromecastPlayAuthorityTask mGetChromecastPlayAuthorityTask;
	
	private ContentData buyItemContent;
	

	/**
	 * 왼쪽 오른쪽 collection에 inflate된 view와 관련된 data를 담기위한 inner class.
	 */
	class ContentDataAddView{
		public ContentData info;
		public View view;
		/**
		 * This stays 0 until getCount() is first called, so read getCount() rather than this
		 * field.
		 */
		public int count = 0;
		/**
		 * Being a non-static inner class, each entry holds its enclosing fragment, because
		 * getCount() reads the fragment's two column lists.
		 */
		public ContentDataAddView(ContentData info, View view) {
			this.info = info;
			this.view = view;
		}
		public int getCount() {
			// The count spans both columns, not just the one this entry sits in: 3 entries on the
			// left and 4 on the right give 7. The field is overwritten on every call and keeps
			// only the last result.
			count = mShootingArrayOnLeftLayout.size()+mShootingArrayOnRightLayout.size();
			return count;
		}
	}

	private ContentDataAddView sv;
	
	int mLeftListHeight;
	int mRightListHeight;
	
	private HashMap<Integer, com.fentevel.data.FriendData> dbItem;

	private LinearLayout inner;

	private boolean allFrdRenewPossibleFlag;

	private boolean frRecmdRenewPossibleFlag;
	
	private View.OnClickListener flipperLeftArrowClickListener, flipperRightArrowClickListener;
	private View.OnTouchListener flipperTouchListener;
	private View.OnClickListener flipperLeftArrowClickListener_t, flipperRightArrowClickListener_t;
	private View.OnTouchListener flipperTouchListener_t;
	private View.OnClickListener frThumbClickListener;
	private final View.OnClickListener mClickListener;
	private int goFrHomeId;

	private View.OnClickListener goNewsListener;

	private ArrayList<FriendData> returnContList;
	
	private DialogInterface mFrViewDialog;
	
    // Orders friends by name.
    private static final Comparator<FriendData> myComparator = new Comparator<FriendData>() {
        @Override
        public int compare(FriendData object1, FriendData object2) {
            // The comparison is case-sensitive by UTF-16 code unit, so every upper-case initial
            // sorts before any lower-case one ("Zoe" comes before "adam"). A friend whose
            // getFrName() returns null makes this throw NullPointerException.
            return object1.getFrName().compareTo(object2.getFrName());
        }
    };

}
