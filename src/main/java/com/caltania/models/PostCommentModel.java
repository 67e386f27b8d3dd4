package com.caltania.models;

/**
 * A review or comment: who wrote it and what it says.
 */
public class PostCommentModel {
    private String username, comment;

    public PostCommentModel(String username, String comment) {
        this.username = username;
        this.comment = comment;
    }

    public String getUsername() {
        return username;
    }

    public String getComment() {
        return comment;
    }
}
