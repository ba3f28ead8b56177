package com.fentevel.ishootgroups02.friend;

import android.content.Context;

/**
 * Template factory: create is final and always delegates to init, so subclasses choose the
 * concrete instance.
 */
public abstract class AbstractFriendFactory
{

	//추상 함수를 두고 호출하면 사실상 메쏘드 오버라이드랑 매한가지..여기서 생성자쪽 metod를 override해서 사용한다.
	public final AbstractFriendActivity create(Context mContext)
	{
		AbstractFriendActivity activity = init(mContext);
		
		return activity;
	}
	
	protected abstract AbstractFriendActivity init(Context mContext);

}
