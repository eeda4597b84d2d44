package com.daltalin.quickpai.compareprice.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的提示框：点中一个标记后(ItemOverlay.onTap)，在它上方显示标题和说明。
 * With a shop list (the supermarket map) the list is indexed like the markers, so currentIndex
 * picks the shop of the tapped marker; its phone is shown too and a tap on the tip dials it.
 * Without one (the shared-price map) the tip only shows the marker's title and snippet.
 */
public class TipItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private static final int PADDING = 10;

	/** 当前点中的标记的位置，由 ItemOverlay.onTap 设置 */
	public int currentIndex = 0;

	private Context mContext;
	private Drawable mTipBackground;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private boolean isShop;
	/** 当前显示的提示，最多一个 */
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private List<String> tipLines = new ArrayList<String>();
	private Paint textPaint = new Paint();

	public TipItemizedOverlay(Context context, Drawable tipBackground,
			List<ShopBean> list, boolean isShop) {
		super(boundCenterBottom(tipBackground));
		this.mContext = context;
		this.mTipBackground = tipBackground;
		this.shopList = list;
		this.isShop = isShop;
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(16 * density);
		populate();
	}

	public TipItemizedOverlay(Context context, Drawable tipBackground,
			boolean isShop) {
		this(context, tipBackground, new ArrayList<ShopBean>(), isShop);
	}

	/**
	 * 显示一个标记的提示，替换之前的提示
	 */
	public void addOverlay(OverlayItem overlay) {
		try {
			tipLines.clear();
			if (overlay.getTitle() != null && !overlay.getTitle().equals("")) {
				tipLines.add(overlay.getTitle());
			}
			if (overlay.getSnippet() != null
					&& !overlay.getSnippet().equals("")) {
				tipLines.add(overlay.getSnippet());
			}
			String phone = getCurrentPhone();
			if (phone != null && !phone.equals("")) {
				tipLines.add("电话：" + phone);
			}

			// The tip sits above the tapped marker: its bottom edge at the marker's top.
			int markerHeight = 0;
			if (overlay.getMarker() != null) {
				markerHeight = -overlay.getMarker().getBounds().top;
			}
			int width = 0;
			for (String line : tipLines) {
				width = Math.max(width, (int) textPaint.measureText(line));
			}
			width += 2 * PADDING;
			int height = getLineHeight() * tipLines.size() + 2 * PADDING;
			mTipBackground.setBounds(-width / 2, -markerHeight - height,
					width - width / 2, -markerHeight);

			OverlayItem tip = new OverlayItem(overlay.getPoint(),
					overlay.getTitle(), overlay.getSnippet());
			tip.setMarker(mTipBackground);
			mOverlays.clear();
			mOverlays.add(tip);
			populate();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, TipItemizedOverlay.class.getName());
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (shadow || size() == 0) {
			return;
		}
		Point point = mapView.getProjection().toPixels(getItem(0).getPoint(),
				null);
		int x = point.x + mTipBackground.getBounds().left + PADDING;
		int y = point.y + mTipBackground.getBounds().top + PADDING
				- (int) textPaint.getFontMetrics().ascent;
		for (String line : tipLines) {
			canvas.drawText(line, x, y, textPaint);
			y += getLineHeight();
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * 点击提示：商店有电话时拨号，然后关闭提示
	 */
	@Override
	protected boolean onTap(int i) {
		try {
			String phone = getCurrentPhone();
			if (phone != null && !phone.equals("")) {
				Uri uri = Uri.parse("tel:" + phone);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				mContext.startActivity(it);
			}
			mOverlays.clear();
			populate();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, TipItemizedOverlay.class.getName());
		}
		return true;
	}

	private String getCurrentPhone() {
		if (isShop && currentIndex >= 0 && currentIndex < shopList.size()) {
			return shopList.get(currentIndex).getPhone();
		}
		return null;
	}

	private int getLineHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) (fm.descent - fm.ascent);
	}
}
