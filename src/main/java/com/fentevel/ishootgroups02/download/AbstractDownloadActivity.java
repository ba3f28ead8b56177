/*
 * Empty abstract base type that AbstractDownloadFactory's create method returns; it declares no
 * members.
 */
package com.fentevel.ishootgroups02.download;

public abstract class AbstractDownloadActivity {

}
