/*
 * Wraps an AlertDialog that shows a custom layout with a message and two buttons. The constructor
 * already shows the dialog, so callers set the message and buttons on the visible dialog
 * afterwards. A button tap only calls the given listener, which must call dismiss to close the
 * dialog.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;

public class KGNomalDialog {
    private Button btn_left;
    private Button btn_right;
    private TextView tv_content;
    private Context mContext = null;
    private AlertDialog dialog = null;

    // 定义监听器接口
    public interface OnClickListener {
        public void onClick(KGNomalDialog dialog);
    }

    /* 默认构造方法 */
    public KGNomalDialog(Context context) {
        mContext = context;
        createDialog(mContext);
    }

    private void createDialog(Context mContext) {
        dialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because the AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_nomal, null, false);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_left = (Button) view.findViewById(R.id.btn_left);
        btn_right = (Button) view.findViewById(R.id.btn_right);
        dialog.setContentView(view);
    }

    public void setMessage(String message) {
        tv_content.setText(message);
    }
    
    public void setPositiveButton(String text, final OnClickListener listener) {
        // The positive action is bound to the left button and the negative action to the right
        // one.
        btn_left.setText(text);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets this wrapper rather than the AlertDialog, so it can call
                    // dismiss; with a null listener the tap does nothing.
                    listener.onClick(KGNomalDialog.this);
                }
            }
        });
    }
    
    public void setNegativeButton(String text, final OnClickListener listener) {
        btn_right.setText(text);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(KGNomalDialog.this);
                }
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
