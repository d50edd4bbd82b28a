/*
 * Shows a receiver's name, phone number and address in three text views. initUI looks the views up
 * in the fragment_receiver_info layout, and setUserInfoData writes into them. setUserInfoData must
 * therefore only be called after initUI has run, or the fields are still null.
 */
package com.rennotia.kangGo.app;

import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseFragment;

/**
 * 收货人信息
 */
public class ReceiverInfoFragment extends KGBaseFragment {
    private TextView tv_receiver;//收件人
    private TextView tv_mobile;//收货人手机号
    private TextView tv_address;//收货地址

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receiver_info;
    }

    /**
     * 初始化UI
     */
    @Override
    public void initUI() {
        /**收件人*/
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        /**收货人手机号*/
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        /**收货地址*/
        tv_address = (TextView) findViewById(R.id.tv_address);
    }


    /**
     * 赋值
     *
     * @param receiver 收货人
     * @param mobile   收货人手机号
     * @param address  收货地址
     */
    public void setUserInfoData(String receiver, String mobile, String address) {
        // Each value is written as given; none of the three is checked for null or empty.
        tv_receiver.setText(receiver);
        tv_mobile.setText(mobile);
        tv_address.setText(address);
    }
}
