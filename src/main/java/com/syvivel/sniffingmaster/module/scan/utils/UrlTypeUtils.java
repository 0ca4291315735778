package com.syvivel.sniffingmaster.module.scan.utils;

import com.syvivel.common.utils.xy.XyObjectUtils;
import com.syvivel.sniffingmaster.core.enmu.UrlTypeEnum;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

/**
 * Maps URLs and content types to media kinds and file suffixes.
 */
public class UrlTypeUtils {

    /**
     * 根据ContentType返回文件后缀
     * @param contentType
     * @return
     */
    public static String getContentTypeFormat(String contentType) {
        // Null or empty input gives null, while a type with no match gives an empty string.
        if(XyObjectUtils.isEmpty(contentType)) return null;

        // Matching is exact, so a value with parameters such as "video/mp4; charset=x" falls
        // through to the empty string.
        if (Objects.equals(contentType, "video/mp4")) {
            //mp4	/	.mp4
            return "mp4";
        } else if (Objects.equals(contentType, "video/x-ms-wmv")) {
            //wmv	/	.wmv
            return "wmv";
        } else if (Objects.equals(contentType, "video/mpeg")) {
            //mpg	/	.mpg
            return "mpg";
        } else if (Objects.equals(contentType, "video/quicktime")) {
            //.mov	/	.mov
            return "mov";
        } else if (Objects.equals(contentType, "video/x-msvideo")) {
            //.avi	/	.avi
            return "avi";
        } else if (Objects.equals(contentType, "video/3gpp")) {
            //3gp	/	3gp
            return "3gp";
        } else if (Objects.equals(contentType, "video/x-flv")) {
            //flv //flv	/	.flv
            return "flv";
        } else if (Objects.equals(contentType, "video/vnd.rn-realvideo")) {
            //rmvb//rm	/	.rmvb
            return "rm";
        } else if (Objects.equals(contentType, "video/x-matroska")) {
            //mkv	/	mkv
            return "mkv";
        } else if (Objects.equals(contentType, "audio/mpeg")) {
            //mp3	/	.mp3
            return "mp3";
        } else if (Objects.equals(contentType, "audio/x-wav")) {
            //wav    /   .wav
            return "wav";
        } else if (Objects.equals(contentType, "audio/ogg")) {
            //ogg	/	.ogg
            return "ogg";
        } else if (Objects.equals(contentType, "audio/flac")) {
            //flac	/	.flac
            return "flac";
        } else if (Objects.equals(contentType, "audio/x-ms-wma")) {
            //wma	/	.wma
            return "wma";
        } else if (Objects.equals(contentType, "audio/amr")) {
            //amr	/	.amr
            return "amr";
        } else if (Objects.equals(contentType, "audio/aac")) {
            //aac .aac
            return "aac";
        } else if (Objects.equals(contentType, "audio/x-aiff")) {
            //aif .aif .aifc .aiff
            return "aif";
        }
        return "";
    }

    /**
     * Classifies a URL by the prefix of its reported content type; no type or any other prefix
     * gives NOT.
     */
    public static int getUrlType(String url){
        String contentType = getUrlContentType(url);
        if(XyObjectUtils.isNotEmpty(contentType)){
            if(contentType.startsWith("audio")){
                return UrlTypeEnum.MUSIC.getType();
            }else if(contentType.startsWith("video")){
                return UrlTypeEnum.VIDEO.getType();
            }
        }
        return UrlTypeEnum.NOT.getType();
    }



    /**
     * Blocking network call, so it must run off the main thread. The connect and read timeouts are
     * 3000 ms. Returns null on IOException, and may also return null if the server sends no type.
     */
    public static String getUrlContentType(String urlString) {
        URL url;
        URLConnection conn = null;
        try {
            url = new URL(urlString);
            conn = url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            return conn.getContentType();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }

        return null;
    }
}
