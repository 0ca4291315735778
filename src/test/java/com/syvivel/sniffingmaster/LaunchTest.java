package com.syvivel.sniffingmaster;

import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.readme.ReadmeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 launch and routing, J2 the notice. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchShowsNoticeThenAcceptedLaunchGoesHome() {
        ReadmeActivity readme = start(launch(), ReadmeActivity.class);
        click(readme, R.id.tv_jieshou);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(readme.isFinishing());

        assertEquals(IndexActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void decliningTheNoticeClosesAndAsksAgain() {
        ReadmeActivity readme = start(launch(), ReadmeActivity.class);
        click(readme, R.id.tv_bujieshou);
        assertTrue(readme.isFinishing());

        assertEquals(ReadmeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
