/*
 * Immutable holder for one forum post row: author, post text, a ready-made age string, a like
 * count and a numeric id, all set once in the constructor and only read through getters.
 */
package com.caltania.models;

/**
 * A forum post as the forum list shows it.
 */
public class PostsDataModel {
    /**
     * days is kept as display text, such as a phrase, and is not computed here.
     */
    private String username, post, days;
    private int likes, postId;

    public PostsDataModel(String username, String post, String days, int likes, int postId) {
        this.username = username;
        this.post = post;
        this.days = days;
        this.likes = likes;
        this.postId = postId;
    }

    public String getUsername() {
        return username;
    }

    public String getPost() {
        return post;
    }

    public String getDays() {
        return days;
    }

    public int getLikes() {
        return likes;
    }

    public int getPostId() {
        return postId;
    }
}
