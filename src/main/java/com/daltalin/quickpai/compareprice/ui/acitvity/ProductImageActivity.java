/*
 * Shows a product's pictures in a gallery. onCreate parses the ProductBean from the JSON string
 * extra "productContent" and starts GetMaxProductImageTask with its picture list and this
 * activity. setProductImage then binds the loaded drawables to the GalleryFlow through
 * ProductBigImageAdapter, and tapping any picture closes the screen.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daltalin.quickpai.business.adapter.ProductBigImageAdapter;
import com.daltalin.quickpai.business.image.GalleryFlow;
import com.daltalin.quickpai.business.tasks.GetMaxProductImageTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductImageBean;

import java.util.List;

public class ProductImageActivity extends Activity {

	/**
	 * Used only to call initWithJsonStr, whose result replaces it in onCreate.
	 */
	private ProductBean productBean = new ProductBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super runs outside the try; parsing and task errors are only logged, leaving the gallery
		// without an adapter.
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.product_image);
			String productBeanString = getIntent().getStringExtra("productContent");
			productBean = (ProductBean) productBean.initWithJsonStr(productBeanString);
			// load the images of the product
			List<ProductImageBean> piclist = productBean.getPiclist();
			GetMaxProductImageTask giftask = new GetMaxProductImageTask(piclist,this);
			// The task gets its input through the constructor, so it is started with an empty
			// parameter array.
			String[] params = new String[0];
			giftask.execute(params);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductImageActivity.class.getName());
		}
	}
	
	/**
	 * Public entry that takes the loaded drawables; each call builds a new adapter, replacing any
	 * earlier list.
	 */
	public void setProductImage(List<Drawable> drawableList){
		try {
			ProductBigImageAdapter adapter = new ProductBigImageAdapter(this, drawableList);
			GalleryFlow productImage = (GalleryFlow) findViewById(R.id.gallery_product_image);
			productImage.setAdapter(adapter);
			productImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Any tap, whatever its position, finishes the activity.
					ProductImageActivity.this.finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductImageActivity.class.getName());
		}
	}
	
}
