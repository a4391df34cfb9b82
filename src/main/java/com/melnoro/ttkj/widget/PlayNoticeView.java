/*
 * An overlay for a video player with five notice panels (live ended, replay, audition ended with
 * price, no network, and loading) plus a back image. It inflates its layout into itself, and
 * xUtils then injects the annotated fields by id. Clicks on back, reload, buy-now and replay are
 * routed by view id to a PlayNoticeListener. Every show or hide method first makes the overlay
 * visible, then sets its own panel to VISIBLE or GONE. When showing, it has hideOthers make the
 * other four panels INVISIBLE; hiding a panel leaves the others untouched. The back image stays
 * outside that set.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlayNoticeView extends RelativeLayout {

    @ViewInject(R.id.live_end_notice)
    TextView liveEndNotice;
    @ViewInject(R.id.re_play_iv)
    LinearLayout replayButton;
    @ViewInject(R.id.repeat_text)
    TextView repeatText;
    @ViewInject(R.id.audition_end_notice_rl)
    LinearLayout auditionEndLayout;
    @ViewInject(R.id.audition_no_net_notice_rl)
    LinearLayout auditionNoNetLayout;
    @ViewInject(R.id.no_net_tv)
    TextView noNetText;
    @ViewInject(R.id.video_loading_view)
    RelativeLayout loadingView;
    @ViewInject(R.id.back_image)
    ImageView backImage;
    @ViewInject(R.id.no_net_reload_btn)
    TextView noNetReloadButton;
    @ViewInject(R.id.buy_now_tv)
    TextView buyNowText;
    @ViewInject(R.id.video_price)
    TextView videoPrice;
    @ViewInject(R.id.audition_notice_tv)
    TextView auditionNoticeText;
    /**
     * Null until setPlayNoticeListener is called; clicks are ignored until then.
     */
    PlayNoticeListener listener;

    public interface PlayNoticeListener {
        void onReload();

        void onBuyNow();

        void onBack();

        void onReplay();
    }

    public ImageView getmBackImg() {
        return backImage;
    }

    public void setPlayNoticeListener(PlayNoticeListener listener){
        this.listener = listener;
    }

    public PlayNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public PlayNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_play_splash_layout, this);

        // Injection must follow inflation and precede setupClickListeners, which dereferences the
        // injected fields. clickListener is a field initializer, so it is already assigned when
        // the constructors reach this point.
        x.view().inject(this);
        setupClickListeners();
    }

    private void setupClickListeners() {
        backImage.setOnClickListener(clickListener);
        noNetReloadButton.setOnClickListener(clickListener);
        buyNowText.setOnClickListener(clickListener);
        replayButton.setOnClickListener(clickListener);
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null){
                switch (view.getId()) {
                    case R.id.no_net_reload_btn:
                        listener.onReload();
                        break;
                    case R.id.back_image:
                        listener.onBack();
                        break;
                    case R.id.re_play_iv:
                        listener.onReplay();
                        break;
                    case R.id.buy_now_tv:
                        listener.onBuyNow();
                        break;
                }
            }
        }
    };

    /**
     * Passing false hides only this text, yet still makes the overlay visible.
     */
    public void showLiveEndNotice(String noticeText, boolean isShow) {
        setVisibility(VISIBLE);
        liveEndNotice.setText(noticeText);
        liveEndNotice.setVisibility(isShow ? VISIBLE : GONE);
        hideOthers(liveEndNotice, isShow);

    }

    public void setNoNetTextAndShow(String noNetStr) {
        setVisibility(VISIBLE);

        // A null or empty string falls back to the default no-network text from resources.
        if (!StringUtils.isEmptyOrNull(noNetStr)) {
            noNetText.setText(noNetStr);
        } else {
            noNetText.setText(getResources().getString(R.string.audition_no_net_notice));
        }
        setNoNetShow(true);

    }

    public void setNoNetShow(boolean isShow) {
        setVisibility(VISIBLE);
        auditionNoNetLayout.setVisibility(isShow ? VISIBLE : GONE);
        hideOthers(auditionNoNetLayout, isShow);
    }

    public void setAuditionPriceAndShow(String videoPriceStr) {
        setVisibility(VISIBLE);

        // An empty price keeps whatever price text was shown before.
        if (!StringUtils.isEmptyOrNull(videoPriceStr)) {
            videoPrice.setText(videoPriceStr);
        }
        setAuditionNoticeShow(true);
    }

    public void showAuditionPriceNotice(String priceStr, String auditionNoticeStr) {
        setVisibility(VISIBLE);

        // The notice text is set only together with a non-empty price; otherwise both keep their
        // earlier text.
        if (!StringUtils.isEmptyOrNull(priceStr)) {
            videoPrice.setText(priceStr);
            auditionNoticeText.setText(auditionNoticeStr);
        }

        setAuditionNoticeShow(true);
    }

    public void setAuditionNoticeShow(boolean isShow) {
        setVisibility(VISIBLE);
        auditionEndLayout.setVisibility(isShow ? VISIBLE : GONE);
        hideOthers(auditionEndLayout, isShow);
    }

    public void setLoadingShow(boolean isShow) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(isShow ? VISIBLE : GONE);
        hideOthers(loadingView, isShow);
    }

    public void setReplayTextAndShow(String replayStr) {
        setVisibility(VISIBLE);

        if (!StringUtils.isEmptyOrNull(replayStr)) {
            repeatText.setText(replayStr);
        }

        setReplayShow(true);
    }

    public void setReplayShow(boolean isShow) {
        setVisibility(VISIBLE);
        replayButton.setVisibility(isShow ? VISIBLE : GONE);
        hideOthers(replayButton, isShow);
    }

    /**
     * Chooses which panels to hide by the id of the one being shown; an id that matches no case
     * hides nothing. With isShow false it does nothing.
     */
    private void hideOthers(View motherView, boolean isShow) {
        if (isShow) {
            switch (motherView.getId()) {
                case R.id.re_play_iv:
                    setViewsVisible(false,
                            liveEndNotice,
                            auditionEndLayout,
                            auditionNoNetLayout,
                            loadingView);
                    break;
                case R.id.video_loading_view:
                    setViewsVisible(false, liveEndNotice, replayButton, auditionEndLayout, auditionNoNetLayout);
                    break;
                case R.id.audition_end_notice_rl:
                    setViewsVisible(false, liveEndNotice, replayButton, auditionNoNetLayout, loadingView);
                    break;
                case R.id.audition_no_net_notice_rl:
                    setViewsVisible(false, liveEndNotice,
                            replayButton,
                            auditionEndLayout,
                            loadingView);
                    break;
                case R.id.live_end_notice:
                    setViewsVisible(false, replayButton, auditionEndLayout, auditionNoNetLayout, loadingView);
                    break;
            }
        }

    }

    public void setViewsVisible(boolean needShow, View... views) {
        for (View view : views) {
            // INVISIBLE rather than GONE keeps the hidden panels' space in the layout.
            view.setVisibility(needShow ? VISIBLE : INVISIBLE);
        }
    }


    /**
     * Independent of the notice panels; hideOthers never changes it.
     */
    public void setBackImageShow(boolean isShow) {
        backImage.setVisibility(isShow ? VISIBLE : GONE);
    }
}
