/*
 * Static helpers that watch connectivity for one context at a time and show an alert when the
 * network is lost. setNetworkStateCheckingReceiver registers a NetworkStateMonitor on the given
 * context. Its listener pops up a single dialog offering to open DownloadIntroActivity whenever
 * the state becomes NSTATE_NONE. mContext, showingDialog and mNetworkStateMonitor are shared
 * static state. onPause and onStop only dismiss the dialog, while onDestroy also unregisters the
 * receiver. Exceptions in every method are caught and printed.
 */
package com.fentevel.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fentevel.AppendLog;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.download.DownloadIntroActivity;

public class Network {
        /**
         * Stored statically so a later call can unregister the receiver from the same context that
         * registered it, and so dialogs are built on it.
         */
        static Context mContext;
        /**
         * The single no-network dialog. Keeping it here lets a later broadcast see that it is
         * already showing, and lets the lifecycle methods dismiss it.
         */
        static AlertDialog showingDialog = null;
        public static NetworkStateMonitor mNetworkStateMonitor = null;

        @SuppressWarnings("static-access")
        public static void setNetworkStateCheckingReceiver(Context context) {
                try {
                        // The old receiver is unregistered before mContext is overwritten, because
                        // after the assignment below mContext refers to the new context. A failure
                        // here is logged, and the reference is still cleared.
                        if (mNetworkStateMonitor != null) {
                                try {
                                        mContext.unregisterReceiver(mNetworkStateMonitor);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                mNetworkStateMonitor = null;
                        }
                        mContext = context;

                        // With a null context the old receiver has already been removed and no new
                        // one is registered.
                        if (mContext != null) {
                                AppendLog.log("Network Class Context : " + mContext);

                                // Shows an alert when the network connection is lost
                                NetworkStateMonitor.OnChangeNetworkStatusListener mChangeNetworkStatusListener = new NetworkStateMonitor.OnChangeNetworkStatusListener() {
                                        @Override
                                        public void OnChanged(int NETWORK_STATE) {
                                                // Only the NSTATE_NONE state is acted on. Regaining
                                                // Wi-Fi or mobile data neither shows anything nor
                                                // dismisses an open dialog.
                                                if (NETWORK_STATE == NetworkCheckingUtil.NSTATE_NONE) {
                                                        AppendLog.log("Network status NSTATE_NONE : " + mContext);
                                                        // Repeated connectivity broadcasts while the dialog
                                                        // is visible do not stack a second dialog.
                                                        if(showingDialog == null || !showingDialog.isShowing()) {
                                                                showingDialog = new AlertDialog.Builder(mContext)
                                                                                .setIcon(R.drawable.ic_launcher) // 아이콘 설정
                                                                                .setTitle(""+mContext.getResources().getString(R.string.app_name)) // 제목 설정
                                                                                .setMessage(""+mContext.getResources().getString(R.string.NetworkAlert3)) // 내용 설정
                                                                                .setCancelable(true)
                                                                                .setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
                                                                                .setPositiveButton(mContext.getResources().getString(R.string.msg_go_download_box),
                                                                                                new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                Intent intent = new Intent( mContext, DownloadIntroActivity.class );
                                                                                // CLEAR_TOP together with SINGLE_TOP brings an
                                                                                // existing DownloadIntroActivity in the task to the
                                                                                // front and closes the activities above it, instead
                                                                                // of creating another instance.
                                                                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP|intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                                mContext.startActivity(intent);
                                                                        }
                                                                })
                                                                .show();
                                                        }
                                                }
                                        }
                                };
                                mNetworkStateMonitor = new NetworkStateMonitor(context);
                                mNetworkStateMonitor.setOnChangeNetworkStatusListener(mChangeNetworkStatusListener);
                                // The receiver is registered with the context passed in, which
                                // mContext now also refers to, so both later unregister paths use
                                // the matching context.
                                context.registerReceiver(mNetworkStateMonitor, new IntentFilter(
                                                ConnectivityManager.CONNECTIVITY_ACTION));
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Dismisses the dialog but keeps the reference and leaves the receiver registered, so a
         * later loss of network can show the dialog again.
         */
        public static void onPause() {
                try {
                        if(showingDialog != null && showingDialog.isShowing()) {
                                showingDialog.dismiss();
                        }
                }
                catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public static void onStop() {
                try {
                        if(showingDialog != null && showingDialog.isShowing()) {
                                showingDialog.dismiss();
                        }
                } catch(Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Full teardown: unregisters the receiver and drops the dialog.
         * setNetworkStateCheckingReceiver must be called again before alerts resume.
         */
        public static void onDestroy() {
                try {
                        if (mNetworkStateMonitor != null) {
                                mContext.unregisterReceiver(mNetworkStateMonitor);
                                mNetworkStateMonitor = null;
                        }

                        if (showingDialog != null) {
                                if (showingDialog.isShowing())
                                        showingDialog.dismiss();
                                showingDialog = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
}
