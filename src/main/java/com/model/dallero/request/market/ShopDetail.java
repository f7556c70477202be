/*
 * Mutable holder for a shop page, filled by setters and read by getters, with no logic of its own.
 * User reviews, review-site reviews and check-ins all use the Comment type but sit in three
 * separate lists. checkinsCount has a setter but no getter here.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.timeline.Comment;

import java.util.List;

/**
 * A shop's page: its data, the users' reviews, the check-ins and the reviews taken from the review site.
 */
public class ShopDetail {
    private String id;
    private String shopName;
    /**
     * Stored as a double; no range is enforced here.
     */
    private double rating;
    private String address;
    private String photoUrl;
    private String phoneNumber;
    private String hours;
    private int photoCount;
    /**
     * liked and checkIn are plain flags; changing them here does not update any count.
     */
    private boolean liked;
    private boolean checkIn;
    /**
     * Can only be set; nothing in this class reads it.
     */
    private int checkinsCount;
    /**
     * Holds whatever numbers the setter was given; this class does not fix their order or count.
     */
    private List<Double> coordinates;
    /**
     * Set apart from dianpingComments, so this count and that list's size are independent and may
     * differ.
     */
    private int dianPingCommentCount;
    /**
     * Stays null until its setter is called, as do the other lists.
     */
    private List<Comment> dianpingComments;
    private List<Comment> userComments;
    /**
     * Like dianPingCommentCount, this count is set apart from userComments and is not derived from
     * its size.
     */
    private int userCommentCount;
    /**
     * Check-ins are stored as Comment objects, not as a type of their own.
     */
    private List<Comment> checkins;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }

    public void setCheckinsCount(int checkinsCount) {
        this.checkinsCount = checkinsCount;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public int getDianPingCommentCount() {
        return dianPingCommentCount;
    }

    public void setDianPingCommentCount(int dianPingCommentCount) {
        this.dianPingCommentCount = dianPingCommentCount;
    }

    public List<Comment> getDianpingComments() {
        return dianpingComments;
    }

    public void setDianpingComments(List<Comment> dianpingComments) {
        this.dianpingComments = dianpingComments;
    }

    public List<Comment> getUserComments() {
        return userComments;
    }

    public void setUserComments(List<Comment> userComments) {
        this.userComments = userComments;
    }

    public int getUserCommentCount() {
        return userCommentCount;
    }

    public void setUserCommentCount(int userCommentCount) {
        this.userCommentCount = userCommentCount;
    }

    public List<Comment> getCheckins() {
        return checkins;
    }

    public void setCheckins(List<Comment> checkins) {
        this.checkins = checkins;
    }
}
