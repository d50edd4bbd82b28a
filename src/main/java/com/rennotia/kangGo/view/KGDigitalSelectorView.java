/*
 * A minus, count and plus control whose value is kept between a minimum and a maximum. Every
 * setter and tap goes through setStatus, which clamps value and disables the button that would
 * cross a bound. Only setValue writes the number to the screen, so set the bounds first and call
 * setValue last.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;

public class KGDigitalSelectorView extends LinearLayout implements View.OnClickListener {

    private int minValue = 0;
    private int maxValue = 0;
    /**
     * All three start at 0, so until the bounds are set, any setter clamps value to 0.
     */
    private int value = 0;
    private ImageView iv_less;
    private ImageView iv_add;
    private TextView tv_quantity;

    public KGDigitalSelectorView(Context context) {
        super(context);
        init(context);
    }

    public KGDigitalSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KGDigitalSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_digital_selector_layout, this, true);
        iv_less = (ImageView) this.findViewById(R.id.iv_less);
        tv_quantity = (TextView) this.findViewById(R.id.tv_quantity);
        iv_add = (ImageView) this.findViewById(R.id.iv_add);
        iv_less.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    /**
     * @Title: setMinValue
     * @Description: 数字选择最小数
     */
    public void setMinValue(int mValue) {
        minValue = mValue;
        setStatus();
    }

    /**
     * @Title: setMaxValue
     * @Description: 数字选择最大数
     */
    public void setMaxValue(int mValue) {
        maxValue = mValue;
        setStatus();
    }

    /**
     * @Title: setValue
     * @Description: 设置默认数
     */
    public void setValue(int mValue) {
        value = mValue;
        setStatus();
        tv_quantity.setText(String.valueOf(value));
    }

    /**
     * @Title: getValue
     * @Description: 获取改变过的数
     */
    public int getValue() {
        return value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_less:
            // A disabled button cannot be tapped, so a tap does not move value past a bound;
            // setValue then clamps and shows it.
            value--;
            setValue(value);
            break;

        case R.id.iv_add:
            value++;
            setValue(value);
            break;

        default:
            break;
        }
    }

    private void setStatus() {
        iv_add.setImageResource(R.drawable.add_true_icon);
        iv_add.setEnabled(true);
        iv_less.setImageResource(R.drawable.less_true_icon);
        iv_less.setEnabled(true);
        // Only one branch runs: when value reaches the maximum, the minus button stays enabled
        // even if value also equals the minimum.
        if (value >= maxValue) {
            iv_add.setImageResource(R.drawable.add_false_icon);
            iv_add.setEnabled(false);
            // Example with min 1 and max 5: setValue(7) stores and shows 5 with plus disabled;
            // setValue(0) stores and shows 1 with minus disabled.
            value = maxValue;
        } else if (value <= minValue) {
            iv_less.setImageResource(R.drawable.less_false_icon);
            iv_less.setEnabled(false);
            value = minValue;
        }
    }

}
