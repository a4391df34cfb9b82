/*
 * Home-page data for the zj level. JsonResponseParser maps seven JSON keys, through Gson's
 * SerializedName, onto MainChildren sections, and getChildren gathers the present sections into a
 * sorted list. Status and msg come from BaseResponse, so a reply without these keys leaves all
 * sections null and getChildren returns an empty list.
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
 *     中级主页
 * </p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomePageZJResponse extends BaseResponse {

    @SerializedName("ddacc_app_zj_home_banner")
    public MainChildren mZj_Home_Banner_Entity;
    @SerializedName("ddacc_app_zj_home_re_tea")
    public MainChildren mZj_Home_Teacher_Entity;
    @SerializedName("ddacc_app_zj_home_subject1")
    public MainChildren mZj_Home_subject1_Entity;
    @SerializedName("ddacc_app_zj_home_subject2")
    public MainChildren mZj_Home_subject2_Entity;
    @SerializedName("ddacc_app_zj_home_subject3")
    public MainChildren mZj_Home_subject3_Entity;
    @SerializedName("ddacc_app_zj_home_live")
    public MainChildren mZj_Home_LiveTelecast_Entity;
    @SerializedName("ddacc_app_zj_home_packages")
    public MainChildren mZj_Home_Packages_Entity;



    /**
     * <p>return all children</p>
     */
    public ArrayList<MainChildren> getChildren(){
        // Adds only non-null sections, so a reply with only the two subject sections yields two
        // entries. Collections.sort uses MainChildren's compareTo for the final order; the add
        // order below decides only among sections that compare equal, because the sort is stable.
        ArrayList<MainChildren> list = new ArrayList<>();
        if (mZj_Home_Banner_Entity != null){
            list.add(mZj_Home_Banner_Entity);
        }
        if (mZj_Home_LiveTelecast_Entity != null){
            list.add(mZj_Home_LiveTelecast_Entity);
        }
        if (mZj_Home_Packages_Entity != null) {
            list.add(mZj_Home_Packages_Entity);
        }
        if (mZj_Home_Teacher_Entity !=null){
            list.add(mZj_Home_Teacher_Entity);
        }
        if (mZj_Home_subject1_Entity != null){
            list.add(mZj_Home_subject1_Entity);
        }
        if (mZj_Home_subject2_Entity != null){
            list.add(mZj_Home_subject2_Entity);
        }
        if (mZj_Home_subject3_Entity != null){
            list.add(mZj_Home_subject3_Entity);
        }
        //排序
        Collections.sort(list);

        return list;
    }

    @Override
    public String toString() {
        // Debug text labelled MainModel with status and section values; null sections print as
        // null.
        return "MainModel{" +
                "status='" + status + '\'' +
                ", MainChildren=" + mZj_Home_Banner_Entity +
                ", ddacc_app_cj_home_re_tea=" + mZj_Home_Teacher_Entity +
                ", ddacc_app_cj_home_subject1=" + mZj_Home_subject1_Entity +
                ", ddacc_app_cj_home_subject2=" + mZj_Home_subject2_Entity +
                ", ddacc_app_cj_home_live=" + mZj_Home_LiveTelecast_Entity+
                ", ddacc_app_cj_home_packages=" + mZj_Home_Packages_Entity +
                '}';
    }
}
