/*
 * Holds one merchant offer as public fields, with equality decided by id and a space-separated
 * text form built from nine of the fields.
 */
package com.daltalin.quickpai.business.bean;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * A single merchant offer for a product.
 */
public class OfferItem implements ShopSavvyItem {

    public String      id;
    public long        autoincrementid;
    public String      merchant;
    public String      venue;
    public String      address;
    public double      distance;
    public String      link;
    public String      sourcelink;
    public double      price;
    public String      formattedprice;
    public String      productId;
    public String      phone;
    public String      pricematchLink;
    public float       lat;
    public float       lon;
    public String      isinstock;
    public String      quality;

    /**
     * Written by equals on every call to hold the two ids being compared, so each equals call
     * changes these fields on the receiving offer.
     */
    String             comparedId;
    String             otherId;
    public String      formatdistance;

    /**
     * Returns true only when the other object is an OfferItem with an equal id; a null id on this
     * offer throws inside the try, which is logged and yields false, while a null id on the other
     * offer simply compares unequal.
     */
    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        try {
            if (object instanceof OfferItem) {
                OfferItem offer = (OfferItem) object;
                comparedId = this.id;
                otherId = offer.id;
                flag = comparedId.equals(otherId);
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, OfferItem.class.getName());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // every offer shares one hash; equality is decided by id in equals
        return 0;
    }

    /**
     * Joins nine fields with single spaces, so a null field appears as the text null; an empty
     * string is returned if building fails.
     */
    @Override
    public String toString() {
        String ret = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(id).append(" ");
            sb.append(merchant).append(" ");
            sb.append(price).append(" ");
            sb.append(formattedprice).append(" ");
            sb.append(link).append(" ");
            sb.append(sourcelink).append(" ");
            sb.append(quality).append(" ");
            sb.append(venue).append(" ");
            sb.append(isinstock);
            ret = sb.toString();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, OfferItem.class.getName());
        }
        return ret;
    }
}
