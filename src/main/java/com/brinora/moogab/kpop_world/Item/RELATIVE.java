/*
 * Pairs a query string with a thumbnail address as a Parcelable, written and read as query, then
 * thumbUrl, with equality decided by query.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is RELATIVE item class.
 * 이 곳은 RELATIVE 아이템 클래스 입니다.
 *
 **/
public class RELATIVE implements Parcelable {

    /**
     * This is the field equals compares, so it must be non-null on the receiver.
     */
    private String query;
    private String thumbUrl;

    public String getQuery() { return query; }
    public String getThumbUrl() { return thumbUrl; }

    public RELATIVE(String query, String thumbUrl) {

        this.query = query;
        this.thumbUrl = thumbUrl;

    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected RELATIVE(Parcel in) {

        this.query = in.readString();
        this.thumbUrl = in.readString();

    }

    public static final Creator<RELATIVE> CREATOR = new Creator<RELATIVE>() {
        @Override
        public RELATIVE createFromParcel(Parcel in) {
            return new RELATIVE(in);
        }

        @Override
        public RELATIVE[] newArray(int size) {
            return new RELATIVE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(query);
        dest.writeString(thumbUrl);

    }

    public boolean equals(Object obj) {
        // Two entries with the same query are equal even if their thumbnails differ, so
        // List.contains matches on query alone.
        return (query.equals(((RELATIVE)obj).query));
    }

}
