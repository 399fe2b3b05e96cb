/*
 * Launches the app on a fixed 360 by 640 dp xhdpi screen and checks that the first run shows the
 * consent screen with its box ticked. It saves that screen as a PNG and prints its texts for a
 * person to look at.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.lanriza.android.security.Utils.MyApplication;
import com.lanriza.android.security.View.SflashScreen.SflashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: launches it as the phone's launcher does, writes target/start-screen.png and
 * prints the texts shown. Run it alone with: mvn -B -ntp test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void firstLaunchShowsTheConsentScreen() throws Exception {
        Activity launcher = Screens.launch();
        assertTrue(launcher.getApplication() instanceof MyApplication);
        // Screens.next gives the activity that the launcher screen started; on a first run that is
        // the splash screen.
        Activity shown = Screens.next(launcher);
        assertEquals(SflashScreenActivity.class, shown.getClass());

        View screen = shown.getWindow().getDecorView();
        // Native graphics mode makes the drawing produce real pixels, so the PNG shows the screen
        // as laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = Screens.texts(screen);
        System.out.println("Screen shown: " + shown.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains("Get started"));
        // The consent box starts ticked.
        assertTrue(((AppCompatCheckBox) shown.findViewById(R.id.cbConfirmSflash)).isChecked());
    }
}
