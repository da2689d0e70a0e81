/*
 * Pairs a wiki name and description as a Parcelable, written and read as name, then desc, with
 * equality decided by name.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is WIKI item class.
 * 이 곳은 WIKI 아이템 클래스 입니다.
 *
 **/
public class WIKI implements Parcelable {

    /**
     * This is the field equals compares, so it must be non-null on the receiver.
     */
    private String name;
    private String desc;

    public String getName() { return name; }
    public String getDesc() { return desc; }

    public WIKI(String name, String desc) {

        this.name = name;
        this.desc = desc;

    }

    /**
     * The reading order must match writeToParcel, or name and desc swap.
     */
    protected WIKI(Parcel in) {

        this.name = in.readString();
        this.desc = in.readString();

    }

    public static final Creator<WIKI> CREATOR = new Creator<WIKI>() {
        @Override
        public WIKI createFromParcel(Parcel in) {
            return new WIKI(in);
        }

        @Override
        public WIKI[] newArray(int size) {
            return new WIKI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(desc);

    }

    public boolean equals(Object obj) {
        // Entries with the same name are equal even when their descriptions differ.
        return (name.equals(((WIKI)obj).name));
    }

}
