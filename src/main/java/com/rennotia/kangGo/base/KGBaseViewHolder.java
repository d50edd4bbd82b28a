/*
 * Wraps a row's root view and offers a generic findViewById that returns the found view typed as
 * the caller expects.
 */
package com.rennotia.kangGo.base;

import android.view.View;

public class KGBaseViewHolder {
    public View rootView;

    public KGBaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
