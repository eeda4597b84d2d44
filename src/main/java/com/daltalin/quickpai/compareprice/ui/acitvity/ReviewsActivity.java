/*
 * Shows the reviews for the product named by the Intent's data Uri, reads them through the content
 * resolver, and lets the user filter them by rating. Each onResume rebuilds the adapter over all
 * cached rows. When the cache is empty or its first row is over a day old, it shows a progress
 * dialog, deletes the cached rows and starts GetReviewsTask for the product id taken from the Uri.
 * The three filter buttons rerun the query with a rating selection and disable whichever button is
 * active. Tapping a row opens ReviewDetailTab with the rows as JSON, and the add button opens
 * WriteReviewActivity on the same Uri.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.adapter.ReviewAdapter;
import com.daltalin.quickpai.business.tasks.GetReviewsTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying all the reviews in a listview. This queries based on
 * the information inside the data Uri passed in an Intent.
 */
public class ReviewsActivity extends Activity {

    boolean mFiltering = true;

    Button liked;
    Button disliked;
    Button all;
    ReviewAdapter adapter;
    private GetReviewsTask task;
    private Uri reviewsUri;
    ListView mListView;
    private String currentQuery;
    private ImageView noReviews;
    ProgressDialog loadingDialog;
    ContentResolver resolver;

    /**
     * Refresh age limit in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which is one day.
     */
    private static long ONE_DAY = 86400000;

    /**
     * Opens the detail screen for a tapped row; arg2 is the row's position in the list and indexes
     * the comment list built from the adapter's current cursor.
     */
    private AdapterView.OnItemClickListener reviewClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Intent detailIntent = new Intent(ReviewsActivity.this,
                    ReviewDetailTab.class);
            // The detail screen gets the same reviews Uri, the clicked review and the reviews
            // shown, as comments.
            detailIntent = detailIntent.setData(reviewsUri);
            // Walks every row of the cursor the list is showing, so with a filter active only the
            // filtered reviews are copied, in list order, and comments.get(arg2) matches the
            // tapped row.
            List<CommentBean> comments = new ArrayList<CommentBean>();
            Cursor c = adapter.getCursor();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                CommentBean comment = new CommentBean();
                comment.setComment(c.getString(c.getColumnIndex("content")));
                comment.setStar(c.getInt(c.getColumnIndex("rating")));
                comment.setTime(c.getLong(c.getColumnIndex("timedownloaded")));
                comments.add(comment);
            }
            ListBean listBean = new ListBean();
            // The whole list is serialized by Gson into one JSON string wrapped in a ListBean,
            // while the tapped comment is also sent on its own.
            listBean.setBeanstring(new Gson().toJson(comments));
            detailIntent.putExtra("comment", comments.get(arg2).toJsonStr());
            detailIntent.putExtra("allCommentList", listBean.toJsonStr());
            startActivity(detailIntent);
        }
    };

    /**
     * Starts WriteReviewActivity on the same reviews Uri, so the new review is written against
     * this product's Uri.
     */
    private View.OnClickListener addReviewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent writeIntent = new Intent(ReviewsActivity.this,
                    WriteReviewActivity.class);
            writeIntent.setData(reviewsUri);
            startActivity(writeIntent);
        };
    };

    private View.OnClickListener dislikeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPressed(v);
            showOnlyDisliked();
        };
    };

    private View.OnClickListener likeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPressed(v);
            showOnlyLiked();
        };
    };

    private View.OnClickListener allClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPressed(v);
            showAll();
        };
    };
    
    /**
     * Clears every cached review row under the reviews Uri before a server fetch; a failure is
     * only logged.
     */
    private void deleteReviewsFromDatabase() {
        try {
            resolver.delete(reviewsUri, null, null);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    /*
     * This gets the reviews locally by looking through what has been saved into
     * the database.
     */
    private void getReviewsFromQuery(String query) {
        try {
            currentQuery = query;
    
            // The filter string is passed as the selection of a managed query, so the Activity
            // manages the cursor's lifecycle; a null selection returns every row.
            Cursor c = managedQuery(reviewsUri, null, currentQuery, null, null);
            // An empty result shows the no-reviews image instead of a blank list.
            if (c.getCount() == 0) {
                noReviews.setVisibility(View.VISIBLE);
            } else {
                noReviews.setVisibility(View.GONE);
            }
            // Swapping the cursor keeps the same adapter on the list; invalidateViews then redraws
            // the visible rows.
            adapter.swapCursor(c);
            mListView.invalidateViews();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    /*
     * This method checks to see if the reviews need to be refreshed.
     */
    private boolean needsRefresh() {
        ContentResolver resolver = getContentResolver();
    
        String[] projection = {
            "timedownloaded"
        };
        // Only the download time column is read, and only the first row is checked, so that row's
        // time stands for the whole cache.
        Cursor c = resolver.query(reviewsUri, projection, null, null, null);
        try {
            int count = c.getCount();
            if (count == 0) {
                // Nothing is cached yet, so the reviews are fetched.
                return true;
            } else {
                c.moveToFirst();
                int time_index = c.getColumnIndex("timedownloaded");
                long time = c.getLong(time_index);
                long current_time = System.currentTimeMillis();
                // Example: a row saved at time T is stale once now minus T exceeds 86,400,000. At
                // 25 hours later a fetch is triggered; at 23 hours the cache is kept.
                if ((current_time - time) > ONE_DAY) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // On an error the method logs and falls through to return false, so no fetch happens.
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            c.close();
        }
        return false;
    }

    /*
     * This queries the server for the reviews.
     */
    private void getReviewsFromServer() {
        try {
            task = new GetReviewsTask(this, loadingDialog, this);
            // The product id is the second path segment of the Uri; for segments such as [x, 42,
            // y] it is 42. A non-numeric segment is logged and no task starts.
            long productId = Long.valueOf(reviewsUri.getPathSegments().get(1));
            task.execute(productId);
        } catch (NumberFormatException e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    private void setPressed(View v) {
        try {
            // The pressed filter's button is disabled and the other two are enabled.
            liked.setEnabled(v != liked);
            // Buttons are compared by identity with the clicked view, so exactly one of the three
            // ends up disabled.
            disliked.setEnabled(v != disliked);
            all.setEnabled(v != all);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    /*
     * Sets up the adapter, which will query the database.
     */
    private void setupAdapter() {
        try {
            // Resets the filter to none, so each resume starts from the full list.
            currentQuery = null;
            Cursor c = managedQuery(reviewsUri, null, currentQuery, null, null);
            if (c.getCount() == 0) {
                noReviews.setVisibility(View.VISIBLE);
            } else {
                noReviews.setVisibility(View.GONE);
            }
    
            // The columns summary, content and rating are bound in order to the title, text and
            // rating views of each review_row.
            String[] from = {
                    "summary",
                    "content",
                    "rating"
            };
            int[] to = {
                    R.id.review_title,
                    R.id.review_text, R.id.review_rating
            };
    
            adapter = new ReviewAdapter(this,
                    R.layout.review_row, c, from, to);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.review_tab);
    
            reviewsUri = getIntent().getData();
    
            liked = (Button) findViewById(R.id.reviews_liked);
            liked.setOnClickListener(likeClick);
    
            disliked = (Button) findViewById(R.id.reviews_disliked);
            disliked.setOnClickListener(dislikeClick);
    
            all = (Button) findViewById(R.id.reviews_all);
            all.setOnClickListener(allClick);
    
            noReviews = (ImageView) findViewById(R.id.no_reviews);
    
            resolver = getContentResolver();
    
            View tv = findViewById(R.id.new_review);
            tv.setOnClickListener(addReviewClick);
    
            // No filter is active at start, so the all button begins disabled and the other two
            // enabled, the same state setPressed(all) gives.
            all.setEnabled(false);
            disliked.setEnabled(true);
            liked.setEnabled(true);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
    
            // The adapter is built from the cached rows before the staleness check decides whether
            // to refetch.
            setupAdapter();
    
            if (needsRefresh()) {
                // The dialog is indeterminate and cancelable; it is handed to GetReviewsTask
                // together with this Activity.
                loadingDialog = ProgressDialog.show(this, "Loading", "Loading",
                        true, true, null);
                // Delete, then fetch: the old rows are removed before the task is started.
                deleteReviewsFromDatabase();
                getReviewsFromServer();
            }
    
            // The list is given the adapter again on every resume, because setupAdapter creates a
            // new one each time.
            mListView = (ListView) findViewById(R.id.reviews);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(reviewClick);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ReviewsActivity.class.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showAll() {
        String query = null;
        getReviewsFromQuery(query);
    }

    public void showOnlyDisliked() {
        // Ratings below 3 count as disliked and ratings above 3 as liked, so a rating of exactly 3
        // appears only under all.
        String query = "rating < 3";
        getReviewsFromQuery(query);
    }

    public void showOnlyLiked() {
        String query = "rating > 3";
        getReviewsFromQuery(query);
    }

}
