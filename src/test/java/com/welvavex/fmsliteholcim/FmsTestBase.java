package com.welvavex.fmsliteholcim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.welvavex.fmsliteholcim.activities.LoginActivity;

import fmsserver.FmsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the FMS server stand-in on a free 127.0.0.1 port, with
 * the sample data or data a test changed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FmsTestBase {

    protected FmsServer server;
    private HttpServer fixedServer;
    private volatile String fixedAnswer;

    /** The sample data file, for a test to change before startServer. */
    protected static JsonObject sampleData() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/fms-server/sample-data.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Starts the stand-in with this data and points the app's server setting at it. */
    protected void startServer(JsonObject data) throws Exception {
        server = FmsServer.start(data.toString(), 0);
        String root = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty(ApiClient.FMS_URL_SETTING, root + "fms/");
        System.setProperty(ApiClient.SR_PORTAL_URL_SETTING, root + "srportal/");
    }

    /** From now on every FMS call gets this answer, one a server may give but the stand-in never does. */
    protected void answerEveryCallWith(String json) throws Exception {
        fixedAnswer = json;
        if (fixedServer == null) {
            fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fixedServer.createContext("/", ex -> {
                byte[] out = fixedAnswer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            fixedServer.start();
            InetSocketAddress at = fixedServer.getAddress();
            System.setProperty(ApiClient.FMS_URL_SETTING, "http://" + at.getHostString() + ":" + at.getPort() + "/fms/");
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, as server answers arrive on other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets pending answers arrive when there is nothing to wait for but time. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Signs in through the login screen and returns the intent it starts (null when none). */
    protected static Intent signIn(String userName, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
        await(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tick labels a speedometer gauge draws, from the lowest. */
    protected static List<String> gaugeLabels(SpeedometerGauge gauge) {
        List<String> labels = new ArrayList<>();
        gauge.layout(0, 0, 200, 100);
        gauge.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        return labels;
    }
}
