// Stand-in for the Gensee demo app's PublicChatManager (com.gensee.demo.chat), not the real code:
// holds the public chat of the room, in arrival order. Messages arrive on the SDK's thread and are
// read on the main thread, so every call is synchronized.
package com.gensee.demo.chat;

import java.util.ArrayList;
import java.util.List;

public class PublicChatManager {

    private static final PublicChatManager INS = new PublicChatManager();

    private final List<AbsChatMessage> messages = new ArrayList<AbsChatMessage>();

    public static PublicChatManager getIns() {
        return INS;
    }

    public synchronized void addMsg(PublicChatMessage message) {
        messages.add(message);
    }

    /**
     * A copy, so a caller clearing or changing its list leaves the chat as it is.
     */
    public synchronized List<AbsChatMessage> getMsgList() {
        return new ArrayList<AbsChatMessage>(messages);
    }

    public synchronized void clearAll() {
        messages.clear();
    }
}
