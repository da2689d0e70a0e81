/*
 * Keeps per-device app state in the default SharedPreferences: the signed-in user's profile
 * fields, a generated device id, counters that decide when to ask for a review, a cache-clear
 * timer, and favorite and play lists of VIDEO items stored as Gson JSON. Every method fetches the
 * preferences again through getPref and writes with apply, so the object holds nothing but its
 * Context. The favorite list is edited by loading it with loadVideoList, changing it in memory and
 * saving it back through saveVideoList, after which the fav_refresh flag is raised for readers of
 * getFavoriteRefresh. Review prompting relies on addPlayCount and addReviewStep being called over
 * time, with isRequestReview comparing the stored counts.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brinora.moogab.kpop_world.DeviceUuidFactory;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.Item.VIDEO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FcPref {
    private Context context;

    /** for Pref key **/
    final private static String FAV_REFRESH = "fav_refresh";
    final private static String DEVICE_ID= "deviceId";
    final private static String USER_ID= "userId";
    final private static String USER_DISPLAY_NAME= "displayName";
    final private static String USER_PHOTO_URL= "photoUrl";
    final private static String USER_STATUS_MESSAGE = "statusMessage";
    final private static String USER_POSTING_COUNT = "postingCount";
    final private static String USER_REPLY_COUNT = "replyCount";
    final private static String IS_CHECK = "isCheck";
    final private static String USER_USER_POINT = "userPoint";
    final private static String WRITE_GUIDE_COUNT = "writeGuideCount";

    final private static String PLAY_COUNT = "playCount";
    final private static String REVIEW_STEP = "reviewStep";
    final private static String LAST_REVIEW_COUNT = "lastReviewCount";


    /**
     * Public because callers pass these as the type argument of saveVideoList and loadVideoList,
     * where they serve directly as preference keys.
     */
    public static final String TYPE_FAVORITE_LIST = "type_favorite_list";
    public static final String TYPE_PLAY_LIST = "type_play_list";
    public static final String LAST_CACHE_CLEAR_TIME = "last_cache_clear_time";

    //// Constructor /////
    FcPref(Context context) {
        this.context = context;
    }

    /**
     * Looked up on every call rather than held in a field, so each accessor reads the current
     * preference state.
     */
    private SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns true at most once per interval and restarts the interval when it does, so the caller
     * should clear the cache whenever this returns true.
     */
    public boolean isImageCachClear(){
        Long curTime = System.currentTimeMillis();
        Long lastC = getPref().getLong(LAST_CACHE_CLEAR_TIME, 0);
        // A stored 0 means no time was recorded yet; the first call only starts the timer and
        // reports false.
        if(lastC.equals(0l)){
            SharedPreferences.Editor editor = getPref().edit();
            editor.putLong(LAST_CACHE_CLEAR_TIME, curTime);
            editor.apply();
            return false;
        }

        else if( ((curTime - lastC)/1000 / 24) > 300){
            // Reached only when the elapsed time, cut to whole seconds and then divided by 24,
            // exceeds 300: 7,224,000 ms gives 7224 / 24 = 301 and lands here, while 7,223,999 ms
            // gives 7223 / 24 = 300 and falls to the final false.
            SharedPreferences.Editor editor = getPref().edit();
            editor.putLong(LAST_CACHE_CLEAR_TIME, curTime);
            editor.apply();
            return true;
        }else return false;
    }

    /**
     * Depends only on the stored user id, so setUser(null) logs out, while saving a USER without
     * an id keeps whatever id was stored before.
     */
    public boolean isLoggedIn(){
        return getUser().getId() != null;
    }

    /**
     * Each field comes from its own key and is null when that key was never written or was
     * cleared.
     */
    public USER getUser(){
        return new USER(getPref().getString(USER_ID, null)
        ,                       getPref().getString(USER_DISPLAY_NAME, null)
        ,                       getPref().getString(USER_PHOTO_URL, null)
        ,                       getPref().getString(USER_STATUS_MESSAGE, null)
        ,                       getPref().getString(USER_POSTING_COUNT, null)
        ,                       getPref().getString(USER_REPLY_COUNT, null)
        ,                       getPref().getString(USER_USER_POINT, null));
    }

    public void setUser(USER user){
        // Null clears all seven profile keys, since SharedPreferences treats putting a null string
        // as removing the key; getUser then yields null fields and isLoggedIn returns false.
        if(user == null){
            SharedPreferences.Editor editor = getPref().edit();
            editor.putString(USER_ID, null);
            editor.putString(USER_DISPLAY_NAME, null);
            editor.putString(USER_PHOTO_URL, null);
            editor.putString(USER_STATUS_MESSAGE, null);
            editor.putString(USER_POSTING_COUNT, null);
            editor.putString(USER_REPLY_COUNT, null);
            editor.putString(USER_USER_POINT, null);
            editor.apply();
        }else {
            // A partial update: only non-null fields overwrite, so passing a USER with just a new
            // display name keeps the stored id, photo and counts.
            SharedPreferences.Editor editor = getPref().edit();
            if (user.getId() != null) editor.putString(USER_ID, user.getId());
            if (user.getDisplayName() != null)
                editor.putString(USER_DISPLAY_NAME, user.getDisplayName());
            if (user.getPhotoUrl() != null)
                editor.putString(USER_PHOTO_URL, user.getPhotoUrl());
            if (user.getStatusMessage() != null)
                editor.putString(USER_STATUS_MESSAGE, user.getStatusMessage());
            if (user.getPostingCount() != null)
                editor.putString(USER_POSTING_COUNT, user.getPostingCount());
            if (user.getReplyCount() != null)
                editor.putString(USER_REPLY_COUNT, user.getReplyCount());
            if(user.getUserPoint() != null)
                editor.putString(USER_USER_POINT, user.getUserPoint());
            editor.apply();
        }
    }

    public boolean isCheckPersonalInfo(){
        return getPref().getBoolean(IS_CHECK, false);
    }

    public void setIsCheckPersonalInfo(boolean isCheck){
        SharedPreferences.Editor editor = getPref().edit();
        editor.putBoolean(IS_CHECK, isCheck);
        editor.apply();
    }

    /**
     * Read, increment and write happen through separate preference accesses; apply updates the
     * in-memory values at once and writes to disk in the background.
     */
    public void addWriteGuideCount(){
        int writeCount = getPref().getInt(WRITE_GUIDE_COUNT, 0);
        writeCount++;

        SharedPreferences.Editor editor = getPref().edit();
        editor.putInt(WRITE_GUIDE_COUNT, writeCount);
        editor.apply();
    }

    public int getWriteGuideCount(){
        return getPref().getInt(WRITE_GUIDE_COUNT, 0);
    }

    public void addPlayCount() {
        int prevPlayCount = getPref().getInt(PLAY_COUNT, 0);
        prevPlayCount++;

        SharedPreferences.Editor editor = getPref().edit();
        editor.putInt(PLAY_COUNT, prevPlayCount);
        editor.apply();

    }

    private int getPlayCount(){
        return getPref().getInt(PLAY_COUNT, 0);
    }

    /**
     * Adds step to the stored review stage and records the current play count as the new baseline,
     * so isRequestReview stays false for the next 50 plays.
     */
    public void addReviewStep(int step){
        int rStep = getPref().getInt(REVIEW_STEP, 0);
        rStep += step;

        SharedPreferences.Editor editor = getPref().edit();
        editor.putInt(REVIEW_STEP, rStep);
        editor.apply();

        setLastReviewCount(getPlayCount());
    }

    private int getReviewStep(){
        return getPref().getInt(REVIEW_STEP, 0);
    }
    private void setLastReviewCount(int count){
        SharedPreferences.Editor editor = getPref().edit();
        editor.putInt(LAST_REVIEW_COUNT, count);
        editor.apply();
    }

    private int getLastReviewCount(){
        return getPref().getInt(LAST_REVIEW_COUNT, 0);
    }
    /**
     * True when at least 50 plays happened since the last baseline and the review steps add up to
     * less than 2; with baseline 120 the play count must reach 170, and a fresh install asks after
     * 50 plays because both values start at 0.
     */
    public boolean isRequestReview(){
        if(getPlayCount() >= getLastReviewCount() + 50
        && getReviewStep() < 2)
            return true;
        else return false;
    }

    /**
     * Generates the id once through DeviceUuidFactory and stores it, so later calls return the
     * same string without consulting the factory.
     */
    public String getDeviceId() {
        String id = getPref().getString(DEVICE_ID, null);

        if(id == null){
            DeviceUuidFactory factory = new DeviceUuidFactory(context);
            id = factory.getDeviceUuid().toString();

            SharedPreferences.Editor editor = getPref().edit();
            editor.putString(DEVICE_ID, id);
            editor.apply();
        }

        return id;
    }

    /**
     * Drops any element that is not a VIDEO and stores the rest as a JSON array under the key
     * given by type, replacing the previous value; an empty list stores an empty array.
     */
    public void saveVideoList(ArrayList<Object> list, String type){
        ArrayList<VIDEO> vid_list = new ArrayList<>();
        for(int i = 0; i < list.size(); i++){
            if(list.get(i) instanceof VIDEO){
                vid_list.add((VIDEO) list.get(i));
            }
        }
        Type listType = new TypeToken<List<VIDEO>>(){}.getType();
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(vid_list, listType);

        SharedPreferences.Editor editor = getPref().edit();
        editor.putString(type, json);
        editor.apply();
    }

    /**
     * Returns an empty list when nothing was stored for type; otherwise Gson rebuilds the JSON as
     * a List of VIDEO, by default an ArrayList, so every element is a VIDEO despite the Object
     * element type.
     */
    public ArrayList<Object> loadVideoList(String type){
        String preferences = getPref().getString(type, null);

        if(preferences == null){
            return new ArrayList<>();
        }else{
            Type listType = new TypeToken<List<VIDEO>>(){}.getType();
            Gson gson = new GsonBuilder().create();

            ArrayList<Object> vid_list = gson.fromJson(preferences, listType);
            return vid_list;
        }
    }

    /**
     * Set to true by addFavorite and removeFavorite after a save; nothing in this class sets it
     * back to false, which is left to callers.
     */
    public void setFavoriteRefresh(boolean isNeed) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putBoolean(FAV_REFRESH, isNeed);
        editor.apply();
    }

    public boolean getFavoriteRefresh() {
        return getPref().getBoolean(FAV_REFRESH, false);
    }

    // add list to favorite list; new items are inserted at the front in their given order
    public boolean addFavorite(ArrayList<Object> rList) {
        // Becomes true once any new item is inserted; it decides both whether the list is saved
        // and the return value.
        boolean isAnymore = false;
        // Insertion index at the front that advances after each insert, keeping new items in rList
        // order ahead of the old ones: with stored [A, B] and rList [C, A, D], A is skipped as a
        // duplicate by equals and the result is [C, D, A, B].
        int toppingDrop = 0;
        ArrayList<Object> insertList = loadVideoList(FcPref.TYPE_FAVORITE_LIST);

        for(int i = 0; i < rList.size(); i++){
            if(!insertList.contains(rList.get(i))){
                insertList.add(toppingDrop , rList.get(i));
                toppingDrop ++;
                isAnymore = true;
            }
        }

        if(isAnymore){
            saveVideoList(insertList, FcPref.TYPE_FAVORITE_LIST);
            setFavoriteRefresh(true);
        }

        return isAnymore;
    }

    /**
     * Each item of rList removes the first equal element from the stored list; the list is saved
     * and the refresh flag raised only if something was removed.
     */
    public void removeFavorite(ArrayList<Object> rList) {
        boolean isAnymore = false;
        ArrayList<Object> insertList = loadVideoList(FcPref.TYPE_FAVORITE_LIST);

        for(int i = 0; i < rList.size(); i++){
            if(insertList.contains(rList.get(i))){
                insertList.remove(rList.get(i));
                isAnymore = true;
            }
        }

        if(isAnymore){
            saveVideoList(insertList, FcPref.TYPE_FAVORITE_LIST);
            setFavoriteRefresh(true);
        }
    }
}
