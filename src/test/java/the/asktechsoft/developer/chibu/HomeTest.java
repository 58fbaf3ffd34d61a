/*
 * Robolectric tests of HomeActivity and the article screen it opens. setUp logs in a user, and
 * each test stores an LMP through TestSupport.storeLmp before building HomeActivity, whose first
 * fragment is HomeFragment. The feed test waits for three articles from the network and lays out
 * the RecyclerView by hand so card view holders exist. The article test follows a card tap into
 * ArticalScreenActivity and its share button, first without storage permission and then with it.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.asktechsoft.developer.chibu.TestSupport.text;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Jobs 8 and 9: the home screen with its feed, and reading and sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User("3", "Dee", "dee@example.com"));
    }

    @Test
    public void homeShowsTodaysCycleDayChanceAndTheFeed() throws Exception {
        TestSupport.storeLmp(13, "28", "5");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date()), text(activity, R.id.home_date));
        assertEquals("14", text(activity, R.id.cycle_number));
        assertEquals("th ", text(activity, R.id.ordiance));
        assertEquals("High", text(activity, R.id.chances_pregnancy));
        assertEquals("Home", activity.getSupportActionBar().getTitle());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Articles arrive asynchronously, so the count is polled until all three are in.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The manual measure and layout make the RecyclerView create view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Know your cycle", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.update_lmp).performClick();
        assertEquals(LmpDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDatePastTheCycleAsksToUpdateTheLmp() {
        // Here the stored LMP leaves today past the 28-day cycle. The screen is expected to
        // replace the chance and cycle day with "Delay" and "#" and ask for an LMP update.
        TestSupport.storeLmp(40, "28", "5");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Delay", text(activity, R.id.chances_pregnancy));
        assertEquals("In Cycle", text(activity, R.id.chances_pregnancy_label));
        assertEquals("#", text(activity, R.id.cycle_number));
        assertEquals("Update Your LMP", text(activity, R.id.cycle_number_label));
    }

    @Test
    public void aTappedCardOpensTheArticleWhichSharesAfterAskingForStorage() throws Exception {
        TestSupport.storeLmp(3, "28", "5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        android.view.View card = list.findViewHolderForAdapterPosition(1).itemView;
        ImageView thumbnail = card.findViewById(R.id.thumbnail);
        // The placeholder's width is recorded before the fetched picture, expected to be 64 pixels
        // wide, replaces it.
        int placeholder = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth();
        TestSupport.waitUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64);
        assertTrue(placeholder != 64);
        // Clicking after the wait makes the adapter pass the fetched bitmap rather than the
        // placeholder, so the article screen shows a 64-pixel-wide image.
        card.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticalScreenActivity.class.getName(), open.getComponent().getClassName());
        ArticalScreenActivity article = Robolectric.buildActivity(ArticalScreenActivity.class, open).setup().get();
        assertEquals("Your fertile window", text(article, R.id.article_heading));
        assertTrue(text(article, R.id.article_content).startsWith("Ovulation comes about 14 days"));
        assertEquals(64, ((BitmapDrawable) ((ImageView) article.findViewById(R.id.app_bar)).getDrawable()).getBitmap().getWidth());
        // Without the permission, the first tap only requests WRITE_EXTERNAL_STORAGE, which
        // Robolectric records as a started REQUEST_PERMISSIONS activity.
        article.findViewById(R.id.fab).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(article).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(article).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering DeviceMediaStore under the media authority gives the image insert somewhere
        // to write before the second tap.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        article.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent sits inside the chooser's EXTRA_INTENT and carries both the text
        // and an image Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Your fertile window\n\nOvulation"));
        assertNotNull((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
