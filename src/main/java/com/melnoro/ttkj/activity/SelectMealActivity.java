/*
 * Loads the subscription options for one goods item, lets the user pick one and places an order
 * for it. initData checks connectivity and posts "order/pay" for the goods id taken from the
 * intent. A usable reply becomes a teacher header and four meal entries, and the Handler switches
 * the MultiStateView between content and an error view with a retry. The pay button turns
 * selectedMeal into an "order/add" request whose reply opens the pay-way screen. The button stays
 * disabled while that request is in flight and is re-enabled on every outcome.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.TeacherMealAdapter;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.PackageSelectedResponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.AutoMeasureGridLayoutManager;
import com.melnoro.ttkj.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectMealActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;

    @ViewInject(R.id.teacher_pic)
    ImageView teacherPic;

    @ViewInject(R.id.teacher_name_tv)
    TextView teacherName;

    @ViewInject(R.id.meal_list)
    RecyclerView mealList;

    @ViewInject(R.id.goto_pay)
    TextView payButton;

    /**
     * Header data from the last successful load; bindPackages sets it and showTeacherInfo reads
     * it.
     */
    private SelectMealActivity.TeacherMeal teacherMeal;

    private TeacherMealAdapter mealAdapter;

    /**
     * The adapter is given this list when it is first created, so selection flags changed here
     * show in the grid after notifyDataSetChanged.
     */
    private ArrayList<Meal> meals;

    private String goodsId;
    private LoadingDialog orderDialog;

    /**
     * Null until data loads. bindPackages sets it to the first meal, so after a successful load
     * there is always a selection.
     */
    private Meal selectedMeal = null;
    // 256: loaded, 257/259/260: loading failed
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message only changes the state view. 257 also arms the retry text, whose click
            // shows the loading state and reruns initData, which repeats the connectivity check
            // and the request.
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                case 259:
                case 260:
                    ToastUtil.showMessage("\u7f51\u7edc\u9519\u8bef, \u8bf7\u68c0\u67e5\u7f51\u7edc");
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    stateView.getView(MultiStateView.ViewState.ERROR)
                            .findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            initData();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * One selectable option: name is a day count followed by one character, price is the server
     * value as text, and selected marks the single chosen entry.
     */
    public class Meal {
        public String name; //套餐名
        public String price;
        public boolean selected; //是否选中

        public Meal(String name, String price, boolean selected) {
            this.name = name;
            this.price = price;
            this.selected = selected;
        }
    }

    public class TeacherMeal {
        public String logo;
        public String title;
        public ArrayList<Meal> meals;

    }

    @Event({R.id.goto_pay})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.goto_pay:
                // Showing the dialog and disabling the button keep a second tap from sending a
                // duplicate order. createOrder must undo both on each path.
                if (checkMealSelected()) {
                    orderDialog.show();
                    payButton.setClickable(false);
                    createOrder();
                }
                break;
        }

    }

    private void createOrder() {
        // With no connection the request is skipped and the dialog and button are restored at
        // once.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            orderDialog.dismiss();
            payButton.setClickable(true);
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            // The token is read from the account manager at the moment of the click.
            params.addBodyParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getAccount().getToken());
            params.addBodyParameter("goodsId", goodsId);
            // meal name without its last character
            String temp = selectedMeal.name.substring(0,selectedMeal.name.length()-1);
            params.addBodyParameter("licence", temp);

            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse response) {
                    // Every step of the chain is checked before use. A reply without a goods id
                    // shows a data error and opens no screen. The order id is turned into text
                    // with + "".
                    if (response == null || response.getGoodsinfo() == null || response.getGoodsinfo().getGoodsId() == null) {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    } else {
                        AppGlobals.JUMPER.gotoSelectPayWay(response, response.getGoodsinfo().getOrderId() + "")
                                .startActivity(context);
                    }
                    // Runs after either branch so the button is usable again.
                    orderDialog.dismiss();
                    payButton.setClickable(true);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Runs the base error handling first, then restores the dialog and button
                    // before showing the failure message.
                    super.onError(ex, isOnCallback);
                    orderDialog.dismiss();
                    payButton.setClickable(true);
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    /**
     * Can only fail before the first successful load, since bindPackages always preselects a meal.
     */
    private boolean checkMealSelected() {
        if (selectedMeal == null) {
            ToastUtil.showMessage("\u8bf7\u9009\u62e9\u5957\u9910\u7c7b\u578b");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        // goodsId and the dialog are set here, so they exist once the layout id is requested. A
        // missing extra leaves goodsId null.
        goodsId = getIntent().getStringExtra("message_data");
        orderDialog = new LoadingDialog(this);
        return R.layout.activity_select_meal;
    }

    @Override
    protected void initTitleBar2() {
        setLeftImageVisible(true);
        setTitle("\u9009\u62e9\u5957\u9910");
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Also serves as the retry entry point for the error view.
        checkNetworkAndLoad();
    }

    private void selectMeal(int position) {

        // Clears every other flag so exactly one entry is selected. With four meals and position
        // 2, index 2 becomes selected and is stored as selectedMeal, while 0, 1 and 3 are cleared.
        // A position outside the list clears all flags and leaves selectedMeal unchanged.
        for (int i = 0; i < meals.size(); i++) {
            if (i == position) {
                meals.get(i).selected = true;
                selectedMeal = meals.get(i);
            } else {
                meals.get(i).selected = false;
            }
        }
        mealAdapter.notifyDataSetChanged();
    }

    private void showTeacherInfo() {
        // Inserts the title into the course_teacher format string, then passes highlightText the
        // span from the first space to the end, with a grey colour and size 14.
        String discri = String.format(context.getString(R.string.course_teacher), teacherMeal.title);
        teacherName.setText(AppInfoUtil.highlightText(discri, discri.indexOf(" "),
                discri.length(), context.getResources().getColor(R.color.color_text_999999), 14.0F, false));

        // Binds the logo URL to the image view using the app-wide image options.
        x.image().bind(teacherPic, teacherMeal.logo, AccountApplication.getInstance().getImageOptions());
    }

    private void checkNetworkAndLoad() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
        } else {
            requestPackages();
        }
    }

    private void requestPackages() {
        BaseNetParams params = new BaseNetParams("order/pay");
        params.addBodyParameter("goodsId", goodsId);
        x.http().post(params, new NetCommonCallBack<PackageSelectedResponse>() {

            @Override
            public void onSuccess(PackageSelectedResponse packageSelectedResponse) {

                // A reply without a logo counts as a failed load and shows the error view.
                if (packageSelectedResponse == null || packageSelectedResponse.getLogo() == null) {
                    handler.sendEmptyMessage(257);
                } else {

                    // Order matters here: bindPackages must fill teacherMeal and meals before the
                    // header and the grid read them.
                    bindPackages(packageSelectedResponse);
                    showTeacherInfo();
                    showMealList();
                    handler.sendEmptyMessage(256);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                handler.sendEmptyMessage(257);
            }
        });
    }

    private void showMealList() {
        // The adapter, its click listener and the 4-column grid are set up only on the first
        // successful load; later loads only refresh the existing adapter.
        if (mealAdapter == null) {
            mealAdapter = new TeacherMealAdapter(context, meals);
            mealAdapter.setListener(new TeacherMealAdapter.MealClickListener() {
                @Override
                public void onMealClick(int pos) {
                    meals.get(pos).selected = true;
                    selectMeal(pos);
                }
            });
            mealList.setAdapter(mealAdapter);
            mealList.setLayoutManager(new AutoMeasureGridLayoutManager(context, 4));
            mealList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            mealAdapter.notifyDataSetChanged();
        }
        // Content is shown here directly as well; the 256 message sent afterwards sets the same
        // state again.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void bindPackages(PackageSelectedResponse response) {
        teacherMeal = new SelectMealActivity.TeacherMeal();
        meals = new ArrayList<SelectMealActivity.Meal>();
        // The first entry starts selected and becomes selectedMeal, so the user can pay without
        // tapping any option. Each price is turned into text with + "".
        selectedMeal = new SelectMealActivity.Meal("30\u5929", response.getValue30()+"", true);
        meals.add(selectedMeal);

        SelectMealActivity.Meal meal90 = new SelectMealActivity.Meal("90\u5929", response.getValue90()+"", false);
        meals.add(meal90);

        SelectMealActivity.Meal meal180 = new SelectMealActivity.Meal("180\u5929", response.getValue180()+"", false);
        meals.add(meal180);

        SelectMealActivity.Meal meal270 = new SelectMealActivity.Meal("270\u5929", response.getValue270()+"", false);
        meals.add(meal270);

        // Copies the header fields from the reply; the meal list is shared by reference, not
        // copied.
        teacherMeal.logo = response.getLogo();
        teacherMeal.title = response.getTitle();
        teacherMeal.meals = meals;
    }
}
