/*
 * Lets the operator pick an assembly line from the lines stored in the local database, then
 * fetches that line's machines from the web service in a background task and lists them. Tapping a
 * machine opens SpotWeldingEnteryActivity with the station, machine and line as extras. The
 * selected line is kept in LstrLineAssy: the fetch task sends it as its request value, and both
 * click handlers pass it on, so a line must be chosen before any machine row can exist.
 * GetMachines fills machineRows and machinesList together, one entry each per kept machine, and
 * the list click relies on that shared index. An expandable station-to-machine list, built from
 * listDataHeader and listDataChild, leads to the same screen.
 */
package mellero.monish.spotwelding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mellero.monish.spotwelding.api.WSPSAPI;
import mellero.monish.spotwelding.com.mungiengineers.webservices.parameter.MachineList;
import mellero.monish.spotwelding.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.connection.ConnectionDetector;
import mellero.monish.spotwelding.mungiengineers.adapters.ExpandableListAdapterss;
import mellero.monish.spotwelding.mungiengineers.assymbly.databse.dbAssyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningStagesActivity extends BaseActivity {


    /**
     * Created and shown by GetMachines, and dismissed by onDestroy if it is still present.
     */
    ProgressDialog progressDialog;
    ListView lv_list;
    public Commons common;
    private ConnectionDetector connectionDetector;
    private PopupWindow pw;
    private View popupView;
    private DataHolder mDataHolder;
    ImageView img_action_overflow;
    AutoCompleteTextView spn_NuggetAssyLine;
    TextView txt_lbl_assemblyline;
    dbAssyData mDbAssyData;
    /**
     * Assembly line names read from the local database, which feed the line picker's drop-down.
     */
    ArrayList<String> mLstAssyLine;
    ArrayList<String> ArrLstAssyLine;
    ArrayAdapter<String> ArryAdptAssyLine;
    /**
     * The selected line. It stays empty until an item is picked from the drop-down, and a fetch
     * starts only when it is non-empty.
     */
    String LstrLineAssy = "";
    public JSONArray jsonAssyLine;
    /**
     * Machines kept from the last fetch, in the same order as machineRows, so a row position in
     * lv_list indexes this list directly.
     */
    List<MachineList> machinesList;
    List<String> listDataHeader;
    /**
     * Maps each group header in listDataHeader to its child machine names. The child click looks
     * up children by the header string, so every header needs an entry here.
     */
    HashMap<String, List<String>> listDataChild;
    ArrayList<String> ArrLstAssySubStation;
    ArrayList<String> ArrLstAssyMachine;
    ExpandableListAdapterss listAdapter;
    ExpandableListView expListView;
    /**
     * Holds one map per listed machine, with the single key "Machine", which is the shape the
     * SimpleAdapter in GetMachines binds to the row label.
     */
    ArrayList<HashMap<String, String>> machineRows;
    TextView txtHeading;
    /**
     * The raw machine array from the last response, before the family filter.
     */
    JSONArray ljsnArryGetMachines;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once here and applied only to the line picker and its label.
        Typeface type = Typeface.createFromAsset(getAssets(), "Arcon-Regular.otf");
        setContentView(R.layout.activity_running_stages);
        setHeader("Running Stages", true, true);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        spn_NuggetAssyLine = (AutoCompleteTextView) findViewById(R.id.spn_NuggetAssyLine);
        txt_lbl_assemblyline = (TextView) findViewById(R.id.txt_lbl_assemblyline);

        connectionDetector = new ConnectionDetector(getApplicationContext());

        lv_list = (ListView) findViewById(R.id.lv_list);

        machineRows = new ArrayList<HashMap<String, String>>();
        machinesList = new ArrayList<>();
        common = new Commons(RunningStagesActivity.this);
        mDbAssyData = new dbAssyData(RunningStagesActivity.this);
        mDataHolder = new DataHolder(getApplicationContext());

        spn_NuggetAssyLine.setTypeface(type);
        txt_lbl_assemblyline.setTypeface(type);
        ArrLstAssyLine = new ArrayList<String>();
        ArrLstAssySubStation = new ArrayList<String>();
        ArrLstAssyMachine = new ArrayList<String>();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        // The argument selects which stored lines to read. When the result is null or empty no
        // adapter is set, and the picker offers nothing to choose.
        mLstAssyLine = mDbAssyData.GetAssyLines("AssyLine");

        if (mLstAssyLine != null && mLstAssyLine.size() > 0) {
            ArryAdptAssyLine = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mLstAssyLine);
            spn_NuggetAssyLine.setAdapter(ArryAdptAssyLine);
        }

        // The adapter gets the same header list and child map that the child click handler reads,
        // so the positions it reports match those collections.
        listAdapter = new ExpandableListAdapterss(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override

            public boolean onGroupClick(ExpandableListView listView, View view,
                                        int groupPosition, long id) {
                // Returning false keeps the default expand and collapse behaviour.
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override

            public void onGroupExpand(int groupPosition) {
            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override

            public void onGroupCollapse(int groupPosition) {
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                String selectedGroup = listDataHeader.get(groupPosition);

                // The child list is looked up by the group's header string, then indexed by the
                // child position.
                String selectedChild = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

                Intent launch = new Intent(RunningStagesActivity.this, SpotWeldingEnteryActivity.class);
                launch.putExtra("Station", selectedGroup);
                launch.putExtra("Machine", selectedChild);
                launch.putExtra("Line", LstrLineAssy);
                startActivity(launch);
                return false;
            }
        });

        spn_NuggetAssyLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the full suggestion list on any touch, so a line can be picked without
                // typing. Returning false lets the field still take focus and handle the touch as
                // usual.
                spn_NuggetAssyLine.showDropDown();
                return false;
            }
        });

        spn_NuggetAssyLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemSelected = parent.getItemAtPosition(position).toString();
                // Stored before the fetch starts, because GetMachines reads this field as its
                // request value.
                LstrLineAssy = itemSelected;
                // getCurrentFocus() can return null. The resulting exception is swallowed, so a
                // missing focus does not stop the fetch.
                try {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                Log.i("Selected item : ", itemSelected);
                // Each pick starts a new GetMachines, which replaces the previous results. When
                // offline, a toast is shown and the old list stays.
                if (!LstrLineAssy.equalsIgnoreCase("")) {
                    if (connectionDetector.isConnectingToInternet()) {
                        new GetMachines().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String lStrMachineJson = "";

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Reads the raw JSON entry at the row position. A JSONException here skips the
                    // launch.
                    lStrMachineJson = ljsnArryGetMachines.getString(position);
                    // The row position indexes machinesList because GetMachines appends to
                    // machineRows and machinesList together.
                    String lStrmachine = machinesList.get(position).getMachine();
                    String AssyStation = machinesList.get(position).getAssyStation();
                    Intent intent = new Intent(getApplicationContext(), SpotWeldingEnteryActivity.class);
                    // CLEAR_TOP closes any activities above an existing SpotWeldingEnteryActivity
                    // in the task instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Station", AssyStation);
                    intent.putExtra("Machine", lStrmachine);
                    intent.putExtra("Line", LstrLineAssy);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back returns to MenuActivity and closes this screen, rather than popping the back stack.
        startActivity(new Intent(RunningStagesActivity.this, MenuActivity.class));
        finish();
    }


    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog's window from outliving the activity when it
        // is destroyed during a fetch.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a confirmation dialog. YES finishes only this activity, and NO just closes the dialog.
     */
    public void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Acme Industries");

        alertDialog.setMessage("Are you sure you want to leave the application?");

        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RunningStagesActivity.this.finish();
                    }
                });

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Runs one machine fetch for LstrLineAssy. It shows a blocking progress dialog, calls the
     * service off the main thread, then binds the kept machines to lv_list, using msg to carry any
     * error back to onPostExecute.
     */
    public class GetMachines extends AsyncTask<Void, Void, Void> {
        String status, msg;
        double lDecGasFlowAct = 0.0, lDecCurrentAct = 0.0, lDecVoltageAct = 0.0, lDecFireAngle = 0.0;

        @Override

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RunningStagesActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data From Server...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // New collections are created before the call, so a failed or non-success response
            // leaves an empty list rather than the previous line's machines.
            machineRows = new ArrayList<HashMap<String, String>>();
            machinesList = new ArrayList<>();
            ljsnArryGetMachines = new JSONArray();
            // Keys and values are parallel arrays: each key pairs with the value at the same
            // index, here the selected line.
            String keys[] = {"pStrParentStoreCode"};
            Object[] values = {LstrLineAssy};
            try {
                JSONObject responseJson = WSPSAPI.Instance().GetData("GetAllAssyMachinesV1", keys, values);
                // Status is compared case-insensitively. Any other status leaves the lists empty
                // and msg unset, so the list clears without a message.
                if (responseJson.getString("Status").equalsIgnoreCase("Success")) {
                    // Data arrives as a string holding a JSON array, so it is parsed a second
                    // time.
                    ljsnArryGetMachines = new JSONArray(responseJson.getString("Data"));
                    Log.d("Alex Response: ", "> " + ljsnArryGetMachines.toString());
                    if (ljsnArryGetMachines!=null && ljsnArryGetMachines.length()>0){
                        for (int i = 0; i < ljsnArryGetMachines.length (); i++) {
                            JSONObject jObj = ljsnArryGetMachines.getJSONObject(i);
                            String Machines = jObj.getString("Machine");
                            String MachineFamily = jObj.getString("MachineFamily");
                            String AssyStation = jObj.getString("AssyStation");
                            // only machines of family "15" are listed
                            if (MachineFamily.equalsIgnoreCase("15")) {
                                HashMap<String, String> machineRow = new HashMap<String, String>();
                                machineRow.put("Machine", Machines);
                                machineRows.add(machineRow);
                                MachineList machine = new MachineList();
                                machine.setAssyStation(AssyStation);
                                machine.setMachine(Machines);
                                machine.setMachineFamily(MachineFamily);
                                machinesList.add(machine);
                            }
                        }
                    }
                }
            }catch(Exception exception){
                    exception.printStackTrace();
                    msg = exception.toString();
            }
                    return null;
        }
        @Override
        protected void onPostExecute(Void result) {
                        // The adapter is bound only while the dialog is still showing. onDestroy
                        // may already have dismissed it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // Binds each row map's "Machine" value to the lblListItem view of
                            // list_item.
                            SimpleAdapter adapter = new SimpleAdapter(RunningStagesActivity.this, machineRows,
                                    R.layout.list_item, new String[]{"Machine"}, new int[]{R.id.lblListItem});
                            lv_list.setAdapter(adapter);
                            }
                        if (msg != null) {
                            Toast.makeText(RunningStagesActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
        super.onPostExecute(result);
        }
        }
    }
