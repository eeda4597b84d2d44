/*
 * Map overlay whose items come from a list supplied by the caller, each drawn with the marker
 * anchored at its bottom centre. A tap records the item's index on the tip overlay, focuses the
 * item and adds it to that overlay.
 */
package com.daltalin.quickpai.compareprice.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class ItemOverlay extends ItemizedOverlay<OverlayItem> {
    private Drawable marker;
    private TipItemizedOverlay mTipItemizedOverlay;
    private List<OverlayItem> geoList = new ArrayList<OverlayItem>();

    public ItemOverlay(Drawable marker, Context context, List<OverlayItem> list, TipItemizedOverlay infoOverlay) {
        super(boundCenterBottom(marker));
        // The caller's list replaces the empty default, and size and createItem read from it.
        geoList = list;
        this.marker = marker;
        mTipItemizedOverlay = infoOverlay;
        // Must come after geoList is assigned, because populating calls size and createItem.
        populate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        for (int index = size() - 1; index >= 0; index--) {
            OverlayItem overLayItem = getItem(index);
            overLayItem.getTitle();
            projection.toPixels(overLayItem.getPoint(), null);
            Paint paintText = new Paint();
            paintText.setColor(Color.BLACK);
            if (index == 0) {
                paintText.setTextSize(18);
            } else {
                paintText.setTextSize(15);
            }
        }
        // The markers themselves are drawn by the superclass.
        super.draw(canvas, mapView, shadow);

        boundCenterBottom(marker);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return geoList.get(i);
    }

    @Override
    public int size() {
        return geoList.size();
    }

    @Override
    protected boolean onTap(int i) {
        // The index is set before addOverlay, so the tip overlay can use it for the item it
        // receives.
        mTipItemizedOverlay.currentIndex = i;
        setFocus(geoList.get(i));
        mTipItemizedOverlay.addOverlay(geoList.get(i));
        // Returning true marks the tap as handled.
        return true;
    }
}
