package com.daltalin.quickpai.compareprice.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.daltalin.quickpai.compareprice.scan.analyse.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 摄像头管理: the one camera of the scan screen. It opens and releases the camera, runs the
 * preview, hands single preview frames to a handler (obj the frame bytes, arg1 its width, arg2
 * its height) and keeps autofocus going. The scan area (framing rectangle) is a centred part of
 * the screen; frames are decoded only inside the matching part of the preview.
 */
public final class CameraManager {

	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	private static final int MAX_FRAME_WIDTH = 480;
	private static final int MAX_FRAME_HEIGHT = 360;

	/** 两次自动对焦之间的间隔(毫秒) */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Hands the next preview frame to the handler that asked for it, once.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null && cameraResolution != null) {
				Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
						cameraResolution.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	};

	/**
	 * When a focus pass ends, the handler that asked for it gets its message after a pause, so it
	 * can ask again.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
				autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/**
	 * Creates the manager once; later calls keep the first one.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the given surface. The camera is opened once;
	 * while it is open, further calls do nothing.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			cameraResolution = new Point(size.width, size.height);
		}
	}

	/**
	 * Releases the camera.
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Stops the preview; frames and focus passes asked for are dropped.
	 */
	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame in obj, its width in
	 * arg1 and its height in arg2.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Starts a focus pass; when it ends, handler gets message what (obj: whether it focused).
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * The scan area on the screen: three quarters of the screen in each direction, kept between
	 * 240 and 480 wide and 240 and 360 high, centred.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			int width = screen.x * 3 / 4;
			if (width < MIN_FRAME_WIDTH) {
				width = MIN_FRAME_WIDTH;
			} else if (width > MAX_FRAME_WIDTH) {
				width = MAX_FRAME_WIDTH;
			}
			int height = screen.y * 3 / 4;
			if (height < MIN_FRAME_HEIGHT) {
				height = MIN_FRAME_HEIGHT;
			} else if (height > MAX_FRAME_HEIGHT) {
				height = MAX_FRAME_HEIGHT;
			}
			int leftOffset = (screen.x - width) / 2;
			int topOffset = (screen.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		}
		return framingRect;
	}

	/**
	 * The scan area in preview frame coordinates: the screen's scan area scaled from the screen
	 * to the preview size, kept inside the frame.
	 */
	private Rect getFramingRectInPreview(int width, int height) {
		Rect rect = new Rect(getFramingRect());
		Point screen = getScreenResolution();
		rect.left = rect.left * width / screen.x;
		rect.right = rect.right * width / screen.x;
		rect.top = rect.top * height / screen.y;
		rect.bottom = rect.bottom * height / screen.y;
		rect.intersect(0, 0, width, height);
		return rect;
	}

	/**
	 * The luminance of a preview frame (YUV420SP), cropped to the scan area.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview(width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height());
	}

	private Point getScreenResolution() {
		if (screenResolution == null) {
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			screenResolution = new Point(display.getWidth(), display.getHeight());
		}
		return screenResolution;
	}
}
