// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.common.util.sys.ScreenUtil).
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
