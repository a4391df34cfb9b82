/*
 * Home-page data for the cj level. JsonResponseParser maps six JSON keys, through Gson's
 * SerializedName, onto MainChildren sections, and getChildren gathers the sections present into a
 * sorted list. Status and msg come from BaseResponse, so a reply carrying none of the keys leaves
 * every section null and getChildren returns an empty list.
 */
package com.melnoro.ttkj.network.response;

import com.google.gson.annotations.SerializedName;
import com.melnoro.ttkj.modle.MainChildren;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>
 *     初级主页
 * </p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomePageCJResponse extends BaseResponse {

    @SerializedName("ddacc_app_cj_home_banner")
    public MainChildren mCj_Home_Banner_Entity;
    @SerializedName("ddacc_app_cj_home_re_tea")
    public MainChildren mCj_Home_Teacher_Entity;
    @SerializedName("ddacc_app_cj_home_subject1")
    public MainChildren mCj_Home_subject1_Entity;
    @SerializedName("ddacc_app_cj_home_subject2")
    public MainChildren mCj_Home_subject2_Entity;
    @SerializedName("ddacc_app_cj_home_live")
    public MainChildren mCj_Home_LiveTelecast_Entity;
    @SerializedName("ddacc_app_cj_home_packages")
    public MainChildren mCj_Home_Packages_Entity;

    /**
     * <p>return all children</p>
     */
    public ArrayList<MainChildren> getChildren(){
        // Adds only non-null sections, so a reply with just banner and live gives a two-entry
        // list. Collections.sort needs MainChildren to be Comparable, and the final order comes
        // from its compareTo; the add order below decides only among sections that compare equal,
        // because the sort is stable.
        ArrayList<MainChildren> list = new ArrayList<>();
        if (mCj_Home_Banner_Entity != null){
            list.add(mCj_Home_Banner_Entity);
        }
        if (mCj_Home_LiveTelecast_Entity != null){
            list.add(mCj_Home_LiveTelecast_Entity);
        }
        if (mCj_Home_Packages_Entity != null) {
            list.add(mCj_Home_Packages_Entity);
        }
        if (mCj_Home_Teacher_Entity !=null){
            list.add(mCj_Home_Teacher_Entity);
        }
        if (mCj_Home_subject1_Entity != null){
            list.add(mCj_Home_subject1_Entity);
        }
        if (mCj_Home_subject2_Entity != null){
            list.add(mCj_Home_subject2_Entity);
        }
        //排序
        Collections.sort(list);

        return list;
    }

    @Override
    public String toString() {
        // Debug text labelled MainModel with status and each section's own toString; null sections
        // print as null.
        return "MainModel{" +
                "status='" + status + '\'' +
                ", MainChildren=" + mCj_Home_Banner_Entity +
                ", ddacc_app_cj_home_re_tea=" + mCj_Home_Teacher_Entity +
                ", ddacc_app_cj_home_subject1=" + mCj_Home_subject1_Entity +
                ", ddacc_app_cj_home_subject2=" + mCj_Home_subject2_Entity +
                ", ddacc_app_cj_home_live=" + mCj_Home_LiveTelecast_Entity+
                ", ddacc_app_cj_home_packages=" + mCj_Home_Packages_Entity +
                '}';
    }
}
