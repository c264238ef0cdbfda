/*
 * Runs the app once as a user would see it. It launches through the manifest's launcher and prints
 * the shown text or hint of each visible TextView, first for the opening screen and then for
 * MainActivity. MainActivity is reached after 1.5 s of looper time. It then draws MainActivity's
 * window into a bitmap and writes it to target/screen.png. NATIVE graphics mode lets the drawing
 * produce real pixels.
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start: runs the app under Robolectric, prints each screen's texts and saves the last one as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity opening = Launcher.launch();
        show(opening);
        // 1500 ms is past the one-second delay of the unlocked launcher, so follow must return a
        // controller here.
        MainActivity main = Launcher.follow(opening, 1500).get();
        show(main);

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view. PNG is lossless, so the quality
        // value 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. The target folder must already
        // exist, or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void show(Activity activity) {
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Only TextViews with some area on screen are printed. An empty text falls back to the
        // hint, and if both are empty nothing is printed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
            }
        }
        // Children are visited depth-first in child order, so lines print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
