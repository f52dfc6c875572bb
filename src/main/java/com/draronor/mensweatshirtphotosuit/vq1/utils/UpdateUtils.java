package com.draronor.mensweatshirtphotosuit.vq1.utils;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FontData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FrameData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The server data the screens share: the house-ad feed and the catalogues last fetched.
 */
public class UpdateUtils {

    public static HomeAdsData homeAdsData;
    public static ArrayList<HomeAdsData.FullAdsSubData> fullAdData;

    public static FrameData frameData;
    public static PaintData paintData;
    public static OverlayData overlayData;
    public static BorderData borderData;
    public static StickerData stickerData;
    public static ShapeData shapeData;
    public static FontData fontData;

    /**
     * The request body of a catalogue call: the ids already stored locally under the given key,
     * so the server answers only the items the app does not hold yet.
     */
    public static JsonObject createJsonObject(String key, ArrayList<Integer> ids) {
        JsonArray array = new JsonArray();
        for (Integer id : ids) {
            array.add(id);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add(key, array);
        return jsonObject;
    }
}
