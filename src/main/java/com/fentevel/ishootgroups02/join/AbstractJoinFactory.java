/*
 * Template-method factory: the final create method passes the Context to the subclass's init and
 * returns whatever it builds.
 */
package com.fentevel.ishootgroups02.join;

import android.content.Context;

public abstract class AbstractJoinFactory {	
	final public AbstractJoinActivity create(Context mContext){
		AbstractJoinActivity result = null;

		result = init(mContext);
		
		return result;
		
	}
	
	abstract protected AbstractJoinActivity init(Context mContext);


}
