/*
 * Holds a playlist id, name and thumbnail address as a Parcelable. The three strings are written
 * and read back in that order, and equality uses only id.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is PLAYLIST item class.
 * 이 곳은 PLAYLIST 아이템 클래스 입니다.
 *
 **/
public class PLAYLIST implements Parcelable {

    private String id;
    private String listName;
    private String thumbUrl;

    public String getId() { return id; }
    public String getListName() { return listName; }
    public String getThumbUrl() { return thumbUrl; }

    public PLAYLIST(String id, String listName, String thumbUrl) {

        this.id = id;
        this.listName = listName;
        this.thumbUrl = thumbUrl;

    }

    /**
     * Mirrors the writeToParcel order of id, listName, thumbUrl, so changing one side alone mixes
     * up the values.
     */
    protected PLAYLIST(Parcel in) {

        this.id = in.readString();
        this.listName = in.readString();
        this.thumbUrl = in.readString();

    }

    /**
     * This platform hook is found by its name and rebuilds playlists and playlist arrays.
     */
    public static final Creator<PLAYLIST> CREATOR = new Creator<PLAYLIST>() {
        @Override
        public PLAYLIST createFromParcel(Parcel in) {
            return new PLAYLIST(in);
        }

        @Override
        public PLAYLIST[] newArray(int size) {
            return new PLAYLIST[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(listName);
        dest.writeString(thumbUrl);

    }

    public boolean equals(Object obj) {
        // Playlists with the same id are equal even after a rename, since listName is not
        // compared.
        return (id.equals(((PLAYLIST)obj).id));
    }

}
