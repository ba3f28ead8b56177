/*
 * Tracks the device's connectivity type and pushes it to registered observers and to a dialog
 * helper for the current screen. init registers a receiver for connectivity-change broadcasts.
 * Each broadcast is classified into a status code, stored in a static field, sent to every
 * observer through update, and mapped to a matching dialog or toast. The observer list, context
 * and dialog helper are static and shared by every instance, and init must run before addObserver
 * because it creates the observer list.
 */
package com.fentevel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class NetworkStateMonitor2 extends BroadcastReceiver implements Observable
{
	private static int networkStatus = 0;
	private static ArrayList<Observer> observers;
	private static Context mContext = null;
	
	private static ShowNetworkDialog networkDialog = null;
	private NetworkCheckingUtil mNetworkCheckingUtil = null;
	
	@Override
	public void addObserver(Observer ob) 
	{
		// The observer must itself be a Context, because the dialog helper is built with it; each
		// call replaces the context and helper left by the previous one.
		mContext = (Context) ob;
		if(!observers.contains(ob))
		{
			observers.add(ob);
		}
		
		networkDialog = new ShowNetworkDialog(mContext);
	}

	@Override
	public void deleteObserver(Observer ob)
	{
		// Context 제거한다.
		if(networkDialog != null)
			networkDialog.closeDialog();
		
		// The context and dialog are dropped only when the registered observer removed is the one the
		// dialog was built for, but the dialog is closed either way.
		int i = observers.indexOf(ob);
		if(i >= 0)
		{
			observers.remove(i);
			
			if(mContext == ob)
			{
				mContext = null;
				networkDialog = null;
			}
		}
	}

	@Override
	public void notifyObservers()
	{
		for(int i = 0 ; i < observers.size() ; i++)
		{
	          observers.get(i).update(this, null);
		}
	}

	private void setChange()
	{
		notifyObservers();
	}

	private void setNetworkStatus(int x)
	{
		networkStatus = x;
		setChange();
	}
	
	public static int getNetworkStatus()
	{
		return networkStatus;
	}

	
	/* 
	* 0 : 네트웍 상태 정지
	* 1 : Wi-Fi 상태
	* 2 : 3G 상태
	* 3 : 4G(LTE) 상태
	*/

	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			mNetworkCheckingUtil = new NetworkCheckingUtil(context);
			
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				// Checking returns the status code; any value outside 0 to 3 leaves the stored
				// status and the observers untouched.
				switch (mNetworkCheckingUtil.Checking())
				{
					case 0:
						setNetworkStatus(0);
						if(networkDialog != null)
							networkDialog.showDialogNone();
						break;
					// Unlike the other cases, the Wi-Fi message is shown before the status is
					// stored and observers are notified.
					case 1:
						if(networkDialog != null)
							networkDialog.showDialogWifi();
						setNetworkStatus(1);
						break;
					case 2:
						setNetworkStatus(2);
						if(networkDialog != null)
							networkDialog.showDialog3g4g();
						break;
					case 3:
						setNetworkStatus(3);
						if(networkDialog != null)
							networkDialog.showDialog3g4g();
						break;

					default:
						break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Re-displays the message for the last stored status without waiting for a new broadcast;
	 * statuses 2 and 3 share the mobile-data message.
	 */
	public void showDialog()
	{
		try {
			if(getNetworkStatus() == 0){
				if(networkDialog != null)
					networkDialog.showDialogNone();
			} else if(getNetworkStatus() == 3){
				if(networkDialog != null)
					networkDialog.showDialog3g4g();
			} else if(getNetworkStatus() == 2){
				if(networkDialog != null)
					networkDialog.showDialog3g4g();
			} else if(getNetworkStatus() == 1){
				if(networkDialog != null)
					networkDialog.showDialogWifi();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* Receive 초기화 함수 
	* 
	* @param  ctx  - Context
	*/
	public static void init(Context ctx)
	{
		observers = new ArrayList<Observer>();
		// A fresh instance becomes the registered receiver; since all its state is static,
		// addObserver can be called on any instance.
		NetworkStateMonitor2 NetworkStateMonitor2 = new NetworkStateMonitor2();
			
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		ctx.registerReceiver(NetworkStateMonitor2, intentFilter);
	}

}
