package com.duowan.dwdp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the README's start command does: AppHost does the host's part, the splash and
 * the guide run their course, the home feed loads from the stand-in back end, and a screenshot of
 * the main screen is saved to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.run(2500);
        View finish = activity.findViewById(R.id.btn_finish_guide);
        if (finish.getVisibility() == View.VISIBLE) {
            finish.performClick();
        }
        AppHost.run(3000);

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved to " + file.getAbsolutePath());
    }
}
