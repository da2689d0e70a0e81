/*
 * Converts a server timestamp into a relative age string taken from resources, or into a plain
 * date once a week has passed.
 */
package com.brinora.moogab.kpop_world;

import android.content.Context;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataStringFormat {

    // date is the server's "yyyy-MM-dd HH:mm:ss"; anything else is shown as it is
    public static String calculateTime(Context context, String date) {
        Date d;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return date;
        }

        Resources r = context.getResources();
        // Whole minutes since the date, truncated. A future date gives a negative count and falls
        // into TIME_NOW.
        int min = (int) ((System.currentTimeMillis() - d.getTime()) / 60000);
        if (min < 1) return r.getString(R.string.TIME_NOW);
        if (min < 60) return r.getString(R.string.TIME_MIN, min);
        // For example, 150 minutes gives 150 / 60 = 2 hours, and that count also picks the plural
        // form.
        if (min < 60 * 24) return r.getQuantityString(R.plurals.TIME_HOUR, min / 60, min / 60);
        if (min < 60 * 24 * 7) return r.getQuantityString(R.plurals.TIME_DAY, min / 1440, min / 1440);
        // Dates seven days (10080 minutes) old or older show the calendar date instead.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(d);
    }
}
