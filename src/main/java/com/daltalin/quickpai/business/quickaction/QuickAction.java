package com.daltalin.quickpai.business.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷菜单：在控件旁弹出一排ActionItem(图标加标题)。
 * Each item view carries the item's action tag as its view tag and runs the item's listener when
 * clicked; the popup then closes itself.
 */
public class QuickAction extends CustomPopupWindow {

	private LayoutInflater inflater;
	private View root;
	private ImageView header;
	private ViewGroup tracks;
	private List<ActionItem> actionList = new ArrayList<ActionItem>();

	/**
	 * @param anchor    菜单依附的控件
	 */
	public QuickAction(View anchor) {
		super(anchor);
		try {
			inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			root = inflater.inflate(R.layout.quickation, null);
			header = (ImageView) root.findViewById(R.id.header);
			tracks = (ViewGroup) root.findViewById(R.id.tracks);
			setContentView(root);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QuickAction.class.getName());
		}
	}

	/**
	 * 添加菜单项
	 * @param action    菜单项
	 */
	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	/**
	 * 显示菜单：控件下方放得下时显示在下方(带箭头)，否则显示在上方
	 */
	public void show() {
		try {
			preShow();
			createActionList();

			// preShow gives the window the anchor's size; the menu takes its own size instead.
			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
					location[1] + anchor.getHeight());

			root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int rootHeight = root.getMeasuredHeight();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			int xPos = anchorRect.left;
			int yPos;
			if (anchorRect.bottom + rootHeight <= screenHeight) {
				header.setVisibility(View.VISIBLE);
				yPos = anchorRect.bottom;
			} else {
				header.setVisibility(View.GONE);
				yPos = anchorRect.top - root.getMeasuredHeight();
			}

			window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QuickAction.class.getName());
		}
	}

	/**
	 * 根据菜单项生成菜单控件
	 */
	private void createActionList() {
		tracks.removeAllViews();
		for (int i = 0; i < actionList.size(); i++) {
			ActionItem action = actionList.get(i);
			View view = getActionItem(action.getTitle(), action.getIcon(), action.getListener());
			// EditQuickAction reads the tag back as a String.
			view.setTag(action.getActionTag());
			view.setFocusable(true);
			view.setClickable(true);
			tracks.addView(view);
		}
	}

	/**
	 * 生成一个菜单项控件
	 */
	private View getActionItem(String title, Drawable icon,
			final View.OnClickListener listener) {
		View container = inflater.inflate(R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}
		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					listener.onClick(v);
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, QuickAction.class.getName());
				}
				dismiss();
			}
		});
		return container;
	}
}
