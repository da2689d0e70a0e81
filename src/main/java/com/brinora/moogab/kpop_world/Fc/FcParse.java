/*
 * Turns JSON response strings into item objects, id lists or single values. Most methods expect a
 * top-level array of objects; board and reply expect an object whose "message" field holds that
 * array, and lastestVersion and user read one object. Every field is read with optString, so a
 * missing key yields the method's default ("0", "" or null) rather than an error. A JSONException
 * is logged and swallowed: list methods then return whatever was added before the failure,
 * possibly nothing, and single-value methods return their initial value.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.util.Log;

import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.LIKE_RESULT;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.Item.NEWS_CONTENT;
import com.brinora.moogab.kpop_world.Item.PLAYLIST;
import com.brinora.moogab.kpop_world.Item.REPLY;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.Item.VIDEO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcParse {
    /**
     * fc is used only by user(), to look up the id through fc.getPref().getUser().
     */
    private Fc fc;

    public FcParse(Fc fc) {
        this.fc = fc;
    }
    /**
     * Returns "-1" both when the text is not a JSON object and when it has no version field.
     */
    public String lastestVersion(String feedbackJson) {
        String storedVersion = "-1";
        try {
            JSONObject versionJson = new JSONObject(feedbackJson);
            storedVersion = versionJson.optString("version", "-1");
        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return storedVersion;
    }
    public ArrayList<Object> videoList(String feedbackJson) {
        ArrayList<Object> videoList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);

            for (int i = 0; i < json.length(); i++) {

                // getJSONObject throws when an element is not an object, which ends the loop
                // early; [{...}, {...}, 5] yields just the first two videos.
                JSONObject s = json.getJSONObject(i);

                // Every VIDEO field defaults to "0", so a missing value cannot be told apart from
                // a literal "0".
                videoList.add(new VIDEO(
                        s.optString("id", "0"),
                        s.optString("idx", "0"),
                        s.optString("title", "0"),
                        s.optString("channelName", "0"),
                        s.optString("channelId", "0"),
                        s.optString("playTime", "0"),
                        s.optString("thumbUrl", "0")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return videoList;

    }
    public ArrayList<String> likeList(String feedbackJson) {
        ArrayList<String> likeList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);

            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);
                // Only each element's id is kept; every other field is ignored.
                likeList.add(s.optString("id", "0"));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return likeList;

    }
    public ArrayList<ARTIST> artistList(String feedbackJson) {
        ArrayList<ARTIST> artistList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);

            for (int i = 0; i < json.length(); i++) {

                JSONObject s = json.getJSONObject(i);

                // isGroup defaults to "1", unlike the "0" used for the other fields.
                artistList.add(new ARTIST(
                        s.optString("id", "0"),
                        s.optString("displayName", "0"),
                        s.optString("isGroup", "1"),
                        s.optString("thumbUrl", "0"),
                        s.optString("wikiName", "0"),
                        s.optString("wikiDesc", "0"),
                        s.optString("likeCount", "0")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return artistList;

    }
    public LIKE_RESULT isLike(String feedbackJson) {
        LIKE_RESULT likeResult = null;
        try {
            JSONArray json = new JSONArray(feedbackJson);

            // Each element overwrites likeResult, so only the last one is returned; an empty array
            // or a parse failure gives null.
            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);

                likeResult = new LIKE_RESULT(
                        s.optString("isLike", "false"),
                        s.optString("likeTotalCount", "0")
                );
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return likeResult;

    }
    public String viewCount(String feedbackJson) {
        String viewCount = null;
        try {
            JSONArray json = new JSONArray(feedbackJson);

            // The same last-element rule applies: the last count is returned, and null comes back
            // for an empty array or a failure.
            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);
                viewCount = s.optString("count", "0");
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return viewCount;

    }
    public ArrayList<Object> news(String feedbackJson) {
        // The list is typed as Object, like videoList and playList, but holds only NEWS items.
        ArrayList<Object> newsList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);
            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);
                newsList.add(new NEWS(
                        s.optString("id", "0"),
                        s.optString("title", "0"),
                        s.optString("thumbUrl", "0"),
                        s.optString("date", "0"),
                        s.optString("linkUrl", "0"),
                        s.optString("newspaperId", "0"),
                        s.optString("author", "0")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return newsList;

    }
    public ArrayList<NEWS_CONTENT> newsContent(String feedbackJson) {
        ArrayList<NEWS_CONTENT> contents = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);
            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);
                contents.add(new NEWS_CONTENT(
                        s.optString("id", "0"),
                        s.optString("type", "0"),
                        s.optString("content", "0")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return contents;
    }
    public ArrayList<Object> board(String feedbackJson) {
        ArrayList<Object> boardList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(feedbackJson);
            // getJSONArray throws when "message" is missing or is not an array; that is logged and
            // the empty list is returned.
            JSONArray jsonArray= json.getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject s = jsonArray.getJSONObject(i);

                // Defaults here are "" rather than "0", so absent fields show as empty strings.
                boardList.add(new BOARD(
                        s.optString("id",""),
                        s.optString("artistId",""),
                        s.optString("artistName",""),
                        s.optString("userId",""),
                        s.optString("title",""),
                        s.optString("thumbUrl",""),
                        s.optString("createDate",""),
                        s.optString("modifyDate",""),
                        s.optString("userThumb",""),
                        s.optString("userName",""),
                        s.optString("userState",""),
                        s.optString("replyCount",""),
                        s.optString("likeCount",""),
                        s.optString("isLike","")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return boardList;
    }
    public ArrayList<REPLY> reply(String feedbackJson) {
        ArrayList<REPLY> replyList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(feedbackJson);
            // Uses the same wrapper as board: items sit under "message", and missing fields become
            // "".
            JSONArray jsonArray= json.getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject s = jsonArray.getJSONObject(i);
                replyList.add(new REPLY(
                        s.optString("id",""),
                        s.optString("boardId",""),
                        s.optString("userId",""),
                        s.optString("contents",""),
                        s.optString("createDate",""),
                        s.optString("modifyDate",""),
                        s.optString("userThumb",""),
                        s.optString("userName",""),
                        s.optString("likeCount",""),
                        s.optString("isLike","")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return replyList;

    }
    public ArrayList<Object> playList(String feedbackJson) {
        ArrayList<Object> playList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(feedbackJson);

            for (int i = 0; i < json.length(); i++) {
                JSONObject s = json.getJSONObject(i);
                // PLAYLIST fields default to "", as in board and reply.
                playList.add(new PLAYLIST(
                        s.optString("id", ""),
                        s.optString("listName", ""),
                        s.optString("thumbUrl", "")
                ));
            }

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        return playList;
    }
    public USER user(String feedbackJson) {
        Log.e("MG", feedbackJson);
        USER user = null;
        try {
            JSONObject json = new JSONObject(feedbackJson);

            // The id from fc.getPref().getUser().getId() takes priority; the JSON "id" is used
            // only when that id is null.
            String userId = fc.getPref().getUser().getId();
            if (userId == null) userId = json.optString("id", null);

            // Decoded as form-URL-encoded UTF-8, so "+" becomes a space and %XX escapes are
            // expanded. A missing field stays null, which setUser leaves as stored.
            String displayName = json.optString("displayName",null);
            String photoUrl = json.optString("photoUrl",null);
            if (displayName != null) displayName = URLDecoder.decode(displayName, "UTF-8");
            if (photoUrl != null) photoUrl = URLDecoder.decode(photoUrl, "UTF-8");

            // Only the display name and photo URL are URL-decoded; the other fields are taken as
            // given, or null when absent.
            user = new USER(userId,
                    displayName,
                    photoUrl,
                    json.optString("statusMessage", null),
                    json.optString("postingCount", null),
                    json.optString("replyCount", null),
                    json.optString("userPoint", null));

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
            return null;
        } catch (UnsupportedEncodingException e) {
            // Decoding runs before the USER is built, so this path also ends by returning null.
            e.printStackTrace();
        }
        return user;
    }

}
