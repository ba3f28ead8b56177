/*
 * Empty base type that the detail factory returns; it declares no members.
 */
package com.fentevel.ishootgroups02.detail;

public abstract class AbstractDetailActivity {
}
