/*
 * Lets the user save the product named by the IntentUri extra into one of the stored lists.
 * onCreate fills the top row with the product's thumbnail and title. onResume lists the lists by
 * name and watches the lists Uri until onPause. Tapping a list runs two chained animations on a
 * copy of the product image: it first slides down to the tapped row, then shrinks toward the left
 * while the row's text slides right. When the second animation ends, the product id is inserted
 * under that list's Uri, a toast is shown and the screen closes; the animating flag and sameNumber
 * gate further taps.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.common.AddWishlistDialog;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.ByteArrayInputStream;

public class SaveToListActivity extends Activity {
    public static final String INTENTURI = "IntentUri";

    Uri productUri;
    ListView wishlistView;
    SimpleCursorAdapter adapter;
    ContentResolver resolver;
    LinearLayout topRow;

    String[] products;

    ImageView productImage;
    TextView productText;

    View noWishlists;
    AddWishlistDialog wishlistDialog;

    private ContentObserver observer;

    private ContentObserver thumbnailObserver;

    FrameLayout frameLayout;

    FrameLayout shadowFrame;
    ImageView moveableImage;

    boolean animating = false;

    View viewToAnimateTo;

    /**
     * Position of the last tapped list, starting at 1000; after a tap it is also the row that
     * saveAndExit stores the product into.
     */
    public int sameNumber = 1000;

    /**
     * Opens the dialog for creating a new list.
     */
    private View.OnClickListener addListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wishlistDialog.show();
        }
    };

    /**
     * This listener runs after the second animation ends: it hides the copied image, stores the
     * product in the chosen list, confirms the save and closes the screen.
     */
    private Animation.AnimationListener stayExpandListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            moveableImage.setVisibility(View.GONE);
            animating = false;
            saveAndExit();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * First stage ends: the copy is hidden and the second stage starts on the same image at the
     * tapped row's height.
     */
    private Animation.AnimationListener moveListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            moveableImage.setVisibility(View.GONE);
            stayAndExpandList();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    };

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                // A tap is ignored while a sequence runs or when it hits the row tapped last, so
                // the same row cannot start a second save.
                if (animating || sameNumber == position) {
                    return;
                }
    
                sameNumber = position;
                animateFromTopToList(view);
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
            }
        }
    };

    /**
     * Converts a row's top, which is relative to the list, into a height in the frame by adding
     * the shadow frame's top. For example, a row top of 120 and a frame top of 200 give 320; any
     * error leaves 0.
     */
    private int findListViewPosition(View view) {
        int viewPosition = 0;
        try {
            int top = view.getTop();
            int root = shadowFrame.getTop();
            viewPosition = top + root;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
        return viewPosition;
    }

    private void saveAndExit() {
        try {
            ContentValues values = new ContentValues();
            // parseId reads the numeric last path segment of the product Uri as the id to store.
            values.put("product_id", ContentUris.parseId(productUri));
            // The row goes under the lists Uri with the chosen list's id appended; sameNumber is
            // the tapped position, so getItemId gives that list's row id.
            resolver.insert(ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, adapter.getItemId(sameNumber)), values);
            // Short confirmation text shown as a toast just before the screen closes.
            String message = "保存成功";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    /**
     * Each call adds a fresh ImageView to the frame with the product image's current drawable and
     * pixel size, and replaces the field's previous reference.
     */
    private void setupMoveableImage() {
        try {
            moveableImage = new ImageView(this);
            moveableImage.setImageDrawable(productImage.getDrawable());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(productImage.getWidth(),
                    productImage.getHeight());
            moveableImage.setLayoutParams(lp);
            moveableImage.setVisibility(View.VISIBLE);
            frameLayout.addView(moveableImage);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    private void setupTopRow() {
        Uri productUri = this.productUri;

        String[] projection = {
                "thumbnail", "title"
        };

        String selection = null;

        String[] selectionArgs = null;

        String sortOrder = null;
        try {
            Cursor cursor = resolver.query(productUri, projection, selection,
                    selectionArgs, sortOrder);
            // Only the first row is used; with no row, the top row keeps its layout defaults.
            if (cursor.moveToFirst()) {
                // Column 0 is the thumbnail blob, decoded through a byte stream into a drawable; a
                // null blob shows the loading image instead.
                if (!cursor.isNull(0)) {
                    byte[] image = cursor.getBlob(0);
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                    BitmapDrawable bmd = new BitmapDrawable(imageStream);

                    productImage.setImageDrawable(bmd);
                } else {
                    Drawable thumbnail = getResources().getDrawable(R.drawable.loading_image);

                    productImage.setImageDrawable(thumbnail);
                }

                // Column 1 is the title; a null title shows the literal text "no".
                if (!cursor.isNull(1)) {
                    String title = cursor.getString(1);
                    productText.setText(title);
                } else {
                    productText.setText("no");
                }
            }
            cursor.close();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    public void animateFromTopToList(View view) {
        try {
            // Set here and cleared only in stayExpandListener, so the flag spans both animation
            // stages.
            animating = true;
            setupMoveableImage();
    
            int newTop = findListViewPosition(view);
            int top = topRow.getTop();
            // fromX equals toX, so the copy moves only vertically, from the top row's top to the
            // row's height, for example from 40 to 320.
            float fromX = productImage.getLeft();
            float toX = productImage.getLeft();
            float fromY = (float) top;
            float toY = (float) newTop;
            TranslateAnimation translate = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, fromX, TranslateAnimation.ABSOLUTE,
                    toX, TranslateAnimation.ABSOLUTE, fromY,
                    TranslateAnimation.ABSOLUTE, toY);
            translate.setAnimationListener(moveListener);
            translate.setDuration(700);
    
            // A tension of 0.4 gives a slight overshoot past the row before it settles, over the
            // 700 ms run.
            OvershootInterpolator oi = new OvershootInterpolator(.4f);
            translate.setInterpolator(oi);
    
            moveableImage.startAnimation(translate);
            // The target row is kept so that stayAndExpandList can find it again when the first
            // stage ends.
            viewToAnimateTo = view;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.save_to_wishlist);

        try {
            // The product Uri arrives as a string extra under INTENTURI and is parsed once here.
            productUri = Uri.parse(getIntent().getStringExtra(INTENTURI));
            resolver = this.getContentResolver();
            topRow = (LinearLayout) findViewById(R.id.image_text_list);
            productImage = (ImageView) this.findViewById(R.id.picture);
            productText = (TextView) this.findViewById(R.id.text);
            wishlistView = (ListView) findViewById(R.id.wishlists);
            frameLayout = (FrameLayout) findViewById(R.id.save_to_wishlist_frame);
            shadowFrame = ((FrameLayout) findViewById(R.id.save_to_wishlist_shadowframe));

            wishlistDialog = new AddWishlistDialog(this);
            noWishlists = findViewById(R.id.no_lists);

            findViewById(R.id.add_wishlist_button).setOnClickListener(addListListener);
            setupTopRow();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume, so the lists are watched only while this
            // screen is in front.
            resolver.unregisterContentObserver(observer);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Lists are sorted by name, so list positions, which sameNumber holds, follow
            // alphabetical order.
            Cursor cursor = managedQuery(ShopSavvyUserProvider.LISTS_URI, null, null,
                    null, "name ASC");
    
            // Existing lists hide the no-lists view.
            if (cursor.getCount() != 0) {
                noWishlists.setVisibility(View.GONE);
            }
            String[] columns = {
                "name"
            };
            int[] views = {
                R.id.text
            };
            // A new adapter is made on every resume, binding each list's name column to the text
            // view of its row layout.
            adapter = new SimpleCursorAdapter(this, R.layout.wishlist_item, cursor, columns, views);
            wishlistView.setAdapter(adapter);
            wishlistView.setOnItemClickListener(clickListener);
    
            View noListView = findViewById(R.id.no_lists);
            // A list added meanwhile shows up at once.
            observer = new UpdateAdapterContentObserver(adapter, noListView);
            resolver.registerContentObserver(ShopSavvyUserProvider.LISTS_URI, true, observer);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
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

    public void stayAndExpandList() {
        try {
            TextView tv = (TextView) viewToAnimateTo.findViewById(R.id.text);
            // Both axes shrink from full to half size around the image's top-left corner, since no
            // pivot is given.
            ScaleAnimation scale = new ScaleAnimation(1.0f, .5f, 1.0f, .5f);
            int newTop = findListViewPosition(viewToAnimateTo);
            float fromX = productImage.getLeft();
            float fromY = newTop;
            float toY = newTop;

            // Moves horizontally from the image's left edge to x = 5 while holding y at the row's
            // height.
            TranslateAnimation moveAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, fromX, TranslateAnimation.ABSOLUTE, 5,
                    TranslateAnimation.ABSOLUTE, fromY, TranslateAnimation.ABSOLUTE, toY);
            moveAnimation.setRepeatCount(0);
            // The row's text slides right by a fifth of its parent's width, for example 96 px in a
            // 480 px parent.
            TranslateAnimation tranlate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                    .2f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            tranlate.setDuration(300);
            // With true passed, scale and move share one interpolator and run for the set's 300 ms
            // duration.
            AnimationSet s = new AnimationSet(true);
            s.addAnimation(scale);
            s.addAnimation(moveAnimation);
            s.setAnimationListener(stayExpandListener);
            s.setDuration(300);
            tv.startAnimation(tranlate);
            moveableImage.startAnimation(s);
            // The flag stays set until the second animation ends, so clicks during it are
            // ignored.
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, SaveToListActivity.class.getName());
        }
    }
}
