/*
 * Shows the bottom-navigation tab screen: four radio buttons drive a TabHost that holds five child
 * activities, and each tab is found by its tag. Taps arrive in onCheckedChanged, launch intents in
 * onNewIntent, login results in onActivityResult, and bus events in the two onEventMainThread
 * handlers. Each of these paths ends by checking a radio and selecting a tab by tag. currentIndex
 * keeps the last tab chosen and is passed to login when the mine tab is tapped without an account.
 * pendingData is a static Bundle for the home screen; a "data" extra replaces it and
 * clearPendingData empties it.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.event.EmptyHolder;
import com.melnoro.ttkj.event.Placeholder;
import com.melnoro.ttkj.utils.EventTracker;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

/**
 * 主页面tab的实现
 */
public class MainTabActivity extends BaseTabActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * 给首页传递数据的暂存处
     */
    public static Bundle pendingData = new Bundle();

    @ViewInject(R.id.radio_button0)
    private RadioButton homeRadio;
    @ViewInject(R.id.radio_button1)
    private RadioButton classRoomRadio;
    @ViewInject(R.id.radio_button2)
    private RadioButton offlineRadio;
    @ViewInject(R.id.radio_button3)
    private RadioButton mineRadio;


    private TabHost tabHost;

    private Intent homeIntent;
    private Intent classRoomIntent;
    private Intent offlineIntent;
    private Intent mineIntent;
    private Intent mineDaydaysIntent;

    /**
     * Index of the selected tab: 0 home, 1 class room, 2 offline, 3 mine. onNewIntent sets it to
     * -1 when the intent has no "index" extra, and it stays -1 until a radio is checked.
     */
    public int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        // Subscribes to the bus for EmptyHolder and Placeholder events as a side effect of
        // supplying the layout; onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initViews() {
        homeIntent = new Intent(this, MainActivity.class);
        classRoomIntent = new Intent(this, ClassRoomActivity.class);
        offlineIntent = new Intent(this, OffLineActivity.class);
        mineIntent = new Intent(this, MineActivity.class);
        mineDaydaysIntent = new Intent(this, MineDaydaysActivity.class);
        homeRadio.setOnCheckedChangeListener(this);
        classRoomRadio.setOnCheckedChangeListener(this);
        offlineRadio.setOnCheckedChangeListener(this);
        mineRadio.setOnCheckedChangeListener(this);
        addTabs();
    }


    private void addTabs() {
        // The field must be set before any createTabSpec call, because createTabSpec reads
        // this.tabHost, not the local copy.
        tabHost = getTabHost();
        TabHost tabHost = this.tabHost;
        // Tabs are added in this order, so getCurrentTab returns 0 home, 1 class room, 2 offline,
        // 3 mine and 4 for the teacher mine tab; onActivityResult relies on the first three
        // indexes.
        tabHost.addTab(createTabSpec("HOME_TAB", R.string.main_home,
                R.mipmap.tab_home, homeIntent));
        tabHost.addTab(createTabSpec("CLASS_ROOM_TAB", R.string.main_class_room,
                R.mipmap.tab_class_room, classRoomIntent));
        tabHost.addTab(createTabSpec("OFFLINE_TAB", R.string.main_offline,
                R.mipmap.tab_offline, offlineIntent));
        tabHost.addTab(createTabSpec("MINE_TAB", R.string.main_mine,
                R.mipmap.tab_mine, mineIntent));
        tabHost.addTab(createTabSpec("MINE_TAB_DAYDAY", R.string.main_mine,//老师版
                R.mipmap.tab_mine, mineDaydaysIntent));
    }

    private TabHost.TabSpec createTabSpec(String tag, int resId, int drawableId, Intent intent) {
        return this.tabHost.newTabSpec(tag)
                .setIndicator(getString(resId), getResources().getDrawable(drawableId))
                .setContent(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // pendingData is replaced only when a "data" bundle is present, so an intent without
            // one keeps the earlier pending data.
            if (intent.getBundleExtra("data") != null) {
                pendingData = intent.getBundleExtra("data");
            }
            currentIndex = intent.getIntExtra("index", -1);
            switch (currentIndex) {
                case 0:
                    EventTracker.trackEvent(this, "Main_Tab", "pass");
                    // setChecked fires onCheckedChanged only when the radio was unchecked; the
                    // explicit tag switch keeps the tab in step when it was already checked.
                    homeRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("HOME_TAB");
                    break;
                case 1:
                    EventTracker.trackEvent(this, "TTKJClass_Tab", "pass");
                    classRoomRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                    break;
                case 2:
                    EventTracker.trackEvent(this, "Offline_Tab", "pass");
                    offlineRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("OFFLINE_TAB");
                    break;
                case 3:
                    EventTracker.trackEvent(this, "B_mine_click", "pass");
                    // Checking the mine radio runs onCheckedChanged, which opens login when no
                    // account is logged in. The tag switch below runs only with a login.
                    mineRadio.setChecked(true);
                    if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                        tabHost.setCurrentTabByTag("MINE_TAB");
                    }
                    break;
            }
        }
    }

    /**
     * 底部导航点击效果
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Callbacks for the radio being unchecked are ignored, so each tap is handled once, by the
        // newly checked button.
        if (!isChecked) return;
        switch (buttonView.getId()) {
            case R.id.radio_button0:
                currentIndex = 0;
                tabHost.setCurrentTabByTag("HOME_TAB");
                break;
            case R.id.radio_button1:
                currentIndex = 1;
                tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                break;
            case R.id.radio_button2:
                currentIndex = 2;
                tabHost.setCurrentTabByTag("OFFLINE_TAB");
                break;
            case R.id.radio_button3:
                L.e("isLogin %s", AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin() + "");
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    mineRadio.setChecked(true);
                    currentIndex = 3;
                    tabHost.setCurrentTabByTag("MINE_TAB");
                } else {
                    // The login screen gets the index of the tab still showing (for example 2 when
                    // leaving offline), and its result comes back with request code 100. The mine
                    // radio stays checked until onActivityResult checks another one.
                    JUMPER.gotoLogin(currentIndex, false).startActivityForResult(this, 100);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result (for example, login cancelled) gives -1 and re-checks the radio of the
        // tab still showing. requestCode is not checked, so any result carrying "radio_index"
        // switches the tab.
        int radioIndex = data == null ? -1 : data.getIntExtra("radio_index", -1);
        switch (radioIndex) {
            case 0: {
                homeRadio.setChecked(true);
                tabHost.setCurrentTabByTag("HOME_TAB");
                break;
            }
            case 1: {
                classRoomRadio.setChecked(true);
                tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                break;
            }
            case 2: {
                offlineRadio.setChecked(true);
                tabHost.setCurrentTabByTag("OFFLINE_TAB");
                break;
            }
            case 3: {
                mineRadio.setChecked(true);
                tabHost.setCurrentTabByTag("MINE_TAB");
                break;
            }
            default: {
                // Example: offline is showing, mine is tapped without login, and login is
                // cancelled. data is null, radioIndex is -1, getCurrentTab is 2, and offlineRadio
                // is checked again. Tabs 3 and 4 leave the radios unchanged.
                int tab = tabHost.getCurrentTab();
                if (tab >= 0 && tab < 3) {
                    (tab == 0 ? homeRadio : tab == 1 ? classRoomRadio : offlineRadio).setChecked(true);
                }
                break;
            }
        }
    }

    /**
     * Clears the shared bundle in place, so it empties whichever bundle onNewIntent last stored.
     */
    public static void clearPendingData() {
        pendingData.clear();
    }

    public void onEventMainThread(EmptyHolder e) {
        homeRadio.setChecked(true);
        tabHost.setCurrentTabByTag("HOME_TAB");
    }

    public void onEventMainThread(Placeholder e) {
        homeRadio.setChecked(true);
        tabHost.setCurrentTabByTag("HOME_TAB");
        // After the switch to home, opens login with index 0 and the true flag, then finishes this
        // activity.
        JUMPER.gotoLogin(0, true).startActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
