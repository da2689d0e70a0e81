/*
 * Builds request URLs for the app's backend and for a video search site. Instance methods read an
 * endpoint path from string resources through the Context given to the constructor, then append it
 * to the base address IP_ADR together with query parameters. The static nested classes hold
 * ready-made endpoint URLs, one class per server script, each constant adding an apicall name to
 * that script's ROOT. URLEncode and URLDecode wrap the JDK's form encoding with UTF-8.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.content.Context;

import com.brinora.moogab.kpop_world.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class FcUrl {
    private Context c;

    public static String TYPE_ARTIST = "artist";
    public static String TYPE_VIDEO = "video";

    public static String LIST_ARTIST = "artistVideoList";
    public static String LIST_CATEGORY = "categoryVideoList";


    /**
     * Read once from the kpop.api system property when the class initializes, with a built-in
     * fallback; each nested class copies it into ROOT when that class is first used, so
     * reassigning this field afterwards leaves their constants unchanged.
     */
    public static String IP_ADR = System.getProperty("kpop.api", "http://203.0.113.10/API");

    public String loadArtistFromTarget(String aId) {
        String url = c.getString(R.string.URL_LOAD_ARTIST);

        return IP_ADR + url + "?targetArtistId=" + aId;
    }

    public String loadNewsContent(String id) {
        String url = c.getString(R.string.URL_LOAD_NEWS_CONTENT);

        return IP_ADR + url + "?newsId=" + id;
    }

    public String loadNews(String idx) {
        String url = c.getString(R.string.URL_LOAD_NEWS);
        return IP_ADR + url + "?idx=" + idx;
    }

    public String getLastestVersionUrl() {
        String url = c.getString(R.string.URL_LASTEST_VERSION);
        return IP_ADR + url;
    }

    public FcUrl(Context c) {
        this.c = c;
    }

    /**
     * Shares the URL_LOAD_ARTIST path with loadArtistFromTarget; the two differ only in their
     * query parameters.
     */
    public String artistList(String idx, String deviceId) {
        String url = c.getString(R.string.URL_LOAD_ARTIST);
        return IP_ADR + url + "?idx=" + idx + "&deviceId=" + deviceId;
    }

    public String loadLikeList(String deviceId, String type) {
        String url = c.getString(R.string.URL_LOAD_LIKE_LIST);
        return IP_ADR + url + "?deviceId=" + deviceId + "&likeType=" + type;
    }

    public String loadVideo(String listId, String listName, String idx) {
        String url = c.getString(R.string.URL_LOAD_VIDEO);
        // Parameters are joined in this fixed order exactly as given, without passing through
        // URLEncode.
        return IP_ADR + url + "?listId=" + listId + "&listName=" + listName + "&idx=" + idx;
    }

    public String view(String viewType, String viewId, String deviceId) {
        String url = c.getString(R.string.URL_VIEW);
        return IP_ADR + url + "?viewType=" + viewType + "&viewId=" + viewId + "&deviceId=" + deviceId;
    }

    public String likeArtist(String action, String artistId, String deviceId) {
        String url = c.getString(R.string.URL_LIKE_ARTIST);
        // Only deviceId is encoded here, so spaces or ampersands in it cannot split the query into
        // extra parameters.
        return IP_ADR + url + "?action=" + action + "&artistId=" + artistId + "&deviceId=" + URLEncode(deviceId);
    }

    public String searchVideo(String query) {
        // The site base comes from the kpop.video system property, defaulting to the public
        // YouTube address, and the search text is form-encoded before being appended.
        String url = System.getProperty("kpop.video", "https://www.youtube.com") + "/results?search_query=";

        return url + FcUrl.URLEncode(query);
    }

    // ex : URLEncode(test_string);
    public static String URLEncode(String query) {
        // Form encoding with UTF-8 turns "a b&c" into "a+b%26c"; if the encoding is rejected the
        // exception is only printed and null is returned.
        String localQuery = null;

        try {
            localQuery = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return localQuery;
    }

    public static String URLDecode(String query) {
        // Reverses URLEncode, turning "a+b%26c" back into "a b&c"; null is returned if the
        // encoding is rejected.
        String localQuery = null;

        try {
            localQuery = URLDecoder.decode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return localQuery;
    }

    /**
     * Sign-in and profile endpoints of the user script.
     */
    public static class user{
        private static final String ROOT = IP_ADR + "/user.php?apicall=";
        public static final String AUTH = ROOT + "auth";
        public static final String SET_PROFILE = ROOT + "setProfile";
        public static final String GET_PROFILE = ROOT + "getProfile";
    }

    /**
     * Endpoints for creating, editing, deleting and loading board posts, plus the available-count
     * query.
     */
    public static class board{
        private static final String ROOT = IP_ADR + "/board.php?apicall=";

        public static final String CREATE = ROOT + "create";
        public static final String EDIT = ROOT + "edit";
        public static final String DELETE = ROOT + "delete";
        public static final String LOAD_LIST = ROOT + "loadList";
        public static final String LOAD_CONTENTS = ROOT + "loadContents";
        public static final String AVAILABLE_COUNT = ROOT + "availableCount";
    }

    /**
     * Both use the same post call; the extra target parameter picks whether a board post or a
     * reply is liked.
     */
    public static class like{
        private static final String ROOT = IP_ADR + "/like.php?apicall=";
        public static final String POST_BOARD = ROOT + "post&target=board";
        public static final String POST_REPLY = ROOT + "post&target=reply";
    }

    public static class report {
        private static final String ROOT = IP_ADR + "/report.php?apicall=";
        public static final String CREATE = ROOT + "create";
    }

    public static class images{
        private static final String ROOT = IP_ADR + "/image.php?apicall=";
        public static final String UPLOAD = ROOT + "uploadpic";
        public static final String UPLOAD_PROFILE = ROOT + "uploadProfile";
    }

    /**
     * Endpoints for category video lists and summaries and for artist play lists and their videos.
     */
    public static class loadVideo_v2{
        private static final String ROOT =  IP_ADR + "/loadVideo_v2.php?apicall=";
        public static final String CATEGORY = ROOT + "category";
        public static final String CATEGORY_SUMMARY = ROOT + "categorySummary";
        public static final String LOAD_ARTIST_PLAY_LIST = ROOT + "loadArtistPlayList";
        public static final String LOAD_ARTIST_VIDEO_AT_LIST_ID = ROOT + "loadArtistVideoAtListId";

    }

    /**
     * Reply endpoints mirroring the board set, with load and count in place of list queries.
     */
    public static class reply{
        private static final String ROOT = IP_ADR + "/reply.php?apicall=";
        public static final String CREATE = ROOT + "create";
        public static final String EDIT = ROOT + "edit";
        public static final String DELETE = ROOT + "delete";
        public static final String LOAD = ROOT + "load";
        public static final String COUNT = ROOT + "count";
    }
}
