/*
 * Sends an edited product to the server, which replies with a product id as plain text, and then
 * writes the product into the local product table. doInBackground parses the trimmed reply as an
 * int and reports the outcome to the handler: what 0 with the id in obj on success, what 2 on
 * failure. onPostExecute then reads the activity's edit fields and image. It updates the local row
 * when the id matches the activity's current product and inserts a new one otherwise.
 */
package com.daltalin.quickpai.business.tasks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductEditBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.EditProductInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GetEditProductIdTask extends AsyncTask<Void, Void, Integer> {


    private EditProductInfoActivity context;
    private String codeValue;
    private ProductTableService productService;
    private ProductEditBean productBean;
    Handler handler;


    public GetEditProductIdTask(EditProductInfoActivity context, ProductEditBean productBean, Handler handler) {
        this.context = context;
        this.productBean = productBean;
        this.handler = handler;
        productService = new ProductTableService(context);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int content = 0;
        try {
            // After trimming, the reply must be a plain integer: " 42 " gives 42, while a null or
            // non-numeric reply lands in the first catch.
            content = Integer.parseInt(HttpUtils.httpSendDataBody("http://i.pricecompare.example/editproduct.do", productBean.toJsonStr()).trim());
            Message m = Message.obtain(handler, 0);
            m.obj = content;
            m.sendToTarget();
        } catch (IllegalStateException | NumberFormatException | NullPointerException e) {
            Message m = Message.obtain(handler, 2);
            m.sendToTarget();
            ExceptionUtils.printErrorLog(e, GetEditProductIdTask.class.getName());

        } catch (IOException e) {
            Message m = Message.obtain(handler, 2);
            m.sendToTarget();
            ExceptionUtils.printErrorLog(e, GetEditProductIdTask.class.getName());

        }


        // On failure, content is still 0, and onPostExecute runs with that value as well.
        return content;

    }

    @Override
    protected void onPostExecute(Integer content) {
        try {
            ProductBean pro = new ProductBean();
            pro.setId(content);
            int type = context.type;
            String code = context.codeValue;
            pro.setCode(code);
            String productName = context.productView.getEditableText().toString();
            pro.setProductName(productName);
            String filde = context.field_edit.getEditableText().toString();
            String standaner = context.product_standard.getEditableText().toString();
            String productMea = context.KS_gsname_edit.getEditableText().toString();
            if (standaner != null && !standaner.equals("")) {

                pro.setProduceCompany(standaner);

            }
            if (productMea != null && !productMea.equals("")) {
                // type decides which product fields the two shared inputs fill. For type 1, the
                // KS_gsname_edit text is parsed as a price and field_edit becomes the produce
                // place; for any other type, they become the produce place and the standard.
                if (type == 1) {
                    // A non-numeric price throws NumberFormatException, which the catch at the end
                    // handles, so nothing is written to the table.
                    pro.setPrice(Double.parseDouble(productMea));
                } else {
                    pro.setProducePlace(productMea);
                }

            }
            if (filde != null && !filde.equals("")) {
                if (type == 1) {
                    pro.setProducePlace(filde);
                } else {
                    pro.setStandard(filde);
                }
            }
            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
            if (context.proImage.getDrawable() != null) {

                // The image is stored as a 65 by 65 PNG thumbnail, scaled without filtering.
                Bitmap bit = Bitmap.createScaledBitmap(((BitmapDrawable) (context.proImage).getDrawable()).getBitmap(), 65, 65, false);
                bit.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
                byte[] productByte = imageStream.toByteArray();
                pro.setProductImage(productByte);
            }
            // If the returned id equals the activity's product id, that row is updated; any other
            // id, 0 included, leads to an insert.
            if (context.productBean.getId() == content) {
                productService.update(pro);
            } else {
                productService.insert(pro);
            }


        } catch (NumberFormatException e) {
            ExceptionUtils.printErrorLog(e, GetEditProductIdTask.class.getName());
        }
    }


}
