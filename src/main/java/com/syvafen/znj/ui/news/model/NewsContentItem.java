/*
 * One news article. articleType 0 is a local article identified by articleId with HTML content.
 * Type 1 is an external link whose address is currentUrl, with idForChinaSearch as the outside id.
 * The media fields hold audio, video and video cover addresses. Setters exist only for articleId,
 * articleType, currentUrl and share, so only these four can be changed after the item is built.
 */
package com.syvafen.znj.ui.news.model;

import java.io.Serializable;

/**
 * 资讯文章
 */
public class NewsContentItem implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** 文章id */
    private String articleId;
    /** 文章类型：0 本地，1 外链 */
    private int articleType;
    /** 外链文章id */
    private String idForChinaSearch;
    /** 标题 */
    private String title;
    /** 编辑 */
    private String author;
    /** 摘要 */
    private String description;
    /** 正文（html） */
    private String content;
    /** 图片 */
    private String imgUrl;
    /** 发布时间 */
    private String addTime;
    /** 音频地址 */
    private String audioUrl;
    /** 视频地址 */
    private String videoUrl;
    /** 视频封面 */
    private String videoImgUrl;
    /** 外链地址 */
    private String currentUrl;
    /** 可分享 */
    private boolean share;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getArticleType() {
        return articleType;
    }

    /**
     * No check limits the value to 0 or 1.
     */
    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getIdForChinaSearch() {
        return idForChinaSearch;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Can be replaced after loading, for example to point a link article at a different address.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * False until set, so an item built without this flag is treated as not shareable.
     */
    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
