/*
 * Template factory whose final create method calls the subclass's init with the context and
 * returns that result unchanged.
 */
package com.fentevel.ishootgroups02.news;

import android.content.Context;

public abstract class AbstractNewsFactory {

	protected abstract AbstractNewsActivity init(Context ctx);
	
	public final AbstractNewsActivity create(Context ctx)
	{
		AbstractNewsActivity nInit = init(ctx);
		return nInit;
	}
	
}
