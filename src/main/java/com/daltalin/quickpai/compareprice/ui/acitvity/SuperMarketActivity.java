/*
 * Shows nearby convenience stores, supermarkets and a store map in tabs, built from two JSON lists
 * passed in the launching intent. onCreate decodes the store list into aroundStoreData and the
 * supermarket list into smData, and binds each list to its ListView. It then calls showMap, which
 * reads aroundStoreData to place one marker per store, so the decoding has to run first. showMap
 * also records in hasLocation whether a last known location exists, and onResume reads that flag
 * to choose a toast. Tapping a supermarket packs its offline shops into the same wrapped JSON form
 * that SupermarketOneActivity decodes.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.OfflineShopAdapter;
import com.daltalin.quickpai.business.adapter.SuperMarketOffLineAdapter;
import com.daltalin.quickpai.business.tasks.AsyncShopBeanDrawableLoader;
import com.daltalin.quickpai.business.tasks.AsyncStoreAvgPriceDrawableLoader;
import com.daltalin.quickpai.business.tasks.GetLocation;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.map.ItemOverlay;
import com.daltalin.quickpai.compareprice.map.TipItemizedOverlay;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;
import com.daltalin.quickpai.compareprice.utility.TabsUtil;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 超市
 */
public class SuperMarketActivity extends MapActivity {
    private ListView listViewSM;

    /**
     * Supermarkets decoded from the offlineStoreList extra; a row position in listViewSM indexes
     * this list directly, because the adapter is built over it.
     */
    private List<StoreAvgPrice> smData = new ArrayList<StoreAvgPrice>();
    /**
     * Phone number of the most recently tapped store; the dial button reads this field when it is
     * clicked.
     */
    private String telNum = "";
    /**
     * Stores decoded from the aroundStoreList extra, shared by the store list adapter, the row
     * click handler and the map markers; stays empty outside Beijing because addSuperMarketData
     * skips decoding.
     */
    private List<ShopBean> aroundStoreData = new ArrayList<ShopBean>();
    private OfflineShopAdapter resultAdapter;
    private AlertDialog alertDialog;
    /**
     * Raw intent extras, each a JSON ListBean wrapper whose beanstring is itself a JSON array.
     */
    private String easyListString = "";
    private String storeListString = "";
    /**
     * Map center in degrees; zero means no location was found, and showMap then substitutes fixed
     * default coordinates.
     */
    private double latitudeCenter = 0;
    private double longitudeCenter = 0;
    private LinearLayout frame;
    /**
     * Marker items for ItemOverlay: the current position first, then one item per store in
     * aroundStoreData order.
     */
    private List<OverlayItem> geoList = new ArrayList<OverlayItem>();
    /**
     * Set only in showMap, when a network or GPS last known location exists.
     */
    private boolean hasLocation = false;
    private TabHost mTabHost;
    private TipItemizedOverlay mTipItemizedOverlay;
    private MapView mMapView;
    private MapController mMapController;
    private Drawable mTipBackground;
    private GeoPoint point;

    /**
     * Read from the isBeijing extra, defaulting to true; decides whether the store list is decoded
     * and whether the first tab is added.
     */
    private boolean isBeijing;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SuperMarketActivity.this.finish();
        }

    };

    /**
     * Opens a call dialog for a tapped store showing its delivery terms, with buttons to dial or
     * cancel.
     */
    private AdapterView.OnItemClickListener storeItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                new AlertDialog.Builder(SuperMarketActivity.this);
                // The position indexes aroundStoreData directly, which works because resultAdapter
                // is built over the same list.
                ShopBean shopBean = aroundStoreData.get(position);
                String title = shopBean.getName();
                telNum = shopBean.getPhone();
                // A store with a null or empty phone number opens no dialog at all.
                if (telNum == null || telNum.equals("")) {
                    return;
                }

                // The dialog is shown first, then its content is replaced with the call_item
                // layout and the views are found through its window.
                alertDialog = new AlertDialog.Builder(SuperMarketActivity.this).show();
                alertDialog.setContentView(R.layout.call_item);
                TextView txtTitle = (TextView) alertDialog.getWindow().findViewById(R.id.title);
                TextView delivery = (TextView) alertDialog.getWindow().findViewById(R.id.delivery);
                TextView acount = (TextView) alertDialog.getWindow().findViewById(R.id.delivery_count);
                TextView distance = (TextView) alertDialog.getWindow().findViewById(R.id.delivery_distance);

                Button sureButton = (Button) alertDialog.getWindow().findViewById(R.id.call_phone);
                Button cancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);

                txtTitle.setText(title);

                // A delivery flag of 1 shows the minimum order and range lines, each hidden when
                // its value is null or empty; any other value hides both. For example, an amount
                // of 20 gives 配送下限：20元起.
                int deli = shopBean.isDelivery();
                if (deli == 1) {
                    delivery.setText("是否配送：是");
                    String amount = shopBean.getAmount();
                    if (amount != null && !amount.equals("")) {
                        acount.setText("配送下限：" + amount + "元起");
                    } else {
                        acount.setVisibility(View.GONE);
                    }
                    String limits = shopBean.getLimits();
                    if (limits != null && !limits.equals("")) {
                        distance.setText("配送距离：" + limits + "KM");
                    } else {
                        distance.setVisibility(View.GONE);
                    }
                } else {
                    delivery.setText("配送：否");
                    acount.setVisibility(View.GONE);
                    distance.setVisibility(View.GONE);
                }

                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        Uri uri = Uri.parse("tel:" + telNum);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,
                        SuperMarketActivity.class.getName());
            }
        }
    };

    private AdapterView.OnItemClickListener smItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {

                // The position indexes smData, the list the supermarket adapter was built over.
                StoreAvgPrice store = smData.get(position);
                int storeID = store.getId();

                Intent intent = new Intent();
                intent.putExtra("store_id", storeID);
                intent.putExtra("name", store.getName());
                // The shops are serialized to a Gson JSON array, stored as the ListBean's
                // beanstring, and the ListBean itself is sent as JSON, matching the two-step
                // decode in SupermarketOneActivity.
                List<ShopBean> offLineShop = store.getOfflineshop();
                Gson resultGSON = new Gson();
                String resultString = resultGSON.toJson(offLineShop);

                ListBean listBean = new ListBean();
                listBean.setBeanstring(resultString);

                intent.putExtra("productContent", listBean.toJsonStr());
                intent.setClass(SuperMarketActivity.this, SupermarketOneActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,
                        SuperMarketActivity.class.getName());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.underline_supermarket);
            new GetLocation(this, 8).getLocations();
            easyListString = getIntent().getStringExtra("aroundStoreList");
            storeListString = getIntent().getStringExtra("offlineStoreList");
            isBeijing = getIntent().getBooleanExtra("isBeijing", true);

            ListView listView = (ListView) findViewById(R.id.supermarket_list);
            frame = (LinearLayout) findViewById(R.id.image_linear);
            // Must run before the adapter and showMap, both of which read aroundStoreData.
            addSuperMarketData();

            resultAdapter = new OfflineShopAdapter(this, aroundStoreData, frame);
            listView.setAdapter(resultAdapter);
            listView.setOnItemClickListener(storeItemListener);

            // 超市商品列表
            listViewSM = (ListView) findViewById(R.id.list_supermarket);
            // Fills smData before the adapter is created over it.
            addOfflineSuperMarketData();
            final SuperMarketOffLineAdapter smAdapter = new SuperMarketOffLineAdapter(
                    this, smData);
            listViewSM.setAdapter(smAdapter);
            listViewSM.setOnItemClickListener(smItemListener);

            final AsyncStoreAvgPriceDrawableLoader asyncDrawableLoader = new AsyncStoreAvgPriceDrawableLoader(
                    smAdapter, this);
            listViewSM.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // Requests an image for each visible row; when one arrives, the whole list is
                    // redrawn through notifyDataSetChanged.
                    for (int i = 0; i < visibleItemCount; i++) {
                        StoreAvgPrice bean = smAdapter.getItem(firstVisibleItem
                                + i);
                        asyncDrawableLoader
                                .loadDrawable(bean,
                                        new AsyncStoreAvgPriceDrawableLoader.StoreAvgPriceDrawableLoadedCallback() {

                                            @Override
                                            public void loadedDrawable(
                                                    StoreAvgPrice bean,
                                                    Drawable drawable) {
                                                smAdapter.notifyDataSetChanged();
                                            }
                                        });

                    }
                    Log.e("onScroll", visibleItemCount + "");
                    Log.e("totalItemCount", totalItemCount + "");

                }
            });

            final AsyncShopBeanDrawableLoader asyncShopBeanDrawableLokader = new AsyncShopBeanDrawableLoader(
                    resultAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    for (int i = 0; i < visibleItemCount; i++) {
                        ShopBean bean = resultAdapter.getItem(firstVisibleItem
                                + i);
                        // The no-picture preference is read again for every visible row on every
                        // scroll; when it is true, no shop images are requested.
                        boolean isNoPic = PreferenceManager
                                .getDefaultSharedPreferences(
                                        SuperMarketActivity.this).getBoolean(
                                        "preferences_no_picture", false);

                        if (!isNoPic) {
                            asyncShopBeanDrawableLokader
                                    .loadDrawable(bean,
                                            new AsyncShopBeanDrawableLoader.ShopBeanDrawableLoadedCallback() {

                                                @Override
                                                public void loadedDrawable(
                                                        ShopBean bean,
                                                        Drawable drawable) {
                                                    resultAdapter
                                                            .notifyDataSetChanged();
                                                }
                                            });
                        }
                    }
                    Log.e("onScroll", visibleItemCount + "");
                    Log.e("totalItemCount", totalItemCount + "");
                }
            });

            // setup is required before tabs can be added to a TabHost that is not hosted by a
            // TabActivity.
            mTabHost = (TabHost) findViewById(R.id.super_tabhost);
            mTabHost.setup();

            showMap();
            if (isBeijing) {
                TabsUtil.addNativeLookingTab(this, mTabHost, "t1", "线下便利店",
                        R.drawable.super_share, R.id.linear_share);
            }

            TabsUtil.addNativeLookingTab(this, mTabHost, "t2", "超市",
                    R.drawable.super_market, R.id.linear_supermarket);
            TabsUtil.addNativeLookingTab(this, mTabHost, "t3", "地图",
                    R.drawable.map_logo, R.id.linear_map);

            // With the Beijing tab the order is t1, t2, t3, so index 1 selects the supermarket
            // tab; without it the order is t2, t3, so index 1 would select the map and index 0 is
            // chosen instead.
            mTabHost.setCurrentTab(1);
            if (!isBeijing)
                mTabHost.setCurrentTab(0);

            ImageView backButton = (ImageView) findViewById(R.id.back_xianxia);
            backButton.setOnClickListener(backListener);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,
                    SuperMarketActivity.class.getName());
        }

    }

    @Override
    protected void onResume() {
        new GetLocation(this, 3).getLocations();
        // Outside Beijing with a known location, the user is told the region is unsupported; with
        // no location, the user is told Beijing is the default; in Beijing with a location, no
        // toast appears. hasLocation was set by showMap during onCreate.
        if (!isBeijing && hasLocation)
            Toast.makeText(SuperMarketActivity.this, "对不起，暂不支持您所在地区的超市查询", Toast.LENGTH_LONG).show();
        else if (!hasLocation) {
            Toast.makeText(SuperMarketActivity.this, "未能定位您的位置，默认北京地区！", Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }

    private void showMap() {
        mMapView = (MapView) findViewById(R.id.supermare_map);
        mMapView.setBuiltInZoomControls(true);

        // Uses the network provider's last known fix and falls back to GPS; no new fix is
        // requested, so both can be null.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            hasLocation = true;
            latitudeCenter = location.getLatitude();
            longitudeCenter = location.getLongitude();
        } else {
            location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                hasLocation = true;
                latitudeCenter = location.getLatitude();
                longitudeCenter = location.getLongitude();
            }
        }

        Drawable marker = getResources().getDrawable(R.drawable.poi_mark);
        marker.setBounds(0, 0, marker.getIntrinsicWidth(),
                marker.getIntrinsicHeight());

        mMapController = mMapView.getController();
        mMapController.setZoom(21);
        mMapController.zoomIn();
        mMapController.zoomIn();
        mMapController.zoomIn();
        mMapController.zoomIn();

        // Either coordinate being exactly zero counts as missing, and the fixed default center is
        // used instead.
        if (latitudeCenter == 0 || longitudeCenter == 0) {
            latitudeCenter = 39.9920553;
            longitudeCenter = 116.3298009;
        }

        // GeoPoint takes integer microdegrees; for example, 39.9920553 * 1E6 truncates to
        // 39992055.
        point = new GeoPoint((int) (latitudeCenter * 1E6), (int) (longitudeCenter * 1E6));
        mMapController.setCenter(point);
        GeoPoint geoPointCenter = new GeoPoint(
                (int) (latitudeCenter * 1E6),
                (int) (longitudeCenter * 1E6));
        // add overlays to geoList
        geoList.add(new OverlayItem(geoPointCenter, "你当前的位置", ""));
        // One pointer bitmap serves as the background of every store marker.
        Bitmap bmpCompany = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.tip_pointer_button_selected);
        Drawable marker1 = new BitmapDrawable(bmpCompany);
        marker1.setBounds(0, 0, marker1.getIntrinsicWidth() + 30,
                marker1.getIntrinsicHeight() + 30);

        Paint companypaint = new Paint();
        companypaint.setAntiAlias(true);// 去掉锯齿
        // companyScreenCoords stays at (0, 0), so each pointer is drawn at its marker bitmap's
        // top-left corner.
        Point companyScreenCoords = new Point();
        companypaint.setTextSize(18f);
        companypaint.setTypeface(Typeface.DEFAULT_BOLD);

        for (ShopBean shopBean : aroundStoreData) {
            double latitude = shopBean.getLatitude();
            double longitude = shopBean.getLongitude();
            GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6),
                    (int) (longitude * 1E6));
            OverlayItem overlayItem = new OverlayItem(geoPoint,
                    shopBean.getName(), shopBean.getAddr());

            // Each marker bitmap is 25 px wider and taller than the pointer, leaving room for the
            // distance label.
            Bitmap bmpBitmap = Bitmap.createBitmap(
                    (marker1.getIntrinsicWidth() + 25),
                    (marker1.getIntrinsicHeight() + 25),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmpBitmap);

            canvas.drawBitmap(bmpCompany, companyScreenCoords.x,
                    companyScreenCoords.y, companypaint);
            // Draws a label such as 1.2KM 7 px from the left, with its baseline at the
            // default-size font height plus 9; getFontHeight(null) measures a default Paint, not
            // the 18 px companypaint.
            canvas.drawText(shopBean.getDistance() + "KM", companyScreenCoords.x + 7,
                    getFontHeight(null) + 9, companypaint);
            BitmapDrawable bdBitmapDrawable = new BitmapDrawable(bmpBitmap);
            // Bounds start at -30, -30, which shifts the drawable up and left of the point it
            // marks.
            bdBitmapDrawable.setBounds(-30,
                    -30,
                    marker1.getIntrinsicWidth(),
                    marker1.getIntrinsicHeight());
            overlayItem.setMarker(bdBitmapDrawable);
            geoList.add(overlayItem);
        }

        // empty entry at index 0 lines up with the current-position item in geoList
        List<ShopBean> lsStoreData = new ArrayList<ShopBean>(aroundStoreData);
        lsStoreData.add(0, new ShopBean());

        mTipBackground = getResources().getDrawable(
                R.drawable.tip_pointer_button_top);
        mTipItemizedOverlay = new TipItemizedOverlay(this, mTipBackground,
                lsStoreData, true);

        // ItemOverlay is added before mTipItemizedOverlay, so it comes earlier in the overlay
        // list.
        mMapView.getOverlays().add(
                new ItemOverlay(marker, this, geoList, mTipItemizedOverlay));
        mMapView.getOverlays().add(mTipItemizedOverlay);
    }

    /**
     * Returns the line height as descent minus ascent; ascent is negative, so an ascent of -14 and
     * a descent of 4 give 18. A null size keeps Paint's default text size.
     */
    public static int getFontHeight(Integer textSize) {
        Paint paint = new Paint();
        if (textSize != null)
            paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }

    /**
     * Decodes storeListString in two steps: the outer JSON gives a ListBean, and its beanstring is
     * parsed as a JSON array of StoreAvgPrice using a TypeToken for the generic type. An empty
     * string adds nothing. A null extra or a parse error throws, is logged by the catch, and
     * leaves smData unchanged.
     */
    private void addOfflineSuperMarketData() {
        try {
            if (!storeListString.equals("")) {
                ListBean storeListBean = new ListBean();
                storeListBean = (ListBean) storeListBean.initWithJsonStr(storeListString);
                String storeString = storeListBean.getBeanstring();

                Type type = new TypeToken<List<StoreAvgPrice>>() {
                }.getType();
                List<StoreAvgPrice> list = new ArrayList<StoreAvgPrice>();
                list = (List<StoreAvgPrice>) storeListBean.initWithJsonStr(
                        storeString, type);
                smData.addAll(list);
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,
                    SuperMarketActivity.class.getName());
        }
    }

    /**
     * Performs the same two-step decode as addOfflineSuperMarketData, into aroundStoreData, and
     * skips it entirely when isBeijing is false.
     */
    private void addSuperMarketData() {
        try {
            if (!easyListString.equals("") && isBeijing) {
                ListBean easyListBean = new ListBean();
                easyListBean = (ListBean) easyListBean.initWithJsonStr(easyListString);
                String easyString = easyListBean.getBeanstring();

                Type type = new TypeToken<List<ShopBean>>() {
                }.getType();
                List<ShopBean> list = new ArrayList<ShopBean>();
                list = (List<ShopBean>) easyListBean.initWithJsonStr(
                        easyString, type);

                aroundStoreData.addAll(list);
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,
                    SuperMarketActivity.class.getName());
        }
    }

    /**
     * Needs showMap to have run first, because showMap is the only place mMapController is set.
     */
    public void animateTo(GeoPoint pt) {
        mMapController.animateTo(pt);
    }
}
