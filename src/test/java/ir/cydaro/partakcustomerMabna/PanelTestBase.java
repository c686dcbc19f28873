/*
 * Shared base for the app's Robolectric tests. Before each test it creates a PanelServer and
 * points Pofak at that server's url through the "panel.url" system property. It also swaps the
 * AsyncTask executor for a paused one, so that background requests run only inside settle. The
 * helpers build on one another: logIn types the credentials and settles, dashboard starts the
 * screen that login opened, and drawer taps an item on that screen. A Toast shadow gives each
 * toast a text view.
 */
package ir.cydaro.partakcustomerMabna;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

/**
 * Starts the stand-in panel server for each test and drives the app from LoginActivity on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PanelTestBase.TextToastWithView.class)
public abstract class PanelTestBase {
    /**
     * These user names and passwords must match the accounts in the server's data.
     */
    static final String SARA = "02144556677", SARA_PASS = "sara1234";
    static final String REZA = "02188990011", REZA_PASS = "reza5678";

    protected PanelServer panel;
    private PausedExecutorService executor;

    @Before
    public void startPanel() throws Exception {
        // A new server for each test means changes such as password resets never reach the next
        // test.
        panel = new PanelServer(0);
        System.setProperty("panel.url", panel.url());
        executor = new PausedExecutorService();
        // Queued AsyncTask work waits in this executor until runAll is called, so a test decides
        // when requests run.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopPanel() {
        panel.stop();
        // Any tasks still queued are dropped, so they cannot run during a later test.
        executor.shutdownNow();
    }

    /** Runs the AsyncTasks and the main looper until neither has work left. */
    protected void settle() {
        // Each round first idles the main looper, which delivers results and starts new tasks,
        // then runs all queued background work. The loop stops once a round finds no work, as when
        // a login request is followed by its result being delivered.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through creation and resume. Settling then completes any
        // requests the activity made on start.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent started(Activity activity) {
        // Each call removes and returns the next started intent, or returns null when none is
        // left. After dashboard() has taken the login's intent, a later call sees only newer ones.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the user and password into a new LoginActivity and taps the login button. */
    protected LoginActivity logIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        return login;
    }

    protected DashboardActivity dashboard(String user, String password) {
        Intent intent = started(logIn(user, password));
        // Fails the test if login started nothing, as happens with a wrong password.
        assertNotNull(intent);
        return start(DashboardActivity.class, intent);
    }

    /** Taps a drawer item (1 to 10) and gives the intent that it started, if any. */
    protected Intent drawer(DashboardActivity dashboard, int position) {
        ListView list = (ListView) dashboard.findViewById(R.id.navList);
        // The row view comes from the adapter because no layout pass runs. The position, which
        // also serves as the id, counts the header as 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        // Returns null when the item showed a dialog instead of starting a screen.
        return started(dashboard);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * For targets below 30, as this app's, Android's Toast.makeText gives the toast a text view,
     * which ChangeNetPassword restyles; Robolectric's gives none.
     */
    @Implements(Toast.class)
    public static class TextToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // ShadowToast's makeText still records the text for getTextOfLatestToast; the TextView
            // is attached on top of that.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }
}
