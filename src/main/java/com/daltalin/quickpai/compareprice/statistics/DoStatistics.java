package com.daltalin.quickpai.compareprice.statistics;

/**
 * 数据统计类
 * 
 */
public class DoStatistics {
}
