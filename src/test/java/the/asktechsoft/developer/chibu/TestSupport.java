package the.asktechsoft.developer.chibu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/**
 * Shared by the tests: the backend stand-in, fresh app singletons, waiting on the network.
 */
public final class TestSupport {
    private static final int PORT = Integer.getInteger("chibu.backend.port", 18086);

    private TestSupport() {
    }

    /** Starts stubs/backend once per test JVM, and drops the singletons of the previous test. */
    public static void freshApp() throws Exception {
        startBackend();
        for (Class<?> type : new Class<?>[]{SharedPrefmanager.class, MyNetworkSingleton.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static synchronized void startBackend() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process backend = new ProcessBuilder(java, "stubs/backend/ChibuBackend.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Gives the app a request queue whose network fails every request with this error, as a failing server does. */
    public static void failRequests(VolleyError error) throws Exception {
        RequestQueue failing = new RequestQueue(new NoCache(), request -> {
            throw error;
        });
        failing.start();
        Field queue = MyNetworkSingleton.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(MyNetworkSingleton.getInstance(RuntimeEnvironment.getApplication()), failing);
    }

    /** Runs the main looper until the condition holds, as Volley answers on it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The test's own request to the backend stand-in, e.g. to make an account. */
    public static String post(String url, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a new account with a unique email and returns that email. */
    public static String newAccount(String name, String password) throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        post(URLs.URL_REGISTER, "name", name, "email", email, "password", password);
        return email;
    }

    /** Stores LMP details whose first day lies daysAgo days before today, and returns that day. */
    public static Date storeLmp(int daysAgo, String cycle, String days) {
        Calendar lmp = Calendar.getInstance();
        lmp.add(Calendar.DATE, -daysAgo);
        lmp.set(Calendar.HOUR_OF_DAY, 0);
        lmp.set(Calendar.MINUTE, 0);
        lmp.set(Calendar.SECOND, 0);
        lmp.set(Calendar.MILLISECOND, 0);
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication())
                .lmpDetails(new SimpleDateFormat("MMM/dd/yyyy", Locale.US).format(lmp.getTime()), cycle, days);
        return lmp.getTime();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the snackbar that Utilities.showError put up in this activity, or null. */
    public static String snackbarText(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
