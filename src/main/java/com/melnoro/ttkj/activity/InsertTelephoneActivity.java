/*
 * Asks for a contact phone number and hands it back to the calling activity. On submit, the input
 * is checked first for emptiness and then for a mobile-number format, with a toast on either
 * failure. A valid number goes into the result intent as "telephone" before the screen finishes.
 * The activity watches its own input as a TextWatcher, so the clear button shows only while there
 * is text, and touches that reach the activity hide the keyboard.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InsertTelephoneActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.telephone)
    private EditText phoneEdit;

    //清除当前输入框电话号码
    @ViewInject(R.id.clear)
    private ImageView clearButton;

    @Override
    protected int getLayoutId() {
        //沉浸式状态栏
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_insert_telephone;
    }

    @Override
    protected void initTitleBar2() {
        //设置顶部
        setTitle("输入联系方式");
        setLeftImageVisible(true);
    }

    /**
     * xUtils routes clicks on both the submit and clear views here, told apart by view id.
     */
    @Event(value = {R.id.submit, R.id.clear})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.submit:

                /*将输入的联系电话，添加到启动一个activity的intent当中去，一起返回*/
                if (StringUtils.isEmptyOrNull(phoneEdit.getText().toString())) {
                    ToastUtil.showMessage(getResources().getString(R.string.error_phone_null));
                } else {
                    if (!StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
                        ToastUtil.showMessage(getResources().getString(R.string.eeror_phone_no_exisit));
                    } else {
                        /*传递内容*/
                        Intent intent = new Intent();
                        // phoneInput is injected from the same R.id.telephone as phoneEdit, so the
                        // value returned is the one just validated.
                        intent.putExtra("telephone", phoneInput.getText().toString());
                        // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees a
                        // success result carrying the extra.
                        setResult(-1, intent);
                        finish();
                    }
                }
                break;
            case R.id.clear:
                phoneEdit.setText("");
                break;
            default:
                break;
        }

    }
    private String phoneNumber;//当前的输入框显示的电话号码
    @ViewInject(R.id.telephone)
    private EditText phoneInput;
    @Override
    protected void initData() {
        // Sets the clear button once for any text already present, before the watcher starts
        // reacting to edits.
        updateClearButton();
        phoneEdit.addTextChangedListener(this);
    }

    public void updateClearButton(){
        phoneNumber=phoneEdit.getText().toString();
        //当前状态；
        if(!StringUtils.isEmptyOrNull(phoneNumber)){
            //显示当前取消按钮
            clearButton.setVisibility(View.VISIBLE);
        }else {
            //不显示当前取消按钮
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed. While a view has focus,
     * the keyboard is hidden and the hide result is returned in place of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //有焦点时隐藏键盘
        if (getCurrentFocus() != null) {
            //隐藏键盘
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
        return super.onTouchEvent(event);
    }
}
