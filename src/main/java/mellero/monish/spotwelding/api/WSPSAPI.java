package mellero.monish.spotwelding.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mellero.monish.spotwelding.mungiengineers.glvars.GlVars;

import org.json.JSONObject;

/**
 * The app's client of the plant's web service (an .ashx handler at GlVars.Api_Link). Each call is
 * one POST, form-encoded in UTF-8: MethodName and the method's parameters. The reply is
 * {"Status": "Success" or "Failure", "Data": "<JSON array as text>", "ErrorMessage": "<text>"}.
 * Any failure throws; the screens catch it.
 */
public class WSPSAPI {

    private static WSPSAPI mInstance;

    public static synchronized WSPSAPI Instance() {
        if (mInstance == null) {
            mInstance = new WSPSAPI();
        }
        return mInstance;
    }

    public JSONObject GetData(String pStrMethodName, String[] pStrNames, Object[] pObjValues) throws Exception {
        StringBuilder lSbBody = new StringBuilder("MethodName=").append(URLEncoder.encode(pStrMethodName, "UTF-8"));
        for (int lIntCnt = 0; lIntCnt < pStrNames.length; lIntCnt++) {
            lSbBody.append('&').append(URLEncoder.encode(pStrNames[lIntCnt], "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(pObjValues[lIntCnt]), "UTF-8"));
        }
        HttpURLConnection lConnection = (HttpURLConnection) new URL(GlVars.Api_Link).openConnection();
        try {
            lConnection.setRequestMethod("POST");
            lConnection.setDoOutput(true);
            lConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream lStream = lConnection.getOutputStream();
            lStream.write(lSbBody.toString().getBytes("UTF-8"));
            lStream.close();
            BufferedReader lReader = new BufferedReader(new InputStreamReader(lConnection.getInputStream(), "UTF-8"));
            StringBuilder lSbReply = new StringBuilder();
            String lStrLine;
            while ((lStrLine = lReader.readLine()) != null) {
                lSbReply.append(lStrLine);
            }
            lReader.close();
            return new JSONObject(lSbReply.toString());
        } finally {
            lConnection.disconnect();
        }
    }

    /**
     * Sends pStrJson as the method's Data parameter.
     */
    public JSONObject InsertData(String pStrMethodName, String pStrJson) throws Exception {
        return GetData(pStrMethodName, new String[]{"Data"}, new Object[]{pStrJson});
    }
}
