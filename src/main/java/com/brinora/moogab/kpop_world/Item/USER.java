package com.brinora.moogab.kpop_world.Item;

/**
 * Holds one user's profile as the server sends it, set once through the constructor and read
 * through getters. Counts and points are kept as strings, so callers must parse them to get
 * numbers.
 */
public class USER {

    private String id;
    private String displayName;
    private String photoUrl;
    private String statusMessage;
    private String postingCount;
    private String replyCount;
    private String userPoint;

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getPhotoUrl() { return photoUrl; }
    public String getStatusMessage() { return statusMessage; }
    public String getPostingCount() { return postingCount; }
    public String getReplyCount() { return replyCount; }
    public String getUserPoint() { return userPoint; }

    /**
     * All seven arguments are strings in field order, so two swapped arguments still compile.
     */
    public USER(String id, String displayName, String photoUrl, String statusMessage, String postingCount, String replyCount, String userPoint) {

        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.statusMessage = statusMessage;
        this.postingCount = postingCount;
        this.replyCount = replyCount;
        this.userPoint = userPoint;

    }
}
