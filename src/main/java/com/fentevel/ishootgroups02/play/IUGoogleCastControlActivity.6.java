package com.fentevel.ishootgroups02.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.google.android.gms.cast.MediaStatus;
import com.fentevel.DataManager;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import org.json.JSONObject;

public class IUGoogleCastControlActivity extends ActionBarActivity {

    // SendTime Task
    private NetworkUserServiceByJSON mJson = null;
    private Handler setTimeHandler = null;
    private SendTimeTask mSendTimeTask = null;

    // Chromecast
    public ChromecastManager mChromecastManager = null;

    // Handler
    private Handler displayPlayListHandler = null;
    private Handler displayPlayListCountHandler = null;

    public Handler refreshPlayListHandler = null;
    public Handler deletePlayListHandler = null;

    public Handler notificationThumbChangeUIHandler = null;
    public Handler showNotificationHandler = null;

    public DataManager mDataManager = null;

    public Activity myActivity = null;

    // Thread
    public class GetImageThread extends Thread {
        private String url;
        private RemoteViews rvs;

        public GetImageThread(String _url, RemoteViews _rvs) {
            this.url = _url;
            this.rvs = _rvs;
        }

        @Override
        public void run() {
            Bitmap bitmap = getImageBitmap(this.url);
            // The handler may receive a null bitmap when the download or decoding fails.
            Message msg = notificationThumbChangeUIHandler.obtainMessage();
            msg.obj = bitmap;
            notificationThumbChangeUIHandler.sendMessage(msg);

            super.run();
        }
    }

    /**
     * Opens a network connection, so it must run off the main thread. It returns null on an
     * IOException or when the stream does not decode as an image.
     */
    public Bitmap getImageBitmap(String _url) {
        URL url = null;
        Bitmap bm = null;
        try {
            url = new URL(_url);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
        }
        return bm;
    }

    private class GetPlayListThread extends Thread {

        public GetPlayListThread() {

        }

        @Override
        public void run() {
            mChromecastManager = ChromecastManager.getInstance();

            // An empty list produces a single message with a null obj and no count message.
            if(mChromecastManager.getChromecastPlayDataCount() != 0) {
                int currentPlayNumber = 0;
                // Sends one message per item, with arg1 holding the item's play index and arg2 the
                // list size. If no item is playing, currentPlayNumber stays 0, the same as the
                // first index.
                for(int cnt=0; cnt<mChromecastManager.getChromecastPlayDataCount(); cnt++) {
                    Message msg = displayPlayListHandler.obtainMessage();
                    msg.obj = mChromecastManager.getChromecastPlayDataList().get(cnt);
                    msg.arg1 = mChromecastManager.getChromecastPlayDataList().get(cnt).getPlayIndex();
                    msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                    displayPlayListHandler.sendMessage(msg);

                    if(mChromecastManager.getChromecastPlayDataList().get(cnt).getIsPlaying()) {
                        currentPlayNumber = mChromecastManager.getChromecastPlayDataList().get(cnt).getPlayIndex();
                    }
                }

                // The count message goes out after all item messages. Messages sent from one
                // thread to one handler keep their order, so it arrives last.
                Message msg2 = displayPlayListCountHandler.obtainMessage();
                msg2.obj = new Object();
                msg2.arg1 = currentPlayNumber;
                msg2.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg2);
            }
            else {
                Message msg = displayPlayListHandler.obtainMessage();
                msg.obj = null;
                displayPlayListHandler.sendMessage(msg);
            }

            super.run();
        }

    }

    // Gesture
    private final class DoublieGestureListener extends GestureDetector.SimpleOnGestureListener {
        // single tap
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }

        // double tap
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            // Returning false leaves double-tap events unconsumed.
            return false;
        }

    }


    private class SaveDBThread extends Thread {

        private Context context;
        public SaveDBThread(Context _context) {
            this.context = _context;
        }

        @Override
        public void run() {
            super.run();
            try{
                ChromecastManager cm = ChromecastManager.getInstance();

                // All rows are reinserted in list order, but only when the delete reports success.
                // An exception partway through is only logged, so the table can be left partly
                // filled.
                if(cm.deleteAllChromecastPlayListDB(context)){
                    for(int i = 0; i < cm.getChromecastPlayDataCount(); i++) {
                        cm.insertChromecastPlayListDB(context, cm.getChromecastPlayDataList().get(i));
                    }
                }

                Thread.sleep(100);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Narrows a long only when the value survives the cast. For example, 3000000000L becomes
     * -1294967296 as an int, so it throws IllegalArgumentException instead.
     */
    public static int safeLongToInt(long l) {
        int i = (int) l;
        if ((long) i != l) {
            throw new IllegalArgumentException(l+" cannot be cast to int without changing its value.");
        }
        return i;
    }

    // Formats milliseconds as HH:mm:ss.
    private String miliSec2String(int miliSec) {
        int targetSec = miliSec / 1000;

        String temp = Integer.toString(targetSec / 3600);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        String strLeftTime = temp;

        temp = Integer.toString(targetSec / 60 % 60);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        strLeftTime = strLeftTime + ":" + temp;

        temp = Integer.toString(targetSec % 60);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        return strLeftTime + ":" + temp;
    }

    public class ChromecastPlayListArrayAdapter extends ArrayAdapter<ChromecastPlayData> {

        public ArrayList<ChromecastPlayData> items = null;
        public Context context = null;
        public RelativeLayout rlDragArea = null;
        public LinearLayout llContentArea = null;
        public ImageView ivCurrentIsPlay = null;
        public TextView tvCurrentPlayNumber = null;
        public TextView tvContentName = null;
        public RelativeLayout rlContentDelete = null;

        public ChromecastPlayListArrayAdapter(Context _context, int textViewResourceId, ArrayList<ChromecastPlayData> objects) {
            super(_context, textViewResourceId, objects);

            this.items = objects;
            this.context = _context;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // convertView is not reused. Every call inflates a new row, and the adapter fields
            // always point at the views of the most recently built row.
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_googlecast_playlist_content, null);
            rlDragArea = (RelativeLayout) v.findViewById(R.id.drag_handle);
            llContentArea = (LinearLayout) v.findViewById(R.id.LinearLayout_ContentArea);
            ivCurrentIsPlay = (ImageView) v.findViewById(R.id.ImageView_CurrentIsPlaying);
            tvCurrentPlayNumber = (TextView) v.findViewById(R.id.Txt_CurrentPlayNumber);
            tvContentName = (TextView) v.findViewById(R.id.Txt_ContentName);
            rlContentDelete = (RelativeLayout) v.findViewById(R.id.RelativeLayout_ContentDelete);

            final ChromecastPlayData thisData = items.get(position);
            if (thisData != null) {
                tvContentName.setText(thisData.getFileName()+"");
                // The play index is zero-based and shown one-based, so index 0 displays as "1".
                tvCurrentPlayNumber.setText((thisData.getPlayIndex()+1)+"");

                // The playing row gets no delete button and no click handling, so it can be
                // neither removed nor restarted from the list.
                if(thisData.getIsPlaying()) {
                    rlDragArea.setBackgroundColor(Color.parseColor("#ffffff"));
                    llContentArea.setBackgroundColor(Color.parseColor("#ffffff"));
                    llContentArea.setClickable(false);
                    ivCurrentIsPlay.setVisibility(View.VISIBLE);
                    tvCurrentPlayNumber.setVisibility(View.GONE);
                    tvCurrentPlayNumber.setTextColor(getResources().getColor(R.color.text_black));
                    tvContentName.setTextColor(getResources().getColor(R.color.text_black));
                    rlContentDelete.setClickable(false);
                    rlContentDelete.setVisibility(View.GONE);
                }
                else {
                    rlDragArea.setBackgroundColor(Color.parseColor("#ededed"));
                    llContentArea.setBackgroundColor(Color.parseColor("#ededed"));
                    llContentArea.setClickable(true);
                    ivCurrentIsPlay.setVisibility(View.GONE);
                    tvCurrentPlayNumber.setVisibility(View.VISIBLE);
                    tvCurrentPlayNumber.setTextColor(getResources().getColor(R.color.text_gray));
                    tvContentName.setTextColor(getResources().getColor(R.color.text_gray));
                    rlContentDelete.setClickable(true);
                    rlContentDelete.setVisibility(View.VISIBLE);
                }

                llContentArea.setTag(thisData);
                llContentArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChromecastPlayData info = (ChromecastPlayData)v.getTag();
                        // Tapping the item that is already playing does nothing.
                        if(!info.getIsPlaying()) {
                            showProgress(true);

                            mChromecastManager = ChromecastManager.getInstance();

                            if(mChromecastManager.getRemoteMediaPlayer() != null && mChromecastManager.getApiClient() != null)
                            {
                                // Before switching items, the position of the current target is
                                // reported through setTimeHandler.
                                if(setTimeHandler != null) {
                                    // requestStatus completes asynchronously, so the status read
                                    // just below may still be the cached one from before this
                                    // request.
                                    mChromecastManager.getRemoteMediaPlayer().requestStatus(mChromecastManager.getApiClient());

                                    MediaStatus mediaStatus = mChromecastManager.getRemoteMediaPlayer().getMediaStatus();
                                    if(mediaStatus != null) {
                                        long cPosition = mediaStatus.getStreamPosition();

                                        if(setTimeHandler != null){
                                            Message timeMsg = setTimeHandler.obtainMessage();
                                            timeMsg.obj = mChromecastManager.getCurPlayTarget();
                                            // The flag is 1 when playback is within the last 10
                                            // seconds of the stream. For example, with a duration
                                            // of 600000 ms and a position of 595000 ms, 590000 <
                                            // 595000, so arg1 becomes 1.
                                            if(mChromecastManager.getRemoteMediaPlayer().getStreamDuration() - 10000 < cPosition) {
                                                timeMsg.arg1 = 1;
                                            }
                                            else {
                                                timeMsg.arg1 = 0;
                                            }

                                            // Positions above Integer.MAX_VALUE ms make
                                            // safeLongToInt throw. The exception is only logged,
                                            // and arg2 then keeps the obtained message's default
                                            // of 0.
                                            try {
                                                timeMsg.arg2 = safeLongToInt(cPosition);
                                            }
                                            catch(Exception e) {
                                                e.printStackTrace();
                                            }

                                            setTimeHandler.sendMessage(timeMsg);
                                        }
                                    }
                                }
                            }


                            mChromecastManager.initHandlerForChromecastPlay(myActivity, true);

                            // Only a return of 0 updates the notification, the counter and the
                            // playing flags. Any other value leaves the list state untouched.
                            if( mChromecastManager.playForChromecast(info) == 0 ) {
                                Message showMsg = showNotificationHandler.obtainMessage();
                                showMsg.obj = info;
                                // The notification is posted 500 ms later, not at once.
                                showNotificationHandler.sendMessageDelayed(showMsg, 500);

                                Message msg = displayPlayListCountHandler.obtainMessage();
                                msg.obj = new Object();
                                msg.arg1 = info.getPlayIndex();
                                msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                                displayPlayListCountHandler.sendMessage(msg);

                                // Playing flags are matched by file content ID, ignoring case.
                                // Every entry sharing that ID is marked as playing and all others
                                // are cleared.
                                for(int i = 0; i < mChromecastManager.getChromecastPlayDataCount(); i++) {
                                    if(info.getFileContentID().equalsIgnoreCase(mChromecastManager.getChromecastPlayDataList().get(i).getFileContentID())){
                                        mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(true);
                                    }
                                    else {
                                        mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(false);
                                    }
                                }

                                // Marks info itself as well as any matching list entry.
                                info.setIsPlaying(true);

                                refreshPlayListHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                rlContentDelete.setTag(thisData);
                rlContentDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mChromecastManager = ChromecastManager.getInstance();

                        ChromecastPlayData data = (ChromecastPlayData) v.getTag();

                        // The item to delete is handed over through the manager.
                        // deletePlayListHandler carries no data of its own.
                        mChromecastManager.setDeleteData(data);
                        deletePlayListHandler.sendEmptyMessage(0);
                    }
                });
            }

            return v;
        }
    }

    public class SendTimeTask extends AsyncTask<Object, Void, Boolean> {

        String _msg = "";
        String _data = "";

        int shootingID = 0;
        String fileUID = "";
        long time = 0;
        boolean endYN =false;

        ChromecastPlayData curplayData = null;

        @Override
        protected Boolean doInBackground(Object... params) {
            // Expects params[0] to be a ChromecastPlayData, params[1] a value whose text parses as
            // a long, and params[2] a Boolean.
            curplayData = (ChromecastPlayData) params[0];

            // 현재 파일이 null인경우 실패로 처리.
            if(curplayData == null) {
                return false;
            }

            // These parses run before the network try block. Non-numeric text throws
            // NumberFormatException instead of returning false.
            shootingID = Integer.parseInt("" + curplayData.getShootingID().trim());
            fileUID = curplayData.getFileUID();
            time = Long.parseLong(""+params[1].toString().trim());
            // Unboxing a null params[2] throws NullPointerException.
            endYN = (boolean) params[2];

            // Singletons are fetched lazily on first use and then kept in the activity's fields.
            if(mJson == null){
                mJson = NetworkUserServiceByJSON.getInstance();
            }

            if(mDataManager == null) {
                mDataManager = DataManager.getInstance();
            }



            JSONObject json = new JSONObject();
            try {
                json = mJson.setChromecastPlayTime(shootingID, fileUID, curplayData.getFileStgID(), time, endYN, mDataManager.getAccessToken());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // A null reply counts as failure. On success, _data holds the reply's JSON text.
            if(json == null) {
                return false;
            }
            else {
                _data = json.toString();
                return true;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The reference is cleared on both completion and cancellation, so mSendTimeTask is
            // non-null only while a task is pending.
            mSendTimeTask = null;
        }

        @Override
        protected void onCancelled() {
            mSendTimeTask = null;
            super.onCancelled();
        }
    }
}
