/*
 * Template factory in which create hands the context to the subclass's init hook and returns
 * whatever that hook builds.
 */
package com.fentevel.ishootgroups02.list;

import android.content.Context;

public abstract class AbstractListFactory {
	public final AbstractListActivity create(Context ctx) {

		AbstractListActivity activity = init(ctx);

		return activity;
	}

	abstract protected AbstractListActivity init(Context ctx) ;

}
