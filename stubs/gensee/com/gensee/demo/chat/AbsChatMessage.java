// Stand-in for the Gensee demo app's AbsChatMessage (com.gensee.demo.chat), not the real code: a
// chat message as the chat list shows it.
package com.gensee.demo.chat;

public abstract class AbsChatMessage {
    protected long time;
    protected String sendUserName;
    protected String rich;

    /**
     * When the message was sent or received, in ms.
     */
    public long getTime() {
        return time;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    /**
     * The text in rich form, for MyTextViewEx.setRichText.
     */
    public String getRich() {
        return rich;
    }
}
