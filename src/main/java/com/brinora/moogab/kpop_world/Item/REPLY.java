/*
 * Holds one reply to a board post as ten strings, including its boardId, author fields, dates,
 * like count and like flag, and passes it between Android components as a Parcelable. Unlike the
 * other fields, contents, likeCount and isLike have setters, and writeToParcel writes whatever
 * values they hold at that moment. The Parcel constructor reads the ten strings in the order they
 * are written, and equality is decided by id.
 */
package com.brinora.moogab.kpop_world.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is REPLY item class.
 * 이 곳은 REPLY 아이템 클래스 입니다.
 *
 **/
public class REPLY implements Parcelable {

    /**
     * This is the field equals compares, so it must be non-null on the receiver.
     */
    private String id;
    private String boardId;
    private String userId;
    private String contents;
    private String createDate;
    private String modifyDate;
    private String userThumb;
    private String userName;
    /**
     * The like count and flag are strings, so a caller toggling a like has to parse, change and
     * set them back itself.
     */
    private String likeCount;
    private String isLike;

    public String getId() { return id; }
    public String getBoardId() { return boardId; }
    public String getUserId() { return userId; }
    public String getContents() { return contents; }
    public String getCreateDate() { return createDate; }
    public String getModifyDate() { return modifyDate; }
    public String getUserThumb() { return userThumb; }
    public String getUserName() { return userName; }
    public String getLikeCount() { return likeCount; }
    public String getIsLike() { return isLike; }
    /**
     * Contents, like count and like flag are the fields that can change after construction, and
     * the change is carried into any later parcel.
     */
    public void setContents(String contents) { this.contents = contents; }
    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }
    public void setIsLike(String isLike) { this.isLike = isLike; }

    /**
     * Takes ten string parameters in a fixed order, and swapping two of them still compiles but
     * stores values in the wrong fields.
     */
    public REPLY(String id, String boardId, String userId, String contents, String createDate,
                 String modifyDate, String userThumb, String userName, String likeCount, String isLike) {

        this.id = id;
        this.boardId = boardId;
        this.userId = userId;
        this.contents = contents;
        this.createDate = createDate;
        this.modifyDate = modifyDate;
        this.userThumb = userThumb;
        this.userName = userName;
        this.likeCount = likeCount;
        this.isLike = isLike;

    }

    /**
     * Reads in the order writeToParcel writes, so any new field needs the same position on both
     * sides.
     */
    protected REPLY(Parcel in) {

        this.id = in.readString();
        this.boardId = in.readString();
        this.userId = in.readString();
        this.contents = in.readString();
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.userThumb = in.readString();
        this.userName = in.readString();
        this.likeCount = in.readString();
        this.isLike = in.readString();

    }

    /**
     * Rebuilds REPLY objects and arrays for the platform, and the field name must stay CREATOR.
     */
    public static final Creator<REPLY> CREATOR = new Creator<REPLY>() {
        @Override
        public REPLY createFromParcel(Parcel in) {
            return new REPLY(in);
        }

        @Override
        public REPLY[] newArray(int size) {
            return new REPLY[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(boardId);
        dest.writeString(userId);
        dest.writeString(contents);
        dest.writeString(createDate);
        dest.writeString(modifyDate);
        dest.writeString(userThumb);
        dest.writeString(userName);
        dest.writeString(likeCount);
        dest.writeString(isLike);

    }

    public boolean equals(Object obj) {
        // A reply edited through setContents still equals its earlier copy, because only id is
        // compared.
        return (id.equals(((REPLY)obj).id));
    }

}
