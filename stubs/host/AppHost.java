/*
 * The host's part of the start command (README). Robolectric stands in for the Android device and
 * this class for the launcher: it starts the FMS server stand-in on a free 127.0.0.1 port with the
 * data file -Dapp.data (the sample by default), points the app's server setting at it, launches
 * LoginActivity and writes the screen to target/screenshots/login.png. Given -Dapp.user and
 * -Dapp.password it types them, taps Sign In, starts the screen the app asks for and writes it to
 * target/screenshots/after-sign-in.png.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.LoginActivity;
import fmsserver.FmsServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        FmsServer server = FmsServer.start(Paths.get(System.getProperty("app.data", "stubs/fms-server/sample-data.json")), 0);
        try {
            String root = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty(ApiClient.FMS_URL_SETTING, root + "fms/");
            System.setProperty(ApiClient.SR_PORTAL_URL_SETTING, root + "srportal/");
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            settle();
            snap(login, "login");
            String user = System.getProperty("app.user");
            if (user != null) {
                ((EditText) login.findViewById(R.id.et_username)).setText(user);
                ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("app.password", ""));
                login.findViewById(R.id.btnSignIn).performClick();
                settle();
                Intent next = shadowOf(login).getNextStartedActivity();
                Activity screen = login;
                if (next != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // As on a device, the window is shown and laid out before a server's answer can arrive.
                    screen = Robolectric.buildActivity(type, next).create().visible().start().postCreate(null).resume().get();
                    settle();
                }
                snap(screen, "after-sign-in");
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the server's answers reach the main thread, as a phone's looper would. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
