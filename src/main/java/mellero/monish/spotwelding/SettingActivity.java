package mellero.monish.spotwelding;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import mellero.monish.spotwelding.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.spotwelding.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.mungiengineers.glvars.GlVars;

public class SettingActivity extends BaseActivity {

    private Commons common;
    String lStrWebServiceLink, lStrIpAddress, lStrAPIName, lStrHandlerName;
    private PopupWindow pw;
    private View popupView;
    private DataHolder mDataHolder;
    TextView txt_currnetApilink, txt_apilink, txt_version, txtHeading, txt_versionname, txt_version_code, txt_vcode;
    TextView ipaddress, txt_ipaddress, apiname, txt_api_name, handlername, txt_Handler;
    ImageView img_action_overflow, img_Home, img_Overflow;
    ImageView Img_ipaddress, Img_api_name, Img_Handler;
    EditText edt_ipaddress, edt_api_name, edt_Handler;

    Boolean mBlIsLoginSuccessful = false;
    Button btnCancel, btnSave;
    /**
     * Fixed scheme prefix for the link built on save. The IP field's text is inserted right after
     * it.
     */
    String lStrHTTP = "http://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied to every label, field and button below.
        Typeface type = Typeface.createFromAsset(getAssets(), "Arcon-Regular.otf");
        setContentView(R.layout.activity_setting);
        setHeader("Settings", true, true);
        mDataHolder = new DataHolder(getApplicationContext());
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        Img_Handler = (ImageView) findViewById(R.id.Img_Handler);
        Img_api_name = (ImageView) findViewById(R.id.Img_api_name);
        Img_ipaddress = (ImageView) findViewById(R.id.Img_ipaddress);
        ipaddress = (TextView) findViewById(R.id.ipaddress);
        txt_ipaddress = (TextView) findViewById(R.id.txt_ipaddress);
        apiname= (TextView) findViewById(R.id.apiname);
        txt_api_name= (TextView) findViewById(R.id.txt_api_name);
        handlername= (TextView) findViewById(R.id.handlername);
        txt_Handler= (TextView) findViewById(R.id.txt_Handler);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_versionname = (TextView) findViewById(R.id.txt_versionname);
        txt_version_code = (TextView) findViewById(R.id.txt_version_code);
        txt_vcode = (TextView) findViewById(R.id.txt_vcode);
        txt_currnetApilink = (TextView) findViewById(R.id.txt_currnetApilink);
        txt_apilink = (TextView) findViewById(R.id.txt_apilink);
        edt_ipaddress = (EditText) findViewById(R.id.edt_ipaddress);
        edt_Handler = (EditText) findViewById(R.id.edt_Handler);
        edt_api_name = (EditText) findViewById(R.id.edt_api_name);

        ipaddress.setTypeface(type);
        txt_ipaddress.setTypeface(type);
        apiname.setTypeface(type);
        txt_api_name.setTypeface(type);
        handlername.setTypeface(type);
        txt_Handler.setTypeface(type);
        txt_version.setTypeface(type);
        txt_versionname.setTypeface(type);
        txt_version_code.setTypeface(type);
        txt_vcode.setTypeface(type);
        txt_apilink.setTypeface(type);
        txt_currnetApilink.setTypeface(type);
        edt_ipaddress.setTypeface(type);
        edt_Handler.setTypeface(type);
        edt_api_name.setTypeface(type);
        btnSave.setTypeface(type);
        btnCancel.setTypeface(type);

        // These keys must match the ones written in the save handler, including the spelling of
        // "websrevicelink".
        lStrWebServiceLink = mDataHolder.getData("websrevicelink");
        lStrIpAddress = mDataHolder.getData("IpAddress");
        lStrAPIName = mDataHolder.getData("ApiName");
        lStrHandlerName = mDataHolder.getData("Handler");

        // Edit fields are prefilled with the stored values, so saving without editing writes the
        // same values back, trimmed.
        txt_currnetApilink.setText(lStrWebServiceLink);
        txt_ipaddress.setText(lStrIpAddress);
        edt_ipaddress.setText(lStrIpAddress);
        txt_api_name.setText(lStrAPIName);
        edt_api_name.setText(lStrAPIName);
        txt_Handler.setText(lStrHandlerName);
        edt_Handler.setText(lStrHandlerName);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // Converted with + "" because TextView.setText(int) would treat the number as a string
            // resource id.
            int verCode = pInfo.versionCode;
            txt_versionname.setText(version);
            txt_version_code.setText(verCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Each icon swaps its read-only label for the matching edit field and hides itself.
        // Nothing in this screen swaps them back.
        Img_ipaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_ipaddress.setVisibility(View.VISIBLE);
                txt_ipaddress.setVisibility(View.GONE);
                Img_ipaddress.setVisibility(View.GONE);
            }
        });

        Img_api_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_api_name.setVisibility(View.VISIBLE);
                txt_api_name.setVisibility(View.GONE);
                Img_api_name.setVisibility(View.GONE);
            }
        });

        Img_Handler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_Handler.setVisibility(View.VISIBLE);
                txt_Handler.setVisibility(View.GONE);
                Img_Handler.setVisibility(View.GONE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String laStrIpAddress = edt_ipaddress.getText().toString().trim();
                String laStrApiname = edt_api_name.getText().toString().trim();
                String laStrHandlerName = edt_Handler.getText().toString().trim();
                String laStrURL = lStrHTTP + laStrIpAddress + "/" + laStrApiname + "/" + laStrHandlerName + ".ashx";
                // The link is written both to the global, for code running now, and to DataHolder,
                // which this screen reads on its next visit along with the three parts.
                GlVars.Api_Link = laStrURL;
                mDataHolder.addData("websrevicelink", laStrURL);
                mDataHolder.addData("IpAddress", laStrIpAddress);
                mDataHolder.addData("ApiName", laStrApiname);
                mDataHolder.addData("Handler", laStrHandlerName);
                Toast.makeText(getApplicationContext(), "Settings Save SucessFully " + laStrURL, Toast.LENGTH_SHORT).show();
                // CLEAR_TOP closes activities stacked above an existing login screen. This
                // activity is also finished, so Back does not return here.
                Intent lIntLandLogin = new Intent(SettingActivity.this, LoginActivity.class);
                lIntLandLogin.putExtra("LaunchActivity", LoginInfo.gStrLaunchActivity);
                lIntLandLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(lIntLandLogin);
                finish();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing anything, so any edits in the fields are discarded.
                finish();
            }
        });

    }
}
