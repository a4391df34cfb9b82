/*
 * Splash screen that reads the saved level, shows a full-screen layout and, after a short delay,
 * opens either the guide or the main tab before finishing with a slide animation. Meanwhile
 * initData, when the device is online, prefetches the home page for the saved level and caches the
 * result. StoragePaths.selectedLevel is the shared switch: it is set first in onCreate and then
 * picks the nodeId, the response type and the cache slot, so those three must stay in step.
 */
package com.melnoro.ttkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.AppVersionConfig;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.modle.MainCacheLevelEntry;
import com.melnoro.ttkj.modle.MainCacheLevelMiddle;
import com.melnoro.ttkj.modle.MainCacheLevelPrimary;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.HomePageCJResponse;
import com.melnoro.ttkj.network.response.HomePageCYResponse;
import com.melnoro.ttkj.network.response.HomePageZJResponse;
import com.melnoro.ttkj.stack.ShareLoginManager;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.ViewUtils;

import org.xutils.x;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the Runnable in onCreate decides where to go next.
     */
    private int splashDelay = 500;
    /**
     * Set when the activity is constructed, so it is this activity; the delayed Runnable uses it
     * to read the installed version name.
     */
    private Context context2 = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read first because buildHomeParams, requestHomeInfo and saveHomeInfo all switch on
        // StoragePaths.selectedLevel. With no stored "level" the value is 2.
        StoragePaths.selectedLevel = PREFERENCES.getInt("level",2);
        // This runs before super.onCreate, so the login share manager is initialised before
        // BaseActivity's setup.
        ShareLoginManager.getInstance().init(this);
        // This stays ahead of super.onCreate because Android accepts window feature requests only
        // before the content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        hideTitleBar();

        UI_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The guide opens when the stored edition differs from the installed version name,
                // which covers a first install and each upgrade. The current version is then
                // saved, so the next launch goes straight to the main tab.
                if (!AppVersionConfig.getEdition().equals(AppInfoUtil.getVersionName(context2))) {

                    AppGlobals.JUMPER.gotoGuide().startActivity(SplashActivity.this);
                    AppVersionConfig.setEdition(AppInfoUtil.getVersionName(context2));
                } else {
                    if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin())
                        AppGlobals.JUMPER.gotoMainTab().startActivity(SplashActivity.this);
                    else
                        AppGlobals.JUMPER.gotoMainTab().startActivity(SplashActivity.this);
                }

                // This finishes the splash screen in every branch, so going back from the next
                // screen does not return here.
                ViewUtils.finishWithAnimation(SplashActivity.this, R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        }, splashDelay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spalsh;
    }

    @Override
    protected void initTitleBar2() {
    }

    @Override
    protected void initData() {
        // The prefetch runs alongside the delayed navigation, and that navigation does not wait
        // for it.
        requestHomeData();
    }

    /**
     * 预请求主页,为了预加载加快速度
     */
    private void requestHomeData() {
        // Offline launches skip the prefetch entirely, and nothing retries it later.
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            requestHomeInfo(buildHomeParams());
        }
    }

    /**
     * This maps the level to a home nodeId. For example, level 0 gives ddacc_app_cy_home and level
     * 1 gives ddacc_app_zj_home; level 2 and any other value fall to the default,
     * ddacc_app_cj_home.
     */
    private BaseNetParams buildHomeParams() {
        BaseNetParams params = new BaseNetParams("home/info");
        switch (StoragePaths.selectedLevel){
            case 0:
                params.addBodyParameter("nodeId", "ddacc_app_cy_home");
                break;
            case 1:
                params.addBodyParameter("nodeId", "ddacc_app_zj_home");
                break;
            default:
                params.addBodyParameter("nodeId", "ddacc_app_cj_home");
                break;
        }

        return params;
    }

    private void requestHomeInfo(BaseNetParams params) {

        // The response class must match the level, because saveHomeInfo later casts by the same
        // selectedLevel value. Errors are dropped, so a failed prefetch only leaves the old cache
        // in place.
        switch (StoragePaths.selectedLevel){
            case 0:
                pendingRequest = x.http().post(params, new NetCommonCallBack<HomePageCYResponse>() {
                    @Override
                    public void onSuccess(HomePageCYResponse response) {
                        saveHomeInfo(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
                break;
            case 1:
                pendingRequest = x.http().post(params, new NetCommonCallBack<HomePageZJResponse>() {
                    @Override
                    public void onSuccess(HomePageZJResponse response) {
                        saveHomeInfo(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
                break;
            default:
                pendingRequest = x.http().post(params, new NetCommonCallBack<HomePageCJResponse>() {
                    @Override
                    public void onSuccess(HomePageCJResponse response) {
                        saveHomeInfo(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
                break;
        }


    }

    private void saveHomeInfo(BaseResponse response) {

        // Each level has its own storage, and delete followed by save keeps a single cached entry
        // per level. The casts depend on requestHomeInfo having picked the matching response type
        // for the same level.
        switch (StoragePaths.selectedLevel){
            case 0:
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.save(new MainCacheLevelEntry((HomePageCYResponse)response));
                break;
            case 1:
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.delete();
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.save(new MainCacheLevelMiddle((HomePageZJResponse)response));
                break;
            case 2:
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.save(new MainCacheLevelPrimary((HomePageCJResponse)response));
                break;

        }
    }
}
