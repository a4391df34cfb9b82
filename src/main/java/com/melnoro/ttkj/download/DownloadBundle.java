/*
 * Pairs one Chapter with its list of VideoDownloadModel entries, exposed both as public fields and
 * through getters.
 */
package com.melnoro.ttkj.download;

import com.melnoro.ttkj.modle.VideoDownloadModel;

import java.util.ArrayList;

public class DownloadBundle {
    public Chapter info;
    public ArrayList<VideoDownloadModel> models;

    public Chapter getInfo() {
        return info;
    }

    public ArrayList<VideoDownloadModel> getModels() {
        return models;
    }
}
