/*
 * Drives the launcher screen end to end through AppTest's helpers against TestServer. The tests
 * cover four cases: a successful sign-in that records the user and replaces the stored lines, a
 * password the server refuses, input that is rejected before any request, and a link saved in
 * Settings that the next sign-in uses. Each test checks what the server received as well as what
 * the screen shows.
 */
package mellero.monish.spotwelding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mellero.monish.spotwelding.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.mungiengineers.assymbly.databse.dbAssyData;
import mellero.monish.spotwelding.mungiengineers.glvars.GlVars;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInKeepsTheUserAndReplacesTheLines() throws Exception {
        Activity login = launch();
        // Seeds a line before sign-in, so the final check proves the stored lines were replaced
        // rather than added to.
        new dbAssyData(login).InsertAssyLines(new JSONArray("[{\"AssyLine\":\"OLD\"}]"));

        MenuActivity menu = signIn();

        // The server gets the password exactly as typed, under the parameter name pStrPassword.
        assertEquals("secret", server.last("LoginUser").get("pStrPassword"));
        assertEquals("OP1", LoginInfo.gStrUserCode);
        // The stored lines keep the order of the server's array: BIW-1, then BIW-2.
        assertEquals(Arrays.asList("BIW-1", "BIW-2"), new dbAssyData(menu).GetAssyLines("AssyLine"));
    }

    @Test
    public void refusedPasswordKeepsTheScreenWithTheServerMessage() throws Exception {
        server.replies.put("LoginUser", TestServer.reply("Failure", "[]", "Invalid password"));
        Activity login = launch();
        type(login, R.id.edt_usercode, "OP1");
        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        awaitTask();

        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // null here means GetAssyLines was never requested, so a refused login leaves the stored
        // lines as they were.
        assertNull(server.last("GetAssyLines"));
    }

    @Test
    public void emptyFieldOrNoConnectionSendsNothing() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter User Code", ((EditText) login.findViewById(R.id.edt_usercode)).getError().toString());

        type(login, R.id.edt_usercode, "OP1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.edt_password)).getError().toString());

        type(login, R.id.edt_password, "secret");
        // Without an active network, isConnectingToInternet returns false, so the third click
        // stops at the toast.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // None of the three clicks reached the server, which proves that each check stops the
        // request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void settingsSavesTheLinkAndTheNextSignInUsesIt() throws Exception {
        // Clears the saved link first, so the only way the later sign-in can reach the server is
        // through the link Settings saves.
        new DataHolder(RuntimeEnvironment.getApplication()).addData("websrevicelink", "");
        Activity login = launch();
        login.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = next(login, SettingActivity.class);
        assertEquals("1.0", text(settings, R.id.txt_versionname));

        settings.findViewById(R.id.Img_ipaddress).performClick();
        settings.findViewById(R.id.Img_api_name).performClick();
        settings.findViewById(R.id.Img_Handler).performClick();
        type(settings, R.id.edt_ipaddress, server.address());
        type(settings, R.id.edt_api_name, "SpotApi");
        type(settings, R.id.edt_Handler, "Handler");
        settings.findViewById(R.id.btnSave).performClick();

        // The expected link joins the address, the API name and the handler with ".ashx" added;
        // for example, handler "Handler" becomes "/SpotApi/Handler.ashx".
        String link = "http://" + server.address() + "/SpotApi/Handler.ashx";
        assertEquals(link, GlVars.Api_Link);
        assertEquals(link, new DataHolder(settings).getData("websrevicelink"));
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).peekNextStartedActivity();
        // Settings returns to the login screen with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Activity again = next(settings, LoginActivity.class);
        // A new Settings screen shows the saved address, so the address is stored as well as the
        // whole link.
        assertEquals(server.address(), text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.txt_ipaddress));
        type(again, R.id.edt_usercode, "OP1");
        type(again, R.id.edt_password, "secret");
        again.findViewById(R.id.btn_login).performClick();
        awaitTask();
        // The request reached the test server, which proves the new login screen used the link
        // saved by Settings.
        assertEquals("OP1", server.last("LoginUser").get("pStrUserCode"));
    }
}
