/*
 * Launches MainActivity through AppHost, waits until the first tab's fragment has rendered more
 * than three texts, and prints the tab titles and those texts. It then renders the whole window
 * into a bitmap and writes it out as a PNG. The qualifiers in @Config set a 360×640 dp screen at
 * xhdpi, a factor of 2, which gives the 720×1280 pixels used for measure, layout and the bitmap.
 * NATIVE graphics mode makes `draw` produce real pixels rather than an empty bitmap.
 */
package com.example.administrator.mymuguapplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app the way its host does, against the stand-in portal server, prints what
 * the main screen shows and writes a screenshot of it to target/main-screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Prints "null" when the portal.ip system property is not set.
        System.out.println("portal stand-in at " + System.getProperty("portal.ip"));
        MainActivity main = AppHost.launch();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        // Assumes the fragment manager already holds at least one fragment; `get(0)` throws if the
        // list is empty.
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        // The fragment's view can still be null right after launch, so both conditions are
        // checked; "more than three" waits for loaded content, not just the static labels.
        AppHost.idleUntil(() -> first.getView() != null && AppHost.texts(first.getView()).size() > 3);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(' ').append(tabs.getTabAt(i).getText());
        }
        shown.append("\nFirst tab:");
        for (String text : AppHost.texts(first.getView())) {
            shown.append("\n  ").append(text);
        }
        System.out.println(shown);

        View root = main.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the full 720×1280 pixels, whatever its layout asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream constructor throws.
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
