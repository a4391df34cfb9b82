/*
 * Shows a cycling image banner inside a card. setData turns a list of main-item models into banner
 * entities and passes them to an ImageCycleView. That view calls back here to load each image and
 * to report clicks, and clicks go on to an optional listener. Images are fetched through xUtils
 * with one shared set of options, and the card is hidden whenever the list is empty.
 */
package com.melnoro.ttkj.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.BannerImageEntity;
import com.melnoro.ttkj.modle.MainItemModel;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BannerView extends BaseCard {
    ImageOptions imageOptions;
    private View bannerView;
    private ImageCycleView cycleView;
    private final String logTag = getClass().getSimpleName() + ":%s";

    public BannerView(Activity activity) {
        super(activity);
        initView();
    }

    public interface OnItemClickListener {
        /**
         * @param position 当前的焦点位置
         */
        void onItemClick(int position, BannerImageEntity imageEntity, View imageView);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initView() {
        bannerView = LayoutInflater.from(activity).inflate(R.layout.baner_card_view, null, false);
        cycleView = (ImageCycleView) bannerView.findViewById(R.id.cycleView);

        setContent(bannerView);
        // Built once and reused for every image: center-cropped, showing the default banner
        // drawable both while loading and on failure, with the memory cache on.
        imageOptions = new ImageOptions.Builder()
                .setCrop(false).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.banner_defaut)
                .setFailureDrawableId(R.mipmap.banner_defaut)
                .setUseMemCache(true)
                .build();
    }

    public ImageCycleView getCycleView() {
        return cycleView;
    }

    /**
     * owner must be an ArrayList of MainItemModel, because buildEntities casts it; each call
     * replaces the previous banner contents.
     */
    public void setData(List owner) {
        buildEntities(owner);
    }

    /**
     * Reused across calls: it is cleared and refilled, and this same list object is what the cycle
     * view receives.
     */
    ArrayList<BannerImageEntity> entities = new ArrayList<>();

    private void buildEntities(List owner) {
        entities.clear();
        ArrayList<MainItemModel> listModels = (ArrayList<MainItemModel>) owner;
        for (MainItemModel item : listModels) {
            BannerImageEntity bannerImageEntity = new BannerImageEntity();
            bannerImageEntity.setUrl(item.url);
            L.e(logTag, item.url);
            bannerImageEntity.setTitle(item.title);
            bannerImageEntity.setSrc(item.src);
            entities.add(bannerImageEntity);
        }
        showBanners(entities);
    }

    private void showBanners(ArrayList<BannerImageEntity> entities) {
        // An empty list hides the card's root view and a non-empty one shows it again, so the card
        // can switch back and forth between calls.
        if (entities == null || entities.size() == 0) {
            getRootView().setVisibility(View.GONE);
        } else {
            getRootView().setVisibility(View.VISIBLE);
            if (entities.size() <= 6) {
                int size = entities.size();
            }
            // Fixes the banner at full width and 140dp, converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(140));
            cycleView.setLayoutParams(layoutParams);

            // Clicks are forwarded only when a listener has been set, so clicks before
            // setItemClickListener are dropped.
            ImageCycleView.ItemClickCallback itemClickCallback = new ImageCycleView.ItemClickCallback() {
                @Override
                public void onItemClick(int postion, BannerImageEntity value, View imageView) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(postion, value, imageView);
                }

                @Override
                public void loadImage(String imageURL, ImageView imageView) {
                    // Loads the URL into the given view using the shared options built in
                    // initView.
                    x.image().bind(imageView, imageURL, imageOptions);
                }

            };
            cycleView.setImageList(entities, itemClickCallback);
        }
    }
}
