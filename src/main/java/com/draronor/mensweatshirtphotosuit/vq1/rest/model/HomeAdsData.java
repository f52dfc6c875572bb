/*
 * Gson model for a response that mixes a privacy-policy list with several ad lists. PolicyData
 * entries carry policy text and two gdc strings. AdsSubData entries carry a name, link, banner and
 * icon, and FullAdsSubData entries carry fuller app details for the "adsDetails" list. No list
 * field has an initializer, so each is null when its key is missing, and the getters return the
 * stored lists rather than copies.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeAdsData {

    @SerializedName(value = "PrivacyPolicy")
    private ArrayList<PolicyData> policyList;

    @SerializedName(value = "advDetail")
    private ArrayList<AdsSubData> advDetail;

    @SerializedName(value = "advBackDetails")
    private ArrayList<AdsSubData> advBackDetails;

    /**
     * The Java names do not always echo the keys: "FullScreenBanner" fills blinkAdsList and
     * "adsDetails" fills fullAdsSubList, so trace data by key.
     */
    @SerializedName(value = "FullScreenBanner")
    private ArrayList<AdsSubData> blinkAdsList;

    @SerializedName(value = "SliderBanner")
    private ArrayList<AdsSubData> sliderBanner;

    /**
     * The only list typed FullAdsSubData; the other five ad lists share AdsSubData.
     */
    @SerializedName(value = "adsDetails")
    private ArrayList<FullAdsSubData> fullAdsSubList;

    /**
     * The key "advDetail_Circle_Ads" mixes underscores and case, and the JSON must match it
     * exactly for Gson to fill this field.
     */
    @SerializedName(value = "advDetail_Circle_Ads")
    private ArrayList<AdsSubData> advDetailCircleAds;

    public ArrayList<PolicyData> getPolicyList() {
        return policyList;
    }

    public void setPolicyList(ArrayList<PolicyData> policyList) {
        this.policyList = policyList;
    }

    public ArrayList<AdsSubData> getSliderBanner() {
        return sliderBanner;
    }

    public void setSliderBanner(ArrayList<AdsSubData> sliderBanner) {
        this.sliderBanner = sliderBanner;
    }

    public ArrayList<AdsSubData> getAdvDetail() {
        return advDetail;
    }

    public void setAdvDetail(ArrayList<AdsSubData> advDetail) {
        this.advDetail = advDetail;
    }

    public ArrayList<AdsSubData> getAdvBackDetails() {
        return advBackDetails;
    }

    public void setAdvBackDetails(ArrayList<AdsSubData> advBackDetails) {
        this.advBackDetails = advBackDetails;
    }

    public ArrayList<FullAdsSubData> getFullAdsSubList() {
        return fullAdsSubList;
    }

    public void setFullAdsSubList(ArrayList<FullAdsSubData> fullAdsSubList) {
        this.fullAdsSubList = fullAdsSubList;
    }

    public ArrayList<AdsSubData> getAdvDetailCircleAds() {
        return advDetailCircleAds;
    }

    public void setAdvDetailCircleAds(ArrayList<AdsSubData> advDetailCircleAds) {
        this.advDetailCircleAds = advDetailCircleAds;
    }

    public ArrayList<AdsSubData> getBlinkAdsList() {
        return blinkAdsList;
    }

    public void setBlinkAdsList(ArrayList<AdsSubData> blinkAdsList) {
        this.blinkAdsList = blinkAdsList;
    }

    /**
     * Non-static, unlike the two other nested types, so each instance holds a hidden reference to
     * an enclosing HomeAdsData.
     */
    public class PolicyData {

        @SerializedName(value = "policy")
        private String policy = "";

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        /**
         * Uses the camelCase keys "gdcName" and "gdcCode", while FullAdsSubData reads a similar
         * value from "gdc_name".
         */
        @SerializedName(value = "gdcName")
        private String gdcName = "";

        public String getGdcName() {
            return gdcName;
        }

        public void setGdcName(String gdcName) {
            this.gdcName = gdcName;
        }

        @SerializedName(value = "gdcCode")
        private String gdcCode = "";

        public String getGdcCode() {
            return gdcCode;
        }

        public void setGdcCode(String gdcCode) {
            this.gdcCode = gdcCode;
        }

    }


    public static final class FullAdsSubData {

        /**
         * Defaults differ: appNo starts at 0 and appId at 1, so a record without "no" or "id"
         * reads as 0 and 1.
         */
        @SerializedName(value = "no")
        private int appNo = 0;

        @SerializedName(value = "id")
        private int appId = 1;

        public int getAppNo() {
            return this.appNo;
        }

        public void setAppNo(int appNo) {
            this.appNo = appNo;
        }

        public int getAppId() {
            return this.appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        /**
         * The app_name, app_package and app_icon keys use snake_case, unlike the camelCase keys
         * elsewhere in this file.
         */
        @SerializedName(value = "app_name")
        private String appName = "";

        public String getAppName() {
            return this.appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }


        @SerializedName(value = "app_package")
        private String appPackage = "";

        public String getAppPackage() {
            return this.appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }


        @SerializedName(value = "app_icon")
        private String appIcon = "";

        public String getAppIcon() {
            return this.appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }


        @SerializedName(value = "gdc_name")
        private String gdcName = "";

        public String getGdcName() {
            return this.gdcName;
        }

        public void setGdcName(String gdcName) {
            this.gdcName = gdcName;
        }


        /**
         * Read from "banner", the same key that AdsSubData maps to appImage.
         */
        @SerializedName(value = "banner")
        private String appBanner = "";

        public String getAppBanner() {
            return this.appBanner;
        }

        public void setAppBanner(String appBanner) {
            this.appBanner = appBanner;
        }


        @SerializedName(value = "description")
        private String appDescription = "";

        public String getAppDescription() {
            return appDescription;
        }

        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }

        /**
         * Rating and download count are kept as the strings sent; nothing here parses them into
         * numbers.
         */
        @SerializedName(value = "rating")
        private String appRating = "";

        public String getAppRating() {
            return this.appRating;
        }

        public void setAppRating(String appRating) {
            this.appRating = appRating;
        }

        @SerializedName(value = "download")
        private String appDownload = "";

        public String getAppDownload() {
            return this.appDownload;
        }

        public void setAppDownload(String appDownload) {
            this.appDownload = appDownload;
        }


    }


    public static class AdsSubData {

        /**
         * Read from "name", whereas FullAdsSubData takes its app name from "app_name".
         */
        @SerializedName(value = "name")
        private String appName = "";

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * Read from "link" and stored as given; nothing here checks its form.
         */
        @SerializedName(value = "link")
        private String appLink = "";

        public String getAppLink() {
            return appLink;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
        }

        @SerializedName(value = "banner")
        private String appImage = "";

        public String getAppImage() {
            return appImage;
        }

        public void setAppImage(String appImage) {
            this.appImage = appImage;
        }

        /**
         * Both image fields default to "", so a missing "banner" or "icon" key reads as empty,
         * never as null.
         */
        @SerializedName(value = "icon")
        private String appIcon = "";

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        /**
         * Has no SerializedName and starts at 1, so each entry begins with view type 1 until
         * setViewType changes it.
         */
        private int viewType = 1;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

    }
}
