/*
 * Template factory whose final create method calls the subclass's init with the context and
 * returns that result unchanged.
 */
package com.fentevel.ishootgroups02.play;

import android.content.Context;

public abstract class AbstractPlayFactory {

	protected abstract AbstractPlayActivity init(Context ctx);
	
	public final AbstractPlayActivity create(Context ctx)
	{
		AbstractPlayActivity nInit = init(ctx);
		return nInit;
	}
	
}
