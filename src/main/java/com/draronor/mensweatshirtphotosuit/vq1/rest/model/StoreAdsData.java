/*
 * Holds the Gson-parsed form of a store and ads JSON response. The keys Home, Top and New each
 * fill a list of store entries, and catDetail fills a list of categories. Each store entry has a
 * name, a package, a banner image and a nested list of app entries under Apps. Each category has a
 * name and its own list of store entries, so the StoreSubData shape appears both at the top level
 * and inside categories. Getters return the stored lists as they are, so a caller that edits a
 * returned list edits this object.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreAdsData {

    /**
     * None of the list fields is initialized here, so each stays null until a setter or JSON fills
     * it; callers should check for null before iterating.
     */
    @SerializedName("Home")
    private ArrayList<StoreSubData> storeHomeList;

    @SerializedName("Top")
    private ArrayList<StoreSubData> storeTopList;

    @SerializedName("New")
    private ArrayList<StoreSubData> storeNewList;

    /**
     * catDetail is the only key whose entries are categories rather than store entries; each
     * category nests further StoreSubData lists.
     */
    @SerializedName("catDetail")
    private ArrayList<CatSubData> categoryList;

    public ArrayList<StoreSubData> getStoreHomeList() {
        return storeHomeList;
    }

    public void setStoreHomeList(ArrayList<StoreSubData> storeHomeList) {
        this.storeHomeList = storeHomeList;
    }

    public ArrayList<StoreSubData> getStoreTopList() {
        return storeTopList;
    }

    public void setStoreTopList(ArrayList<StoreSubData> storeTopList) {
        this.storeTopList = storeTopList;
    }

    public ArrayList<StoreSubData> getStoreNewList() {
        return storeNewList;
    }

    public void setStoreNewList(ArrayList<StoreSubData> storeNewList) {
        this.storeNewList = storeNewList;
    }

    public ArrayList<CatSubData> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CatSubData> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * StoreSubData is not static, so every instance is bound to an enclosing StoreAdsData, and
     * code elsewhere must create one as outer.new StoreSubData().
     */
    public class StoreSubData {
        @SerializedName("app_name")
        private String appName = "";

        @SerializedName("app_package")
        private String appPackage = "";

        /**
         * The JSON key banner feeds appImage here, while AdsSubData maps icon to its own appImage,
         * so the two same-named getters read different keys.
         */
        @SerializedName("banner")
        private String appImage = "";

        /**
         * Apps holds the app entries listed under this store entry; like the outer lists, it is
         * null until set.
         */
        @SerializedName("Apps")
        private ArrayList<AdsSubData> appsSubList;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getAppImage() {
            return appImage;
        }

        public void setAppImage(String appImage) {
            this.appImage = appImage;
        }

        public ArrayList<AdsSubData> getAppsSubList() {
            return appsSubList;
        }

        public void setAppsSubList(ArrayList<AdsSubData> appsSubList) {
            this.appsSubList = appsSubList;
        }

        /**
         * AdsSubData is nested non-statically inside StoreSubData, so creating one in code needs a
         * StoreSubData instance.
         */
        public class AdsSubData {
            @SerializedName("name")
            private String appName = "";

            @SerializedName("link")
            private String appLink = "";

            @SerializedName("icon")
            private String appImage = "";

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppLink() {
                return appLink;
            }

            public void setAppLink(String appLink) {
                this.appLink = appLink;
            }

            public String getAppImage() {
                return appImage;
            }

            public void setAppImage(String appImage) {
                this.appImage = appImage;
            }
        }
    }

    /**
     * A category's cat_array reuses the StoreSubData shape, so each entry in a category also
     * carries a banner and its own Apps list.
     */
    public class CatSubData {
        @SerializedName("cat_name")
        private String catName = "";

        @SerializedName("cat_array")
        private ArrayList<StoreSubData> catSubList;

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public ArrayList<StoreSubData> getCatSubList() {
            return catSubList;
        }

        public void setCatSubList(ArrayList<StoreSubData> catSubList) {
            this.catSubList = catSubList;
        }
    }
}
