/*
 * Lazily creates one Volley RequestQueue and hands every request to it.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public class MyNetworkSingleton {
    private static MyNetworkSingleton mInstance;
    private RequestQueue requestQueue;

    private MyNetworkSingleton(Context context) {
        // The application context keeps the queue from holding on to whichever activity called
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized stops two threads from each building a queue; after the first call the context
     * argument is not used.
     */
    public static synchronized MyNetworkSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyNetworkSingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
