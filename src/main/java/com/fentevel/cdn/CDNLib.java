/*
 * Wraps a native library's CDN upload, content analysis, search and thumbnail functions behind one
 * lazily created shared instance. The static block loads the library when the class is
 * initialized, and it ends the process if loading fails. getInstance creates the instance and runs
 * init, which ensures a "cdn" folder exists on external storage and passes that path, with fixed
 * host strings, a flag and a debug level, to CDNInit. getExistingInstance only reads the field, so
 * it returns null until getInstance has run once.
 */
package com.fentevel.cdn;

import android.os.Environment;

import java.io.File;

public class CDNLib {
	
	static { 
	    try {
            System.loadLibrary("iShootJNI");  
        } catch( UnsatisfiedLinkError e ) { 
            System.exit(1);
        } catch( SecurityException e ) {
            System.exit(1);
	    }
	}

    public native int CDNInit(String host, String stun, String path, long lFlag, int nDebugLevel);

    public native int CDNUploadStart(int cdn);
    public native long CDNUploadBytes(int cdn);
    public native int CDNUploadPercent(int cdn);
    public native int CDNUploadEnd(int cdn);
    public native int CDNUploadCancel(int cdn);
    public native void CDNTerminate();

    public native String CDNContentID(String key_value);
    public native String CDNID(int cdn);
    public native int CDNAnalyze(String content_id);
    public native int CDNAnalyzeStatus(int analyze);
    public native int CDNAnalyzeCancel(int analyze);

    public native int ccsSearch(String search_keyword, String data_server);
    public native String ccsGetMasterId();
    public native String ccsGetMasterContentId();
    public native String ccsGetSearchId();
    public native String ccsGetWorkingTime();
    public native int ccsThumbnail(String src, String dst, int s_rate, int e_rate);

	private static CDNLib sInstance = null;

	/**
	 * init runs while the class lock is held, so a getExistingInstance call on another thread
	 * waits until CDNInit has returned and cannot pick up a half-initialized instance.
	 */
	public static CDNLib getInstance()	{
        synchronized(CDNLib.class)
        {
            if (sInstance == null) {
                sInstance = new CDNLib();
                sInstance.init();
            }
        }
		return sInstance;
	}

    public static CDNLib getExistingInstance()
    {
        synchronized(CDNLib.class)
        {
            return sInstance;
        }
    }

	private CDNLib() {}
	
	@Override
	public void finalize() {
	}
	
	public void init() {
        String strCDNPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cdn";

        File fDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "cdn");
        if(fDirectory.exists() == false)
            fDirectory.mkdirs();

        // This is Integer.MIN_VALUE widened to long, so only bit 31 is set.
        long lFlag = -2147483648L;
        CDNInit("cdn.example", "stun.example", strCDNPath, lFlag, 0x1eba);
	}
}
