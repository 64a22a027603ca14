/*
 * Shows the app's landing menu. onCreate inflates the layout, styles a collapsing toolbar and the
 * header texts with two serif fonts loaded from assets, loads a remote backdrop image and wires
 * card taps to other screens. The assignment card opens RunningStagesActivity and the line-report
 * card opens PreviousRecordsActivity, each started with no extras. Back presses do not close the
 * screen directly; they go through backButtonHandler, which asks for confirmation first.
 */
package mellero.monish.spotwelding;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.spotwelding.connection.ConnectionDetector;

public class MenuActivity extends BaseActivity {

    private DataHolder session;
    private DataHolder datHandler;
    private ConnectionDetector connectionDetector;
    private TextToSpeech mTts;
    private ProgressDialog dialog;
    CardView crd_assignmanpower, crd_line_report, crd_machine_report;
    Typeface FontBold, Font;
    ImageView imageView;
    String lStrEmployeeName = "";
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both faces are built from font files that must be present in the app's assets; the
        // regular one styles descriptions and the toolbar title, the bold one the headings.
        Typeface light = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_menu);

        // Binding runs after setContentView because ButterKnife looks its views up in the layout
        // that was just inflated.
        ButterKnife.bind(this);

        setHeader("SPOT WELDING PARAMETER SHEET", false, true);

        datHandler = new DataHolder(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        session = new DataHolder(this);


        // The toolbar title set below is drawn white with the regular serif face in both its
        // expanded and collapsed states.
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleTypeface(light);
        collapsingToolbar.setCollapsedTitleTypeface(light);


        // These views are looked up by id in activity_menu, so each id must exist there or the
        // later calls on it fail with a null reference.
        crd_assignmanpower = (CardView) findViewById(R.id.crd_assignmanpower);
        crd_line_report = (CardView) findViewById(R.id.crd_line_report);
        crd_machine_report = (CardView) findViewById(R.id.crd_machine_report);
        imageView = (ImageView) findViewById(R.id.backdrop);

        TextView txtHdrInfo = (TextView) findViewById(R.id.txt_hdr_info);
        TextView txtHdrDesc = (TextView) findViewById(R.id.txt_hdr_desc);

        TextView txtHeaderMid1 = (TextView) findViewById(R.id.txt_header_mid1);
        TextView txtHeaderMid2 = (TextView) findViewById(R.id.txt_header_mid2);
        TextView txtDescMid1 = (TextView) findViewById(R.id.txt_desc_mid1);
        TextView txtDescMid2 = (TextView) findViewById(R.id.txt_desc_mid2);

        txtHdrInfo.setTypeface(bold);
        txtHdrDesc.setTypeface(bold);
        txtDescMid1.setTypeface(light);
        txtHeaderMid1.setTypeface(bold);
        txtHeaderMid2.setTypeface(bold);
        txtDescMid2.setTypeface(light);

        collapsingToolbar.setTitle("Spot Welding Parameter Sheet");
        txtHdrInfo.setText("Spot Welding Parameter Entry");
        // Only the two main headings get text here; the description views keep whatever text the
        // layout gives them.
        txtHeaderMid1.setText("View Spot Welding Parameter Entries ");


        // This must run after imageView is assigned above, since loadBackdrop loads into that
        // field.
        loadBackdrop();

        crd_assignmanpower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are attached, so RunningStagesActivity starts with its own defaults.
                Intent intent = new Intent(getApplicationContext(), RunningStagesActivity.class);
                startActivity(intent);
            }
        });

        crd_line_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because no line or date extras are passed, PreviousRecordsActivity keeps its
                // empty-string defaults for the request it sends.
                Intent intent = new Intent(getApplicationContext(), PreviousRecordsActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Glide ties the request to this activity's lifecycle, fetches the image over the network and
     * center-crops it to fill the backdrop view.
     */
    private void loadBackdrop() {
        Glide.with(this).load("https://upload.wikimedia.org/wikipedia/commons/8/81/Application_field_general_industry.jpg")
                .centerCrop().into(imageView);
    }


    /**
     * Back is intercepted so the user must confirm before this screen closes.
     */
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Builds and shows a two-button dialog each time back is pressed; nothing closes until the
     * user picks a button.
     */
    public void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Acme Fabricators Co");
        alertDialog.setMessage("Are you sure you want to leave the application?");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // finish closes this activity only; the dialog text speaks of leaving because this
                // is the menu screen.
                finish();
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling dismisses just the dialog and leaves the menu open.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
