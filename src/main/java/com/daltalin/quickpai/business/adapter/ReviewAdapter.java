/*
 * Binds cached review rows to a review layout. bindView reads the summary, content and rating
 * columns of the cursor's current row and writes them into the title text, the body text and the
 * rating view. Each column is handled in its own try block, so a missing column or null value
 * skips only that field and is logged.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.common.ProductRatingDisplay;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * Allows user reviews to be bound to cursor produced when querying the cache.
 */
public class ReviewAdapter extends SimpleCursorAdapter {

  /**
   * Review bodies longer than this are cut to 150 characters plus an ellipsis, so a 200-character
   * body shows as 153 characters.
   */
  private static final int MAX_TEXT_LENGTH = 150;

  public ReviewAdapter(Context context, int view, Cursor cursor,
      String[] from, int[] to) {
    super(context, view, cursor, from, to);
  }

  private void setContent(View view, Cursor cursor) {
    try {
      // getColumnIndex returns -1 when the column is absent, which makes getString throw. The
      // catch below logs it and leaves the text view unchanged.
      int contentColumnIndex = cursor.getColumnIndex("content");
      String content = cursor.getString(contentColumnIndex);

      TextView contentTextView = (TextView) view.findViewById(R.id.review_text);

      if (content.length() > MAX_TEXT_LENGTH) {
        String shortText = content.substring(0, MAX_TEXT_LENGTH).concat("...");
        contentTextView.setText(shortText);
      } else {
        contentTextView.setText(content);
      }
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, ReviewAdapter.class.getName());
    }
  }

  private void setRating(View view, Cursor cursor) {
    try {
      int ratingColumnIndex = cursor.getColumnIndex("rating");
      int rating = cursor.getInt(ratingColumnIndex);

      ProductRatingDisplay ratingBar = (ProductRatingDisplay) view
          .findViewById(R.id.review_rating);

      ratingBar.setRating(rating);
      ratingBar.setEnabled(false);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, ReviewAdapter.class.getName());
    }
  }

  private void setTitle(View view, Cursor cursor) {
    try {
      int titleColumnIndex = cursor.getColumnIndex("summary");
      String title = cursor.getString(titleColumnIndex);
      TextView textView = (TextView) view.findViewById(R.id.review_title);
      textView.setText(title);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, ReviewAdapter.class.getName());
    }
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // The three setters catch their own exceptions, so this outer catch only sees failures outside
    // them.
    try {
      setTitle(view, cursor);
      setContent(view, cursor);
      setRating(view, cursor);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, ReviewAdapter.class.getName());
    }
  }

}
