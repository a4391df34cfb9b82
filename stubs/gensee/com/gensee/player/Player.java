// Stand-in for the Gensee SDK (com.gensee.player.Player), not the real library: a live room kept
// in this process. No stream is received; the room only reports join, video begin, leave and the
// public chat of the players joined to the same room id. Every event is reported, in call order,
// on one background thread, as the SDK does. The settings a Gensee site keeps for a room are read
// from the system properties gensee.room.<roomId>.pwd (its join password) and
// gensee.room.<roomId>.limit (its seats); a room without them takes any password and any number.
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class Player {

    // onJoin result: joined.
    private static final int JOIN_OK = 6;
    // onJoin result: every seat of the room is taken.
    private static final int JOIN_LICENSE = 12;
    // onLeave reason: left normally.
    private static final int LEAVE_NORMAL = 1;
    // onErr code: the room number does not exist.
    private static final int ERR_NUMBER_UNEXIST = 0;
    // onErr code: wrong join password.
    private static final int ERR_TOKEN = 4;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gensee-player");
            thread.setDaemon(true);
            return thread;
        }
    });

    // The players joined to each room id; changed only on the event thread.
    private static final Map<String, List<Player>> ROOMS = new HashMap<String, List<Player>>();
    private static final AtomicLong NEXT_USER_ID = new AtomicLong(1000);

    private GSVideoView videoView;
    private GSDocViewGx docView;
    private volatile OnChatListener chatListener;
    private OnPlayListener playListener;
    private String roomId;
    private volatile UserInfo selfInfo;
    private volatile boolean audioMuted;
    private volatile boolean videoClosed;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setOnChatListener(OnChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Joins the room named by the param's live id and reports onJoin(6) then onVideoBegin(). An
     * empty live id reports onErr(0), the room does not exist; a join password other than the
     * room's reports onErr(4); a room whose seats are all taken reports onJoin(12). A player
     * already in a room leaves it first.
     */
    public void join(Context context, final InitParam param, final OnPlayListener listener) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                leaveRoom();
                playListener = listener;
                String liveId = param.getLiveId();
                if (liveId == null || liveId.trim().isEmpty()) {
                    listener.onErr(ERR_NUMBER_UNEXIST);
                    return;
                }
                String pwd = System.getProperty("gensee.room." + liveId + ".pwd");
                if (pwd != null && !pwd.equals(param.getJoinPwd())) {
                    listener.onErr(ERR_TOKEN);
                    return;
                }
                Integer limit = Integer.getInteger("gensee.room." + liveId + ".limit");
                List<Player> players = ROOMS.get(liveId);
                if (limit != null && players != null && players.size() >= limit) {
                    listener.onJoin(JOIN_LICENSE);
                    return;
                }
                roomId = liveId;
                if (players == null) {
                    players = new ArrayList<Player>();
                    ROOMS.put(roomId, players);
                }
                players.add(Player.this);
                selfInfo = new UserInfo(NEXT_USER_ID.getAndIncrement(), param.getNickName());
                listener.onJoin(JOIN_OK);
                listener.onVideoBegin();
            }
        });
    }

    /**
     * Leaves the room and reports onVideoEnd() then onLeave(1). Does nothing when not in a room.
     */
    public void leave() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (roomId == null) {
                    return;
                }
                leaveRoom();
                playListener.onVideoEnd();
                playListener.onLeave(LEAVE_NORMAL);
            }
        });
    }

    // Drops this player from its room without reporting anything. Runs on the event thread.
    private void leaveRoom() {
        if (roomId != null) {
            List<Player> players = ROOMS.get(roomId);
            players.remove(this);
            if (players.isEmpty()) {
                ROOMS.remove(roomId);
            }
            roomId = null;
            selfInfo = null;
        }
    }

    /**
     * true mutes the room audio, false turns it back on.
     */
    public void audioSet(boolean mute) {
        audioMuted = mute;
    }

    /**
     * true stops receiving the video, false receives it again.
     */
    public void videoSet(boolean close) {
        videoClosed = close;
    }

    /**
     * This user in the room, or null while not joined.
     */
    public UserInfo getSelfInfo() {
        return selfInfo;
    }

    /**
     * Sends a public message: every other player in the same room gets onChatWithPublic, then ret
     * gets onTaskRet(true, 0, ..). The sender is not echoed; the app adds its own message itself.
     * Outside a room ret gets onTaskRet(false, -1, ..).
     */
    public void chatToPublic(final String text, final String rich, final OnTaskRet ret) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                if (roomId == null) {
                    ret.onTaskRet(false, -1, "not in a room");
                    return;
                }
                UserInfo sender = selfInfo;
                for (Player player : ROOMS.get(roomId)) {
                    if (player != Player.this && player.chatListener != null) {
                        player.chatListener.onChatWithPublic(sender.getId(), sender.getName(), text, rich, 0);
                    }
                }
                ret.onTaskRet(true, 0, "sent");
            }
        });
    }
}
