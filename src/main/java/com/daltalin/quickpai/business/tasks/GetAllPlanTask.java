/*
 * Fetches a user's shopping plans from the plan server in the background, then fills the buy-goods
 * adapter and the local plan table from the reply. The caller passes the user id as the first
 * execute argument. doInBackground wraps the id in a UserBean, posts its JSON, reads the body and,
 * unless the status is 404 or 500, unpacks a ListBean whose beanstring holds the plan list. After
 * storing the list it calls onProgressUpdate, which posts message 1 to the activity's handler so
 * the activity can react on its own thread.
 */
package com.daltalin.quickpai.business.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.BuyGoodsAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetAllPlanTask extends AsyncTask<Integer, Void, Void> {

    private WeakReference<BuyGoodsAdapter> adapter;
    private BuyGoodsAdapter buyGoodsAapter;
    private HttpClient client;
    private ShoppingPlanTableService shoppingPlanTableService;
    private BuyGoodsActivity buyGoodsActivity;


    public GetAllPlanTask(BuyGoodsActivity buyGoodsActivity, BuyGoodsAdapter buyGoodsAapter, ShoppingPlanTableService shoppingPlanTableService, Handler handler) {
        try {
            this.buyGoodsAapter = buyGoodsAapter;
            this.shoppingPlanTableService = shoppingPlanTableService;
            this.buyGoodsActivity = buyGoodsActivity;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, GetAllPlanTask.class.getName());
        }
    }


    @Override
    protected Void doInBackground(Integer... param) {
        try {
            client = new DefaultHttpClient();
            String strRet = new StringBuffer().toString();
            // The host comes from the system property quickpai.plan.server and falls back to a
            // fixed default host and port when that property is unset.
            String urlStr = "http://" + System.getProperty("quickpai.plan.server", "192.168.3.175:8080") + "/plan/get.do";
            // param[0] must be present and non-null; a missing id throws, and the outer catch only
            // logs it.
            int uid = param[0].intValue();
            UserBean userBean = new UserBean();
            userBean.setId(uid);
            String json = userBean.toJsonStr();
            HttpResponse res = null;
            try {
                // A failed send returns null straight away, so the adapter, the table and the
                // handler are left untouched.
                res = HttpUtils.httpSendData(urlStr, json);
            } catch (ClientProtocolException e5) {
                e5.printStackTrace();
                return null;
            } catch (IOException e5) {
                e5.printStackTrace();
                return null;
            }

            InputStream is;
            try {
                is = res.getEntity().getContent();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
                return null;
            } catch (IOException e4) {
                e4.printStackTrace();
                return null;
            }
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

            }
            String strinfo = StringUtils.convertStreamToString(is);
            // Only 404 and 500 are treated as failures; any other status, for example 403, still
            // has its body parsed as a plan list.
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND || res.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                return null;
            } else {
                List<ShoppingPlanBean> spbList;
                ListBean listBean = new ListBean();
                listBean = (ListBean) listBean.initWithJsonStr(strinfo);
                String beanString = listBean.getBeanstring();
                Type listType = new TypeToken<List<ShoppingPlanBean>>() {
                }.getType();
                // The reply is JSON nested inside JSON. The outer ListBean carries the list as a
                // string in beanstring, which is parsed again with a TypeToken for
                // List<ShoppingPlanBean>.
                spbList = listBean.initWithJsonStr(beanString, listType);
                buyGoodsAapter.setGroup(spbList);
                // The adapter gets the list before the table insert, and the handler message is
                // sent only after both.
                shoppingPlanTableService.inserAllItem(spbList);
                onProgressUpdate();
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, GetAllPlanTask.class.getName());
        }
        return null;
    }

    /**
     * This method takes no arguments, so it is an ordinary method that doInBackground calls on the
     * worker thread. It reaches the UI only through the message with what 1 posted to the
     * activity's getHandler.
     */
    protected void onProgressUpdate() {
        try {
            Message message = new Message();
            message.what = 1;
            buyGoodsActivity.getHandler.sendMessage(message);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, GetAllPlanTask.class.getName());
        }
    }


}
