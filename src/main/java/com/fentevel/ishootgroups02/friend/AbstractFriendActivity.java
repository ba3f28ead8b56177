/*
 * Empty abstract base type with only a no-argument constructor and no members.
 */
package com.fentevel.ishootgroups02.friend;

public abstract class AbstractFriendActivity
{

	
	public AbstractFriendActivity()
	{

	}
	
}
