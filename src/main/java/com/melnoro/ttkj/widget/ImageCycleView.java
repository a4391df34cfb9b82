/*
 * Shows banner images in a ViewPager that moves forward one page every slideInterval milliseconds,
 * with a row of dot indicators when there is more than one banner. setImageList builds the dots
 * and a CyclePagerAdapter whose page count is effectively endless; each pager position maps to a
 * banner by position modulo the list size, and the pager starts at pageCount * 10000.
 * autoScrollRunnable advances one page, and PageChangeListener schedules the next advance when the
 * pager becomes idle. Touches stop the scrolling and restart it after the finger lifts. Image
 * loading and clicks are handed to the caller's ItemClickCallback.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.BannerImageEntity;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {

    /** 上下文 */
    private Context context;

    /** 图片切换间隔 */
    private int slideInterval = 3000;

    /** 滑动图片viewPager */
    private ViewPager viewPager = null;

    /**
     * Holds one dot per banner; it is emptied and refilled on every setImageList call.
     */
    private ViewGroup circleContainer;

    /** 图片Circle view */
    private ImageView circleView = null;

    /**
     * Stays null while only one banner has been set, which makes autoScrollRunnable and
     * onPageSelected do nothing.
     */
    private ImageView[] circleViews = null;

    /** viewPager 适配器 */
    private CyclePagerAdapter adapter;

    private int pageCount;

    /** 当前页的位置 */
    private int currentPosition = 0;

    /**
     * Screen density from init, used to turn the 5 dp dot size and padding into pixels.
     */
    private float density;

    private ArrayList<BannerImageEntity> banners = Lists.newArrayList();

    /**
     * Carries both autoScrollRunnable and touchRestartRunnable, so removeCallbacks on it can
     * cancel either one.
     */
    private Handler handler = new Handler();

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view and looks up the pager and dot container, which
     * setImageList relies on later.
     */
    private void init(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        viewPager = (ViewPager) findViewById(R.id.adv_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Any touch except a lift stops auto-scrolling and a lift restarts it, but only with more
        // than one banner.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        if(pageCount > 1){
                            startAutoScroll();
                        }
                        break;
                    default:
                        // 停止图片滚动
                        if(pageCount > 1){
                            stopAutoScroll();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        circleContainer = (ViewGroup) findViewById(R.id.circles);
    }

    /**
     * Null or empty input hides the whole view and keeps the previous adapter; otherwise the dots
     * and adapter are rebuilt from scratch.
     */
    public void setImageList(ArrayList<BannerImageEntity> banners, ItemClickCallback callback) {
        this.banners = banners;
        if (banners != null && banners.size() > 0) {
            setVisibility(View.VISIBLE);
            circleContainer.removeAllViews();
            pageCount = banners.size();
            if(pageCount > 1){
                circleViews = new ImageView[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    circleView = new ImageView(this.context);
                    // 设置小圆点imageview的参数
                    int iconWidth = (int) (5 * density + 0.5f);
                    int iconHeight = (int) (5 * density + 0.5f);
                    // With density 2, the dot is (int)(5 * 2 + 0.5) = 10 px square.
                    LayoutParams params = new LayoutParams(iconWidth, iconHeight);
                    // This margin is in raw pixels and is not scaled by density.
                    params.leftMargin = 10;
                    circleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    circleView.setLayoutParams(params);

                    int imagePadding = (int) (5 * density + 0.5f);
                    circleView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                    circleViews[i] = circleView;
                    // The first dot starts highlighted because the start item pageCount * 10000
                    // maps to banner 0.
                    if (i == 0) {
                        circleViews[i].setBackgroundResource(R.drawable.circle_image);
                    } else {
                        circleViews[i].setBackgroundResource(R.drawable.circle_image_white);
                    }
                    circleContainer.addView(circleViews[i]);
                }
            }
            adapter = new CyclePagerAdapter(context, banners, callback);
            viewPager.setAdapter(adapter);
            // Starting far from 0 leaves room to swipe backwards; with 3 banners the pager opens
            // at 30000, and 30000 % 3 = 0. With one banner the count is 1, so the pager stays on
            // its only page.
            viewPager.setCurrentItem(pageCount * 10000);
            // 启动图片滚动
            if(pageCount > 1){
                startAutoScroll();
            }
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * 开始轮播
     */
    public void startAutoScroll() {
        // Clearing any pending post first means repeated calls never queue more than one advance.
        stopAutoScroll();
        handler.postDelayed(autoScrollRunnable, slideInterval);
    }

    /**
     * 停止轮播
     */
    public void stopAutoScroll() {
        // This flag is set to true here and read by autoScrollRunnable.
        paused = true;
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * startAutoScroll calls stopAutoScroll first, so paused is true whenever this runs and it does
     * not post itself again. The smooth page change ends with the pager going idle, and
     * PageChangeListener then calls startAutoScroll, which schedules the next advance.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if(circleViews != null){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (!paused) {
                    handler.postDelayed(autoScrollRunnable, slideInterval);
                }
            }
        }
    };

    private boolean paused;

    /**
     * loadImage receives the banner's src and the page's ImageView; onItemClick receives the
     * banner index, its entity and the clicked view.
     */
    public interface ItemClickCallback {
        void loadImage(String imageUrl, ImageView imageView);
        void onItemClick(int position, BannerImageEntity bannerImageEntity, View view);
    }

    /**
     * Builds pages for the pager, keeping ImageViews removed by destroyItem and reusing them for
     * new pages.
     */
    private class CyclePagerAdapter extends PagerAdapter {
        private ArrayList<BannerImageEntity> entities = new ArrayList<BannerImageEntity>();
        private Context context;
        private ItemClickCallback callback;

        private ArrayList<ImageView> recycledViews;

        public CyclePagerAdapter(Context context, ArrayList<BannerImageEntity> entities, ItemClickCallback callback) {
            this.context = context;
            this.entities = entities;
            this.callback = callback;
            recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // With two or more banners the count is Integer.MAX_VALUE, so paging can go on almost
            // without end; one banner gives a single page.
            return entities.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object object) {
            return arg0 == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Positions wrap over the banner list; with 3 banners, position 30001 shows banner 1.
            final BannerImageEntity entity = entities.get(position % entities.size());
            ImageView convertView;
            // A recycled view keeps its layout params and scale type, so only new views need them
            // set.
            if (recycledViews.isEmpty()) {
                convertView = new ImageView(context);
                convertView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                convertView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                convertView = recycledViews.remove(0);
            }
            // The listener is replaced on every bind, so a reused view reports its current
            // position and not its old one.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(position%entities.size(), entities.get(position%entities.size()), v);
                }
            });

            // The tag holds the banner's url, while the image itself is loaded from its src.
            convertView.setTag(entity.getUrl());
            container.addView(convertView);
            callback.loadImage(entity.getSrc(), convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view is kept for the next instantiateItem call instead of being
            // discarded.
            ImageView view = (ImageView) object;
            viewPager.removeView(view);
            recycledViews.add(view);
        }
    }


    /**
     * 轮播控件的监听事件
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
            // 滑动结束，即切换完毕或者加载完毕
            if (position == 0) {
                // State 0 is the idle state; both an automatic advance and a finished swipe arrive
                // here, which keeps the cycle running.
                startAutoScroll();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if(circleViews != null && circleViews.length>0){
                // With 3 dots, position 30004 gives dot 1, which is highlighted while every other
                // dot is set to white.
                int picSize = position % circleViews.length;
                currentPosition = picSize;
                circleViews[picSize].setBackgroundResource(R.drawable.circle_image);
                for (int i = 0; i < circleViews.length; i++) {
                    if (picSize != i) {
                        circleViews[i].setBackgroundResource(R.drawable.circle_image_white);
                    }
                }
            }
        }
    }

    /**
     * Kept as its own Runnable so dispatchTouchEvent can cancel a pending restart without touching
     * autoScrollRunnable.
     */
    private final Runnable touchRestartRunnable = new Runnable() {
        @Override
        public void run() {
            startAutoScroll();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, including moves, halts scrolling and drops any pending restart before
        // the event goes on.
        stopAutoScroll();
        handler.removeCallbacks(touchRestartRunnable);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Posted on the view's handler, so the next touch cancels this delayed restart.
                // Each lift or cancel schedules one restart after slideInterval.
                handler.postDelayed(touchRestartRunnable, slideInterval);
                break;
            default:
                break;
        }
        // The event still reaches the children, so the pager's own touch listener runs after this.
        return super.dispatchTouchEvent(ev);
    }
}
