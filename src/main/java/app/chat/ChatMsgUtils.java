/*
 * Static helpers for the chat screens: they build and parse session keys, turn message content
 * into preview text and HTML markup, format timestamps, and launch the browser activity or build
 * swipe-menu items. Text rendering always enters through replaceFaceTags or replaceUrlTags, which
 * both call buildLinkMarkup. That method splits content around (url=...)...(/url) segments and
 * passes every remaining piece through encodeText, which HTML-escapes it and can also turn face
 * tags into img elements. clearSession posts a UI event on RxBus at once, then does the read
 * marking and database work on the computation scheduler. No state is kept between calls.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.LxDateUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.msgctr.MsgReceiver;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import app.db2.DbManager;
import app.login2.LoginManager;
import app.message.R;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class ChatMsgUtils {

    /**
     * 生成会话key
     */
    public static String makeSessionKey(int chatType, long sessionid) {
        // chatType is multiplied by a long literal, so large types cannot overflow int. For
        // example, chatType 2 and sessionid 55 give "200000000_55", and parseSessionId turns that
        // back into 55.
        return chatType * 100000000L + "_" + sessionid;
    }

    /**
     * 解析session
     */
    public static long parseSessionId(String sessionkey) {
        // Only the segment after the last "_" is read. Empty input, input with no underscore
        // (split returns one element) and a non-numeric last segment all give -1.
        if (TextUtils.isEmpty(sessionkey)) return -1L;
        String[] strs = sessionkey.split("_");
        if (strs == null || strs.length < 2) return -1L;
        String s = strs[strs.length - 1];
        try {
            long id = Long.parseLong(s);
            return id;
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
        }
        return -1L;
    }

    /**
     * 格式化消息
     */
    public static String formatMsgPreview(int type, String s) {
        // Types not listed here return s unchanged, which may be null. Text messages come back
        // HTML-escaped through replaceFaceTags, so a preview can hold markup, and an empty text
        // gives "".
        switch (type) {
            case MsgChatBean.SC_MSG_TYPE_TEXT:
                // 替换表情
                s = ChatMsgUtils.replaceFaceTags(s);
                break;
            case MsgChatBean.SC_MSG_TYPE_AUDIO:
                s = "[语音]";
                break;
            case MsgChatBean.SC_MSG_TYPE_IMAGE:
                s = "[图片]";
                break;
            case MsgChatBean.SC_MSG_TYPE_VIDIO:
                s = "[视频]";
                break;
            case MsgChatBean.SC_MSG_TYPE_LOCATION:
                s = "[位置]";
                break;
            case MsgChatBean.SC_MSG_TYPE_FILES:
                s = "[文件]";
                break;
            case MsgChatBean.SC_MSG_TYPE_HONGBAO:
                // For a red packet the label is followed by the escaped title, or by nothing when
                // the title is empty.
                String title = TextUtils.isEmpty(s) ? "" : replaceFaceTags(s);
                s = "[红包]" + title;
                break;
        }
        return s;
    }

    /**
     * 解析地址
     */
    public static Map<String, String> parseLocationInfo(String info) {
        if (TextUtils.isEmpty(info)) return null;
        // The fields are split on a literal "|||" and read by position: address, latitude,
        // longitude, map URL. Missing trailing fields are left out of the map, so
        // "Home|||1.2|||3.4" has no "mapurl" key, and fields after the fourth are ignored.
        String[] splitstring = info.split("\\|\\|\\|");
        // Input made only of separators, such as "|||", splits into an empty array because Java
        // drops trailing empty strings, so it returns null.
        if (splitstring == null || splitstring.length == 0) return null;
        Map<String, String> map = new HashMap<>();
        int counter = splitstring.length;
        if (counter > 0) map.put("addr", splitstring[0]);
        if (counter > 1) map.put("latitude", splitstring[1]);
        if (counter > 2) map.put("longitude", splitstring[2]);
        if (counter > 3) map.put("mapurl", splitstring[3]);
        return map;
    }

    /**
     * 获得地图url
     */
    public static String getMapUrl(String info) {
        // Returns "" instead of null whenever the info cannot be parsed or has no fourth field.
        Map<String, String> map = parseLocationInfo(info);
        if (map == null || map.size() <= 0) return "";
        String mapurl = map.get("mapurl");
        if (TextUtils.isEmpty(mapurl)) return "";
        return mapurl;
    }

    /**
     * 格式化消息时间
     */
    public static String formatMsgTime(long time) {
        // The time must be in milliseconds (see toMillis). Checks run in order: today shows hours
        // and minutes, yesterday shows a fixed word, another year shows the full date, and
        // anything else shows month, day and time. An exception in the checks also falls through
        // to that last format.
        if (time <= 0) return "";
        Date mDate = new Date(time);
        String formatted;
        String mTime;
        try {
            if (LxDateUtil.isToday(mDate)) {
                formatted = LxDateUtil.format(mDate, LxDateUtil.DateStyle.HH_MM);
                return formatted;
            }
            if (LxDateUtil.isYesterday(mDate)) {
                mTime = "昨天";
                return mTime;
            }
            if (LxDateUtil.isOtherYear(mDate)) {
                formatted = LxDateUtil.format(mDate, LxDateUtil.DateStyle.YYYY_MM_DD);
                return formatted;
            }
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
        }
        return LxDateUtil.format(mDate, LxDateUtil.DateStyle.MM_DD_HH_MM);
    }

    /**
     * 描述发送结果
     */
    public static String describeSendResult(MsgSocketProtoBean.S_Result_Msg result) {
        // Builds a one-line log string from the success flag, error code and error message; a null
        // result gives "".
        if (result == null) return "";
        String msg = "isSuccess:" + result.getIssuccess() + "-errorCode:" + result.getErrorcode()
                + "-errorMsg:" + result.getErrormsg();
        return msg;
    }

    /**
     * 获得对方id
     */
    public static int getPeerId(MsgSocketProtoBean.S_Chat_Msg msg) {
        if (msg == null) return 0;

        int senderId = msg.getSenderid();
        int receiverId = msg.getReceiverid();

        int peerId;

        String msgFlag = msg.getMsgflag();

        // An incoming message's peer is its sender and an outgoing one's is its receiver. Any
        // other flag, including null (equals is called on the literal), gives 0, the same value as
        // a null message.
        if ("inbox".equals(msgFlag)) {
            peerId = senderId;
        } else if ("outbox".equals(msgFlag)) {
            peerId = receiverId;
        } else {
            peerId = 0;
        }

        return peerId;
    }

    /**
     * 解析红包内容
     */
    public static String[] parseRedPacket(String content) {
        // 格式: @redpacket_红包id_红包说明, 例: @redpacket_12899665_恭喜你
        if (!TextUtils.isEmpty(content) &&
                (content.startsWith("@redpacket") || content.startsWith("%40redpacket"))) {
            // Both the plain and the percent-encoded "@" prefix are accepted. Splitting on every
            // "_" means a description that contains an underscore is cut short:
            // "@redpacket_12899665_good_luck" returns {"12899665", "good"}. Fewer than three parts
            // returns null.
            String[] strs = content.split("_");
            if (strs != null && strs.length >= 3) {
                return new String[]{strs[1], strs[2]};
            }
        }
        return null;
    }

    /**
     * 替换表情
     */
    public static String replaceFaceTags(String content) {
        // Returns "" for empty input. The two public replace methods differ only in whether face
        // tags become img elements.
        if (TextUtils.isEmpty(content)) return "";
        return buildLinkMarkup(content, true);
    }

    /**
     * 替换url
     */
    public static String replaceUrlTags(String content) {
        if (TextUtils.isEmpty(content)) return "";
        return buildLinkMarkup(content, false);
    }

    private static String buildLinkMarkup(String content, boolean withFaces) {
        try {
            StringBuilder stringBuffer = new StringBuilder();
            Pattern pattern = Pattern.compile("\\(url=(.*?)\\)(.*?)\\(/url\\)");
            Matcher matcher = pattern.matcher(content);
            int laststart = 0;
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start > laststart) {
                    stringBuffer.append(encodeText(content.substring(laststart, start), withFaces));
                }
                String href = matcher.group(1);
                String text = encodeText(matcher.group(2), withFaces);
                // A link whose target is a javascript: URL keeps only its escaped text, with no
                // anchor.
                if (isScriptUrl(href)) {
                    stringBuffer.append(text);
                } else {
                    stringBuffer.append("<a href=\"")
                            .append(TextUtils.htmlEncode(href))
                            .append("\">")
                            .append(text)
                            .append("</a>");
                }
                // laststart marks the end of the last match, so the text between matches is
                // appended exactly once.
                laststart = end;
            }
            if (laststart < content.length()) {
                stringBuffer.append(encodeText(content.substring(laststart), withFaces));
            }
            return stringBuffer.toString();
        } catch (Throwable throwable) {
            // On any exception the whole content is encoded as plain text, with no links.
            return encodeText(content, withFaces);
        }
    }

    private static String encodeText(String text, boolean withFaces) {
        if (TextUtils.isEmpty(text)) return "";
        // Escaping runs before the face replacement. The face-tag patterns contain none of the
        // characters htmlEncode rewrites, so they still match after escaping.
        String s = TextUtils.htmlEncode(text);
        if (withFaces) {
            s = s.replace("(img/)rlyface/", "<img src=\"rlyface/")
                    .replace(".gif(/img)", ".gif\" alt=\".\" />");
        }
        return s;
    }

    private static boolean isScriptUrl(String href) {
        if (href == null) return false;
        StringBuilder sb = new StringBuilder();
        // Characters at or below a space (whitespace and control characters) are dropped before
        // comparing, and Locale.ROOT lowercasing keeps the test independent of locale. So "
        // Java\tScript:x" is still caught.
        for (int i = 0; i < href.length(); i++) {
            char c = href.charAt(i);
            if (c > ' ') sb.append(c);
        }
        return sb.toString().toLowerCase(Locale.ROOT).startsWith("javascript:");
    }

    /**
     * 转换为jpg预览图地址
     */
    public static String toJpgUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String result = url.replace("%2fact%2f", "%2fprev%2f").replace("/act/", "/prev/");
        if (!result.endsWith(".jpg")) {
            int lastpointindex = result.lastIndexOf(".");
            if (lastpointindex > 0) {
                result = result.substring(0, lastpointindex) + ".jpg";
            }
        }
        return result;
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context, String url, String title) {
        // Delegates with type 0.
        openBrowser(context, url, title, 0);
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context, String url, String title, int type) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 构建滑动菜单
     */
    public static SwipeMenuItem buildSwipeMenu(Context context, int viewType) {
        // viewType 1 gives a grey item and 2 a red item, each with a width taken from dimension
        // resources. Any other value gives a grey item with an empty title and a fixed width of
        // 100 px; the variable named radius holds the width.
        int backColor = Color.parseColor("#C7C7CC");
        int radius = 100;
        String menuTitle = "";
        switch (viewType) {
            case 1:
                backColor = Color.parseColor("#C7C7CC");
                menuTitle = "标为已读";
                radius = context.getResources().getDimensionPixelSize(R.dimen.msg_add_width);
                break;
            case 2:
                backColor = Color.parseColor("#FF3B30");
                menuTitle = "删除";
                radius = context.getResources().getDimensionPixelSize(R.dimen.msg_delete_width);
                break;
        }

        SwipeMenuItem menu = new SwipeMenuItem(context)
                .setBackgroundColor(backColor)
                .setText(menuTitle)
                .setTextColor(Color.WHITE)
                .setTextSize(18)
                .setWidth(radius)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        return menu;
    }

    /**
     * 处理会话
     *
     * @param lxchatfriendid 会话对方id, -10000 表示全部会话
     */
    public static void clearSession(int lxchatfriendid) {
        // Id 0 is ignored.
        if (lxchatfriendid == 0) return;
        // UI变化
        RxBus.getInstance().post("update_session_view_key", new RxBean(2, Integer.valueOf(lxchatfriendid)));
        // 数据库操作
        final Object finallxchatfriendid = Integer.valueOf(lxchatfriendid);
        Observable.just(finallxchatfriendid)
                .map(new Function() {
                    @Override
                    public Object apply(Object x) throws Exception {
                        boolean removecurrcount = false;
                        int selfid = (int) LoginManager.getInstance().getUserId();
                        int lxchatfriendid = ((Integer) x).intValue();
                        // For all sessions, a read message is sent per stored session.
                        // removecurrcount stays false, so no recount is posted on this path.
                        if (lxchatfriendid == -10000) {
                            // 全部会话
                            RxBus.getInstance().post("update_session_view_key", new RxBean(4));
                            List<MsgSessionBean> sessionlist = DbManager.getInstance().getMsgSessionDao().getSessionList(selfid);
                            if (sessionlist != null && sessionlist.size() > 0) {
                                for (MsgSessionBean bean : sessionlist) {
                                    ChatMsgManager.getInstance().sendReadMsg(selfid, bean.objuserid);
                                }
                            }
                        } else {
                            ChatMsgManager.getInstance().sendReadMsg(selfid, lxchatfriendid);
                            // hasUnread is queried before markRead below, so it reflects the state
                            // before marking. Swapping the two calls would make it false every
                            // time.
                            removecurrcount = DbManager.getInstance().getMsgSessionDao().hasUnread(selfid, lxchatfriendid);
                        }
                        // 标记数据库
                        DbManager.getInstance().getMsgSessionDao().markRead(selfid, lxchatfriendid);
                        if (removecurrcount) {
                            // 更新未读数
                            int unreadcount = DbManager.getInstance().getMsgSessionDao().getUnreadCount(selfid);
                            // A negative count is not posted.
                            if (unreadcount >= 0) {
                                RxBus.getInstance().post("update_session_view_key", new RxBean(3, Integer.valueOf(unreadcount)));
                            }
                        }

                        MsgReceiver.getInstance().refreshUnreadCount();

                        return "";
                    }
                })
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    /**
     * 转换成时间戳
     */
    public static long toMillis(long time) {
        // Converts seconds to milliseconds; non-positive input gives 0. For example, 1500 becomes
        // 1500000.
        if (time <= 0) return 0;
        return time * 1000;
    }

}
