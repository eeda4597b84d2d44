/*
 * Builds list rows for shops: each row shows name, address, phone, distance and an image decoded
 * from the shop's stored bytes, or a default picture when there are none. The
 * "preferences_no_picture" setting (noPic) decides whether images show at once or only after the
 * user taps a row's image. That tap marks the shop, records its row in the holder field and, when
 * noPic is set, starts DonwOffLineImageNoPictureTask with this adapter; setShopImage fills the
 * recorded row. Tapping a shown image opens the overlay layout passed in as linear, puts the image
 * in its image_big view, and lets it be dragged and pinch-zoomed through the matrix and
 * touch-state fields that all rows share. Tapping the overlay hides it again.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.DonwOffLineImageNoPictureTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OfflineShopAdapter extends BaseAdapter {
	private Context context;
	private List<ShopBean> data = new ArrayList<ShopBean>();
	private LayoutInflater mInflater;
	/**
	 * This is a separate field from the local holder in getView. It stays null until a row's image
	 * is tapped, so a setShopImage call before then throws, and its catch only logs the error.
	 */
	private ViewHolder holder = null;
	/**
	 * Static, so its value is shared by every instance of this adapter. getView wires the overlay
	 * listeners only while it is false, and the tap listener sets it back to false once it has
	 * finished.
	 */
	public static boolean hasClicked = false;
	/**
	 * This is the overlay layout that holds the image_big view. The listeners built here set it to
	 * VISIBLE when an image is tapped and to GONE when the overlay itself is tapped.
	 */
	private LinearLayout linear;
	/**
	 * matrix and savedMatrix are shared by every row. Each open resets the matrix and applies
	 * one centring translation.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/** 不缩放 **/
	static final int NONE = 0;
	/** 拖动 **/
	static final int DRAG = 1;
	/** 缩放 **/
	static final int ZOOM = 2;

	/**
	 * Gesture state for the overlay image. It becomes DRAG on a first finger down, becomes ZOOM on
	 * a second finger down when the fingers are more than 10 px apart, and returns to NONE when
	 * any finger is lifted.
	 */
	int mode = NONE;

	/**
	 * Where the first finger touched down; each drag offset is measured from this point.
	 */
	PointF start = new PointF();
	/**
	 * Midpoint between the two fingers when the second one touched down; used as the pivot for
	 * zooming.
	 */
	PointF mid = new PointF();
	/**
	 * Distance between the fingers when the second one touched down; each move scales by the
	 * current distance divided by this value.
	 */
	float oldDist = 1f;
	/**
	 * false:可以获取附近商家图片; true:不可以获取附近商家图片
	 */
	private boolean noPic;
	
	/**
	 * If reading the preference throws, the remaining assignments are skipped and the error is
	 * only logged. In that case data keeps the empty list from its field initialiser, and context
	 * and mInflater stay null.
	 */
	public OfflineShopAdapter(Context context,List<ShopBean> data,LinearLayout linear) {
		try {
			SharedPreferences sharedPre = PreferenceManager
					.getDefaultSharedPreferences(context);
			noPic = sharedPre.getBoolean(
					"preferences_no_picture", false);
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			// The caller's list is stored by reference, not copied, so later changes to it show up
			// after notifyDataSetChanged.
			this.data = data;
			this.linear = linear;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, OfflineShopAdapter.class.getName());
		}
	}
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public ShopBean getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		try {
			SharedPreferences sharedPre = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The setting is read again on each bind, so a change to it shows on the next scroll
			// or refresh.
			noPic = sharedPre.getBoolean("preferences_no_picture",
					false);
			final ViewHolder holder;
			// The first inflate looks up the six child views once and stores them in the row's
			// tag. Recycled rows take them back from the tag instead of calling findViewById
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.underline_shop_item, null);
				holder.shopImage = (ImageView) convertView
						.findViewById(R.id.shop_image);
				holder.shopName = (TextView) convertView
						.findViewById(R.id.shop_name);
				holder.shopAddress = (TextView) convertView
						.findViewById(R.id.shop_location);
				holder.shopPhone = (TextView) convertView
						.findViewById(R.id.shop_phone);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.clickText = (TextView) convertView
						.findViewById(R.id.click_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ShopBean shopBean = data.get(position);
			// When tapped, this listener marks the shop so its picture is requested and points the
			// holder field at this row. If noPic is set, it also starts the download task, which
			// is handed this adapter.
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					hasClicked = true;
					if(hasClicked){
						shopBean.setGetPicture(true);
						OfflineShopAdapter.this.holder = holder;
						if(noPic){
							DonwOffLineImageNoPictureTask task = new DonwOffLineImageNoPictureTask(context,OfflineShopAdapter.this);
							task.execute();
						}
						hasClicked = false;
					}else{
						linear.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								linear.setVisibility(View.GONE);
							}
						});
					}
					
				
				}
			};
			
			// This listener is set on every bind, because recycled rows carry old listeners. The
			// image branches below may replace it with a listener that opens the overlay.
			holder.shopImage.setOnClickListener(listener);
			// With noPic set, the tap-to-load text stays visible until the shop's picture has been
			// requested through the tap listener.
			if (noPic) {
				holder.clickText.setVisibility(View.VISIBLE);
				holder.shopImage.setFocusable(false);
				if (shopBean.isGetPicture()) {
					holder.clickText.setVisibility(View.INVISIBLE);
					if (shopBean.getShopImage() == null
							|| shopBean.getShopImage().length <= 0) {
						holder.shopImage
								.setBackgroundResource(R.drawable.offline_default_pic);
					} else {
						byte[] productImage = shopBean.getShopImage();
						if (productImage != null && productImage.length > 0) {
							ByteArrayInputStream is = new ByteArrayInputStream(
									productImage);
							// BitmapDrawable decodes the byte stream into a bitmap. That bitmap is
							// wrapped in a new drawable, which serves as both the row background
							// and the overlay image.
							Bitmap bitmap = (new BitmapDrawable(is).getBitmap());
							final Drawable draw = (Drawable) new BitmapDrawable(
									bitmap);
							holder.shopImage.setBackgroundDrawable(draw);
							final ImageView image = (ImageView) linear
									.findViewById(R.id.image_big);
							// The overlay listeners are attached only while no tap is being
							// handled, so this row's image then opens the overlay instead of
							// requesting a download.
							if (!hasClicked) {
								linear.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										linear.setVisibility(View.GONE);
									}
								});

								holder.shopImage
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												linear.setVisibility(View.VISIBLE);
												image.setImageDrawable(draw);
												// The screen size is read on each open, so a
												// rotation between opens is taken into account.
												int Width = context
														.getResources()
														.getDisplayMetrics().widthPixels;
												int Height = context
														.getResources()
														.getDisplayMetrics().heightPixels;
												int ScreenWidth = Width;
												int ScreenHeight = Height;
												matrix.reset();
												// This centres the image view on the screen. For
												// example, a 1080-pixel-wide screen and a
												// 600-pixel-wide view give an x offset of (1080 -
												// 600) / 2 = 240. The division is integer division.
												matrix.postTranslate(
														(ScreenWidth - image
																.getWidth()) / 2,
														(ScreenHeight - image
																.getHeight()) / 2);
												image.setImageMatrix(matrix);
												image.setOnTouchListener(new OnTouchListener() {

													@Override
													public boolean onTouch(
															View v,
															MotionEvent event) {
														ImageView view = (ImageView) v;
														switch (event
																.getAction() & MotionEvent.ACTION_MASK) {
														case MotionEvent.ACTION_DOWN:
															// A snapshot of the matrix is taken before the
															// gesture starts, so each move can be rebuilt from
															// this starting state.
															savedMatrix
																	.set(matrix);
															start.set(
																	event.getX(),
																	event.getY());
															mode = DRAG;
															break;
														case MotionEvent.ACTION_POINTER_DOWN:
															// Spacing of 10 px or less leaves the mode as DRAG.
															// This keeps a tiny starting distance from giving a
															// huge scale ratio.
															oldDist = spacing(event);
															if ((oldDist > 10)) {
																savedMatrix
																		.set(matrix);
																midPoint(mid,
																		event);
																mode = ZOOM;
															}
															break;
														case MotionEvent.ACTION_UP:
														case MotionEvent.ACTION_POINTER_UP:
															mode = NONE;
															break;
														case MotionEvent.ACTION_MOVE:

															if (mode == DRAG) {
																// Every move starts again from the snapshot, so
																// offsets do not add up across events. A finger 30
																// px to the right of start means a translation of
																// exactly 30 from the snapshot.
																matrix.set(savedMatrix);
																matrix.postTranslate(
																		event.getX()
																				- start.x,
																		event.getY()
																				- start.y);
															} else if (mode == ZOOM) {
																float newDist = spacing(event);
																if (newDist > 10) {
																	matrix.set(savedMatrix);
																	// Example: fingers 100 px apart at pointer-down and
																	// 150 px apart now give a scale of 1.5 around mid.
																	float scale = newDist
																			/ oldDist;
																	matrix.postScale(
																			scale,
																			scale,
																			mid.x,
																			mid.y);
																}
															}
															break;
														}
														// The matrix is applied after every event. Returning
														// true consumes the event, so the following MOVE and
														// UP events keep coming to this listener.
														view.setImageMatrix(matrix);
														return true;

													}
												});
											}
										});

							}
							if (holder.shopImage.isFocusable()) {
								holder.shopImage.setFocusable(false);
							}
							try {
								is.close();
								is = null;
							} catch (IOException e) {
								e.toString();
							}
						} else {
							holder.shopImage
									.setBackgroundResource(R.drawable.offline_default_pic);
						}
					}
				} else {
					holder.shopImage
							.setBackgroundResource(R.drawable.offline_default_pic);
				}
			} else {
				// Without noPic, each stored image is shown at once and the tap-to-load text is
				// hidden.
				holder.shopImage.setFocusable(false);
				holder.clickText.setVisibility(View.INVISIBLE);
				if (shopBean.getShopImage() == null
						|| shopBean.getShopImage().length <= 0) {
					holder.clickText.setVisibility(View.INVISIBLE);
					holder.shopImage
							.setBackgroundResource(R.drawable.offline_default_pic);
				} else {
					holder.clickText.setVisibility(View.INVISIBLE);
					ByteArrayInputStream is = new ByteArrayInputStream(
							shopBean.getShopImage());
					Bitmap bitmap = (new BitmapDrawable(is).getBitmap());
					final Drawable draw = (Drawable) new BitmapDrawable(bitmap);
					holder.shopImage.setBackgroundDrawable(draw);
					final ImageView image = (ImageView) linear
							.findViewById(R.id.image_big);
					// The overlay wiring here matches the noPic branch: tapping the row image
					// opens a pannable, zoomable copy, and tapping the overlay closes it.
					if (!hasClicked) {
						linear.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								linear.setVisibility(View.GONE);
							}
						});

						holder.shopImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								linear.setVisibility(View.VISIBLE);
								image.setImageDrawable(draw);
								int Width = context.getResources()
										.getDisplayMetrics().widthPixels;
								int Height = context.getResources()
										.getDisplayMetrics().heightPixels;
								int ScreenWidth = Width;
								int ScreenHeight = Height;
								matrix.reset();
								matrix.postTranslate(
										(ScreenWidth - image.getWidth()) / 2,
										(ScreenHeight - image.getHeight()) / 2);
								image.setImageMatrix(matrix);
								image.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										ImageView view = (ImageView) v;
										switch (event.getAction()
												& MotionEvent.ACTION_MASK) {
										case MotionEvent.ACTION_DOWN:
											savedMatrix.set(matrix);
											start.set(event.getX(),
													event.getY());
											mode = DRAG;
											break;
										case MotionEvent.ACTION_POINTER_DOWN:
											oldDist = spacing(event);
											if ((oldDist > 10)) {
												savedMatrix.set(matrix);
												midPoint(mid, event);
												mode = ZOOM;
											}
											break;
										case MotionEvent.ACTION_UP:
										case MotionEvent.ACTION_POINTER_UP:
											mode = NONE;
											break;
										case MotionEvent.ACTION_MOVE:

											if (mode == DRAG) {
												matrix.set(savedMatrix);
												matrix.postTranslate(
														event.getX() - start.x,
														event.getY() - start.y);
											} else if (mode == ZOOM) {
												float newDist = spacing(event);
												if (newDist > 10) {
													matrix.set(savedMatrix);
													float scale = newDist
															/ oldDist;
													matrix.postScale(scale,
															scale, mid.x,
															mid.y);
												}
											}
											break;
										}
										view.setImageMatrix(matrix);
										return true;
									}
								});
							}
						});
					}
					try {
						is.close();
						is = null;
					} catch (IOException e) {

					}
				}
			}

			// String.valueOf writes a null name as the text "null".
			holder.shopName.setText(String.valueOf(shopBean.getName()));
			// The phone and address views are hidden when the value is null, so a recycled row
			// does not show the previous shop's value.
			if (shopBean.getPhone() != null) {
				holder.shopPhone.setVisibility(View.VISIBLE);
				holder.shopPhone.setText(String.valueOf(shopBean.getPhone()));
			} else {
				holder.shopPhone.setVisibility(View.GONE);
			}
			if (shopBean.getAddr() != null) {
				holder.shopAddress.setVisibility(View.VISIBLE);
				holder.shopAddress.setText(String.valueOf(shopBean.getAddr()));
			} else {
				holder.shopAddress.setVisibility(View.GONE);
			}
			double distance  = shopBean.getDistance();
			// A distance of exactly 0 hides the view. Otherwise the raw double is shown with a
			// suffix, so 1.5 becomes "1.5KM".
			if(distance != 0){
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(String.valueOf(distance)+"KM");
			}else{
				try {
					holder.distance.setVisibility(View.GONE);
				} catch (Exception e) {
					e.toString();
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, OfflineShopAdapter.class.getName());
		}
		// Any failure above is only logged, and whatever view has been reached is returned. That
		// can be a partly bound row, or null if inflating failed.
		return convertView;
	}

	/**
	 * This sets the image on the holder field, not on a specific row. That field holds the row
	 * whose image was last tapped.
	 */
	public void setShopImage(byte[] productImage) {
		try {
			// Null or empty bytes show the default picture. Otherwise the decoded image becomes
			// the row background, and tapping it opens the overlay.
			if (productImage != null && productImage.length > 0) {
				ByteArrayInputStream is = new ByteArrayInputStream(productImage);
				Bitmap bitmap = (new BitmapDrawable(is).getBitmap());
				Drawable draw = (Drawable) new BitmapDrawable(bitmap);
				holder.shopImage.setBackgroundDrawable(draw);
				final Drawable draw2 = draw;
				holder.shopImage.setBackgroundDrawable(draw2);
				final ImageView image = (ImageView) linear
						.findViewById(R.id.image_big);
				linear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						linear.setVisibility(View.GONE);
					}
				});

				holder.shopImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						linear.setVisibility(View.VISIBLE);
						// Unlike getView, the overlay gets the image as a background here, without
						// the centring matrix or the drag and zoom listener.
						image.setBackgroundDrawable(draw2);
					}
				});
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.toString();
				}
			} else {
				holder.shopImage.setBackgroundResource(R.drawable.offline_default_pic);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, OfflineShopAdapter.class.getName());
	
		}
	}

	public List<ShopBean> getData(){
		// Returns the adapter's own list, so changes made through it affect the rows directly.
		return data;
	}
	
	/** 两触点距离 **/
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry two pointers. Fingers at (0,0) and
		// (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 两触点中心点 **/
	private void midPoint(PointF point, MotionEvent event) {
		// Fingers at (0,0) and (30,40) give the midpoint (15,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Holds one row's child views, stored as the row's tag so recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		public ImageView shopImage;
		public TextView shopName;
		public TextView shopAddress;
		public TextView shopPhone;
		public TextView distance;
		public TextView clickText;
	}
}
