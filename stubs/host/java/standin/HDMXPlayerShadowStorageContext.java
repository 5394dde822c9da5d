// Stands in for the phone's storage manager as the app sees it: getExternalFilesDirs lists, after
// the emulated storage's entry, "<root>/Android/data/<package>/files" on each removable volume of
// HDMXPlayerSdCard, reported removable and mounted as an inserted SD card is.
package standin;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Install with @Config(shadows = {HDMXPlayerShadowStorageContext.class, ...}).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HDMXPlayerShadowStorageContext extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        List<File> dirs = new ArrayList<>(Arrays.asList(super.getExternalFilesDirs(type)));
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        for (File root : HDMXPlayerSdCard.roots()) {
            File dir = new File(root, "Android/data/" + packageName + "/files");
            if (type != null) {
                dir = new File(dir, type);
            }
            dir.mkdirs();
            ShadowEnvironment.setExternalStorageRemovable(dir, true);
            ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
            dirs.add(dir);
        }
        return dirs.toArray(new File[0]);
    }
}
