package com.daltalin.quickpai.compareprice.scan.activity;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 扫描时可识别的条码格式: the QR code format, and the one-dimensional formats (product codes
 * EAN-8/13 and UPC-A/E, and the other common 1D codes).
 */
public final class DecodeFormatManager {

	public static final Vector<BarcodeFormat> QR_CODE_FORMATS;
	public static final Vector<BarcodeFormat> ONE_D_FORMATS;

	static {
		QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
		QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);

		ONE_D_FORMATS = new Vector<BarcodeFormat>(8);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);
	}

	private DecodeFormatManager() {
	}
}
