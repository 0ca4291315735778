/*
 * Robolectric tests of the 媒体库 tab and its row menus. A fake media-store provider serves the
 * local-music rows from a static list. setUp fills that list and copies sample files with fixed
 * modification times into the download and Music folders, and it gives their durations to
 * ShadowMediaPlayer. openMediaTab then goes home, opens the tab and runs the looper until both
 * lists are filled. page, row and menu find the views the tests click. setUp sets the default time
 * zone and tearDown restores it, and install clears the shared rows before each test.
 */
package com.syvivel.sniffingmaster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.lib.helper.MusicPlayHelper;
import com.syvivel.sniffingmaster.module.lib.popup.MusicPlayPopupWindow;
import com.syvivel.sniffingmaster.module.popup.VideoPlayPopupWindow;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupContentProvider;
import static org.robolectric.Shadows.shadowOf;

/** J23 media library, J24 play, J25 row menu. */
public class MediaLibraryTest extends AppTestCase {

    /** The device's media store (MediaStore.AUTHORITY): rows of title, duration (ms), path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test and the provider instance built by setupContentProvider share one
         * list. Copy-on-write means a query that is iterating keeps its snapshot even if delete
         * changes the list at the same time.
         */
        static final List<Object[]> rows = new CopyOnWriteArrayList<>();

        static void install() {
            // The list outlives each test because it is static, so it is emptied before any rows
            // are added.
            rows.clear();
            // Registering under MediaStore.AUTHORITY sends the app's resolver calls for MediaStore
            // URIs to this class.
            setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        static List<String> paths() {
            List<String> paths = new ArrayList<>();
            // Column 2 of each row is the file path; the tests check it after a rename or a
            // delete.
            for (Object[] row : rows) paths.add((String) row[2]);
            return paths;
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA});
            // Only the external audio URI gets rows; any other URI gets an empty cursor that has
            // the same columns.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                int id = 0;
                // Ids are 1-based positions given out again on each query, so they shift after a
                // delete: once the first row is gone, the second row becomes id 1.
                for (Object[] row : rows) cursor.addRow(new Object[]{++id, row[0], row[1], row[2]});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Rows are removed only for the exact selection "_data = ?" with the path in args[0];
            // any other selection removes nothing.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && "_data = ?".equals(selection)) {
                rows.removeIf(row -> row[2].equals(args[0]));
            }
            // Returns the number removed: two rows, one matching path gives 2 - 1 = 1.
            return before - rows.size();
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * insert and update throw, so any such call from the app fails the test.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    private File down;
    private File local;
    private IndexActivity index;
    /**
     * Read when the test instance is built, before setUp changes the default, so tearDown can put
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The rows show durations as "mm:ss" dates; the app's users are in China.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Runs after the zone change, so the times below are read in that zone.
        MediaStoreProvider.install();

        down = new File(Environment.getExternalStorageDirectory(), "嗅探大师/下载");
        // Calendar months are 0-based. Old song: 31 Dec of last year, 23:10. New song and video: 1
        // Jan of this year, 10:05 and 10:40. Local song: 2 Jan, 08:00.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        put(down, "老歌.mp3", time(year - 1, 11, 31, 23, 10));
        put(down, "新歌.mp3", time(year, 0, 1, 10, 5));
        // The video and the new song fall in the same hour, so only the newer row (the video)
        // should carry the hour header.
        put(down, "视频.mp4", time(year, 0, 1, 10, 40));
        local = put(new File(Environment.getExternalStorageDirectory(), "Music"), "本地歌.mp3", time(year, 0, 2, 8, 0));
        // 65000 ms is 65 s, which the local row shows as 01:05.
        MediaStoreProvider.rows.add(new Object[]{"本地歌", 65000, local.getPath()});
        // This row points into the app's download folder, so the local list must leave it out and
        // show one row.
        MediaStoreProvider.rows.add(new Object[]{"新歌", 1071, new File(down, "新歌.mp3").getPath()});
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
    }

    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds too, so the result is exactly on the minute.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** Copies a sample file from disk and gives it its real duration in the media player. */
    private static File put(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        boolean video = name.endsWith(".mp4");
        File file = new File(dir, name);
        Files.copy(new File("stubs/server/files/sample." + (video ? "mp4" : "mp3")).toPath(), file.toPath());
        // The download list is sorted by this time, so failing to set it would fail the test here
        // rather than later.
        assertTrue(file.setLastModified(modified));
        // The sample video gets 1000 ms and the audio 1071 ms; the rows show both as 00:01.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(video ? 1000 : 1071, 0));
        return file;
    }

    /** Runs the main looper with its clock moving (the lists post with delays) until the condition holds. */
    private static void settle(String what, BooleanSupplier condition) {
        // A 15-second wall-clock limit, separate from the looper's simulated clock.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Each round moves the simulated clock 100 ms, so posts delayed by the app become due
            // and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after one idle, so settle(..., () -> true) still runs
            // exactly one 100 ms step.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The short real sleep gives background threads time to finish their work.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        } while (true);
    }

    /** Launches the app, accepts the notice, opens the 媒体库 tab and waits for both lists. */
    private ViewPager openMediaTab() {
        index = home();
        click(index, R.id.rly_media);
        ViewPager pager = index.findViewById(R.id.viewPager);
        // Local (page 0) must hold 1 row and downloads (page 1) 3; rows() gives -1 until a page
        // exists and has an adapter.
        settle("both lists", () -> rows(page(pager, 0)) == 1 && rows(page(pager, 1)) == 3);
        return pager;
    }

    /** The list page at a pager position (the shown page lies at the pager's scroll offset). */
    private static View page(ViewPager pager, int position) {
        View current = null;
        View other = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A ViewPager lays its children side by side, so the one whose left edge equals the
            // scroll offset is the one on screen.
            if (child.getLeft() == pager.getScrollX()) current = child; else other = child;
        }
        // Any position other than the current one returns the last child that is not on screen;
        // with the two pages here, that is the other page.
        return position == pager.getCurrentItem() ? current : other;
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    private static int rows(View page) {
        // -1 rather than 0 while the page or adapter is missing, so a wait for an empty list does
        // not pass too early.
        return page == null || list(page).getAdapter() == null ? -1 : list(page).getAdapter().getItemCount();
    }

    private static View row(View page, int position) {
        // Holders exist only for rows that have been laid out, so the assertion says which row was
        // missing.
        RecyclerView.ViewHolder holder = list(page).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Opens a row's 更多 menu and taps one entry. */
    private void menu(View row, String entry) {
        assertTrue(row.findViewById(R.id.rly_more).performClick());
        // One looper step so the menu popup shows before its content is read.
        settle("menu", () -> true);
        ViewGroup items = latestPopup().getContentView().findViewById(R.id.lly_add_menu);
        List<String> names = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.tv_item);
            names.add(item.getText().toString());
            if (entry.equals(item.getText().toString())) chosen = item;
        }
        // The entries must be exactly these five, in this order, whichever one is tapped.
        assertEquals(List.of("分享", "重命名", "删除", "查看路径", "设置铃声"), names);
        assertTrue(chosen.performClick());
        // Another step lets the tapped action run and the menu close.
        settle("menu closed", () -> true);
    }

    @Test
    public void mediaTabOpensOnDownloadsAndListsDownloadsAndLocalMusic() throws Exception {
        // A file whose name ends in a format's letters without a dot is no download of that format.
        assertTrue(new File(down, "录音mp3").createNewFile());
        ViewPager pager = openMediaTab();
        // The tab opens on page 1, the downloads, with its tab button selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(index.findViewById(R.id.lly_down).isSelected());
        assertFalse(index.findViewById(R.id.lly_local).isSelected());

        // Downloads, newest first, an hour header where the hour changes (with the year if not this one).
        View downs = page(pager, 1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Newest first: video 10:40, new song 10:05, old song from last year. The year shows only
        // on the last-year header, and the new song shares hour 10 with the video so it has no
        // header.
        String[][] expected = {
                {"视频", "类型：mp4    长度：00:01    大小：7.54 kB", "01月01日  10时"},
                {"新歌", "类型：mp3    长度：00:01    大小：4.51 kB", null},
                {"老歌", "类型：mp3    长度：00:01    大小：4.51 kB", (year - 1) + "年12月31日  23时"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(downs, i);
            assertEquals(expected[i][0], text(row, R.id.name_tv));
            assertEquals(expected[i][1], text(row, R.id.anchor_tv));
            TextView header = row.findViewById(R.id.pinyin_tv);
            assertEquals(expected[i][2] != null, header.getVisibility() == View.VISIBLE);
            if (expected[i][2] != null) assertEquals(expected[i][2], header.getText().toString());
        }
        // The empty-list hint stays hidden while the list has rows.
        assertEquals(View.GONE, downs.findViewById(R.id.tv_show).getVisibility());

        // Local music from the media store, without the app's own folder.
        View locals = page(pager, 0);
        assertEquals("本地歌", text(row(locals, 0), R.id.name_tv));
        assertEquals("类型：mp3    长度：01:05    大小：4.51 kB", text(row(locals, 0), R.id.anchor_tv));
        assertEquals(View.GONE, locals.findViewById(R.id.tv_show).getVisibility());

        // Tapping the local tab moves the pager to page 0 and swaps which tab button is selected.
        click(index, R.id.lly_local);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(index.findViewById(R.id.lly_local).isSelected());
        assertFalse(index.findViewById(R.id.lly_down).isSelected());
    }

    @Test
    public void tappingARowPlaysVideoInTheVideoPlayerAndAudioInTheMusicPlayer() {
        View downs = page(openMediaTab(), 1);

        // Row 0 is the mp4, so a tap opens the video player popup.
        assertTrue(row(downs, 0).findViewById(R.id.lly_bg).performClick());
        idle();
        assertTrue(latestPopup() instanceof VideoPlayPopupWindow);
        latestPopup().dismiss();

        // Row 1 is an mp3, so a tap opens the music player with the file's path and its 1071 ms
        // shown as 00:01.
        assertTrue(row(downs, 1).findViewById(R.id.lly_bg).performClick());
        idle();
        PopupWindow player = latestPopup();
        assertTrue(player instanceof MusicPlayPopupWindow);
        assertEquals(new File(down, "新歌.mp3").getPath(), text(player.getContentView(), R.id.tv_path));
        assertEquals("00:01", text(player.getContentView(), R.id.tv_total_time));
        assertTrue(MusicPlayHelper.isPlay());
    }

    @Test
    public void rowMenuSharesTheFileShowsItsPathAndLeadsToSoundSettings() throws Exception {
        View row = row(page(openMediaTab(), 1), 1);
        String path = new File(down, "新歌.mp3").getPath();

        menu(row, "分享");
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent carries the audio
        // type and a content URI with a read grant.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syvivel.sniffingmaster.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared URI through the resolver must give back the real file name and size.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("新歌.mp3", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(path).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        menu(row, "查看路径");
        View dialog = latestPopup().getContentView();
        assertEquals("音乐所在路径", text(dialog, R.id.tv_title));
        assertEquals("文件路径：" + path, text(dialog, R.id.tv_content));
        latestPopup().dismiss();

        menu(row, "设置铃声");
        dialog = latestPopup().getContentView();
        // The ringtone entry only shows a dialog whose button opens the system sound settings.
        assertTrue(text(dialog, R.id.tv_content).contains("手动前往系统设置进行铃声设置"));
        assertEquals("去设置", text(dialog, R.id.tv_right));
        assertTrue(dialog.findViewById(R.id.tv_right).performClick());
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void rowMenuRenamesAndDeletesFilesAndTheirMediaStoreRows() throws Exception {
        ViewPager pager = openMediaTab();
        View downs = page(pager, 1);
        File old = new File(down, "新歌.mp3");
        File renamed = new File(down, "改名.mp3");

        menu(row(downs, 1), "重命名");
        View editor = latestPopup().getContentView();
        assertEquals("新的名称", text(editor, R.id.tv_title));
        EditText name = editor.findViewById(R.id.et_content);
        // The editor is filled with the name without its extension.
        assertEquals("新歌", name.getText().toString());
        name.setText("改名");
        // The renamed path is given a duration before confirming, so the renamed row can keep its
        // 00:01 length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renamed.getPath()), new ShadowMediaPlayer.MediaInfo(1071, 0));
        assertTrue(editor.findViewById(R.id.btn_right).performClick());
        settle("rename", () -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.exists());
        assertTrue(renamed.isFile());
        // The rename also writes the new name into the file's title tag.
        assertEquals("改名", AudioFileIO.read(renamed).getTag().getFirst(FieldKey.TITLE));
        // The old path's media-store row is deleted and the new path is handed to the media
        // scanner.
        assertFalse(MediaStoreProvider.paths().contains(old.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
        settle("row renamed", () -> "改名".equals(text(row(downs, 1), R.id.name_tv)));

        // Deleting the only local file empties that list, which then shows its hint.
        View locals = page(pager, 0);
        // The only local row is deleted through the menu and then the confirm dialog.
        menu(row(locals, 0), "删除");
        View confirm = latestPopup().getContentView();
        assertEquals("删除之后不可更改，是否确认删除!", text(confirm, R.id.tv_content));
        assertEquals("删除", text(confirm, R.id.tv_right));
        assertTrue(confirm.findViewById(R.id.tv_right).performClick());
        // rows() returns 0 only once the adapter exists and is empty, after which the hint becomes
        // visible.
        settle("row deleted", () -> rows(locals) == 0);
        assertFalse(local.exists());
        assertFalse(MediaStoreProvider.paths().contains(local.getPath()));
        assertEquals(View.VISIBLE, locals.findViewById(R.id.tv_show).getVisibility());
    }

    /** Two rows deleted before the list is drawn again: each delete takes its own row. */
    @Test
    public void deletingTwoRowsInARowRemovesBoth() {
        View downs = page(openMediaTab(), 1);
        // Both rows are captured before either delete, so the second delete acts on a row the
        // first delete has already shifted.
        for (View row : new View[]{row(downs, 1), row(downs, 2)}) {
            assertTrue(row.findViewById(R.id.rly_more).performClick());
            // The first 删除 is the menu entry and the second is the confirm button.
            clickInPopup("删除");
            clickInPopup("删除");
        }
        // Two of the three downloads are gone, leaving only the video at position 0.
        settle("rows deleted", () -> rows(downs) == 1);
        assertEquals("视频", text(row(downs, 0), R.id.name_tv));
    }

    /** A rename whose copy fails keeps the file and says so. */
    @Test
    public void failedRenameKeepsTheFile() {
        View downs = page(openMediaTab(), 1);
        File song = new File(down, "新歌.mp3");
        menu(row(downs, 1), "重命名");
        View editor = latestPopup().getContentView();
        // Longer than a file name may be, so the copy cannot be written.
        ((EditText) editor.findViewById(R.id.et_content)).setText("很长的歌名".repeat(20));
        assertTrue(editor.findViewById(R.id.btn_right).performClick());
        settle("rename", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(song.isFile());
        // The row still shows the old name, so the list was not changed.
        assertEquals("新歌", text(row(downs, 1), R.id.name_tv));
    }
}
