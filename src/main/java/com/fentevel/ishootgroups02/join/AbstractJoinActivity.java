/*
 * Declares an empty abstract type that has no members or behavior of its own.
 */
package com.fentevel.ishootgroups02.join;

public abstract class AbstractJoinActivity {
}
