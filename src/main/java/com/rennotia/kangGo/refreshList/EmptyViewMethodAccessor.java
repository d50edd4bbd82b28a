package com.rennotia.kangGo.refreshList;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto {@link AdapterView#setEmptyView(View)} on the Adapter View.
	 * 
	 * @param emptyView
	 *            - Empty View to be used
	 */
	public void setEmptyViewInternal(View emptyView);

}
