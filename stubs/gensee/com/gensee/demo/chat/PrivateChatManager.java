// Stand-in for the Gensee demo app's PrivateChatManager (com.gensee.demo.chat), not the real code:
// the private chats of the room, per user. The app keeps no private message (its
// onChatWithPerson does nothing), so every conversation is empty.
package com.gensee.demo.chat;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatManager {

    private static final PrivateChatManager INS = new PrivateChatManager();

    public static PrivateChatManager getIns() {
        return INS;
    }

    /**
     * A new list of the messages exchanged with the user: none.
     */
    public List<AbsChatMessage> getMsgListByUserId(long userId) {
        return new ArrayList<AbsChatMessage>();
    }
}
