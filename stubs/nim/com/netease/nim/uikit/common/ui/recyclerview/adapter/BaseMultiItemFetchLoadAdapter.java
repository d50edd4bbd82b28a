// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the message-list adapter, which shows items of several kinds. The stand-in's list is
 * a ListView, so this is a plain BaseAdapter.
 */
public abstract class BaseMultiItemFetchLoadAdapter extends BaseAdapter {
}
