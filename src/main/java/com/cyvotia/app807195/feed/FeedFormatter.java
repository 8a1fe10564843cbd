/*
 * Builds the HTML page shown for one feed entry. It starts with a style block colored from the app
 * theme, followed by the escaped title and author and the formatted publication date. Next come
 * buttons for audio, video and map when the entry has them, and finally the body, with web and
 * email links made clickable.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.util.DateUtils;
import com.cyvotia.app807195.util.StringUtils;

public class FeedFormatter {
    public String format(Context context, Entity entry) 
    {
        StringBuilder html = new StringBuilder();

        //add style info at the top
        html.append("<style>");
        // All three header styles take the same description title color from the theme; only the
        // font size differs.
        html.append("#cyvotia-header-title {font-size:16pt;color:");
        html.append(SystemManager.getInstance().getConfigSystem()
                .getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        html.append("}");

        html.append("#cyvotia-header-author {font-size:12pt;color:");
        html.append(SystemManager.getInstance().getConfigSystem()
                .getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        html.append("}");

        html.append("#cyvotia-header-date {font-size:10pt;color:");
        html.append(SystemManager.getInstance().getConfigSystem()
                .getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        html.append("}");
        html.append("</style>");

        //add media buttons if it has enclosures
        //add all the media button for the media
        //goes in this order: audio, video, geo

        //title
        if (StringUtils.isNull(entry.getTitle()) == false) {
            html.append("<p id='cyvotia-header-title'>");
            // The title and author are inserted as text, so they are HTML-escaped, while the body
            // below is inserted as markup.
            html.append(TextUtils.htmlEncode(entry.getTitle()));
            html.append("</p>");
        }

        //author
        if (StringUtils.isNull(entry.getAuthorName()) == false) {
            html.append("<p id='cyvotia-header-author'>");
            html.append(TextUtils.htmlEncode(entry.getAuthorName()));
            html.append("</p>");
        }

        //date
        if (entry.getPubdate() != null) {
            html.append("<p id='cyvotia-header-date'>");
            html.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            html.append("</p>");
        }

        //media
        //audio
        if (StringUtils.isNull(entry.getPlayableAudioUrl()) == false) {
            // The three buttons are told apart by their link scheme and element id. Their labels
            // come from string resources, so they follow the app's localisation.
            html.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
            html.append(context.getString(R.string.button_audio));
            html.append("</span></a>");
        }

        //video
        if (StringUtils.isNull(entry.getPlayableVideoUrl()) == false) {
            html.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
            html.append(context.getString(R.string.button_video));
            html.append("</span></a>");
        }

        //show map
        if (StringUtils.isNull(entry.getGeoPointLat()) == false) {
            html.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
            html.append(context.getString(R.string.button_map));
            html.append("</span></a>");
        }

        String content = entry.getContent();
        // getContent must not be null here, or this line throws.
        content = content.replaceAll("\n", " ");
        
        // The body is parsed to styled text, and then only its plain text is copied into a new
        // SpannableString so Linkify can scan it for web and email addresses.
        Spanned sp = Html.fromHtml(content);
        Spannable ss = new SpannableString(sp.toString());
        
        // Only when at least one link is found is the body replaced by HTML rebuilt from that
        // plain text, so the original markup is dropped in that case. Otherwise the body is kept
        // unchanged.
        if (Linkify.addLinks(ss, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES))
             content = Html.toHtml(ss);

        //add the actual body in here
        html.append(content);

        return html.toString();
    }
}
