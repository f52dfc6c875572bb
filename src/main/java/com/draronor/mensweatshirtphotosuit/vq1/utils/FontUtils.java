/*
 * Keeps a local font folder in step with the font list in UpdateUtils.fontData. When the number of
 * files in the folder differs from the list's size, every listed font is downloaded again over
 * HTTP. Afterwards the list is replaced by the names of the files actually present.
 * handleFontsToSdCard is the only public entry point and does blocking network and disk work on
 * the calling thread.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FontUtils {

    /**
     * Set before each download starts, so the IOException handler knows which partial file to
     * delete.
     */
    private static String outFilePath = "";

    /*For getting updated Fonts from server
     */

    public static void handleFontsToSdCard(File file) {

        // file must be an existing directory, since the result of list() is used without a null
        // check.
        String[] fileNames = file.list();
        if (UpdateUtils.fontData != null) {
            if (fileNames.length != UpdateUtils.fontData.getListFonts().size())
                saveFontsToSdCard(file.getAbsolutePath());
        }
        fillFontsArray(file);
    }

    private static void fillFontsArray(File file) {

        String[] home_files_names = file.list();

        ArrayList<String> fontOfflineList = new ArrayList<>();
        if (home_files_names.length != 0) {
            Collections.addAll(fontOfflineList, Arrays.copyOf(home_files_names, home_files_names.length));
        }
        if (UpdateUtils.fontData != null) {
            // The list now holds local file names in the order list() returned them, not the order
            // of the server data.
            UpdateUtils.fontData.setListFonts(fontOfflineList);
        }

    }

    private static void saveFontsToSdCard(String filePath) {

        if (UpdateUtils.fontData != null) {
            int size = UpdateUtils.fontData.getListFonts().size();
            for (int i = 0; i < size; i++){
                try {
                    String urlStr = "http://fontserver.example/" + UpdateUtils.fontData.getListFonts().get(i);
                    // The file name is the last URL segment, including its leading slash, appended
                    // directly to the folder path.
                    outFilePath = filePath + urlStr.substring(urlStr.lastIndexOf("/"));
                    URL url = new URL(urlStr);
                    // Re-encoding escapes characters outside the allowed set, such as spaces, so a
                    // name 'a b.ttf' is requested as a%20b.ttf. Slashes, the colon and existing
                    // percent escapes are left intact, and the local file keeps the unencoded
                    // name.
                    url = new URL(Uri.encode(url.toString(), "@#&=*+-_.,:!?()/~'%"));
                    HttpURLConnection urlConnection = null;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    // Identity encoding keeps the reported content length equal to the bytes
                    // received, which the completeness check below relies on; a length of -1 means
                    // unknown and skips that check.
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");
                    int lenghtOfFile = urlConnection.getContentLength();
                    BufferedInputStream stream = new BufferedInputStream(urlConnection.getInputStream());
                    FileOutputStream outfientstream = new FileOutputStream(outFilePath);
                    BufferedOutputStream outstream = new BufferedOutputStream(outfientstream);
                    byte data[] = new byte[8192];
                    int len;
                    long total = 0;
                    while ((len = stream.read(data)) != -1) {
                        outstream.write(data, 0, len);
                        total += len;
                    }
                    if (lenghtOfFile >= 0 && total < lenghtOfFile)
                        throw new IOException("Could not completely read file " + outFilePath);
                    outstream.flush();
                    outfientstream.flush();
                    outfientstream.close();
                    stream.close();
                } catch (IOException e){
                    File outputFile = new File(outFilePath);
                    outputFile.delete();
                } catch (Exception ignored){
                }
            }
        }
    }
}
