/*
 * Plays a fixed list of bundled tracks through one MediaPlayer and keeps it in step with a
 * scrolling list of rows, each with a play checkbox and a "preferred" checkbox, plus a home play
 * button. Checking a row's play checkbox is the only path that loads and starts a track, so
 * playback commands and completion listeners work by checking or unchecking checkboxes and letting
 * their listeners do the work. Preferred rows form their own playback order; when none are
 * preferred, the other rows are used. Preferred flags are saved under each title, and calls can
 * pause and resume playback.
 */
package lanbetra.yogamoment.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class PlayControl {
	public final static int PLAYMODE_SINGLE = -1;
	public final static int PLAYMODE_REPEAT_TRACK = -2;
	public final static int PLAYMODE_REPEAT_PLAYLIST = -3;
	public final static int PLAYMODE_DEFAULT_ORDER = -4;
	public final static int PLAYMODE_RANDOM_ORDER = -5;

	/**
	 * Holds one of the negative PLAYMODE constants, not a position; setMusicMode(int) maps a
	 * position to a constant.
	 */
	public int playModeIndex = PLAYMODE_SINGLE;
	MainActivity mainActivity;
	MediaPlayer mediaPlayer;
	Random random = new Random();
	Item currentItem;
	private Vector<Item> preferences, nopreferences;
	PhoneStateListener phoneStateListener;
	TelephonyManager telephonyManager;
	/**
	 * Play checkbox of the track now loaded in mediaPlayer; null until the first track is played.
	 */
	private CompoundButton prevCheckBox;
	TextView titleTextView;
	LinearLayout musicListLayout;
	CheckBox spinnerBox, homeplay;
	ScrollView scrollView;
	PowerManager.WakeLock mWakeLock;
	private Vector<Item> allItem;

	/**
	 * i is also the loop counter of initAllItem; currentIndex indexes allItem and names the track
	 * the home button controls.
	 */
	int i = 0, currentIndex = 0;
	public boolean isDealTelephony = false;

	/**
	 * Order matters: the vectors must exist before initAllItem fills them, and saved flags can
	 * only be applied once the rows exist.
	 */
	public PlayControl(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		initMediaplayer();
		initPreferences();
		initAllItem();
		initAllItemPreferences();
		initMusicListLayout();
		initMusicSpinnerButton();
		initHomePlayCheckBox();
		acquireWakeLock();
	}

	private void initMediaplayer() {
		mediaPlayer = new MediaPlayer();
	}

	private void setCurrentMediaPlayer(int currentId) {
		AssetFileDescriptor fd = mainActivity.getResources().openRawResourceFd(
				currentId);

		// Resetting first lets the same player take a new source whether it was playing, paused or
		// finished.
		mediaPlayer.reset();
		try {
			try {
				mediaPlayer.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				// Runs whether or not setDataSource succeeded; MediaPlayer needs the descriptor
				// only while setDataSource runs.
				fd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Synchronous prepare, so the caller can call start() right after this method returns.
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reapplies the looping flag and completion listener of the current mode to the reloaded
		// player.
		setMusicMode();

	}

	/**
	 * playModeIndex here is a position from 0 to 4, e.g. 2 gives PLAYMODE_REPEAT_PLAYLIST (-3);
	 * any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setMusicMode(int playModeIndex) {
		Log.d("d", "playModeIndex=" + playModeIndex);

		int[] MUSIC_MODE = { PLAYMODE_SINGLE, PLAYMODE_REPEAT_TRACK,
				PLAYMODE_REPEAT_PLAYLIST, PLAYMODE_DEFAULT_ORDER,
				PLAYMODE_RANDOM_ORDER

		};
		this.playModeIndex = MUSIC_MODE[playModeIndex];
		setMusicMode();
	}

	private void setMusicMode() {
		switch (playModeIndex) {
		case PLAYMODE_SINGLE:
			// 单曲播放
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					homeplay.setChecked(false);
				}
			});
			break;
		case PLAYMODE_REPEAT_TRACK:
			// 单曲重复
			mediaPlayer.setLooping(true);
			break;
		case PLAYMODE_REPEAT_PLAYLIST:
			// 列表重复
			mediaPlayer.setLooping(false);
			setRepeatListPlayBack();
			Log.d("d", "PLAYMODE_REPEAT_PLAYLIST");
			break;
		case PLAYMODE_DEFAULT_ORDER:
			// 顺序播放
			mediaPlayer.setLooping(false);
			setDefaultCompletionListener();
			break;
		case PLAYMODE_RANDOM_ORDER:
			// 随机播放
			mediaPlayer.setLooping(false);
			setRandomCompletionListener();
			break;

		}
	}

	private void initRepeatList() {
		// Picks the next track after one ends, wrapping at the end of the active list. Example:
		// preferences [A,B,C], current C at 2 gives (2+1)%3 = 0, so A.
		Item item = allItem.elementAt(currentIndex);
		if (preferences.size() > 0) {
			// 选中的的歌曲有偏爱的
			if (preferences.contains(item)) {
				int i = preferences.indexOf(item);
				i += 1;
				i %= preferences.size();
				// The next item is already checked only when it is the finished track itself (a
				// one-item list), so it is restarted in place; otherwise checking it loads and
				// plays it through its listener.
				if (preferences.elementAt(i).itemPlayCheckBox.isChecked()) {
					// 已经是播放的 则切换播放界面
					mainActivity.updateMusicProgress();
					mediaPlayer.start();
				} else {
					// 如果偏爱的歌曲没有选中 则切换偏爱的列表的下一歌曲
					preferences.elementAt(i).itemPlayCheckBox.setChecked(true);
				}
			} else {
				// 没有偏爱的切换选中的第一个偏爱歌曲
				preferences.elementAt(0).itemPlayCheckBox.setChecked(true);
			}
		} else {
			// A current item outside the active list falls through to preferences[0] above; here
			// the modulus is the list size minus 8, e.g. 15 items wraps at 7, so index 6 goes to
			// 0.
			int i = nopreferences.indexOf(item);
			i += 1;
			i %= nopreferences.size() - 8;
			nopreferences.elementAt(i).itemPlayCheckBox.setChecked(true);
		}
		// Puts the repeat listener back on the player for the next completion.
		setRepeatListPlayBack();
	}

	private void setRepeatListPlayBack() {
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				initRepeatList();
			}
		});
	}

	private void initDefault() {
		Log.d("d", "顺序播放");
		Item item = allItem.elementAt(currentIndex);
		if (preferences.size() > 0) {
			// 选中的的歌曲有偏爱的
			if (preferences.contains(item)) {
				int i = preferences.indexOf(item);
				i += 1;
				// Unlike repeat mode there is no wrap: after the last item, unchecking the home
				// button pauses through its listener.
				if (i >= preferences.size()) {
					homeplay.setChecked(false);
					return;
				} else {
					if (preferences.elementAt(i).itemPlayCheckBox.isChecked()) {
						// 已经是播放的 则切换播放界面
						mainActivity.updateMusicProgress();
						mediaPlayer.start();
					} else {
						// 如果偏爱的歌曲没有选中 则切换偏爱的列表的下一歌曲
						preferences.elementAt(i).itemPlayCheckBox
								.setChecked(true);
					}
				}
			} else {
				// 没有偏爱的切换选中的第一个偏爱歌曲
				preferences.elementAt(0).itemPlayCheckBox.setChecked(true);
			}
		} else {
			int i = nopreferences.indexOf(item);
			i += 1;
			// Same bound as the modulus in initRepeatList: with 15 items, index 7 stops playback.
			if (i >= nopreferences.size() - 8) {
				homeplay.setChecked(false);
				return;
			} else {
				nopreferences.elementAt(i).itemPlayCheckBox.setChecked(true);
			}
		}

		setDefaultCompletionListener();
	}

	private void setDefaultCompletionListener() {
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				initDefault();
			}
		});
	}

	private void initRandom() {
		Log.d("d", "随机播放");
		Item item = allItem.elementAt(currentIndex);
		if (preferences.size() > 0) {
			// 选中的的歌曲有偏爱的
			if (preferences.contains(item)) {
				// The unsigned shift clears the sign bit, so the remainder lies in 0..size-1. The
				// same track can be chosen again, and then it is restarted.
				int index = ((random.nextInt()) >>> 1) % preferences.size();
				if (preferences.elementAt(index).itemPlayCheckBox.isChecked()) {
					// 已经是播放的 则切换播放界面
					mainActivity.updateMusicProgress();
					mediaPlayer.start();
				} else {
					// 如果偏爱的歌曲没有选中 则切换偏爱的列表的下一歌曲
					preferences.elementAt(index).itemPlayCheckBox
							.setChecked(true);
				}
			} else {
				// 没有偏爱的切换选中的第一个偏爱歌曲
				preferences.elementAt(0).itemPlayCheckBox.setChecked(true);
			}
		} else {
			int index = ((random.nextInt()) >>> 1)
					% (nopreferences.size() - 8);
			if (nopreferences.elementAt(index).itemPlayCheckBox.isChecked()) {
				mainActivity.updateMusicProgress();
				mediaPlayer.start();
			} else {
				nopreferences.elementAt(index).itemPlayCheckBox.setChecked(true);
			}
		}

		setRandomCompletionListener();
	}

	private void setRandomCompletionListener() {
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				initRandom();
			}
		});
	}

	/**
	 * One row of the music list. isPreferences mirrors preferencesBox, and musicID is -1 for
	 * entries without a playable resource.
	 */
	class Item {
		/**
		 * Row view inflated from music_item; its two checkboxes and title are looked up inside it.
		 */
		RelativeLayout itemLayout;
		CheckBox preferencesBox;
		CheckBox itemPlayCheckBox;
		TextView titleView;
		boolean isPreferences;
		int musicID;
	}

	private void initAllItem() {
		allItem = new Vector<Item>();
		int length = mainActivity.getResources()
				.getStringArray(R.array.musicNames).length;
		LayoutInflater inflater = LayoutInflater.from(mainActivity);

		// Uses the field i as counter, so the play listener below must copy its value while it is
		// being built.
		for (i = 0; i < length; i++) {
			Log.d("d", "dddddddddddddddddd");
			final Item item = new Item();
			item.itemLayout = (RelativeLayout) inflater.inflate(
					R.layout.music_item, null);
			item.preferencesBox = (CheckBox) item.itemLayout
					.findViewById(R.id.preferences);
			item.itemPlayCheckBox = (CheckBox) item.itemLayout
					.findViewById(R.id.playcheckbox);
			item.titleView = (TextView) item.itemLayout
					.findViewById(R.id.titleView);
			item.titleView.setText(mainActivity.getResources()
					.getStringArray(R.array.musicNames)[i]);

			int[] ids = { R.drawable.m_1, R.drawable.m_2, R.drawable.m_3,
					R.drawable.m_4, R.drawable.m_5, R.drawable.m_6,
					R.drawable.m_7, -1, -1, -1, -1, -1, -1, -1, -1

			};
			// Rows beyond ids.length throw ArrayIndexOutOfBoundsException; only rows 0 to 6 have a
			// resource.
			item.musicID = ids[i];
			if (i < 7) {
				item.itemPlayCheckBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							Item conItem;
							int id;
							{
								conItem = item;
								this.id = i;
							}

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									// 开始播放
									titleTextView.setText(conItem.titleView
											.getText());
									// Three cases: nothing loaded yet, resuming the track already
									// loaded and paused, or switching to another track.
									if (prevCheckBox == null) {
										Log.d("d", "第一次播放");
										prevCheckBox = buttonView;
										setCurrentMediaPlayer(conItem.musicID);
										mediaPlayer.start();
										mainActivity.updateMusicProgress();
									} else if (prevCheckBox == buttonView) {
										Log.d("d", "播放 上一次暂停");
										mediaPlayer.start();
									} else {
										Log.d("d", "切换曲目");
										// Unchecking the previous row runs its listener, which
										// pauses the old track and unchecks homeplay; homeplay's
										// listener then sees its row already unchecked and does
										// nothing.
										prevCheckBox.setChecked(false);
										setCurrentMediaPlayer(conItem.musicID);
										prevCheckBox = buttonView;
										mediaPlayer.start();
										mainActivity.updateMusicProgress();
									}
									// Set after the switch so the checks below refer to this row;
									// re-checking homeplay finds this row checked and does
									// nothing.
									currentIndex = id;
									// 选中主页的按钮
									if (!homeplay.isChecked()) {
										homeplay.setChecked(true);
									}

								} else {
									// 暂停播放
									if (prevCheckBox == buttonView) {
										mediaPlayer.pause();

									}
									if (homeplay.isChecked()) {
										homeplay.setChecked(false);
									}
								}
							}
						});
				item.preferencesBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									// The contains check keeps an item from being added twice,
									// e.g. when initAllItemPreferences checks a box again.
									if (!preferences.contains(item)) {
										preferences.addElement(item);
										nopreferences.removeElement(item);
									}
								} else {
									if (preferences.contains(item)) {
										preferences.removeElement(item);
										nopreferences.addElement(item);
									}
								}
								item.isPreferences = isChecked;
							}
						});
			} else {
				// 选中的歌曲不存在
				item.itemPlayCheckBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									mainActivity.displayUpdateInfo();
									// Unchecking at once runs this listener again with false,
									// which does nothing, so the box never stays checked.
									item.itemPlayCheckBox.setChecked(false);
								}
							}
						});
				item.preferencesBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									mainActivity.displayUpdateInfo();
									item.preferencesBox.setChecked(false);
								}
							}
						});

			}

			// isPreferences is still false here, so every row starts in nopreferences until saved
			// flags are applied.
			if (item.isPreferences) {
				preferences.addElement(item);
			} else {
				nopreferences.addElement(item);
			}
			item.itemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap anywhere on the row toggles its play checkbox, which runs the play or
					// pause logic above.
					if (item.itemPlayCheckBox.isChecked()) {
						item.itemPlayCheckBox.setChecked(false);
					} else {
						item.itemPlayCheckBox.setChecked(true);
					}
				}
			});
			allItem.addElement(item);
		}
	}

	public void nextMusic() {
		// Steps to the next track in the active list, wrapping as initRepeatList does. While
		// playing it checks that row so it starts; while stopped it only moves currentIndex and
		// the title, and the track loads when homeplay is next checked.
		mainActivity.resetProgress();
		int i;
		Item item = allItem.elementAt(currentIndex);
		if (preferences.size() > 0) {
			// 选中的的歌曲有偏爱的
			if (preferences.contains(item)) {
				i = preferences.indexOf(item);
				i += 1;
				i %= preferences.size();
				Log.d("d", "preferencesIndex=" + i);
				if (homeplay.isChecked()) {

					// If the next row is already checked (a one-item list), nothing is done and
					// the track keeps playing.
					if (!preferences.elementAt(i).itemPlayCheckBox.isChecked()) {
						preferences.elementAt(i).itemPlayCheckBox
								.setChecked(true);
					}
				} else {
					currentIndex = allItem.indexOf(preferences.elementAt(i));
					titleTextView.setText(allItem.elementAt(currentIndex).titleView
							.getText());
				}
			} else {
				// 没有偏爱的切换选中的第一个偏爱歌曲
				if (homeplay.isChecked()) {
					preferences.elementAt(0).itemPlayCheckBox.setChecked(true);
				} else {
					currentIndex = allItem.indexOf(preferences.elementAt(0));
					titleTextView.setText(allItem.elementAt(currentIndex).titleView
							.getText());
				}
			}
		} else {
			i = nopreferences.indexOf(item);
			Log.d("d", "nopreferencesIndex=" + i);
			i += 1;
			Log.d("d", "nopreferencesIndex=" + i);
			i %= nopreferences.size() - 8;
			if (homeplay.isChecked()) {
				nopreferences.elementAt(i).itemPlayCheckBox.setChecked(true);
			} else {
				currentIndex = allItem.indexOf(nopreferences.elementAt(i));
				titleTextView.setText(allItem.elementAt(currentIndex).titleView
						.getText());
			}
		}

	}

	/**
	 * Mirrors nextMusic: stepping back from index 0 wraps to the last item.
	 */
	public void prevMusic() {

		mainActivity.resetProgress();
		int i;
		Item item = allItem.elementAt(currentIndex);
		if (preferences.size() > 0) {
			// 选中的的歌曲有偏爱的
			if (preferences.contains(item)) {
				i = preferences.indexOf(item);
				i -= 1;
				if (i < 0) {
					i = preferences.size() - 1;
				}
				Log.d("d", "preferencesIndex=" + i);
				if (homeplay.isChecked()) {

					if (!preferences.elementAt(i).itemPlayCheckBox.isChecked()) {
						preferences.elementAt(i).itemPlayCheckBox
								.setChecked(true);
					}
				} else {
					currentIndex = allItem.indexOf(preferences.elementAt(i));
					titleTextView.setText(allItem.elementAt(currentIndex).titleView
							.getText());
				}
			} else {
				// 没有偏爱的切换选中的第一个偏爱歌曲
				if (homeplay.isChecked()) {
					preferences.elementAt(0).itemPlayCheckBox.setChecked(true);
				} else {
					currentIndex = allItem.indexOf(preferences.elementAt(0));
					titleTextView.setText(allItem.elementAt(currentIndex).titleView
							.getText());
				}
			}
		} else {
			i = nopreferences.indexOf(item);
			Log.d("d", "nopreferencesIndex=" + i);
			i--;
			Log.d("d", "nopreferencesIndex=" + i);
			if (i < 0) {
				// size - 9 is one less than the size - 8 used as modulus in nextMusic, e.g. 15
				// items wraps 0 back to 6.
				i = nopreferences.size() - 9;
				Log.d("d", "nopreferencesIndex=" + i);
			}
			if (homeplay.isChecked()) {
				nopreferences.elementAt(i).itemPlayCheckBox.setChecked(true);
			} else {
				currentIndex = allItem.indexOf(nopreferences.elementAt(i));
				titleTextView.setText(allItem.elementAt(currentIndex).titleView
						.getText());
			}
		}
	}

	private void initHomePlayCheckBox() {
		homeplay = (CheckBox) mainActivity.findViewById(R.id.playbutton);
		// Mirrors the home button onto the current row's play checkbox; the isChecked guards skip
		// calls that would change nothing, so the two listeners do not loop.
		homeplay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!(allItem.elementAt(currentIndex).itemPlayCheckBox
							.isChecked())) {
						allItem.elementAt(currentIndex).itemPlayCheckBox
								.setChecked(true);
					}
				} else {
					if (allItem.elementAt(currentIndex).itemPlayCheckBox
							.isChecked()) {
						allItem.elementAt(currentIndex).itemPlayCheckBox
								.setChecked(false);
					}
				}
			}
		});
	}

	private void initPreferences() {
		preferences = new Vector<PlayControl.Item>();
		nopreferences = new Vector<PlayControl.Item>();
	}

	/**
	 * Rebuilds both vectors from the isPreferences flags in allItem order, so toggle order does
	 * not decide play order.
	 */
	private void refreshPreferences() {
		preferences.removeAllElements();
		nopreferences.removeAllElements();
		for (Item item : allItem) {
			if (item.isPreferences) {
				preferences.add(item);
			} else {
				nopreferences.add(item);
			}
		}
	}

	private void refreshMusicListView() {
		// Clearing first is needed because a view can have only one parent, and every row is added
		// again.
		musicListLayout.removeAllViews();
		for (Item currentItem : preferences) {
			// Rows are 50 dp tall: at density 2.0 that is 100 px.
			musicListLayout.addView(currentItem.itemLayout, LayoutParams.FILL_PARENT,
					(int) (50 * (mainActivity.getResources()
							.getDisplayMetrics().density)));
		}
		for (Item currentItem : nopreferences) {
			musicListLayout.addView(currentItem.itemLayout,
					LayoutParams.FILL_PARENT, (int) (50 * (mainActivity
							.getResources().getDisplayMetrics().density)));
		}
	}

	private void initMusicListLayout() {
		scrollView = (ScrollView) mainActivity.findViewById(R.id.musiclistview);
		musicListLayout = (LinearLayout) mainActivity
				.findViewById(R.id.musicListLayout);
	}

	private void showMusicListWindows() {
		refreshMusicListView();
		// Returning false leaves every touch to the ScrollView's own scrolling.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		scrollView.setVisibility(View.VISIBLE);
		// Slides the list in from one full height above its own position to its resting place over
		// 700 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(mainActivity,
				android.R.anim.accelerate_interpolator);
		animation.setDuration(700);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shows the notice only after the list has finished sliding in.
				showNotice();
			}
		});
		scrollView.startAnimation(animation);
	}

	private void initMusicSpinnerButton() {

		spinnerBox = (CheckBox) mainActivity.findViewById(R.id.openmusiclist);
		// This checkbox decides whether the list is open; the title text toggles it too.
		spinnerBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					showMusicListWindows();
				} else {
					closeMusicListWindows();
				}
			}
		});
		titleTextView = (TextView) mainActivity.findViewById(R.id.musicnametext);
		titleTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (spinnerBox.isChecked()) {
					spinnerBox.setChecked(false);
				} else {
					spinnerBox.setChecked(true);
				}
			}
		});

	}

	public void closeMusicListWindows() {
		// Rebuilds the vectors on closing so preferred flags toggled while the list was open take
		// effect for play order.
		refreshPreferences();
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setInterpolator(mainActivity,
				android.R.anim.accelerate_interpolator);
		animation.setDuration(700);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden with GONE only at the end so the slide-out is seen and the list then
				// takes no layout space.
				scrollView.setVisibility(View.GONE);
			}
		});
		scrollView.startAnimation(animation);
	}

	private void savePreferences() {
		SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		for (Item item : allItem) {
			// The key is the row's title text, so two rows with equal titles share one stored
			// flag.
			editor.putBoolean(item.titleView.getText().toString(),
					item.isPreferences);
		}
		editor.commit();
	}

	private void initAllItemPreferences() {
		SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
		for (Item item : allItem) {
			item.isPreferences = preferences.getBoolean(item.titleView
					.getText().toString(), false);
			Log.d("d", "isPreferences=" + item.isPreferences);
			// Checking the box runs its listener, which moves the item between vectors; rows from
			// index 7 up reject it and uncheck themselves.
			item.preferencesBox.setChecked(item.isPreferences);
		}

		// Resets the vectors to allItem order after the listener calls above.
		refreshPreferences();
	}

	public void releaseTelephony() {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	public void release() {

		try {
			// Unchecking the home button first pauses playback through the checkbox chain before
			// the player is reset and released.
			if (homeplay.isChecked()) {
				homeplay.setChecked(false);
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		} catch (Exception e) {
		}

		savePreferences();
		releaseTelephony();
		releaseWakeLock();

	}

	private void acquireWakeLock() {
		try {
			// A partial wake lock keeps the CPU running while the screen is off; if it fails,
			// mWakeLock stays null and releaseWakeLock ignores the error.
			PowerManager pm = (PowerManager) mainActivity
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XYTEST");
			mWakeLock.acquire();
		} catch (Exception e) {
		}

	}

	private void releaseWakeLock() {
		try {
			mWakeLock.release();
		} catch (Exception e) {
		}
	}

	public void dealTelephony() {
		telephonyManager = (TelephonyManager) mainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Builds and registers a new listener on each call; it pauses on ringing or off-hook and
		// resumes on idle when music was playing before.
		phoneStateListener = new PhoneStateListener() {
			// isPlaying starts true, so an IDLE state reported before any call checks homeplay.
			boolean isPlaying = true;
			boolean isIncoming = false;

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				if (homeplay != null) {
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// Resumes only if music was playing before the call, as recorded on
						// ringing or off-hook.
						if (isPlaying && !homeplay.isChecked())
							homeplay.setChecked(true);
						isDealTelephony = false;
						isIncoming = false;
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						if (homeplay.isChecked()) {
							homeplay.setChecked(false);
							isPlaying = true;
						} else if (!homeplay.isChecked()) {
							isPlaying = false;

						}
						isDealTelephony = true;
						isIncoming = true;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (homeplay.isChecked()) {
							homeplay.setChecked(false);
							isPlaying = true;
						} else if (!homeplay.isChecked() && !isIncoming) {
							isPlaying = false;

						}
						isDealTelephony = true;
						break;
					default:
						break;
					}
					super.onCallStateChanged(state, incomingNumber);
				}
			}

		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void setCurrentIndex(int currentIndex) {
		// Also registers the call-state listener, so calls are handled only after this has been
		// called.
		this.currentIndex = currentIndex;
		dealTelephony();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public boolean isMusicNameViewVisible() {

		// The list is open exactly when this checkbox is checked, since its listener runs both
		// slide animations.
		return spinnerBox.isChecked();
	}

	public void closeMusicNameWindows() {
		spinnerBox.setChecked(false);
	}

	private void showNotice() {

		SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
		// Counts how often the list has been opened; the toast shows on the first three openings
		// (count 0, 1, 2), and the count keeps growing after that.
		int count = preferences.getInt("count", 0);

		if (count < 3) {
			Toast.makeText(mainActivity, R.string.noti, Toast.LENGTH_LONG).show();
		}
		count++;
		preferences.edit().putInt("count", count).commit();
	}
}
