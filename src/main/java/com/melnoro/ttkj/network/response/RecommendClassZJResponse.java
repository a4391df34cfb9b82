/*
 * Recommended-course reply with three subject sections, a package section and today's lives, each
 * a MainChildren filled from its own JSON key. getChildren returns the subject and package
 * sections in one list sorted by MainChildren's comparison; the live section is read on its own
 * through mReLive_Entity.
 */
package com.melnoro.ttkj.network.response;

import com.google.gson.annotations.SerializedName;
import com.melnoro.ttkj.modle.MainChildren;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.http.annotation.HttpResponse;

/**
 * desc://推荐课程
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RecommendClassZJResponse extends BaseResponse {
    /**
     * 物理
     */
    @SerializedName("ddacc_app_zj_reclass_subject1")
    public MainChildren mZj_Reclass_Sub1_Entity;
    /**
     * 化学
     */
    @SerializedName("ddacc_app_zj_reclass_subject2")
    public MainChildren mZj_Reclass_Sub2_Entity;
    /**
     * 数学
     */
    @SerializedName("ddacc_app_zj_reclass_subject3")
    public MainChildren mZj_Reclass_Sub3_Entity;
    /**
     * 套餐包
     */
    @SerializedName("ddacc_app_zj_reclass_video_pack")
    public MainChildren mZj_Reclass_Package_Entity;
    /**
     * 直播列表
     */
    @SerializedName("todayLives")
    public MainChildren mReLive_Entity;

    /**
     * Null sections are skipped, so the list holds zero to four entries and is empty when no
     * section arrived. Because the sort is stable, sections that compare equal keep the order
     * subject1, subject2, subject3, package. mReLive_Entity never enters this list.
     */
    public ArrayList<MainChildren> getChildren() {
        ArrayList<MainChildren> mChildrens = new ArrayList<MainChildren>();
        if (mZj_Reclass_Sub1_Entity != null) {
            mChildrens.add(mZj_Reclass_Sub1_Entity);
        }
        if (mZj_Reclass_Sub2_Entity != null) {
            mChildrens.add(mZj_Reclass_Sub2_Entity);
        }
        if (mZj_Reclass_Sub3_Entity != null) {
            mChildrens.add(mZj_Reclass_Sub3_Entity);
        }
        if (mZj_Reclass_Package_Entity != null) {
            mChildrens.add(mZj_Reclass_Package_Entity);
        }
        //数组排序
        Collections.sort(mChildrens);
        return mChildrens;
    }

    /**
     * The live entry prints under the label mZj_ReLive_Entity, though the field is mReLive_Entity.
     */
    @Override
    public String toString() {
        return "RecommendClassZJResponse{" +
                "mZj_Reclass_Sub1_Entity=" + mZj_Reclass_Sub1_Entity +
                ", mZj_Reclass_Sub2_Entity=" + mZj_Reclass_Sub2_Entity +
                ", mZj_Reclass_Sub3_Entity=" + mZj_Reclass_Sub3_Entity +
                ", mZj_Reclass_Package_Entity=" + mZj_Reclass_Package_Entity +
                ", mZj_ReLive_Entity=" + mReLive_Entity +
                '}';
    }
}
