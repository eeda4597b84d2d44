package com.daltalin.quickpai.business.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ActionItem用于Quickaction中用menu显示的类
 */
public class ActionItem {
    private Drawable icon;
    private String title;
    private View.OnClickListener listener;
    /**
     * Tag kept alongside the item; nothing in this class reads it.
     */
    private String m_tag;
    
    /**
     * Leaves icon, title and listener null until set.
     */
    public ActionItem(){}
    
    /**
     * 构造方法
     * @param icon    图标
     */
    public ActionItem(Drawable icon) {
        this.icon = icon;
    }
    
    /**
     * Returns null unless setActionTag was called.
     */
    public String getActionTag() {
        return m_tag;
    }
    
    public void setActionTag(String tag) {
        m_tag = tag;
    }

    /**
     * 返回图标
     * @return Drawable    图标
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * 返回单击点击事件监听器
     * @return OnClickListener    单击事件监听器
     */
    public View.OnClickListener getListener() {
        return listener;
    }

    /**
     * 返回标题
     * @return String    标题
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * 设置图标
     * @param icon    图标
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * 设置单击点击事件监听器
     * @param listener    单机事件监听器
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * 设置标题
     * @param title    标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
