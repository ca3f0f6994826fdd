/*
 * Holds its own list of conversation rows for a swipe-menu RecyclerView and keeps it sorted. Each
 * method that adds or replaces rows re-sorts with sortSessions before notifying, so adapter
 * positions follow pinned-first, then newest-first order. Rows are found by the pair of userid and
 * objuserid through indexOf. The row beans are the caller's objects, and methods such as
 * upsertSession and markSessionRead write their fields in place. onBindViewHolder renders the
 * name, content as HTML, time, unread badge, mute icon and avatar, and click handling reads the
 * position at tap time.
 */
package app.friend2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import app.chat.ChatMsgUtils;
import app.chat.FaceTextRenderer;
import app.message.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表适配器。objuserid 为 -10000 的一行是合成的"新朋友"会话(非好友的消息), 它的未读数是总数。
 * 行的侧滑菜单由 SwipeMenuRecyclerView 的 SwipeMenuCreator 给出。
 */
public class MsgSessionAdapter extends SwipeMenuAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, MsgSessionBean bean);
    }

    private final Context context;
    private final List<MsgSessionBean> sessions = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MsgSessionAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @param clearOld true: 先清掉原有的会话
     */
    public void setSessions(List<MsgSessionBean> list, boolean clearOld) {
        // With clearOld false the new rows are appended as given, with no matching against rows
        // already held for the same pair.
        if (clearOld) {
            sessions.clear();
        }
        if (list != null) {
            sessions.addAll(list);
        }
        sortSessions();
        notifyDataSetChanged();
    }

    public void clearSessions() {
        sessions.clear();
        notifyDataSetChanged();
    }

    public MsgSessionBean getSession(int position) {
        // Returns null for any out-of-range index, including the -1 that getAdapterPosition gives
        // for a row no longer in the adapter.
        if (position < 0 || position >= sessions.size()) {
            return null;
        }
        return sessions.get(position);
    }

    public void removeSessionAt(int position) {
        if (position < 0 || position >= sessions.size()) {
            return;
        }
        sessions.remove(position);
        // Removal does not change the order of the remaining rows, so no re-sort is needed and a
        // single-item notification is enough.
        notifyItemRemoved(position);
    }

    /**
     * 新增或替换与同一对象的会话
     *
     * @param incrementUnread true: 未读数在原有的上加 session.unreadcount; false: 保持原有的未读数。
     *                        合成的新朋友行为 true 时取 session.unreadcount(已是总数)
     */
    public void upsertSession(MsgSessionBean session, boolean incrementUnread) {
        if (session == null) {
            return;
        }
        int index = indexOf(session.userid, session.objuserid);
        if (index >= 0) {
            MsgSessionBean old = sessions.remove(index);
            // Example: old unread 3 and incoming 2 give 5 with incrementUnread and 3 without. For
            // the -10000 row with incrementUnread, an incoming 7 stays 7.
            if (session.objuserid != -10000) {
                session.unreadcount = incrementUnread ? old.unreadcount + session.unreadcount : old.unreadcount;
            } else if (!incrementUnread) {
                session.unreadcount = old.unreadcount;
            }
            // Incoming rows with no avatar or nickname keep the old ones rather than blanking
            // them.
            if (TextUtils.isEmpty(session.objuserface)) {
                session.objuserface = old.objuserface;
            }
            if (TextUtils.isEmpty(session.objnick)) {
                session.objnick = old.objnick;
            }
        }
        // The row is added at the end, then moved by the sort. The full refresh covers the row
        // changing position.
        sessions.add(session);
        sortSessions();
        notifyDataSetChanged();
    }

    public void removeSession(int userid, int objuserid) {
        int index = indexOf(userid, objuserid);
        if (index >= 0) {
            removeSessionAt(index);
        }
    }

    /**
     * 与此人的会话标为已读; -10000 标记全部
     */
    public void markSessionRead(int objuserid) {
        if (objuserid == -10000) {
            markAllRead();
            return;
        }
        // Matches on objuserid alone and keeps scanning, so every row with that peer is cleared,
        // whatever its userid.
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).objuserid == objuserid) {
                sessions.get(i).unreadcount = 0;
                notifyItemChanged(i);
            }
        }
    }

    public void markAllRead() {
        for (MsgSessionBean bean : sessions) {
            bean.unreadcount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 免打扰 0-正常 1-免打扰
     */
    public void setNoDisturb(int userid, int objuserid, int isnotdisturb) {
        int index = indexOf(userid, objuserid);
        if (index >= 0) {
            sessions.get(index).isnotdisturb = isnotdisturb;
            notifyItemChanged(index);
        }
    }

    /**
     * 总未读数更新了: 为 0 时全部会话都已读
     */
    public void setSystemUnreadCount(int count) {
        // A positive total changes nothing here. Only zero or less clears the badges.
        if (count <= 0) {
            markAllRead();
        }
    }

    /**
     * 替换合成的新朋友行(data 为 MsgSessionBean); 空的合成行(updatetime 为 0, 已没有非好友会话)只去掉原有的
     */
    public void updateSystemSession(Object data) {
        // Anything else, including null, is ignored.
        if (!(data instanceof MsgSessionBean)) {
            return;
        }
        MsgSessionBean session = (MsgSessionBean) data;
        int index = indexOf(session.userid, session.objuserid);
        if (index >= 0) {
            sessions.remove(index);
        }
        // An updatetime of 0 or less leaves the row removed and adds nothing.
        if (session.updatetime > 0) {
            sessions.add(session);
        }
        sortSessions();
        notifyDataSetChanged();
    }

    private int indexOf(int userid, int objuserid) {
        for (int i = 0; i < sessions.size(); i++) {
            MsgSessionBean bean = sessions.get(i);
            if (bean.userid == userid && bean.objuserid == objuserid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 置顶的在前, 其余按更新时间从新到旧
     */
    private void sortSessions() {
        Collections.sort(sessions, new Comparator<MsgSessionBean>() {
            @Override
            public int compare(MsgSessionBean a, MsgSessionBean b) {
                if (a.istop != b.istop) {
                    // istop is compared as a number, larger first, so istop 1 sorts before 0. b
                    // minus a gives -1 for a=1, b=0.
                    return b.istop - a.istop;
                }
                // The reversed arguments put newer rows first: updatetime 200 against 100 compares
                // as -1, so the 200 row leads.
                return Long.compare(b.updatetime, a.updatetime);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflated against parent to get its layout params but not attached, because RecyclerView
        // attaches item views itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_session_item_layout, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new SessionHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SessionHolder holder = (SessionHolder) viewHolder;
        final MsgSessionBean bean = sessions.get(position);
        // The -10000 row always shows 新朋友. Other rows show the nickname or, when it is empty, the
        // numeric peer id.
        holder.nameView.setText(bean.objuserid == -10000 ? "新朋友"
                : (TextUtils.isEmpty(bean.objnick) ? String.valueOf(bean.objuserid) : bean.objnick));
        String content = bean.content;
        // A draft takes the place of the last message when typeShowContent is 1 and there is draft
        // text. The prefix is red HTML because the content is rendered as HTML.
        if (bean.typeShowContent == 1 && !TextUtils.isEmpty(bean.draftContent)) {
            content = "<font color=\"#ff3b30\">[草稿]</font>" + bean.draftContent;
        } else if (bean.objuserid == -10000 && !TextUtils.isEmpty(bean.objnick)) {
            // The nickname is HTML-encoded before it joins the HTML content, so characters such as
            // < in a name display as text.
            content = TextUtils.htmlEncode(bean.objnick) + "：" + content;
        }
        FaceTextRenderer.create(context).setHtmlText(holder.contentView, content, false);
        // receivetime is used when positive, otherwise updatetime.
        holder.timeView.setText(ChatMsgUtils.formatMsgTime(bean.receivetime > 0 ? bean.receivetime : bean.updatetime));
        if (bean.unreadcount > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            // Counts over 99 are capped: 120 shows 99+, and 99 shows 99.
            holder.unreadView.setText(bean.unreadcount > 99 ? "99+" : String.valueOf(bean.unreadcount));
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
        holder.disturbView.setVisibility(bean.isnotdisturb == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(bean.objuserface)) {
            holder.iconView.setImageResource(R.drawable.user_icon);
        } else {
            Glide.with(context)
                    .load(bean.objuserface)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .dontAnimate()
                    .into(holder.iconView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at tap time, not captured at bind, because removeSessionAt notifies
                    // only the removed item, so rows after it move without being bound again.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(pos, getSession(pos));
                }
            }
        });
    }

    static class SessionHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView disturbView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView unreadView;

        SessionHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.session_icon);
            disturbView = (ImageView) itemView.findViewById(R.id.session_disturb);
            nameView = (TextView) itemView.findViewById(R.id.session_name);
            contentView = (TextView) itemView.findViewById(R.id.session_content);
            timeView = (TextView) itemView.findViewById(R.id.session_time);
            unreadView = (TextView) itemView.findViewById(R.id.session_unread);
        }
    }
}
