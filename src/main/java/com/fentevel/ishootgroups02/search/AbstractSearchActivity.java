package com.fentevel.ishootgroups02.search;

/**
 * Abstract type returned by {@code AbstractSearchFactory}.
 * 
 * @see AbstractSearchFactory
 *
 */
public abstract class AbstractSearchActivity {

}
