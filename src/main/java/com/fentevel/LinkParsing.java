package com.fentevel;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Finds web links in a text, with or without a scheme ("www.example.com" counts too).
 */
public class LinkParsing {

	/**
	 * Returns the links in the order they appear, at most maxCount of them.
	 */
	public static ArrayList<String> pullLinks(String text, int maxCount) {
		ArrayList<String> links = new ArrayList<String>();
		Matcher m = Patterns.WEB_URL.matcher(text);
		while (links.size() < maxCount && m.find()) {
			links.add(m.group());
		}
		return links;
	}
}
