/*
 * Handles the NetEase NIM SDK's custom-notification broadcast, parses its content as JSON and acts
 * on msgtype. Type 1 sends app broadcasts to the patient list receivers, chosen by cate. Type 2
 * logs the user out, opens the login screen and finishes MainActivity. Content that is empty, is
 * not JSON or lacks msgtype is ignored.
 */
package com.rennotia.kangGo.yun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rennotia.kangGo.app.LoginActivity;
import com.rennotia.kangGo.app.MainActivity;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is built from the package name, so it matches only broadcasts
        // addressed to this app.
        String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (action.equals(intent.getAction())) {
            CustomNotification customNotification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            String content = customNotification.getContent();
            KGLog.e("CustomNotificationReceiver", content);
            //容错判断
            if (KGToolUtils.isNotEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.has("msgtype")) {
                        // getString also coerces a numeric value, so msgtype 1 and "1" both match.
                        String msgtype = object.getString("msgtype");
                        //通知患者列表更新
                        if (TextUtils.equals(msgtype, "1")) {
                            // A missing cate throws JSONException, which the catch below swallows,
                            // so nothing is sent.
                            String cate = object.getString("cate");
                            //显示红点
                            if (TextUtils.equals(cate, "1")) {
                                // cate 1 sends the red-dot broadcast and then the update with flag
                                // 1. cate 2 sends only the update with flag 2. Other values send
                                // nothing.
                                Intent redDotIntent = new Intent("com.rennotia.kangGo.app.PatientFragment.DisplayRedDotReceiver");
                                context.sendBroadcast(redDotIntent);
                                Intent sender = new Intent("com.rennotia.kangGo.app.PatientFragment.UpdatePatientReceiver");
                                sender.putExtra("flag", "1");
                                context.sendBroadcast(sender);
                            } else if (TextUtils.equals(cate, "2")) {
                                Intent sender = new Intent("com.rennotia.kangGo.app.PatientFragment.UpdatePatientReceiver");
                                sender.putExtra("flag", "2");
                                context.sendBroadcast(sender);
                            }
                            //退出登录
                        } else if (TextUtils.equals(msgtype, "2")) {
                            // Session state is cleared before the login screen starts.
                            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not
                            // an activity.
                            KGApplication.getInstance().outLogin();
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loginIntent.putExtra("is_exception", true);
                            context.startActivity(loginIntent);
                            KGApplication.getInstance().finishActivity(MainActivity.class);
                        } else if (TextUtils.equals(msgtype, "3")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
