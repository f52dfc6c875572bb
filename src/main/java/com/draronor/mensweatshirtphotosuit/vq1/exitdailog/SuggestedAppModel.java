/*
 * Plain holder of string fields for one suggested app, read field by field by SuggestedAppAdapter.
 */
package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

public class SuggestedAppModel {
    public String appName;
    public String description;
    public String icon;
    public String promotionPhoto;
    public String packageName;
    public String promotionLink;
    public String pubName;
    public String rating;
    public String installs;
}
