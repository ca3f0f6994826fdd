/*
 * Finds the last visible adapter position of a RecyclerView, or -1 when it cannot be found.
 */
package com.solrano.common.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerUtil
{
	public static int findLastVisiblePosition(RecyclerView rv)
	{
		if(rv == null)return -1;
		RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
		// Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled; any
		// other layout manager yields -1, as does an empty list.
		if(layoutManager != null && (layoutManager instanceof LinearLayoutManager))
		{
			return ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
		}
		return -1;
	}

}
