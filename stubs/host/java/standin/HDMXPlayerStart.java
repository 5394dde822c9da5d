// The start command: starts the app in the host as its users run it. It copies the video files of
// the folder named by -Dvideos (default: a few short MP4 files it writes itself) into the emulated
// storage, starts the manifest's launcher activity, allows storage as the user taps Allow, prints
// the texts on screen and saves the screen as <build dir>/hdmxplayer-start.png. Run it with
//   mvn -q -B test -Dtest=HDMXPlayerStart -Dsurefire.failIfNoSpecifiedTests=false [-Dvideos=<folder>]
// (its name does not end in Test, so the normal test run skips it).
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HDMXPlayerStart {

    @Test
    public void start() throws Exception {
        HDMXPlayerHost.setUp();
        String videos = System.getProperty("videos", "");
        if (videos.isEmpty()) {
            HDMXPlayerHost.putVideo("Movies/Holiday.mp4", 95000);
            HDMXPlayerHost.putVideo("Movies/Birthday party.mp4", 42000);
            HDMXPlayerHost.putVideo("Camera/VID_0001.mp4", 12000);
        } else {
            System.out.println(HDMXPlayerHost.copyVideos(new File(videos)) + " videos copied from " + videos);
        }
        Activity activity = HDMXPlayerHost.startApp();
        View screen = activity.getWindow().getDecorView();
        for (String text : HDMXPlayerHost.shownTexts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), "hdmxplayer-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
