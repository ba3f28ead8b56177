/*
 * Reduces the device's active network to one of four state codes. WiMAX maps to NSTATE_4G, mobile
 * and type 7 map to NSTATE_3G, and Wi-Fi maps to NSTATE_WIFI. Having no active network, any other
 * type, or any exception all give NSTATE_NONE.
 */
package com.fentevel.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheckingUtil {

        /**
         * NetworkStateMonitor forwards these codes, and Network treats only NSTATE_NONE as lost
         * connectivity.
         */
        public static final int NSTATE_NONE = 0;
        public static final int NSTATE_WIFI = 1;
        public static final int NSTATE_3G = 2;
        public static final int NSTATE_4G = 3;
        public Context context;

        public NetworkCheckingUtil(Context context) {
                this.context = context;
        }

        public int Checking() {
                // Starts as NSTATE_NONE, so every path that fails to match a known type reports no
                // network.
                int NETWORK_STATE = NSTATE_NONE;

                try {
                        ConnectivityManager cm;
                        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                        // A null active network means nothing is connected.
                        if (cm.getActiveNetworkInfo() != null) {
                                NetworkInfo activeNetwork;
                                activeNetwork = cm.getActiveNetworkInfo();

                                if(activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX){
                                        NETWORK_STATE = NSTATE_4G;
                                }else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                                        NETWORK_STATE = NSTATE_3G;
                                }else if (activeNetwork.getType() == 0x00000007){ // TYPE_BLUETOOTH
                                        NETWORK_STATE = NSTATE_3G;
                                }else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                        NETWORK_STATE = NSTATE_WIFI;
                                }else {
                                        NETWORK_STATE = NSTATE_NONE;
                                }


                        } else {
                                NETWORK_STATE = NSTATE_NONE;
                        }

                } catch (Exception e) {
                        e.printStackTrace();

                        NETWORK_STATE = NSTATE_NONE;
                }

                return NETWORK_STATE;
        }

}
