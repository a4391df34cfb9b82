// Stand-in for the Gensee SDK (com.gensee.media.VODPlayer), not the real library: it decodes
// nothing. play() runs a clock over a VOD of fixed length (system property gensee.vod.durationMs,
// default 10 minutes) and reports the playback events the SDK reports, in call order, on one
// background thread.
package com.gensee.media;

import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class VODPlayer extends GSOLPlayer {

    private static final int DEFAULT_DURATION_MS = 10 * 60 * 1000;
    // onPosition is reported once per tick.
    private static final int TICK_MS = 1000;
    // onError code: no id from VodSite.getVodObject.
    private static final int ERR_UN_INVOKE_GETOBJECT = -201;

    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int STOPPED = 3;

    private static final ScheduledExecutorService EVENTS = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gensee-vodplayer");
            thread.setDaemon(true);
            return thread;
        }
    });

    private GSVideoView videoView;
    private GSDocViewGx docView;
    // The fields below are used only on the event thread.
    private OnOLPlayListener listener;
    private int state = IDLE;
    private int durationMs;
    private int positionMs;
    private ScheduledFuture<?> clock;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /**
     * Plays the VOD from the start: onInit(0, true, duration, docs), onVideoStart(), then
     * onPosition every second and onPlayStop() at the end. An empty id reports onError(-201).
     */
    public void play(final String vodId, final OnOLPlayListener playListener, String password) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                stopClock();
                listener = playListener;
                if (vodId == null || vodId.isEmpty()) {
                    state = IDLE;
                    listener.onError(ERR_UN_INVOKE_GETOBJECT);
                    return;
                }
                durationMs = Integer.getInteger("gensee.vod.durationMs", DEFAULT_DURATION_MS);
                positionMs = 0;
                state = PLAYING;
                listener.onInit(0, true, durationMs, new ArrayList<DocInfo>());
                listener.onVideoStart();
                clock = EVENTS.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        tick();
                    }
                }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    // Advances the position while playing; reaching the end stops playback.
    private void tick() {
        if (state != PLAYING) {
            return;
        }
        positionMs = Math.min(positionMs + TICK_MS, durationMs);
        listener.onPosition(positionMs);
        if (positionMs >= durationMs) {
            state = STOPPED;
            stopClock();
            listener.onPlayStop();
        }
    }

    private void stopClock() {
        if (clock != null) {
            clock.cancel(false);
            clock = null;
        }
    }

    /**
     * Reports onPlayPause() when playing.
     */
    public void pause() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (state == PLAYING) {
                    state = PAUSED;
                    listener.onPlayPause();
                }
            }
        });
    }

    /**
     * Reports onPlayResume() when paused.
     */
    public void resume() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (state == PAUSED) {
                    state = PLAYING;
                    listener.onPlayResume();
                }
            }
        });
    }

    /**
     * Reports onPlayStop() when playing or paused.
     */
    public void stop() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (state == PLAYING || state == PAUSED) {
                    state = STOPPED;
                    stopClock();
                    listener.onPlayStop();
                }
            }
        });
    }

    /**
     * Moves to ms (kept within the VOD) and reports onSeek when playing or paused.
     */
    public void seekTo(final int ms) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (state == PLAYING || state == PAUSED) {
                    positionMs = Math.max(0, Math.min(ms, durationMs));
                    listener.onSeek(positionMs);
                }
            }
        });
    }

    /**
     * Ends playback without reporting anything more.
     */
    public void release() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                stopClock();
                state = IDLE;
                listener = null;
            }
        });
    }
}
