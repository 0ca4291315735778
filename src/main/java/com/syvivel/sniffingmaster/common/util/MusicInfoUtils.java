/*
 * Reads and writes audio tags through jaudiotagger. Both methods first reject an empty path, a
 * path that is not a file and an unsupported extension, then open the file with AudioFileIO.
 * Reading copies a few tag fields into a MusicInfoV1Entity. Writing copies the entity's non-null
 * fields into the existing tag and saves the file. The caught exception types print their stack
 * trace and turn into null or false.
 */
package com.syvivel.sniffingmaster.common.util;

import android.text.TextUtils;

import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.sniffingmaster.core.entity.MusicInfoV1Entity;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

public class MusicInfoUtils {

    /**
     * 获取音乐标签
     */
    public static MusicInfoV1Entity getMusicInfo(String musicPath) {
        if (TextUtils.isEmpty(musicPath) || !MyFileUtils.isFile(musicPath)) {
            return null;
        }

        // The extension test ignores case, so SONG.MP3 passes. Only .mp3, .m4a, .flac and .wma are
        // read here, while setMusicInfo also accepts .wav.
        String lowerPath = musicPath.toLowerCase();
        // 匹配音频格式
        if (!(lowerPath.endsWith(".mp3") || lowerPath.endsWith(".m4a") || lowerPath.endsWith(".flac") || lowerPath.endsWith(".wma"))) {
            return null;
        }

        try {
            AudioFile audioFile = AudioFileIO.read(new File(musicPath));

            if (audioFile == null) {
                return null;
            }

            Tag tag = audioFile.getTag();

            // A file without a tag gives null rather than an empty entity.
            if (tag == null) {
                return null;
            }

            // Only title, artist, album, year and comment are read; composer, which setMusicInfo
            // can write, stays unset.
            MusicInfoV1Entity entity = new MusicInfoV1Entity();
            entity.setTitle(tag.getFirst(FieldKey.TITLE));
            entity.setArtist(tag.getFirst(FieldKey.ARTIST));
            entity.setAlbum(tag.getFirst(FieldKey.ALBUM));
            entity.setYear(tag.getFirst(FieldKey.YEAR));
            entity.setComment(tag.getFirst(FieldKey.COMMENT));
            return entity;
        } catch (CannotReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TagException e) {
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            e.printStackTrace();
        } catch (InvalidAudioFrameException e) {
            e.printStackTrace();
        }
        // Each caught failure prints its stack trace and falls through to this null.
        return null;
    }

    /**
     * 修改音乐标签
     */

    public static boolean setMusicInfo(String musicPath, MusicInfoV1Entity entity) {

        if (TextUtils.isEmpty(musicPath) || !MyFileUtils.isFile(musicPath)) {
            return false;
        }

        // Same guards as getMusicInfo, plus .wav, returning false instead of null.
        String lowerPath = musicPath.toLowerCase();
        // 匹配音频格式
        if (!(lowerPath.endsWith(".mp3") || lowerPath.endsWith(".m4a") || lowerPath.endsWith(".wav") || lowerPath.endsWith(".flac") || lowerPath.endsWith(".wma"))) {
            return false;
        }

        AudioFile audioFile = null;
        try {
            audioFile = AudioFileIO.read(new File(musicPath));

            Tag tag = audioFile.getTag();

            // A file with no tag is left unchanged and reported as failed; no tag is created.
            if (tag == null) {
                return false;
            }

            // entity must be non-null. Null fields are skipped, so the current tag value stays;
            // renameMusic relies on this by filling in only the title.
            if (entity.getTitle() != null) {
                tag.setField(FieldKey.TITLE, entity.getTitle());
            }

            if (entity.getArtist() != null) {
                tag.setField(FieldKey.ARTIST, entity.getArtist());
            }

            if (entity.getComposer() != null) {
                tag.setField(FieldKey.COMPOSER, entity.getComposer());
            }

            if (entity.getAlbum() != null) {
                tag.setField(FieldKey.ALBUM, entity.getAlbum());
            }

            if (entity.getYear() != null) {
                tag.setField(FieldKey.YEAR, entity.getYear());
            }

            if (entity.getComment() != null) {
                tag.setField(FieldKey.COMMENT, entity.getComment());
            }

            AudioFileIO.write(audioFile);
            // Reaching here means the write did not throw, so the result is true.
            return !(audioFile == null);
        } catch (CannotReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TagException e) {
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            e.printStackTrace();
        } catch (InvalidAudioFrameException e) {
            e.printStackTrace();
        } catch (CannotWriteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
