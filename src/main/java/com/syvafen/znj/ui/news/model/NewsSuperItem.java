/*
 * One page of the news list, holding the server time string and the articles. Both fields are
 * read-only and stay null unless set when the object is built.
 */
package com.syvafen.znj.ui.news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表
 */
public class NewsSuperItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 服务器时间 */
    private String serverTime;
    /** 文章 */
    private List<NewsContentItem> articleList;

    public String getServerTime() {
        return serverTime;
    }

    public List<NewsContentItem> getArticleList() {
        return articleList;
    }
}
