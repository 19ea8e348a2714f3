/*
 * Drives a live room's gift panel: a gift grid, a count bar with plus/minus buttons, the viewer's
 * diamond and gold balances and a send button. Selection and count arrive through the
 * GiftListAdapter.OnGiftSelect callbacks select and num, and are kept in selectGiftPos,
 * selectGiftNum and displayGift. onMyResume refetches balances through GetUserInfoTask when
 * isOutTime returns true, then resets the count bar and gift list. sendGift checks the cost
 * against the matching balance and starts SubmitGiftTask. On success that task updates the
 * balances and hands a Gift to the hosting ZhiBoActivity or ZhiboLiveActivity.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.ZhiBoActivity;
import com.mobile.fps.cmstrike.zhibo.ZhiboLiveActivity;
import com.mobile.fps.cmstrike.zhibo.adapter.GiftListAdapter;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetUserInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitGiftBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;
import com.mobile.fps.cmstrike.zhibo.model.response.General;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.model.response.UserInfo;
import com.mobile.fps.cmstrike.zhibo.net.http.GetUserInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitGiftNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.GetDisplayGiftListTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.DebugUtil;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.utils.UnitUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述:礼物的一个面板
 */
public class PanelGift extends BaseHolder implements View.OnClickListener, GiftListAdapter.OnGiftSelect {

	public TextView tv_coin;
	public TextView tv_gold;
	public GridView gv_gift;
	public SeekBar sb_num;
	public TextView tv_num;
	public Button btn_send;
	public TextView tv_gift_name;
	public TextView tv_name;
	public ImageView iv_gift;
	public GiftListAdapter adapter;
	public int anchorUid;
	public UserInfo userInfo;
	/**
	 * -1 means no gift has been chosen; outside debug mode, sendGift refuses to submit in that
	 * state.
	 */
	private int selectGiftPos = -1;
	private int selectGiftNum = Config.DEFAULT_GIFT_NUM;
	/**
	 * The last gift whose details were shown; num uses it to refresh the name and time text when
	 * the count changes.
	 */
	DisplayGift displayGift = null;

	public PanelGift(Panel panel, Context context, int anchorUid) {
		super(context);

		this.anchorUid = anchorUid;
		// With a null panel no views are bound, and every view field stays null.
		if (panel != null) {
			tv_coin = (TextView) panel.findViewById(R.id.tv_coin);
			tv_gold = (TextView) panel.findViewById(R.id.tv_gold);
			gv_gift = (GridView) panel.findViewById(R.id.gv_gift);
			sb_num = (SeekBar) panel.findViewById(R.id.sb_num);
			tv_num = (TextView) panel.findViewById(R.id.tv_num);
			tv_coin.setOnClickListener(this);
			tv_gold.setOnClickListener(this);
			btn_send = (Button) panel.findViewById(R.id.btn_send);
			btn_send.setOnClickListener(this);
			tv_gift_name = (TextView) panel.findViewById(R.id.tv_gift_name);
			tv_name = (TextView) panel.findViewById(R.id.tv_name);
			iv_gift = (ImageView) panel.findViewById(R.id.iv_gift);
			panel.findViewById(R.id.iv_num_add).setOnClickListener(this);
			panel.findViewById(R.id.iv_num_reduce).setOnClickListener(this);
		}

		setAdapter();
	}

	@Override
	public void onMyResume() {
		// Balances are refetched only when isOutTime returns true; each finished GetUserInfoTask
		// stamps lastOpenTime.
		if (isOutTime()) {
			getUserInfo();
		}
		setMyNumSeeBar();
		setAdapter();
	}

	public long getCoin() {
		// Returns 0 until GetUserInfoTask has delivered a UserInfo, and again after clear, so any
		// gift with a positive cost is refused in that time.
		return  userInfo != null ? userInfo.diamondnum : 0;
	}

	public long getGold(){
		return userInfo != null ? userInfo.goldnum : 0;
	}

	public void setMyNumSeeBar() {
		// Progress 0..19 maps to counts 1..20 through num(progress + 1); for example, progress 4
		// selects 5 gifts.
		sb_num.setMax(19);// 进度条的最大值
		sb_num.setProgress(0);// 默认值数一个的礼物
		sb_num.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				num(progress + 1);//获取输入值  并且+1("0" 除外)
			}
		});
	}

	public synchronized void setGiftNum(int value) {
		if (tv_num != null) {
			tv_num.setText(value + ":");
		}
	}

	public void setCoin(long diamondnum) {
		if (tv_coin != null) {
			// Negative balances display as 0; UnitUtil.get formats the number for the label.
			if (diamondnum <= 0) {
				diamondnum = 0;
			}
			tv_coin.setText(UnitUtil.get(context, diamondnum));
		}
	}

	public void setGold(long goldnum) {
		if (tv_gold != null) {
			if (goldnum <= 0) {
				goldnum = 0;
			}
			tv_gold.setText(UnitUtil.get(context, goldnum));
		}
	}

	public void setCoin(UserInfo info) {
		setCoin(info.diamondnum);
		setGold(info.goldnum);
	}

	public void getUserInfo() {
		new GetUserInfoTask(context, Data.play_id).start();
	}

	public void setAdapter() {
		// An existing adapter is only reset, keeping the same gift list.
		if (adapter != null) {
			adapter.reset();
		} else {
			List<DisplayGift> displayGifts = Data.getGiftList();
			// With no cached gift list, a fetch task starts and the grid gets a null adapter.
			// Since adapter stays null, the next call, for example from onMyResume, reads
			// Data.getGiftList again.
			if (displayGifts == null) {
				ToastUtil.showToast(context, R.string.no_gifts);
				new GetDisplayGiftListTask(context).start();
			} else {
				adapter = new GiftListAdapter(context, displayGifts, this);
			}
			gv_gift.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View view) {
		int vID = view.getId();
		// Tapping either balance only shows a toast.
		if (vID == R.id.tv_coin || vID == R.id.tv_gold) {
			ToastUtil.showToast(context, R.string.go_charger);
		} else if (vID == R.id.btn_send) {
			sendGift();
		} else if (vID == R.id.iv_num_add) {
			onSbChnageClick(sb_num, true);
		} else if (vID == R.id.iv_num_reduce) {
			onSbChnageClick(sb_num, false);
		}
	}


	/**
	 * 礼物数量进度条的变化情况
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
		// SeekBar clamps this to 0..19, so counts stay within 1..20; an actual change fires the
		// bar listener and so num.
		sb.setProgress(progress);

	}

	/**  发送礼物操作 */
	public void sendGift() {
		//先判断礼物的个数
		if (DebugUtil.isDebug) {
			DisplayGift gift = adapter.getItem(selectGiftPos);
			gift.selectNum = selectGiftNum;
			sendGift(gift);
		} else {
			if (selectGiftPos == -1) {
				ToastUtil.showToast(context, R.string.choice_gift);
				return;
			}
			if (adapter == null || adapter.getItem(selectGiftPos) == null) {
				return;
			}
			DisplayGift gift = adapter.getItem(selectGiftPos);
			gift.selectNum = selectGiftNum;// 设置选择的礼物
			// The total is an int, for example price 10 times count 3 costs 30. It is compared
			// with gold for PAY_TYPE_GOLD gifts and with diamonds for every other pay type.
			int cost = gift.price * selectGiftNum;//获取当前礼物的总花费
			long balance;
			if (gift.paytype == DisplayGift.PAY_TYPE_GOLD) {
				balance = getGold();
			} else {
				balance = getCoin();
			}
			if (cost > balance) {
				if (gift.paytype == DisplayGift.PAY_TYPE_GOLD) {
					ToastUtil.showToast(context, R.string.no_gold);
				} else {
					ToastUtil.showToast(context, R.string.no_coin);
				}
			} else {
				// Nothing is shown yet; the gift is displayed only from SubmitGiftTask.onSuccess
				// once the server answers with a General.
				new SubmitGiftTask(context, Data.play_name, Data.play_level, anchorUid, gift).start();//发送礼物
			}
		}

	}

	/** 发送礼物 */
	public void sendGift(DisplayGift gift) {
		// Copies the chosen gift's display fields and selected count into a new Gift for the host
		// activity; a context of any other type receives nothing.
		Gift sent = new Gift();
		sent.playername = Data.play_name;
		sent.giftid = gift.id;
		sent.giftnum = gift.selectNum;
		sent.effect = gift.effect;
		sent.gifticon = gift.icon;
		sent.giftname = gift.name;
		sent.iconItem = gift.iconItem;
		sent.nameItem = gift.nameItem;
		sent.isToast = true;
		if (context instanceof ZhiBoActivity) {
			ZhiBoActivity activity = (ZhiBoActivity) context;
			activity.onSendGift(sent);
		} else if (context instanceof ZhiboLiveActivity) {
			ZhiboLiveActivity activity = (ZhiboLiveActivity) context;
			activity.onSendGift(sent);
		}
	}

	/** 设置选择礼物的 回调 */
	@Override
	public void select(int selectPos) {

		try {
			// The raw position is stored before clamping, so sendGift looks up exactly the
			// position the adapter reported.
			selectGiftPos = selectPos;
			// 当前的位置值
			int curr;
			// Positions outside the accepted range fall back to the last item; with an empty
			// adapter curr is -1 and the previous displayGift is kept.
			if (selectPos >= 0 && selectPos <= adapter.getCount()) {
				curr = selectPos;
			} else {
				curr = adapter.getCount() - 1;
			}
			if (curr > -1) {
				displayGift = adapter.getItem(curr);
			}
			ImageLoader.getInstance().displayImage(displayGift.iconItem, iv_gift, Options.getListOptions());
			tv_gift_name.setText(displayGift.nameItem + UnitUtil.getTime(context, displayGift.timeItem, selectGiftNum));
			tv_name.setText(displayGift.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 礼物的数量 */
	@Override
	public void num(int num) {
		// From the count bar this is always progress + 1, so it is at least 1.
		selectGiftNum = num;
		setGiftNum(selectGiftNum);
		if (displayGift != null) {
			tv_gift_name.setText(displayGift.nameItem + UnitUtil.getTime(context, displayGift.timeItem, selectGiftNum));//给礼物设置单位的值
		}
	}

	@Override
	public void clear() {
		// After clear, getCoin and getGold return 0 until balances are fetched again.
		anchorUid = 0;
		userInfo = null;
	}

	/** 获取用户的基本的信息，例如金币 钻石 */
	public class GetUserInfoTask extends BaseAsyncTask {
		GetUserInfoBuild build;
		public int playId;

		public GetUserInfoTask(Context mContext, int playId) {
			super(mContext, true, false);
			this.playId = playId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The request body is built in onPreExecute, which runs before doInBackground reads
			// build.
			build = new GetUserInfoBuild(playId);
		}

		@Override
		public void onSuccess(Object responseValueObject) {
			// A response that isn't a UserInfo leaves the balances unchanged.
			if (responseValueObject != null
					&& responseValueObject instanceof UserInfo) {
				userInfo = (UserInfo) responseValueObject;
				setCoin(userInfo);
			}
			// Success and failure both stamp lastOpenTime.
			lastOpenTime = System.currentTimeMillis();
		}

		@Override
		public void onFailed(String failedString) {
			ToastUtil.showToast(context, failedString);
			lastOpenTime = System.currentTimeMillis();
		}

		@Override
		protected Object doInBackground(Object... params) {
			GetUserInfoNet net = null;
			try {
				// If constructing the network object throws, null is returned instead.
				net = new GetUserInfoNet(context, build.toJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return net;
		}
	}


	/** 发送礼物的请求 */
	public class SubmitGiftTask extends BaseAsyncTask {
		public DisplayGift gift;
		public int level;
		public String playName;

		public SubmitGiftTask(Context mContext, String playName, int level,
							  int anchorUid, DisplayGift gift) {
			super(mContext, true, false);
			this.gift = gift;
			this.playName = playName;
			this.gift.playname = playName;
			this.anchorUid = anchorUid;
			this.level=level;
			// The send button is disabled as soon as the task is created and re-enabled on both
			// success and failure, so it cannot start another submission meanwhile.
			btn_send.setClickable(false);
		}

		@Override
		public void onSuccess(Object responseValueObject) {

			if (responseValueObject != null) {

				// Only a General response updates the balances from the server's values and
				// triggers the local gift display.
				if (responseValueObject instanceof General) {
					General response = (General) responseValueObject;
					setCoin(response.diamondnum);
					setGold(response.goldnum);
					sendGift(gift);
				}
			}
			btn_send.setClickable(true);
		}

		@Override
		public void onFailed(String failedString) {
			ToastUtil.showToast(context,"" + failedString);
			btn_send.setClickable(true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object networkObject;
			super.doInBackground(params);
			try {

				// The request takes the player id and name from Data and the count chosen in
				// sendGift; any exception while building it returns null.
				SubmitGiftBuild build = new SubmitGiftBuild(Data.play_id, Data.play_name,level, anchorUid,
						gift.id, gift.selectNum);
				networkObject = new SubmitGiftNet(context,
						build.toJson());
			} catch (Exception e) {
				networkObject = null;
				e.printStackTrace();
			}
			return networkObject;
		}
	}
}
