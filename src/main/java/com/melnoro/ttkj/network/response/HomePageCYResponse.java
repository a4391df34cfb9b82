/*
 * Home-page data for the cy level. JsonResponseParser maps seven JSON keys, through Gson's
 * SerializedName, onto MainChildren sections, including a third subject section, and getChildren
 * gathers the ones present into a sorted list. Status and msg come from BaseResponse, so a reply
 * carrying none of the keys leaves all sections null and getChildren returns an empty list.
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
 *     重要主页
 * </p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomePageCYResponse extends BaseResponse {

    @SerializedName("ddacc_app_cy_home_banner")
    public MainChildren mCy_Home_Banner_Entity;
    @SerializedName("ddacc_app_cy_home_re_tea")
    public MainChildren mCy_Home_Teacher_Entity;
    @SerializedName("ddacc_app_cy_home_subject1")
    public MainChildren mCy_Home_subject1_Entity;
    @SerializedName("ddacc_app_cy_home_subject2")
    public MainChildren mCy_Home_subject2_Entity;
    @SerializedName("ddacc_app_cy_home_subject3")
    public MainChildren mCy_Home_subject3_Entity;
    @SerializedName("ddacc_app_cy_home_live")
    public MainChildren mCy_Home_LiveTelecast_Entity;
    @SerializedName("ddacc_app_cy_home_packages")
    public MainChildren mCy_Home_Packages_Entity;



    /**
     * <p>return all children</p>
     */
    public ArrayList<MainChildren> getChildren(){
        // Adds only non-null sections, so a reply with banner, live and subject3 gives three
        // entries. Collections.sort relies on MainChildren being Comparable, and the final order
        // comes from its compareTo; the add order below matters only among sections that compare
        // equal, since the sort is stable.
        ArrayList<MainChildren> list = new ArrayList<>();
        if (mCy_Home_Banner_Entity != null){
            list.add(mCy_Home_Banner_Entity);
        }
        if (mCy_Home_LiveTelecast_Entity != null){
            list.add(mCy_Home_LiveTelecast_Entity);
        }
        if (mCy_Home_Packages_Entity != null) {
            list.add(mCy_Home_Packages_Entity);
        }
        if (mCy_Home_Teacher_Entity !=null){
            list.add(mCy_Home_Teacher_Entity);
        }
        if (mCy_Home_subject1_Entity != null){
            list.add(mCy_Home_subject1_Entity);
        }
        if (mCy_Home_subject2_Entity != null){
            list.add(mCy_Home_subject2_Entity);
        }
        if (mCy_Home_subject3_Entity != null){
            list.add(mCy_Home_subject3_Entity);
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
                ", MainChildren=" + mCy_Home_Banner_Entity +
                ", ddacc_app_cj_home_re_tea=" + mCy_Home_Teacher_Entity +
                ", ddacc_app_cj_home_subject1=" + mCy_Home_subject1_Entity +
                ", ddacc_app_cj_home_subject2=" + mCy_Home_subject2_Entity +
                ", ddacc_app_cj_home_live=" + mCy_Home_LiveTelecast_Entity+
                ", ddacc_app_cj_home_packages=" + mCy_Home_Packages_Entity +
                '}';
    }
}
