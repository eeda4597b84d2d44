package com.daltalin.quickpai.compareprice.scan.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltalin.quickpai.compareprice.scan.camera.CameraManager;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 扫描取景框: drawn over the camera preview. Outside the scan area (CameraManager's framing
 * rectangle) the screen is dimmed; the area gets a frame and a red laser line that sweeps down
 * it again and again.
 */
public final class ViewfinderView extends View {

	/** 激光线每次重绘的间隔(毫秒) */
	private static final long ANIMATION_DELAY = 30L;
	/** 激光线每次下移的像素 */
	private static final int LASER_STEP = 4;
	private static final int FRAME_WIDTH = 2;
	private static final int LASER_HEIGHT = 2;

	private final Paint paint;
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private int laserTop;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		laserTop = -1;
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 取景框外的阴影
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 取景框
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);

		// 激光线：从上到下循环移动
		if (laserTop < frame.top || laserTop > frame.bottom - FRAME_WIDTH - LASER_HEIGHT) {
			laserTop = frame.top + FRAME_WIDTH;
		} else {
			laserTop += LASER_STEP;
		}
		paint.setColor(laserColor);
		canvas.drawRect(frame.left + FRAME_WIDTH, laserTop, frame.right - FRAME_WIDTH,
				laserTop + LASER_HEIGHT, paint);

		// 只重绘取景框内部
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
