/*
 * Fetches spot welding parameter entries for one assembly line and date from a remote service and
 * lists them. onCreate reads the line and dates from intent extras, resets the static column
 * lists, and starts GetPreViousRecords only when a connection is detected, otherwise showing a
 * toast. The task shows a blocking progress dialog, calls ViewAssySpotGuns off the UI thread,
 * flattens each returned record into parallel lists that share one index per record, then on the
 * UI thread passes all the lists to ListRecordsAdapter. onDestroy dismisses the dialog so it does
 * not outlive the screen.
 */
package mellero.monish.spotwelding;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import mellero.monish.spotwelding.api.WSPSAPI;
import mellero.monish.spotwelding.connection.ConnectionDetector;
import mellero.monish.spotwelding.mungiengineers.adapters.ListRecordsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousRecordsActivity extends BaseActivity {

    ListView list_records;
    private ConnectionDetector connectionDetector;
    /**
     * Static column lists: element i of each list describes the same record, and the adapter
     * receives them all together, so every record must add exactly one entry to each.
     */
    public static ArrayList<String> listEntryBy;
    public static ArrayList<String> listRemark;
    public static ArrayList<String> listMachineCode;
    public static ArrayList<String> listDailyOrWeekly;
    public static ArrayList<String> listEntryDate;
    public static ArrayList<String> listWeldCycleAct;
    public static ArrayList<String> listElectrodeForceAct;
    public static ArrayList<String> listCurrentAct;
    public static ArrayList<String> listPlaceholder;
    public static ArrayList<String> listFireAngle;
    public static ArrayList<String> listEarthingChecked;
    public static String[] prgmImages = new String[]{};
    public static String[] lStrEntryBylist = new String[]{};
    String lStrTrndate;
    String lStrEntryBy, lStrMachineCode, lStrRemarks, lStrTrnDate;
    private ProgressDialog progressDialog;
    public ListRecordsAdapter ListAdpter;
    JSONArray ljsnArryGetPrvsRecords;

    /**
     * The line and date strings start as "" so a request can still be built when the activity is
     * opened without extras.
     */
    String lStrspn_NuggetAssyLine = "", lStrEntryDate, lStrEntryDate1, lStrEntryTime;

    String lStrSendToDate = "", lStrSendFromDate = "", lStrDailyOrWeekly = "";
    String lStrNuggetTestImg, lStrPutGunNumber, lStrGunNumber, lStrStationParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_records);
        setHeader("View Spot Welding Parameter Entries", true, true);
        connectionDetector = new ConnectionDetector(getApplicationContext());


        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for a missing key, so a caller that passes extras
            // without these keys sends null values.
            lStrspn_NuggetAssyLine = extras.getString("AssLine");
            lStrSendToDate = extras.getString("ToDate");
            lStrSendFromDate = extras.getString("FromDate");
        }
        // Fresh lists on every onCreate keep rows from an earlier fetch from mixing with the new
        // ones.
        listEntryBy = new ArrayList<String>();
        listRemark = new ArrayList<String>();
        listMachineCode = new ArrayList<String>();
        listDailyOrWeekly = new ArrayList<String>();
        listEntryDate = new ArrayList<String>();
        listWeldCycleAct = new ArrayList<String>();
        listElectrodeForceAct = new ArrayList<String>();
        listCurrentAct = new ArrayList<String>();
        listPlaceholder = new ArrayList<String>();
        listFireAngle = new ArrayList<String>();
        listEarthingChecked = new ArrayList<String>();

        list_records = (ListView) findViewById(R.id.list_records);

        // Without a connection no task runs, the list stays empty and progressDialog stays null.
        if (connectionDetector.isConnectingToInternet()) {
            new GetPreViousRecords().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen, unlike the confirmation asked on the menu.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the no-connection case, where the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public class GetPreViousRecords extends AsyncTask<Void, Void, Void> {
        String status, msg;

        /**
         * These hold the current record's numbers and are overwritten for each record in the loop.
         */
        double lDecActWeldCycle = 0, lDecActElectrodeForce = 0, lDecActCurrent = 0, lDecFireAngle = 0;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PreviousRecordsActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data From Server...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Starting from an empty array means a failed or unsuccessful call leaves nothing to
            // iterate.
            ljsnArryGetPrvsRecords = new JSONArray();
            // Names and values pair by position: pDtDate gets lStrSendToDate and pStrLineCode gets
            // the assembly line.
            String[] name = {"pDtDate", "pStrLineCode"};
            Object[] value = {lStrSendToDate, lStrspn_NuggetAssyLine};
            try {
                JSONObject jObject = WSPSAPI.Instance().GetData("ViewAssySpotGuns", name, value);
                // Only a Success status is parsed; any other status leaves msg null, so the list
                // shows empty with no message.
                if (jObject.getString("Status").equalsIgnoreCase("Success")) {
                    ljsnArryGetPrvsRecords = new JSONArray(jObject.getString("Data"));
                    Log.d("Devon Response: ", "> " + ljsnArryGetPrvsRecords.toString());
                    if (ljsnArryGetPrvsRecords != null && ljsnArryGetPrvsRecords.length() > 0) {
                        for (int lIntCnt = 0; lIntCnt < ljsnArryGetPrvsRecords.length(); lIntCnt++) {
                            // Every field is read before anything is added, so a record missing a
                            // key throws before touching the lists and they stay index-aligned.
                            JSONObject lJsonobj1 = ljsnArryGetPrvsRecords.getJSONObject(lIntCnt);
                            lStrEntryBy = lJsonobj1.getString("EntryBy");
                            lStrMachineCode = lJsonobj1.getString("MachineDesc");
                            lStrRemarks = lJsonobj1.getString("Remarks");
                            lStrTrnDate = lJsonobj1.getString("TrnDate");
                            lStrDailyOrWeekly = lJsonobj1.getString("DailyOrWeekly");
                            lDecActWeldCycle = lJsonobj1.getDouble("ActWeldCycle");
                            lDecActElectrodeForce = lJsonobj1.getDouble("ActElectrodeForce");
                            lDecActCurrent = lJsonobj1.getDouble("ActCurrent");
                            lDecFireAngle = lJsonobj1.getDouble("FireAngle");

                            // String.valueOf on a double always shows a decimal part, for example
                            // a force of 12 becomes "12.0".
                            listElectrodeForceAct.add(String.valueOf(lDecActElectrodeForce));
                            listWeldCycleAct.add(String.valueOf(lDecActWeldCycle));
                            listCurrentAct.add(String.valueOf(lDecActCurrent));
                            // "D" or "d" becomes "Daily"; any other code, including "W" or "",
                            // becomes "Weekly".
                            if (lStrDailyOrWeekly.equalsIgnoreCase("D")) {
                                listDailyOrWeekly.add("Daily");
                            } else {
                                listDailyOrWeekly.add("Weekly");
                            }
                            listFireAngle.add(String.valueOf(lDecFireAngle));
                            // An empty entry per record keeps this list the same length as the
                            // others.
                            listPlaceholder.add("");
                            // The date is shown with one leading space, for example "2" becomes "
                            // 2".
                            listEntryDate.add(" " + lStrTrnDate);
                            listEntryBy.add("Entry By :- " + lStrEntryBy);
                            listMachineCode.add(lStrMachineCode);
                            // An empty remark is shown as "No Remark" so the row never has a blank
                            // remark field.
                            if (lStrRemarks.equalsIgnoreCase("")) {
                                lStrRemarks = "No Remark";
                            }
                            listRemark.add(lStrRemarks);

                        }
                    }
                }
            } catch (Exception e) {
                // onPostExecute shows the error; records parsed before it are still shown.
                e.printStackTrace();
                // Storing the exception text lets onPostExecute, which runs on the UI thread, show
                // it in a toast.
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is set only while the dialog is still showing; after onDestroy has
            // dismissed it, isShowing is false and the destroyed screen's list is not touched.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                ListAdpter = new ListRecordsAdapter(PreviousRecordsActivity.this, listEntryBy,
                        listMachineCode, listElectrodeForceAct, listWeldCycleAct, listCurrentAct, listDailyOrWeekly, listFireAngle, listPlaceholder, listRemark, listEntryDate);
                list_records.setAdapter(ListAdpter);
            }
            // msg is set only by an exception, so a non-Success status produces no toast.
            if (msg != null) {
                Toast.makeText(PreviousRecordsActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }
    }


}
