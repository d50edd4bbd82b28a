/*
 * Lets the user edit one medication guidance entry received from the launching Intent and hands
 * the edited entry back to the caller. onCreate reads the "position" and "mEntity" extras. initUI
 * binds the views and attaches spinner listeners that keep each spinner's current text and index
 * in fields. initData bounds the three number selectors to 1–10000 and, when an entry arrived,
 * fills every view from it. Confirming copies the selector, spinner and remark values back into
 * the same entry object, marks it edited, and finishes with result code 1000 under the same two
 * extra names.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.MedicationGuidanceEntity;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.util.URLImageGetter;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGDigitalSelectorView;

/** 用药指导详情 */
public class MedicationGuidanceEditActivity extends KGBaseActivity implements View.OnClickListener {
    /**
     * Entry under edit: read from the "mEntity" extra, changed in place by saveMedicationDetail,
     * and returned under the same key.
     */
    private MedicationGuidanceEntity.ReturnValueEntity mEntityMedicationGuidance = null;
    /**
     * Index from the "position" extra, or -1 when the extra is absent; it is returned unchanged
     * with the result.
     */
    private int position;
    private KGDigitalSelectorView kgds_quantity;
    private KGDigitalSelectorView kgds_frequency;
    private KGDigitalSelectorView kgds_once;
    private EditText et_remark;
    private Spinner sp_taking_time;
    private Spinner sp_quantity;
    private Spinner sp_usage;
    /**
     * Text and index pairs written by the three spinner listeners below; saveMedicationDetail
     * copies both into the entry, and the stored index is what initData passes to setSelection the
     * next time this entry is edited.
     */
    private String timeCate;
    private int timeCate_position = 0;
    private String unit;
    private int unit_position = 0;
    private String usage;
    private int usage_position = 0;
    private TextView tv_drug_name;
    private TextView tv_guidance;
    private TextView tv_specification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_guidance_edit);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        mEntityMedicationGuidance = (MedicationGuidanceEntity.ReturnValueEntity) intent.getSerializableExtra("mEntity");
        initUI();
        initData();
    }

    private void initUI() {
        KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mKGBaseTitlebar.setLeftBack();
        mKGBaseTitlebar.setMiddleText(R.string.medication_guidance);
        kgds_quantity = (KGDigitalSelectorView) findViewById(R.id.kgds_quantity);
        tv_drug_name = ((TextView) findViewById(R.id.tv_drug_name));
        tv_guidance = ((TextView) findViewById(R.id.tv_guidance));
        tv_specification = ((TextView) findViewById(R.id.tv_specification));
        kgds_frequency = (KGDigitalSelectorView) findViewById(R.id.kgds_frequency);
        kgds_once = (KGDigitalSelectorView) findViewById(R.id.kgds_once);
        sp_taking_time = (Spinner) findViewById(R.id.sp_taking_time);
        sp_quantity = (Spinner) findViewById(R.id.sp_quantity);
        sp_usage = (Spinner) findViewById(R.id.sp_usage);
        et_remark = (EditText) findViewById(R.id.et_remark);

        findViewById(R.id.tv_usage_dosage).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        sp_taking_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeCate = parent.getItemAtPosition(position).toString().trim();
                timeCate_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unit = parent.getItemAtPosition(position).toString().trim();
                unit_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_usage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                usage = parent.getItemAtPosition(position).toString().trim();
                usage_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each selector gets its range before its value, and every value starts at 1, so a missing or
     * unparsable stored count leaves 1 in place.
     */
    private void initData() {
        kgds_quantity.setMinValue(1);
        kgds_quantity.setMaxValue(10000);
        kgds_quantity.setValue(1);

        /** 每天 */
        kgds_frequency.setMinValue(1);
        kgds_frequency.setMaxValue(10000);
        kgds_frequency.setValue(1);

        /** 一次 */
        kgds_once.setMinValue(1);
        kgds_once.setMaxValue(10000);
        kgds_once.setValue(1);


        // Without an entry, the text views and spinners keep their layout defaults and every
        // selector stays at 1.
        if (mEntityMedicationGuidance != null) {
            tv_drug_name.setText(mEntityMedicationGuidance.goodsName);//商品名称
            tv_specification.setText(mEntityMedicationGuidance.spec);//规格
            // Html.fromHtml turns drugInfo markup into styled text and asks the URLImageGetter
            // built for tv_guidance for each img source; no tag handler is passed.
            tv_guidance.setText(Html.fromHtml(mEntityMedicationGuidance.drugInfo, new URLImageGetter(mContext, tv_guidance), null));//药品说明

            // These indexes are the ones an earlier saveMedicationDetail stored from the spinner
            // listeners.
            sp_usage.setSelection(mEntityMedicationGuidance.usage_position);//用法
            sp_quantity.setSelection(mEntityMedicationGuidance.unit_position);//数量
            sp_taking_time.setSelection(mEntityMedicationGuidance.timeCate_position);//用药时间

            // The stored count is applied only when KGToolUtils.isNotEmpty returns true for it. If the
            // text does not parse as an int, the selector keeps 1.
            if (KGToolUtils.isNotEmpty(mEntityMedicationGuidance.goodsNum))
                try {
                    kgds_quantity.setValue(Integer.parseInt(mEntityMedicationGuidance.goodsNum));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            if (KGToolUtils.isNotEmpty(mEntityMedicationGuidance.times))
                try {
                    kgds_frequency.setValue(Integer.parseInt(mEntityMedicationGuidance.times));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            if (KGToolUtils.isNotEmpty(mEntityMedicationGuidance.onesNum))
                try {
                    kgds_once.setValue(Integer.parseInt(mEntityMedicationGuidance.onesNum));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            if (KGToolUtils.isNotEmpty(mEntityMedicationGuidance.remark)) {
                et_remark.setText(mEntityMedicationGuidance.remark);//备注
                // Puts the cursor after the last character of the restored remark; for a
                // 5-character remark the cursor goes to index 5.
                et_remark.setSelection(mEntityMedicationGuidance.remark.length());
            }
        }
    }


    /**
     * A save happens only on confirm; leaving with the back button never calls setResult, so the
     * caller receives the platform's canceled result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_usage_dosage://用法用量
                break;
            case R.id.tv_confirm://确定
                saveMedicationDetail();
                break;
        }
    }

    /** 完成修改药品详情 */
    private void saveMedicationDetail() {
        // Counts are stored in the entry as text so that initData can parse them back with
        // Integer.parseInt; the remark is trimmed before it is stored.
        String num = String.valueOf(kgds_quantity.getValue());
        String times = String.valueOf(kgds_frequency.getValue());
        String onesNum = String.valueOf(kgds_once.getValue());
        String remark = et_remark.getText().toString().trim();

        mEntityMedicationGuidance.goodsNum = num;
        mEntityMedicationGuidance.onesNum = onesNum;
        mEntityMedicationGuidance.remark = remark;
        mEntityMedicationGuidance.timeCate = timeCate.trim();
        mEntityMedicationGuidance.times = times;
        // Only the character at index 8 of the unit text and the characters at indexes 6–7 of the
        // usage text are kept, so the selected spinner items must be at least 9 and 8 characters
        // long.
        mEntityMedicationGuidance.unit = unit.substring(8, 9);
        mEntityMedicationGuidance.usage = usage.substring(6, 8);

        mEntityMedicationGuidance.timeCate_position = timeCate_position;
        mEntityMedicationGuidance.unit_position = unit_position;
        mEntityMedicationGuidance.usage_position = usage_position;
        // Every confirmed save sets hasEdit to "1", whether or not any value changed.
        mEntityMedicationGuidance.hasEdit = "1";

        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("mEntity", mEntityMedicationGuidance);
        // Result code 1000 and the "position" and "mEntity" extras are what the launching screen
        // receives; the entry returned is the same object that was edited.
        setResult(1000, intent);
        finish();
    }
}
