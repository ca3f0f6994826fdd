/*
 * Shows downloaded files in a swipe-menu RecyclerView, with an edit mode for choosing several
 * files and deleting them together. The adapter owns fileList. Each DownloadBean carries an
 * editType that drives the row's check box (0 normal, 1 edit, 2 selected, per the comment in bind)
 * and a fileType that FileViewHolder.bind maps to an icon. showEditMode, selectAll and
 * hideEditMode set editType on every bean and rebind all rows. deleteSelected cancels and removes
 * the beans marked 2, then posts an RxBus event. Clicks go to the registered
 * OnFileItemClickListener with the position and bean.
 */
package com.solrano.lxbrowser.downdload;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.base.RxBean;
import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.util.RxBus;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import suggest.R;

public class DownloadFileAdapter extends SwipeMenuAdapter {

    /**
     * Backing list for all rows. Edit state is kept in the beans rather than in the adapter, so it
     * changes the same objects the caller passed to addItems.
     */
    private List<DownloadBean> fileList = new ArrayList<>();
    private OnFileItemClickListener clickListener;

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.download_file_item, parent, false);
    }


    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return createViewHolder(realContentView,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCompatCreateViewHolder() only creates FileViewHolder.
        bindViewHolder((FileViewHolder)holder,position);
    }
    private Activity activity;
    public DownloadFileAdapter(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * A null or empty list is ignored, so clearOld has no effect then. Otherwise one
     * notifyDataSetChanged covers the whole batch.
     */
    public void addItems(List<DownloadBean> list, boolean clearOld)
    {
        if (list != null && list.size() > 0)
        {
            if (clearOld)
            {
                fileList.clear();
            }

            fileList.addAll(list);
            notifyDataSetChanged();
        }
    }

    //显示编辑状态
    public void showEditMode() {
        // Setting every bean to 1 also clears any selection made so far. With an empty list only
        // the notify runs.
        if (fileList != null && fileList.size() > 0) {
            for (DownloadBean bean : fileList) {
                bean.editType = 1;
            }
        }
        notifyDataSetChanged();
    }

    //全选
    public void selectAll() {
        // Marks every bean 2 directly, whether or not edit mode was shown first.
        if (fileList != null && fileList.size() > 0) {
            for (DownloadBean bean : fileList) {
                bean.editType = 2;
            }
        }
        notifyDataSetChanged();
    }

    //隐藏编辑/全选选框
    public void hideEditMode() {
        // Resets all beans to 0, which drops selections as well as hiding the boxes.
        if (fileList != null && fileList.size() > 0) {
            for (DownloadBean bean : fileList) {
                bean.editType = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selected beans are gathered first and removed after the loop, because removing from fileList
     * while iterating it would throw ConcurrentModificationException. Each selected bean is
     * cancelled through DownloadManager with the flag true.
     */
    public void deleteSelected() {
        List<DownloadBean> deleteList = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (DownloadBean bean : fileList) {
                if (bean.editType == 2) {
                    DownloadManager.getInstance().cancelDownload(bean,true);
                    deleteList.add(bean);
                }
            }
        }
        // With nothing selected it returns before the RxBus post and the notify, so listeners hear
        // only of deletions that happened.
        if (deleteList.size() <= 0)
            return;
        fileList.removeAll(deleteList);
        // The event goes out on the "download_app_key" channel after the list has shrunk but
        // before the view is notified.
        RxBus.getInstance().post("download_app_key",new RxBean(1012));
        notifyDataSetChanged();
    }

    /**
     * Ignores out-of-range positions. Unlike deleteSelected, it neither cancels the download nor
     * posts an event.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < fileList.size()) {
            fileList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnFileItemClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Clamps the position instead of failing: position 7 in a list of 4 returns the last bean.
     * Null comes back only for an empty list.
     */
    public DownloadBean getItem(int position)
    {
        if (fileList != null && fileList.size() > 0)
        {
            if (position < 0)
            {
                position = 0;
            }

            if (position >= fileList.size())
            {
                position = fileList.size() - 1;
            }
            return fileList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return fileList == null ? 0 : fileList.size();
    }

    public interface OnFileItemClickListener
    {
        void onItemClick(int position, DownloadBean bean);
    }

    public FileViewHolder createViewHolder(View itemView, int viewType)
    {
        return new FileViewHolder(itemView);
    }

    public void bindViewHolder(FileViewHolder holder, int position)
    {
        // No null check is needed here because bind returns early on a null bean, which getItem
        // gives only for an empty list.
        DownloadBean bean = getItem(position);
        holder.bind(bean);
        holder.setClickListener(clickListener);
    }

    /**
     * Row holder for one file. statusView is the edit check box, and its visibility and selected
     * state follow editType.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
         ImageView iconView,statusView;
        TextView nameView;
        OnFileItemClickListener clickListener;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.dd_img_view);
            statusView = (ImageView) itemView.findViewById(R.id.file_status_view);
            nameView = (TextView) itemView.findViewById(R.id.dd_name_view);
        }

        public void setClickListener(OnFileItemClickListener listener)
        {
            clickListener = listener;
        }

        private void bind(DownloadBean bean) {
            if (bean == null)
            {
                return;
            }

            // The name is set only when a record exists, so a bean without one leaves the text
            // from whatever bean this recycled row showed before.
            if (null != bean.mRecord) {
                nameView.setText(bean.mRecord.getSaveName());
            }

            // fileType values outside 1 to 6 leave the previous icon in place. Likewise, editType
            // values other than 0, 1 and 2 leave statusView unchanged.
            switch (bean.fileType) {
                case 1:
                    iconView.setImageResource(R.drawable.download_music_icon);
                    break;
                case 2:
                    iconView.setImageResource(R.drawable.download_vedio_icon);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.download_vedio_icon);
                    break;
                case 4:
                    iconView.setImageResource(R.drawable.download_apk_icon);
                    break;
                case 5:
                    iconView.setImageResource(R.drawable.download_other_icon);
                    break;
                case 6:
                    iconView.setImageResource(R.drawable.download_txt_icon);
                    break;
            }

            // 0: 普通, 1: 编辑, 2: 选中
            switch (bean.editType) {
                case 0:
                    statusView.setVisibility(View.GONE);
                    break;
                case 1:
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setSelected(false);
                    break;
                case 2:
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setSelected(true);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener == null) {
                return;
            }

            // Can be -1 when the row is not laid out; such a click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // getItem clamps the index, so the listener gets the bean at this position limited to
            // the list's bounds.
            clickListener.onItemClick(position, getItem(position));
        }
    }
}
