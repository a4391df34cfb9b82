/*
 * Serializable title and path pair; toString joins them with four dashes, so Intro and v/1.mp4
 * give Intro----v/1.mp4.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class LocalVideoInfo implements Serializable {

    //视频名称
    public String videoTitle;

    //视频路径
    public String localPath;

    @Override
    public String toString() {
        return videoTitle + "----" + localPath;
    }
}
