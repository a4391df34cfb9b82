/*
 * Shows the student's profile page: account name, avatar, collection, teacher and record counts,
 * and a label that depends on the user's role. initData shows cached user info first and then
 * requests fresh info. A successful response is bound, written back to the saved account and
 * cached, and it stops any pending retry. A failed request schedules a retry every five minutes
 * through refreshHandler, and after the first load the connectivity receiver requests again on
 * reconnect. Bus events adjust the three counters locally or trigger a new request, and onDestroy
 * releases the bus, the handler and the receiver.
 */
package com.melnoro.ttkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.FlagHolder;
import com.melnoro.ttkj.event.IntegerHolder;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.modle.MineCachePrimary;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.UserInfoResponse;
import com.melnoro.ttkj.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的主页面，学生端
 */
public class MineActivity extends BaseActivity {


    public static String initialFlag = "1";
    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.mine_activity_account_number)
    private TextView accountNumberView;
    @ViewInject(R.id.mine_activity_mycollection)
    private TextView collectionCountView;
    @ViewInject(R.id.mine_activity_apply_teacher)
    private TextView applyTeacherView;
    /**
     * Injected from the same view id as collectionCountView, so both fields name one TextView:
     * bindUserInfo writes favoritecount to it and the BoolHolder handler writes collectionCount.
     */
    @ViewInject(R.id.mine_activity_mycollection)
    private TextView favoriteCountView;
    @ViewInject(R.id.mine_activity_myteacher)
    private TextView teacherCountView;
    @ViewInject(R.id.mine_activity_record)
    private TextView recordCountView;
    @ViewInject(R.id.mine_activity_manage_account)
    private TextView manageAccountView;

    private ImageOptions avatarOptions;

    private UserInfoResponse userInfo;

    /**
     * These counters mirror the shown numbers so bus events can adjust them without a request;
     * every bindUserInfo resets all three from the response.
     */
    private int collectionCount;
    private int teacherCount;
    private int recordCount;

    private NetReceiver networkReceiver;
    /**
     * Read once when the activity object is created; a later successful request updates and saves
     * this same object.
     */
    CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount();

    private ArrayList<StringBox> pendingEvents = new ArrayList<>();

    /**
     * 监听网络的状态
     */
    private String connectivityAction = ConnectivityManager.CONNECTIVITY_ACTION;

    /**
     * Stays true until the first request answers, with success or error; until then NetReceiver
     * ignores connectivity broadcasts.
     */
    private boolean firstLoad = true;

    @Event({R.id.fl_left_container, R.id.mine_activity_set, R.id.mine_activity_avatar, R.id.mine_activity_manage_account,
            R.id.mine_activity_collection, R.id.mine_activity_myteacher_layout, R.id.mine_activity_record_layout,
            R.id.mine_activity_pay, R.id.mine_activity_unpay, R.id.mine_activity_message,
            R.id.mine_activity_apply_teacher,R.id.mine_activity_apply_body})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.mine_activity_set:
                JUMPER.gotoSet().startActivity(this);
                break;
            case R.id.mine_activity_avatar:
                JUMPER.gotoHeadSetting().startActivity(this);
                break;
            case R.id.mine_activity_manage_account:
                JUMPER.gotoSetPersonal().startActivity(this);
                break;
            case R.id.mine_activity_collection:
                JUMPER.gotoMyCollection().startActivity(this);
                break;
            case R.id.mine_activity_myteacher_layout:
                JUMPER.gotoMyTeacher().startActivity(this);
                break;
            case R.id.mine_activity_record_layout:
                JUMPER.gotoLearnRecord().startActivity(this);
                break;
            case R.id.mine_activity_pay:
                JUMPER.gotoOrderPayment().startActivity(this);
                break;
            case R.id.mine_activity_unpay:
                JUMPER.gotoOrderUnpay().startActivity(this);
                break;
            case R.id.mine_activity_message:
                JUMPER.gotoMyMessage().startActivity(this);
                break;
            case R.id.mine_activity_apply_teacher:
                // Does nothing until userInfo has been bound from cache or network. "0" opens the
                // teacher application, "1" opens the teacher home, and "2" does nothing.
                if (userInfo == null) {
                    break;
                }
                switch (userInfo.userVO.userType) {
                    case "0":
                        JUMPER.gotoApplyTeacher(getString(R.string.mine_apply_teacher)).startActivity(this);
                        break;
                    case "1":
                        JUMPER.gotoMineDaydays(getString(R.string.mine_daydays_teacher)).startActivity(this);
                        break;
                    case "2":

                        break;
                }
                break;
            case R.id.mine_activity_apply_body:
                JUMPER.gotoApplyTeacher(getString(R.string.mine_apply_body)).startActivity(this);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initTitleBar2() {
        hideTitleBar();
    }


    /**
     * Together with scheduleRefresh this forms a loop. The delayed runnable requests and then
     * sends message 0, and handling that message schedules the next run five minutes later. Only a
     * successful response, the network receiver or onDestroy clears it.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scheduleRefresh();
        }
    };


    @Override
    protected void initData() {
        registerNetReceiver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        buildAvatarOptions();
        // 1 首先读缓存
        if (MINE_STUDENT_STORAGE.get() != null && MINE_STUDENT_STORAGE.get().response != null) {
            bindUserInfo(MINE_STUDENT_STORAGE.get().response);
        }
        // 2 网络请求数据，
        requestUserInfo();
        // A non-empty mobile on the saved account overwrites the login name that the cached data
        // just put in accountNumberView.
        if(account!=null){
            if(!StringUtils.isEmptyOrNull(account.getMobile())) {
                accountNumberView.setText(account.getMobile());
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.personal_next);
            manageAccountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

    }

    private void registerNetReceiver() {
        networkReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(connectivityAction);
        registerReceiver(networkReceiver, filter);
    }

    private void buildAvatarOptions() {

        // 圆形头像设置,头像有加载占位图和加载错误占位图，均为默认头像
        avatarOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student_mine_head)
                .setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true)
                .build();
    }

    /**
     * Each count string must parse as a decimal int, or Integer.parseInt throws
     * NumberFormatException. A userType other than "0", "1" or "2" leaves the label text
     * unchanged.
     */
    private void bindUserInfo(UserInfoResponse response) {
        userInfo = response;
        favoriteCountView.setText(userInfo.favoritecount);
        teacherCountView.setText(userInfo.teachercount);
        recordCountView.setText(userInfo.historycount);
        collectionCount = Integer.parseInt(userInfo.favoritecount);
        teacherCount = Integer.parseInt(userInfo.teachercount);
        recordCount = Integer.parseInt(userInfo.historycount);
        accountNumberView.setText(userInfo.userVO.loginname);
        switch (userInfo.userVO.userType){
            case "0":
                applyTeacherView.setText("申请成为老师");
                break;
            case "1":
                applyTeacherView.setText("我是老师");
                break;
            case "2":
                applyTeacherView.setText("我是机构");
                break;
        }
        // initData builds avatarOptions before the first bind.
        x.image().bind(avatarView, response.userVO.logoUrl, avatarOptions);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removing all callbacks and messages stops the five-minute retry loop, so no further
        // retry runs after destroy.
        refreshHandler.removeCallbacksAndMessages(null);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The counters are set whenever user info is bound, from cache or from a successful request.
     * A false event never takes the count below 0.
     */
    public void onEventMainThread(BoolHolder holder) {
        if (holder.value) {
            collectionCount++;
        } else {
            if (collectionCount > 0) {
                collectionCount--;
            }
        }
        collectionCountView.setText(collectionCount + "");
    }

    public void onEventMainThread(FlagHolder holder) {
        if (holder.value) {
            teacherCount++;
        } else {
            if (teacherCount > 0) {
                teacherCount--;
            }
        }
        teacherCountView.setText(teacherCount + "");
    }

    /**
     * Any StringBox event fetches user info from the server again.
     */
    public void onEventMainThread(StringBox s) {
        requestUserInfo();
    }

    /**
     * Value 1 adds one record and 2 resets the count to zero; any other value only shows the
     * current count again.
     */
    public void onEventMainThread(IntegerHolder i) {
        switch (i.getValue()) {
            case 1:
                recordCount++;
                break;
            case 2:
                recordCount = 0;
                break;
        }
        recordCountView.setText(recordCount + "");
    }


    /**
     * 向后台请求信息的接口
     */
    private void requestUserInfo() {
        BaseNetParams params = new BaseNetParams("student/stcount");
        x.http().post(params, new NetCommonCallBack<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // firstLoad ends on the first answer of either kind, which lets NetReceiver start
                // reacting.
                if (firstLoad) {
                    firstLoad = false;
                }
                // Clears any queued five-minute retry, which ends the loop once data arrives.
                refreshHandler.removeCallbacksAndMessages(null);
                bindUserInfo(response);
                if (account != null) {
                    // The saved account takes the server's login name as its mobile and userType
                    // as its identity; userType must parse as an int.
                    account.setMobile(response.userVO.loginname);
                    account.setmIdentity(Integer.parseInt(response.userVO.userType));
                    AccountAppProxy.getInstance().obtainAccountManager().saveAccount(account);
                }
                cacheUserInfo(response);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Example: a request fails at time 0. The retry runs at five minutes, and each
                // further failure keeps one retry queued until a success clears it.
                scheduleRefresh();
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        });
    }

    private void scheduleRefresh() {
        refreshHandler.removeCallbacksAndMessages(null);
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestUserInfo();
                // Message 0 reschedules before the request answers. Because scheduleRefresh first
                // removes all callbacks, at most one delayed runnable stays queued, even when
                // onError schedules again.
                refreshHandler.sendEmptyMessage(0);
            }
        }, 5 * 60 * 1000);
    }

    private void cacheUserInfo(UserInfoResponse response) {
        // The old entry is deleted before the new one is saved, so storage holds only the latest
        // response.
        MINE_STUDENT_STORAGE.delete();
        MineCachePrimary cache = new MineCachePrimary(response);
        MINE_STUDENT_STORAGE.save(cache);
    }

    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the first load, each connectivity change cancels the queued retry and requests
            // at once only if connected. A disconnect therefore leaves no retry queued until the
            // next broadcast.
            if (intent.getAction().equals(connectivityAction)) {
                if (!firstLoad) {
                    refreshHandler.removeCallbacksAndMessages(null);
                    if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
                        // 如果网络连接是连通的状态
                        requestUserInfo();
                    }
                }
            }
        }
    }
}
