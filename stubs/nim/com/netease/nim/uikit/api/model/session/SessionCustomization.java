// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.model.session.SessionCustomization).
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Per-session customisation; this base customises nothing.
 */
public class SessionCustomization implements Serializable {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
