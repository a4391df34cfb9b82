/*
 * Pairs a Review with the User who wrote it; both are inner non-static classes, so creating one
 * needs an enclosing CommentModel instance.
 */
package com.melnoro.ttkj.modle;

public class CommentModel {

    public Review review;
    public User user;

    public class User {
        public String loginname;
        public String logoUrl;
        public int userType;
    }

    public class Review {
        public String reviewId;
        public String addTime;
        public String userId;
        public String targetId;
        public String review;
        public int score;
    }
}
