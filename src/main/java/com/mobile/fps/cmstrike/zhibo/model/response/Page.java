/*
 * The whole page.php answer, read by Gson; data holds the hub's pages in order.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

/**
 * 直播首页的分页
 */
public class Page {
    public List<PageItem> data;
}
