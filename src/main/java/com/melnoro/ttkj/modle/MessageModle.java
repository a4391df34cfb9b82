/*
 * Holds one message's text and time, with a read flag that starts false.
 */
package com.melnoro.ttkj.modle;

public class MessageModle {
    public boolean isReaded = false;
    public String time;
    public String content;

    public MessageModle() {
    }
}
