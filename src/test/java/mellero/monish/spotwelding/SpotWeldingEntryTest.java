/*
 * Drives the spot-welding flow end to end against the test server. Picking an assembly line on the
 * running-stages screen fetches its guns, and tapping one starts the entry screen with its
 * station, machine and line. The entry screen then validates, signs and posts a record. Each test
 * puts a reply in server.replies before acting, then reads what the app sent through server.last,
 * so the assertions check the form the app built. The helpers run as openEntry, fillRequired,
 * sign, then submit; submit needs an InsertAssySpotGuns request to exist, or server.last gives
 * null.
 */
package mellero.monish.spotwelding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SpotWeldingEntryTest extends AppTest {

    @Test
    public void runningStagesListsFamily15MachinesAndOpensTheEntry() throws Exception {
        // Two of the three machines are family 15 and one is family 22; the list later shows 2
        // rows, so only family 15 reaches it, and G-205 is the one at ST-20.
        server.replies.put("GetAllAssyMachinesV1", TestServer.reply("Success", "["
                + "{\"Machine\":\"G-101\",\"MachineFamily\":\"15\",\"AssyStation\":\"ST-10\"},"
                + "{\"Machine\":\"R-7\",\"MachineFamily\":\"22\",\"AssyStation\":\"ST-10\"},"
                + "{\"Machine\":\"G-205\",\"MachineFamily\":\"15\",\"AssyStation\":\"ST-20\"}]", ""));
        MenuActivity menu = signIn();
        menu.findViewById(R.id.crd_assignmanpower).performClick();
        RunningStagesActivity stages = next(menu, RunningStagesActivity.class);

        AutoCompleteTextView lines = (AutoCompleteTextView) stages.findViewById(R.id.spn_NuggetAssyLine);
        // Two lines are offered; choosing index 1 is expected to send BIW-2 as
        // pStrParentStoreCode.
        assertEquals(2, lines.getAdapter().getCount());
        lines.showDropDown();
        // The drop-down is shown and the looper idled before setListSelection, and
        // performCompletion then commits the chosen row as a tap would.
        shadowOf(Looper.getMainLooper()).idle();
        lines.setListSelection(1);
        lines.performCompletion();
        awaitTask();
        assertEquals("BIW-2", server.last("GetAllAssyMachinesV1").get("pStrParentStoreCode"));

        ListView machines = (ListView) stages.findViewById(R.id.lv_list);
        assertEquals(2, machines.getAdapter().getCount());
        // Position 1 is the second family-15 row, G-205, so the started intent carries ST-20 as
        // its station.
        machines.performItemClick(null, 1, 1);
        Intent entry = shadowOf(stages).getNextStartedActivity();
        assertEquals(SpotWeldingEnteryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("ST-20", entry.getStringExtra("Station"));
        assertEquals("G-205", entry.getStringExtra("Machine"));
        assertEquals("BIW-2", entry.getStringExtra("Line"));

        // While the next line's guns load, the list's rows agree with its data.
        server.hold = new CountDownLatch(1);
        // Counting requests first lets awaitRequests wait for just the new one, which hold keeps
        // open so the list can be checked mid-load.
        int requests = server.requests.size();
        lines.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        lines.setListSelection(0);
        lines.performCompletion();
        awaitRequests(requests + 1);
        // The ListView's own count is the one it last laid out, so equality with the adapter shows
        // its rows and data have not drifted apart while the request is open.
        assertEquals(machines.getAdapter().getCount(), machines.getCount());
        // Releasing the latch sends the held reply; the same three machines come back for BIW-1,
        // so the list again has 2 rows.
        server.hold.countDown();
        awaitTask();
        assertEquals("BIW-1", server.last("GetAllAssyMachinesV1").get("pStrParentStoreCode"));
        assertEquals(2, machines.getAdapter().getCount());
    }

    @Test
    public void signedEntryReachesTheServerAndCloses() throws Exception {
        // The reply's message is what the app shows as its toast, checked below.
        server.replies.put("InsertAssySpotGuns", TestServer.reply("Success", "[]", "1 record(s) saved"));
        SpotWeldingEnteryActivity entry = openEntry();
        fillRequired(entry);
        // The ampersand and the degree sign show that the remark survives form encoding unchanged.
        type(entry, R.id.Edit_AdditonalRemark, "tips & caps dressed, 5°");
        sign(entry);
        assertEquals("SIGNATURE DONE", text(entry, R.id.btn_Signature));
        // Saving the signature writes exactly one file into a SignaturePad folder under the public
        // Pictures directory.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SignaturePad").list().length);

        JSONObject record = submit(entry);
        assertEquals("G-205", record.getString("MachineCode"));
        // 9.5 lies within the 8 to 10 limits sent with it, so IsCurrentOK is true; likewise 18
        // lies within 17 to 20 for the weld cycle.
        assertEquals(9.5, record.getDouble("ActCurrent"), 0);
        assertEquals(8, record.getDouble("MinCurrent"), 0);
        assertEquals(10, record.getDouble("MaxCurrent"), 0);
        assertTrue(record.getBoolean("IsCurrentOK"));
        assertEquals(18, record.getDouble("ActWeldCycle"), 0);
        assertEquals(17, record.getDouble("MinWeldCycle"), 0);
        assertEquals(20, record.getDouble("MaxWeldCycle"), 0);
        assertTrue(record.getBoolean("IsWeldCycleOK"));
        assertEquals("45", record.getString("FireAngle"));
        // With no electrode force typed the entry goes as daily, D; the weekly test gets W once a
        // force is given.
        assertEquals("D", record.getString("DailyOrWeekly"));
        assertEquals("tips & caps dressed, 5°", record.getString("Remarks"));
        assertEquals("OP1", record.getString("EntryBy"));
        assertFalse(record.getString("EmpSign").isEmpty());
        assertEquals("1 record(s) saved", ShadowToast.getTextOfLatestToast());
        // A Success reply finishes the activity, while the Failure reply in the weekly test leaves
        // it open.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void submitChecksTheFieldsThenTheSignature() throws Exception {
        SpotWeldingEnteryActivity entry = openEntry();
        // Each press of Submit is expected to flag the current empty field with an error, which is
        // then filled with 1 so the next press moves on to the following field.
        int[] fields = {R.id.Edit_ObservedCurrent, R.id.Edit_Observed_Weld_Time_Cycle, R.id.Edit_Firing};
        for (int field : fields) {
            entry.findViewById(R.id.btn_Submit).performClick();
            assertTrue(((EditText) entry.findViewById(field)).getError() != null);
            type(entry, field, "1");
        }
        // With all three fields filled but no signature, Submit changes the signature button's
        // text and sends nothing.
        entry.findViewById(R.id.btn_Submit).performClick();
        assertEquals("sign here, please", text(entry, R.id.btn_Signature));
        assertNull(server.last("InsertAssySpotGuns"));

        // A dialog closed with Back opens again with one pad, which is the one saved.
        entry.findViewById(R.id.btn_Signature).performClick();
        // Cancelling the first dialog without saving must not leave a second pad behind; the
        // single child of linearLayout is the pad that sign drew on and saved.
        ShadowDialog.getLatestDialog().cancel();
        sign(entry);
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout)).getChildCount());
        assertEquals("SIGNATURE DONE", text(entry, R.id.btn_Signature));
    }

    @Test
    public void weeklyEntryRefusedByTheServerStays() throws Exception {
        // A Failure status with a message: the toast shows that message and the activity stays
        // open.
        server.replies.put("InsertAssySpotGuns", TestServer.reply("Failure", "[]", "Machine not found"));
        SpotWeldingEnteryActivity entry = openEntry();
        fillRequired(entry);
        // 11 is above the current maximum of 10, so IsCurrentOK is false, while 210 kgf lies
        // within 180 to 220.
        type(entry, R.id.Edit_ObservedCurrent, "11");
        type(entry, R.id.Edit_ObservedKGF, "210");
        sign(entry);
        JSONObject record = submit(entry);
        assertEquals("W", record.getString("DailyOrWeekly"));
        assertEquals(210, record.getDouble("ActElectrodeForce"), 0);
        assertEquals(180, record.getDouble("MinElectrodeForce"), 0);
        assertEquals(220, record.getDouble("MaxElectrodeForce"), 0);
        assertTrue(record.getBoolean("IsElectrodeForceOK"));
        assertFalse(record.getBoolean("IsCurrentOK"));
        assertEquals("Machine not found", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());

        // Sent again as a daily entry, the record carries no electrode force.
        type(entry, R.id.Edit_ObservedKGF, "");
        // Clearing the force field alone turns the entry daily; the same signed screen is
        // submitted again, and server.last returns this newer request.
        record = submit(entry);
        assertEquals("D", record.getString("DailyOrWeekly"));
        assertEquals(0, record.getDouble("ActElectrodeForce"), 0);
        assertFalse(record.getBoolean("IsElectrodeForceOK"));
    }

    /** Signs in and opens the entry screen as running stages does for gun G-205. */
    private SpotWeldingEnteryActivity openEntry() throws Exception {
        MenuActivity menu = signIn();
        // These are the extras that running stages puts on its intent, as the first test checks.
        Intent intent = new Intent(menu, SpotWeldingEnteryActivity.class)
                .putExtra("Station", "ST-20").putExtra("Machine", "G-205").putExtra("Line", "BIW-2");
        // setup() takes the activity through create, start and resume, so its views can be used at
        // once.
        return Robolectric.buildActivity(SpotWeldingEnteryActivity.class, intent).setup().get();
    }

    private static void fillRequired(SpotWeldingEnteryActivity entry) {
        type(entry, R.id.Edit_ObservedCurrent, "9.5");
        type(entry, R.id.Edit_Observed_Weld_Time_Cycle, "18");
        type(entry, R.id.Edit_Firing, "45");
    }

    /** Taps Submit, waits for the reply and gives the record that the server was sent. */
    private JSONObject submit(SpotWeldingEnteryActivity entry) throws Exception {
        entry.findViewById(R.id.btn_Submit).performClick();
        awaitTask();
        // Data holds a JSON array as a string, and only its first element is read as the record.
        return new JSONArray(server.last("InsertAssySpotGuns").get("Data")).getJSONObject(0);
    }

    /** Opens the signature dialog, draws a stroke on the pad and saves it. */
    private static void sign(SpotWeldingEnteryActivity entry) {
        entry.findViewById(R.id.btn_Signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save button stays disabled until the pad has a stroke.
        assertFalse(dialog.findViewById(R.id.getsign).isEnabled());
        View pad = ((ViewGroup) dialog.findViewById(R.id.linearLayout)).getChildAt(0);
        // A down, move and up at rising times make one stroke from (20,20) through (80,60) to
        // (140,90).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 140, 90, 0));
        assertTrue(dialog.findViewById(R.id.getsign).isEnabled());
        dialog.findViewById(R.id.getsign).performClick();
    }
}
