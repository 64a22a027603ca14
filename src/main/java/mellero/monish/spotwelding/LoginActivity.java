/*
 * Checks the sign-in form on the main thread, then runs LoginUser, an AsyncTask that calls the web
 * service's LoginUser and, only when that succeeds, GetAssyLines to refresh the stored lines. The
 * click handler writes lStrUserCode and lStrPassword before it starts the task, and the task reads
 * them in the background. The task and onDestroy share progressDialog: the task creates it in
 * onPreExecute and dismisses it in onPostExecute, and onDestroy dismisses it if the screen goes
 * away first. On success the user code goes to LoginInfo and the menu replaces this screen;
 * otherwise the server's or the exception's message is shown as a toast.
 */
package mellero.monish.spotwelding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mellero.monish.spotwelding.api.WSPSAPI;
import mellero.monish.spotwelding.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.connection.ConnectionDetector;
import mellero.monish.spotwelding.mungiengineers.assymbly.databse.dbAssyData;
import mellero.monish.spotwelding.mungiengineers.glvars.GlVars;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: the web service checks the user code and password; on success the assembly lines
 * are stored in dbAssyData and the menu opens.
 */
public class LoginActivity extends BaseActivity {

    private ConnectionDetector connectionDetector;
    private DataHolder mDataHolder;
    private ProgressDialog progressDialog;
    dbAssyData mDbAssyData;
    EditText edt_usercode, edt_password;
    Button btn_login;
    String lStrUserCode = "", lStrPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeader("Login", false, true);

        mDataHolder = new DataHolder(getApplicationContext());
        // The next request goes to the link that Settings saved last.
        GlVars.Api_Link = mDataHolder.getData("websrevicelink");
        connectionDetector = new ConnectionDetector(getApplicationContext());
        mDbAssyData = new dbAssyData(LoginActivity.this);

        edt_usercode = (EditText) findViewById(R.id.edt_usercode);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user code is trimmed but the password is not, so spaces around a password
                // are sent as typed.
                lStrUserCode = edt_usercode.getText().toString().trim();
                lStrPassword = edt_password.getText().toString();
                // The checks run in this order and stop at the first one that fails, so an empty
                // user code shows its error even when the password is also empty.
                if (lStrUserCode.equalsIgnoreCase("")) {
                    edt_usercode.setError("Enter User Code");
                } else if (lStrPassword.equalsIgnoreCase("")) {
                    edt_password.setError("Enter Password");
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    new LoginUser().execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This is null when no sign-in was started, so the check avoids a NullPointerException on
        // a screen that never ran the task.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public class LoginUser extends AsyncTask<Void, Void, Void> {
        /**
         * status stays null if the call throws before Status is read; onPostExecute then treats it
         * as a failure and shows msg, which holds the exception text.
         */
        String status, msg;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user cannot start a second sign-in while this
            // one runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Signing In...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] keys = {"pStrUserCode", "pStrPassword"};
            Object[] values = {lStrUserCode, lStrPassword};
            try {
                JSONObject responseJson = WSPSAPI.Instance().GetData("LoginUser", keys, values);
                msg = responseJson.getString("ErrorMessage");
                status = responseJson.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // The lines of this sign-in replace those kept before.
                    JSONObject ljsoLines = WSPSAPI.Instance().GetData("GetAssyLines", new String[]{}, new Object[]{});
                    // If the lines reply is not Success, the lines kept before stay in the table
                    // and the sign-in still succeeds, because only LoginUser's status decides
                    // that.
                    if (ljsoLines.getString("Status").equalsIgnoreCase("Success")) {
                        mDbAssyData.InsertAssyLines(new JSONArray(ljsoLines.getString("Data")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // status is already set at this point when GetAssyLines or the insert throws, so a
                // successful LoginUser still opens the menu even though the lines were not
                // refreshed.
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (status != null && status.equalsIgnoreCase("Success")) {
                LoginInfo.gStrUserCode = lStrUserCode;
                startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
