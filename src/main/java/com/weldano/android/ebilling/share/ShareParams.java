/*
 * Holds the values for one share: the type, titles, link, image, text, and separate text and title
 * variants per platform. Nearly all members are plain getters and setters. The exception is the
 * origin icon, which is stored as a file path and decoded into a Bitmap only when it is first
 * requested. That decoded Bitmap lives in the same field that setOriginBitmap and getOriginBitmap
 * use, so the path-based and Bitmap-based accessors share one cache.
 */
package com.weldano.android.ebilling.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareParams {


    private String shareType;

    private String title;

    private String url;

    private String imageUrl;

    private String text;

    /**
     * A file path, decoded lazily by getOriginIcon.
     */
    private String originIcon;

    private Bitmap thumbIcon;

    private String wechatText;

    private String weiboText;

    private String wechatTitle;

    private String wechatTimelineTitle;

    /**
     * Acts as the cache for getOriginIcon as well as the value for setOriginBitmap.
     */
    private Bitmap originBitmap;

    private String weiboTitle;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public Bitmap getThumbIcon() {
        return thumbIcon;
    }

    public void setThumbIcon(Bitmap thumbIcon) {
        this.thumbIcon = thumbIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores only the path. An already cached Bitmap is not cleared, so a later getOriginIcon
     * keeps returning the earlier image.
     */
    public void setOriginIcon(String path) {
        originIcon = path;
    }

    /**
     * Decodes the file only while the cache is null. If decodeFile returns null, for example for
     * an unreadable path, the next call tries to decode again. A Bitmap given to setOriginBitmap
     * beforehand is returned without any decoding.
     */
    public Bitmap getOriginIcon() {
        if (originBitmap == null)
            originBitmap = BitmapFactory.decodeFile(originIcon);
        return originBitmap;
    }

    public String getWechatText() {
        return wechatText;
    }

    public void setWechatText(String wechatText) {
        this.wechatText = wechatText;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }

    public String getWechatTitle() {
        return wechatTitle;
    }

    public void setWechatTitle(String wechatTitle) {
        this.wechatTitle = wechatTitle;
    }

    public String getWechatTimelineTitle() {
        return wechatTimelineTitle;
    }

    public void setWechatTimelineTitle(String wechatTimelineTitle) {
        this.wechatTimelineTitle = wechatTimelineTitle;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public void setWeiboTitle(String weiboTitle) {
        this.weiboTitle = weiboTitle;
    }
}
