/*
 * Shows the receipt after a successful payment, built from the PayOrderResponse, pay type and
 * entry type passed in the intent. initData reads the extras first and then fills the labels, so
 * payOrder must be present before showPayInfo, gotoGoodsDetail or onDestroy run. The goods type
 * picks the label strings and the button text. When the screen was entered with "wait", the goods
 * type also picks the detail screen opened before finishing. Closing the screen for a type 4 order
 * posts its goods id on EventBus.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付结果界面
 *
 *           <p>
 *           选课支付成功页面
 */

public class PayResultActivity extends BaseActivity {
    @ViewInject(R.id.pay_course_name)
    TextView courseNameText;
    @ViewInject(R.id.pay_course_teacher_name)
    TextView teacherNameText;
    @ViewInject(R.id.pay_course_price)
    TextView priceText;
    @ViewInject(R.id.pay_course_trade_time)
    TextView tradeTimeText;
    @ViewInject(R.id.pay_course_trade_way)
    TextView tradeWayText;
    @ViewInject(R.id.pay_course_trade_id)
    TextView tradeIdText;
    @ViewInject(R.id.goto_learn)
    TextView gotoLearnButton;
    @ViewInject(R.id.pay_course_pic)
    ImageView coursePic;    //课程图标

    /**
     * Read from the "paydata" extra; every later use dereferences it without a null check.
     */
    private PayOrderResponse payOrder;
    /**
     * Defaults to 0; only the value 1 shows the ali_pay label, and any other value shows the
     * wchat_pay label.
     */
    private int payType;
    private String enterType;   //wait:待支付购买

    @Event(R.id.goto_learn)
    private void Click(View v) {
        // Only entries tagged "wait" open a detail screen first; the screen closes in every case.
        if ("wait".equals(enterType)) {
            gotoGoodsDetail();
        }
        finish();
    }

    private void gotoGoodsDetail(){
        // Goods types 1 to 4 each open a different screen; any other type opens none, and the
        // button just closes the page.
        switch (payOrder.getGoodsinfo().getGoodsType()){
            case 1:
                JUMPER.gotoClassPackage(payOrder.getGoodsinfo().getGoodsId(), payOrder.getImage()).startActivity(this);
                break;

            case 2:
                JUMPER.gotoVDVideoPlay(payOrder.getGoodsinfo().getGoodsId(), payOrder.getImage()).startActivity(this);
                break;

            case 3:
                JUMPER.gotoStudioBuy(payOrder.getGoodsinfo().getGoodsId()).startActivity(this);
                break;

            case 4:
                JUMPER.gotoTeachersOrInstitutionsDesc(payOrder.getGoodsinfo().getGoodsId()).startActivity(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initTitleBar2() {
        setLeftImageVisible(true);
        setTitle("支付成功");
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // When the screen for a type 4 order is destroyed, its goods id is posted in a StringBox
        // to the default EventBus and reaches whatever subscribers are registered at that time.
        if(payOrder.getGoodsinfo().getGoodsType() == 4){
            EventBus.getDefault().post(new StringBox(payOrder.getGoodsinfo().getGoodsId()));
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The order matters, because showPayInfo reads the fields that readIntentData sets.
        readIntentData();
        showPayInfo();
    }


    private void readIntentData() {
        // Extras are read only when the bundle has entries; otherwise the fields keep their
        // defaults and payOrder stays null.
        if (getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            payOrder = (PayOrderResponse) getIntent().getSerializableExtra("paydata");
            payType = getIntent().getIntExtra("pay_type", 0);
            enterType = getIntent().getExtras().getString("enter_type", "");
        }
    }

    private void showPayInfo() {
        // These stay 0 for goods types outside 1 to 4, and getString with id 0 throws
        // Resources.NotFoundException, so the type must be in that range.
        int goBuyRes = 0;
        int goodDetailRes = 0;
        int buyDetailRes = 0;

        switch (payOrder.getGoodsinfo().getGoodsType()) {
            case 1:
            case 2:
            case 3:
                goBuyRes = R.string.goto_learn;
                goodDetailRes = R.string.pay_course_content;
                buyDetailRes = R.string.pay_course;
                break;
            case 4:
                goBuyRes = R.string.goto_teacher;
                goodDetailRes = R.string.pay_course_name;
                buyDetailRes = R.string.pay_course_teacher;
                break;
        }

        // Each label formats one value into a string resource and styles the span from the first
        // space to the end, so only the text after the label part is highlighted.
        String str = String.format(context.getString(buyDetailRes), payOrder.getGoodsinfo().getSubject());
        courseNameText.setText(AppInfoUtil.highlightText(str, str.indexOf(" "), str.length(),
                context.getResources().getColor(R.color.color_text_333333), 14, false));

        String nameStr = String.format(context.getString(goodDetailRes), payOrder.getGoodsinfo().getLicence());
        teacherNameText.setText(AppInfoUtil.highlightText(nameStr, nameStr.indexOf(" "), nameStr.length(),
                context.getResources().getColor(R.color.color_text_333333), 14, false));

        // The price follows the same pattern with its own highlight colour.
        String priceStr = String.format(context.getString(R.string.pay_money), payOrder.getGoodsinfo().getPrice());
        priceText.setText(AppInfoUtil.highlightText(priceStr, priceStr.indexOf(" "), priceStr.length(),
                context.getResources().getColor(R.color.color_fb7e23), 14, false));

        // setText receives a string resource id here, not a number to print.
        gotoLearnButton.setText(goBuyRes);

        x.image().bind(coursePic, payOrder.getImage(), AccountApplication.getInstance().getImageOptions());

        //支付时间
        Date date = new Date(System.currentTimeMillis());
        // The shown date is the device's current day, not a time returned with the payment.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        String dateStr = formatter.format(date);
        // The pattern gives a two-digit year, so the "20" prefix yields a four-digit year for 2000
        // to 2099.
        tradeTimeText.setText("20" + dateStr);

        //支付方式
        tradeWayText.setText(payType == 1 ? getResources().getString(R.string.ali_pay) : getResources().getString(R.string.wchat_pay));

        //订单号
        tradeIdText.setText(payOrder.getGoodsinfo().getOrderId() + "");
    }

    public class PaySuccess {
    }
}
