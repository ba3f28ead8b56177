package com.fentevel.ishootgroups02.search;

import android.content.Context;

/**
 * Factory class that creates {@code AbstractSearchActivity} objects
 * without knowing the actual type returned.
 * 
 * @see AbstractSearchActivity
 *
 */
public abstract class AbstractSearchFactory {
	
	/**
	 * Creates an {@code AbstractSearchActivity} object by calling the init method.
	 */
    public final AbstractSearchActivity create(Context mContext) {
        // create is final, so every caller goes through init, where subclasses pick the concrete
        // type returned.
        AbstractSearchActivity next = init(mContext);
        return next;
    }

    /**
     * Subclasses construct the {@code AbstractSearchActivity} object here.
     */
    protected abstract AbstractSearchActivity init(Context mContext);
}
