/*
 * A custom title bar that inflates a left, middle and right slot into itself; each slot holds
 * text, and the two sides also hold an image. Setters switch a side between image and text, set
 * texts, and attach click listeners to a whole side layout. Getters expose the inner views for
 * anything the setters do not cover. setLeftBack makes the left slot close the hosting activity.
 */
package com.rennotia.kangGo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.util.KGToolUtils;

public class KGBaseTitlebar extends RelativeLayout {

    /**
     * Kept from the constructor; setLeftBack casts it to Activity, so the bar must be built with
     * an Activity context.
     */
    private Context context = null;
    private RelativeLayout mLayoutLeft;
    private RelativeLayout mLayoutRight;
    private RelativeLayout mLayoutMiddle;
    private ImageView iv_right;
    private ImageView iv_left;
    private TextView mTextLeft;
    private TextView mTextRight;
    private TextView mTextMiddle;

    public KGBaseTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI();
    }

    public KGBaseTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }

    public KGBaseTitlebar(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    private void initUI() {
        // attachToRoot true adds the inflated children to this layout, so the lookups below search
        // inside the bar.
        LayoutInflater.from(context).inflate(R.layout.base_titlebar_layout, this, true);
        mLayoutLeft = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        mLayoutRight = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        mLayoutMiddle = (RelativeLayout) findViewById(R.id.titlebar_middle_layout);
        mTextLeft = (TextView) findViewById(R.id.titlebar_left_text);
        mTextRight = (TextView) findViewById(R.id.titlebar_right_text);
        mTextMiddle = (TextView) findViewById(R.id.titlebar_middle_text);
        iv_left = (ImageView) findViewById(R.id.titlebar_left_image);
        iv_right = (ImageView) findViewById(R.id.titlebar_right_image);
    }

    /**
     * <P>
     * Description:(默认返回事件)
     * </P>
     */
    public void setLeftBack() {
        // The listener sits on the whole left layout, so a tap anywhere in it finishes the
        // activity; a context that is not an Activity throws ClassCastException on that tap.
        setLeftImageView(R.drawable.come_back_icon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * <p>
     * Description:(设置左边图片)
     * </p>
     */
    public void setLeftImageView(int resLeftImageView, OnClickListener listener) {
        // Showing the image hides the left text, so only one of the two is visible.
        iv_left.setVisibility(View.VISIBLE);
        mTextLeft.setVisibility(View.GONE);
        iv_left.setImageResource(resLeftImageView);
        // A null listener keeps whatever listener the layout already had.
        if (listener != null) {
            mLayoutLeft.setOnClickListener(listener);
        }
    }

    /**
     * <p>
     * Description:(设置右边文字)
     * </p>
     */
    public void setRightText(int resText, OnClickListener listener) {
        iv_right.setVisibility(View.GONE);
        mTextRight.setVisibility(View.VISIBLE);
        // -1 keeps the text already in the layout while still making it visible; any other value
        // must be a string resource id.
        if (resText != -1) {
            mTextRight.setText(resText);
        }
        if (listener != null) {
            mLayoutRight.setOnClickListener(listener);
        }
    }

    /**
     * @Title: setMiddleText
     * @Description: 设置中间文字
     */
    public void setMiddleText(int resText) {
        if (resText != -1) {
            mTextMiddle.setText(resText);
        }
    }

    /**
     * @Title: setMiddleText
     * @Description: 设置中间文字
     */
    public void setMiddleText(CharSequence text) {
        // Null, empty and "null" text are ignored, so the previous title stays.
        if (KGToolUtils.isNotEmpty(text)) {
            mTextMiddle.setText(text);
        }
    }

    /**
     * <p>
     * Description:(获取左边文字TextView)
     * </p>
     */
    public TextView getLeftText() {
        // The getters return the views found in initUI; changes made through them show at once,
        // and later setter calls may override them.
        return mTextLeft;
    }

    /**
     * <p>
     * Description:(获取右边文字View)
     * </p>
     */
    public TextView getRightText() {
        return mTextRight;
    }

    /**
     * <p>
     * Description:(获取中间文字Textview)
     * </p>
     */
    public TextView getMiddleText() {
        return mTextMiddle;
    }

    /**
     * <p>
     * Description:(获取左边布局对象)
     * </p>
     */
    public RelativeLayout getLeftLayout() {
        return mLayoutLeft;
    }

    /**
     * <p>
     * Description:(获取右边布局对象)
     * </p>
     */
    public RelativeLayout getRightLayout() {
        return mLayoutRight;
    }

    /**
     * <p>
     * Description:(获取左边图片对象)
     * </p>
     */
    public ImageView getLeftImageView() {
        return iv_left;
    }

    /**
     * <p>
     * Description:(获取右边图片对象)
     * </p>
     */
    public ImageView getRightImageView() {
        return iv_right;
    }

    /**
     * <p>
     * Description:(获取中间布局对象)
     * </p>
     */
    public RelativeLayout getMiddleLayout() {
        return mLayoutMiddle;
    }

}
