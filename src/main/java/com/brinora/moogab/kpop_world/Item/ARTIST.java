/*
 * Holds one artist record as seven strings and lets it travel between Android components as a
 * Parcelable. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, and CREATOR is the hook the platform calls to rebuild instances. Equality and
 * hashing both rest on id alone.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is ARTIST item class.
 * 이 곳은 ARTIST 아이템 클래스 입니다.
 *
 **/
public class ARTIST implements Parcelable {

    /**
     * This is the identity key, since equals and hashCode use only this field, so it must be
     * non-null on the object either is called on.
     */
    private String id;
    private String displayName;
    private String isGroup;
    private String thumbUrl;
    private String wikiName;
    private String wikiDesc;
    private String likeCount;

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getIsGroup() { return isGroup; }
    public String getThumbUrl() { return thumbUrl; }
    public String getWikiName() { return wikiName; }
    public String getWikiDesc() { return wikiDesc; }
    public String getLikeCount() { return likeCount; }

    /**
     * Values are stored as given, and null is accepted for any field because Parcel writeString
     * and readString carry null through.
     */
    public ARTIST(String id, String displayName, String isGroup,
                  String thumbUrl, String wikiName, String wikiDesc, String likeCount) {

        this.id = id;
        this.displayName = displayName;
        this.isGroup = isGroup;
        this.thumbUrl = thumbUrl;
        this.wikiName = wikiName;
        this.wikiDesc = wikiDesc;
        this.likeCount = likeCount;

    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them, so swapping two lines
     * on one side only would, for example, put the display name into id.
     */
    protected ARTIST(Parcel in) {

        this.id = in.readString();
        this.displayName = in.readString();
        this.isGroup = in.readString();
        this.thumbUrl = in.readString();
        this.wikiName = in.readString();
        this.wikiDesc = in.readString();
        this.likeCount = in.readString();

    }

    /**
     * The platform finds this static field by its name to unmarshal ARTIST objects and arrays.
     */
    public static final Creator<ARTIST> CREATOR = new Creator<ARTIST>() {
        @Override
        public ARTIST createFromParcel(Parcel in) {
            return new ARTIST(in);
        }

        @Override
        public ARTIST[] newArray(int size) {
            return new ARTIST[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(isGroup);
        dest.writeString(thumbUrl);
        dest.writeString(wikiName);
        dest.writeString(wikiDesc);
        dest.writeString(likeCount);

    }

    public boolean equals(Object obj) {
        // Two artists with the same id are equal even if every other field differs, and a
        // non-ARTIST argument yields false.
        return obj instanceof ARTIST && id.equals(((ARTIST)obj).id);
    }

    public int hashCode() {
        // This matches equals, so equal artists fall into the same bucket of a HashSet or HashMap.
        return id.hashCode();
    }

}
