/*
 * Template factory: create hands the Context to the subclass hook init and returns whatever init
 * builds, unchanged.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Context;

public abstract class AbstractDetailFactory {
	public final AbstractDetailActivity create(Context mContext){
		AbstractDetailActivity detail = init(mContext);
		return detail;
	}
	protected abstract AbstractDetailActivity init(Context mContext);
}
