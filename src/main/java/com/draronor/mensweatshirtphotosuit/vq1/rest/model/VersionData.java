/*
 * Holds the version codes read from the version key of a JSON response, plus one process-wide flag
 * that records whether the update dialog was shown.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionData {

    /**
     * The flag is static, so every instance shares it for the life of the process; Gson skips
     * static fields by default, so parsing a response never resets it.
     */
    public static boolean isShownUpdateDialog = false;

    @SerializedName("version")
    private ArrayList<VersionCode> listVersion;

    public ArrayList<VersionCode> getListVersion() {
        return listVersion;
    }

    public void setListVersion(ArrayList<VersionCode> listVersion) {
        this.listVersion = listVersion;
    }

    /**
     * VersionCode is a static nested class, so it can be created without a VersionData instance.
     */
    public static class VersionCode {
        @SerializedName("version_code")
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
