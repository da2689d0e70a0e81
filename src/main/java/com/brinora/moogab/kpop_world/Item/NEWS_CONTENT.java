package com.brinora.moogab.kpop_world.Item;

/**
 * This is NEWS_CONTENT item class.
 * 이 곳은 NEWS_CONTENT 아이템 클래스 입니다.
 *
 **/
public class NEWS_CONTENT {

    /**
     * Unlike the other items, this class is not Parcelable and has no equals override.
     */
    private String id;
    private String type;
    private String contents;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getContents() { return contents; }

    public NEWS_CONTENT(String id, String type, String contents) {

        this.id = id;
        this.type = type;
        this.contents = contents;

    }

}
