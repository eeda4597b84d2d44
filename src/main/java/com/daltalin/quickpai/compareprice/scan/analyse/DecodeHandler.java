/*
 * Decodes camera preview frames into barcode results on a worker looper. A code 1 message carries
 * the frame bytes in obj, the width in arg1 and the height in arg2. decode builds a luminance
 * source through the camera manager, binarizes it and runs ZXing's MultiFormatReader. It then
 * posts code 2 with the Result, or code 1 with no payload, to the activity's handler. A code 2
 * message sent to this handler quits its own looper.
 */
package com.daltalin.quickpai.compareprice.scan.analyse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.scan.camera.CameraManager;

import java.util.Hashtable;
import java.util.List;

public class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean ifsuccessed;
    private byte[] successrow;

    /**
     * 实例化DecodeHandler
     * 
     * @param activity 扫描的主窗口
     * @param hints 解码用的参数
     */
    public DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        // One reader is built here with the hints and reused for every frame, so the hints are not
        // parsed again on each decode.
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
        ifsuccessed  = false;
    }

    @Override
    public void handleMessage(Message message) {
    	try{
	        switch (message.what) {
	            case 1:
	                // The width and height must match the byte layout of the frame, because the
	                // luminance source is built from exactly these three values.
	                decode((byte[]) message.obj, message.arg1, message.arg2);
	                break;
	            case 2:
	                //quit
	                Looper.myLooper().quit();
	                break;
	        }
    	}catch(Exception e){
    		ExceptionUtils.printErrorLog(e, DecodeHandler.class.getName());
        }
    }

    /**
     * 解码的相关操作
     */
    private void decode(byte[] data, int width, int height) {
    	try{
	    	long start = System.currentTimeMillis();
	        Result rawResult = null;
	        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
	        // When ifsuccessed is true, the saved row is copied into the new source and its flag
	        // is set. The copy uses successrow's length, so global_row must be at least that long
	        // or arraycopy throws.
	        if(ifsuccessed){
	        	source.ifsuccessed = true;
	        	System.arraycopy(successrow, 0, source.global_row, 0, successrow.length);
	        }
	
	
	        // HybridBinarizer turns the luminance values into the black-and-white bitmap the
	        // reader scans.
	        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
	        try {
	        	// decodeWithState keeps the hints set in the constructor instead of resetting them
	        	// on every call, as decode() would.
	        	rawResult = multiFormatReader.decodeWithState(bitmap);
	        } catch (ReaderException re) {
	            // continue
	        } finally {
	            // The reader is reset after every attempt, whether it found a code or not, so
	            // nothing carries over to the next frame.
	            multiFormatReader.reset();
	        }
	        
	        if (rawResult != null) {
	        	byte[] row = source.global_row;
	        	successrow = new byte[row.length];
	        	int global_y = source.global_y;
	        	List<Integer> y_array = source.y_array;
	        	
	        	this.activity.showToast(rawResult);
	        	
	            // A found code goes to the activity's handler as message 2, with the Result as
	            // obj.
	            Message message = Message.obtain(activity.getHandler(), 2, rawResult);
	            message.sendToTarget();
	        } else {
	        	// No barcode in this frame (ReaderException above) is reported as message 1 with
	        	// no object.
	        	Message message = Message.obtain(activity.getHandler(), 1);
	            message.sendToTarget();
	        }
	        
    	}catch(Exception e){
    		ExceptionUtils.printErrorLog(e, DecodeHandler.class.getName());
        }
    }

}
