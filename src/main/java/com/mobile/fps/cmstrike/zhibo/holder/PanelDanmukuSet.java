/*
 * Binds the danmaku settings panel: seek bars for scroll speed, text size, text alpha and screen
 * brightness, each with a label, plus plus/minus buttons for all but alpha. The constructor loads
 * saved values with readSet, then refresh sets each bar's range and position and attaches a
 * listener. Each listener updates the field, the label and the stored value on every change.
 * Speed, size and alpha are kept through SharedPreUtil. Brightness is applied to the activity
 * window and written to the system setting after automatic mode is switched off, so the context
 * must be an Activity.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil;
import com.mobile.fps.cmstrike.zhibo.utils.SharedPreUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

/**
 * 描述:弹幕设置的面板
 */
public class PanelDanmukuSet extends BaseHolder implements View.OnClickListener{

	public SeekBar sb_speed;
	public SeekBar sb_size;
	public SeekBar sb_alpha;
	public SeekBar sb_light;
	/**
	 * speed and size hold real values, not bar progress; each bar's progress is the value minus
	 * MIN_SPEED or MIN_TEXT_SIZE.
	 */
	public int speed;
	public int size;
	public int alpha;


	public TextView tv_speed;
	public TextView tv_size;
	public TextView tv_alpha;
	public TextView tv_light;


	public PanelDanmukuSet(Panel panel, Context context) {
		super(context);

		sb_speed = (SeekBar) panel.findViewById(R.id.sb_speed);
		sb_size = (SeekBar) panel.findViewById(R.id.sb_size);
		sb_alpha = (SeekBar) panel.findViewById(R.id.sb_alpha);
		sb_light = (SeekBar) panel.findViewById(R.id.sb_light);

		tv_speed = (TextView) panel.findViewById(R.id.tv_speed);
		tv_size= (TextView) panel.findViewById(R.id.tv_size);
		tv_alpha = (TextView) panel.findViewById(R.id.tv_alpha);
		tv_light= (TextView) panel.findViewById(R.id.tv_light);

		// Plus/minus buttons exist for speed, size and brightness and all share this class's
		// onClick; alpha is changed only by dragging its bar.
		registView(panel,R.id.iv_speed_add,R.id.iv_speed_reduce,R.id.iv_size_add,R.id.iv_size_reduce,R.id.iv_light_add,R.id.iv_light_reduce);
		// readSet must run before refresh, because refresh positions the bars from speed, size and
		// alpha, which readSet fills.
		readSet();
		refresh();
	}

	/**
	 * A missing id makes findViewById return null and the call throw; the exception is logged and
	 * the remaining ids are still registered.
	 */
	public void registView(Panel panel, int ...ids){
		for (int id : ids) {
			try {
				panel.findViewById(id).setOnClickListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** 刷新数据 */
	public void refresh() {
		setMySpeedSeekbar(sb_speed, tv_speed);
		setMyTextSizeSeekBar(sb_size, tv_size);
		setMyTextAlphaSeekbar(sb_alpha, tv_alpha);
		setMyLightSeekbar(sb_light, tv_light);
	}

	/** 设置弹幕速度条 */
	public void setMySpeedSeekbar(SeekBar sb, final TextView tv) {
		// Progress 0..5 maps to speeds MIN_SPEED..MIN_SPEED+5; for example, a stored speed of
		// MIN_SPEED+2 puts the thumb at 2.
		sb.setMax(5);//给弹幕的设置弹幕的最大值
		// On the first call setProgress runs before any listener is attached, so the initial
		// position is not written back to preferences.
		sb.setProgress(speed - Config.MIN_SPEED);// 速度从3开始
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Keep the MIN_SPEED offset in step with setProgress above.
				speed = progress + Config.MIN_SPEED;
				tv.setText(speed
						+ context.getString(R.string.unit_sec));
				SharedPreUtil.putIntValue(context,
						Config.SHA_DANMUKU_SPPED, speed);
			}
		});
	}


	/** 设置字体大小 */
	public void setMyTextSizeSeekBar(SeekBar sb, final TextView tv) {
		// Progress 0..24 maps to sizes MIN_TEXT_SIZE..MIN_TEXT_SIZE+24.
		sb.setMax(24);// 最大进度
		sb.setProgress(size - Config.MIN_TEXT_SIZE);// 默认进度
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				size = progress + Config.MIN_TEXT_SIZE;
				tv_size.setText(size
						+ "");
				 SharedPreUtil.putIntValue(context, Config.SHA_DANMUKU_TEXT_SIZE,size);

			}
		});
	}

	/** 设置文字的透明度 */
	public void setMyTextAlphaSeekbar(SeekBar sb, final TextView tv) {
		sb.setMax(Config.MAX_TEXT_ALPHA);
		sb.setProgress(alpha);// 默认的透明度

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// alpha becomes the percentage shown, truncated by integer division, while the
				// preference keeps the raw progress 0..MAX_TEXT_ALPHA that readSet loads back.
				alpha = (progress * 100) / Config.MAX_TEXT_ALPHA;
				tv_alpha.setText(alpha + "%");
				SharedPreUtil.putIntValue(context,Config.SHA_DANMUKU_TEXT_APLHA, progress);
			}
		});
	}

	/** 设置屏幕亮度条 */
	public void setMyLightSeekbar(SeekBar sb, final TextView tv) {
		sb.setMax(Config.MAX_SCREEN_LIGHT);

		// The bar starts at the current system brightness, not at a stored preference, and its
		// range matches the value written to SCREEN_BRIGHTNESS.
		sb.setProgress(readLight());// 获取现有的屏幕亮度的值
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int ratio = (progress * 100) / Config.MAX_SCREEN_LIGHT;
				tv_light.setText(ratio + "%");
				saveLight(progress);
			}
		});
	}

	/** 保存屏幕亮度 */
	public void saveLight(int value) {
		// Automatic mode is turned off first, so the device uses the manual value written below.
		closeAutoLight();

		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// Window brightness is a 0..1 fraction: progress MAX_SCREEN_LIGHT gives 1.0 and progress 0
		// gives 0.0. The float cast keeps the division from truncating to 0.
		lp.screenBrightness = (float) value / Config.MAX_SCREEN_LIGHT;
		((Activity) context).getWindow().setAttributes(lp);

		// Writing the system setting as well keeps the level beyond this window, and readLight
		// reads it back when the panel is built again.
		Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, value);//保存进系统设置
	}


	/** 读取系统设置亮度 */
	public int readLight() {
		try {
			return Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);// 获取现有的屏幕亮度的值
		} catch (Exception e) {
			// When the setting can't be read, the bar and label show full brightness.
			return Config.MAX_SCREEN_LIGHT;
		}
	}

	/** 关闭自动调节亮度 */
	public void closeAutoLight() {
		try {
			// Only automatic mode is switched to manual. A missing setting is logged and left as
			// it is.
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				// 关闭自动调节背光
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}


	/** 给相应的控件进行监听 */
	@Override
	public void onClick(View view) {
		// Each button moves its bar by one step through onSbChnageClick; the bar's own listener
		// then updates the value, label and storage.
		int vID = view.getId();
		if(vID == R.id.iv_speed_add){
			onSbChnageClick(sb_speed,true);
		}else if(vID == R.id.iv_speed_reduce){
			onSbChnageClick(sb_speed,false);
		} else if (vID == R.id.iv_size_add) {
			onSbChnageClick(sb_size,true);
		} else if (vID == R.id.iv_size_reduce) {
			onSbChnageClick(sb_size,false);

		}else if(vID == R.id.iv_light_add){
			onSbChnageClick(sb_light,true);
		}else if(vID == R.id.iv_light_reduce){
			onSbChnageClick(sb_light,false);
		}
	}

	/**
	 * 弹幕滚动条的变化情况
	 *
	 * @param sb 要调整的进度条
	 * @param increase 为 true 时加一，否则减一
	 */
	public void onSbChnageClick(SeekBar sb, boolean increase) {
		int progress = sb.getProgress();
		if (increase) {
			progress++;
		} else {
			progress--;
		}
		// SeekBar clamps progress to 0..max, so minus at 0 or plus at the maximum changes nothing
		// and fires no listener.
		sb.setProgress(progress);
	}


	/** 读取弹幕的设置 */
	public void readSet() {
		// 获取弹幕速度设置
		speed = DanmukuUtil.getSpeed(context);
		// Labels are filled here because the first setProgress in refresh runs before the
		// listeners that would otherwise set them.
		tv_speed.setText(speed + context.getString(R.string.unit_sec));
		// 获取弹幕大小设置
		size = DanmukuUtil.getSize(context);
		tv_size.setText(size + "");
		// 获取弹幕透明度
		alpha = DanmukuUtil.getAlpha(context);
		// Here alpha holds the raw stored progress, so it is scaled to a percentage for display.
		tv_alpha.setText((alpha * 100) / Config.MAX_TEXT_ALPHA + "%");
		int light = readLight();
		tv_light.setText((light * 100) / Config.MAX_SCREEN_LIGHT + "%");
	}


	@Override
	public void onMyResume() {

	}

	@Override
	public void clear() {

	}
}
