package com.daltalin.quickpai.business.bean;

/**
 * Marker interface shared by the item beans.
 */
public interface ShopSavvyItem {

}
