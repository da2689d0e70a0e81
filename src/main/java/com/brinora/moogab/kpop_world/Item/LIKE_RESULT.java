/*
 * Pairs a like flag with a total like count in a Parcelable, written and read back in the order
 * flag, then count.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is LIKE_RESULT item class.
 * 이 곳은 LIKE_RESULT 아이템 클래스 입니다.
 *
 **/
public class LIKE_RESULT implements Parcelable {

    /**
     * Stored as given, and any parsing into a boolean or a number is left to the caller.
     */
    private String isLike;
    private String likeTotalCount;

    public String getIsLike() { return isLike; }
    public String getLikeTotalCount() { return likeTotalCount; }

    public LIKE_RESULT(String isLike, String likeTotalCount) {

        this.isLike = isLike;
        this.likeTotalCount = likeTotalCount;

    }

    /**
     * Must read in the same order writeToParcel writes, with the flag first.
     */
    protected LIKE_RESULT(Parcel in) {

        this.isLike = in.readString();
        this.likeTotalCount = in.readString();

    }

    public static final Creator<LIKE_RESULT> CREATOR = new Creator<LIKE_RESULT>() {
        @Override
        public LIKE_RESULT createFromParcel(Parcel in) {
            return new LIKE_RESULT(in);
        }

        @Override
        public LIKE_RESULT[] newArray(int size) {
            return new LIKE_RESULT[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(isLike);
        dest.writeString(likeTotalCount);

    }

    public boolean equals(Object obj) {
        // Compares only the like flag, so two results with the same flag and totals of 5 and 9 are
        // equal.
        return (isLike.equals(((LIKE_RESULT)obj).isLike));
    }

}
