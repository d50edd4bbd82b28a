// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.contact.core.query.PinYin).
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

/**
 * Pinyin table of the kit's contact search. The stand-in has no contact search (the app sorts
 * by pinyin itself with TinyPinyin), so there is no table to load or check.
 */
public class PinYin {

    public static void init(Context context) {
    }

    public static void validate() {
    }
}
