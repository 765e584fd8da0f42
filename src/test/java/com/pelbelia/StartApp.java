/*
 * Runs the launcher screen without a device. It starts StandIn, logs in only when the start.login
 * system property is true (read by Boolean.getBoolean), and sets up MainActivity. It then lets
 * StandIn idle, lays the window out at 1080×1920 and walks the view tree for visible text. The
 * same decor view is finally drawn into a bitmap and written as a PNG, which needs the target
 * directory to exist.
 */
package com.pelbelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.test.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start example, not a test: Robolectric plays the host. It starts the stand-in server,
 * creates the Application and the launcher (MainActivity), prints the texts the screen shows and saves
 * it as target/start.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        if (Boolean.getBoolean("start.login")) {
            StandIn.login();
        }
        // setup() runs the activity through create, start and resume, so its layout exists before
        // StandIn idles.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idle();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand fixes the size at 1080×1920, so both text collection
        // and drawing see positioned views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("MainActivity shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not visible is skipped together with its whole subtree, so hidden texts
        // never reach the output.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each text found goes on its own indented line in tree
        // order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
