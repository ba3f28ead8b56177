/*
 * Empty abstract base type that the play factory's create method returns.
 */
package com.fentevel.ishootgroups02.play;

public abstract class AbstractPlayActivity {
}
