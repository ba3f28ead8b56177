/*
 * A singleton holding the cookie list that network code shares. It is created lazily with
 * double-checked locking, using NetworkUserServiceByJSON's class object as the lock. Only the
 * first cookie list stored is kept; destroy() discards the instance so a new one can accept a new
 * list.
 */
package com.fentevel.network;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieDataManager {

    private static volatile CookieDataManager uniqueInstance;

    private List<Cookie> cookies = null;

    private CookieDataManager() {
    }

    public static void destroy() {
        uniqueInstance = null;
    }

    public static CookieDataManager getInstance() {

        if (uniqueInstance == null) {// check-lock-recheck
            synchronized (NetworkUserServiceByJSON.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new CookieDataManager();
                }
            }
        }
        return uniqueInstance;
    }



    public List<Cookie> getCookies() {
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {
        // A list is stored only while none is set, so later calls are ignored. Passing null leaves
        // the slot empty and open.
        if(this.cookies==null){
            this.cookies = cookies;
        }
    }
}
