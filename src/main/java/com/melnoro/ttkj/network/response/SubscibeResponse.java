/*
 * Maps the student/subscibe reply into a list of subscription beans. Each bean carries the
 * teacher's id, photo, level, name and remaining licence, all as strings.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * student/subscibe (sic): the teachers the student subscribed to.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SubscibeResponse {

    private List<SubscibeBean> subscibe;

    public List<SubscibeBean> getSubscibe() {
        return subscibe;
    }

    /**
     * userid is the teacher id; licence is the remaining days.
     */
    public static class SubscibeBean {

        private String userid;
        private String photoUrl;
        private String level;
        private String name;
        /**
         * Kept as a string, so any arithmetic on the remaining days needs parsing first.
         */
        private String licence;

        public String getUserid() {
            return userid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getLicence() {
            return licence;
        }
    }
}
