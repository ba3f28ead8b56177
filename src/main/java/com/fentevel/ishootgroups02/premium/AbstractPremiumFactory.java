/*
 * Template factory whose final create method calls the subclass's init with the context and
 * returns that result unchanged.
 */
package com.fentevel.ishootgroups02.premium;

import android.content.Context;

public abstract class AbstractPremiumFactory {

	protected abstract AbstractPremiumActivity init(Context ctx);
	
	public final AbstractPremiumActivity create(Context ctx)
	{
		AbstractPremiumActivity nInit = init(ctx);
		return nInit;
	}
	
}
