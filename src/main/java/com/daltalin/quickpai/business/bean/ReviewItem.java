/*
 * Holds one product review's summary, content, integer rating, author, source and link in public
 * fields, all filled by its single constructor.
 */
package com.daltalin.quickpai.business.bean;

/**
 * A single review of a product.
 */
public class ReviewItem implements ShopSavvyItem {
    public String summary;
    public String content;
    public int    rating;
    public String author;
    public String source;
    public String link;

    public ReviewItem(String summary, String content, int rating,
            String author, String source, String link) {
        this.summary = summary;
        this.content = content;
        this.rating = rating;
        this.author = author;
        this.source = source;
        this.link = link;
    }

}
