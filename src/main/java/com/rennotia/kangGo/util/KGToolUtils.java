/*
 * Static helpers shared by screens: text emptiness checks, radio-group re-tap delivery, keyboard,
 * screen and storage queries, phone and package info, pinyin conversion, and the photo flow. In
 * the photo flow, selectPicture shows a chooser. Its take or pick choices call takePictures or
 * openAlbum with request code 1 or 2. cropPicture then starts the system crop on the chosen image
 * with request code 3, so the calling activity's onActivityResult can tell the three steps apart.
 * patientIdToSessionId and sessionIdTopatientId convert between a patient id and a prefixed
 * session id.
 */
package com.rennotia.kangGo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.app.TakePicturesActivity;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.view.ImageSelectionPopupwindow;
import com.github.promeg.pinyinhelper.Pinyin;

import java.io.File;

/**
 * @ClassName: KGToolUtils
 * @Description: 工具类
 */
public class KGToolUtils {

    /**
     * 判断字符串是否为空
     *
     * @return : 不为空为true，为空为false
     */
    public static boolean isNotEmpty(CharSequence obj) {
        // Returns false for null, for a zero-length sequence and for the String "null", so a value
        // printed from a null reference also counts as empty; whitespace such as " " counts as not
        // empty.
        if (obj != null && obj != "" && !obj.equals("") && !obj.equals(null) && obj.length() >= 1
                && !obj.equals("null") && obj != "null") {
            return true;
        }
        return false;
    }

    /**
     * Sets the group's listener, and hands it also a tap on one of againIds while that button is
     * already checked: RadioGroup reports no change then, and a sort listener reverses its order.
     */
    public static void setOnCheckedChangeListener(final RadioGroup group,
            final RadioGroup.OnCheckedChangeListener listener, int... againIds) {
        // Set by the check change that a tap on an unchecked button makes before its click.
        final boolean[] changed = {false};
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                // Records that this tap checked a new button, so the click that follows is not
                // delivered a second time.
                changed[0] = true;
                listener.onCheckedChanged(g, checkedId);
            }
        });
        View.OnClickListener again = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check change came before this click, so the tap hit the button that was
                // already checked; it is passed on with that button's id.
                if (!changed[0]) {
                    listener.onCheckedChanged(group, v.getId());
                }
                // Cleared after every click so the next tap is judged on its own.
                changed[0] = false;
            }
        };
        for (int id : againIds) {
            // Each id must name a view inside the group; otherwise findViewById returns null and
            // this call throws.
            group.findViewById(id).setOnClickListener(again);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(Context mContext, View mEditText) {
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so that view must be attached to a window;
        // the returned boolean is the one InputMethodManager reports.
        return imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 判断是否有内存卡 【权限：无】
     *
     * @return true=[有内存卡]; false=[没有内存卡]
     */
    public static boolean hasSdcard(Context mContext) {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount also returns false and shows the
        // not-found toast.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            KGToast.makeText(mContext.getApplicationContext(), R.string.not_find_sdcard);
            return false;
        }
    }

    /**
     * 获取手机当前的显示宽高的【权限：无】
     *
     * @return 返回手机屏幕的宽高[0]=width;[1]=height
     */
    public static int[] getSystemDisplay(Context context) {
        // Stays null when context is null, so callers must check before reading [0] or [1].
        int[] wh = null;
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            wh = new int[] { dm.widthPixels, dm.heightPixels };
        }
        return wh;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context mContext, int dp) {
        // Scales by the display density and truncates: at density 1.5, dp 15 gives 22.5, which is
        // returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * <p>
     * Description:(获取当前用户手机号)
     * </p>
     */
    public static String getPhoneNumber(Context mContext) {
        String chinaPrefix = "+86";
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String mobile = mTelephonyMgr.getLine1Number();
        // 这里获得的手机号码带了+86【中国区号】，所以去除+86只留下原始号码
        if (!KGToolUtils.isNotEmpty(mobile)) {
            return "";
        }
        // Example: "+86123" becomes "123"; a number without the prefix is returned unchanged.
        if (mobile.startsWith(chinaPrefix)) {
            mobile = mobile.substring(chinaPrefix.length());
        }
        return mobile;
    }

    /**
     * <p>
     * Description:(手机当前版本信息)
     * </p>
     */
    public static PackageInfo getVersionInfo(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks only for the basic package data; on NameNotFoundException the method
            // returns null.
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * <p>
     * Description:(根据汉字取出汉字的拼音)
     * </p>
     */
    public static String transformPinYin(String chinese) {
        // Null, empty or "null" input yields "#" instead of pinyin.
        String result = "#";
        if (KGToolUtils.isNotEmpty(chinese)) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chinese.length(); i++) {
                // Each character is converted on its own and appended with no separator, so a
                // two-character name gives two syllables run together.
                sb.append(Pinyin.toPinyin(chinese.charAt(i)));
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * <P>
     * Description:(获取手机资源库图片)
     * </P>
     */
    public static Cursor getPictureInPhone(Context mContext) {
        String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };
        // Newest photos come first, ordered by the time they were taken.
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The caller owns the returned cursor and must close it; query may also return null.
        return mContext.getContentResolver().query(uri, proj, null, null, orderBy);
    }

    /**
     * <P>
     * Description:(照相)
     * </P>
     */
    public static void takePictures(final KGBaseActivity activity, final int mRequestCodeCamera) {
        // When storage is not mounted, hasSdcard has already shown a toast, so nothing else
        // happens here.
        if (KGToolUtils.hasSdcard(activity)) {
            Intent intent = new Intent(activity, TakePicturesActivity.class);
            try {
                // The result returns to the activity's onActivityResult under the caller's request
                // code.
                activity.startActivityForResult(intent, mRequestCodeCamera);
            } catch (android.content.ActivityNotFoundException ex) {
                KGToast.makeText(activity.getApplicationContext(), "打开相机失败");
                ex.printStackTrace();
            }
        }
    }

    /**
     * <P>
     * Description:(打开相册)
     * </P>
     */
    public static void openAlbum(KGBaseActivity activity, int mRequestCodePhotos) {
        // use standard intent to get image from gallery
        // 呼出相册
        Intent photoImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // ACTION_PICK on the external images URI lets the user choose one image; its content
            // URI arrives in the result intent under mRequestCodePhotos.
            activity.startActivityForResult(photoImage, mRequestCodePhotos);
        } catch (ActivityNotFoundException ex) {
            KGToast.makeText(activity.getApplicationContext(), "打开相册失败");
            ex.printStackTrace();
        }
    }

    /**
     * <P>
     * Description:(选择图片方式弹出框)
     * </P>
     */
    public static void selectPicture(final KGBaseActivity activity, View parent) {
        ImageSelectionPopupwindow popupwindow = new ImageSelectionPopupwindow(activity);
        // The popup supplies request code 1 for the camera and 2 for the album; each callback
        // starts the activity and then closes the popup.
        popupwindow.createWindow(parent, new ImageSelectionPopupwindow.OnClickListener() {

            @Override
            public void onTakePictures(ImageSelectionPopupwindow mPopupwindow, int mRequestCodeCamera) {
                takePictures(activity, mRequestCodeCamera);
                mPopupwindow.dismiss();
            }

            @Override
            public void onSelectImage(ImageSelectionPopupwindow mPopupwindow, int mRequestCodePhotos) {
                openAlbum(activity, mRequestCodePhotos);
                mPopupwindow.dismiss();
            }
        });
    }

    /**
     * <P>
     * Description:(通过系统裁剪图片)
     * </P>
     */
    public static void cropPicture(KGBaseActivity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop activity reads these extras: a 1:1 square scaled to 500 by 500 pixels, saved as
        // JPEG.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The cropped image is written back to the same uri, and return-data false keeps the
        // bitmap out of the result intent, so the caller reads the image at uri.
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        try {
            // 请求码 3：裁剪
            activity.startActivityForResult(intent, 3);
            KGLog.d("KGToolUtils", "---------开启裁剪---------");
        } catch (ActivityNotFoundException ex) {
            KGToast.makeText(activity.getApplicationContext(), "裁剪图片失败");
            ex.printStackTrace();
        }
    }

    // 为了缓存图片创建的本地目录
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is tried when storage is mounted or not removable;
        // getExternalCacheDir can still return null, so both branches fall back to the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File fl = context.getExternalCacheDir();
            if (fl != null) {
                cachePath = fl.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * <p>
     * Description:(根据客户id转义sessionId)
     * </p>
     */
    public static String patientIdToSessionId(String patientId) {
        String Prefix = "yx_user";
        StringBuffer sb = new StringBuffer(Prefix);
        // Example: "42" gives "yx_user42"; a null id appends the text "null".
        sb.append(patientId);
        return sb.toString();
    }

    /**
     * <p>
     * Description:(根据sessionId转义客户id)
     * </p>
     */
    public static String sessionIdTopatientId(String sessionId) {
        String patientId = "";
        if (!KGToolUtils.isNotEmpty(sessionId)) {
            return patientId;
        }
        // Keeps everything after the first 'r', which for the yx_user prefix is its last letter:
        // "yx_user42" gives "42". With no 'r', indexOf returns -1 and the whole string is
        // returned.
        patientId = sessionId.substring(sessionId.indexOf("r") + 1, sessionId.length());
        return patientId;
    }
}
