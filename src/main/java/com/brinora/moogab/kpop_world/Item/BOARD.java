/*
 * Carries one board post, with its artist, author, dates, counters and like flag, as fourteen
 * strings that can pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order, because a Parcel stores values by position,
 * not by name. Equality and hashing both use only id, so two copies of one post with different
 * counts compare equal.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is BOARD item class.
 * 이 곳은 BOARD 아이템 클래스 입니다.
 *
 **/
public class BOARD implements Parcelable {

    /**
     * This is the only field used by equals and hashCode, and it must be non-null on the object
     * they are called on.
     */
    private String id;
    private String artistId;
    private String artistName;
    private String userId;
    private String title;
    private String thumbUrl;
    private String createDate;
    private String modifyDate;
    private String userThumb;
    private String userName;
    private String userState;
    /**
     * Counts and the like flag are kept as strings, so any arithmetic or boolean test on them has
     * to parse them first.
     */
    private String replyCount;
    private String likeCount;
    private String isLike;

    public String getId() { return id; }
    public String getArtistId() { return artistId; }
    public String getArtistName() { return artistName; }
    public String getUserId() { return userId; }
    public String getTitle() { return title; }
    public String getThumbUrl() { return thumbUrl; }
    public String getCreateDate() { return createDate; }
    public String getModifyDate() { return modifyDate; }
    public String getUserThumb() { return userThumb; }
    public String getUserName() { return userName; }
    public String getUserState() { return userState; }
    public String getReplyCount() { return replyCount; }
    public String getLikeCount() { return likeCount; }
    public String getIsLike() { return isLike; }

    /**
     * Parameter order matters here because all fourteen are strings, so passing two of them
     * swapped still compiles and silently stores, say, the user name as the title.
     */
    public BOARD(String id, String artistId, String artistName,
                 String userId, String title, String thumbUrl,
                 String createDate, String modifyDate, String userThumb, String userName,
                 String userState, String replyCount, String likeCount, String isLike) {

        this.id = id;
        this.artistId = artistId;
        this.artistName = artistName;
        this.userId = userId;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.createDate = createDate;
        this.modifyDate = modifyDate;
        this.userThumb = userThumb;
        this.userName = userName;
        this.userState = userState;
        this.replyCount = replyCount;
        this.likeCount = likeCount;
        this.isLike = isLike;

    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a new field must be added at the
     * same position on both sides.
     */
    protected BOARD(Parcel in) {

        this.id = in.readString();
        this.artistId = in.readString();
        this.artistName = in.readString();
        this.userId = in.readString();
        this.title = in.readString();
        this.thumbUrl = in.readString();
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.userThumb = in.readString();
        this.userName = in.readString();
        this.userState = in.readString();
        this.replyCount = in.readString();
        this.likeCount = in.readString();
        this.isLike = in.readString();

    }

    /**
     * Rebuilds BOARD objects and arrays for the platform when a parcel is read, and the field must
     * keep this name.
     */
    public static final Creator<BOARD> CREATOR = new Creator<BOARD>() {
        @Override
        public BOARD createFromParcel(Parcel in) {
            return new BOARD(in);
        }

        @Override
        public BOARD[] newArray(int size) {
            return new BOARD[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this stays zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(userId);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(createDate);
        dest.writeString(modifyDate);
        dest.writeString(userThumb);
        dest.writeString(userName);
        dest.writeString(userState);
        dest.writeString(replyCount);
        dest.writeString(likeCount);
        dest.writeString(isLike);

    }

    public boolean equals(Object obj) {
        // A non-BOARD argument gives false, and otherwise only the ids are compared.
        return obj instanceof BOARD && id.equals(((BOARD)obj).id);
    }

    public int hashCode() {
        // Keeps the hash in step with equals, so equal posts land in one HashSet bucket.
        return id.hashCode();
    }
}
