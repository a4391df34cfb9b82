/*
 * Version check reply: a status string and an upgrade section with private fields behind getters
 * and setters, read through JsonResponseParser.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 13.12.检查版本更新
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UpgradeResponse {

    private String status;
    /**
     * Stays null when the reply has no upgrade section, so check it before calling its getters.
     */
    private UpgradeBean upgrade;

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(UpgradeBean upgrade) {
        this.upgrade = upgrade;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class UpgradeBean {

        /**
         * Like force below, an int flag rather than a boolean, so callers compare it against a
         * number.
         */
        private int hasNewVrsion;
        /**
         * Version text and, in latesUrl, the address for the newest build; both are plain strings
         * with no checks.
         */
        private String latesVersion;
        private String latesUrl;
        private int force;
        private String updateContent;

        public int getHasNewVrsion() {
            return hasNewVrsion;
        }

        public void setHasNewVrsion(int hasNewVrsion) {
            this.hasNewVrsion = hasNewVrsion;
        }

        public String getLatesVersion() {
            return latesVersion;
        }

        public void setLatesVersion(String latesVersion) {
            this.latesVersion = latesVersion;
        }

        public String getLatesUrl() {
            return latesUrl;
        }

        public void setLatesUrl(String latesUrl) {
            this.latesUrl = latesUrl;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }
    }
}
