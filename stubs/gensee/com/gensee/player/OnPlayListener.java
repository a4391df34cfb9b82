// Stand-in for the Gensee SDK (com.gensee.player.OnPlayListener), not the real library: the events
// of a live room joined through Player. The stand-in reports them on its own background thread.
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {

    /**
     * The join result: 6 joined, 7 to 12 failures.
     */
    void onJoin(int result);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onRosterTotal(int total);

    void onReconnecting();

    /**
     * Why the room was left: 1 normal, 2 kicked out, 3 timeout, 4 room closed, 5 unknown,
     * 14 logged in elsewhere.
     */
    void onLeave(int reason);

    void onCaching(boolean caching);

    /**
     * A join error, such as 0 when the room does not exist.
     */
    void onErr(int errCode);

    void onDocSwitch(int docId, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onAudioLevel(int level);

    void onPublish(boolean publishing);

    void onSubject(String subject);

    void onPageSize(int pos, int width, int height);

    void onPublicMsg(long userId, String msg);

    void onLiveText(String language, String text);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);
}
