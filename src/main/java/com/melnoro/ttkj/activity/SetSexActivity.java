/*
 * Lets the user pick a sex and returns it as the "sex" extra with RESULT_OK, then finishes at
 * once. The returned strings 男 and 女 are the ones SetPersonalActivity shows and maps to "0" and
 * "1" when saving.
 */
package com.melnoro.ttkj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;

import org.xutils.view.annotation.Event;

public class SetSexActivity extends BaseActivity {
    private String sex = "";

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_set_sex;
    }

    @Event({R.id.man, R.id.women})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.man:
                sex = "男";
                returnSexResult();
                break;
            case R.id.women:
                sex = "女";
                returnSexResult();
                break;
            default:
                break;
        }
    }

    /**
     * Leaving by back without a choice never calls setResult, so the caller receives
     * RESULT_CANCELED and keeps its current value.
     */
    private void returnSexResult() {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        SetSexActivity.this.setResult(Activity.RESULT_OK, intent);
        SetSexActivity.this.finish();
    }

    @Override
    protected void initTitleBar2() {
        setTitle("设置性别");
        setLeftImageVisible(true);


    }

    @Override
    protected void initData() {

    }


}
