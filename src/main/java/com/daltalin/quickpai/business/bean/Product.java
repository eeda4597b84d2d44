/*
 * Holds the details of one scanned product: barcode, title, category, image links and bitmap,
 * rating, review count, stock flag, and the cheapest and highest online and local prices with
 * their counts. It is a plain state holder. Each setter stores its argument as given and each
 * getter returns the stored reference, with no validation and no values derived from other fields.
 */
package com.daltalin.quickpai.business.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Date;

public class Product {

    /**
     * Boxed so that null can mean the id has not been assigned; the same holds for the other Long,
     * Double and Integer fields, and unboxing a null one into a primitive throws a
     * NullPointerException.
     */
    private Long    id;
    private String  originalBarcode;
    private String  fullImageUrl;
    private String  thumbnailUrl;
    private String  rating;
    private Integer reviewCount;
    private Double  cheapestOnlinePrice;
    /**
     * Kept separately from cheapestOnlinePrice; nothing here keeps the number and its formatted
     * text in step, so a caller setting one must set the other.
     */
    private String  cheapestFormattedOnlinePrice;
    private Double  highestOnlinePrice;
    private Double  cheapestLocalPrice;
    private String  cheapestFormattedLocalPrice;
    private Double  highestLocalPrice;
    /**
     * Stored independently of the price fields; this class does not derive the counts from any
     * list of offers.
     */
    private Integer numberOfOnlinePrices;
    private Integer numberOfLocalPrices;
    /**
     * Primitive, so it reads false until setInStock is called.
     */
    private boolean isInStock;
    private String  title;
    private String  category;
    private Uri     uri;
    /**
     * getUpdated returns this same Date object, so a caller that changes it also changes the
     * product's timestamp.
     */
    private Date    updated;
    /**
     * Holds a decoded bitmap in memory beside its source URLs; this class never loads it from
     * fullImageUrl or thumbnailUrl.
     */
    private Bitmap  image;

    public String getCategory() {
        return category;
    }

    public String getCheapestFormattedLocalPrice() {
        return cheapestFormattedLocalPrice;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getCheapestFormattedOnlinePrice() {
        return cheapestFormattedOnlinePrice;
    }

    public Double getCheapestLocalPrice() {
        return cheapestLocalPrice;
    }

    public Double getCheapestOnlinePrice() {
        return cheapestOnlinePrice;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public Double getHighestLocalPrice() {
        return highestLocalPrice;
    }

    public Double getHighestOnlinePrice() {
        return highestOnlinePrice;
    }

    public Integer getNumberOfLocalPrices() {
        return numberOfLocalPrices;
    }

    public Integer getNumberOfOnlinePrices() {
        return numberOfOnlinePrices;
    }

    public String getOriginalBarcode() {
        return originalBarcode;
    }

    public Integer getReviewCount() {
        return reviewCount;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdated() {
        return updated;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Pairs with setInStock, following the JavaBean form for boolean properties.
     */
    public boolean isInStock() {
        return isInStock;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCheapestFormattedLocalPrice(String cheapestFormattedLocalPrice) {
        this.cheapestFormattedLocalPrice = cheapestFormattedLocalPrice;
    }

    public void setCheapestFormattedOnlinePrice(String cheapestFormattedOnlinePrice) {
        this.cheapestFormattedOnlinePrice = cheapestFormattedOnlinePrice;
    }

    public void setCheapestLocalPrice(Double cheapestLocalPrice) {
        this.cheapestLocalPrice = cheapestLocalPrice;
    }

    public void setCheapestOnlinePrice(Double cheapestOnlinePrice) {
        this.cheapestOnlinePrice = cheapestOnlinePrice;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public void setHighestLocalPrice(Double highestLocalPrice) {
        this.highestLocalPrice = highestLocalPrice;
    }

    public void setHighestOnlinePrice(Double highestOnlinePrice) {
        this.highestOnlinePrice = highestOnlinePrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInStock(boolean isInStock) {
        this.isInStock = isInStock;
    }

    public void setNumberOfLocalPrices(Integer numberOfLocalPrices) {
        this.numberOfLocalPrices = numberOfLocalPrices;
    }

    public void setNumberOfOnlinePrices(Integer numberOfOnlinePrices) {
        this.numberOfOnlinePrices = numberOfOnlinePrices;
    }

    public void setOriginalBarcode(String originalBarcode) {
        this.originalBarcode = originalBarcode;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
