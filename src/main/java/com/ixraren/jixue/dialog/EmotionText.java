/*
 * Renders chat text into a TextView. Bracketed emotion codes from a fixed 40-entry table become
 * inline images, and phone numbers and email addresses become clickable spans; URLs also become
 * clickable, but only when a Context is supplied. The name array and the drawable array are
 * parallel and are joined by index through a map built once when the class loads. Other helpers
 * build HTML img tags for emotions and return a single emotion as a Spanned. A Fresco request
 * loads an emotion image, preferring a locally cached file over the remote URL.
 */
package com.ixraren.jixue.dialog;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.widget.self.EmailSpan;
import com.ixraren.jixue.widget.self.PhoneSpan;
import com.ixraren.jixue.widget.self.TupoUrlSpan;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class EmotionText {

    private static final String urlRegex = "((((http|ftp|https):\\/\\/)|(www.))[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?)";
    private static final String phoneRegex = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{7,14}";
    private static final String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Matches a bracket around one to three characters in the range from Greek capital alpha to
     * the full-width block. Every name in the table has one to three characters, so every name can
     * match.
     */
    private static final String emotionRegex = "\\[[\u0391-\uFFE5]{1,3}\\]";

    /**
     * Sizes are in dp and are converted through LoginChecker.dpToPx before they are written into
     * HTML.
     */
    private static final int defaultWidth = 24;
    private static final int defaultHeight = 24;

    public static final int[] emotionResIds = new int[] { R.drawable.emotion1, R.drawable.emotion2,
            R.drawable.emotion3, R.drawable.emotion4, R.drawable.emotion5,
            R.drawable.emotion6, R.drawable.emotion7, R.drawable.emotion8,
            R.drawable.emotion9, R.drawable.emotion10, R.drawable.emotion11, R.drawable.emotion12,
            R.drawable.emotion13, R.drawable.emotion14, R.drawable.emotion15, R.drawable.emotion16,
            R.drawable.emotion17, R.drawable.emotion18, R.drawable.emotion19, R.drawable.emotion20,
            R.drawable.emotion21, R.drawable.emotion22, R.drawable.emotion23, R.drawable.emotion24,
            R.drawable.emotion25, R.drawable.emotion26, R.drawable.emotion27, R.drawable.emotion28,
            R.drawable.emotion29, R.drawable.emotion30, R.drawable.emotion31, R.drawable.emotion32,
            R.drawable.emotion33, R.drawable.emotion34, R.drawable.emotion35, R.drawable.emotion36,
            R.drawable.emotion37, R.drawable.emotion38, R.drawable.emotion39, R.drawable.emotion40 };

    /**
     * Entry i here names drawable i in emotionResIds, so both arrays must keep the same order and
     * length.
     */
    public static final String[] emotionNames = new String[] { "[哈哈]", "[高兴]", "[微笑]", "[眨眼]", "[喜欢]", "[飞吻]", "[亲吻]", "[害羞]", "[思考]", "[咧嘴]",
            "[鬼脸]", "[吐舌头]", "[不开心]", "[假笑]", "[冷汗]", "[委屈]", "[失望]", "[困惑]", "[沮丧]", "[糟糕]", "[害怕]", "[皱眉]", "[悲伤]", "[大哭]", "[大笑]",
            "[吃惊]", "[恐怖]", "[生气]", "[愤怒]", "[困]", "[生病]", "[恶魔]", "[赞]", "[鄙视]", "[拳头]", "[耶]", "[好的]", "[强壮]", "[鼓掌]", "[感谢]" };

    public static final HashMap<String, SoftReference<SpannableStringBuilder>> spanCache = new HashMap<String, SoftReference<SpannableStringBuilder>>();

    public static final HashMap<String, Integer> emotionIndexByName = new HashMap<String, Integer>();

    static {
        // The loop is bounded by the drawable array, so a shorter name array would throw during
        // class initialisation.
        for (int i = 0; i < emotionResIds.length; i++) {
            emotionIndexByName.put(emotionNames[i], i);
        }
    }

    public static Spanned emotionHtml(int i) {
        // The index must be 0 to 39. The resource id is written into the src attribute as a
        // decimal string.
        return Html.fromHtml("<img src='" + emotionResIds[i] + "'/>", ImageGetterHolder.getInstance().getImageGetter(), null);
    }

    public static String getEmotionName(int i) {
        return emotionNames[i];
    }

    public static void setEmotionText(TextView text, String str) {
        // Passing a null context leaves URLs as plain text.
        linkifyText(null, text, str);
    }

    public static void linkifyText(Context context, TextView text, String str) {
        // Tags are converted before any matching, so every span offset refers to the converted
        // string.
        String noWrapContent = str.replaceAll("<br/>", "\n");
        // The view is cleared first, so empty input leaves it blank rather than keeping older
        // content.
        text.setText("");
        if (TextUtils.isEmpty(noWrapContent))
            return;
        Matcher matcher = Pattern.compile(emotionRegex).matcher(noWrapContent);
        SpannableString spannable = new SpannableString(noWrapContent);
        int start = 0;
        while (matcher.find()) {
            String key = matcher.group();
            // The search starts at the end of the previous hit, so repeated codes map to their own
            // positions. For "[赞][赞]", the first is found at 0, start becomes 3, and the second is
            // found at 3.
            int keyStart = noWrapContent.indexOf(key, start);
            Integer index = emotionIndexByName.get(key);
            // Bracketed words that are not in the table, such as "[你好]", stay as plain text.
            if (index != null) {
                ImageSpan imageSpan = new ImageSpan(TupoApplication.instance, emotionResIds[index], ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(imageSpan, keyStart, keyStart + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Start advances even past unknown codes.
            start = keyStart + key.length();
        }
        // An optional prefix is allowed: a parenthesised area code, three or four digits and a
        // hyphen, or one whitespace character. It is followed by 7 to 14 digits. In " 12345678",
        // the leading space is part of the match and of the span.
        matcher = Pattern.compile(phoneRegex).matcher(noWrapContent);
        start = 0;
        while (matcher.find()) {
            String key = matcher.group();
            int keyStart = noWrapContent.indexOf(key, start);
            PhoneSpan phoneSpan = new PhoneSpan(key);
            spannable.setSpan(phoneSpan, keyStart, keyStart + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = keyStart + key.length();
        }
        matcher = Pattern.compile(emailRegex).matcher(noWrapContent);
        start = 0;
        while (matcher.find()) {
            String key = matcher.group();
            int keyStart = noWrapContent.indexOf(key, start);
            EmailSpan emailSpan = new EmailSpan(key);
            spannable.setSpan(emailSpan, keyStart, keyStart + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = keyStart + key.length();
        }
        // Links are only made clickable when a context is given
        if (context != null) {
            matcher = Pattern.compile(urlRegex).matcher(noWrapContent);
            start = 0;
            while (matcher.find()) {
                String key = matcher.group();
                int keyStart = noWrapContent.indexOf(key, start);
                TupoUrlSpan urlSpan = new TupoUrlSpan(context, key);
                spannable.setSpan(urlSpan, keyStart, keyStart + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = keyStart + key.length();
            }
        }
        text.setText(spannable);
    }

    public static void loadEmotionImage(String title, String picUrl, SimpleDraweeView view) {

        // The cache path is derived from the title. A file at that path is loaded through a file
        // URI, and otherwise picUrl is fetched. Auto-play lets animated images run.
        String path = CacheUtils.getFilePath(title);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(new File(path).exists() ?
            "file://" + path :
                picUrl)).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build());
    }

    public static String replaceEmotionsWithImages(String in) {

        return replaceEmotionsWithSize(in, defaultWidth, defaultHeight);
    }

    public static String replaceEmotionsWithSize(String in, int width, int height) {

        // The matcher scans the original string, so reassigning in does not disturb it. replace
        // changes every copy of a code at its first hit, and later duplicates then replace
        // nothing. Index 2, "[微笑]", becomes emotion3.png.
        Matcher matcher = Pattern.compile(emotionRegex).matcher(in);
        while (matcher.find()) {
            String key = matcher.group();
            Integer index = emotionIndexByName.get(key);
            if (index != null) {
                in = in.replace(key, "<img src= 'emotion" + (index + 1) + ".png' width='" + LoginChecker.dpToPx(width) + "px'" + "height='" + LoginChecker.dpToPx(height) + "px'/>");
            }
        }
        return in;
    }
}
