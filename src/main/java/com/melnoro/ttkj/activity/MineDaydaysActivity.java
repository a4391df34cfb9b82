/*
 * Shows the teacher's home page: name, total income, student count and avatar, with links to
 * income, students, messages and feedback. initData binds any cached teacher info first, then
 * requests fresh info only when the network is connected, and shows a toast otherwise. A response
 * with a non-empty name is bound and replaces the cache. Any other response, or an error, shows a
 * network-error toast and leaves the shown data unchanged.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.modle.MineDaydaysCachePrimary;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.MineDaydaysResponse;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 天天老师
 * 我的主页
 */
public class MineDaydaysActivity extends BaseActivity {


    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.tv_activity_mine_daydays_name)
    private TextView nameView;
    @ViewInject(R.id.tv_activity_mine_daydays_income)
    private TextView incomeView;
    @ViewInject(R.id.tv_activity_mine_daydays_studnet)
    private TextView studentCountView;

    private ImageOptions avatarOptions;


    @Override
    protected int getLayoutId() {
        // The status bar is set up as a side effect of supplying the layout.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_mine_daydays;
    }

    @Override
    protected void initTitleBar2() {
        hideTitleBar();
    }

    @Override
    protected void onTitleBarClick(View view) {

    }

    @Event({R.id.fl_left_container, R.id.activity_mine_daydays_income, R.id.activity_mine_daydays_students,
            R.id.mine_message, R.id.activity_daydays_left_image,R.id.feedback})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.activity_daydays_left_image:
                finish();
                break;
            case R.id.activity_mine_daydays_income:
                JUMPER.gotoIncome().startActivity(this);
                break;
            case R.id.activity_mine_daydays_students:
                JUMPER.gotoMineStudent().startActivity(this);
                break;
            case R.id.mine_message:
                JUMPER.gotoMyMessage().startActivity(this);
                break;
            case R.id.feedback:
                JUMPER.gotoFeedBack().startActivity(this);
                break;
        }
    }

    @Override
    protected void initData() {
        // Same circular options as the student page, with the teacher default head as the loading
        // and failure image.
        avatarOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.teacher_mine_head)
                .setFailureDrawableId(R.mipmap.teacher_mine_head)
                .setCircular(true)
                .build();
        // 1 首先读缓存
        if (MINE_DAYDAYS_TEACHER_STORAGE.get() != null && MINE_DAYDAYS_TEACHER_STORAGE.get().mineDaydaysResponse != null) {
            bindTeacherInfo(MINE_DAYDAYS_TEACHER_STORAGE.get().mineDaydaysResponse);
        }
        // Runs after the cache bind, so when offline the cached page stays in place and only a
        // toast is added.
        notifyError();
    }

    /**
     * 首先检查网络再决定是否去请求数据
     */
    private void notifyError() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            // 无网络连接，直接提示
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
        } else {
            // 有网络连接，请求数据
            requestTeacherInfo();
        }
    }


    private void requestTeacherInfo(){
        BaseNetParams params = new BaseNetParams("teacher/info");
        // The token comes from the account held by AppContext's account manager, so an account
        // must be present when this runs.
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        x.http().post(params, new NetCommonCallBack<MineDaydaysResponse>() {
            @Override
            public void onSuccess(MineDaydaysResponse response) {
                // Only a non-null response with a non-empty name counts as success; otherwise the
                // page keeps what it shows and a toast appears.
                if(response!=null&&!response.getName().equals("")){
                    // 这里每次成功的时候都是要更新缓存的
                    bindTeacherInfo(response);
                    cacheTeacherInfo(response);
                }else {
                    ToastUtil.showMessage(getResources().getString(R.string.net_error_check_net));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showMessage(getResources().getString(R.string.net_error_check_net));
            }
        });
    }

    private void cacheTeacherInfo(MineDaydaysResponse response) {
        MINE_DAYDAYS_TEACHER_STORAGE.delete();
        MineDaydaysCachePrimary mineDaydaysCachePrimary = new MineDaydaysCachePrimary(response);
        MINE_DAYDAYS_TEACHER_STORAGE.save(mineDaydaysCachePrimary);
    }

    private void bindTeacherInfo(MineDaydaysResponse response) {
        nameView.setText(response.getName());
        // Income is shown as the total after a ¥ sign, and the student count is turned into text
        // by string concatenation.
        incomeView.setText("¥"+response.getTotal());
        studentCountView.setText(response.getStudentCount()+"");
        x.image().bind(avatarView, response.getImage(), avatarOptions);
    }
}
