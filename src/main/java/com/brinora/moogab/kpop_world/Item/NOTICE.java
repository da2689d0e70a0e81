/*
 * Wraps a notice id and its text as a Parcelable, written and read in the order id, then contents,
 * with equality decided by id alone.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is NOTICE item class.
 * 이 곳은 NOTICE 아이템 클래스 입니다.
 *
 **/
public class NOTICE implements Parcelable {

    private String id;
    private String contents;

    public String getId() { return id; }
    public String getContents() { return contents; }

    public NOTICE(String id, String contents) {

        this.id = id;
        this.contents = contents;

    }

    protected NOTICE(Parcel in) {

        // The reading order must match writeToParcel, or id and contents swap.
        this.id = in.readString();
        this.contents = in.readString();

    }

    /**
     * The platform uses this, under this exact name, to rebuild notices from a parcel.
     */
    public static final Creator<NOTICE> CREATOR = new Creator<NOTICE>() {
        @Override
        public NOTICE createFromParcel(Parcel in) {
            return new NOTICE(in);
        }

        @Override
        public NOTICE[] newArray(int size) {
            return new NOTICE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(contents);

    }

    public boolean equals(Object obj) {
        // Notices with the same id are equal even when their text differs.
        return (id.equals(((NOTICE)obj).id));
    }

}
