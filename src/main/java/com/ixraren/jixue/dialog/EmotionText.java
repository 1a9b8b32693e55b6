package com.ixraren.jixue.dialog;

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
import com.ixraren.xuetuan.AppResources;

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
     * Only bracketed names of one to three characters in this range match, so a new emotion name
     * longer than three characters would never be replaced.
     */
    private static final String emotionRegex = "\\[[\u0391-\uFFE5]{1,3}\\]";

    private static final int defaultWidth = 24;
    private static final int defaultHeight = 24;

    public static final int[] emotionResIds = new int[] { AppResources.DrawableIds.emotion1, AppResources.DrawableIds.emotion2,
            AppResources.DrawableIds.emotion3, AppResources.DrawableIds.emotion4, AppResources.DrawableIds.emotion5,
            AppResources.DrawableIds.emotion6, AppResources.DrawableIds.emotion7, AppResources.DrawableIds.emotion8,
            AppResources.DrawableIds.emotion9, AppResources.DrawableIds.emotion10, AppResources.DrawableIds.emotion11, AppResources.DrawableIds.emotion12,
            AppResources.DrawableIds.emotion13, AppResources.DrawableIds.emotion14, AppResources.DrawableIds.emotion15, AppResources.DrawableIds.emotion16,
            AppResources.DrawableIds.emotion17, AppResources.DrawableIds.emotion18, AppResources.DrawableIds.emotion19, AppResources.DrawableIds.emotion20,
            AppResources.DrawableIds.emotion21, AppResources.DrawableIds.emotion22, AppResources.DrawableIds.emotion23, AppResources.DrawableIds.emotion24,
            AppResources.DrawableIds.emotion25, AppResources.DrawableIds.emotion26, AppResources.DrawableIds.emotion27, AppResources.DrawableIds.emotion28,
            AppResources.DrawableIds.emotion29, AppResources.DrawableIds.emotion30, AppResources.DrawableIds.emotion31, AppResources.DrawableIds.emotion32,
            AppResources.DrawableIds.emotion33, AppResources.DrawableIds.emotion34, AppResources.DrawableIds.emotion35, AppResources.DrawableIds.emotion36,
            AppResources.DrawableIds.emotion37, AppResources.DrawableIds.emotion38, AppResources.DrawableIds.emotion39, AppResources.DrawableIds.emotion40 };

    public static final String[] emotionNames = new String[] { "[哈哈]", "[高兴]", "[微笑]", "[眨眼]", "[喜欢]", "[飞吻]", "[亲吻]", "[害羞]", "[思考]", "[咧嘴]",
            "[鬼脸]", "[吐舌头]", "[不开心]", "[假笑]", "[冷汗]", "[委屈]", "[失望]", "[困惑]", "[沮丧]", "[糟糕]", "[害怕]", "[皱眉]", "[悲伤]", "[大哭]", "[大笑]",
            "[吃惊]", "[恐怖]", "[生气]", "[愤怒]", "[困]", "[生病]", "[恶魔]", "[赞]", "[鄙视]", "[拳头]", "[耶]", "[好的]", "[强壮]", "[鼓掌]", "[感谢]" };

    public static final HashMap<String, SoftReference<SpannableStringBuilder>> spanCache = new HashMap<String, SoftReference<SpannableStringBuilder>>();

    public static final HashMap<String, Integer> emotionIndexByName = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < emotionResIds.length; i++) {
            // emotionNames and emotionResIds are parallel arrays: name i maps to drawable i. The
            // loop is bounded by the id array, so both must keep the same length, now 40.
            emotionIndexByName.put(emotionNames[i], i);
        }
    }

    public static Spanned emotionHtml(int i) {
        // The src carries the drawable resource id itself, not a file path.
        return Html.fromHtml("<img src='" + emotionResIds[i] + "'/>", ImageGetterHolder.getInstance().getImageGetter(), null);
    }

    public static String getEmotionName(int i) {
        return emotionNames[i];
    }

    /**
     * Passing no context means this path never adds URL spans.
     */
    public static void setEmotionText(TextView text, String str) {
        linkifyText(null, text, str);
    }

    public static void linkifyText(Context context, TextView text, String str) {
        // Breaks become newlines before any matching, so all span offsets refer to this converted
        // text.
        String noWrapContent = str.replaceAll("<br/>", "\n");
        // The view is cleared first so that empty input leaves it blank instead of showing stale
        // text.
        text.setText("");
        if (TextUtils.isEmpty(noWrapContent))
            return;
        Matcher matcher = Pattern.compile(emotionRegex).matcher(noWrapContent);
        SpannableString spannable = new SpannableString(noWrapContent);
        int start = 0;
        while (matcher.find()) {
            String key = matcher.group();
            // Searching from start, which moves past each earlier match, makes a repeated key like
            // two "[赞]" map to successive occurrences rather than to the first one again.
            int keyStart = noWrapContent.indexOf(key, start);
            Integer index = emotionIndexByName.get(key);
            // Bracketed text that is not a known emotion name stays as plain text.
            if (index != null) {
                ImageSpan imageSpan = new ImageSpan(TupoApplication.instance, emotionResIds[index], ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(imageSpan, keyStart, keyStart + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            start = keyStart + key.length();
        }
        // Phone, email and URL passes each rescan the full text and add their spans on top of
        // earlier ones, so spans from different passes may overlap.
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

        String path = CacheUtils.getFilePath(title);
        // A local file cached under the title takes precedence. The remote URL is used only when
        // that file is absent.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(new File(path).exists() ?
            "file://" + path :
                picUrl)).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build());
    }

    public static String replaceEmotionsWithImages(String in) {

        return replaceEmotionsWithSize(in, defaultWidth, defaultHeight);
    }

    public static String replaceEmotionsWithSize(String in, int width, int height) {

        Matcher matcher = Pattern.compile(emotionRegex).matcher(in);
        while (matcher.find()) {
            String key = matcher.group();
            Integer index = emotionIndexByName.get(key);
            if (index != null) {
                in = in.replace(key, "<img src= 'emotion" + (index + 1) + ".png' width='" + LoginChecker.toPx(width) + "px'" + "height='" + LoginChecker.toPx(height) + "px'/>");
            }
        }
        return in;
    }
}
