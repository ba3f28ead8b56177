/*
 * log_m prefixes "logcat : " and passes the text to log, whose body is empty.
 */
package com.fentevel;

public class AppendLog {
	public static synchronized void log(String data){}	
	
	public static synchronized void log_m(String argv) {
		log("logcat : "+argv);
	}	
}
