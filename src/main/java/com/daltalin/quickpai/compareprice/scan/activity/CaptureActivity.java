/*
 * Runs a landscape camera scanner that decodes preview frames and routes the decoded code to the
 * next screen. Once a preview surface exists, the camera is opened through CameraManager and a
 * frame is requested for m_decodeHandler, whose hints list the formats in decodeFormats, built
 * from preferences and changed by the slide button through OnChanged. showToast passes a decoded
 * Result to ShowMessageHandler on the main thread, which vibrates or beeps and calls jumpToResult.
 * getHandler exposes CaputreHandler, whose message 1 asks for another frame. The camera is closed
 * in onPause and reopened in onResume when the surface survived, otherwise in surfaceCreated.
 */
package com.daltalin.quickpai.compareprice.scan.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.daltalin.quickpai.business.common.OnChangedListener;
import com.daltalin.quickpai.business.common.SlideButton;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.scan.analyse.AutoFocusHandler;
import com.daltalin.quickpai.compareprice.scan.analyse.DecodeHandler;
import com.daltalin.quickpai.compareprice.scan.camera.CameraManager;
import com.daltalin.quickpai.compareprice.ui.acitvity.InputCodeActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.PreferencesActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		OnChangedListener {
	/**
	 * Mirrors the "preferences_decode_QR" preference, reread in onCreate, onResume and OnChanged;
	 * being static, it is shared by every instance.
	 */
	private static boolean decodeQR = false;

	/**
	 * Replaced whenever the hints change; each frame request reads this field at send time, so
	 * later requests reach the newest handler.
	 */
	private DecodeHandler m_decodeHandler;

	private AutoFocusHandler m_autofocusHandler;

	/**
	 * True from surfaceCreated until surfaceDestroyed; tells onResume whether it may open the
	 * camera itself or must wait for surfaceCreated.
	 */
	boolean hasSurface;

	private Button recordbtn;
	private Button canclebtn;
	private Button manulbtn;
	private Button ticketoverbtn;

	/**
	 * POSSIBLE_FORMATS holds the decodeFormats vector itself, not a copy, so edits to the vector
	 * show through the hints.
	 */
	Hashtable<DecodeHintType, Object> hints;
	private ViewfinderView viewfinderView;

	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Set to this in onCreate; the handlers and listeners call through it.
	 */
	CaptureActivity instance;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	Vibrator vibrator;
	long[] pattern = { 50, 50, 50, 50 };
	private SlideButton mSlideButton;
	/**
	 * Read from the "type" extra; "ticket360" makes an EAN scan return its code to the caller
	 * instead of opening a product page.
	 */
	private String type;
	private Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Value of the "categoryid" extra (default 0), read only for "ticket360" and returned as "pid"
	 * alongside the code.
	 */
	private int pid;

	/**
	 * Runs on the main thread; message 1 carries a Result from showToast, gives the vibrate and
	 * beep feedback and then routes it through jumpToResult.
	 */
	private Handler ShowMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					if (vibrate) {
						vibrator.vibrate(200);
					}
					if (playBeep) {
						if (playBeep) {
							AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
							// Any ringer mode other than normal turns the beep off, and it stays
							// off until onCreate reads the preference again, since onResume does
							// not reread it.
							if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
								playBeep = false;
							}
						}
						if (mediaPlayer != null) {
							mediaPlayer.start();
						}
					}
					Result rawResult = (Result) msg.obj;
					instance.jumpToResult(rawResult);
					break;
				}
			} catch (IllegalStateException e) {
				ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
			}
		}
	};

	private Handler CaputreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Asks for the next preview frame to be sent to the current m_decodeHandler as
					// message 1.
					CameraManager.get().requestPreviewFrame(m_decodeHandler, 1);
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏显示
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		try {
			mSlideButton = (SlideButton) findViewById(R.id.sidlebutton);
			mSlideButton.setOnChangedListener(this);
			instance = this;

			type = getIntent().getStringExtra("type");
			if (type != null && type.equals("ticket360")) {
				pid = getIntent().getIntExtra("categoryid", 0);
			}

			hints = new Hashtable<DecodeHintType, Object>(3);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			decodeQR = prefs.getBoolean("preferences_decode_QR", false);
			if (decodeQR) {
				SharedPreferences.Editor editor = prefs.edit();
				PreferencesActivity.isCap = true;

				editor.putBoolean("preferences_decode_QR", true);
				// 添加条形码配置项相应的 条形码格式
				decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

				m_decodeHandler = new DecodeHandler(instance, hints);

			}
			// 添加条形码配置项相应的 条形码格式
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

			m_decodeHandler = new DecodeHandler(instance, hints);

			m_autofocusHandler = new AutoFocusHandler();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			hasSurface = false;

			// Must run before any CameraManager.get() call in onResume or surfaceCreated.
			CameraManager.init(getApplication());

			vibrator = (Vibrator) instance.getSystemService(Service.VIBRATOR_SERVICE);

			recordbtn = ((Button) findViewById(R.id.recordbtn));
			ticketoverbtn = ((Button) findViewById(R.id.ticketoverbtn));
			canclebtn = ((Button) findViewById(R.id.canclebtn));
			manulbtn = ((Button) findViewById(R.id.manulbtn));
			manulbtn.setOnClickListener(manulListener);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			vibrate = prefs.getBoolean("preferences_vibrate", false);
			// Vibration defaults to off and the beep to on; playBeep has to be read before
			// initBeepSound, which builds the player only when it is true.
			playBeep = prefs.getBoolean("preferences_play_beep", true);

			initBeepSound();
			PackageManager pm = getPackageManager();
			// An empty list means no speech recognizer is installed, so the record button is
			// hidden instead of wired up.
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				recordbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startVoiceRecognitionActivity();
					}
				});
			} else {
				recordbtn.setVisibility(View.GONE);
			}
			canclebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.finish();
				}
			});

			ticketoverbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.finish();
				}
			});

			if (activities.size() == 0) {
				recordbtn.setVisibility(View.GONE);
			}
			if (type != null && type.equals("ticket360")) {
				if (activities.size() != 0) {
					recordbtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							startVoiceRecognitionActivity();
						}
					});
				} else {
					recordbtn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	/**
	 * Builds the beep player once, on the music stream at BEEP_VOLUME; if the sound resource
	 * cannot be loaded the player stays null and the beep is skipped.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
				mediaPlayer = null;
			}
		}
	}

	/**
	 * EAN-8 and EAN-13 codes are recorded in history with code type 0 and then either returned to
	 * the caller or opened in ProductInfoActivity; every other format is handed to
	 * HandleBarcodeResult.
	 */
	private void jumpToResult(Result rawResult) {
		StatisticThread.execute(this, 0, 14);
		try {
			BarcodeFormat codeFormat = rawResult.getBarcodeFormat();
			String result = rawResult.getText();
			if (vibrate) {
				vibrator.vibrate(200);
			}
			if (playBeep) {
				if (playBeep) {
					AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						playBeep = false;
					}
				}
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}

			Long currentTime = System.currentTimeMillis();
			if (codeFormat.equals(BarcodeFormat.EAN_8)
					|| codeFormat.equals(BarcodeFormat.EAN_13)) {
				if (type != null) {

					if (type.equals("ticket360")) {
						Intent i = new Intent();
						i.putExtra("code", result);
						i.putExtra("pid", pid);
						// The result is set before finish so the calling activity receives the
						// code and pid with RESULT_OK.
						instance.setResult(RESULT_OK, i);

						HistoryBean historyBean = new HistoryBean();
						historyBean.setClientCode(result);
						historyBean.setTime(currentTime);
						historyBean.setCodeType(0);
						HistoryTableService historyTableSerivce = new HistoryTableService(
								instance);
						historyTableSerivce.insertItem(historyBean);
						instance.finish();
					}
				} else {
					Intent intent = new Intent(instance,
							ProductInfoActivity.class);
					intent.putExtra("firstProductInit", "true");
					intent.putExtra("scanIntentCode", result);
					startActivity(intent);
					HistoryBean historyBean = new HistoryBean();
					historyBean.setClientCode(result);
					historyBean.setTime(currentTime);
					historyBean.setCodeType(0);
					HistoryTableService historyTableSerivce = new HistoryTableService(
							instance);
					historyTableSerivce.insertItem(historyBean);
					instance.finish();
				}
			} else {
				HandleBarcodeResult handelResult = new HandleBarcodeResult(this,
						rawResult);
				handelResult.navToBarcodeResultActivity();
				finish();
			}
		} catch (IllegalStateException e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	/**
	 * Rewinds after each play so the next start() replays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * matches() needs the whole string to be digits, and "*" allows zero of them: "690" and the
	 * empty string give true, "69a" gives false.
	 */
	public boolean isNumeric(String str) {
		boolean isNum = false;
		try {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum2 = pattern.matcher(str);
			isNum = isNum2.matches();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
		return isNum;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on pause. onResume opens it again if the surface was kept,
		// otherwise surfaceCreated does once a new surface exists.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Frees the player; nulling the field keeps the null checks before start() from touching a
		// released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// When the activity resumes with its surface intact, surfaceCreated does not fire
			// again, so the camera is opened and preview, frame and autofocus requests are started
			// here.
			if (hasSurface) {
				initCamera(surfaceHolder);
				CameraManager.get().startPreview();
				CameraManager.get().requestPreviewFrame(m_decodeHandler, 1);
				CameraManager.get().requestAutoFocus(m_autofocusHandler, 0);
			}

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Picks up changes made in the settings screen while paused; playBeep is not reread.
			decodeQR = prefs.getBoolean("preferences_decode_QR", false);
			vibrate = prefs.getBoolean("preferences_vibrate", false);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	public Handler getHandler() {
		return CaputreHandler;
	}

	public void showToast(Result rawResult) {
		try {
			// Posted to ShowMessageHandler so the feedback and screen change run on the main
			// thread; what 1 matches its only case.
			Message m = new Message();
			m.obj = rawResult;
			m.what = 1;
			ShowMessageHandler.sendMessage(m);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Failures to open the camera are ignored
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
		} catch (RuntimeException e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Guards against a second callback opening the camera again while the surface flag is
			// already set.
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);

				CameraManager.get().startPreview();
				CameraManager.get().requestPreviewFrame(m_decodeHandler, 1);
				CameraManager.get().requestAutoFocus(m_autofocusHandler, 0);

				Thread d = new Thread() {
					@Override
					public void run() {
						try {
							CaptureActivity.this.manulbtn.setClickable(false);
							sleep(2000);
							CaptureActivity.this.manulbtn.setClickable(true);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated instead of opening the camera on a
		// surface that is gone.
		hasSurface = false;
	}

	private View.OnClickListener manulListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startManulActivity();
			StatisticThread.execute(CaptureActivity.this, 0, 15);
		}
	};

	/**
	 * Opens InputCodeActivity for typing the code by hand and closes the scanner.
	 */
	private void startManulActivity() {
		try {
			Intent intent = new Intent();
			// When the task is reset, the launched activity and any above it are cleared.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(this, InputCodeActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Speech recognition demo");
			// Request code 1234 identifies the speech result when it comes back.
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

	/**
	 * Reads the QR flag from the default preferences (the settings screen's) and adds or removes the QR formats.
	 * decodeFormats is a Vector, so enabling twice adds the QR formats twice. The new
	 * DecodeHandler is used only for frames requested after this point.
	 */
	@Override
	public void OnChanged(boolean CheckState) {
		try {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			decodeQR = prefs.getBoolean("preferences_decode_QR", false);

			if (decodeQR) {
				PreferencesActivity.isCap = true;

				decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

				m_decodeHandler = new DecodeHandler(instance, hints);
			} else {
				PreferencesActivity.isCap = true;

				// removeAll drops every occurrence, so QR formats added twice by repeated enabling
				// are all removed in one call.
				decodeFormats.removeAll(DecodeFormatManager.QR_CODE_FORMATS);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

				m_decodeHandler = new DecodeHandler(instance, hints);
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CaptureActivity.class.getName());
		}
	}

}
