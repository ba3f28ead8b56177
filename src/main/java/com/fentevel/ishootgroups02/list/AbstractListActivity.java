/*
 * Empty abstract base type that AbstractListFactory.create returns.
 */
package com.fentevel.ishootgroups02.list;

public abstract class AbstractListActivity {

}
