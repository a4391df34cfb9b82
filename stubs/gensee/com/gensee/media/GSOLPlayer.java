// Stand-in for the Gensee SDK (com.gensee.media.GSOLPlayer), not the real library: the base of the
// SDK's players and the listener of their playback events.
package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public abstract class GSOLPlayer {

    public interface OnOLPlayListener {

        /**
         * The media is open: result 0, whether it is a VOD, its duration in ms and its documents.
         */
        void onInit(int result, boolean isVod, int durationMs, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        /**
         * The playing position in ms.
         */
        void onPosition(int positionMs);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onSeek(int positionMs);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onError(int errCode);
    }
}
