/*
 * Collects a name and a phone number and posts them to the student/verify endpoint. A TextWatcher
 * copies both fields into name and telephone after every edit and shows each clear icon only while
 * its field has text. Submitting validates those cached values, shows a loading dialog, disables
 * the button, checks connectivity and then sends the request with the account token. Each outcome
 * handled here, including a missing connection, dismisses the dialog and re-enables the button;
 * only a successful response closes the screen.
 */
package com.melnoro.ttkj.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyTeacherActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.name)
    private EditText nameEdit;

    @ViewInject(R.id.telephone)
    private EditText telephoneEdit;

    @ViewInject(R.id.submit)
    private Button submitButton;

    /**
     * Cached copies of the field text, set only by refreshClearButtons; both stay null until
     * either field is first edited.
     */
    private String name;

    private String telephone;

    @ViewInject(R.id.name_clear)
    private ImageView nameClear;

    @ViewInject(R.id.telephone_clear)
    private ImageView telephoneClear;

    /**
     * Created in getLayoutId, which BaseActivity.onCreate runs before views are injected, so it
     * exists before any click can reach validateAndSubmit.
     */
    private LoadingDialog submitDialog;

    @Event(value = {R.id.submit, R.id.name_clear, R.id.telephone_clear})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.submit:
                validateAndSubmit();
                break;

            case R.id.name_clear:
                // Setting empty text fires afterTextChanged, which clears the cached name and
                // hides this icon.
                nameEdit.setText("");
                break;

            case R.id.telephone_clear:
                telephoneEdit.setText("");
                break;
        }
    }

    /**
     * The loadType argument is not read; only the connectivity check decides between failing at
     * once and sending the request.
     */
    public void onLoadStateChanged(LoadType loadType) {
        boolean isConnect = AppContext.getInstance().getNetworkManager().isConnected(this);
        if (!isConnect) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            // Undoes what validateAndSubmit did before calling here, so the user can try again.
            submitDialog.dismiss();
            submitButton.setEnabled(true);
        } else {
            submitVerifyRequest();
        }
    }

    private void submitVerifyRequest() {
        BaseNetParams params = new BaseNetParams("student/verify");
        // name and tel are the cached field values that validateAndSubmit has already checked.
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("name", name);
        params.addBodyParameter("tel", telephone);
        x.http().post(params, new NetCommonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
            // Unlocking comes before the result check, so every branch below leaves the button
            // usable again.
            submitDialog.dismiss();
                submitButton.setEnabled(true);
                // A null body counts as a network failure and a refused one shows its message; only
                // status 0 counts as success and closes the screen.
                if (result == null) {
                    ToastUtil.showMessage(getResources().getString(R.string.no_net));
                } else if (!result.checkSuccess()) {
                    ToastUtil.showMessage(result.msg);
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.submit_success));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
                submitDialog.dismiss();
                submitButton.setEnabled(true);
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });

    }


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
         submitDialog = new LoadingDialog(this);
        return R.layout.actvity_apply_teacher;
    }

    @Override
    protected void initTitleBar2() {
        // The title is kept only when the extra exactly equals the mine_apply_teacher string; any
        // other value, including a missing extra, falls back to the fixed organisation title.
        String title = getIntent().getStringExtra("applay_teacher");
        if (!getResources().getString(R.string.mine_apply_teacher).equals(title)) {
            title = "申请成为机构";
        }
        setTitle(title);
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        nameEdit.addTextChangedListener(this);
        telephoneEdit.addTextChangedListener(this);
    }

    public void validateAndSubmit() {
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // then a name failing isAllNonAscii or longer than 4 characters, then empty phone, then a
        // phone failing isMobileNumber. For example, a 5-character name is rejected even when the
        // phone is valid.
        if (StringUtils.isEmptyOrNull(name)) {
            ToastUtil.showMessage(getResources().getString(R.string.apply_teacher_user_not_empty));
        } else if (!StringUtils.isAllNonAscii(name) || name.length() > 4) {
            ToastUtil.showMessage(getResources().getString(R.string.name_format_error));
        } else if (StringUtils.isEmptyOrNull(telephone)) {
            ToastUtil.showMessage(getResources().getString(R.string.apply_teacher_error_phone_null));
        } else if (!StringUtils.isMobileNumber(telephone)) {
            ToastUtil.showMessage(getResources().getString(R.string.eeror_phone_no_exisit));
        } else {
            submitDialog.show();
            submitButton.setEnabled(false);
            onLoadStateChanged(LoadType.LOADFIRST);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null)
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshClearButtons();
    }

    private void refreshClearButtons() {
        name = nameEdit.getText().toString();
        telephone = telephoneEdit.getText().toString();
        if (!StringUtils.isEmptyOrNull(name))
            nameClear.setVisibility(View.VISIBLE);
        else
            nameClear.setVisibility(View.GONE);
        if (!StringUtils.isEmptyOrNull(telephone))
            telephoneClear.setVisibility(View.VISIBLE);
        else
            telephoneClear.setVisibility(View.GONE);
    }
}
