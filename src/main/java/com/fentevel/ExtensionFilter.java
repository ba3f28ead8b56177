package com.fentevel;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given extension, e.g. ".bak".
 */
public class ExtensionFilter implements FilenameFilter {
	private String mExtension;

	public ExtensionFilter(String extension) {
		mExtension = extension;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(mExtension);
	}
}
