/*
 * Describes one video as seven strings (id, idx, title, channel name and id, play time and
 * thumbnail address) that can be passed as a Parcelable. writeToParcel and the Parcel constructor
 * list the fields in the same order, which Parcel needs because it stores values by position.
 * Equality is decided by id alone, so idx plays no part in it.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is VIDEO item class.
 * 이 곳은 VIDEO 아이템 클래스 입니다.
 *
 **/
public class VIDEO implements Parcelable {

    /**
     * This is the field equals compares, so it must be non-null on the receiver.
     */
    private String id;
    private String idx;
    private String title;
    private String channelName;
    private String channelId;
    /**
     * Stored as a string exactly as given, and nothing here parses it into a duration.
     */
    private String playTime;
    private String thumbUrl;

    public String getId() { return id; }
    public String getIdx() { return idx; }
    public String getTitle() { return title; }
    public String getChannelName() { return channelName; }
    public String getChannelId() { return channelId; }
    public String getPlayTime() { return playTime; }
    public String getThumbUrl() { return thumbUrl; }

    /**
     * All seven parameters are strings, so mistakes in their order compile and go unnoticed.
     */
    public VIDEO(String id, String idx, String title, String channelName,
                 String channelId, String playTime, String thumbUrl) {

        this.id = id;
        this.idx = idx;
        this.title = title;
        this.channelName = channelName;
        this.channelId = channelId;
        this.playTime = playTime;
        this.thumbUrl = thumbUrl;

    }

    /**
     * Reads the seven strings in the order writeToParcel writes them.
     */
    protected VIDEO(Parcel in) {

        this.id = in.readString();
        this.idx = in.readString();
        this.title = in.readString();
        this.channelName = in.readString();
        this.channelId = in.readString();
        this.playTime = in.readString();
        this.thumbUrl = in.readString();

    }

    /**
     * This platform entry point is found by its name and rebuilds VIDEO objects and arrays.
     */
    public static final Creator<VIDEO> CREATOR = new Creator<VIDEO>() {
        @Override
        public VIDEO createFromParcel(Parcel in) {
            return new VIDEO(in);
        }

        @Override
        public VIDEO[] newArray(int size) {
            return new VIDEO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(idx);
        dest.writeString(title);
        dest.writeString(channelName);
        dest.writeString(channelId);
        dest.writeString(playTime);
        dest.writeString(thumbUrl);

    }

    public boolean equals(Object obj) {
        // Two videos with the same id are equal even if idx differs.
        return (id.equals(((VIDEO)obj).id));
    }

}
