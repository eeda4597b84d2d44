/*
 * Lets the user file one product, looked up by the "ProductID" intent extra, into a local
 * favourites folder, then plays a short animation and closes. On creation the database services
 * and folder adapter are built, the product's image and title are bound, and the folder list is
 * loaded from the local table. Tapping a folder starts the fly-in animation and, unless the
 * product is already in that folder, stores it as a folder item, raises the folder's size and
 * hands the item to a background task for the server. The add button opens a dialog whose result
 * reaches callBack_add, which creates a new folder locally and remotely. The two animation stages
 * chain through listeners, and the end of the second shows a toast and finishes the activity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.FavouriteAdapter;
import com.daltalin.quickpai.business.common.AddDialog;
import com.daltalin.quickpai.business.tasks.CreateFavouriteItemTask;
import com.daltalin.quickpai.business.tasks.CreateFavouriteTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.FavoriteUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class AddtoFavouriteActivity extends FullScreenActivity implements
		View.OnClickListener,DialogCallBack {
	/**
	 * Set in onCreate before initVars, which uses it as the Context for the adapter and services;
	 * it is null until then.
	 */
	AddtoFavouriteActivity instance;
	/**
	 * Result code passed to setResult whenever a new folder is tapped, so the calling screen can
	 * tell a folder was chosen.
	 */
	private static final int TRUE = 1;
	private AddDialog adddialog;
	ImageView addbtn,backbtn;
	ListView lv;
	TextView product_title;
	ImageView productImage;
	ImageView upProductImage;
	ImageView moveableImage;
	AbsoluteLayout topRow;
	LinearLayout linearLayout;
	/**
	 * Set true when the fly-in animation starts and cleared once the second stage has
	 * ended. While true, list taps are ignored.
	 */
	boolean animating = false;
	ProductTableService service;
	FavoriteTableService fav_service;
	FavoriteItemTableService favitem_service;
	ProductBean pb;
	/**
	 * Row picked in animateFromTopToList; read by stayAndExpandList once the first animation stage
	 * ends.
	 */
	View viewToAnimateTo;
	/**
	 * Position of the last folder tapped, starting at 1000 so that any real position differs from
	 * it; a second tap at the same position is ignored.
	 */
	public int sameNumber = 1000;
	public FavouriteAdapter favouriteadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.addtofavourite);
			instance = this;
			// Order matters: initControl reads pb and initdata uses fav_service and
			// favouriteadapter, all of which initVars creates.
			initVars();
			initControl();
			initdata();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}
	
	public void initdata()
	{
		try {
			/* 读取数据库，显示数据 */
			List<BaseBean> list = fav_service.queryAllItem();
			// The adapter is filled before it is attached, so the list shows the stored folders on
			// its first layout.
			favouriteadapter.insert(list);
			lv.setAdapter(favouriteadapter);				
			FavoriteUtils.addDefaultDirectory(this,list,favouriteadapter,fav_service);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	private void initVars() {
		try {
			favouriteadapter = new FavouriteAdapter(instance);
			service = new ProductTableService(this);
			// A missing extra yields 0, which is passed to the product lookup as is.
			int productid = getIntent().getIntExtra("ProductID", 0);
			pb =service.queryProductInfoByID(productid);
			fav_service = new FavoriteTableService(instance);
			favitem_service = new FavoriteItemTableService(instance);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}
	
	private void initControl() {
		try {
			addbtn = (ImageView) findViewById(R.id.key_add);
			addbtn.setOnClickListener(this);
			// The activity is both the context and the DialogCallBack, so the dialog's result
			// arrives at callBack_add.
			adddialog = new AddDialog(AddtoFavouriteActivity.this,
					AddtoFavouriteActivity.this);
			adddialog.setDialogTitle("添加收藏夹");
			adddialog.setIconDescription("更改收藏图标");
			adddialog.setEditTextHind("请填写收藏夹名字");
			backbtn = (ImageView) findViewById(R.id.key_back);
			backbtn.setOnClickListener(backListener);
			productImage = (ImageView) findViewById(R.id.product_image);
			upProductImage = (ImageView) findViewById(R.id.product_image1);
			// upProductImage shows the same picture as productImage and is the copy that moves in
			// the first animation stage; an empty byte array falls back to the placeholder
			// drawable in both.
			byte[] data = pb.getProductImage();
			if (data.length != 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				productImage.setImageBitmap(bitmap);
				upProductImage.setImageBitmap(bitmap);
			} else {
				productImage.setImageResource(R.drawable.product_small_pic);
				upProductImage.setImageResource(R.drawable.product_small_pic);
			}
			product_title = (TextView) findViewById(R.id.product_title);
			product_title.setText(pb.getProductName());
			lv = (ListView) findViewById(R.id.ticketlist);
			lv.setOnItemClickListener(clickListener);
			
			linearLayout = (LinearLayout) findViewById(R.id.save_to_wishlist_frame);
			topRow = (AbsoluteLayout) findViewById(R.id.image_text_list);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	@Override
	public void callBack_add(Hashtable backdata) {
		try {
			// The dialog data must hold a String under "name" and an Integer under "iconid"; any
			// other type throws ClassCastException, which is logged below.
			String name = (String) backdata.get("name");
			Integer iconid = (Integer) backdata.get("iconid");
			FavouriteBean tmp = new FavouriteBean();
			Date d = new Date();
			
			// Creation and update share one timestamp, and size starts at 0 because a new folder
			// has no items.
			tmp.setCreatetime(d.getTime());
			tmp.setUpdatetime(d.getTime());;
			tmp.setSize(0);
			tmp.setName(name);
			tmp.setIconid(iconid);
			tmp.setUid(UserInfo.getUserID(this));
			tmp.setImei(UserInfo.getIMEI(this));
			tmp.setImsi(UserInfo.getIMSI(this, tmp.getImei()));
			/*更新本地收藏夹 */
			long newId =fav_service.insertItem(tmp);
			// An insert result of -1 leaves the id unset; the bean is still added to the list and
			// sent to the server.
			if(newId!=-1)
			{
				tmp.setId(Integer.valueOf((int)newId));
			}
			// Appends the new folder to the adapter's data, and the notify call redraws the list
			// with it.
			favouriteadapter.insert(tmp);
			favouriteadapter.notifyDataSetChanged();		
			
			/* 开启新线程更新服务器收藏夹*/
			CreateFavouriteTask cft = new CreateFavouriteTask(this);
			cft.execute(tmp);
	
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, favoriteActivity.class.getName());
		}
	}



	@Override
	public void callBack_edit(Hashtable backdata) {
		
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View paramAnonymousView) {
			finish();
		}
	};

	/**
	 * Reached only from the end of the second animation stage.
	 */
	private void saveAndExit() {
		try {
			String str = "保存成功";
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	/**
	 * Builds a copy of the product image at the product image's current size and appends it to the
	 * save frame.
	 */
	private void setupMoveableImage() {
		try {
			this.moveableImage = new ImageView(this);
			this.moveableImage.setImageDrawable(productImage.getDrawable());
			this.moveableImage.setLayoutParams(new LinearLayout.LayoutParams(
					productImage.getWidth(), this.productImage
							.getHeight()));
			this.moveableImage.setVisibility(View.VISIBLE);
			this.linearLayout.addView(moveableImage);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	/**
	 * A row's top is measured inside the ListView and the list's top inside its parent, so the sum
	 * places the row in the list's parent; a row at 120 in a list at 200 gives 320.
	 */
	private int findListViewPosition(View paramView) {
		int i = 0;
		int j =0;
		try {
			i = paramView.getTop();
			j = lv.getTop();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
		return i+j;
	}

	/**
	 * End of the first stage: hides the flying image and starts the second stage on the tapped
	 * row.
	 */
	private Animation.AnimationListener moveListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation paramAnonymousAnimation) {
			try {
				AddtoFavouriteActivity.this.upProductImage
						.setVisibility(View.GONE);
				AddtoFavouriteActivity.this.stayAndExpandList();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
			}
		}

		public void onAnimationRepeat(Animation paramAnonymousAnimation) {
		}

		public void onAnimationStart(Animation paramAnonymousAnimation) {
		}
	};
	/**
	 * End of the second stage: clears animating so taps are allowed again, then shows the toast
	 * and exits.
	 */
	private Animation.AnimationListener stayExpandListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation paramAnonymousAnimation) {
			try {
				AddtoFavouriteActivity.this.upProductImage
						.setVisibility(View.GONE);
				AddtoFavouriteActivity.this.animating = false;
				AddtoFavouriteActivity.this.saveAndExit();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
			}
		}

		public void onAnimationRepeat(Animation paramAnonymousAnimation) {
		}

		public void onAnimationStart(Animation paramAnonymousAnimation) {
		}
	};

	/*该方法是用于收藏夹 item动画实现*/
	public void stayAndExpandList() {
		try {
			TextView tv = (TextView) this.viewToAnimateTo.findViewById(R.id.name);
			// Shrinks the name to half its width and height around its top-left corner, the
			// default pivot.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F);
			int i = findListViewPosition(this.viewToAnimateTo);
			TranslateAnimation moveRight = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.8F,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.8F);
			moveRight.setRepeatCount(0);
			// Moves right by 0.8 of the parent's width with no vertical move, so the name slides
			// right while it shrinks.
			TranslateAnimation moveUp = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.8F,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
			moveUp.setDuration(300L);
			// The set shares one interpolator, and the 300 ms duration set on it applies to both
			// child animations.
			AnimationSet openTrans = new AnimationSet(true);
			openTrans.addAnimation(scaleAnimation);
			openTrans.addAnimation(moveUp);
			openTrans.setAnimationListener(this.stayExpandListener);
			openTrans.setDuration(300L);
			tv.startAnimation(openTrans);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	public void animateFromTopToList(View paramView) {
		try {
			// Set first so list taps are blocked while the image copy and animation are being set
			// up.
			this.animating = true;
			setupMoveableImage();
			int i = findListViewPosition(paramView);
			int j = this.topRow.getTop();
			// Moves the image from its place by 0.8 of the parent's width and height over 700 ms;
			// the overshoot interpolator with tension 0.4 carries it slightly past the end before
			// settling.
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.8F,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.8F);
			localTranslateAnimation.setAnimationListener(this.moveListener);
			localTranslateAnimation.setDuration(700L);
			OvershootInterpolator localOvershootInterpolator = new OvershootInterpolator(
					0.4F);
			localTranslateAnimation.setInterpolator(localOvershootInterpolator);
			this.upProductImage.startAnimation(localTranslateAnimation);
			// Assigned after the animation starts; moveListener only reads it when the animation
			// ends, later on the same thread.
			this.viewToAnimateTo = paramView;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
		}
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> arg0, View paramAnonymousView,int paramAnonymousInt, long paramAnonymousLong) 
	    {
	    	try {
	    		
				// A tap counts only when no animation is running and the position differs from the
				// last tapped one.
				if ((!AddtoFavouriteActivity.this.animating) && (AddtoFavouriteActivity.this.sameNumber !=paramAnonymousInt))
				{
					// The result is set before the duplicate check, so a tap on a folder that
					// already holds the product still reports TRUE.
					AddtoFavouriteActivity.this.setResult(TRUE);
					FavouriteBean fb = (FavouriteBean) AddtoFavouriteActivity.this.favouriteadapter.getDataListItem(paramAnonymousInt);
					AddtoFavouriteActivity.this.sameNumber = paramAnonymousInt;
					// The animation starts before the duplicate check, so even a duplicate tap
					// ends in the toast and finish.
					AddtoFavouriteActivity.this.animateFromTopToList(paramAnonymousView);
					// A product already in that folder is neither counted nor stored again.
					if(AddtoFavouriteActivity.this.favitem_service.checkSameItemInFavorite(fb.getId(),AddtoFavouriteActivity.this.pb.getId()))
					{
						fb.setSize(fb.getSize());
						return;
					}else{
						// Raises the size in memory only; updateItem below writes it to the local
						// table.
						fb.setSize(fb.getSize()+1);
					}
					// Copies the product's code, image, name, price and id into a new item linked
					// to the folder by fgid.
					FavouriteItemBean fib = new FavouriteItemBean();
					fib.setCode(pb.getCode());
					fib.setpicdata(pb.getProductImage());
					fib.setName(pb.getProductName());
					fib.setPrice(pb.getPrice());
					fib.setGid(pb.getId());
					fib.setFgid(fb.getId());
					/* 更新本地收藏夹数据库  */
					long newId =AddtoFavouriteActivity.this.favitem_service.insertItem(fib);
					if(newId!=-1)
					{
						fib.setId(Integer.valueOf((int)newId));
					}
					// Stores the folder with its new size after the item row has been inserted.
					AddtoFavouriteActivity.this.fav_service.updateItem(fb);
					/* 开启新线程更新服务器收藏夹 */
					CreateFavouriteItemTask cfit = new CreateFavouriteItemTask(AddtoFavouriteActivity.this);
					cfit.execute(fib);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AddtoFavouriteActivity.class.getName());
			}
		}
	};
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.key_add:
					// The title is set again each time before the dialog opens.
					adddialog.setDialogTitle("添加收藏夹");
					adddialog.show();
					break;
				case R.id.key_back:
					instance.finish();
					break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, favoriteActivity.class.getName());
		}
	}
}
