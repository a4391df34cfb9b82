/*
 * First-run guide: it turns each of the four guide image resources into an ImageView and hands the
 * array to GuideAdapter as the ViewPager's pages. Only the last image is clickable; tapping it
 * opens the main tab and closes the guide. Navigation goes through a Jumper built as a Guava
 * Reflection proxy, so each call on the Jumper interface is dispatched to JumperInvokeHandler.
 * Unlike the other screens, it extends FragmentActivity directly and sets its own content view.
 */
package com.melnoro.ttkj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.common.reflect.Reflection;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.GuideAdapter;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.config.Jumper;
import com.qian.re.android_base.jumper.JumperInvokeHandler;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;
    private ImageView[] guideImages;
    private int[] guideImageIds = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};
    GuideAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();



    Jumper jumper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        jumper = Reflection.newProxy(Jumper.class, new JumperInvokeHandler(AccountApplication.getInstance()));
        initViews();
        // The listener is attached after initViews because viewPager is only assigned there.
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Sized from the id array, so adding a resource id adds a page and moves the click handler
        // to the new last page.
        guideImages = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImages.length; i++) {
            ImageView img = new ImageView(this);
            guideImages[i] = img;
            img.setBackgroundResource(guideImageIds[i]);
        }
        pagerAdapter = new GuideAdapter(guideImages);
        viewPager.setAdapter(pagerAdapter);

        guideImages[guideImageIds.length - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumper.gotoMainTab().startActivity(GuideActivity.this);
                finish();
            }
        });
    }


    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
        }
    }
}
