/*
 * A broadcast receiver that, on each connectivity-change broadcast, queries the current network
 * state through NetworkCheckingUtil and passes the resulting code to its single listener. It
 * reports the state as it is at that moment, not a detected change, so the same code can arrive
 * several times in a row. Broadcasts are ignored until setOnChangeNetworkStatusListener has
 * supplied a listener.
 */
package com.fentevel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkStateMonitor extends BroadcastReceiver{
        /**
         * Receives one of the NetworkCheckingUtil NSTATE codes.
         */
        public interface OnChangeNetworkStatusListener
        {
                public void OnChanged( int NETWORK_STATE );
        }


        private NetworkCheckingUtil mNetworkCheckingUtil = null;
        private OnChangeNetworkStatusListener mOnChangeNetworkStatusListener = null;

        public NetworkStateMonitor(Context context)
        {
                // The checker is bound to the constructor's context, not to the context handed to
                // onReceive.
                mNetworkCheckingUtil = new NetworkCheckingUtil(context);
        }

        public void setOnChangeNetworkStatusListener( OnChangeNetworkStatusListener mOnChangeNetworkStatusListener )
        {
                this.mOnChangeNetworkStatusListener = mOnChangeNetworkStatusListener;
        }

        @Override
        public void onReceive(Context context, Intent intent ) {

                // Returning early skips the system query when nobody is listening.
                if(mOnChangeNetworkStatusListener==null) return;

                // Intents with any action other than CONNECTIVITY_ACTION are ignored, even if the
                // receiver was registered with a wider filter.
                if ( intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION ) )
                {
                        // Each case passes along the code Checking() returned. Checking() only
                        // produces these four values, so every result reaches the listener.
                        switch( mNetworkCheckingUtil.Checking() )
                        {
                                case NetworkCheckingUtil.NSTATE_NONE:
                                        mOnChangeNetworkStatusListener.OnChanged(NetworkCheckingUtil.NSTATE_NONE);
                                        break;

                                case NetworkCheckingUtil.NSTATE_WIFI:
                                        mOnChangeNetworkStatusListener.OnChanged(NetworkCheckingUtil.NSTATE_WIFI);
                                        break;

                                case NetworkCheckingUtil.NSTATE_3G:
                                        mOnChangeNetworkStatusListener.OnChanged(NetworkCheckingUtil.NSTATE_3G);
                                        break;

                                case NetworkCheckingUtil.NSTATE_4G:
                                        mOnChangeNetworkStatusListener.OnChanged(NetworkCheckingUtil.NSTATE_4G);
                                        break;

                        }
                }
        }
}
