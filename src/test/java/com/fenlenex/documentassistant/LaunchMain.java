package com.fenlenex.documentassistant;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.fenlenex.documentassistant.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as a program (README): starts the replacement server, launches the launcher
 * activity in Robolectric, then performs the steps given as arguments: "id" taps the view with
 * that id, "id=text" types the text into it ("{sms}" stands for the code the server sent to the phone
 * in et_phone), "tap=words" taps the text that holds the words, "wait=seconds" lets time pass, "photo=file" puts an image into the phone's Pictures
 * folder, where the album finds it. After the start and
 * each step it prints the activity on top and writes the screen to target/screens/NN.png.
 * Not a *Test, so Surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchMain {
    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: hand the steps over as a property
        System.setProperty("launch.steps", String.join("\n", args));
        // The test runs through JUnit so the Robolectric runner and this class's annotations
        // (native graphics, 360x640dp screen) apply.
        Result result = JUnitCore.runClasses(LaunchMain.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when the launch test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver();
        System.out.println("replacement server on 127.0.0.1:" + driver.server.getPort());
        driver.launch();
        // On a first run a dialog sits over the splash, so waiting only for the splash to leave
        // would stall until the dialog is answered.
        driver.waitFor(() -> !(driver.top() instanceof SplashActivity) || driver.windows().size() > 1);
        show(driver, 0);
        // An empty property means no steps, because splitting "" would yield one empty step that
        // falls through to click("").
        String[] steps = System.getProperty("launch.steps", "").isEmpty()
                ? new String[0] : System.getProperty("launch.steps").split("\n");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            System.out.println("> " + step);
            if (step.startsWith("wait=")) {
                // Seconds become milliseconds of real time spent pumping, so delayed posts and
                // server replies get delivered; for example, wait=3 pumps for 3000 ms.
                long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)) * 1000;
                while (System.currentTimeMillis() < end) {
                    driver.pump();
                }
            } else if (step.startsWith("tap=")) {
                driver.tapText(step.substring(4));
            } else if (step.startsWith("photo=")) {
                File source = new File(step.substring(6));
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                // Files.copy without REPLACE_EXISTING throws if a picture of that name is already
                // there.
                Files.copy(source.toPath(), new File(pictures, source.getName()).toPath());
            } else if (step.contains("=")) {
                String text = step.substring(step.indexOf('=') + 1);
                if (text.equals("{sms}")) {
                    // This reads whatever phone et_phone holds now, so the phone must be typed in
                    // an earlier step.
                    text = driver.server.lastSmsCode(((TextView) driver.find("et_phone")).getText().toString());
                }
                driver.type(step.substring(0, step.indexOf('=')), text);
            } else {
                driver.click(step);
            }
            // Screen 00 is the start and step i writes i+1; %02d gives 01 to 99 and three digits
            // after that.
            show(driver, i + 1);
        }
        driver.stop();
    }

    private static void show(AppDriver driver, int n) throws Exception {
        Activity top = driver.top();
        System.out.println("on top: " + (top == null ? "nothing" : top.getClass().getName())
                + (driver.windows().size() > 1 ? " (with " + (driver.windows().size() - 1) + " window(s) over it)" : ""));
        // No screenshot is taken while nothing is on top.
        if (top != null) {
            System.out.println("screen: " + driver.screenshot(String.format("%02d", n)));
        }
    }
}
