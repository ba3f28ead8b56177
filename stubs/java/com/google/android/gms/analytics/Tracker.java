// Stand-in for Play services Analytics' Tracker: the app only holds one, nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {
}
