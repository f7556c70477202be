/*
 * One shop row of the shop list, as a plain mutable bean with no logic. Gson reads and writes the
 * fields by name, so renaming a field changes the cached JSON key, and values in pages cached
 * before the rename would no longer be read.
 */
package com.model.dallero.request.market;

import java.util.List;

/**
 * One shop of the shop list; cached with Gson inside ShopList.
 */
public class ShopItem {
    private String name;
    private String imageUrl;
    /**
     * A double with no range enforced here.
     */
    private double rating;
    private String shopId;
    private boolean liked;
    /**
     * Spelled checkedin, and that spelling is the key Gson uses.
     */
    private boolean checkedin;
    /**
     * A list of strings rather than one name; it stays null when the source JSON has no such key.
     */
    private List<String> region;
    private List<String> categories;
    /**
     * Holds whatever numbers the source gave; this class does not check their count.
     */
    private List<Double> coordinates;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCheckedin() {
        return checkedin;
    }

    public void setCheckedin(boolean checkedin) {
        this.checkedin = checkedin;
    }

    public List<String> getRegion() {
        return region;
    }

    public void setRegion(List<String> region) {
        this.region = region;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
