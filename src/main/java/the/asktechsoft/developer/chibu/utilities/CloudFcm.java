/*
 * Logs the device's current Firebase messaging token under Volley's log tag whenever the token is
 * refreshed; the token is not stored or sent anywhere.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.util.Log;

import com.android.volley.VolleyLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CloudFcm extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String s  = FirebaseInstanceId.getInstance().getToken();
        Log.d(VolleyLog.TAG,"%%%"+s);
    }
}
