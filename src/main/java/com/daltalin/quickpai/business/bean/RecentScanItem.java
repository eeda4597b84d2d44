/*
 * Extends a product entry with scan location, coordinates, cheapest offer text and timestamp, and
 * writes part of itself into an Android Parcel.
 */
package com.daltalin.quickpai.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class RecentScanItem extends ProductItem implements Parcelable {

    public double lat;
    public double lon;

    public String location;
    public String cheapestOffer;
    public long   timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, cheapestOffer, location and timestamp in that order, which any reader must
     * follow; lat, lon and the other inherited fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(mTitle);
            dest.writeString(cheapestOffer);
            dest.writeString(location);
            dest.writeLong(timestamp);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, RecentScanItem.class.getName());
        }
    }

}
