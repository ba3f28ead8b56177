/*
 * Keeps a single shared queue of DownloadFileInfo entries, with counts of all entries, video
 * entries (type 1) and music entries (type 3). It also exposes public Handler fields for other
 * code to set and use. addDownList and removeDownList adjust the counts one step at a time, and
 * setDownList recounts from scratch. The count getters recount whenever the list size differs from
 * totalCnt.
 */
package com.fentevel.download;

import android.os.Handler;

import com.fentevel.data.DownloadFileInfo;

import java.util.ArrayList;

public class DownloadFileManager
{
	
	private ArrayList<DownloadFileInfo> downList = new ArrayList<DownloadFileInfo>();
	public Handler mHandler, mPhandler, mSaveHandler, mRestartHandler, mStopHandler;
	public Handler mSleepHandler;
	public Handler mPMpHandler, mDownloadMpHandler;
	public Handler mPVodHandler, mDownloadVodHandler;
	/**
	 * Marked volatile so that the double-checked locking in getInstance publishes a fully built
	 * object.
	 */
	private static volatile DownloadFileManager uniqueInstance;
	int totalCnt=0;
	int musicCnt =0;
	int vodCnt = 0;
	
	private DownloadFileManager()
	{
		
	}
	
	public static DownloadFileManager getInstance()
	{
		if (uniqueInstance == null)
		{
			synchronized (DownloadFileManager.class)
			{
				if (uniqueInstance == null)
				{
					uniqueInstance = new DownloadFileManager();
				}
			}
		}
		return uniqueInstance;
	}
	
	/**
	 * The next getInstance call creates a new, empty manager, while code still holding the old one
	 * keeps using its old list.
	 */
	public static void destory()
	{
		uniqueInstance = null;
	}
	
	
	
	public ArrayList<DownloadFileInfo> getDownList()
	{
		return downList;
	}
	
	// file type 1 is video, 3 is music
	public void addDownList(DownloadFileInfo element)
	{
		downList.add(element);
		
		totalCnt++;
		switch (element.getFileType())
		{
		case 1:
			vodCnt++;
			break;
		case 3:
			musicCnt++;
			break;
		}
	}
	
	/**
	 * The counters drop even if the element is not in the list. For example, with 3 entries,
	 * removing an absent one sets totalCnt to 2, and the next count getter sees a size of 3 and
	 * recounts.
	 */
	public void removeDownList(DownloadFileInfo element)
	{
		totalCnt--;
		switch (element.getFileType())
		{
		case 1:
			vodCnt--;
			break;
		case 3:
			musicCnt--;
			break;
		}
		downList.remove(element);
	}
	
	public void setDownList(ArrayList<DownloadFileInfo> list)
	{
		// Keeps the caller's list object itself, so later edits made through that reference show
		// up here.
		downList = list;
		
		totalCnt = downList.size();
		vodCnt = 0;
		musicCnt = 0;
		for(int k=0; k<totalCnt; k++)
		{
			switch (list.get(k).getFileType())
			{
			case 1:
				vodCnt++;
				break;
			case 3:
				musicCnt++;
				break;
			}
		}	
	}

	public void clearDownList()
	{
		downList.clear();
		totalCnt=0;
		musicCnt=0;
		vodCnt=0;
	}

	public int getDownListCount()
	{
		return downList.size();
	}
	
	// recounts when the list was changed directly through getDownList()
	public int getDownMusicCount()
	{
		// Only sizes are compared, so the counts refresh only when the number of entries differs
		// from totalCnt.
		if(downList.size() != totalCnt)
		{
			totalCnt = downList.size();
			vodCnt =0;
			musicCnt=0;
			for(int k=0; k<totalCnt; k++)
			{
				switch (downList.get(k).getFileType())
				{
				case 1:
					vodCnt++;
					break;
				case 3:
					musicCnt++;
					break;
				}
			}
			return musicCnt;
		}
		else
		{
			return musicCnt;
		}
	}

	public int getDownVodCount(){
		// Uses the same size check and recount as getDownMusicCount, refreshing both counts before
		// returning the video count.
		if(downList.size() != totalCnt)
		{
			totalCnt = downList.size();
			vodCnt =0;
			musicCnt=0;
			for(int k=0; k<totalCnt; k++)
			{
				switch (downList.get(k).getFileType())
				{
				case 1:
					vodCnt++;
					break;
				case 3:
					musicCnt++;
					break;
				}
			}
			return vodCnt;
		}
		else
		{
			return vodCnt;
		}		
	}
	
	
}
