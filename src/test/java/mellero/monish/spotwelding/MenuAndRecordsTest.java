/*
 * Covers the menu's exit confirmation and the previous-entries screen that the menu opens. The
 * records test gives the server two entries and checks how the screen shows each field. The last
 * test closes the records screen while its request is held and checks that the progress dialog
 * closes with it. Each test starts from a real sign-in through AppTest.signIn.
 */
package mellero.monish.spotwelding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MenuAndRecordsTest extends AppTest {

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MenuActivity menu = signIn();
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click before the test checks
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void entriesListShowsTheServersRecords() throws Exception {
        // The two entries differ on purpose: the first has force 0 and an empty remark, and the
        // second has a remark and a weekly flag, so both branches of each shown field are covered.
        server.replies.put("ViewAssySpotGuns", TestServer.reply("Success", "["
                + "{\"EntryBy\":\"OP1\",\"MachineDesc\":\"Gun 205\",\"Remarks\":\"\",\"TrnDate\":\"05/12/2026\",\"DailyOrWeekly\":\"D\","
                + "\"ActWeldCycle\":18,\"ActElectrodeForce\":0,\"ActCurrent\":9.5,\"FireAngle\":\"45\"},"
                + "{\"EntryBy\":\"OP2\",\"MachineDesc\":\"Gun 101\",\"Remarks\":\"tips dressed\",\"TrnDate\":\"06/12/2026\",\"DailyOrWeekly\":\"W\","
                + "\"ActWeldCycle\":19,\"ActElectrodeForce\":210,\"ActCurrent\":9,\"FireAngle\":\"40\"}]", ""));
        MenuActivity menu = signIn();
        menu.findViewById(R.id.crd_line_report).performClick();
        PreviousRecordsActivity records = next(menu, PreviousRecordsActivity.class);
        awaitTask();
        // The records request sends pDtDate as an empty string.
        assertEquals("", server.last("ViewAssySpotGuns").get("pDtDate"));

        ListView list = (ListView) records.findViewById(R.id.list_records);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Gun 205", text(first, R.id.txt_machine));
        assertEquals("Entry By :- OP1", text(first, R.id.txt_entry_by));
        assertEquals("Current : 9.5", text(first, R.id.txt_current));
        // The server's whole number 18 shows as "18.0", so the weld cycle, force and angle values
        // reach the row as decimals.
        assertEquals("Weld Cycle : 18.0", text(first, R.id.txt_weld_cycle));
        assertEquals("Electrode Force : 0.0", text(first, R.id.txt_electrode_force));
        assertEquals("Fire Angle : 45.0", text(first, R.id.txt_fire_angle));
        // The server's "D" shows as "Daily", and the second row's "W" shows as "Weekly".
        assertEquals("Daily", text(first, R.id.txt_daily_weekly));
        // An empty remark shows as "No Remark", while "tips dressed" in the second row is shown as
        // sent.
        assertEquals("Remark : No Remark", text(first, R.id.txt_remark));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Weekly", text(second, R.id.txt_daily_weekly));
        assertEquals("Electrode Force : 210.0", text(second, R.id.txt_electrode_force));
        assertEquals("Remark : tips dressed", text(second, R.id.txt_remark));
    }

    @Test
    public void entriesLeftWhileLoadingTakeTheirDialogAlong() throws Exception {
        MenuActivity menu = signIn();
        // The latch is set before the click and counted down only at the end, so the records
        // request has no reply while the screen is destroyed.
        server.hold = new CountDownLatch(1);
        menu.findViewById(R.id.crd_line_report).performClick();
        ActivityController<PreviousRecordsActivity> records = Robolectric.buildActivity(PreviousRecordsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen while its task is still running must close the progress dialog.
        records.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Releasing the latch lets the held request finish before the server is stopped in
        // stopServer.
        server.hold.countDown();
    }

    /**
     * AppTest.text takes an Activity, so this version reads text from an adapter row view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
