/*
 * Robolectric tests of start-up routing: a first launch resolves to ReadmeActivity, and accepting
 * it starts IndexActivity so the next launch goes straight home. Declining only finishes the
 * notice, so the next launch shows it again. With all-files access denied, MainActivity opens the
 * settings page, and both coming back and tapping 跳过 lead on to ReadmeActivity.
 */
package com.syvivel.sniffingmaster;

import android.app.AppOpsManager;
import android.os.Process;

import com.syvivel.sniffingmaster.domain.MainActivity;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.readme.ReadmeActivity;
import com.syvivel.xyhttp.core.XyHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and routing, J2 the notice. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchShowsNoticeThenAcceptedLaunchGoesHome() {
        // launch() is called before anything is accepted, so the route it resolves to must be the
        // notice.
        ReadmeActivity readme = start(launch(), ReadmeActivity.class);
        click(readme, R.id.tv_jieshou);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(readme.isFinishing());

        // A second launch() after accepting resolves to IndexActivity, which shows that the
        // acceptance is kept between launches.
        assertEquals(IndexActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void decliningTheNoticeClosesAndAsksAgain() {
        ReadmeActivity readme = start(launch(), ReadmeActivity.class);
        click(readme, R.id.tv_bujieshou);
        assertTrue(readme.isFinishing());

        // Declining stores nothing, so a new launch routes to the notice again.
        assertEquals(ReadmeActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** API 30+ without all-files access: the settings page opens once, and 跳过 starts the app set up. */
    @Test
    public void withoutAllFilesAccessSettingsOpenOnceAndSkipStillSetsUpTheApp() {
        // MODE_ERRORED on this app op makes the app read all-files access as not granted, for this
        // UID and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", nextStarted().getAction());
        // Cycling the lifecycle acts as a return from settings; the next intent is the notice, not
        // a second settings page.
        main.pause().stop().restart().resume(); // back from the settings page without the grant
        assertEquals(ReadmeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clearing this first means the assertNotNull at the end can only pass if the skip path
        // sets it up again.
        XyHttpUtils.context = null;
        // A fresh MainActivity still meets the errored mode, so it opens the settings page once
        // more before the skip.
        MainActivity skipped = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", nextStarted().getAction());
        click(skipped, R.id.tv_skip);
        assertEquals(ReadmeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(XyHttpUtils.context);
    }
}
