// Stand-in for Play services' Status: the outcome of a call, a success when its code is 0.
package com.google.android.gms.common.api;

public final class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == 0;
	}
}
