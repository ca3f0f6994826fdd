/*
 * Turns chat message text into styled content for a TextView, and builds emoticon image spans.
 * setHtmlText rewrites image markers into HTML img tags and parses the result with Html.fromHtml,
 * using an emoticon image getter and a custom tag handler. It then swaps each standard URLSpan for
 * a MyURLSpan, so link taps are handled by that class. getFaceSpan maps an emoticon number to a
 * drawable and wraps it in an ImageSpan. Both methods rely on the Context given at construction.
 */
package app.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import app.message.R;

import com.solrano.common.util.LogUtil;
import com.solrano.common.util.MyURLSpan;

import richtext.EmoticonImageGetter;
import richtext.HtmlTagHandler;

public class FaceTextRenderer {
    /**
     * Factory equivalent to the constructor; each call returns a new renderer.
     */
    public static FaceTextRenderer create(Context mContext) {
        return new FaceTextRenderer(mContext);
    }
    
    public FaceTextRenderer(Context mContext) {
        this.context = mContext;
    }
    
    /**
     * Used to load face resources in getFaceSpan and handed to EmoticonImageGetter and to every
     * MyURLSpan; it is public, so it can be replaced after construction.
     */
    public Context context;
    
    /**
     * 功能描述：设置文本内容。对于特定的文本内容做了特色设置
     */
    public void setHtmlText(TextView txt, String text, boolean isclickable) {
        // Null or empty text clears the view and skips all parsing, so no earlier text or spans
        // stay visible.
        if (TextUtils.isEmpty(text)) {
            txt.setText(null);
            return;
        }

        // An opening (img/) directly before http becomes a line break plus the start of an img
        // tag. A closing (/img) right after .jpg, png or .gif closes the quoted src and adds
        // another break. For example (img/)http…/a.gif(/img) becomes <br> <img src='http…/a.gif'/>
        // <br>, which fromHtml renders as an image on its own line.
        String msg = text.replace("(img/)http", "<br> <img src='http")
                .replace(".jpg(/img)", ".jpg'/> <br>")
                .replace("png(/img)", "png'/> <br>")
                .replace(".gif(/img)", ".gif'/> <br>");


        LogUtil.log("msg ==" + msg);

        // fromHtml asks the EmoticonImageGetter for a drawable for each img src, and passes any
        // tag it does not know to HtmlTagHandler.
        txt.setText(Html.fromHtml(msg, new EmoticonImageGetter(txt, context), new HtmlTagHandler()));
        // Without LinkMovementMethod the view does not route taps to clickable spans, so links,
        // including the MyURLSpan replacements below, respond only when isclickable is true.
        if (isclickable) {
            txt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        //重新将url的点击事件指向自己
        CharSequence charSequence = txt.getText();
        // The text is read back from the view because the view decides what type it stores; URL
        // spans are swapped only when that text is Spannable, and otherwise the parsed links stay
        // as they are.
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable sp = (Spannable) txt.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Edits a copy so span positions can still be read from sp; the copy has the same
            // characters, so each start and end taken from sp fits it.
            SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
            
            if (urls != null && urls.length > 0) {
                for (URLSpan span : urls) {
                    // The replacement keeps the URL string and the exact character range of the
                    // span it replaces; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of
                    // a link join it.
                    MyURLSpan myURLSpan = new MyURLSpan(context, span.getURL());
                    style.removeSpan(span);
                    style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The view is reset only when at least one link was found, so text without links
                // keeps the object set by fromHtml.
                txt.setText(style);
            }
        }
    }
    
    /**
     * 功能描述：由表情index得到表情的信息
     */
    public ImageSpan getFaceSpan(int index) {
        // The bounds run from -20 to the drawable's height minus 20. An image 60 pixels tall gets
        // top -20 and bottom 40, so it is drawn 20 pixels higher than it would be with bounds
        // starting at 0.
        final int offset = -20;
        try {
            // face_01 is the starting value and the switch has no default, so 0, negative numbers
            // and anything above 32 all give the face_01 image; 1 to 32 map to face_01 through
            // face_32 in order.
            int imgid = R.drawable.face_01;
            switch (index) {
                case 1: {
                    imgid = R.drawable.face_01;
                    break;
                }
                case 2: {
                    imgid = R.drawable.face_02;
                    break;
                }
                case 3: {
                    imgid = R.drawable.face_03;
                    break;
                }
                case 4: {
                    imgid = R.drawable.face_04;
                    break;
                }
                case 5: {
                    imgid = R.drawable.face_05;
                    break;
                }
                case 6: {
                    imgid = R.drawable.face_06;
                    break;
                }
                case 7: {
                    imgid = R.drawable.face_07;
                    break;
                }
                case 8: {
                    imgid = R.drawable.face_08;
                    break;
                }
                case 9: {
                    imgid = R.drawable.face_09;
                    break;
                }
                case 10: {
                    imgid = R.drawable.face_10;
                    break;
                }
                case 11: {
                    imgid = R.drawable.face_11;
                    break;
                }
                case 12: {
                    imgid = R.drawable.face_12;
                    break;
                }
                case 13: {
                    imgid = R.drawable.face_13;
                    break;
                }
                case 14: {
                    imgid = R.drawable.face_14;
                    break;
                }
                case 15: {
                    imgid = R.drawable.face_15;
                    break;
                }
                case 16: {
                    imgid = R.drawable.face_16;
                    break;
                }
                case 17: {
                    imgid = R.drawable.face_17;
                    break;
                }
                case 18: {
                    imgid = R.drawable.face_18;
                    break;
                }
                case 19: {
                    imgid = R.drawable.face_19;
                    break;
                }
                case 20: {
                    imgid = R.drawable.face_20;
                    break;
                }
                case 21: {
                    imgid = R.drawable.face_21;
                    break;
                }
                case 22: {
                    imgid = R.drawable.face_22;
                    break;
                }
                case 23: {
                    imgid = R.drawable.face_23;
                    break;
                }
                case 24: {
                    imgid = R.drawable.face_24;
                    break;
                }
                case 25: {
                    imgid = R.drawable.face_25;
                    break;
                }
                case 26: {
                    imgid = R.drawable.face_26;
                    break;
                }
                case 27: {
                    imgid = R.drawable.face_27;
                    break;
                }
                case 28: {
                    imgid = R.drawable.face_28;
                    break;
                }
                case 29: {
                    imgid = R.drawable.face_29;
                    break;
                }
                case 30: {
                    imgid = R.drawable.face_30;
                    break;
                }
                case 31: {
                    imgid = R.drawable.face_31;
                    break;
                }
                case 32: {
                    imgid = R.drawable.face_32;
                    break;
                }
                
            }
            
            // The bitmap is decoded at once from resources; if decoding or span creation throws,
            // the catch logs it and the method returns null, so callers must handle a null span.
            ImageSpan span = new ImageSpan(context, BitmapFactory.decodeResource(context.getResources(), imgid));
            Drawable drawable = span.getDrawable();
            if (drawable != null) {
                drawable.setBounds(0, offset, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + offset);
            }
            return span;
        } catch (Throwable e) {
            LogUtil.log(e);
        }
        return null;
    }
}
