/*
 * Shows the order passed in the intent, lets the user choose one of two payment options and starts
 * payment through PayHelper. getLayoutId reads the "paydata" order and the "class_package_desc"
 * text from the intent. initData wires the radio group, creates the PayHelper and fills the
 * course, teacher and price rows. The commit handler passes the order id and the chosen option to
 * PayHelper. onBackPressed later reads the helper's paid flag to decide whether to say that the
 * order has already been created.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.PayHelper;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectPayWayActivity extends BaseActivity {

    @ViewInject(R.id.pay_course_pic)
    ImageView coursePicView;
    @ViewInject(R.id.pay_course_name)
    TextView courseNameView;
    @ViewInject(R.id.pay_course_teacher_name)
    TextView courseTeacherView;
    @ViewInject(R.id.pay_course_price)
    TextView coursePriceView;
    @ViewInject(R.id.pay_way_radioGroup)
    RadioGroup payWayGroup;
    @ViewInject(R.id.pay_commit)
    TextView payCommitView;

    /**
     * Order from the "paydata" extra. Its goods info supplies the order id for payment, and the
     * subject, licence, price and goods type for display.
     */
    public PayOrderResponse payOrder;
    /**
     * 0 while the WeChat radio button is checked and 1 for Alipay. It starts at 0, so the first
     * option counts as chosen before any tap.
     */
    private int payWay = 0;
    private PayHelper payHelper;
    /**
     * When this equals "wait", leaving the screen unpaid shows no order-created toast.
     */
    private String classPackageDesc;


    @Event({R.id.pay_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_commit:
                if (payWay < 0) {
                    ToastUtil.showMessage("请选择支付方式");
                } else {
                    // A logged-out user is sent to login and no payment starts; the user has to
                    // tap commit again after returning.
                    if (!AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                        JUMPER.gotoLogin(-1, false).startActivity(this);
                        return;
                    }
                    // With no order in the intent, the tap does nothing.
                    if (payOrder != null)
                        payHelper.pay(payWay, 0, payOrder.getGoodsinfo().getOrderId() + "", payCommitView,classPackageDesc);
                }
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        // Extras are read while the layout id is requested, so payOrder and classPackageDesc are
        // filled from the moment the layout is asked for.
        readIntentData();
        return R.layout.activity_select_pay_way;
    }

    private void readIntentData() {
        payOrder = (PayOrderResponse) getIntent().getSerializableExtra("paydata");
        classPackageDesc=getIntent().getStringExtra("class_package_desc");
    }


    @Override
    protected void initTitleBar2() {
        setTitle("支付方式");
        setLeftImageVisible(true);
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        initPayWayListener();
        payHelper = new PayHelper(this);
        showCourseInfo();
    }


    private void initPayWayListener() {
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.wchat_pay_radioBtn:
                        payWay = 0;
                        break;
                    case R.id.ali_pay_radioBtn:
                        payWay = 1;
                        break;
                }
            }
        });
    }

    public class PaySuccess {

    }


    private void showCourseInfo() {
        // Resource ids kept as text; an unknown goods type leaves id 0
        String courseNameContent = "0";
        String courseTeacherContent = "0";
        // Goods type 4 takes the teacher-labelled string for the name row and the name-labelled
        // string for the teacher row. Types 1 to 3 share the course and course-content strings.
        switch (payOrder.getGoodsinfo().getGoodsType()) {
            case 4:
                courseNameContent = R.string.pay_course_teacher + "";
                courseTeacherContent = R.string.pay_course_name + "";
                break;
            case 1:
            case 2:
            case 3:
                courseNameContent = R.string.pay_course + "";
                courseTeacherContent = R.string.pay_course_content + "";
                break;
        }

        String courseNameS = String.format(context.getString(Integer.parseInt(courseNameContent)), payOrder.getGoodsinfo().getSubject());

        // highlightText restyles the range from the first space to the end of the text in colour
        // 333333 at size 14. Only the part after the label's first space changes.
        courseNameView.setText(AppInfoUtil.highlightText(courseNameS, courseNameS.indexOf(" "), courseNameS.length()
                , context.getResources().getColor(R.color.color_text_333333), 14, false));


        String courseTeacherS = String.format(context.getString(Integer.parseInt(courseTeacherContent)), payOrder.getGoodsinfo().getLicence());

        courseTeacherView.setText(AppInfoUtil.highlightText(courseTeacherS, courseTeacherS.indexOf(" "), courseTeacherS.length()
                , context.getResources().getColor(R.color.color_text_333333), 14, false));

        String priceS = String.format(context.getString(R.string.pay_course_price), payOrder.getGoodsinfo().getPrice());

        // The price row uses the same first-space split but colour fb7e23.
        coursePriceView.setText(AppInfoUtil.highlightText(priceS, priceS.indexOf(" "), priceS.length()
                , context.getResources().getColor(R.color.color_fb7e23), 14, false));

        // The course picture loads asynchronously through xUtils with the application's shared
        // image options.
        x.image().bind(coursePicView, payOrder.getImage(), AccountApplication.getInstance().getImageOptions());

    }




    @Override
    public void onBackPressed() {
        // The toast appears only when the helper has not recorded a payment. Back navigation goes
        // ahead in every case.
        if (!payHelper.paid&&!"wait".equals(classPackageDesc)) {
            ToastUtil.showMessage(getResources().getString(R.string.pay_orderid_created));
        }
        super.onBackPressed();
    }
}
