/*
 * Lists the shops of one supermarket, decoded from the productContent extra, and offers to dial a
 * tapped shop's phone. onCreate decodes the ListBean wrapper, then parses its beanstring as a JSON
 * array of ShopBean. Each shop goes into its own single-entry map, keyed by shop name, for
 * SingleSuperMarketAdapter. The row click handler reads the shop back out of that map and keeps
 * its phone in telNum for the dialog's dial action.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.SingleSuperMarketAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品超市
 */
public class SupermarketOneActivity extends Activity {
    private ProductBean productBean = new ProductBean();
    private CharSequence[] items = {"拨打电话"};
    private CharSequence[] itemsLine = {"乘车", "步行", "驾车"};
    /**
     * One map per row, each holding one shop keyed by its name; because every shop has its own
     * map, shops with the same name do not overwrite each other.
     */
    private List<Map<String, ShopBean>> shopData = new ArrayList<Map<String, ShopBean>>();
    /**
     * Phone number of the last tapped shop, read by the dial choice when it is clicked.
     */
    private String telNum = "";

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SupermarketOneActivity.this.finish();
        }

    };

    private AdapterView.OnItemClickListener smItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(SupermarketOneActivity.this);
                // Each map holds a single entry, so the loop runs once and takes the title and
                // phone from that shop.
                Map<String, ShopBean> map = shopData.get(position);
                ShopBean shopBean = new ShopBean();
                Set<String> keySet = map.keySet();
                String title = "";
                for (String key : keySet) {
                    shopBean = map.get(key);
                    title = shopBean.getName();
                    telNum = shopBean.getPhone();
                }
                // A shop with a null or empty phone number opens no dialog.
                if (telNum == null || telNum.equals("")) {
                    return;
                }

                builder.setTitle(title);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog offers only one item, so index 0 is the only choice, and it
                        // opens the dialer with the number filled in.
                        switch (item) {
                            case 0:
                                Uri uri = Uri.parse("tel:" + telNum);
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                                break;
                            default:
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,
                        SupermarketOneActivity.class.getName());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supermarket_one);
        try {
            // Any decode failure, including a missing extra, is caught below before the adapter is
            // set, which leaves the list empty.
            String productInfo = getIntent().getStringExtra("productContent");
            int storeID = getIntent().getIntExtra("store_id", 0);
            String smName = getIntent().getStringExtra("name");
            TextView smTitle = (TextView) findViewById(R.id.supermarket_title);
            smTitle.setText(smName);
            smTitle.setTextColor(Color.WHITE);
            smTitle.setTypeface(Typeface.SANS_SERIF);

            ListBean listBean = new ListBean();
            listBean = (ListBean) listBean.initWithJsonStr(productInfo);
            String beanString = listBean.getBeanstring();

            Type type = new TypeToken<List<ShopBean>>() {
            }.getType();
            List<ShopBean> list = new ArrayList<ShopBean>();
            list = (List<ShopBean>) listBean.initWithJsonStr(beanString, type);

            ListView singleSMListView = (ListView) findViewById(R.id.supermarket_list);

            Map<String, ShopBean> map;
            // Wraps each decoded shop, in list order, so row positions match the order in the JSON
            // array.
            for (ShopBean shopBean : list) {
                map = new HashMap<String, ShopBean>();
                map.put(shopBean.getName(), shopBean);
                shopData.add(map);
            }

            ImageView backButton = (ImageView) findViewById(R.id.back);
            backButton.setOnClickListener(backListener);
            SingleSuperMarketAdapter shareAdapter = new SingleSuperMarketAdapter(
                    this, shopData);
            singleSMListView.setAdapter(shareAdapter);
            singleSMListView.setOnItemClickListener(smItemListener);

        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,
                    SupermarketOneActivity.class.getName());
        }

    }
}
