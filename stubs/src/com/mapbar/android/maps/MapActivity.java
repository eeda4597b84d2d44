/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.app.Activity;

/**
 * Stand-in: the base activity of the screens that hold a MapView. It is a plain Activity.
 */
public class MapActivity extends Activity {
}
