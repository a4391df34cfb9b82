/*
 * Builds a home screen whose content depends on a level number (0, 1 or 2) that is held in
 * StoragePaths.selectedLevel and saved in PREFERENCES under "level". loadHomePage renders that
 * level's cached response when one exists; otherwise it posts a "home/info" request whose nodeId
 * depends on the level and renders and caches the reply. renderResponse empties cardShell, adds
 * one view for each recognised section through addSection, and then appends a progress image. A
 * popup under the title switches the level, saves it, posts an IntBox on EventBus and reloads. The
 * loading, content and error states are set through uiHandler messages, and a second back press
 * within two seconds closes the app.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.CourseAdapter;
import com.melnoro.ttkj.adapter.LiveCourseAdapter;
import com.melnoro.ttkj.adapter.PackageAdapter;
import com.melnoro.ttkj.adapter.TeacherRecommendAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.event.IntBox;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.download.DownloadManager2;
import com.melnoro.ttkj.modle.BannerImageEntity;
import com.melnoro.ttkj.modle.MainCacheLevelEntry;
import com.melnoro.ttkj.modle.MainCacheLevelMiddle;
import com.melnoro.ttkj.modle.MainCacheLevelPrimary;
import com.melnoro.ttkj.modle.MainChildren;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.HomePageCJResponse;
import com.melnoro.ttkj.network.response.HomePageCYResponse;
import com.melnoro.ttkj.network.response.HomePageZJResponse;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.BannerView;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.CustomScrollView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The view and adapter fields hold whatever the latest render built. Each call to renderResponse
 * or addSection replaces them.
 */
public class MainActivity extends BaseActivity {
    private TextView middleTitleText;
    private TextView practiseText;
    private TextView primaryTitleText;
    /**
     * Created once in setupLevelPopup. The title click listener calls isShowing on it, so it must
     * exist before the first title tap.
     */
    private PopupWindow levelPopup;
    /**
     * The container that renderResponse empties and refills. The xUtils ViewInject annotation
     * binds it to the layout view.
     */
    @ViewInject(R.id.mLin_card_shell)
    LinearLayout cardShell;
    LiveCourseAdapter liveAdapter;
    PackageAdapter packageAdapter;
    TeacherRecommendAdapter teacherAdapter;
    CourseAdapter subjectAdapter;
    ImageView progressImage;
    /**
     * Flipped on every title click to choose the arrow drawable. showLevelPopup, dismissPopup and
     * the dismiss listener set the drawable directly and leave this flag unchanged.
     */
    private boolean levelMenuOpen = false;
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView pullRefreshScrollView;
    private ScrollView scrollView;
    private BannerView bannerView;
    private CourseCardView liveCard;
    private CourseCardView subjectCard;
    private CourseCardView packageCard;
    private CourseCardView teacherCard;
    /**
     * Kept so that itemClickListener action 9 can find the tapped package by position. It is set
     * even when the section has no children.
     */
    MainChildren packagesSection;
    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and only shows
     * the prompt.
     */
    private long lastBackPressTime = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onTitleBarClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initTitleBar2() {
        // The level defaults to 1 when none was saved. It is copied into
        // StoragePaths.selectedLevel, which every later step reads as the current level.
        final int level = PREFERENCES.getInt("level", 1);
        StoragePaths.selectedLevel = level;
        // A saved level outside 0 to 2 matches no case, and the title keeps its previous text.
        switch (level) {
            case 0:
                setTitle(getString(R.string.accountants));
                break;
            case 1:
                setTitle(getString(R.string.middle_levle_title));
                break;
            case 2:
                setTitle(getString(R.string.primary_title));
                break;
        }

        // The arrow starts pointing down, which matches levelMenuOpen starting as false.
        setTitleDrawable(R.mipmap.down);
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelMenuOpen = !levelMenuOpen;
                if (levelMenuOpen) {
                    setTitleDrawable(R.mipmap.up);
                } else {
                    setTitleDrawable(R.mipmap.down);
                }

                // The dismiss listener installed by showLevelPopup also resets the arrow to down
                // when the popup closes here.
                if (levelPopup.isShowing()) {
                    levelPopup.dismiss();
                } else {
                    showLevelPopup(MainActivity.this.findViewById(R.id.titleRoot));
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The loading state is shown first, because loadHomePage may either render from cache at
        // once or wait on the network.
        uiHandler.sendEmptyMessage(REQUST_START);
        setupLevelPopup();
        loadHomePage();
        // Pull to refresh skips the cache and always requests the current level from the network.
        // On success the cache is then overwritten.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> basePullToRefreshScrollView) {
                BaseNetParams params = buildHomeParams();
                requestHomePage(params);
            }
        });
        scrollView = (ScrollView) pullRefreshScrollView.getRefreshableView();
        // Retry handler on the error view. With no connection it shows loading for 500 ms and then
        // goes back to the error state. With a connection it reloads through the same cache-first
        // path as startup.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    // TimerTask runs on a timer thread. It only sends a message to uiHandler, and
                    // uiHandler changes the views on the thread that created it.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            uiHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    }, 500);
                } else {
                    uiHandler.sendEmptyMessage(REQUST_START);
                    loadHomePage();
                }
            }
        });
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * The cast depends on the current level: 0 reads HomePageCYResponse, 1 reads
     * HomePageZJResponse, and any other value reads HomePageCJResponse. Callers pick their
     * response type from the same level, so the cast matches only while the level is unchanged
     * since that choice.
     */
    private void renderResponse(BaseResponse result) {
        cardShell.removeAllViews();
        int level = StoragePaths.selectedLevel;
        switch (level) {
            case 0:
                for (MainChildren section : ((HomePageCYResponse) result).getChildren()) {
                    addSection(section);
                }
                break;
            case 1:
                for (MainChildren section : ((HomePageZJResponse) result).getChildren()) {
                    addSection(section);
                }
                break;
            default:
                for (MainChildren section : ((HomePageCJResponse) result).getChildren()) {
                    addSection(section);
                }
                break;
        }
        // The progress image always comes after every section, even when no section added a view.
        addProgressIndicator();
    }

    /**
     * The three nodeid prefixes share each case, so the same card type is built for every level. A
     * section with an unknown nodeid adds nothing. Except for the package case, a section with no
     * children adds nothing either.
     */
    private void addSection(MainChildren section) {
        switch (section.nodeid) {
            case "ddacc_app_cj_home_banner":
            case "ddacc_app_zj_home_banner":
            case "ddacc_app_cy_home_banner":
                if (section.children.size() > 0) {
                    bannerView = new BannerView(this);
                    bannerView.setData(section.children);
                    cardShell.addView(bannerView.getRootView());
                    bannerView.setItemClickListener(new BannerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id, BannerImageEntity item, View view) {
                            if (!StringUtils.isEmptyOrNull(item.getUrl())) {
                                if (item.getUrl().contains("http://") || item.getUrl().contains("https://")) {
                                    AppGlobals.JUMPER
                                            .gotoBanner(item.getUrl(), item.getTitle())
                                            .startActivity(MainActivity.this);
                                } else {
                                    AppGlobals.JUMPER
                                            .gotoClassPackage(item.getUrl(), item.getSrc())
                                            .startActivity(MainActivity.this);
                                }

                            }
                        }
                    });
                    // Gives focus to the first child of cardShell. That child is the banner only
                    // when the banner section comes first in the response.
                    focusFirstChild();
                }
                break;
            case "ddacc_app_cj_home_re_tea":
            case "ddacc_app_zj_home_re_tea":
            case "ddacc_app_cy_home_re_tea":
                if (section.children.size() > 0) {
                    teacherCard = new CourseCardView(this);
                    teacherCard.setCourseTitle(section.title);
                    // The teacher card uses three columns. Its adapter and the card both report
                    // clicks to the shared itemClickListener, which handles teacher taps as action
                    // 7.
                    teacherAdapter = new TeacherRecommendAdapter((ArrayList<MainItemModel>) section.children, this, itemClickListener);
                    teacherCard.setGradViewColumns(3);
                    teacherCard.setSpandView(true);
                    teacherCard.setOnItemClickLitener(itemClickListener);
                    teacherCard.setIMoreClick(new CourseCardView.MoreClickListener() {
                        @Override
                        public void onMoreClick(View moreTitle) {
                            AppGlobals.JUMPER.gotoTeacherTeam().startActivity(MainActivity.this);
                        }
                    });
                    teacherCard.setMoreTitle(getString(R.string.teacher_recommendation_more));
                    teacherCard.setCourseListAdapter(teacherAdapter);
                    teacherAdapter.notifyDataSetChanged();
                    cardShell.addView(teacherCard);
                }
                break;
            case "ddacc_app_cj_home_subject1":
            case "ddacc_app_zj_home_subject1":
            case "ddacc_app_cy_home_subject1":
            case "ddacc_app_cj_home_subject2":
            case "ddacc_app_zj_home_subject2":
            case "ddacc_app_cy_home_subject2":
            // Only the zj and cy prefixes have a subject3 case, so a cj subject3 section matches
            // nothing and is skipped.
            case "ddacc_app_zj_home_subject3":
            case "ddacc_app_cy_home_subject3":
                if (section.children.size() > 0) {
                    subjectCard = new CourseCardView(this);
                    subjectCard.setGradViewColumns(2);
                    subjectCard.setIMoreClick(new CourseCardView.MoreClickListener() {
                        @Override
                        public void onMoreClick(View item) {
                            // Every branch puts section.referid under "class_name" and opens main
                            // tab 1. The result is the same whichever subject section was tapped.
                            Bundle bundle=new Bundle();
                            if ("ddacc_app_cj_home_subject1".equals(section.nodeid)||
                                    "ddacc_app_zj_home_subject1".equals(section.nodeid)||
                                    "ddacc_app_cy_home_subject1".equals(section.nodeid)) {
                                bundle.putString("class_name",section.referid);
                                AppGlobals.JUMPER.gotoMainTab(1, bundle).startActivity(MainActivity.this);
                            } else if ("ddacc_app_cj_home_subject2".equals(section.nodeid)||
                                    "ddacc_app_zj_home_subject2".equals(section.nodeid)||
                                    "ddacc_app_cy_home_subject2".equals(section.nodeid)) {
                                bundle.putString("class_name",section.referid);

                                AppGlobals.JUMPER.gotoMainTab(1, bundle).startActivity(MainActivity.this);
                            } else {
                                bundle.putString("class_name",section.referid);
                                AppGlobals.JUMPER.gotoMainTab(1,bundle).startActivity(MainActivity.this);
                            }
                        }
                    });
                    subjectAdapter = new CourseAdapter((ArrayList<MainItemModel>) section.children, this, new CourseCardView.ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int action) {
                            // The item click reads section.children by position from the captured
                            // section. It opens video playback only when the item has both an
                            // image and a referid, and only then records the "B_video_click"
                            // event.
                            if (!StringUtils.isEmptyOrNull(section.children.get(position).image) && !StringUtils.isEmptyOrNull(section.children.get(position).referid)) {
                                AppGlobals.JUMPER.gotoVDVideoPlay(section.children.get(position).referid, section.children.get(position).image, "0").startActivity(MainActivity.this);
                                EventTracker.trackEvent(MainActivity.this,"B_video_click","pass");
                            }

                        }
                    });
                    subjectCard.setCourseTitle(section.title);
                    subjectCard.setSpandView(true);
                    subjectCard.setCourseListAdapter(subjectAdapter);
                    cardShell.addView(subjectCard);
                }
                break;
            case "ddacc_app_cj_home_live":
            case "ddacc_app_zj_home_live":
            case "ddacc_app_cy_home_live":
                if (section.children.size() > 0) {
                    // setLiveStatus runs on the section before its children are handed to the
                    // adapter.
                    section.setLiveStatus();
                    liveCard = new CourseCardView(this);
                    liveCard.setCourseTitle(section.title);
                    liveCard.setOnItemClickLitener(itemClickListener);
                    liveCard.setIMoreClick(new CourseCardView.MoreClickListener() {
                        @Override
                        public void onMoreClick(View item) {
                            AppGlobals.JUMPER.gotoMorePlayBackandTrailer().startActivity(MainActivity.this);
                        }
                    });
                    liveCard.setGradViewColumns(1);
                    // Live items go to liveAdapter. itemClickListener actions 0, 1 and 4 later
                    // read the tapped item back from this adapter by position.
                    liveAdapter = new LiveCourseAdapter(this, itemClickListener);
                    liveAdapter.setItems((ArrayList<MainItemModel>) section.children);
                    liveCard.setCourseListAdapter(liveAdapter);
                    // Top padding is dp14 and bottom padding is dp7, both converted from dimension
                    // resources to whole pixels.
                    liveCard.setTitlePadding(0, (int) (getResources().getDimension(R.dimen.dp14)), 0, (int) getResources().getDimension(R.dimen.dp7));
                    cardShell.addView(liveCard);
                }
                break;
            case "ddacc_app_cj_home_packages":
            case "ddacc_app_zj_home_packages":
            case "ddacc_app_cy_home_packages":
                // Stored before the empty check. An empty packages section still replaces the
                // previous one used by action 9.
                packagesSection = section;
                if (packagesSection.children.size() > 0) {
                    packageCard = new CourseCardView(this);
                    packageCard.setCourseTitle(section.title);
                    packageCard.setOnItemClickLitener(itemClickListener);
                    packageCard.setGradViewColumns(2);
                    // This second setCourseTitle replaces section.title with the course_package
                    // string.
                    packageCard.setCourseTitle(getString(R.string.course_package));
                    packageCard.setMoreTitleShow(false);
                    // The adapter starts with an empty list. It is cleared and then filled with
                    // the section's children after being attached to the card.
                    packageAdapter = new PackageAdapter(new ArrayList<MainItemModel>(), this, itemClickListener);
                    packageCard.setCourseListAdapter(packageAdapter);
                    packageAdapter.clearItems();
                    packageAdapter.addItems(packagesSection.children);
                    cardShell.addView(packageCard);
                }
                break;
        }
    }

    private void addProgressIndicator() {
        // A new ImageView is made on each render. The next renderResponse removes the old one
        // through removeAllViews.
        progressImage = new ImageView(this);
        progressImage.setImageResource(R.drawable.little_progress);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dimension values are cast to int. Fractions of a pixel are dropped for the top and
        // bottom margins of 20dp.
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.dp20);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp20);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        cardShell.addView(progressImage, lp);
    }

    private void focusFirstChild() {
        // Does nothing when cardShell has no children yet.
        if (cardShell.getChildAt(0) != null) {
            cardShell.getChildAt(0).setFocusable(true);
            cardShell.getChildAt(0).setFocusableInTouchMode(true);
            cardShell.getChildAt(0).requestFocus();
        }
    }

    private void setupLevelPopup() {
        View menuView = View.inflate(this, R.layout.dialog_select_level, null);
        // The popup fills the screen and has a transparent background. It starts not focusable and
        // not touchable outside; showLevelPopup turns on both before each show.
        levelPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        levelPopup.setFocusable(false);
        levelPopup.setOutsideTouchable(false);
        levelPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        practiseText = (TextView) menuView.findViewById(R.id.practise_text);
        primaryTitleText = (TextView) menuView.findViewById(R.id.primary_title_text);
        middleTitleText = (TextView) menuView.findViewById(R.id.middle_title_text);
        // Colours the label of the level that was current when the popup was built.
        highlightLevel(StoragePaths.selectedLevel);

        menuView.findViewById(R.id.Dialog_item_practise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchLevel runs before the event is posted. The IntBox is posted even when the
                // tapped level is already current.
                switchLevel(0);
                EventBus.getDefault().post(new IntBox(0));
            }
        });
        menuView.findViewById(R.id.Dialog_item_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLevel(1);
                EventBus.getDefault().post(new IntBox(1));
            }
        });
        menuView.findViewById(R.id.Dialog_item_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLevel(2);
                EventBus.getDefault().post(new IntBox(2));
            }
        });
        // Tapping the pop_window view closes the popup without changing the level.
        menuView.findViewById(R.id.pop_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelPopup.dismiss();
            }
        });
    }

    private void switchLevel(int level) {
        // The title, saved level, highlight and reload happen only when the level really changes.
        // For example, with level 1 current, tapping level 1 only closes the popup.
        if (StoragePaths.selectedLevel != level) {
            switch (level) {
                case 0:
                    setTitle(getString(R.string.accountants));
                    break;
                case 1:
                    setTitle(getString(R.string.middle_levle_title));
                    break;
                case 2:
                    setTitle(getString(R.string.primary_title));
                    break;
            }

            // The global is updated before loadHomePage. buildHomeParams, hasCachedData and the
            // response callbacks all read it.
            StoragePaths.selectedLevel = level;
            // commit writes synchronously, so the new level is saved before the reload begins.
            PREFERENCES.edit().putInt("level", StoragePaths.selectedLevel).commit();
            highlightLevel(StoragePaths.selectedLevel);
            uiHandler.sendEmptyMessage(REQUST_START);
            loadHomePage();
        }
        // The popup is always closed, whether or not the level changed.
        dismissPopup(levelPopup);
    }

    private void showLevelPopup(View parent) {
        setTitleDrawable(R.mipmap.up);

        levelPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        levelPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        levelPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // These settings undo the non-focusable state from setupLevelPopup. This lets a touch
        // outside the popup close it.
        levelPopup.setFocusable(true);
        levelPopup.setOutsideTouchable(true);
        levelPopup.showAsDropDown(parent);
        // Resets the arrow whenever the popup closes, including by an outside touch. That path
        // does not go through dismissPopup.
        levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleDrawable(R.mipmap.down);
            }
        });
    }


    /**
     * Safe to call with a null popup or a hidden popup; in those cases nothing changes.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            setTitleDrawable(R.mipmap.down);
        }
    }

    private void highlightLevel(int level) {
        // The selected level's label gets color_fb7e23 and the other two get color_text_333333. A
        // value outside 0 to 2 changes no colours.
        switch (level) {
            case 0:
                practiseText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                middleTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
            case 1:
                middleTitleText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                practiseText.setTextColor(getResources().getColor(R.color.color_text_333333));
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
            case 2:
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                middleTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                practiseText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
        }
    }

    /**
     * Shared click handler. The action code tells which kind of item was tapped, and position
     * indexes the matching list. Actions 0, 1 and 4 read liveAdapter, 7 reads teacherAdapter, and
     * 9 reads packagesSection. Any other action is ignored.
     */
    private CourseCardView.ItemClickListener itemClickListener = new CourseCardView.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position, int action) {
            switch (action) {
                case 0:
                    // Actions 0 and 1 differ only in the second argument to gotoStudioBuy, which
                    // is 1 or 0. Both require a non-empty referid on the live item.
                    if (liveAdapter!=null&&liveAdapter.getItems()!=null&&liveAdapter.getItems().get(position)!=null&&
                            !StringUtils.isEmptyOrNull(liveAdapter.getItems().get(position).referid)){
                        L.e("mainStart:%s","mainStartStudioBuy");
                        AppGlobals.JUMPER.gotoStudioBuy(liveAdapter.getItems().get(position).referid, 1).startActivity(MainActivity.this);
                    }
                    break;
                case 1:
                    if (liveAdapter!=null&&liveAdapter.getItems()!=null&&liveAdapter.getItems().get(position)!=null&&
                            !StringUtils.isEmptyOrNull(liveAdapter.getItems().get(position).referid)){
                        L.e("mainStart:%s","mainStartStudioBuy");
                        AppGlobals.JUMPER.gotoStudioBuy(liveAdapter.getItems().get(position).referid,0).startActivity(MainActivity.this);
                    }
                    break;
                case 4:
                    // Opens video playback for the live item with mode 2, using its referid and
                    // image.
                    AppGlobals.JUMPER.gotoVideoPlay(liveAdapter.getItems().get(position).referid, liveAdapter.getItems().get(position).image, 2).startActivity(MainActivity.this);
                    break;
                case 7:
                    if (teacherAdapter!=null&&teacherAdapter.getItems()!=null&&teacherAdapter.getItems().get(position)!=null&&
                            !StringUtils.isEmptyOrNull(teacherAdapter.getItems().get(position).referid)){
                        // The teacher's referid must be non-empty, but it is not passed on. Any
                        // valid teacher tap opens the same team screen.
                        AppGlobals.JUMPER.gotoTeacherTeam().startActivity(MainActivity.this);
                    }
                    break;
                case 9:
                    if (packagesSection!=null&&packagesSection.children!=null&&!StringUtils.isEmptyOrNull(packagesSection.children.get(position).referid)){
                        AppGlobals.JUMPER.gotoClassPackage(packagesSection.children.get(position).referid,packagesSection.children.get(position).image).startActivity(MainActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Message codes for uiHandler. Each value is distinct so that handleMessage can tell them
     * apart.
     */
    final static int REQUST_SUCESS = 0X100;
    final static int REQUEST_FAIL = 0X101;
    final static int REQUST_START = 0X102;
    final static int PULL_FINISH = 0X103;
    final static int REQUEST_ERROR = 0X104;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * activity. That lets the timer thread and the network callbacks drive the views through
     * messages.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUST_START:
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                // Shows the error view and stops any pull-to-refresh spinner.
                case REQUEST_FAIL:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    pullRefreshScrollView.onRefreshComplete();
                    break;
                // Only stops the refresh spinner when cached content exists. The cached screen
                // stays visible and the error view appears only without a cache.
                case REQUEST_ERROR:
                    pullRefreshScrollView.onRefreshComplete();
                    if (!hasCachedData()) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    break;
                // Shows the content and ends any pull refresh, whether the content came from cache
                // or from the network.
                case REQUST_SUCESS:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    pullRefreshScrollView.onRefreshComplete();
                    break;
                case PULL_FINISH:
                    pullRefreshScrollView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: with presses at 10000 ms and 11500 ms, the gap is 1500, so the app exits. With
        // presses at 10000 ms and 12500 ms, the gap is 2500, so the prompt shows again and the
        // time is reset.
        if ((currentTime - lastBackPressTime) > 2000) {
            //两次点击间隔大于2秒时，重新记录时间
            lastBackPressTime = currentTime;
            ToastUtil.showMessage("再按一次返回键退出");
        } else {
            // Before this activity finishes, the exit path finishes every activity tracked by
            // AccountCacheManager, releases DownloadManager2 and stops DownloadService.
            AccountCacheManager.getInstance().finishAllActivities();
            DownloadManager2.getInstance().release();
            getApplicationContext().stopService(new Intent(this, DownloadService.class));
            finish();
        }
    }

    /**
     * 首页模块请求
     */
    private void loadHomePage() {
        // Cache first. When a cache exists for the current level, the page is rendered from it and
        // marked successful with no network call, so fresh data then comes only from pull to
        // refresh. A level outside 0 to 2 never has a cache and always goes to the network.
        if (hasCachedData()) {
            switch (StoragePaths.selectedLevel) {
                case 0:
                    renderResponse((HomePageCYResponse) getCachedResponse());
                    break;
                case 1:
                    renderResponse((HomePageZJResponse) getCachedResponse());
                    break;
                case 2:
                    renderResponse((HomePageCJResponse) getCachedResponse());
                    break;
            }
            uiHandler.sendEmptyMessage(REQUST_SUCESS);
        } else {
            BaseNetParams baseHttpParams = buildHomeParams();
            requestHomePage(baseHttpParams);
        }
    }

    /**
     * The callback type is fixed by the level when the request is sent, while renderResponse and
     * saveToCache read StoragePaths.selectedLevel again when the response arrives. A response
     * for a level that is no longer current is dropped, so their casts hold. Levels other than 0
     * and 1 use the HomePageCJResponse callback.
     */
    private void requestHomePage(BaseNetParams baseHttpParams) {
        // The request handle from x.http().post is kept in pendingRequest.
        switch (StoragePaths.selectedLevel) {
            case 0:
                pendingRequest = x.http().post(baseHttpParams, new NetCommonCallBack<HomePageCYResponse>() {
                    @Override
                    public void onSuccess(HomePageCYResponse result) {
                        // Example: the user switches from level 0 to 1 while a level-0 request is
                        // in flight. When it returns, the level is 1, so nothing is rendered or
                        // cached.
                        if (StoragePaths.selectedLevel != 0) {
                            return;
                        }
                        // renderResponse and saveToCache both run before the success message, so
                        // the content view appears already filled.
                        renderResponse(result);
                        saveToCache(result);
                        uiHandler.sendEmptyMessage(REQUST_SUCESS);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handleNetworkError();
                    }
                });
                break;
            case 1:
                pendingRequest = x.http().post(baseHttpParams, new NetCommonCallBack<HomePageZJResponse>() {
                    @Override
                    public void onSuccess(HomePageZJResponse result) {
                        if (StoragePaths.selectedLevel != 1) {
                            return;
                        }
                        renderResponse(result);
                        saveToCache(result);
                        uiHandler.sendEmptyMessage(REQUST_SUCESS);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handleNetworkError();
                    }
                });
                break;
            default:
                pendingRequest = x.http().post(baseHttpParams, new NetCommonCallBack<HomePageCJResponse>() {
                    @Override
                    public void onSuccess(HomePageCJResponse result) {
                        // Accepts any level other than 0 and 1, which matches the default branch
                        // that sent it.
                        if (StoragePaths.selectedLevel == 0 || StoragePaths.selectedLevel == 1) {
                            return;
                        }
                        renderResponse(result);
                        saveToCache(result);
                        uiHandler.sendEmptyMessage(REQUST_SUCESS);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handleNetworkError();
                    }
                });
                break;
        }

    }

    /**
     * On a network error, the current level's cache is shown as a success when it exists;
     * otherwise the error view is shown. A level outside 0 to 2 always leads to the error view.
     */
    private void handleNetworkError() {
        if (hasCachedData()) {
            switch (StoragePaths.selectedLevel) {
                case 0:
                    renderResponse((HomePageCYResponse) getCachedResponse());
                    break;
                case 1:
                    renderResponse((HomePageZJResponse) getCachedResponse());
                    break;
                case 2:
                    renderResponse((HomePageCJResponse) getCachedResponse());
                    break;
            }
            uiHandler.sendEmptyMessage(REQUST_SUCESS);
        } else {
            uiHandler.sendEmptyMessage(REQUEST_FAIL);
        }
    }

    private void saveToCache(BaseResponse result) {
        // Each level has its own storage. The old entry is deleted before the response is wrapped
        // in that level's cache type and saved. A level outside 0 to 2 is not cached.
        switch (StoragePaths.selectedLevel) {
            case 0:
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.save(new MainCacheLevelEntry((HomePageCYResponse) result));
                break;
            case 1:
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.delete();
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.save(new MainCacheLevelMiddle((HomePageZJResponse) result));
                break;
            case 2:
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.save(new MainCacheLevelPrimary((HomePageCJResponse) result));
                break;
        }
    }

    private BaseNetParams buildHomeParams() {
        // Every level posts to "home/info". The nodeId is the common prefix of that level's
        // section nodeids; for example, level 1 sends "ddacc_app_zj_home", and its banner comes
        // back as "ddacc_app_zj_home_banner". A level outside 0 to 2 sends no nodeId.
        BaseNetParams baseHttpParams = new BaseNetParams("home/info");
        switch (StoragePaths.selectedLevel) {
            case 0:
                baseHttpParams.addBodyParameter("nodeId", "ddacc_app_cy_home");
                break;
            case 1:
                baseHttpParams.addBodyParameter("nodeId", "ddacc_app_zj_home");
                break;
            case 2:
                baseHttpParams.addBodyParameter("nodeId", "ddacc_app_cj_home");

                break;
        }
        return baseHttpParams;
    }


    private boolean hasCachedData() {
        // True only when the level's stored entry and its netInfo are both non-null. Any other
        // level returns false.
        boolean isCache = false;
        switch (StoragePaths.selectedLevel) {
            case 0:
                if (MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get()!=null&&MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo != null) {
                    isCache = true;
                }

                break;
            case 1:
                if (MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get()!=null&&MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo != null) {
                    isCache = true;
                }

                break;
            case 2:
                if (MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get()!=null&&MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo != null) {
                    isCache = true;
                }

                break;
        }
        return isCache;
    }

    /**
     * Precondition: hasCachedData() has returned true for the same level, because get() is
     * dereferenced without a null check. Returns null for a level outside 0 to 2. Callers cast the
     * Object result to the response type of the current level.
     */
    private Object getCachedResponse() {
        BaseResponse response = null;
        switch (StoragePaths.selectedLevel) {
            case 0:
                // The cached response is logged through L.e before it is returned.
                L.e("Main_Cache_CY :%s", MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo);
                response = MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo;
                break;
            case 1:
                L.e("Main_Cache_ZJ :%s", MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo);
                response = MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo;
                break;

            case 2:
                L.e("Main_Cache_CJ :%s", MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo);
                response = MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo;
                break;
        }
        return response;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the level popup if it is still showing while the activity is destroyed.
        dismissPopup(levelPopup);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerView is null until a banner section has been rendered. Auto scrolling stops while
        // the activity is paused.
        if (bannerView != null) {
            bannerView.getCycleView().stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            // Restarts auto scrolling for the most recently built banner when the activity comes
            // back to the foreground.
            bannerView.getCycleView().startAutoScroll();
        }
    }
}
