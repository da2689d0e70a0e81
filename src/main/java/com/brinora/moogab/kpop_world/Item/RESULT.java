/*
 * Carries an error value and a message as a Parcelable, written and read as error, then message.
 * Equality compares only error.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is RESULT item class.
 * 이 곳은 RESULT 아이템 클래스 입니다.
 *
 **/
public class RESULT implements Parcelable {

    /**
     * Kept as a string with no parsing here, and since equals reads it, it must be non-null on the
     * receiver.
     */
    private String error;
    private String message;

    public String getError() { return error; }
    public String getMessage() { return message; }

    public RESULT(String error, String message) {

        this.error = error;
        this.message = message;

    }

    /**
     * Must follow the writeToParcel order, or error and message trade places.
     */
    protected RESULT(Parcel in) {

        this.error = in.readString();
        this.message = in.readString();

    }

    public static final Creator<RESULT> CREATOR = new Creator<RESULT>() {
        @Override
        public RESULT createFromParcel(Parcel in) {
            return new RESULT(in);
        }

        @Override
        public RESULT[] newArray(int size) {
            return new RESULT[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(error);
        dest.writeString(message);

    }

    public boolean equals(Object obj) {
        // Two results with the same error value but different messages count as equal.
        return (error.equals(((RESULT)obj).error));
    }

}
