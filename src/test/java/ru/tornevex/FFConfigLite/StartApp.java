package ru.tornevex.FFConfigLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in adapter on 127.0.0.1 with the settings pointed at it,
 * MainActivity under Robolectric, a picture of the screen with the FAB menu open in
 * target/screen.png, and a Wi-Fi connect.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        click(R.id.fab);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A frame draws at the time the view root sets, which Robolectric leaves at 0: the first
        // frame starts the menu's opening animation, the second shows it ended.
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        for (int frame = 0; frame < 2; frame++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.fab);
        connectWifi();
    }
}
