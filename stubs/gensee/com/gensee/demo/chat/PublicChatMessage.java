// Stand-in for the Gensee demo app's PublicChatMessage (com.gensee.demo.chat), not the real code: a
// message of the room's public chat.
package com.gensee.demo.chat;

public class PublicChatMessage extends AbsChatMessage {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public void setRich(String rich) {
        this.rich = rich;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
