/*
 * Settings screen with four slip switches whose states are written straight to shared preferences
 * as "1" or "0" strings. It also shows the app version and offers logout, an update check, and
 * links to the contact and about pages. An update check runs from checkUpdate through
 * requestUpgrade to the server status, then to showUpgradeDialog and DownloadUpdater, with the
 * loading dialog shown while the request is open. Logout removes the stored shared login for the
 * current login type, resets that type to -1, logs out and closes the screen. The cache row also
 * hides two debug gestures.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.UpgradeResponse;
import com.melnoro.ttkj.stack.ShareLoginManager;
import com.melnoro.ttkj.utils.DownloadUpdater;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.SlipButton;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置页
 */

public class SetActivity extends BaseActivity {

    @ViewInject(R.id.push_switch)
    private SlipButton pushSwitch;
    @ViewInject(R.id.class_remind_switch)
    private SlipButton classRemindSwitch;
    @ViewInject(R.id.auto_download)
    private SlipButton autoDownloadSwitch;
    @ViewInject(R.id.wifi_download)
    private SlipButton wifiDownloadSwitch;
    @ViewInject(R.id.tv_version)
    private TextView versionView;

    @ViewInject(R.id.ll_cache)
    private View cacheView;
    private LoadingDialog progressDialog;


    private long debugTimeFirst;
    private long debugTimeSecond;
    /**
     * Time of every tap on the cache row, seeded with 0 in initData so that the first tap already
     * has an earlier entry to compare against. The list grows by one entry per tap.
     */
    private ArrayList<Long> tapTimes = new ArrayList<>();
    /**
     * Index in tapTimes of the tap that last completed a quick pair. It stops the third tap of a
     * fast burst from pairing again with the second.
     */
    private int debugTapIndex = 0;


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_set;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("设置");
        setLeftImageVisible(true);
        initSwitches();
    }

    private void initSwitches() {
        // The push and class-reminder switches always start on. Their stored values are only
        // written in this class and never read.
        pushSwitch.setCheck(true);
        pushSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isCheck) {
                if (isCheck)
                {
                    // commit writes the value synchronously before returning.
                    AppGlobals.PREFERENCES.edit().putString("push","1").commit();
                }
                else {

                    AppGlobals.PREFERENCES.edit().putString("push","0").commit();

                }
            }
        });
        classRemindSwitch.setCheck(true);
        classRemindSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isCheck) {
                if (isCheck)
                {
                    AppGlobals.PREFERENCES.edit().putString("class_remind","1").commit();
                }
                else {

                    AppGlobals.PREFERENCES.edit().putString("class_remind","0").commit();

                }

            }
        });


        // A stored "2", or no stored value at all, shows auto download as on. Otherwise any value
        // other than "0" shows it as on, so "1" is on and "0" is off.
        if(AppGlobals.PREFERENCES.getString("auto_download","2").equals("2"))
        {
            autoDownloadSwitch.setCheck(true);

        }
        else {
            autoDownloadSwitch.setCheck(!AppGlobals.PREFERENCES.getString("auto_download","0").equals("0"));

        }

        autoDownloadSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isCheck) {
                if (isCheck)
                {
                    AppGlobals.PREFERENCES.edit().putString("auto_download","1").commit();
                }
                else {

                    AppGlobals.PREFERENCES.edit().putString("auto_download","0").commit();

                }

            }
        });



        // Wi-Fi download shows as off when nothing has been stored.
        wifiDownloadSwitch.setCheck(!AppGlobals.PREFERENCES.getString("wifi","0").equals("0"));
        wifiDownloadSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isCheck) {
                if (isCheck)
                {
                    ToastUtil.showLongMessage("开");
                    AppGlobals.PREFERENCES.edit().putString("wifi","1").commit();
                }
                else {
                    ToastUtil.showLongMessage("关");
                    AppGlobals.PREFERENCES.edit().putString("wifi","0").commit();

                }

            }
        });
    }

    @Override
    protected void initData() {
        // The seed entry guarantees that tapTimes.size() - 2 is a valid index on the first tap.
        // The first gap is measured from 0, so it is far above 400.
        tapTimes.add((long)0);
        progressDialog = new LoadingDialog(this);

        versionView.setText("V" + AccountApplication.getInstance().getVersionName());

        cacheView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Shows EventTracker's debug info, or the text "null" when there is none.
                // Returning false leaves the long press unconsumed.
                ToastUtil.showMessage(EventTracker.getDebugInfo(SetActivity.this) == null ? "null" : EventTracker.getDebugInfo(SetActivity.this));
                return false;
            }
        });

        // A quick double tap on the cache row turns logging on
        cacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapTimes.add(System.currentTimeMillis());
                // Worked example: taps at 1000 and 1300 ms give a gap of 300, which is under 400,
                // so debugTapIndex becomes the index of the 1300 tap and logging turns on. A third
                // tap at 1500 also has a short gap, but the tap before it is that same index, so
                // it does not count as a new pair.
                if (tapTimes.get(tapTimes.size() - 1) - tapTimes.get(tapTimes.size() - 2) < 400
                        && debugTapIndex != tapTimes.size() - 2) {
                    debugTapIndex = tapTimes.size() - 1;
                    debugTimeFirst = 0;
                    debugTimeSecond = 0;
                    L.isLogOpen = true;
                }

            }
        });
    }


    /**
     * ll_cache and ll_clean_deskimg are routed here but fall into default and do nothing in this
     * method.
     */
    @Event({R.id.logout, R.id.contect_us, R.id.about_jyt, R.id.ll_cache, R.id.ll_clean_deskimg, R.id.check_update})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.contect_us:
                JUMPER.gotoContectUs().startActivity(this);
                break;
            case R.id.about_jyt:
                JUMPER.gotoAbout().startActivity(this);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // When offline, only the no-network toast appears; no loading dialog is shown and no
        // request is sent.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
        } else {
            requestUpgrade();
        }
    }

    private void showLogoutDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, 2);
        confirmDialog.setLeftText("取消");
        confirmDialog.setRightText("确定");
        confirmDialog.setContentText("确定要退出登录吗");
        confirmDialog.setContentGravity(Gravity.CENTER);
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton type) {
                if (type == ConfirmDialog.DialogButton.RIGHT) {
                    // The login type is read for removeAccount before it is reset to -1, so these
                    // two lines must keep this order.
                    ShareLoginManager.removeAccount(AccountAppProxy.getInstance().obtainAccountManager().getAccount().getLoginType());
                    AccountAppProxy.getInstance().obtainAccountManager().getAccount().setLoginType(-1);
                    AccountAppProxy.getInstance().obtainAccountManager().logout();
                    finish();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    private void showUpgradeDialog(final UpgradeResponse upgrade) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, 2);
        confirmDialog.setLeftText("稍后更新");
        confirmDialog.setRightText("更新");
        confirmDialog.setTitleText("软件更新");
        // The dialog body is the update text supplied by the server.
        confirmDialog.setContentText(upgrade.getUpgrade().getUpdateContent());
        confirmDialog.setContentGravity(Gravity.CENTER);
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton type) {
                if (type == ConfirmDialog.DialogButton.RIGHT) {
                    // The download is started with the application context from x.app() and the
                    // latest URL from the response.
                    DownloadUpdater.downloadApk(x.app(), upgrade.getUpgrade().getLatesUrl());
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    private void requestUpgrade() {
        progressDialog.show();
        BaseNetParams params = new BaseNetParams("upgrade/getgrade");
        // Sends the current version code as "nowVersion" so the server can compare it with the
        // latest release.
        params.addBodyParameter("nowVersion", String.valueOf(AccountApplication.getInstance().getVersionCode()));
        x.http().post(params, new NetCommonCallBack<UpgradeResponse>() {
            @Override
            public void onSuccess(UpgradeResponse upgradeResponse) {
                progressDialog.dismiss();
                // A missing response, upgrade block or status is reported as no network, the same
                // as a failed request.
                if (upgradeResponse == null || upgradeResponse.getUpgrade() == null
                        || upgradeResponse.getStatus() == null) {
                    ToastUtil.showMessage(getResources().getString(R.string.no_net));
                    return;
                }
                // Status "0" and "1" both open the update dialog and "2" means the app is up to
                // date. Any other status only closes the loading dialog.
                switch (upgradeResponse.getStatus()) {
                    case "0":
                    case "1":
                        showUpgradeDialog(upgradeResponse);
                        break;
                    case "2":
                        ToastUtil.showMessage(getResources().getString(R.string.no_upgrade));
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Both the success and error paths dismiss the loading dialog that requestUpgrade
                // showed.
                progressDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

}
