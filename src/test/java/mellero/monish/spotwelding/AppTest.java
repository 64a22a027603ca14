package mellero.monish.spotwelding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mellero.monish.spotwelding.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;

/**
 * Runs the app as it joins itself, against a TestServer that Settings' saved link points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    TestServer server;

    @Before
    public void startServer() throws Exception {
        LoginInfo.gStrUserCode = "";
        server = new TestServer();
        server.replies.put("LoginUser", TestServer.reply("Success", "[]", "Welcome"));
        server.replies.put("GetAssyLines", TestServer.reply("Success", "[{\"AssyLine\":\"BIW-1\"},{\"AssyLine\":\"BIW-2\"}]", ""));
        new DataHolder(RuntimeEnvironment.getApplication()).addData("websrevicelink", "http://" + server.address() + "/api/handler.ashx");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher activity that the manifest names, created as Android would. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The screen that from started last, created from its intent; it must be of type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the screen's AsyncTask run: its progress dialog goes away in onPostExecute. */
    static void awaitTask() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    /** Waits until the server has had count requests. */
    void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && server.requests.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, server.requests.size());
    }

    /** Signs in from the launcher as OP1 and gives the menu that opens. */
    MenuActivity signIn() throws Exception {
        Activity login = launch();
        type(login, R.id.edt_usercode, "OP1");
        type(login, R.id.edt_password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        awaitTask();
        assertTrue(login.isFinishing());
        return next(login, MenuActivity.class);
    }
}
