/*
 * Feeds a ListView with friend rows that show a nickname and a Glide-loaded avatar, reusing row
 * views through a ViewHolder kept in each view's tag. Each row's add button is hidden on every
 * bind. It still gets a click handler that passes the row's position to an OnAddClickListener when
 * one is set. The selectable flag is only stored by setSelectable and is not read anywhere.
 */
package app.friend2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.lxmessage.bean.FriendInfoBean;

import app.message.R;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

    private List<FriendInfoBean> friends;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The click handler checks this for null before calling it, so rows bind without a listener.
     */
    private OnAddClickListener listener;
    private boolean selectable = false;
    public FriendAdapter(Context context, List<FriendInfoBean> friends) {
        this.context = context;
        this.friends = friends;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Callback for a row's add button; it receives the clicked view and the row's position in the
     * list.
     */
    public interface OnAddClickListener {
        void onAddClick(View view, int position);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_friend, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_img);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            // Keeping the holder in the tag lets a recycled row skip all three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendInfoBean item = friends.get(position);
        holder.nameView.setText(item.getFrinick());

        // user_icon stands in both while the image loads and when loading fails.
        Glide.with(context)
                .load(item.getImg())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .dontAnimate()
                .into(holder.avatarView);

        // The button is hidden on every bind, so a recycled row never shows it, whatever state it
        // had before.
        holder.addButton.setVisibility(View.GONE);
        // A new handler is set on each bind because the position it captures changes when the row
        // is reused; the final parameter is what lets the anonymous class capture it.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(v, position);
                }
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across insertions.
        return position;
    }



    public static class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView addButton;
    }

}
