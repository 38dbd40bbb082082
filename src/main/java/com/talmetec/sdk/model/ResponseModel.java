/*
 * Plain data holder for the ad service's answer, nested three levels deep. It holds a list of ads,
 * each with a view id and a list of creatives, and each creative with its interact type, URLs and
 * tracker lists. It has only getters and setters, so any list that was never set stays null.
 * ClickHandler.reportTrackers accepts such a list as is and returns at once on null.
 */
package com.talmetec.sdk.model;

import java.util.List;

/**
 * The ad service's answer: ads, each with its view id and creatives (meta groups). A creative's
 * interact type is 1 for a landing page and 2 for an app download.
 */
public class ResponseModel {
    /**
     * Null until setAds is called; nothing here turns a missing list into an empty one.
     */
    private List<AdsBean> ads;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public static class AdsBean {
        private String viewId;
        private List<MetaGroupBean> metaGroup;

        public String getViewId() {
            return viewId;
        }

        public void setViewId(String viewId) {
            this.viewId = viewId;
        }

        public List<MetaGroupBean> getMetaGroup() {
            return metaGroup;
        }

        public void setMetaGroup(List<MetaGroupBean> metaGroup) {
            this.metaGroup = metaGroup;
        }

        public static class MetaGroupBean {
            private String key;
            /**
             * An int, so a creative that never had it set reads 0, which matches neither 1
             * (landing page) nor 2 (download).
             */
            private int interactType;
            /**
             * targetUrl, landingUrl and downloadUrl are stored as given; this class does not
             * choose which one a click opens.
             */
            private String targetUrl;
            private String landingUrl;
            private String downloadUrl;
            /**
             * These tracker URLs may carry macros such as __DOWN_X__ or __CLICK_ID__, which
             * ClickHandler.fillMacros replaces with the touch's values before each one is fired.
             */
            private List<String> clickTrackers;
            private List<String> downloadTrackers;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public int getInteractType() {
                return interactType;
            }

            public void setInteractType(int interactType) {
                this.interactType = interactType;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public String getLandingUrl() {
                return landingUrl;
            }

            public void setLandingUrl(String landingUrl) {
                this.landingUrl = landingUrl;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public List<String> getClickTrackers() {
                return clickTrackers;
            }

            public void setClickTrackers(List<String> clickTrackers) {
                this.clickTrackers = clickTrackers;
            }

            public List<String> getDownloadTrackers() {
                return downloadTrackers;
            }

            public void setDownloadTrackers(List<String> downloadTrackers) {
                this.downloadTrackers = downloadTrackers;
            }
        }
    }
}
