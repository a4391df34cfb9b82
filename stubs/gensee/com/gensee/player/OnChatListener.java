// Stand-in for the Gensee SDK (com.gensee.player.OnChatListener), not the real library: the chat
// events of a live room joined through Player.
package com.gensee.player;

public interface OnChatListener {

    void onChatWithPerson(long userId, String sender, String text, String rich, int senderRole);

    /**
     * A public message sent by another user of the room.
     */
    void onChatWithPublic(long userId, String sender, String text, String rich, int senderRole);

    void onMute(boolean muted);

    void onRoomMute(boolean muted);

    void onReconnection();

    void onPublish(boolean publishing);
}
