/*
 * Plain data holder for one new-event item; Gson also uses this shape to write and read the local
 * cache.
 */
package com.model.dallero.request.newevent;

public class NewItem {

    public String identity;
    public String title;
    public String description;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String author;
    public String link;
}
