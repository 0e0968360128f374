/*
 * Drives the main screen of a music player: swipeable background pictures, a countdown that closes
 * the app, and dialogs for play mode, countdown and a list of other apps. onCreate first reads
 * saved settings into fields, then builds a PlayControl and wires each control, and exitApp writes
 * those fields back. Two Timers run background threads that only post to Handlers or
 * runOnUiThread. One counts the countdown down each second. The other refreshes playback progress
 * every 1.5 s, hides the top and bottom bars after 8 s without a touch, and then cycles the
 * backgrounds. SetActivity's static fields are read and persisted here too.
 */
package lanbetra.yogamoment.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	// 静态标记信息

	final static int PLAY_MODE_SINGLE = 0;
	/**
	 * The five mode constants are 0..4 and line up with the columns of modeIcons, the entries of
	 * modeNames and the views built in showModeListWindows, so any new mode needs an entry in all
	 * of them.
	 */
	final static int PLAY_MODE_REPEAT_TRACK = 1;

	final static int PLAY_MODE_REPEAT_LIST = 2;
	final static int PLAY_MODE_DEFAULT = 3;
	final static int PLAY_MODE_RANDOM = 4;

	/**
	 * isDetermine is false while a finger is down and, once the bars are showing, while the window
	 * lacks focus; the progress timer only auto-hides the bars when it is true.
	 */
	boolean isDetermine = true;
	// 当前的播放音量
	int volumeSize = 80;

	// 当前选择的窗口ID
	int modeIndex = 0;
	// 窗口ID对应的图片信息
	final int[][] modeIcons = {
			{ R.drawable.single_false, R.drawable.repeat_1,
					R.drawable.repeat_2, R.drawable.order, R.drawable.random },
			{ R.drawable.single_true, R.drawable.repeat_1_true,
					R.drawable.repea_2_true, R.drawable.default_true,
					R.drawable.random_true } };
	// 开始定时的时间
	long appRunningTime = 5 * 60 * 1000;
	// 确认设置时间还是按钮 如果确认就为true
	boolean isSetTime = true;
	// 列表界面
	RelativeLayout[] musicItemRelativeLayouts = new RelativeLayout[12];
	// 播放控制类实例
	PlayControl playControl;
	// 当前选择的背景的图、音乐的索引
	int currentMusicIndex;
	/**
	 * 背景Flipper 以下保存当前显示的背景
	 */
	ViewFlipper flipper;
	/**
	 * prevImageView and nextImageView are the flipper's two children; each transition loads the
	 * new picture into the hidden one and flips to it, and currentImageView records which one is
	 * on screen.
	 */
	ImageView prevImageView;
	ImageView nextImageView;
	ImageView currentImageView;
	/**
	 * Twelve pictures, the same count as the arrays of list rows and check boxes;
	 * currentMusicIndex is reduced modulo this length before it picks one.
	 */
	int[] backgrounds = { R.drawable.images0, R.drawable.images1,
			R.drawable.images2, R.drawable.images3, R.drawable.images4,
			R.drawable.images5, R.drawable.images6, R.drawable.images7,
			R.drawable.images8, R.drawable.images9, R.drawable.images10,
			R.drawable.images11, };
	// 保存当前背景的索引
	int currentBackgroundIndex;
	// 定时器
	Timer timer;
	// 播放器
	MediaPlayer currentMediaPlayer;
	// 上一首、下一首按钮
	Button prevFrameButton;
	Button nextFrameButton;// 播放控制
	// 当前播放模式
	int playMode;

	/**
	 * 模式名的数组
	 */
	int[] modeNames = new int[] { R.string.single, R.string.repeat_1,
			R.string.repeat_2, R.string.order, R.string.random, };
	// 当前模式显示文本
	TextView modeStateTextView;

	// 用户最后操作时间
	long prevSystemTime = System.currentTimeMillis();

	// 主页时间Handler
	Handler handler;
	// 播放进度条
	SeekBar musicProgress;
	// 播放进度条的文字
	// 播放时间显示
	TextView leftTextView;
	TextView rightTextView;

	// 播放进度条时间显示Handler
	Handler updateProgressHandler;// 歌曲进度时间显示
	Timer updateMusicProgressTimer;// 歌曲进度更新的定时器
	// 标题
	TextView titleTextView;// 标题
	/**
	 * Swipe detection on the background: the X at finger down is kept in oldTouchValue and
	 * compared with the X at release. A move of more than 100 pixels to the right shows the
	 * previous picture and more than 100 to the left shows the next, so down at 50 and up at 200
	 * goes back one. Returning true otherwise, ACTION_DOWN included, keeps the rest of the gesture
	 * coming to this listener.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		float oldTouchValue = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作
				oldTouchValue = event.getX();
				break;
			case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				float currentX = event.getX();
				// 手指离开的时候切换到上一张图片
				if (oldTouchValue < currentX - 100) {
					showDefaultPrevView();
					return false;
				}
				// 手指离开的时候切换到下一张图片
				if (oldTouchValue > currentX + 100) {
					showDefaultNextView();
					return false;
				}
				break;
			}

			return true;
		}

	};// 背景动画监听
	/**
	 * Last randomly chosen background; getNextBackground only draws a fresh number while this
	 * equals currentBackgroundIndex.
	 */
	int randomBackgroundIndex = 0;
	Random random = new Random();
	CheckBox[] musicListBoxCheckBoxs = new CheckBox[12];
	int listIndex = 0;

	CheckBox homePlayBox;

	// 定义窗口过渡动画
	TranslateAnimation upInAnimation;// 进场动画
	TranslateAnimation downInAnimation;// 进场动画
	TranslateAnimation upOutAnimation;// 出场动画
	TranslateAnimation downOutAnimation;// 出场动画
	/**
	 * Counts progress-timer ticks after the bars hide; 0 means background cycling is off, and
	 * showUpAndDownWindows resets it to 0.
	 */
	int playAnimation;
	View upView;
	View downView;
	boolean isSynced = false;
	boolean isClickEnabled = true;// true为可以点击，false不可点击
	boolean isTouching = false;// 进度条是否被触摸
	// 动画模式时间
	int[] durations = { 5, 10, 15 };
	// 应用列表的图标
	final int[] images = {
			R.drawable.dyabs,
			R.drawable.brainwavetunner,
			R.drawable.dyback,
			R.drawable.soundsleepmt,
	};

	/**
	 * requestWindowFeature and the fullscreen flags come before setContentView, since Android
	 * rejects window features once content is set. Settings are read before PlayControl is built
	 * so it starts at the saved track, and initModeButton and initVolumeSize rely on playMode and
	 * volumeSize from initData. YogaFreatrueActivity is started on top at every creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.title_name);
		super.onCreate(savedInstanceState);
		// 去掉应用的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		initData();
		/***
		 * 初始化播放控制类
		 */
		playControl = new PlayControl(this);
		playControl.setCurrentIndex(currentMusicIndex);
		initTimeCheckBox();
		initBackgroundAnimation();
		initModeButton();
		initVolumeSize(volumeSize);
		initAppTime();
		inithomecontack();
		initAppList();
		
		initTimerAd();
		initAdmobAd();
		startActivity(new Intent(MainActivity.this, YogaFreatrueActivity.class));
	}

	/**
	 * Builds a smart-banner AdView in code, adds it to the layout with id ad and requests an ad at
	 * once.
	 */
	private void initAdmobAd() {
		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	// 用来计算触屏时间
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch in this window restarts the 8 s idle clock that the progress timer uses to
		// hide the bars. A press while they are hidden brings them back, and isDetermine stays
		// false until the finger lifts so they cannot be hidden mid-touch. The event still goes on
		// to the views through super.
		prevSystemTime = System.currentTimeMillis();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isDisplayWindows)
				showUpAndDownWindows();
			isDetermine = false;
			break;

		case MotionEvent.ACTION_UP:
			isDetermine = true;
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// While the bars are up, losing focus to a dialog or another window clears isDetermine,
		// which stops the auto-hide until focus comes back; regaining focus also restarts the idle
		// clock.
		if (isDisplayWindows)
			isDetermine = hasFocus;
		if (hasFocus) {
			prevSystemTime = System.currentTimeMillis();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	// 初始化其它应用列表
	private void initAppList() {
		Button button = (Button) findViewById(R.id.contentbutton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAppListWindows();
			}
		});
	}

	private void startCurrentMusic() {
		homePlayBox.setChecked(true);
	}

	private void inithomecontack() {
	}

	// 初始化模式选择按钮
	private void initModeButton() {
		// Both the layout and the button inside it open the same mode dialog.
		LinearLayout button = (LinearLayout) findViewById(R.id.modebutton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showModeListWindows();
			}
		});
		Button button_b = (Button) findViewById(R.id.modebutton_b);
		button_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showModeListWindows();
			}
		});
		// Hands the mode restored by initData to PlayControl at startup.
		playControl.setMusicMode(playMode);
	}

	// 显示选择模式列表
	private void showModeListWindows() {
		// Dialog with one row per play mode. The current mode's icon and label get the selected
		// style, and a tap moves the highlight, stores the mode in playMode and PlayControl, and
		// updates the main screen's mode label. The OK button only closes the dialog; the change
		// has already taken effect.
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.modewindows, null); // 窗口布局
		final Dialog dialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Dialog);
		dialog.getWindow()
				.setBackgroundDrawableResource(R.drawable.timebackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		LinearLayout[] layouts = {
				(LinearLayout) dialog.findViewById(R.id.single),
				(LinearLayout) dialog.findViewById(R.id.repeat_1),
				(LinearLayout) dialog.findViewById(R.id.repeat_2),
				(LinearLayout) dialog.findViewById(R.id.order),
				(LinearLayout) dialog.findViewById(R.id.random) };
		final ImageView[] imageViews = {
				(ImageView) dialog.findViewById(R.id.single_image),
				(ImageView) dialog.findViewById(R.id.repeat_1_i),
				(ImageView) dialog.findViewById(R.id.repeat_2_i),
				(ImageView) dialog.findViewById(R.id.order_i),
				(ImageView) dialog.findViewById(R.id.random_i) };
		final TextView[] textViews = {
				(TextView) dialog.findViewById(R.id.textsingle),
				(TextView) dialog.findViewById(R.id.textrepeat_1),
				(TextView) dialog.findViewById(R.id.textrepeat_2),
				(TextView) dialog.findViewById(R.id.textorder),
				(TextView) dialog.findViewById(R.id.textrandom) };
		modeIndex = 0;
		while (modeIndex < layouts.length) {
			layouts[modeIndex].setOnClickListener(new View.OnClickListener() {
				// modeIndex is copied when each listener is constructed, so every row keeps its
				// own mode number even though the loop counter is a shared field that changes
				// afterwards.
				int id = modeIndex;

				@Override
				public void onClick(View v) {
					// The old mode's row is set back to the plain icon and colour before playMode
					// changes, because the same index addresses both.
					imageViews[playMode]
							.setImageResource(modeIcons[0][playMode]);
					textViews[playMode].setTextColor(getResources().getColor(
							R.drawable.modeselectfalse));
					playMode = id;
					textViews[playMode].setTextColor(getResources().getColor(
							R.drawable.modeselecttrue));
					imageViews[playMode]
							.setImageResource(modeIcons[1][playMode]);
					playControl.setMusicMode(playMode);
					modeStateTextView.setText(modeNames[playMode]);
				}
			});
			modeIndex++;
		}
		// playMode indexes these views, modeIcons columns and modeNames alike, so it must stay in
		// 0..4 and in the same order as the PLAY_MODE constants.
		modeIndex = 0;
		imageViews[playMode].setImageResource(modeIcons[1][playMode]);
		textViews[playMode].setTextColor(getResources().getColor(
				R.drawable.modeselecttrue));
		Button button = (Button) dialog.findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * 如果显示着音乐名窗口就关闭它，否则显示退出菜单
	 */
	@Override
	public void finish() {
		// Back and every other finish request land here. The activity only really closes through
		// exitApp.
		if (playControl.isMusicNameViewVisible()) {
			playControl.closeMusicNameWindows();
		} else
			showExitWindows();
	}

	// 保存数据
	private void saveData() {
		// Each key is written in its own edit and commit, so every put is a separate synchronous
		// write. The track index comes from PlayControl, not currentMusicIndex, so the track
		// current at exit is the one restored next launch.
		SharedPreferences preferences = this.getSharedPreferences("YogaMoment",
				MODE_PRIVATE);
		// Keys must match those read in initData.
		preferences.edit().putLong("appRunningTime", appRunningTime).commit();
		preferences.edit().putBoolean("isSetTime", isSetTime).commit();
		preferences.edit()
				.putInt("currentMusicIndex", playControl.getCurrentIndex())
				.commit();
		preferences.edit().putInt("playMode", playMode).commit();
		preferences.edit()
				.putInt("SetActivity.animationModeIndex",
						SetActivity.animationModeIndex).commit();
		preferences.edit()
				.putInt("SetActivity.timeIndex", SetActivity.timeIndex)
				.commit();
		preferences.edit()
				.putBoolean("SetActivity.isAnimationPlay",
						SetActivity.isAnimationPlay).commit();
		preferences.edit().putInt("volumSizes", volumeSize).commit();
	}

	// 读取数据
	private void initData() {
		SharedPreferences preferences = this.getSharedPreferences("YogaMoment",
				MODE_PRIVATE);
		// initData must run before PlayControl and the init methods because they read these
		// fields. The stored values replace the field initializers, for example volume 50 instead
		// of 80.
		appRunningTime = preferences.getLong("appRunningTime", 5 * 60 * 1000);
		// When isSetTime is stored false, appRunningTime holds the time left at the last exit, and
		// initAppTime resumes counting from it.
		isSetTime = preferences.getBoolean("isSetTime", true);
		currentMusicIndex = preferences.getInt("currentMusicIndex", 0);
		playMode = preferences.getInt("playMode", 0);
		volumeSize = preferences.getInt("volumSizes", 50);

		SetActivity.isAnimationPlay = preferences.getBoolean(
				"SetActivity.isAnimationPlay", true);
		SetActivity.timeIndex = preferences.getInt("SetActivity.timeIndex", 0);
		SetActivity.animationModeIndex = preferences.getInt(
				"SetActivity.animationModeIndex", 1);

	}

	// 如果设置了时间就活显示应用运行时间
	private void initAppTime() {
		// 如果设置了运行时间就显示
		if (!isSetTime) {
			final TextView mainTimerText = (TextView) findViewById(R.id.timetext);
			mainTimerText.setVisibility(View.VISIBLE);
			// The Timer thread only changes appRunningTime. Label updates are posted through this
			// Handler, which is created on the main thread, and exitApp through runOnUiThread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String timeString = getTime(appRunningTime);
					mainTimerText.setText(timeString);
					super.handleMessage(msg);
				}
			};
			timer = new Timer();
			// First tick after 10 ms, then one per second, each removing 1000 ms; a 5 minute
			// countdown reaches 0 on the 300th tick, which clears the countdown and exits.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// While playControl.isDealTelephony is set, the countdown does not advance.
					if (!playControl.isDealTelephony) {
						appRunningTime -= 1000;
						// 如果时间没完就继续显示
						if (appRunningTime > 0) {
							if (handler != null)
								handler.sendEmptyMessage(0);
						} else {
							// isSetTime is set back to true and the default restored before
							// exitApp, so saveData stores the countdown as off. The next launch
							// then starts without a timer.
							isSetTime = true;
							appRunningTime = 5 * 60 * 1000;
							runOnUiThread(new Runnable() {
								public void run() {
									exitApp();
								}
							});

						}
					}
				}
			}, 10, 1000);
		}
	}

	// 定义时间时间和背景二个备选的复选按钮
	private void initTimeCheckBox() {
		LinearLayout box = (LinearLayout) findViewById(R.id.timebutton);
		box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeWindows();
			}
		});

		Button box_b = (Button) findViewById(R.id.timebutton_b);
		box_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeWindows();
			}
		});
	}

	// 获取时间的文本字样
	private String getTime(long time) {
		// Formats milliseconds as hh:mm:ss with each part padded to two digits; 3725000 ms gives h
		// 1, m 2, s 5, so "01:02:05". Hours are not capped, so 100 hours prints three digits.
		long s = getSec(time);
		long m = getMin(time);
		long h = getHour(time);
		String string = "";
		if (h < 10)
			string += 0;
		string += (h) + ":";

		if (m < 10)
			string += 0;
		string += (m) + ":";

		if (s < 10)
			string += 0;
		string += s;
		return string;
	}

	// 获取时间的文本字样
	private String getPlayTime(int time) {
		// Formats track time as m:ss with unpadded minutes; getMin drops whole hours, so 185000 ms
		// gives "3:05" and only values under an hour show in full.
		long s = getSec(time);
		long m = getMin(time);

		String string = "";

		string += (m) + ":";

		if (s < 10)
			string += 0;
		string += s;
		return string;
	}

	// 获取小时单位的时间
	private long getHour(long time) {
		// Whole hours, truncated toward zero.
		return time / 1000 / 60 / 60;
	}

	// 获取分钟单位的时间
	private long getMin(long time) {
		// Minutes within the hour: 3725000 % 3600000 = 125000, then / 60000 = 2.
		return (time % (1000 * 60 * 60)) / (60 * 1000);
	}

	// 获取秒单位的时间
	private long getSec(long time) {
		// Seconds within the minute: the same 125000 ms leaves 5000 after % 60000, giving 5.
		return (time % (1000 * 60 * 60) % (1000 * 60)) / 1000;

	}

	// 初始化时间选择界面
	private void showTimeWindows() {
		// The dialog toggles the countdown. isSetTime true means none is running, and the button
		// then reads start while the picker shows. Pressing it converts the picked hours and
		// minutes to milliseconds and starts a Timer; pressing it again cancels that Timer and
		// restores the 5 minute default. mainTimerText on the main screen is updated alongside the
		// dialog's own label.
		final TextView mainTimerText = (TextView) findViewById(R.id.timetext);
		final Dialog dialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Dialog);
		dialog.getWindow()
				.setBackgroundDrawableResource(R.drawable.timebackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.timewindows, null);
		dialog.setContentView(view);
		final TimePicker time = (TimePicker) dialog
				.findViewById(R.id.timePicker);
		time.setIs24HourView(true);
		final Button setTimeButton = (Button) dialog
				.findViewById(R.id.settimebuttun);
		final LinearLayout timeLayout = (LinearLayout) dialog
				.findViewById(R.id.timeView);
		final TextView timetextTextView = (TextView) dialog
				.findViewById(R.id.timetext);
		setTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSetTime) {
					isSetTime = false;
					setTimeButton.setBackgroundResource(R.drawable.time_button_true);
					timetextTextView.setVisibility(View.VISIBLE);
					timeLayout.setVisibility(View.INVISIBLE);
					int hour = time.getCurrentHour();
					int minu = time.getCurrentMinute();
					// Picking 1 hour 30 minutes gives 5400000 ms, shown as 01:30:00. A picked 0:00
					// leaves appRunningTime at 0, so the first tick takes it to -1000 and exits.
					appRunningTime = (hour * 60 * 60 * 1000 + minu * 60 * 1000);
					mainTimerText.setText(getTime(appRunningTime));
					timetextTextView.setText(getTime(appRunningTime));
					timetextTextView.invalidate();
					// The timer task reads the handler field on each tick, so installing a new
					// Handler here redirects later updates to this dialog's labels.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String timeString = getTime(appRunningTime);
							timetextTextView.setText(timeString);
							mainTimerText.setText(timeString);
							super.handleMessage(msg);
						}
					};
					// A countdown left from initAppTime or an earlier start is cancelled first, so
					// a second task is not left decrementing appRunningTime.
					if (timer != null)
						timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (!playControl.isDealTelephony) {
								appRunningTime -= 1000;
								// 如果时间没完就继续显示
								if (appRunningTime > 0) {
									if (handler != null) {
										handler.sendEmptyMessage(0);
									}

								} else {
									// Same end path as in initAppTime: the countdown is marked off
									// and the default restored before exitApp runs on the main
									// thread.
									isSetTime = true;
									appRunningTime = 5 * 60 * 1000;
									runOnUiThread(new Runnable() {
										public void run() {
											exitApp();
										}
									});
								}
							}
						}
					}, 10, 1000);
					setTimeButton.setText(R.string.stop);
				} else {
					setTimeButton.setBackgroundResource(R.drawable.time_button_false);
					timetextTextView.setVisibility(View.INVISIBLE);
					timeLayout.setVisibility(View.VISIBLE);
					setTimeButton.setText(R.string.start);
					// Stop cancels the timer, restores the 5 minute default and shows off on the
					// main screen, so a countdown stopped this way is saved as off.
					timer.cancel();
					timer = null;
					appRunningTime = 5 * 60 * 1000;
					isSetTime = true;
					mainTimerText.setText(R.string.off);

				}
			}
		});
		if (isSetTime) {
			// 如果时间是关闭就隐藏时间文本
			setTimeButton.setText(R.string.start);
			setTimeButton.setBackgroundResource(R.drawable.time_button_false);
			timetextTextView.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			mainTimerText.setText(R.string.off);
		} else {
			// 如果时间是开启就显示时间
			setTimeButton.setBackgroundResource(R.drawable.time_button_true);
			timetextTextView.setVisibility(View.VISIBLE);
			timetextTextView.setText(getTime(appRunningTime));
			timetextTextView.invalidate();
			timeLayout.setVisibility(View.INVISIBLE);
			setTimeButton.setText(R.string.stop);
			// Reopening the dialog while a countdown runs swaps in a Handler bound to this
			// dialog's label; the running timer picks it up on its next tick.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String timeString = getTime(appRunningTime);
					timetextTextView.setText(timeString);
					mainTimerText.setText(timeString);
					super.handleMessage(msg);
				}
			};

		}

		// The picker starts at the remaining or default time, 0 hours 5 minutes for the 300000 ms
		// default.
		time.setCurrentHour((int) getHour(appRunningTime));
		time.setCurrentMinute((int) getMin(appRunningTime));
		Button button = (Button) dialog.findViewById(R.id.close);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		dialog.show();

	}

	private void showCurrentMusicView() {

	}

	// 初使化界面
	private void initBackgroundAnimation() {
		// Both flipper images start on the picture for the saved track, for example track 13 shows
		// picture 13 % 12 = 1, and currentBackgroundIndex starts there so swipes move on from it.
		modeStateTextView = (TextView) findViewById(R.id.modetext);
		modeStateTextView.setText(modeNames[playMode]);
		prevFrameButton = (Button) findViewById(R.id.prvframe);
		nextFrameButton = (Button) findViewById(R.id.nextframe);

		// 注册上一首的监听
		prevFrameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playControl.prevMusic();
			}
		});
		// 注册下一首的监听
		nextFrameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playControl.nextMusic();
			}
		});
		flipper = (ViewFlipper) findViewById(R.id.backgroundViewFlipper);
		prevImageView = (ImageView) findViewById(R.id.prevbackground);
		prevImageView.setImageResource(backgrounds[currentMusicIndex
				% (backgrounds.length)]);
		nextImageView = (ImageView) findViewById(R.id.nextbackground);
		nextImageView.setImageResource(backgrounds[currentMusicIndex
				% (backgrounds.length)]);

		currentBackgroundIndex = currentMusicIndex % (backgrounds.length);
		currentImageView = prevImageView;
		flipper.setOnTouchListener(touchListener);
	}

	// 下一帧
	private void showDefaultNextView() {
		// Steps to the following picture in order, wrapping from 11 back to 0, with a slide in
		// from the right.
		currentBackgroundIndex++;
		if (currentBackgroundIndex == backgrounds.length)
			currentBackgroundIndex = 0;
		flipper.setInAnimation(Animations.inFromRightAnimation());
		flipper.setOutAnimation(Animations.outToLeftAnimation());
		// 图片轮换,只保留两组ImageView,防止内存过大
		if (currentImageView == prevImageView) {
			nextImageView
					.setImageResource(backgrounds[currentBackgroundIndex]);
			flipper.showNext();
			currentImageView = nextImageView;
		} else {
			prevImageView
					.setImageResource(backgrounds[currentBackgroundIndex]);
			flipper.showPrevious();
			currentImageView = prevImageView;
		}
	}

	/*
	 * 显示下一页
	 */
	private void showNextView() {
		// Slides like showDefaultNextView but takes a random picture from getNextBackground; the
		// automatic cycling calls it.
		flipper.setInAnimation(Animations.inFromRightAnimation());
		flipper.setOutAnimation(Animations.outToLeftAnimation());
		// 图片轮换,只保留两组ImageView,防止内存过大
		if (currentImageView == prevImageView) {
			nextImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showNext();
			currentImageView = nextImageView;
		} else {
			prevImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showPrevious();
			currentImageView = prevImageView;
		}
	}

	// 上一帧
	private void showDefaultPrevView() {
		// Steps back in order, wrapping from 0 to 11, with a slide in from the left. The hidden
		// view is still picked by which one is current, not by direction, so showNext or
		// showPrevious only selects that hidden child.
		currentBackgroundIndex--;
		if (currentBackgroundIndex == -1)
			currentBackgroundIndex = backgrounds.length - 1;
		flipper.setInAnimation(Animations.inFromLeftAnimation());
		flipper.setOutAnimation(Animations.outToRightAnimation());
		// 图片轮换,只保留两组ImageView,防止内存过大
		if (currentImageView == prevImageView) {
			nextImageView
					.setImageResource(backgrounds[currentBackgroundIndex]);
			flipper.showNext();
			currentImageView = nextImageView;
		} else {
			prevImageView
					.setImageResource(backgrounds[currentBackgroundIndex]);
			flipper.showPrevious();
			currentImageView = prevImageView;
		}
	}

	/*
	 * 显示上一页
	 */
	private void showPrevView() {
		// Random picture with a slide in from the left; only the animation differs from
		// showNextView.
		flipper.setInAnimation(Animations.inFromLeftAnimation());
		flipper.setOutAnimation(Animations.outToRightAnimation());
		// 图片轮换,只保留两组ImageView,防止内存过大
		if (currentImageView == prevImageView) {
			nextImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showNext();
			currentImageView = nextImageView;
		} else {
			prevImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showPrevious();
			currentImageView = prevImageView;
		}
	}

	/*
	 * 获取下一页图片
	 */
	private int getNextBackground() {
		// Draws until the random index differs from the current one, so the picture always
		// changes; this needs at least two backgrounds or the loop never ends. The unsigned shift
		// clears the sign bit so the remainder is 0..11. The result also becomes
		// currentBackgroundIndex, so later swipes step on from it.
		while (randomBackgroundIndex == currentBackgroundIndex) {

			randomBackgroundIndex = (random.nextInt() >>> 1)
					% backgrounds.length;
		}
		currentBackgroundIndex = randomBackgroundIndex;
		return currentBackgroundIndex;

	}

	private void showFadeInOut() {
		// Same random change as showNextView, but with 700 ms fades instead of slides.
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		out.setDuration(700);
		Animation in = AnimationUtils
				.loadAnimation(this, android.R.anim.fade_in);
		in.setDuration(700);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
		// 图片轮换,只保留两组ImageView,防止内存过大
		if (currentImageView == prevImageView) {
			nextImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showNext();
			currentImageView = nextImageView;
		} else {
			prevImageView.setImageResource(backgrounds[getNextBackground()]);
			flipper.showPrevious();
			currentImageView = prevImageView;
		}
	}

	// 初使化音量
	private void initVolumeSize(int size) {
		// The bar is read as a percentage of the music stream's maximum: with a maximum of 15,
		// progress 50 gives 7.5, cut to 7. volumeSize keeps the bar value, not the stream level,
		// for saveData.
		SeekBar bar = (SeekBar) findViewById(R.id.musicProgress);
		bar.setThumbOffset(0);
		final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				float size = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / (float) 100
						* progress;
				// 设置当前播放的歌曲音量
				volumeSize = progress;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) size, 0);
			}
		});
		// Set after the listener is registered so the stored value reaches the audio stream, which
		// happens when it differs from the bar's current value.
		bar.setProgress(size);
	}

	// 设置播放模式
	private void setMusicMode() {
		// Of the five modes only repeat-track makes the player loop; nothing happens while
		// currentMediaPlayer is null.
		if (currentMediaPlayer != null) {
			switch (playMode) {
			case PLAY_MODE_RANDOM:
				currentMediaPlayer.setLooping(false);
				break;
			case PLAY_MODE_DEFAULT:
				currentMediaPlayer.setLooping(false);
				break;
			case PLAY_MODE_REPEAT_LIST:
				currentMediaPlayer.setLooping(false);
				break;
			case PLAY_MODE_REPEAT_TRACK:
				currentMediaPlayer.setLooping(true);
				break;
			case PLAY_MODE_SINGLE:
				currentMediaPlayer.setLooping(false);
				break;
			}
		}
	}

	/**
	 * 显示退出菜单
	 */
	private void showExitWindows() {
		// Yes saves and ends the process through exitApp; No only closes the dialog.
		final Dialog dialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Dialog);
		dialog.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.exitmenu));
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.exitmenu, null); // 窗口布局
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Button buttonYes = (Button) dialog.findViewById(R.id.b_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exitApp();
				dialog.cancel();
			}
		});
		Button buttonNo = (Button) dialog.findViewById(R.id.b_no);
		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		dialog.show();

	}

	/**
	 * 销毁
	 */
	private void exitApp() {
		// saveData must come first because killProcess ends the process. super.finish is called
		// directly because the overridden finish would open the exit dialog again.
		saveData();
		if (timer != null) {
			timer.cancel();
		}
		if (updateMusicProgressTimer != null) {
			updateMusicProgressTimer.cancel();
		}

		// Both timers are cancelled before the player is released, so their tasks stop posting
		// updates that read playControl.mediaPlayer.
		playControl.release();
		super.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds two items whose ids, FIRST + 4 and FIRST + 10, are the cases onOptionsItemSelected
		// uses for the about dialog and SetActivity.
		menu.add(0, Menu.FIRST + 4, 0, R.string.about_Name)
				.setIcon(android.R.drawable.ic_menu_help)
				.setAlphabeticShortcut('G');
		menu.add(0, Menu.FIRST + 10, 0, R.string.set)
				.setIcon(android.R.drawable.ic_menu_preferences)
				.setAlphabeticShortcut('C');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every id, including ones no case handles.
		switch (item.getItemId()) {

		case Menu.FIRST + 4:
			// The neutral button opens the home page in a browser; the negative button only closes
			// the dialog.
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.about_Name)
					.setMessage(R.string.about_message)
					.setNeutralButton(R.string.homepageTitele,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 访问网址;
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("http://homepage.example")));

								}
							})
					.setNegativeButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							}).show();
			break;
		case Menu.FIRST + 7:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://apps.example/products.php")));
			break;
		case Menu.FIRST + 9:
			displayUpdateInfo();
			break;
		case Menu.FIRST + 10:
			// 设置应用程序的各参数
			startActivity(new Intent(MainActivity.this, SetActivity.class));
			break;
		default:

			break;
		}

		return true;

	}

	public void updateMusicProgress() {

		// The views, the Handler and the Timer are each created only on the first call, guarded by
		// their null checks; later calls just reset the bar and refresh both labels from the
		// current player. The left label shows elapsed time, the right one remaining time with a
		// leading minus.
		if (musicProgress == null) {
			Log.d("d", "musicProgress == null");
			leftTextView = (TextView) findViewById(R.id.prosstext_left);
			rightTextView = (TextView) findViewById(R.id.prosstext_right);
			leftTextView.setText(getPlayTime(0));
			rightTextView.setText("-"
					+ getPlayTime(playControl.mediaPlayer.getDuration()));
			musicProgress = (SeekBar) findViewById(R.id.prosstime);
			musicProgress.setThumbOffset(0);
			musicProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							isTouching = false;
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							isTouching = true;

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Ignores changes while no player exists or homeplay is unchecked. The
							// bar maps linearly onto the track: with duration 120000 ms and a bar
							// maximum of 100, progress 25 seeks to 120000 * 25 / 100 = 30000 ms.
							if (playControl.mediaPlayer != null
									&& playControl.homeplay.isChecked()) {
								int mMax = playControl.mediaPlayer.getDuration();
								int sMax = musicProgress.getMax();
								// isTouching separates user drags from the timer's own setProgress
								// calls. Only a drag seeks; without this check every periodic
								// progress update would seek the player back onto itself.
								if (isTouching) {
									playControl.mediaPlayer.seekTo(mMax
											* progress / sMax);
								}
								leftTextView.setText(getPlayTime(playControl.mediaPlayer
										.getCurrentPosition()));
								rightTextView
										.setText("-"
												+ getPlayTime(mMax
														- playControl.mediaPlayer
																.getCurrentPosition()));
							}
						}
					});
		}
		if (updateProgressHandler == null) {
			Log.d("d", "updateProgressHandler == null");
			// Decodes the timer's message codes: 0 refreshes the bar, 3 hides the top and bottom
			// bars, 4 changes the background.
			updateProgressHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						if (playControl.mediaPlayer != null && musicProgress != null) {
							if (playControl.homeplay.isChecked()) {
								int position = playControl.mediaPlayer
										.getCurrentPosition();
								int mMax = playControl.mediaPlayer
										.getDuration();

								int sMax = musicProgress.getMax();
								// Position 30000 ms of 120000 ms with a bar maximum of 100 sets
								// progress 25.
								musicProgress.setProgress(position * sMax / mMax);
							}
						}
					} else if (msg.what == 3) {

						closeUpAndDownWindows();
					}
					// 随机背景播放切换
					else if (msg.what == 4) {
						// Picks one of three transitions with equal chance: random slide from the
						// right, from the left, or a fade.
						switch ((random.nextInt() >>> 1) % 3) {
						case 0:
							showNextView();
							break;

						case 1:
							showPrevView();
							break;

						case 2:
							showFadeInOut();
							break;
						}
					}
				}
			};
		}

		if (updateMusicProgressTimer == null) {
			Log.d("d", "updateMusicProgressTimer == null");
			updateMusicProgressTimer = new Timer();
			// 随机背景播放切换
			updateMusicProgressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isTouching) {
						if (SetActivity.isAnimationPlay == true) {
							if (isDetermine && isDisplayWindows) {
								if (System.currentTimeMillis() - prevSystemTime > 8000) {
									updateProgressHandler
											.sendEmptyMessage(3);
									playAnimation = 1;
								}
							}
							if (playAnimation > 0) {
								playAnimation++;
								// The counter grows once per 1500 ms tick, and a change is posted
								// each time it reaches a multiple of
								// durations[animationModeIndex]. That index must stay within 0..2.
								// With index 1 (10 ticks), the first change comes about 12 s after
								// hiding, then one every 15 s.
								if (playAnimation
										% durations[SetActivity.animationModeIndex] == 0) {
									updateProgressHandler
											.sendEmptyMessage(4);
								}
							}
						}

						// The progress refresh is posted on every tick outside a drag, whatever
						// the animation setting.
						updateProgressHandler.sendEmptyMessage(0);
					}
				}
			}, 10, 1500);
		}

		// Each call starts the bar at 0 and resets both labels for the track now loaded in the
		// player.
		musicProgress.setProgress(0);
		int mMax = playControl.mediaPlayer.getDuration();

		leftTextView.setText(getPlayTime(playControl.mediaPlayer
				.getCurrentPosition()));
		rightTextView.setText("-"
				+ getPlayTime(mMax
						- playControl.mediaPlayer.getCurrentPosition()));
	}

	/**
	 * Does nothing until updateMusicProgress has created leftTextView, rightTextView and
	 * musicProgress.
	 */
	public void resetProgress() {
		if (musicProgress == null)
			return;
		leftTextView.setText("00:00");
		rightTextView.setText("--:--");
		musicProgress.setProgress(0);

	}

	private void showAppListWindows() {
		// The three string arrays are loaded once and kept in fields. Each must have at least as
		// many entries as images, since rows are built from index 0 to images.length - 1.
		if (bigString == null) {
			bigString = this.getResources().getStringArray(R.array.apps_name);
			smallString = this.getResources().getStringArray(
					R.array.apps_name_context);
			uriStrings = getResources().getStringArray(R.array.app_name_uri);
		}
		Dialog dialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Light_Panel);

		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.app_list, null);
		dialog.setContentView(view);
		ListView listView = (ListView) dialog.findViewById(R.id.mylistview);

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemTitle", bigString[i]);
			map.put("ItemText", smallString[i]);
			list.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(MainActivity.this,
				list, R.layout.listviewitem_2, new String[] { "ItemImage",
						"ItemTitle", "ItemText" }, new int[] { R.id.itemIcon,
						R.id.itemTile, R.id.itemtext });
		listView.setAdapter(listItemAdapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the tapped row's position, the same index used for images, bigString and
				// smallString.
				Uri uri = Uri.parse(uriStrings[arg2]);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			}
		});
		final Button button = (Button) dialog.findViewById(R.id.moreApp);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 访问网址;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://apps.example/products.php")));

			}
		});
		dialog.show();

	}

	/**
	 * Resource arrays for the app list, filled on the first showAppListWindows call and reused
	 * afterwards.
	 */
	String[] bigString, smallString, uriStrings;

	/**
	 * Slides the top bar up and the bottom bar down off screen over 6000 ms and back in over 1000
	 * ms, all decelerating. Each out animation makes its view GONE when it ends. isClickEnabled
	 * goes false when hiding or showing starts and true again only when a show finishes.
	 */
	private void initWindowsAnimation() {
		upOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		upOutAnimation.setDuration(6000);
		upOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isClickEnabled = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				upView.setVisibility(View.GONE);
			}
		});
		downOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		downOutAnimation.setDuration(6000);
		downOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				downView.setVisibility(View.GONE);
			}
		});

		upInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		upInAnimation.setDuration(1000);
		downInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		downInAnimation.setDuration(1000);

		// 设置插值
		upOutAnimation.setInterpolator(MainActivity.this,
				android.R.anim.decelerate_interpolator);
		downOutAnimation.setInterpolator(MainActivity.this,
				android.R.anim.decelerate_interpolator);
		downInAnimation.setInterpolator(MainActivity.this,
				android.R.anim.decelerate_interpolator);
		upInAnimation.setInterpolator(MainActivity.this,
				android.R.anim.decelerate_interpolator);

		upInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isClickEnabled = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isClickEnabled = true;

			}
		});
	}

	private void showUpAndDownWindows() {
		assert (upView != null);
		assert (downView != null);
		// Setting playAnimation to 0 stops background cycling while the bars are shown; cycling
		// restarts only after the next hide.
		playAnimation = 0;
		upView.setVisibility(View.VISIBLE);
		upView.startAnimation(upInAnimation);
		isDisplayWindows = true;

		downView.setVisibility(View.VISIBLE);
		downView.startAnimation(downInAnimation);
	}

	/**
	 * This starts as true so that the first touch does not call showUpAndDownWindows. That method
	 * relies on upView, downView and the animations, which only closeUpAndDownWindows creates.
	 */
	boolean isDisplayWindows = true;

	/**
	 * The views and animations are looked up and built on the first hide, which the idle check in
	 * the progress timer triggers. isDetermine is cleared here and set again by the release of the
	 * touch that brings the bars back.
	 */
	private void closeUpAndDownWindows() {
		isDisplayWindows = false;
		isDetermine = false;
		if (upView == null) {
			upView = findViewById(R.id.upWindows);
			initWindowsAnimation();
		}
		if (downView == null) {
			downView = findViewById(R.id.downWindows);
		}
		upView.startAnimation(upOutAnimation);
		downView.startAnimation(downOutAnimation);
	}

	/**
	 * 显示更新信息
	 */
	public void displayUpdateInfo() {
		// Upgrade opens a view intent for the full version's package; Close only dismisses the
		// dialog.
		new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.upgradeTitle)
				.setMessage(R.string.upgrad_content)
				.setPositiveButton(R.string.upgrade,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://market.android.com/search?q=pname:lanbetra.yogamoment.full"));
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked Cancel */
							}
						}).show();
	}

	private void initTimerAd() {
		// The timerad image slides up over 2000 ms, and after 40000 ms a one-shot Timer swaps it
		// for the myad image. Both images open the same link when tapped.
		final ImageView timerAdView = (ImageView) findViewById(R.id.timerad);
		final ImageView myAdView = (ImageView) findViewById(R.id.myad);
		timerAdView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(this, android.R.anim.accelerate_interpolator);
		animation.setDuration(2000);
		timerAdView.startAnimation(animation);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://market.android.com/details?id=com.dailyyoga.inc&feature=search_result"));
				startActivity(intent);
			}
		};
		timerAdView.setOnClickListener(clickListener);
		myAdView.setOnClickListener(clickListener);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			// The Handler is a field of the task, so it is built in initTimerAd on the main thread
			// and its message runs there. run, on the Timer thread, only sends the message and
			// cancels the Timer, which fires once.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					Log.d("d", "收到释放命令");
					timerAdView.setVisibility(View.GONE);
					myAdView.setVisibility(View.VISIBLE);
					super.handleMessage(msg);

				};
			};

			@Override
			public void run() {
				Log.d("d", "释放推荐");
				handler.sendMessage(new Message());
				timer.cancel();
			}
		}, 40000);
	}

}
