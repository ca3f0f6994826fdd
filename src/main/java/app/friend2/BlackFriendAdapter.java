/*
 * Feeds a ListView with rows for blocked friends. Each row shows the entry's nickname and an
 * avatar that Glide loads from the entry's image address. Row views are recycled through a
 * ViewHolder kept in each view's tag, so a layout is inflated and searched only when no view is
 * passed in. The list reference is kept and read on every call, so later changes to it appear
 * after the adapter is notified.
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
import com.solrano.lxmessage.bean.FriendBlackInfoBean;

import app.message.R;

import java.util.List;

public class BlackFriendAdapter extends BaseAdapter {

    private List<FriendBlackInfoBean> blackList;
    private Context context;
    private LayoutInflater inflater;

    public BlackFriendAdapter(Context context, List<FriendBlackInfoBean> blackList) {
        this.context = context;
        this.blackList = blackList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return blackList == null ? 0 : blackList.size();
    }

    @Override
    public Object getItem(int position) {
        return blackList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_black_info, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_img);
            // The holder is stored in the tag so the else branch can reach the child views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendBlackInfoBean item = blackList.get(position);
        holder.nameView.setText(item.getFrinick());

        // user_icon is shown while loading and on failure. Loading into the same recycled
        // ImageView replaces the request made for the row that used it before.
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

    @Override
    public long getItemId(int position) {
        return position;
    }



    public static class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
    }

}
