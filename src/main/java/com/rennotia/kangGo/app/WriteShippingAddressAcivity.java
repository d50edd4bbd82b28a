/*
 * Collects a consignee name, phone number, detail address and a province, city and district choice
 * for an exchanged product, then forwards them to ConfirmExchangeActivity. onCreate binds the
 * views, fills the province spinner and reads the product from the "goodsInfo" extra, and onResume
 * hands that product to the embedded DrugListFragment. The spinners cascade: a province or city
 * selection rebuilds the next spinner from the chosen entity's JSONArray, and each selection
 * stores its name in provinceName, cityName or areaName. Submitting checks the text fields, passes
 * everything as extras, and a returned isBack of true closes this screen.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.rennotia.kangGo.adapter.ProvinceCityAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.entity.ProvinceCityEntity;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.util.ProvinceCityJsonFileReader;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 填写收货地址页面
 */

public class WriteShippingAddressAcivity extends KGBaseActivity implements View.OnClickListener {

    private DrugListFragment mDrugFragment;// 商品信息
    /**
     * The product passed in by the caller; it is shown through mDrugFragment and passed on
     * unchanged to the confirmation screen.
     */
    private PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity goodsInfo;
    private EditText et_receiver; // 收货人
    private EditText et_mobile; // 联系方式
    private Spinner sp_province, sp_city, sp_area;
    private EditText et_address; // 详细地址
    /**
     * Set only by the spinner selection callbacks, so each stays null until its spinner reports a
     * selection, and it is forwarded as is.
     */
    private String provinceName, cityName, areaName;

    /**
     * Created in setSpinnerProvinceData and reused by the city and district steps, which therefore
     * only run after the province spinner is filled.
     */
    private ProvinceCityJsonFileReader mReader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_shipping_address);
        initUI();
        // Must follow initUI, because it uses sp_province and mContext-based adapters on views
        // that initUI looked up.
        setSpinnerProvinceData();
        // Read in onCreate so it is already set when onResume passes it to the fragment.
        goodsInfo = (PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity) getIntent().getSerializableExtra("goodsInfo");
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.enter_shipping_address);

        // The fragment is declared in the layout, so it exists after setContentView and is ready
        // for onResume.
        mDrugFragment = (DrugListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drug_list);

        et_receiver = (EditText) findViewById(R.id.et_receiver);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        sp_province = (Spinner) findViewById(R.id.sp_province);
        sp_city = (Spinner) findViewById(R.id.sp_city);
        sp_area = (Spinner) findViewById(R.id.sp_area);
        et_address = (EditText) findViewById(R.id.et_address);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * 设置省份数据
     */
    private void setSpinnerProvinceData() {
        mReader = new ProvinceCityJsonFileReader(mContext);
        ArrayList<ProvinceCityEntity> mProvinceList = mReader.getProvinceEntity();
        sp_province.setAdapter(new ProvinceCityAdapter(mContext, mProvinceList));
        // Spinner reports its initial selection once laid out, so the first province's cities, and
        // then that city's districts, are filled without a tap.
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KGToolUtils.hideKeyboard(mContext, et_mobile);
                ProvinceCityEntity mEntity = (ProvinceCityEntity) parent.getItemAtPosition(position);
                provinceName = mEntity.name;
                // Each province change replaces the city adapter and listener; the district
                // spinner is refilled only when the city spinner then reports its own selection.
                setSpinnerCityData(mEntity.array);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 设置城市数据
     *
     * @param array
     */
    private void setSpinnerCityData(JSONArray array) {
        // getCityEntity turns the selected province's JSONArray into the city list.
        ArrayList<ProvinceCityEntity> mCityList = mReader.getCityEntity(array);
        sp_city.setAdapter(new ProvinceCityAdapter(mContext, mCityList));
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KGToolUtils.hideKeyboard(mContext, et_mobile);
                ProvinceCityEntity mEntity = (ProvinceCityEntity) parent.getItemAtPosition(position);
                cityName = mEntity.name;
                setSpinnerAreaData(mEntity.array);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 设置区县数据
     *
     * @param array
     */
    private void setSpinnerAreaData(JSONArray array) {
        // The district entities come from the selected city's JSONArray; a district selection ends
        // the cascade and only records areaName.
        ArrayList<ProvinceCityEntity> mAreaList = mReader.getAreaEntity(array);
        sp_area.setAdapter(new ProvinceCityAdapter(mContext, mAreaList));
        sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KGToolUtils.hideKeyboard(mContext, et_mobile);
                ProvinceCityEntity mEntity = (ProvinceCityEntity) parent.getItemAtPosition(position);
                areaName = mEntity.name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from ConfirmExchangeActivity, so the fragment
        // always shows the current goodsInfo.
        mDrugFragment.setDrugInfo(goodsInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                getExchangeInfo();
                break;
        }
    }

    private void getExchangeInfo() {

        // Trimmed values are both the ones checked and the ones forwarded.
        String receiver = et_receiver.getText().toString().trim();
        // The prompt shows when KGToolUtils.isNotEmpty returns false. Checks run in the order
        // receiver, mobile, address and stop at the first failure, so only one message shows per
        // tap.
        if (!KGToolUtils.isNotEmpty(receiver)) {
            makeText(R.string.please_enter_consignee_name);
            return;
        }
        String mobile = et_mobile.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(mobile)) {
            makeText(R.string.please_enter_phone_number);
            return;
        }
        String address = et_address.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(address)) {
            makeText(R.string.please_enter_consignee_address);
            return;
        }

        Intent intent = new Intent(mContext, ConfirmExchangeActivity.class);
        intent.putExtra("goodsInfo", goodsInfo);
        intent.putExtra("receiver", receiver);
        intent.putExtra("mobile", mobile);
        intent.putExtra("address", address);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("areaName", areaName);
        // Request code 1000 must match the check in onActivityResult for the close-on-return
        // behaviour.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the confirmation screen finishes without a result intent, for example
        // on a plain back press; this screen then stays open.
        if (requestCode == 1000 && data != null) {
            boolean isBack = data.getBooleanExtra("isBack", false);
            if (isBack) {
                finish();
            }
        }
    }
}
