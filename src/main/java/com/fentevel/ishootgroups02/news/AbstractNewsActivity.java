/*
 * Empty abstract base type that the news factory's create method returns.
 */
package com.fentevel.ishootgroups02.news;

public abstract class AbstractNewsActivity {
}
