/*
 * Shows recent scans as receipt_row rows, newest first. add inserts each new item at index 0 and
 * trims the tail. getView fills a row's title, location, image, time, price and a Long id tag from
 * the RecentScanItem at that position, and logs any failure instead of throwing it.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.bean.RecentScanItem;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;
import com.daltalin.quickpai.business.common.TitleSizeAdjuster;

import java.util.List;

public class RecentScansAdapter extends ArrayAdapter<RecentScanItem> {

  private LayoutInflater mInflater;

  private int mLayoutToInflate;

  private TitleSizeAdjuster adjuster;
  public RecentScansAdapter(Context context, List<RecentScanItem> scans) {
    // The view id passed here is the TextView that ArrayAdapter's own getView fills with the
    // item's toString. getView below overwrites it with cheapestOffer.
    super(context, R.layout.receipt_row, R.id.receipt_price, scans);
    try {
      context.getResources();
      mLayoutToInflate = R.layout.receipt_row;

      adjuster = new TitleSizeAdjuster();
    } catch (Exception ex) {
      ExceptionUtils.printErrorLog(ex, RecentScansAdapter.class.getName());
    }
  }

  @Override
  public void add(RecentScanItem object) {
    // newest entries go first; the oldest one is dropped once the list is full
    if (getCount() > 10) {
      // With 11 items, index 10 is removed before the insert, so the list never grows past 11
      // entries. At 10 or fewer, nothing is removed.
      RecentScanItem item = getItem(10);
      remove(item);
    }
    super.insert(object, 0);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Only new rows come from ArrayAdapter's inflation. Recycled rows are reused as they are,
      // and every field below is set again.
      convertView = super.getView(position, convertView, parent);
    }
    RecentScanItem item = getItem(position);
    try {// 赋值
      TextView content = (TextView) convertView.findViewById(R.id.receipt_title);
      // A null title leaves whatever text a recycled row showed before.
      if (item.mTitle != null) {
        content.setText(item.mTitle);
      }

      TextView locationView = (TextView) convertView.findViewById(R.id.receipt_location);
      locationView.setText(item.location);
      adjuster.adjustSize(locationView);

      ImageView imageView = (ImageView) convertView.findViewById(R.id.receipt_image);
      if (imageView.getDrawable() != null) {
        // Detaches the drawable about to be replaced so it no longer calls back into this view.
        imageView.getDrawable().setCallback(null);
      }
      imageView.setImageDrawable(item.mImage);

      TextView timeView = (TextView) convertView.findViewById(R.id.receipt_time);
      timeView.setText(String.valueOf(item.timestamp));

      Long id = Long.valueOf(item.id);
      convertView.setTag(id);

      TextView cheapView = (TextView) convertView
          .findViewById(R.id.receipt_price);
      cheapView.setText(item.cheapestOffer);

    }catch (Exception e) {
      ExceptionUtils.printErrorLog(e, RecentScansAdapter.class.getName());
    }
    return convertView;
  }
}
