/*
 * Lets the user pick one of three identities. The choice is written into the stored account as
 * code 0, 1 or 2 and saved, then returned to the caller as a text label in the "identity" extra
 * with RESULT_OK.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.utils.StatusBarUtil;

import org.xutils.view.annotation.Event;

public class SelectIdentityActivity extends BaseActivity {

    private String identity = "";
    /**
     * Read once when the activity object is constructed, so every click modifies and saves this
     * same instance.
     */
    CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getAccount();

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_select_idenity;
    }

    @Override
    protected void initTitleBar2() {

        setTitle("\u8bbe\u7f6e\u8eab\u4efd");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.student, R.id.teacher, R.id.institution})
    private void click(View view){

        // Each button sets both the label returned to the caller and the numeric code on the
        // account, so the two must stay in step.
        switch (view.getId()){
            case R.id.student:
                identity = "\u5b66\u751f";
                account.setmIdentity(0);
                break;
            case R.id.teacher:
                identity = "\u5728\u804c\u4eba\u5458";
                account.setmIdentity(1);
                break;
            case R.id.institution:
                identity = "\u5176\u4ed6";
                account.setmIdentity(2);
                break;
        }

        AccountAppProxy.getInstance().obtainAccountManager().saveAccount(account);
        returnResult();

    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("identity", identity);
        // The caller receives the label through onActivityResult, and the screen closes right
        // after.
        setResult(RESULT_OK, data);
        finish();
    }
}
