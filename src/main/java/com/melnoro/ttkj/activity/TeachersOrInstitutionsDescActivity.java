/*
 * Shows a teacher's or institution's profile page. initData reads the teacher id and optional
 * package details from the intent and posts an "introduce/info" request, whose callback stores the
 * response and messages the handler. The handler then switches the MultiStateView and calls
 * refreshView, which fills the header, follow icon, order buttons and price, and rebuilds the
 * course and recommendation cards. Follow and unfollow post to the server and broadcast a
 * FlagHolder through EventBus when the state changes. Scrolling past the order layout swaps two
 * header layouts, and onRefresh and onResume reload the data after an order or a login change.
 */
package com.melnoro.ttkj.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.CourseAdapter;
import com.melnoro.ttkj.adapter.PackageAdapter;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.event.FlagHolder;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.modle.ClassTypeModel;
import com.melnoro.ttkj.modle.LevelTeacherRecommendModel;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.modle.TeachtypelistModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.AddCollectionResponse;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.TeacherInfoResponse;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.MonitorPositionScrollView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 老师和机构的展示界面
 */
public class TeachersOrInstitutionsDescActivity extends BaseActivity implements RefreshListener, MonitorPositionScrollView.OnScrollListener {
    @ViewInject(R.id.tv_month)
    private TextView monthText;
    @ViewInject(R.id.tv_toolbar_month)
    private TextView toolbarMonthText;

    @ViewInject(R.id.studio_order_status_limit)
    private TextView limitText;

    @ViewInject(R.id.studio_order_status_left)
    private TextView leftText;

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    @ViewInject(R.id.order)
    private TextView orderButton;

    @ViewInject(R.id.order_now)
    private TextView orderNowButton;

    /**
     * Read from the "teacher_id" extra; sent as teacherId in the info request and as targetId in
     * follow requests, and passed to every screen this one opens.
     */
    private String teacherId;
    /**
     * Assigned only in the info request's onSuccess, right before message 256; refreshView and the
     * share button read it, and the share icon stays disabled until refreshView has run.
     */
    private TeacherInfoResponse teacherInfo;

    /**
     * Follow state shown by the focus icon; taken from ista in refreshView and changed only when a
     * follow or unfollow request returns success.
     */
    private boolean followed;
    /**
     * Follow state last broadcast through FlagHolder; starts equal to ista and is compared with
     * followed after each follow request so only real changes are posted.
     */
    private boolean initiallyFollowed;
    /**
     * Login state as this screen last saw it; onResume reloads the page whenever the account
     * manager reports something different.
     */
    private boolean loggedIn;

    /**
     * Serializable "class_package_info" extra. Null puts the page in teacher mode (teacher price,
     * subscribe labels, meal selection on order); non-null puts it in package mode (package price,
     * purchase labels, pay-order check).
     */
    private PackageDetailsReaponse packageDetails;

    private CourseCardView recommendCard;

    /**
     * Bottom edge of orderLayout in pixels, used by onScrollChanged as the point where the compact
     * header replaces the full one.
     */
    private int layoutTop;
    private ShareDialog shareDialog;
    PackageAdapter recommendAdapter;

    @ViewInject(R.id.title_textview)
    private TextView titleTextView;

    @ViewInject(R.id.up_layout)
    private LinearLayout upLayout;

    @ViewInject(R.id.down_layout)
    private LinearLayout downLayout;

    @ViewInject(R.id.teacher_or_institution_desc_text)
    private TextView descText;

    @ViewInject(R.id.desc_text_status)
    private CheckBox descStatusCheckBox;

    @ViewInject(R.id.course_content_layout)
    private LinearLayout courseContentLayout;

    @ViewInject(R.id.MonitorPositionScrollView)
    private MonitorPositionScrollView scrollView;

    @ViewInject(R.id.her_class_title_layout)
    private LinearLayout classTitleLayout;

    @ViewInject(R.id.order_layout)
    private LinearLayout orderLayout;

    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView iconImage;

    @ViewInject(R.id.teacher_or_institution_no_class)
    private LinearLayout noClassLayout;

    @ViewInject(R.id.share_imageview)
    private ImageView shareImage;

    @ViewInject(R.id.focus_imageview)
    private ImageView focusImage;

    @ViewInject(R.id.studio_order_title)
    private TextView studioOrderTitle;

    @ViewInject(R.id.priceText)
    private TextView priceText;

    @ViewInject(R.id.price_up_text)
    private TextView priceUpText;

    /**
     * Share and follow icons are switched together; initData turns them off and refreshView turns
     * them back on once teacherInfo exists.
     */
    private void setActionsEnabled(boolean enabled) {
        shareImage.setEnabled(enabled);
        focusImage.setEnabled(enabled);
    }

    /**
     * Single xUtils click handler for the back, expand, both order, share and follow views.
     */
    @Event({R.id.back_image_view, R.id.desc_text_status, R.id.order_now, R.id.order, R.id.share_imageview, R.id.focus_imageview})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.desc_text_status:
                // The checkbox state decides the description mode: checked shows all lines with
                // the collapse label, unchecked cuts to three lines with an ellipsis and the
                // expand label.
                if (descStatusCheckBox.isChecked()) {
                    descText.setEllipsize(null);
                    // Turning single-line off also clears the three-line maximum set by the other
                    // branch, so the full summary shows.
                    descText.setSingleLine(false);
                    descStatusCheckBox.setText("收起");
                } else {
                    descText.setEllipsize(TextUtils.TruncateAt.END);
                    descText.setMaxLines(3);
                    descStatusCheckBox.setText("展开");
                }
                break;
            case R.id.order:
            case R.id.order_now:
                EventTracker.trackEvent(this, "Order_Now", "pass");
                // Both order buttons share this path. In teacher mode it opens meal selection for
                // this teacher; in package mode it asks an open ClassPackageActivity to decide on
                // the pay order.
                if (packageDetails == null) {
                    AppGlobals.JUMPER.gotoSelectMeal(teacherId).startActivity(TeachersOrInstitutionsDescActivity.this);
                } else {
                    notifyPackageActivity();
                }
                break;

            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.focus_imageview:
                // Follow needs a logged-in account. Otherwise the login screen opens and loggedIn
                // is set false, so onResume reloads the page once login succeeds and the follow
                // state from the server is shown.
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    loggedIn = true;
                    // followed picks the request: a followed teacher is unfollowed, any other is
                    // followed.
                    if (followed) {
                        unfollowTeacher();
                    } else {
                        followTeacher();
                    }
                } else {
                    loggedIn = false;
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
                }
                break;
            case R.id.share_imageview:
                // A new dialog is built on each tap with the teacher's photo as the share image;
                // teacherInfo is present because the icon is enabled only after refreshView.
                shareDialog = new ShareDialog(this);
                shareDialog.setImageUrl(teacherInfo.teacher.photoUrl);
                shareDialog.show();
                break;
        }

    }

    /**
     * Walks the activity list kept by AccountCacheManager and hands orderNowButton to the first
     * ClassPackageActivity found; if none is in the list, nothing happens.
     */
    private void notifyPackageActivity() {
        List<Activity> mActiivityList = AccountCacheManager.getInstance().getActivityList();
        for (Activity activity : mActiivityList) {
            if (activity instanceof ClassPackageActivity) {
                ClassPackageActivity topActivity = (ClassPackageActivity) activity;
                topActivity.checkEnableCreatePayOrder(orderNowButton);
                break;
            }
        }
    }

    /**
     * Number of cards added by the latest refreshView; zero switches the page to the empty-class
     * layout.
     */
    private int courseCardCount = 0;
    /**
     * One entry per teach type that has children; rebuilt on every refresh and passed whole to the
     * more-classes screen so it can list all types.
     */
    ArrayList<ClassTypeModel> classTypeList = new ArrayList<ClassTypeModel>();

    @Override
    protected int getLayoutId() {
        // Applies the status bar style as a side effect whenever the layout id is requested.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_teacher_or_institution;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTitleBar2() {
        // The base title bar is hidden because this layout carries its own up and down headers
        // with a back button.
        hideTitleBar();
    }

    /**
     * Set true only by onRefresh; refreshView reads it only in package mode, where it forces the
     * purchased labels whatever packageDetails.ispaid says.
     */
    private boolean packageOrdered = false;

    @Override
    protected void initData() {
        // Tapping the text in the error view retries: loading state first, then the same request
        // as the first load.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadTeacherInfo();
            }
        });

        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // The extras must be read before loadTeacherInfo because the request sends teacherId.
        teacherId = getIntent().getStringExtra("teacher_id");
        packageDetails = (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_info");
        loadTeacherInfo();

        // Share and follow stay off until data arrives, since both read teacherInfo or its follow
        // state.
        setActionsEnabled(false);
        scrollView.setOnScrollListener(this);
        scrollView.smoothScrollTo(0, 20);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            L.e("onWindowFocusChanged layoutTop = %s", layoutTop);
            layoutTop = orderLayout.getBottom();
        }
    }

    @Override
    public void onScrollChanged(int position) {
        L.e("teacher_onscroll layoutTop = %s", layoutTop);
        layoutTop = orderLayout.getBottom();
        if (position >= layoutTop && layoutTop != 0) {
            downLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            downLayout.setVisibility(View.VISIBLE);
            upLayout.setVisibility(View.GONE);
            titleTextView.setVisibility(View.INVISIBLE);
        }
    }

    // 256: teacher info loaded, 257: loading failed
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshView();
                    break;

                case 257:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;

            }
        }
    };
    private ArrayList unusedList = new ArrayList<>();

    /**
     * Header icon style: a 70dp square crop with radius 10, the teacher_null drawable on failure,
     * and memory caching.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setCrop(true).setRadius(10).setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70)).setFailureDrawableId(R.drawable.teacher_null).setUseMemCache(true).build();

    /**
     * Posts teacherId plus an optional nodeId. Success stores the response and sends 256; failure
     * sends 257 before the base callback's onError.
     */
    private void loadTeacherInfo() {
        BaseNetParams params = new BaseNetParams("introduce/info");
        // The nodeId depends on StoragePaths.selectedLevel. Only 0, 1 and 2 add one; any other
        // value sends the request without nodeId.
        switch (StoragePaths.selectedLevel) {
            case 0:
                params.addBodyParameter("nodeId", "ddacc_app_cy_teacher");
                break;
            case 1:
                params.addBodyParameter("nodeId", "ddacc_app_zj_teacher");
                break;
            case 2:
                params.addBodyParameter("nodeId", "ddacc_app_cj_teacher");
                break;
        }
        params.addBodyParameter("teacherId", teacherId);
        L.e("teachernetParams =%s", params.toString());
        pendingRequest = x.http().post(params, new NetCommonCallBack<TeacherInfoResponse>() {
            @Override
            public void onSuccess(TeacherInfoResponse response) {
                L.e("TeachersOrInstitutions:%s", response);
                teacherInfo = response;
                handler.sendEmptyMessage(256);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(257);
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void showPackagePrice() {
        // A package has one price string, so both price views show it and the month labels beside
        // the teacher price are hidden.
        priceText.setText(packageDetails.price);
        priceUpText.setText(packageDetails.price);
        monthText.setVisibility(View.INVISIBLE);
        toolbarMonthText.setVisibility(View.INVISIBLE);
    }

    private void showTeacherPrice() {
        // The teacher price is turned into text by concatenation with an empty string, and the
        // month labels are shown again in case package mode hid them.
        priceText.setText("" + teacherInfo.teacher.price);
        priceUpText.setText("" + teacherInfo.teacher.price);
        monthText.setVisibility(View.VISIBLE);
        toolbarMonthText.setVisibility(View.VISIBLE);
    }

    private void updateTeacherOrderState() {
        // Both order buttons always change together. Paid means grey text, the ordered background,
        // the subscribed label and disabled buttons; unpaid means white text, the order
        // background, the subscribe label and enabled buttons.
        if (Boolean.valueOf(teacherInfo.ispaid)) {
            orderButton.setText("已订阅");
            orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));

            orderButton.setBackgroundResource(R.drawable.button_play_ordered);
            orderNowButton.setText("已订阅");
            orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderButton.setEnabled(false);
            orderNowButton.setEnabled(false);
        } else {

            orderButton.setText("立即订阅");
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setTextColor(getResources().getColor(R.color.white));

            orderNowButton.setText("立即订阅");
            orderNowButton.setBackgroundResource(R.drawable.button_play_order);
            orderNowButton.setTextColor(getResources().getColor(R.color.white));

            orderButton.setEnabled(true);
            orderNowButton.setEnabled(true);
        }
    }

    private void updatePackageOrderState() {
        // Package counterpart of updateTeacherOrderState, with purchase labels and the package's
        // own ispaid flag.
        if (packageDetails.ispaid) {
            orderButton.setText("已购买");
            orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));

            orderButton.setBackgroundResource(R.drawable.button_play_ordered);
            orderNowButton.setText("已购买");
            orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderButton.setEnabled(false);
            orderNowButton.setEnabled(false);
        } else {

            orderButton.setText("立即购买");
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setTextColor(getResources().getColor(R.color.white));

            orderNowButton.setText("立即购买");
            orderNowButton.setBackgroundResource(R.drawable.button_play_order);
            orderNowButton.setTextColor(getResources().getColor(R.color.white));

            orderButton.setEnabled(true);
            orderNowButton.setEnabled(true);
        }
    }

    /**
     * Runs on message 256 and needs teacherInfo with teacher, teachTypeList and
     * recommend.recommendInfo filled. It fills the header, the follow icon and the order state and
     * price for the current mode, then rebuilds the cards and picks the content or empty layout.
     */
    public void refreshView() {
        studioOrderTitle.setText(teacherInfo.teacher.name);
        titleTextView.setText(teacherInfo.teacher.name);
        descText.setText(teacherInfo.teacher.summary);
        x.image().bind(iconImage, teacherInfo.teacher.photoUrl, imageOptions);
        limitText.setText(String.format(getString(R.string.teacher_or_institution_student), teacherInfo.teacher.stuCount));
        leftText.setText(String.format(getString(R.string.teacher_or_institution_classtime), teacherInfo.classCount));
        // followed and initiallyFollowed both start from ista, so no FlagHolder is posted until a
        // request changes the state.
        followed = Boolean.valueOf(teacherInfo.ista);
        initiallyFollowed = Boolean.valueOf(teacherInfo.ista);
        if (followed) {
            focusImage.setImageResource(R.drawable.cancle_focus);
        } else {
            focusImage.setImageResource(R.drawable.focus_button_bg);
        }

        if (packageDetails == null) {
            updateTeacherOrderState();
            showTeacherPrice();
        } else {
            // After onRefresh set packageOrdered, the purchased labels are shown directly without
            // consulting packageDetails.
            if (packageOrdered) {
                orderButton.setText("已购买");
                orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));

                orderButton.setBackgroundResource(R.drawable.button_play_ordered);
                orderNowButton.setText("已购买");
                orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

                orderButton.setEnabled(false);
                orderNowButton.setEnabled(false);
            } else {
                updatePackageOrderState();
            }
            showPackagePrice();
        }

        // Clearing the views, type list and counter first keeps repeated loads (retry, onRefresh,
        // onResume) from adding duplicate cards.
        courseContentLayout.removeAllViews();
        classTypeList.clear();
        courseCardCount = 0;
        if (teacherInfo.teachTypeList.size() > 0) {
            for (int i = 0; i < teacherInfo.teachTypeList.size(); i++) {
                // Types without children get no card and no entry in classTypeList.
                if (teacherInfo.teachTypeList.get(i).children.size() > 0) {

                    ClassTypeModel classTypeModel = new ClassTypeModel();
                    classTypeModel.teachtype = teacherInfo.teachTypeList.get(i).teachtype;
                    classTypeModel.teachtypeId = teacherInfo.teachTypeList.get(i).teachtypeId;
                    classTypeModel.teachername = teacherInfo.teacher.name;

                    classTypeList.add(classTypeModel);
                    classTitleLayout.setVisibility(View.VISIBLE);
                    final CourseCardView jDScrollGridView = new CourseCardView(TeachersOrInstitutionsDescActivity.this);
                    jDScrollGridView.setCourseTitle(teacherInfo.teachTypeList.get(i).teachtype);
                    // The final copy j lets both listeners find this type's children and id when
                    // tapped later.
                    final int j = i;
                    CourseAdapter teacherCourseaAdapter1 = new CourseAdapter(toMainItems(teacherInfo.teachTypeList.get(i).children), TeachersOrInstitutionsDescActivity.this, new CourseCardView.ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int courseid) {
                            // A course opens only when both its image and nodeid are non-empty;
                            // package mode also passes packageDetails to the player. position
                            // indexes the children directly, which works because the adapter holds
                            // the first two children in the same order.
                            if (!StringUtils.isEmptyOrNull(teacherInfo.teachTypeList.get(j).children.get(position).image) && !StringUtils.isEmptyOrNull(teacherInfo.teachTypeList.get(j).children.get(position).nodeid)) {
                                if (packageDetails == null) {
                                    AppGlobals.JUMPER.gotoVDVideoPlay(teacherInfo.teachTypeList.get(j).children.get(position).nodeid, teacherInfo.teachTypeList.get(j).children.get(position).image, "0", 1, teacherId).startActivity(TeachersOrInstitutionsDescActivity.this);
                                } else {
                                    AppGlobals.JUMPER.gotoVDVideoPlay(teacherInfo.teachTypeList.get(j).children.get(position).nodeid, teacherInfo.teachTypeList.get(j).children.get(position).image, "0", 1, teacherId, packageDetails).startActivity(TeachersOrInstitutionsDescActivity.this);
                                }

                                EventTracker.trackEvent(TeachersOrInstitutionsDescActivity.this, "B_video_click", "pass");
                            }
                        }
                    });

                    // Two columns, 13-size titles, bottom title padding and no spacer lines.
                    jDScrollGridView.setGradViewColumns(2);
                    jDScrollGridView.setCourseTitleSize(13);
                    jDScrollGridView.setMoreTitleTextSize(13);
                    jDScrollGridView.setTitlePadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp15));
                    jDScrollGridView.setSpandView(false);
                    jDScrollGridView.setTopSpandLine(false);
                    jDScrollGridView.setButtomspandView(false);
                    jDScrollGridView.setCourseListAdapter(teacherCourseaAdapter1);
                    jDScrollGridView.setIMoreClick(new CourseCardView.MoreClickListener() {
                        // The "more" link opens every class of this teacher with all type models
                        // and this type's id preselected, adding packageDetails in package mode.
                        @Override
                        public void onMoreClick(View view) {
                            if (packageDetails != null) {
                                AppGlobals.JUMPER.gotoTeacherMoreClass(teacherId, classTypeList, teacherInfo.teachTypeList.get(j).teachtypeId, packageDetails).startActivity(TeachersOrInstitutionsDescActivity.this);
                            } else {
                                AppGlobals.JUMPER.gotoTeacherMoreClass(teacherId, classTypeList, teacherInfo.teachTypeList.get(j).teachtypeId).startActivity(TeachersOrInstitutionsDescActivity.this);
                            }
                        }
                    });

                    courseContentLayout.addView(jDScrollGridView);
                    courseCardCount++;
                }
            }
        }

        LevelTeacherRecommendModel recommendInfo = teacherInfo.recommend.recommendInfo;

        // The recommendation card is added only when recommendInfo has children, and it counts
        // toward courseCardCount like a course card.
        if (recommendInfo.children.size() > 0) {

            recommendCard = new CourseCardView(TeachersOrInstitutionsDescActivity.this);
            final ArrayList<MainItemModel> recommendItems = new ArrayList<>();
            // Caps the card at two items: five children give two, one gives one.
            for (int i = 0; i < (recommendInfo.children.size() >= 2 ? 2 : recommendInfo.children.size()); i++) {
                MainItemModel mainItemModel = new MainItemModel();
                mainItemModel.classcount = "" + recommendInfo.children.get(i).classCount;
                mainItemModel.image = recommendInfo.children.get(i).image;
                mainItemModel.stucount = recommendInfo.children.get(i).stucount;
                mainItemModel.title = recommendInfo.children.get(i).title;
                mainItemModel.referid = recommendInfo.children.get(i).referid;
                mainItemModel.summary = recommendInfo.children.get(i).summary;
                mainItemModel.price = recommendInfo.children.get(i).price;
                recommendItems.add(mainItemModel);
            }
            recommendAdapter = new PackageAdapter(recommendItems, TeachersOrInstitutionsDescActivity.this, new CourseCardView.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position, int courseid) {
                    // The tapped position picks the item from recommendItems, whose referid and
                    // image open the class package screen.
                    AppGlobals.JUMPER.gotoClassPackage(recommendItems.get(position).referid, recommendItems.get(position).image).startActivity(TeachersOrInstitutionsDescActivity.this);
                }
            });
            recommendCard.setCourseTitle("他的推荐");
            recommendCard.setCourseTitleSize(13);
            recommendCard.setGradViewColumns(2);
            // The recommendation card has no "more" link.
            recommendCard.setMoreTitleShow(false);
            recommendCard.setCourseListAdapter(recommendAdapter);
            courseContentLayout.addView(recommendCard);
            courseCardCount++;
        }

        // If no course or recommendation card was added, the empty-state layout replaces the
        // course area; otherwise the course area is shown again.
        if (courseCardCount < 1) {
            noClassLayout.setVisibility(View.VISIBLE);
            courseContentLayout.setVisibility(View.GONE);
            classTitleLayout.setVisibility(View.GONE);
        } else {
            noClassLayout.setVisibility(View.GONE);
            courseContentLayout.setVisibility(View.VISIBLE);
        }

        // Share and follow turn on only after all the data above is in place.
        setActionsEnabled(true);
    }

    /**
     * Copies the first two entries at most into MainItemModel objects: a list of three gives two,
     * an empty list gives an empty result.
     */
    public ArrayList<MainItemModel> toMainItems(ArrayList<TeachtypelistModel.TeachtypeModel> list) {
        ArrayList<MainItemModel> mainItemList = new ArrayList<MainItemModel>();
        int count = list.size() > 2 ? 2 : list.size();
        for (int i = 0; i < count; i++) {
            MainItemModel teacherItemModel = new MainItemModel();
            TeachtypelistModel.TeachtypeModel teacherItem = list.get(i);
            teacherItemModel.classcount = teacherItem.classcount;
            teacherItemModel.title = teacherItem.title;
            teacherItemModel.image = teacherItem.image;
            teacherItemModel.stucount = teacherItem.stucount;
            teacherItemModel.summary = teacherItem.summary;
            teacherItemModel.nodeid = teacherItem.nodeid;
            teacherItemModel.price = teacherItem.price;
            mainItemList.add(teacherItemModel);
        }
        return mainItemList;
    }


    public void followTeacher() {
        // The icon is disabled until the response arrives so repeated taps can't send overlapping
        // requests.
        focusImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("ta/addta");
        params.addBodyParameter("targetId", teacherId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse response) {
                focusImage.setEnabled(true);
                // Only a success status sets followed and the cancel icon; any other status resets
                // the icon to follow and leaves followed as it was.
                if (response.status == BaseResponse.SUCCESS) {
                    ToastUtil.showMessage("关注成功");
                    followed = true;
                    focusImage.setImageResource(R.drawable.cancle_focus);
                } else {
                    focusImage.setImageResource(R.drawable.focus_button_bg);
                    ToastUtil.showMessage("关注失败");
                }
                // FlagHolder is posted only when the state differs from the one last posted (first
                // the one loaded from the server), so a follow and an unfollow each post a change.
                if (initiallyFollowed != followed) {
                    EventBus.getDefault().post(new FlagHolder(followed));
                    initiallyFollowed = followed;

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the icon goes back to the follow image with a failure toast,
                // and followed is left unchanged.
                focusImage.setEnabled(true);
                focusImage.setImageResource(R.drawable.focus_button_bg);
                ToastUtil.showMessage("关注失败");
                super.onError(ex, isOnCallback);
            }
        });
    }

    public void unfollowTeacher() {
        // Mirror of followTeacher against "ta/delta"; the icon is disabled until the response
        // arrives.
        focusImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("ta/delta");
        params.addBodyParameter("targetId", teacherId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse response) {
                focusImage.setEnabled(true);
                // Only a success status clears followed; a failure status restores the cancel icon
                // because the teacher is still followed.
                if (response.status == BaseResponse.SUCCESS) {
                    followed = false;
                    focusImage.setImageResource(R.drawable.focus_button_bg);
                    ToastUtil.showMessage("取消关注成功");
                } else {
                    ToastUtil.showMessage("取消关注失败");
                    focusImage.setImageResource(R.drawable.cancle_focus);
                }
                // Example: loaded as followed, so both flags are true; a successful unfollow makes
                // followed false and posts FlagHolder(false), then both flags are false. A failed
                // unfollow leaves both true and posts nothing.
                if (initiallyFollowed != followed) {
                    EventBus.getDefault().post(new FlagHolder(followed));
                    initiallyFollowed = followed;

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors keep the followed state and restore the cancel icon.
                focusImage.setEnabled(true);
                ToastUtil.showMessage("取消关注失败");
                focusImage.setImageResource(R.drawable.cancle_focus);
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        if (packageDetails != null) {
            finish();
        } else {
            packageOrdered = true;
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            loadTeacherInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("isLogin =%s", loggedIn + "   " + AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin());
        // Reloads whenever the login state differs from loggedIn. loggedIn starts false, so if an
        // account is already logged in the first resume also loads the data again, after the load
        // from initData.
        if (loggedIn != AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            loggedIn = AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin();
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            loadTeacherInfo();
        }
    }

}
