// Stand-in for the device's asset listing: Robolectric's AssetManager.list returns every file
// below the folder, while a device returns the folder's own entries, files and folders. This
// shadow keeps Robolectric's asset reading and lists the entries as a device does.
package stubdevice;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetDirectories extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] everything = ShadowArscAssetManager14.nativeList(ptr, path);
        if (everything == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String file : everything) {
            int slash = file.indexOf('/');
            entries.add(slash < 0 ? file : file.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
