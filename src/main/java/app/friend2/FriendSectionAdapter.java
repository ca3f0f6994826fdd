/*
 * Drives a PinnedHeaderListView of friends grouped by sort key. isFirstOfSection compares a row's
 * key with the one before it. getView uses it to show or hide the in-row letter, and
 * getPinnedState uses it on the next row to tell the list when the floating header is about to be
 * pushed away. onScroll turns the first visible list position into a friend index and asks the
 * list to refresh its pinned header, which then calls back getPinnedState and configureHeader.
 */
package app.friend2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.view.LetterSectionIndexer;
import com.solrano.lxmessage.view.PinnedHeaderListView;

import app.message.R;

import java.util.List;

/**
 * A-Z friend list rows. The list passed in is kept as the data source and must already be sorted
 * by sort key; a row shows its letter above it when it is the first of its letter group.
 */
public class FriendSectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionAdapter, AbsListView.OnScrollListener {

    private List<FriendInfoBean> friends;
    private Context context;
    private LayoutInflater inflater;
    private LetterSectionIndexer sectionIndexer;

    public FriendSectionAdapter(List<FriendInfoBean> friends, Context context) {
        this.friends = friends;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public LetterSectionIndexer getSectionIndexer() {
        return sectionIndexer;
    }

    public void setSectionIndexer(LetterSectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True when the row at position starts a new letter group.
     */
    private boolean isFirstOfSection(int position) {
        // Example: keys A, A, B give true, false and true for positions 0, 1 and 2.
        return position == 0 || !friends.get(position).getSortKey().equals(friends.get(position - 1).getSortKey());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friend_section, null);
            holder = new ViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendInfoBean item = friends.get(position);
        // Both branches are needed because a recycled row may still show a letter from its earlier
        // position.
        if (isFirstOfSection(position)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(item.getSortKey());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getFrinick());

        Glide.with(context)
                .load(item.getImg())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .dontAnimate()
                .into(holder.avatarView);

        return convertView;
    }

    /**
     * 0: no header, 1: header shown, 2: header pushed up by the next group (last row of a group).
     */
    @Override
    public int getPinnedState(int position) {
        // Out-of-range positions mean no pinned header. This includes the negative ones onScroll
        // passes while list header views are on screen.
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        // With keys A, A, B, position 1 returns 2 because position 2 starts B. Position 0 returns
        // 1, and the last position 2 returns 1 because no row follows it.
        if (position + 1 < getCount() && isFirstOfSection(position + 1)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        // The pinned header may be the letter TextView itself or a layout holding one with the
        // tv_letter id.
        TextView letterView = header instanceof TextView ? (TextView) header : (TextView) header.findViewById(R.id.tv_letter);
        if (letterView != null) {
            letterView.setText(friends.get(position).getSortKey());
        }
        // alpha comes as 0 to 255 and View alpha takes 0 to 1, so 255 gives fully opaque and 128
        // about half.
        header.setAlpha(alpha / 255f);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            // The list's header views come before the friend rows.
            ((PinnedHeaderListView) view).refreshPinnedHeader(firstVisibleItem - ((PinnedHeaderListView) view).getHeaderViewsCount());
        }
    }

    public static class ViewHolder {
        public TextView letterView;
        public TextView nameView;
        public ImageView avatarView;
    }

}
