/*
 * Template factory: the final create passes the Context to the subclass's init and returns
 * whatever init gives back, null included.
 */
package com.fentevel.ishootgroups02.download;

import android.content.Context;

public abstract class AbstractDownloadFactory {
	public final AbstractDownloadActivity create(Context mContext) {
		AbstractDownloadActivity mDownloadActivity = null;
		mDownloadActivity = init(mContext);
		return mDownloadActivity;
	};

	abstract protected AbstractDownloadActivity init(Context mContext);
}
