/*
 * Same shape as DetailActivity_en: it stores the constructor's Context and the DataManager
 * singleton and does nothing else.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Context;

import com.fentevel.DataManager;

public class DetailActivity_ko extends AbstractDetailActivity	{

	public static final String USED_MSG = "";
	private Context mContext = null;
	private DataManager mDataManager = DataManager.getInstance();

	public DetailActivity_ko(Context _context){
		mContext = _context;
	}
}
