/*
 * Keeps a two-position switch in step with the saved scan mode. onFinishInflate runs first and
 * fixes the start side and which pair of slides is used; each later click picks one of two
 * translations by isChgLsnOn, flips that field, commits the new mode and starts the slide. The
 * animation callbacks then bracket the slide with b_chgIng and, once enableChgListener is set,
 * report isChgLsnOn to the registered OnChangedListener. That value tells whether the image sits
 * away from its start side, not which mode is chosen.
 */
package com.daltalin.quickpai.business.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.daltalin.quickpai.compareprice.scan.activity.DecodeFormatManager;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.Vector;

/**
 * Toggle between barcode and QR scanning. Clicking slides qrimage one own width and saves the
 * choice under "preferences_decode_QR" in the default preferences, as the settings screen does; the start side comes from
 * flag, set once in onFinishInflate.
 */
public class SlideButton extends RelativeLayout implements View.OnClickListener,
		Animation.AnimationListener {

	private OnChangedListener ChgLsn;// 切换监听
	/**
	 * True while qrimage sits one width away from its start side; this is the value handed to
	 * OnChanged.
	 */
	private boolean isChgLsnOn = false;// 监听是否打开
	private volatile boolean b_chgIng = false;// 动画是否正在执行

	private ImageView qrimage;
	private LinearLayout layout;
	/**
	 * Gates the OnChanged call in onAnimationEnd; every click sets it back to true, so a false set
	 * through setEnableChgListener lasts only until the next click.
	 */
	private volatile boolean enableChgListener = false;

	/**
	 * Static, so it holds the value read by whichever instance was inflated last.
	 */
	private static boolean decodeQR;
	private Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();

	/**
	 * True when the saved mode was barcode, so the image starts on the left; it chooses between
	 * the two branches of onClick.
	 */
	private boolean flag;

	public boolean isEnableChgListener() {
		return enableChgListener;
	}

	public void setEnableChgListener(boolean enableChgListener) {
		this.enableChgListener = enableChgListener;
	}

	public void setOnChangedListener(OnChangedListener l) {
		ChgLsn = l;
	}

	/**
	 * 从原位向左划动一个自身宽度
	 */
	private Animation getGoLeftAnimation() {
		AnimationSet animationSet_bottom_in = new AnimationSet(true);
		// RELATIVE_TO_SELF values are multiples of the image's own width, so 0 to -1 moves it one
		// width left; fillAfter keeps it at the end point because only the drawing is translated,
		// not the view's layout position.
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		animationSet_bottom_in.setFillAfter(true);
		animationSet_bottom_in.setDuration(100);
		return animationSet_bottom_in;
	}

	/**
	 * 从左侧一个自身宽度处向右划回原位
	 */
	private Animation getGoRightAnimation() {
		AnimationSet animationSet_bottom_out = new AnimationSet(true);
		TranslateAnimation myTranslateAnimation_bottom_out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet_bottom_out.addAnimation(myTranslateAnimation_bottom_out);
		animationSet_bottom_out.setFillAfter(true);
		animationSet_bottom_out.setDuration(100);
		return animationSet_bottom_out;

	}

	/**
	 * 从右侧一个自身宽度处向左划回原位
	 */
	private Animation getLeftAnimation() {
		AnimationSet animationSet_bottom_in = new AnimationSet(true);
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		animationSet_bottom_in.setFillAfter(true);
		animationSet_bottom_in.setDuration(100);

		return animationSet_bottom_in;
	}

	/**
	 * 从原位向右划动一个自身宽度
	 */
	private Animation getRightAnimation() {
		AnimationSet animationSet_bottom_out = new AnimationSet(true);
		TranslateAnimation myTranslateAnimation_bottom_out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet_bottom_out.addAnimation(myTranslateAnimation_bottom_out);
		animationSet_bottom_out.setFillAfter(true);
		animationSet_bottom_out.setDuration(100);

		return animationSet_bottom_out;
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The whole layout is the click target, so a tap anywhere on it toggles.
		this.setOnClickListener(this);
	}

	public void onAnimationEnd(Animation animation) {
		// Cleared before the listener runs, so a click made from inside OnChanged is accepted.
		b_chgIng = false;
		// 调用监听
		if (ChgLsn != null && enableChgListener)
			ChgLsn.OnChanged(isChgLsnOn);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		b_chgIng = true;
	}

	public void onClick(View v) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = settings.edit();
		// Barcode start, image on the left: the first click slides 0 to +1 width and saves true,
		// the next slides from +1 back to 0 and saves false; the else branch mirrors this from the
		// right with 0 to -1 and back, saving false then true.
		if (flag) {// 条码识别

			enableChgListener = true;
			// A click during a running slide is ignored and changes nothing, not even the stored
			// mode.
			if (!b_chgIng) {
				Animation myAnimation = null;
				if (isChgLsnOn) { // 向左移，回到条码时的位置
					myAnimation = getLeftAnimation();
					isChgLsnOn = false;
					editor.putBoolean("preferences_decode_QR", false);
				} else { 
					myAnimation = getRightAnimation();
					isChgLsnOn = true;
					editor.putBoolean("preferences_decode_QR", true);
				}
				// commit writes synchronously, so the mode is stored before the slide starts.
				editor.commit();
				qrimage.setAnimation(myAnimation);
				// The listener is attached before startAnimation so that onAnimationStart runs and
				// sets b_chgIng for this slide.
				myAnimation.setAnimationListener(this);
				qrimage.startAnimation(myAnimation);
			}
		} else {// 二维码识别

			enableChgListener = true;
			if (!b_chgIng) {
				Animation myAnimation = null;
				if (isChgLsnOn) { // 向右移回，回到二维码时的位置
					myAnimation = getGoRightAnimation();
					isChgLsnOn = false;
					editor.putBoolean("preferences_decode_QR", true);
				} else {// 条形码时的位置
					myAnimation = getGoLeftAnimation();
					isChgLsnOn = true;
					editor.putBoolean("preferences_decode_QR", false);
				}
				editor.commit();
				qrimage.setAnimation(myAnimation);
				myAnimation.setAnimationListener(this);
				qrimage.startAnimation(myAnimation);
			}
		}

	}

	// 注：当所有的子元素被 inflate 完成后（不意味着已经attach到当前视图），会调用此回调方法。
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both ids must name children of this inflated layout; onClick animates qrimage, so clicks
		// only work after this has run.
		qrimage = (ImageView) findViewById(R.id.on_off);
		layout = (LinearLayout) findViewById(R.id.one_qr);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		// A missing key reads as false, so a first run starts in barcode mode with the image on
		// the left.
		decodeQR = settings.getBoolean("preferences_decode_QR", false);
		if (decodeQR) {// 扫描二维码，移到右边
			layout.setGravity(Gravity.RIGHT);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			flag = false;
		} else {// 条形码 移到左边
			layout.setGravity(Gravity.LEFT);
			flag = true;
		}

	}

}
