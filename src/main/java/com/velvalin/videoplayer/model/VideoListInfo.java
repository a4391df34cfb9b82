package com.velvalin.videoplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表。The activity and the player share one instance, so clearVideos empties it in place.
 */
public class VideoListInfo {

    private final List<VideoInfo> videos = new ArrayList<>();
    // 当前播放的位置，清空列表后回到0
    private int currentIndex = 0;

    public void clearVideos() {
        videos.clear();
        currentIndex = 0;
    }

    public void addVideo(VideoInfo info) {
        videos.add(info);
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public VideoInfo getVideo(int index) {
        return videos.get(index);
    }

    /**
     * Null when the list is empty or the index is out of range.
     */
    public VideoInfo getCurrentVideo() {
        if (currentIndex < 0 || currentIndex >= videos.size()) {
            return null;
        }
        return videos.get(currentIndex);
    }

    public int getIndex(VideoInfo info) {
        return videos.indexOf(info);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Index of the first playable video, or -1 when none may be played.
     */
    public int getFirstPlayIndex() {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).playable) {
                return i;
            }
        }
        return -1;
    }
}
