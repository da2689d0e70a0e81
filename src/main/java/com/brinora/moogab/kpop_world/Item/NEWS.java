/*
 * Describes one news article as seven strings (id, title, thumbnail and link addresses, date,
 * newspaperid and author) that can cross Android component boundaries as a Parcelable. The Parcel
 * constructor reads the strings back in the order writeToParcel writes them, and CREATOR lets the
 * platform rebuild instances and arrays. Equality looks only at id.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is NEWS item class.
 * 이 곳은 NEWS 아이템 클래스 입니다.
 *
 **/
public class NEWS implements Parcelable {

    /**
     * This is the field equals compares, so it has to be non-null on the receiving object.
     */
    private String id;
    private String title;
    private String thumbUrl;
    private String date;
    private String linkUrl;
    private String newspaperid;
    private String author;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getThumbUrl() { return thumbUrl; }
    public String getDate() { return date; }
    public String getLinkUrl() { return linkUrl; }
    public String getNewspaperid() { return newspaperid; }
    public String getAuthor() { return author; }

    public NEWS(String id, String title, String thumbUrl,
                String date, String linkUrl, String newspaperid, String author) {

        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.date = date;
        this.linkUrl = linkUrl;
        this.newspaperid = newspaperid;
        this.author = author;

    }

    /**
     * The field order mirrors writeToParcel, and a mismatch would shift values, for example
     * placing the link into date.
     */
    protected NEWS(Parcel in) {

        this.id = in.readString();
        this.title = in.readString();
        this.thumbUrl = in.readString();
        this.date = in.readString();
        this.linkUrl = in.readString();
        this.newspaperid = in.readString();
        this.author = in.readString();

    }

    /**
     * Looked up by this name when a NEWS is unmarshalled.
     */
    public static final Creator<NEWS> CREATOR = new Creator<NEWS>() {
        @Override
        public NEWS createFromParcel(Parcel in) {
            return new NEWS(in);
        }

        @Override
        public NEWS[] newArray(int size) {
            return new NEWS[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means there are no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(date);
        dest.writeString(linkUrl);
        dest.writeString(newspaperid);
        dest.writeString(author);

    }

    public boolean equals(Object obj) {
        // Two articles with the same id are equal regardless of title or date.
        return (id.equals(((NEWS)obj).id));
    }

}
