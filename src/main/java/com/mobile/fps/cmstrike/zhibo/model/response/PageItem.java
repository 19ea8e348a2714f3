package com.mobile.fps.cmstrike.zhibo.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 一个分页: index 0 holds the live rooms, the other pages are web pages at url.
 */
public class PageItem implements Serializable {
    public int index;
    public String title;
    public String url;
    public List<PageApp> data;

    public static class PageApp implements Serializable {
        public int anchorUid;
        public String anchorNickname;
        public String title;
    }
}
