/*
 * Empty abstract base type that the premium factory's create method returns.
 */
package com.fentevel.ishootgroups02.premium;

public abstract class AbstractPremiumActivity {
}
