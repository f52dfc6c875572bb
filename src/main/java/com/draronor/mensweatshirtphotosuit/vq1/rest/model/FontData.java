/*
 * Gson target for the "Font" key, a plain array of strings kept as an ArrayList; the field stays
 * null when that key is absent.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FontData {

    @SerializedName("Font")
    private ArrayList<String> listFonts;

    public ArrayList<String> getListFonts() {
        return listFonts;
    }

    public void setListFonts(ArrayList<String> listFonts) {
        this.listFonts = listFonts;
    }

}
