/*
 * Rewrites HTML fragments so images, paragraphs, spans and videos display to fit a narrow page.
 * Each method finds opening tags with a regular expression, builds a map from each tag's exact
 * text to its replacement, and then applies the map with String.replace. Because String.replace
 * substitutes every occurrence, identical tags share one map entry and are all changed together.
 * dealVideoStr and the list-filling dealImgStr add onClick calls to page functions named playVideo
 * and lookPhoto. The list-filling dealImgStr also records image URLs by click index.
 */
package com.syvafen.znj.ui.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtil {
    /**
     * 去掉img中的style属性
     *
     * @param imgStr
     * @return
     */
    public static String dealImgStr(String imgStr) {
        if (imgStr.contains("<img")) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The reluctant group stops at the first '>', so each match is one opening img tag;
            // capital "Img" is also accepted.
            Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
            Matcher m = p.matcher(imgStr);
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(s);
                while (m1.find()) {
                    // Only the src attribute survives, so every other attribute is dropped; for
                    // example <img class="x" src="a.png"> becomes <img
                    // style="max-width:100%;margin-top:10;margin-bottom:10;" src="a.png"/>. Tags
                    // with no src stay as they are.
                    String replaceStr = "<img style=\"max-width:100%;margin-top:10;margin-bottom:10;\" " + m1.group() + "/>";
                    map.put(s, replaceStr);
                }
            }
            // Replacements are applied only after scanning, and the matcher keeps reading the
            // original string while imgStr is reassigned here.
            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
        }

        return imgStr;
    }

    /**
     * 处理p的style样式
     *
     * @param imgStr
     * @return
     */
    public static String dealPStr(String imgStr) {
        if (imgStr.contains("<p")) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Tags beginning with "<p" that carry a style attribute lose all of their attributes;
            // those without style are left unchanged.
            Pattern p = Pattern.compile("<p(.+?)>");

            Matcher m = p.matcher(imgStr);
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("style=\"(.+?)\"");

                Matcher m1 = p1.matcher(s);

                while (m1.find()) {
                    String replaceStr = "<p >";
                    // A matched tag whose text contains "<img" is not put in the map and keeps its
                    // original text.
                    if (!TextUtils.isEmpty(s) && s.contains("<img") && s.contains("<img")) {
                        break;
                    }
                    map.put(s, replaceStr);
                }
            }

            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
        }

        return imgStr;
    }

    /**
     * 处理span的style样式
     *
     * @param imgStr
     * @return
     */
    public static String dealSpanStr(String imgStr) {
        if (imgStr.contains("<span")) {
            HashMap<String, String> map = new HashMap<String, String>();
            // As with paragraphs, any span carrying a style attribute is reduced to a bare "<span
            // >", and its other attributes go with it.
            Pattern p = Pattern.compile("<span(.+?)>");

            Matcher m = p.matcher(imgStr);
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("style=\"(.+?)\"");

                Matcher m1 = p1.matcher(s);

                while (m1.find()) {
                    String replaceStr = "<span >";
                    map.put(s, replaceStr);
                }
            }

            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
        }

        return imgStr;
    }

    /**
     * 处理video视频
     *
     * @param context
     * @param videoStr
     * @return
     */
    public static String dealVideoStr(Context context, String videoStr) {
        // Embed tags are first renamed to video, so both kinds go through the branch below.
        if (videoStr.contains("<embed")) {
            videoStr = videoStr.replace("<embed", "<video").replace("</embed", "</video");
        }
        if (videoStr.contains("<video")) {
            Pattern p = Pattern.compile("<video(.+?)>");
            Matcher m = p.matcher(videoStr);
            while (m.find()) {
                // A fresh buffer per tag holds that tag's replacement: a clickable container with
                // a centred play icon and an optional poster image.
                StringBuffer bodyHtmlBuffer = new StringBuffer();
                String group = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(group);
                if (m1.find()) {
                    String group1 = m1.group();
                    int index = group1.indexOf("\"");
                    // Takes the text between the first quote and the final character; for
                    // src="v.mp4" the quote is at index 4, giving substring(5, length - 1) =
                    // v.mp4.
                    String videoUrl = group1.substring(index + 1, group1.length() - 1);
                    bodyHtmlBuffer.append("<div onClick='playVideo(\"" + videoUrl + "\"" + ")' "
                            + "style=\"position:relative;\" id=\"box\">");
                    bodyHtmlBuffer.append("<div style=\"width:100%;display:table;position:absolute;" +
                            "top: 50%;margin-top: -15px;\">");
                    bodyHtmlBuffer.append("<div style=\"display:table-cell;vertical-align:middle;position:" +
                            "static;top: 50%;text-align: center;\">");
                    bodyHtmlBuffer.append("<i style=\"position:relative;top:-50%;width:30px;margin:0 auto;d" +
                            "isplay:block;background:url('images/news_video_play_icon.png');height:30px;z-index:2;\">");
                    bodyHtmlBuffer.append("</i>");
                    bodyHtmlBuffer.append("</div>");
                    bodyHtmlBuffer.append("</div>");
                }

                // The poster is optional; without one, the replacement has only the play overlay.
                Pattern p2 = Pattern.compile("[Pp]oster=\"(.+?)\"");
                Matcher m2 = p2.matcher(group);

                if (m2.find()) {
                    String group2 = m2.group();
                    bodyHtmlBuffer.append("<div style=\"width:100%;display:table;\">");
                    bodyHtmlBuffer.append("<div style=\"display:table-cell;vertical-align:middle;position:static;" +
                            "top: 50%;text-align: center;\">");
                    // Width is the screen width less Util.dpToPixel(context, 20), and height is
                    // three quarters of it; for example 1080 less 60 gives 1020 by 765.
                    int width = Util.getScreenWidth(context) - Util.dpToPixel(context, 20);
                    int i = width * 3 / 4;
                    bodyHtmlBuffer.append("<img style=\"position: relative; margin: 0 auto;max-width:100%;");
                    bodyHtmlBuffer.append("width:" + width + "px;");
                    bodyHtmlBuffer.append("height:" + i + "px;");
                    bodyHtmlBuffer.append("display:block;\" id=\"imgbox\" src=\"");
                    int index = group2.indexOf("\"");
                    String imgUrl = group2.substring(index + 1, group2.length() - 1);
                    bodyHtmlBuffer.append(imgUrl);
                    bodyHtmlBuffer.append("\">");
                    bodyHtmlBuffer.append("</img>");
                    bodyHtmlBuffer.append("</div>");
                    bodyHtmlBuffer.append("</div>");
                }
                bodyHtmlBuffer.append("</div>");
                bodyHtmlBuffer.append("\n");
                // Every occurrence of this exact tag text is swapped, while any closing tag in the
                // source is left unchanged.
                videoStr = videoStr.replace(group, bodyHtmlBuffer.toString());

            }

        }
        return videoStr;
    }

    /**
     * 去掉img中的style属性 并添加点击事件，记录该图片在服务器数组的位置
     *
     * @param imgStr
     * @param imgStrList
     * @return
     */
    public static String dealImgStr(String imgStr, ArrayList<String> imgStrList) {
        // Clearing first keeps list positions equal to the lookPhoto index numbers, which start at
        // 0 for each call.
        imgStrList.clear();
        int num = 0;
        if (imgStr.contains("<img")) {
            HashMap<String, String> map = new HashMap<String, String>();
            Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
            Matcher m = p.matcher(imgStr);
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(s);
                while (m1.find()) {
                    String src = m1.group();
                    String srcUrl = "";
                    if (!StringUtil.isEmpty(src)) {
                        String[] str = src.split("\"");
                        try {
                            String srcStr = str[1];
                            if (srcStr.startsWith("//")) {
                                srcStr = "http:" + srcStr;
                            } else if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
                                srcStr = "http://" + ZNJApplication.getInstance().getRequestUrl() + srcStr;
                            }
                            srcUrl = srcStr;
                            // The rewritten URL is put back into the src attribute text, so the
                            // page loads the absolute form.
                            src = src.replace(str[1], srcStr);
                        } catch (Exception e) {
                        }
                        // Any error above leaves src as matched and srcUrl empty, yet an entry is
                        // still added, so indexes stay in step; the first image found calls
                        // lookPhoto("0").
                        String replaceStr = "<img style=\"max-width:100%;\" " + src + " onClick='lookPhoto(" + "\"" + num + "\"" + ")' " + "/>";
                        imgStrList.add(srcUrl);
                        num++;
                        map.put(s, replaceStr);
                    }
                }
            }
            // Applied after scanning; a repeated identical tag keeps only the last map entry, so
            // every copy shows that entry's index.
            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
        }
        return imgStr;
    }
}
