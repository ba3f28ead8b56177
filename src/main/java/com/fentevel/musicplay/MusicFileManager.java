/*
 * A process-wide singleton that holds a music list and a target ContentData, plus public Handler
 * slots that other components assign and read in order to reach each other. The class itself never
 * creates or posts to any of these handlers. The instance is created lazily with double-checked
 * locking on a volatile field. destory() drops the instance, so the next getInstance() builds a
 * fresh one with an empty list and null handlers. List access is not synchronized.
 */
package com.fentevel.musicplay;

import android.os.Handler;

import com.fentevel.data.ContentData;
import com.fentevel.data.MusicData;

import java.util.ArrayList;

public class MusicFileManager {
    private static volatile MusicFileManager uniqueInstance;

    public Handler mHandler;
    public Handler mMax;

    public Handler mPlayStart = null;
    public Handler mPlayStop = null;
    public Handler mPlayPause = null;
    public Handler mSetLoop = null;
    public Handler mPlayStartReturn = null;
    public Handler mPauseStartReturn = null;
    public Handler mInitHandler = null;
    public Handler mInitReturnHandler = null;
    public Handler mNextHandler = null;
    public Handler mPrevHandler = null;
    public Handler mSetLyricHandler = null;
    public Handler mPositionPlayHandler = null;
    public Handler mPlayerCloseHandler = null;
    public Handler mSeekStartHandler = null;
    public Handler mSeekEndHandler = null;


    private ContentData targetShooting = null;
    private ArrayList<MusicData>musicList = new ArrayList<MusicData>();

    private MusicFileManager() {

    }

    public static MusicFileManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (uniqueInstance == null) {
            synchronized (MusicFileManager.class) {
                if (uniqueInstance == null)
                    uniqueInstance = new MusicFileManager();
            }
        }
        return uniqueInstance;
    }

    /**
     * Only clears the static reference. Callers that still hold the old instance keep using its
     * list and handlers.
     */
    public static void destory() {
        uniqueInstance = null;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the shared state.
     */
    public ArrayList<MusicData> getMusicList() {
        return musicList;
    }

    public void addMusicList(MusicData data) {
        musicList.add(data);
    }
    public void addMusicList(ArrayList<MusicData> data) {
        musicList.addAll(data);
    }
    public void clearMusicList() {
        musicList.clear();
    }

    public int getMusicListCount(){

        return musicList.size();
    }

    public ContentData getTargetShooting() {
        return targetShooting;
    }

    public void setTargetShooting(ContentData targetShooting) {
        this.targetShooting = targetShooting;
    }
}
