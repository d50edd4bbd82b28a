// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.session.actions.ImageAction).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * Sends an image: mode 1 takes a photo with the camera app, mode 2 picks one from the gallery.
 * The activity is started from the hosting activity with request code 4000 + mode; the result
 * must be handed to MessageFragment.onActivityResult.
 */
public class ImageAction extends BaseAction {

    public static final int CAMERA = 1;
    public static final int ALBUM = 2;
    public static final int REQUEST_CODE_BASE = 4000;

    private final int mode;
    private String cameraPath;

    public ImageAction(int mode) {
        super(mode == CAMERA ? android.R.drawable.ic_menu_camera : android.R.drawable.ic_menu_gallery, 0);
        this.mode = mode;
    }

    @Override
    public void onClick() {
        Intent intent;
        if (mode == CAMERA) {
            File file = new File(getActivity().getExternalCacheDir(), "nim_photo_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        getActivity().startActivityForResult(intent, REQUEST_CODE_BASE + mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BASE + mode || resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        if (mode == CAMERA) {
            // The camera app writes the photo to the file given as EXTRA_OUTPUT.
            if (cameraPath == null || !new File(cameraPath).exists()) {
                return;
            }
            path = cameraPath;
        } else {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        }
        getFragment().sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), path));
    }
}
