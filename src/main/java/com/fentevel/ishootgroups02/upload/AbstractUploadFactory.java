/*
 * Template factory: the final create delegates to the subclass's init and returns that result
 * unchanged.
 */
package com.fentevel.ishootgroups02.upload;

import android.content.Context;

public abstract class AbstractUploadFactory {

	public final AbstractUploadActivity create(Context mContext) {
	
		AbstractUploadActivity activity = init(mContext);
		return activity;
	}

	protected abstract AbstractUploadActivity init(Context mContext);
	
}
