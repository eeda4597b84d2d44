/*
 * Downloads a product's picture off the UI thread, caches it, shows it on the product screen and
 * saves a JPEG copy into the product table. doInBackground fetches the stream at the product's pic
 * URL, decodes it into a Drawable, stores it in ProductImageCache under the product URI and
 * returns it. onPostExecute then runs on the UI thread with that result and also reads the
 * drawable field back for encoding.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 下载商品图片
 */
public class DownProductImageTask extends AsyncTask {

    private String imageUrl;
    private Drawable drawable;
    private ProductInfoActivity context;
    private ProductBean product;
    private ProductTableService productService;


    public DownProductImageTask(ProductBean product, Context context) {
        this.product = product;
        // The cast means the task only works when it is started from a ProductInfoActivity; any
        // other Context fails here with a ClassCastException.
        this.context = (ProductInfoActivity) context;
    }


    @Override
    protected Drawable doInBackground(Object... objects) {
        Long id = Long.valueOf(product.getId());
        imageUrl = product.getPic();

        try {
            InputStream is = HttpUtils.httpGetData(imageUrl);
            if (is != null) {
                drawable = Drawable.createFromStream(is, "src");
                // 设置到缓存
                Uri productUri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id);
                ProductImageCache.storeIntoCache(productUri, drawable);
                is.close();
            }

        } catch (Exception e) {
            // A failed download or decode is only logged, and the method returns whatever the
            // drawable field holds, which is null when nothing was decoded.
            ExceptionUtils.printErrorLog(e, DownImageTask.class.getName());

        }
        return drawable;
    }


    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            context.proImage.setBackgroundDrawable((Drawable) result);
            context.productLinear.setVisibility(View.VISIBLE);
            context.headerBar.setVisibility(View.GONE);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes the bitmap as JPEG at quality 100 so the bytes can be written to the
            // product table through a fresh ProductBean that carries only the id and the image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            ProductBean productBean = new ProductBean();
            productBean.setId(product.getId());
            productBean.setProductImage(data);
            ProductTableService ps = new ProductTableService(context);
            ps.updateProductImage(productBean); // 更新产品表的产品图片字段
        } else {
            // With no image, the product panel is still shown and the header bar hidden, so this
            // layout change happens in both branches.
            context.productLinear.setVisibility(View.VISIBLE);
            context.headerBar.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }


}
