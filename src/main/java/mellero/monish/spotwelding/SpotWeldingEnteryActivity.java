/*
 * Records one spot-welding parameter reading for a machine, checks it against fixed ranges,
 * captures a drawn signature and posts the record to a server. onCreate fills the fixed fields
 * from the launching Intent and wires two buttons. The signature button opens a dialog whose save
 * path writes a JPEG file and leaves a compressed Base64 copy in image_str. Submit validates the
 * inputs, sets the lDec and lBl fields and starts InsertAssySpotWeldingData, which reads those
 * activity fields on a background thread and sends them as a one-element JSON array. The screen
 * closes only when the server answers Success, and Submit goes no further until a signature has
 * been saved, because bitmapdata stays null until then.
 */
package mellero.monish.spotwelding;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mellero.monish.spotwelding.api.WSPSAPI;
import mellero.monish.spotwelding.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.connection.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotWeldingEnteryActivity extends BaseActivity {

    /**
     * These hold the raw text of the edit fields as read at the moment Submit is tapped; the
     * background task reads them later, so they must be set before execute() is called.
     */
    String lStrEditObservedWeldTimeCycle = "";
    String lStrEditFiring = "";
    String deviceId = "";
    String lStrEditObservedKGF = "";
    String lStrEditAdditonalRemark = "";
    String lStrEditObservedCurrent = "";
    String lStrDeviceDateTime = "";
    int IntTrainingId = 0;
    String ImagePath = "";
    int IntShiftId = 0;

    int Incount = 0;
    private ConnectionDetector connectionDetector;
    /**
     * Written by the background task and read in onPostExecute; they are fields rather than locals
     * so the result can cross from the worker thread back to the UI thread.
     */
    String status, msg;
    public ByteArrayOutputStream bos;
    Bitmap bitmap;
    public byte[] bitmapdata;
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    /**
     * Field initializers run in order, so StoredPath below sees DIRECTORY and pic_name already
     * set; pic_name is fixed once, when the activity instance is constructed.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    File file;
    Dialog dialog;
    LinearLayout mContent;
    private SignaturePad mSignaturePad;
    Button mClear, mGetSign, mCancel;
    View view;

    @BindView(R.id.vsHeader)
    ViewStub vsHeader;

    @BindView(R.id.txt_DisplayDate)
    TextView txtDisplayDate;
    @BindView(R.id.img_SelectDate)
    ImageView imgSelectDate;
    @BindView(R.id.txt_SelectDate)
    TextView txtSelectDate;
    @BindView(R.id.txt_Select_Time)
    TextView txtSelectTime;
    @BindView(R.id.img_SelectTime)
    ImageView imgSelectTime;
    @BindView(R.id.txt_Display_Time)
    TextView txtDisplayTime;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.svMainCreateBatch)
    ScrollView svMainCreateBatch;
    @BindView(R.id.txt_lbl_Location)
    TextView txtLblLocation;
    @BindView(R.id.txt_Location)
    TextView txtLocation;
    @BindView(R.id.txt_lbl_Stage)
    TextView txtLblStage;
    @BindView(R.id.txt_Stage)
    TextView txtStage;
    @BindView(R.id.txt_lbl_Gun)
    TextView txtLblGun;
    @BindView(R.id.Txt_Gun)
    TextView TxtGun;
    @BindView(R.id.txt_lbl_Spot)
    TextView txtLblSpot;
    @BindView(R.id.Txt_Spot)
    TextView TxtSpot;
    @BindView(R.id.txt_lbl_SetCurrent)
    TextView txtLblSetCurrent;
    @BindView(R.id.txt_SetCurrent)
    TextView txtSetCurrent;
    @BindView(R.id.txt_lbl_TotalCurr)
    TextView txtLblTotalCurr;
    @BindView(R.id.txt_TotalCurr)
    TextView txtTotalCurr;
    @BindView(R.id.txt_lbl_ObservedCurrent)
    TextView txtLblObservedCurrent;
    @BindView(R.id.txt_lbl_WeldCycle)
    TextView txtLblWeldCycle;
    @BindView(R.id.txt_WeldCycle)
    TextView txtWeldCycle;
    @BindView(R.id.txt_lbl_Observed_Weld_Time_Cycle)
    TextView txtLblObservedWeldTimeCycle;
    @BindView(R.id.txt_lbl_KGF)
    TextView txtLblKGF;
    @BindView(R.id.txt_KGF)
    TextView txtKGF;
    @BindView(R.id.txt_lbl_TotalKGF)
    TextView txtLblTotalKGF;
    @BindView(R.id.txt_TotalKGF)
    TextView txtTotalKGF;
    @BindView(R.id.txt_lbl_ObservedKGF)
    TextView txtLblObservedKGF;
    @BindView(R.id.txt_lbl_Firing)
    TextView txtLblFiring;
    @BindView(R.id.txt_lbl_additional_remark)
    TextView txtLblAdditionalRemark;
    @BindView(R.id.txt_lbl_Signature)
    TextView txtLblSignature;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.Edit_ObservedCurrent)
    EditText EditObservedCurrent;
    @BindView(R.id.Edit_Observed_Weld_Time_Cycle)
    EditText EditObservedWeldTimeCycle;
    @BindView(R.id.Edit_Firing)
    EditText EditFiring;
    @BindView(R.id.Edit_ObservedKGF)
    EditText EditObservedKGF;
    @BindView(R.id.Edit_AdditonalRemark)
    EditText EditAdditonalRemark;
    @BindView(R.id.btn_Signature)
    Button btnSignature;
    @BindView(R.id.btn_Submit)
    Button btnSubmit;

    private DataHolder datHandler;
    Button btn_get_sign;
    private ProgressDialog progressdialog;
    String image_str = "";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Submit copies these into lDecMinCurrent and the related fields at submit time, so the values
     * sent are these limits, not anything typed by the user.
     */
    private double mDecMinCurrent = 8.0;
    private double mDecMaxCurrent = 10.0;
    private double mDecMinWeldCycle = 17;
    private double mDecMaxWeldCycle = 20;

    public Boolean lBlIsCurrentOK = false;
    public Boolean lBlIsWeldCycleOK = false;
    public Boolean lBlIsElectrodeForceOK = false;
    /**
     * Sent as Param1 to Param5 and not assigned anywhere in this class, so the server receives
     * false and 0.0 for them.
     */
    public Boolean lBlParam1 = false;
    public Boolean lBlParam2 = false;
    public Boolean lBlParam3 = false;

    String lStrTrnDate = "";
    String lStrStagename = "";
    String lStrGunNo = "";
    String lStrRemarks = "";
    String lStrSpotClass = "";
    String lStrDailyOrWeekly = "";
    /**
     * Filled in by the Submit handler just before the task starts; until then they keep these zero
     * defaults.
     */
    double lDecMinCurrent = 0.0;
    double lDecMaxCurrent = 0.0;
    double lDecActCurrent = 0.0;

    double lDecMinWeldCycle = 0.0;
    double lDecMaxWeldCycle = 0.0;
    double lDecActWeldCycle = 0.0;

    double lDecParam4 = 0.0;
    double lDecParam5 = 0.0;
    /**
     * Used directly as the electrode force limits and sent as MinElectrodeForce and
     * MaxElectrodeForce; nothing copies them the way the current limits are copied.
     */
    double lDecMinElectrodeForce = 180;
    double lDecMaxElectrodeForce = 220;
    double lDecActElectrodeForce = 0.0;
    double lDecFireAngle = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface light = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");

        // The permission request is asynchronous: onCreate carries on without waiting, and the
        // answer arrives later in onRequestPermissionsResult.
        verifyStoragePermissions(SpotWeldingEnteryActivity.this);

        setContentView(R.layout.activity_spot_welding_entery);

        // Fields marked @BindView stay null until this runs, and it needs the layout from
        // setContentView already in place to find them.
        ButterKnife.bind(this);

        setHeader("SPOT WELDING PARAMETER SHEET", true, true);
        datHandler = new DataHolder(getApplicationContext());

        connectionDetector = new ConnectionDetector(getApplicationContext());

        //Getting the intent data from previous activity

        Intent intent = this.getIntent();
        String lStrStation = intent.getStringExtra("Station");
        String lStrMachine = intent.getStringExtra("Machine");
        String lStrLine = intent.getStringExtra("Line");

        // The machine extra doubles as the gun number, which the task sends as MachineCode.
        lStrGunNo = lStrMachine;

        //Assigning the Current Date into date

        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        txtDisplayDate.setText(date);
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        txtDisplayTime.setText(time);
        /*Assigning the Current Date and time into the values sent to the server*/
        lStrDeviceDateTime = date + " " + time;
        lStrTrnDate = date;

        /*Setting the Static Data*/

        txtLocation.setText(lStrLine);
        TxtGun.setText(lStrMachine);
        txtStage.setText(lStrStation);
        // Submit checks the readings against these ranges, which mDecMinCurrent, mDecMaxCurrent,
        // mDecMinWeldCycle, mDecMaxWeldCycle, lDecMinElectrodeForce and lDecMaxElectrodeForce hold.
        TxtSpot.setText("1");
        txtSetCurrent.setText("9");
        txtTotalCurr.setText("8.0 to 10.0");
        txtWeldCycle.setText("17 to 20");
        txtTotalKGF.setText("180 to 220");
        txtKGF.setText("200");

        /*Setting the FOnts*/

        txtSelectDate.setTypeface(light);
        txtDisplayDate.setTypeface(light);
        txtSelectTime.setTypeface(light);
        txtDisplayTime.setTypeface(light);
        txtLblLocation.setTypeface(light);
        txtLocation.setTypeface(light);
        txtLblStage.setTypeface(light);
        txtStage.setTypeface(light);
        txtLblGun.setTypeface(light);
        TxtGun.setTypeface(light);
        txtLblSpot.setTypeface(light);
        TxtSpot.setTypeface(light);
        txtLblSetCurrent.setTypeface(light);
        txtSetCurrent.setTypeface(light);
        txtLblTotalCurr.setTypeface(light);
        txtTotalCurr.setTypeface(light);
        txtLblObservedCurrent.setTypeface(light);
        txtLblWeldCycle.setTypeface(light);
        txtWeldCycle.setTypeface(light);
        txtLblObservedWeldTimeCycle.setTypeface(light);
        txtLblKGF.setTypeface(light);
        txtKGF.setTypeface(light);
        txtLblTotalKGF.setTypeface(light);
        txtTotalKGF.setTypeface(light);
        txtLblObservedKGF.setTypeface(light);
        txtLblFiring.setTypeface(light);
        txtLblAdditionalRemark.setTypeface(light);
        txtLblSignature.setTypeface(light);
        textView3.setTypeface(light);
        EditObservedWeldTimeCycle.setTypeface(light);
        EditFiring.setTypeface(light);
        EditObservedKGF.setTypeface(light);
        EditAdditonalRemark.setTypeface(light);
        EditObservedCurrent.setTypeface(light);
        btnSubmit.setTypeface(bold);
        btnSignature.setTypeface(bold);

        /* Device id */
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lStrEditObservedWeldTimeCycle = EditObservedWeldTimeCycle.getText().toString();
                lStrEditFiring = EditFiring.getText().toString();

                lStrEditObservedKGF = EditObservedKGF.getText().toString();
                lStrEditAdditonalRemark = EditAdditonalRemark.getText().toString();
                lStrEditObservedCurrent = EditObservedCurrent.getText().toString();

                // The checks run in order and stop at the first problem, so one tap flags only one
                // missing field; the KGF reading and the remark are optional.
                if (lStrEditObservedCurrent.equalsIgnoreCase("")) {
                    EditObservedCurrent.setError("Enter Observed Current K.A");
                } else if (lStrEditObservedWeldTimeCycle.equalsIgnoreCase("")) {
                    EditObservedWeldTimeCycle.setError("Enter Observed Weld Time Cycle");
                } else if (lStrEditFiring.equalsIgnoreCase("")) {
                    EditFiring.setError("Enter Enter Firing Angle");
                }
                else if (bitmapdata == null) {
                    btnSignature.setText("sign here, please");
                    btnSignature.setTextColor(Color.RED);
                } else {

                    // Connectivity is checked before any parsing, so an offline tap leaves every
                    // computed field as it was.
                    if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // A blank KGF reading marks the entry as daily ("D") and a filled one
                            // as weekly ("W").
                            if (lStrEditObservedKGF.equalsIgnoreCase("")) {
                                lStrDailyOrWeekly = "D";
                                lDecActElectrodeForce = 0.0;
                            } else {
                                lStrDailyOrWeekly = "W";
                                lDecActElectrodeForce = Double.parseDouble(lStrEditObservedKGF);
                            }
                            // For example, a blank KGF gives 0.0, and 0.0 >= 180 is false, so a
                            // daily entry is always sent with IsElectrodeForceOK false; 200 would
                            // give true.
                            lBlIsElectrodeForceOK = lDecActElectrodeForce >= lDecMinElectrodeForce && lDecActElectrodeForce <= lDecMaxElectrodeForce;

                            lDecMinCurrent = mDecMinCurrent;
                            lDecMaxCurrent = mDecMaxCurrent;
                            // Non-numeric input throws NumberFormatException here. The catch below
                            // shows it, and nothing is sent.
                            lDecActCurrent = Double.parseDouble(lStrEditObservedCurrent);
                            // Both bounds are inclusive: 9.5 gives true, and so do 8.0 and 10.0,
                            // while 10.5 gives false.
                            lBlIsCurrentOK = lDecActCurrent >= lDecMinCurrent && lDecActCurrent <= lDecMaxCurrent;
                            lDecMinWeldCycle = mDecMinWeldCycle;
                            lDecMaxWeldCycle = mDecMaxWeldCycle;
                            lDecActWeldCycle = Double.parseDouble(lStrEditObservedWeldTimeCycle);
                            // For example, 21 falls outside 17 to 20 and gives false; out-of-range
                            // readings are still sent, only with the flag false.
                            lBlIsWeldCycleOK = lDecActWeldCycle >= lDecMinWeldCycle && lDecActWeldCycle <= lDecMaxWeldCycle;

                            // A new task is created for each tap because an AsyncTask instance can
                            // execute only once; its progress dialog cannot be cancelled, which
                            // blocks further taps while it runs.
                            new InsertAssySpotWeldingData().execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        /* Signature dialog */
        file = new File(DIRECTORY);

        // mkdir creates only the last path segment, so this succeeds only if the storage root
        // already exists.
        if (!file.exists()) {
            file.mkdir();
        }
        // One Dialog is kept for the life of the activity, and dialog_action refills its contents
        // each time it is shown.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_action();

            }
        });

    }// ending of oncreate


    /**
     * Fills the signature dialog and shows it. Each call puts a fresh pad in the container in place
     * of the last one, and a successful save disables the button that reopens the dialog.
     */
    public void dialog_action() {
        mContent = (LinearLayout) dialog.findViewById(R.id.linearLayout);
        mContent.removeAllViews();
        // The pad is built with the application context, not the activity, and laid out to fill
        // the dialog's container.
        mSignaturePad = new SignaturePad(getApplicationContext(), null);
        mSignaturePad.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignaturePad, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);
        TextView txtname = (TextView) dialog.findViewById(R.id.txt_name);
        ImageView images = (ImageView) dialog.findViewById(R.id.img_profilepic1);
        txtname.setText("SIGN HERE ");

        if (("").equalsIgnoreCase("")) {

            Glide.with(SpotWeldingEnteryActivity.this)
                    .load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png")
                    .asBitmap().into(images);


        } else {
            // Get binary bytes for encoded data.
            final byte[] decodedString = Base64.decode("", Base64.DEFAULT);

            Glide.with(SpotWeldingEnteryActivity.this)
                    .load(decodedString)
                    .asBitmap()
                    .into(images);


        }
        // view is the container that holds the pad; the save handler turns on its drawing cache.
        view = mContent;
        // Save and Clear start disabled and greyed out, and the pad's listener enables them once
        // the first stroke begins.
        mGetSign.setEnabled(false);
        mGetSign.setTextColor(Color.GRAY);

        mClear.setEnabled(false);
        mClear.setTextColor(Color.GRAY);

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mGetSign.setEnabled(true);

                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);

                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onSigned() {
                mGetSign.setEnabled(true);

                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);

                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onClear() {
                // Called when the pad becomes empty, which returns both buttons to the disabled
                // state they start in.
                mGetSign.setEnabled(false);
                mGetSign.setTextColor(Color.GRAY);
                mClear.setEnabled(false);
                mClear.setTextColor(Color.GRAY);
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                mSignaturePad.clear();
                mGetSign.setEnabled(false);

            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                // The saved image comes from getSignatureBitmap, not from the container's drawing
                // cache.
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                if (addJpgSignatureToGallery(bitmap)) {
                    // Disabling the button stops the dialog from being opened again, so the first
                    // saved signature is the one that gets sent.
                    btnSignature.setEnabled(false);
                    btnSignature.setText("SIGNATURE DONE");
                    btnSignature.setTextColor(Color.RED);
                    // ImagePath was set by saveBitmapToJPG during the save that just succeeded.
                    refreshGallery(ImagePath);
                    Toast.makeText(SpotWeldingEnteryActivity.this, "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SpotWeldingEnteryActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the file could be written.
                dialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                dialog.dismiss();
                // Removing the pad here means the next dialog_action call starts from an empty
                // container and adds a fresh pad.
                mContent.removeAllViews();
            }
        });
        dialog.show();

    }// Ending of signature


    /**
     * Only the storage request code is handled. A grant needs no action, a denial only shows a
     * toast, and the later file writes will then fail with an IOException.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(SpotWeldingEnteryActivity.this,
                            "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * mkdirs also returns false when the folder already exists, so this error is logged on every
     * call after the first even though the returned File is usable.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Produces two outputs from one signature. A 250x250 JPEG at quality 60 goes into bitmapdata
     * and image_str for upload, and a full-size JPEG at quality 80 is written to photo.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // JPEG has no alpha channel, so the signature is drawn over white; otherwise its
        // transparent background would not come out as white in the file.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        /*Image Compress Code*/
        // Image Check !=null start create byte array
        // bos is replaced on each save, so bitmapdata only ever holds the latest signature.
        bos = new ByteArrayOutputStream();


        if (bitmap != null) {
            // The scale ignores aspect ratio and uses no filtering, so a 1080x600 pad becomes a
            // 250x250 image.
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT inserts line breaks into the output. The server receives the text
            // with those breaks.
            image_str = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            // bitmapdata, image_str and ImagePath are set before the file is written, so they
            // already hold the new signature if the file write below throws.
            ImagePath = photo.getAbsolutePath();
        }
        /* Image Check !=null end create byte array */

        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Names the file from the current time in milliseconds, so each save gets its own file, and
     * reports failure only for an IOException.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = true;
        try {
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The scan broadcast asks the media scanner to index the new file so it appears in gallery
     * apps.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        SpotWeldingEnteryActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the SVG text with the platform default charset under the same folder and naming
     * scheme as the JPEG, then asks the media scanner to index it.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = true;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /* Requests the external storage write permission if it is not granted yet */

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

    }

    /**
     * Deletes any MediaStore image row whose DATA column equals this path, only on KitKat and
     * later; exceptions are printed and ignored.
     */
    public void refreshGallery(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{new File(path).getPath()});
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // dialog is created in onCreate; progressdialog stays null until the first submit, hence
        // the null check.
        dialog.dismiss();
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Its fields are read from the activity, so anything it sends must be assigned on the UI
     * thread before execute() is called.
     */
    private class InsertAssySpotWeldingData extends AsyncTask<Void, Void, Void> {

        /**
         * Every record is sent with SpotClass 2, whatever TxtSpot shows.
         */
        int lIntSpotClass = 2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created and shown on the UI thread in onPreExecute; onPostExecute and onDestroy
            // dismiss it.
            progressdialog = new ProgressDialog(
                    SpotWeldingEnteryActivity.this,R.style.AppTheme_Dark_Dialog);
            progressdialog.setIndeterminate(true);
            progressdialog.setCancelable(false);
            progressdialog.setMessage("Sending Data To Server....");
            progressdialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The service takes an array, so the single record is wrapped in a one-element
                // JSON array.
                JSONArray ljsaInputJsonArray = new JSONArray();

                JSONObject ljsoInputJsonObject = new JSONObject();
                ljsoInputJsonObject.put("TrnDate", lStrTrnDate);
                ljsoInputJsonObject.put("MachineCode", lStrGunNo);
                ljsoInputJsonObject.put("SpotClass", lIntSpotClass);
                ljsoInputJsonObject.put("DailyOrWeekly", lStrDailyOrWeekly);
                ljsoInputJsonObject.put("MinCurrent", lDecMinCurrent);
                ljsoInputJsonObject.put("MaxCurrent", lDecMaxCurrent);
                ljsoInputJsonObject.put("ActCurrent", lDecActCurrent);
                ljsoInputJsonObject.put("IsCurrentOK", lBlIsCurrentOK);
                ljsoInputJsonObject.put("MinWeldCycle", lDecMinWeldCycle);
                ljsoInputJsonObject.put("MaxWeldCycle", lDecMaxWeldCycle);
                ljsoInputJsonObject.put("ActWeldCycle", lDecActWeldCycle);
                ljsoInputJsonObject.put("IsWeldCycleOK", lBlIsWeldCycleOK);
                ljsoInputJsonObject.put("MinElectrodeForce", lDecMinElectrodeForce);
                ljsoInputJsonObject.put("MaxElectrodeForce", lDecMaxElectrodeForce);
                ljsoInputJsonObject.put("ActElectrodeForce", lDecActElectrodeForce);
                ljsoInputJsonObject.put("IsElectrodeForceOK", lBlIsElectrodeForceOK);
                // The firing angle is sent as the raw text typed in, not as a parsed number, so it
                // is never checked as a number.
                ljsoInputJsonObject.put("FireAngle", lStrEditFiring);
                ljsoInputJsonObject.put("Remarks", lStrEditAdditonalRemark);
                ljsoInputJsonObject.put("Param1", lBlParam1);
                ljsoInputJsonObject.put("Param2", lBlParam2);
                ljsoInputJsonObject.put("Param3", lBlParam3);
                ljsoInputJsonObject.put("Param4", lDecParam4);
                ljsoInputJsonObject.put("Param5", lDecParam5);
                // EmpSign carries the Base64 text of the 250x250 signature JPEG built in
                // saveBitmapToJPG.
                ljsoInputJsonObject.put("EmpSign", image_str);
                // EntryBy comes from the static user code held by LoginInfo.
                ljsoInputJsonObject.put("EntryBy", LoginInfo.gStrUserCode);
                ljsoInputJsonObject.put("EntryDate", lStrDeviceDateTime);
                ljsoInputJsonObject.put("DeviceID", deviceId);

                ljsaInputJsonArray.put(ljsoInputJsonObject);
                // Any exception here, including a missing Status key, leaves status unchanged from
                // before and puts the exception in msg, which onPostExecute shows.
                JSONObject ljsoResult = WSPSAPI.Instance().InsertData("InsertAssySpotGuns", ljsaInputJsonArray.toString());
                status = ljsoResult.getString("Status");
                // Both outcomes take the ErrorMessage field as the text shown to the user; only
                // the status decides what happens next.
                if (status.equalsIgnoreCase("Success")) {
                    msg = ljsoResult.getString("ErrorMessage");

                } else {
                    msg = ljsoResult.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. msg is shown first whatever the outcome, and the branches
            // below decide whether the screen closes.
            progressdialog.dismiss();
            Toast.makeText(SpotWeldingEnteryActivity.this, msg, Toast.LENGTH_LONG).show();
            // A null or empty status means no server reply was read, so the exception text in msg
            // is shown again.
            if (status != null && !status.equals("")) {
                // if the server status is Success
                if (status.equalsIgnoreCase("Success")) {
                    // Only a case-insensitive Success closes the screen; any other status keeps
                    // the form open so it can be sent again.
                    finish();

                } else {
                    Toast.makeText(SpotWeldingEnteryActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SpotWeldingEnteryActivity.this, msg, Toast.LENGTH_LONG).show();

            }

        }
    }
}
