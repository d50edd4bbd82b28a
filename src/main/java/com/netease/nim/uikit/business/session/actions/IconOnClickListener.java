/*
 * The callback that the icon actions call, with no arguments, when they are clicked.
 */
package com.netease.nim.uikit.business.session.actions;

public interface IconOnClickListener {
    //点击icon触发事件
    void onIconClick();
}
