/*
 * Unit tests for the helper rules that other code relies on: DateUtil's second and millisecond
 * clocks and formats, StringUtils.format placeholder filling, MyFileUtils suffixes and copies,
 * MusicUtil and IndexMediaView list sorting, and MusicUtil rename and delete. The file tests write
 * real files into their own folders ("copy", "sort", "Music") under
 * Environment.getExternalStorageDirectory(). The rename and delete test first installs
 * MediaLibraryTest.MediaStoreProvider and seeds its rows, so the media store rows can be checked
 * next to the files.
 */
package com.syvivel.sniffingmaster;

import android.os.Environment;

import com.syvivel.common.utils.DateUtil;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.common.utils.StringUtils;
import com.syvivel.sniffingmaster.common.util.MusicUtil;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;
import com.syvivel.sniffingmaster.module.index.view.IndexMediaView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the media library and the other jobs rest on: time units, templates, files, sorting, rename and delete. */
public class UtilRulesTest extends AppTestCase {

    @Test
    public void dateUtilKeepsSecondsAndMillisecondsApart() {
        long ms = DateUtil.getTimeForLong();
        int seconds = DateUtil.getTimeForInt();
        // Any current time counted in milliseconds since 1970 is above 10^12, while a count in
        // seconds would be about a thousand times smaller.
        assertTrue("ms since 1970", ms > 1_000_000_000_000L);
        // The tolerance of 1 allows for the clock moving into the next second between the two
        // calls.
        assertTrue("seconds, not truncated ms", Math.abs(ms / 1000 - seconds) <= 1);

        assertEquals("00:00", DateUtil.int2mmss(0));
        // Negative values and values under one second all expect "00:00", so int2mmss takes
        // milliseconds and drops any remainder below a second. For example, 61_500 ms is 61 s,
        // which is 1 min 1 s, giving "01:01".
        assertEquals("00:00", DateUtil.int2mmss(-5000));
        assertEquals("00:00", DateUtil.int2mmss(999));
        assertEquals("01:01", DateUtil.int2mmss(61_500));
        assertEquals("10:00", DateUtil.int2mmss(600_000));

        // The expected strings assume the JVM default zone, so it is saved here and restored in
        // finally, so that a failed assert does not shift other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // 1000 ms after the epoch at GMT+8 is 08:00:01. The next line shows that int2String
            // takes seconds, not milliseconds.
            assertEquals("1970-01-01 08:00:01", DateUtil.long2String(1000L, "yyyy-MM-dd HH:mm:ss"));
            assertEquals("2033-05-18", DateUtil.int2String(2_000_000_000, "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void formatFillsPlaceholdersInTurnAndKeepsArgumentsLiteral() {
        assertEquals("https://h/app/x", StringUtils.format("{}{}", "https://h/", "app/x"));
        // Placeholders beyond the supplied arguments stay literal, and the next line shows that
        // extra arguments are dropped.
        assertEquals("a1b{}c", StringUtils.format("a{}b{}c", 1));
        assertEquals("a1b2", StringUtils.format("a{}b{}", 1, 2, 3));
        assertEquals("no braces", StringUtils.format("no braces", "x"));
        // The cast makes null a single argument rather than a null varargs array, and it is
        // rendered as "null".
        assertEquals("null-{}", StringUtils.format("{}-{}", (Object) null));
        // '$' and '\' in an argument are inserted as written, and an argument that is itself "{}"
        // is not filled again.
        assertEquals("p=$1\\x&q={}", StringUtils.format("p={}&q={}", "$1\\x", "{}"));
    }

    @Test
    public void fileSuffixAndCopyRules() throws Exception {
        // The suffix comes from the last dot only and is lower-cased. There is no suffix, and null
        // is returned, for a name without a dot or for a null path.
        assertEquals("mp3", MyFileUtils.getSuffix("/a/b/Song.MP3"));
        assertEquals("gz", MyFileUtils.getSuffix("x.tar.gz"));
        assertNull(MyFileUtils.getSuffix("noext"));
        assertNull(MyFileUtils.getSuffix(null));

        File dir = new File(Environment.getExternalStorageDirectory(), "copy");
        File from = new File(dir, "from.txt");
        dir.mkdirs();
        Files.write(from.toPath(), "new".getBytes(StandardCharsets.UTF_8));

        // The folders a/b/c do not exist yet, so copyFile must create the parent directories.
        File nested = new File(dir, "a/b/c/to.txt");
        assertTrue(MyFileUtils.copyFile(from.getPath(), nested.getPath()));
        assertEquals("new", new String(Files.readAllBytes(nested.toPath()), StandardCharsets.UTF_8));

        // The target is first made longer than the source, so that reading back exactly "new"
        // proves the copy truncates the target rather than writing over its start.
        Files.write(nested.toPath(), "a much longer old text".getBytes(StandardCharsets.UTF_8));
        assertTrue(MyFileUtils.copyFile(from.getPath(), nested.getPath()));
        assertEquals("new", new String(Files.readAllBytes(nested.toPath()), StandardCharsets.UTF_8));

        assertFalse(MyFileUtils.copyFile(new File(dir, "missing").getPath(), new File(dir, "x").getPath()));
        // A directory as the target fails, as does a missing source.
        assertFalse(MyFileUtils.copyFile(from.getPath(), dir.getPath()));
    }

    @Test
    public void libraryIsSortedByInitialThenNewestFirst() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "sort");
        dir.mkdirs();
        MusicEntity old = entity(dir, "old", 'B', 1_000_000_000_000L);
        MusicEntity mid = entity(dir, "mid", '*', 1_500_000_000_000L);
        MusicEntity gone = entity(dir, "gone", 'A', 0);
        MusicEntity young = entity(dir, "young", 'C', 1_600_000_000_000L);

        List<MusicEntity> list = new ArrayList<>(Arrays.asList(mid, young, old, gone));
        // The sort happens in place on the same list. Entries are ordered by initial, with '*'
        // after the letters even though its char code is lower.
        assertSame(list, MusicUtil.musicsSort(list));
        assertEquals(Arrays.asList(gone, old, young, mid), list);

        // Entries are ordered newest modification first. "gone" has no file, so its modification
        // time is 0 and it comes last.
        assertSame(list, IndexMediaView.musicsSortByTime(list));
        assertEquals(Arrays.asList(young, mid, old, gone), list);
    }

    private static MusicEntity entity(File dir, String name, char initial, long modified) throws Exception {
        File file = new File(dir, name + ".mp3");
        // A zero time leaves the file missing, which tests the no-file case.
        if (modified > 0) {
            Files.write(file.toPath(), new byte[]{1});
            // Asserting the result here makes a filesystem that ignores setLastModified fail at
            // this point, instead of showing up as a wrong sort order.
            assertTrue(file.setLastModified(modified));
        }
        MusicEntity entity = new MusicEntity();
        entity.setName(name);
        entity.setPath(file.getPath());
        entity.setPinyin(initial);
        return entity;
    }

    @Test
    public void renameToTheSamePathKeepsTheFileAndDeleteRemovesOnlyThatFileAndRow() throws Exception {
        MediaLibraryTest.MediaStoreProvider.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File song = new File(dir, "song.mp3");
        // This file's path begins with the song's path, so removing by path prefix would also
        // catch it.
        File other = new File(dir, "song.mp3.bak");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        Files.write(other.toPath(), new byte[]{4});
        MediaLibraryTest.MediaStoreProvider.rows.add(new Object[]{"song", 1000, song.getPath()});
        MediaLibraryTest.MediaStoreProvider.rows.add(new Object[]{"bak", 1000, other.getPath()});

        AtomicReference<Boolean> renamed = new AtomicReference<>();
        // The callback result is read right after the call, so the test expects renameMusic to
        // report its result before it returns.
        MusicUtil.renameMusic(app, song.getPath(), song.getPath(), renamed::set);
        assertEquals(Boolean.TRUE, renamed.get());
        assertEquals(3, song.length());
        // Renaming to the same path keeps all 3 bytes of the file and both store rows.
        assertEquals(2, MediaLibraryTest.MediaStoreProvider.rows.size());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        MusicUtil.deleteMusic(app, song.getPath(), deleted::set);
        assertEquals(Boolean.TRUE, deleted.get());
        assertFalse(song.exists());
        assertTrue(other.exists());
        // Only the row for the .bak file remains.
        assertEquals(Arrays.asList(other.getPath()), MediaLibraryTest.MediaStoreProvider.paths());
    }
}
