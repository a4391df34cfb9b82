// Stand-in for the Gensee SDK (com.gensee.vod.VodSite), not the real library: there is no Gensee
// site to ask, so the VOD id is the number given in the InitParam. Results are reported on a
// background thread, as the SDK does.
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VodSite {

    // onVodErr code: the VOD number does not exist.
    private static final int ERR_VOD_NUM_UNEXIST = 15;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gensee-vodsite");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface OnVodListener {

        void onVodDetail(VodObject vodObject);

        /**
         * The id to pass to VODPlayer.play and VodDownLoader.download.
         */
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);
    }

    private volatile OnVodListener listener;

    /**
     * Prepares the VOD part of the SDK; nothing to prepare here, so ret gets onTaskRet(true, 0, ..).
     */
    public static void init(Context context, final OnTaskRet ret) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(true, 0, "ok");
            }
        });
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the VOD numbered by the param's live id: onVodObject(id), or onVodErr(15) when the
     * number is missing.
     */
    public void getVodObject(InitParam param) {
        final String vodId = param.getLiveId();
        final OnVodListener target = listener;
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (vodId == null || vodId.trim().isEmpty()) {
                    target.onVodErr(ERR_VOD_NUM_UNEXIST);
                } else {
                    target.onVodObject(vodId);
                }
            }
        });
    }
}
