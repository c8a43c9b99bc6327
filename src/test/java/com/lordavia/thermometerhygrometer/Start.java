/*
 * Runs the whole app against a local weather server and dumps what each tab shows. It sets up a
 * granted permission, GPS and a fix, launches, and waits for the weather load to finish. It then
 * selects each tab in turn, lets its animations settle, prints its main text and saves a PNG of
 * the window.
 */
package com.lordavia.thermometerhygrometer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import weather.WeatherServer;

/**
 * Starts the app in its host (mvn -q test -Dtest=Start -Dlat=.. -Dlon=..): location permission
 * granted, GPS on, a fix at lat and lon, the weather stand-in answering. Prints the location bar
 * and each tab's text, and writes target/tab-N.png of each tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {
    @Test
    public void start() throws Exception {
        // Started before launch, so the app's first weather request already reaches it.
        WeatherServer server = WeatherServer.startAsProxy();
        // Without the lat and lon properties, the fix falls back to 40.71, -74.01.
        setDevice(true, true, location(Double.parseDouble(System.getProperty("lat", "40.71")),
                Double.parseDouble(System.getProperty("lon", "-74.01"))));
        final MainActivity activity = launch().get();
        // waitFor does not fail on timeout, so a load that never finishes still goes on to the
        // printing below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainActivity.isLoadingWeather;
            }
        });
        // Stopped once loading is done, so later tab switches run with no server answering.
        server.stop();
        System.out.println("Location: " + ((TextView) activity.findViewById(R.id.tv_location)).getText());
        // One text id per tab, in tab order, so index i both selects the tab and names its text
        // view.
        int[] texts = {R.id.temp, R.id.tv_hum, R.id.tv_airp, R.id.tv_comment};
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        for (int i = 0; i < texts.length; i++) {
            tabHost.setCurrentTab(i);
            // idleFor moves the looper clock 2 seconds so animations finish; the real sleep then
            // gives other threads time, and the final idle runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(tabHost.getCurrentTabTag() + ": " + text(activity, texts[i]));
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size; NATIVE graphics mode makes draw produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Each run overwrites target/tab-0.png through tab-3.png.
            try (OutputStream out = new FileOutputStream("target/tab-" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
