package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.syvivel.sniffingmaster.core.config.ApiConfig;
import com.syvivel.sniffingmaster.domain.MainActivity;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.readme.ReadmeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the host's part (storage, the permissions a user grants at first
 * launch), the app's server on loopback, starting screens from their intents, reaching the home
 * screen, finding popups and views by text, and waiting for work on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected MockWebServer server;
    /** The server's address, ending in "/". */
    protected String base;

    @Before
    public void grantStorage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // FileProvider keeps its roots in a static map, which outlives Robolectric's per-test folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A fresh server for each test. It is shut down in stopServer.
        server = new MockWebServer();
        Dispatcher dispatcher = dispatcher();
        // With a null dispatcher, MockWebServer keeps its queue, and the test enqueues replies in
        // order.
        if (dispatcher != null) {
            server.setDispatcher(dispatcher);
        }
        server.start();
        base = server.url("/").toString();
        // Set for code that reads the sniffingmaster.api property.
        System.setProperty("sniffingmaster.api", base);
        for (ApiConfig api : ApiConfig.values()) {
            api.setUrl(base + api.getUrl().replaceFirst("^https?://[^/]+/", ""));
        }
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** Answers the app's requests; by default each gets an error reply. Null: replies are enqueued. */
    protected Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same body, in the code, error and data shape that
                // MobileApiEntity reads.
                return new MockResponse().setBody("{\"code\":1,\"error\":\"off\",\"data\":null}");
            }
        };
    }

    /** Launches the app as the launcher does and returns the intent MainActivity starts. */
    protected Intent launch() {
        // setup() runs the create, start and resume steps. MainActivity is expected to start
        // another screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        return nextStarted();
    }

    protected Intent nextStarted() {
        // Each call takes one intent from the queue. It fails if nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Starts the activity an intent names, as the system would. */
    protected <T extends Activity> T start(Intent intent, Class<T> type) {
        // The intent must name exactly this class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the app, accepts the notice and starts the main screen it opens. */
    protected IndexActivity home() {
        // Order matters. The notice must be accepted before the main screen is started.
        ReadmeActivity readme = start(launch(), ReadmeActivity.class);
        click(readme, R.id.tv_jieshou);
        return start(nextStarted(), IndexActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 s, polled every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        // The looper is run before each check, so results already posted are seen.
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than letting the test go on.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick returns false when no listener handles the click, so such a view fails the
        // test.
        assertTrue(view.performClick());
        // Runs what the click posted to the main looper.
        idle();
    }

    /** The popup shown last; fails if there is none or it is no longer showing. */
    protected static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        assertTrue("popup not showing", popup.isShowing());
        return popup;
    }

    /** The first visible TextView under root (root included) showing exactly this text, or null. */
    protected static View findViewWithText(View root, String text) {
        // Exact, case-sensitive match. Only the match's own visibility is checked, not its
        // parents'. The search is depth-first, and the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findViewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        // Throws if the id is absent or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text in the latest popup (menu items, dialog buttons). */
    protected static void clickInPopup(String text) {
        View view = findViewWithText(latestPopup().getContentView(), text);
        assertNotNull("no " + text, view);
        assertTrue(view.performClick());
        idle();
    }
}
