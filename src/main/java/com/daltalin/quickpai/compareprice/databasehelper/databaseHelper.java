/*
 * Declares an empty class that has no fields or methods.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

public class databaseHelper {

}
