package mellero.monish.spotwelding;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Every screen draws its own header into its ViewStub vsHeader through setHeader.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Fills vsHeader with the title, a back icon that calls onBackPressed() when pBlShowBack, and a
     * settings icon that opens SettingActivity when pBlShowSetting.
     */
    public void setHeader(String pStrTitle, boolean pBlShowBack, boolean pBlShowSetting) {
        ViewStub vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        vsHeader.setLayoutResource(R.layout.header);
        View header = vsHeader.inflate();
        ((TextView) header.findViewById(R.id.txtHeading)).setText(pStrTitle);
        ImageView img_back = (ImageView) header.findViewById(R.id.img_back);
        ImageView img_setting = (ImageView) header.findViewById(R.id.img_setting);
        img_back.setVisibility(pBlShowBack ? View.VISIBLE : View.GONE);
        img_setting.setVisibility(pBlShowSetting ? View.VISIBLE : View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, SettingActivity.class));
            }
        });
    }
}
