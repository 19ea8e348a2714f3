/*
 * Hosts a three-tab screen whose RadioGroup tabs are kept in step with a ViewPager. onCreate binds
 * the views and fills the shared Data player fields from the intent, or with fixed values when
 * DebugUtil.isDebug is set. It then starts GetPageTask, whose Page result supplies both the
 * pager's fragment adapter and the tab labels; a gift list task starts one second later. Checking
 * a tab moves the pager, and selecting a page checks the matching tab. Data.clear() is called when
 * the activity is destroyed.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobile.fps.cmstrike.zhibo.adapter.MenuTabAdapter;
import com.mobile.fps.cmstrike.zhibo.fragment.ArmsFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.GameFragment;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetPageBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetUserInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Page;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.net.http.GetPageNet;
import com.mobile.fps.cmstrike.zhibo.net.http.GetUserInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.GetDisplayGiftListTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.DebugUtil;
import com.mobile.fps.cmstrike.zhibo.utils.StringUtil;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class ZhiboHomeActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public ImageView iv_back, iv_close;
    public RadioGroup rg_tab;
    public RadioButton rb_zhibo, rb_game, rb_arms;
    public ViewPager vp_tabs;

    public MenuTabAdapter adapter;
    public boolean isAllow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_home);
        initView();
        initData();
        // Created after initData because it reads Data.play_id, which initData has just set.
        GetPageTask task = new GetPageTask(context, Data.play_id);
        task.start();
        Handler handler = new Handler();
        // The gift list task is posted 1000 ms later through a Handler on the UI thread, so it
        // starts after the page request has been issued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetDisplayGiftListTask(context).start();
            }
        }, 1000);
    }

    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rb_zhibo = (RadioButton) findViewById(R.id.rb_zhibo);
        rb_game = (RadioButton) findViewById(R.id.rb_game);
        rb_arms = (RadioButton) findViewById(R.id.rb_arms);
        vp_tabs = (ViewPager) findViewById(R.id.vp_tab);
    }

    public void initData() {
        if (DebugUtil.isDebug) {
            Data.play_id = 166363;
            Data.play_level = 3;
            Data.play_name = "test";
            Data.server_id = 100244;
        } else {
            // Missing int extras fall back to 0, and a missing name extra leaves play_name null.
            Data.play_id = getIntent().getIntExtra("intent_play_id", 0);
            Data.play_name = getIntent().getStringExtra("intent_play_name");
            Data.play_level = getIntent().getIntExtra("intent_play_level", 0);
            Data.server_id = getIntent().getIntExtra("intent_server_id", 0);

            // 获取用户信息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GetUserInfoBuild build = new GetUserInfoBuild(Data.play_id);
                        GetUserInfoNet net = new GetUserInfoNet(context, build.toJson());
                        String msg = net.data;
                        L.d("getuserInfo = " + msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // A limit of 6 is above the three pages, so every page's fragment stays attached while
        // swiping.
        vp_tabs.setOffscreenPageLimit(6);
        vp_tabs.setOnPageChangeListener(this);
        rg_tab.setOnCheckedChangeListener(this);
        // Checking the first tab here fires onCheckedChanged, so the pager is asked for page 0
        // from the start.
        rg_tab.check(rb_zhibo.getId());
        rg_tab.requestFocus();
    }

    /**
     * 设置 tab 文字
     */
    public void setRadioButtonText(List<PageItem> list) {

        // A null list leaves the default texts. Index 0 labels the first tab, 1 the second, and
        // any other index the third; items with indexes 2 and 3 both write rb_arms, and the later
        // one wins.
        if (list != null) {
            for (PageItem item : list) {
                if (item.index == 0) {
                    rb_zhibo.setText(StringUtil.get(item.title));
                } else if (item.index == 1) {
                    rb_game.setText(StringUtil.get(item.title));
                } else {
                    rb_arms.setText(StringUtil.get(item.title));
                }
            }
        }
    }

    /**
     * 设置fragment 适配器
     */
    public void setAdapter(List<PageItem> list) {
        // Each call builds a new adapter from the list and replaces whatever the pager held
        // before.
        adapter = new MenuTabAdapter(context, getSupportFragmentManager(), list);
        vp_tabs.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The back and close icons both finish the activity.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_close:
                finish();
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (group.getId()) {

            case R.id.rg_tab:

                // Page is chosen from the checked id: rb_zhibo gives 0, rb_game gives 1, and any
                // other id gives 2. Passing false jumps to the page without a smooth scroll.
                if (checkedId == R.id.rb_zhibo) {
                    vp_tabs.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_game) {
                    vp_tabs.setCurrentItem(1, false);
                } else {
                    vp_tabs.setCurrentItem(2, false);
                }

                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int postion) {

        // The selected page's tab is checked, and onMyResume is called on the other pages'
        // fragments: page 0 calls both, page 1 only ArmsFragment, and page 2 only GameFragment.
        switch (postion) {
            case 0:
                rb_zhibo.setChecked(true);
                GameFragment.instances.onMyResume();
                ArmsFragment.instances.onMyResume();
                break;
            case 1:
                rb_game.setChecked(true);
                ArmsFragment.instances.onMyResume();
                break;
            case 2:
                rb_arms.setChecked(true);
                GameFragment.instances.onMyResume();

                break;

        }

    }

    /**
     * Requests the page list for one player. doInBackground builds the request from playerId, and
     * onSuccess applies a Page result to the activity.
     */
    public class GetPageTask extends BaseAsyncTask {
        public int playerId;

        public GetPageTask(Context context, int playerId) {
            super(context, true, true);
            this.playerId = playerId;
        }

        @Override
        public void onSuccess(Object result) {
            try {
                // Only a Page result is applied. The adapter is set before the labels, and any
                // exception during either step is caught and printed.
                if (result != null && result instanceof Page) {
                    Page page = (Page) result;
                    ZhiboHomeActivity.this.setAdapter(page.data);
                    ZhiboHomeActivity.this.setRadioButtonText(page.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // Concatenating with "" means a null message is shown as the text "null".
            ToastUtil.showToast(context, "" + errorMsg);
        }

        @Override
        protected Object doInBackground(Object... params) {
            super.doInBackground(params);
            GetPageBuild build = new GetPageBuild(playerId);
            GetPageNet net = null;
            try {
                net = new GetPageNet(context, build.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when building the request object threw.
            return net;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared player fields that initData filled.
        Data.clear();
    }
}
