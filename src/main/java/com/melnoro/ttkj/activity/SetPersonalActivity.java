/*
 * Shows the user's profile (avatar, sex, age, phone, identity and username) and lets each field be
 * changed on its own screen. initData registers with EventBus, shows the account mobile as the
 * username and loads the profile from "userinfo/setuser"; a posted StringBox reloads it. Each
 * editing screen is started for a result with its own request code. On RESULT_OK the returned
 * value goes into its TextView, and updateUserInfo posts every field, read back from the views, to
 * "userinfo/uptuser". The views are the state shared by loading, editing and saving. birthDate is
 * kept separately because the age view shows only a number of years.
 */
package com.melnoro.ttkj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.UserPersonalInfoResponse;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetPersonalActivity extends BaseActivity {
    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.telephone)
    private TextView phoneView;
    @ViewInject(R.id.identity)
    private TextView identityView;
    @ViewInject(R.id.age)
    private TextView ageView;
    @ViewInject(R.id.sex)
    private TextView sexView;
    @ViewInject(R.id.username)
    private TextView usernameView;

    private ImageOptions avatarOptions;

    /**
     * Birth date sent as "age". It comes from the server value or from the age screen's "time"
     * extra and is sent only when non-empty.
     */
    private String birthDate;
    private LoadingDialog progressDialog;

    /**
     * The account is fetched once, when the activity object is built.
     */
    CustomerAccount account =  AccountAppProxy.getInstance().obtainAccountManager().getAccount();


    @Event({R.id.head_rl, R.id.identity_rl, R.id.sex_rl, R.id.age_rl, R.id.telephone_rl, R.id.change_passwprd_rl})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_rl:
                JUMPER.gotoHeadSetting().startActivity(this);
                break;
            case R.id.identity_rl:
                // Request codes are 1 for sex, 2 for age, 3 for phone and 4 for identity;
                // onActivityResult matches on these numbers.
                JUMPER.gotoSelectIdentity().startActivityForResult(this, 4);

                break;
            case R.id.sex_rl:
                JUMPER.gotoSetSex().startActivityForResult(this, 1);
                break;
            case R.id.age_rl:

                // The age currently displayed is passed to the age screen.
                JUMPER.gotoSetAge(ageView.getText().toString()).startActivityForResult(this, 2);


                break;
            case R.id.telephone_rl:
                JUMPER.gotoInsertRelephone().startActivityForResult(this, 3);

                break;
            case R.id.change_passwprd_rl:
                JUMPER.gotoModifyPassword().startActivity(this);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_person_set;
    }


    @Override
    protected void initTitleBar2() {
        setTitle("个人信息设置");
        setLeftImageVisible(true);
    }

    /**
     * While the activity is registered, EventBus calls this on the main thread for each posted
     * StringBox, and the whole profile is reloaded.
     */
    public void onEventMainThread(StringBox stringBox) {
        loadUserInfo();
    }

    @Override
    protected void initData() {
        progressDialog = new LoadingDialog(this);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        usernameView.setText(account.getMobile());
        loadUserInfo();
        // Avatar options are 25 dp, circular and centre-cropped, with the default head image shown
        // while loading and on failure.
        avatarOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(25), DensityUtil.dip2px(25)).
                setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.default_head).setFailureDrawableId(R.mipmap.default_head)
                .setCircular(true).build();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sexView.setText(data.getStringExtra("sex"));

            // Every accepted change saves the whole profile, not only the field that changed.
            updateUserInfo();
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ageView.setText(data.getStringExtra("age"));
            birthDate = data.getStringExtra("time");

            updateUserInfo();

        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            phoneView.setText(data.getStringExtra("telephone"));
            L.e("telephone=%s", data.getStringExtra("telephone"));
            updateUserInfo();
        }

        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            identityView.setText(data.getStringExtra("identity"));
            updateUserInfo();
        }
    }

    private void loadUserInfo() {
        progressDialog.show();
        BaseNetParams params = new BaseNetParams("userinfo/setuser");
        pendingRequest = x.http().post(params, new NetCommonCallBack<UserPersonalInfoResponse>() {

            @Override
            public void onSuccess(UserPersonalInfoResponse userPersonalInfoResponse) {
                progressDialog.dismiss();
                // Server sex "0" is shown as 男 and any other value as 女. updateUserInfo maps the
                // text back the same way.
                if (userPersonalInfoResponse.sex.equals("0")) {
                    sexView.setText("男");

                } else {
                    sexView.setText("女");

                }
                if (!StringUtils.isEmptyOrNull(userPersonalInfoResponse.age)) {
                    // The server's "age" field holds a date. The displayed age is the current year
                    // minus the year in its first four characters. A birth year equal to the
                    // current year gives 0, which is shown as a blank space.
                    birthDate = userPersonalInfoResponse.age;

                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int birth = Integer.parseInt(userPersonalInfoResponse.age.substring(0, 4));
                    int age = year - birth;
                    ageView.setText(age > 0 ? age + "" : " ");


                }
                phoneView.setText(userPersonalInfoResponse.phone);
                identityView.setText(userPersonalInfoResponse.position);
                x.image().bind(avatarView, userPersonalInfoResponse.image, avatarOptions);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

    private void updateUserInfo() {
        BaseNetParams params = new BaseNetParams("userinfo/uptuser");

        // The view's text is compared with "男". This matches the strings set by loadUserInfo and
        // SetSexActivity; anything else is sent as "1".
        if (sexView.getText().equals("男")) {
            params.addBodyParameter("sex", "0");

        } else {
            params.addBodyParameter("sex", "1");

        }
        if (birthDate != null && !birthDate.isEmpty()) {
            params.addBodyParameter("age", birthDate);
        }

        // Position and phone are sent as they are displayed, even when unchanged.
        params.addBodyParameter("position", identityView.getText().toString());
        params.addBodyParameter("phone", phoneView.getText().toString());
        pendingRequest = x.http().post(params, new NetCommonCallBack<UserPersonalInfoResponse>() {
            @Override
            public void onSuccess(UserPersonalInfoResponse userPersonalInfoResponse) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showMessage("个人信息更新失败, 请检查网络");

            }
        });
    }
}
