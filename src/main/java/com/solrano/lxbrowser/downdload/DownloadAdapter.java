/*
 * Lists in-progress downloads in a swipe-menu RecyclerView and keeps each row in step with its
 * live download status. The adapter owns downloadList, and addItems, addItem, removeItem, clear
 * and deleteAll change it and then notify the view. Binding goes from bindViewHolder to
 * DownloadViewHolder.bind, which sets the name and icon and subscribes to RxDownload status events
 * for the record's URL. Those events update the row's progress views, and a completed event
 * removes the row and hands the bean to DownloadManager.installApk. Clicks reach the registered
 * OnItemClickListener with the adapter position and its bean.
 */
package com.solrano.lxbrowser.downdload;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.util.FileUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import zlc.season.rxdownload2.RxDownload;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import suggest.R;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadFlag;
import io.reactivex.functions.Consumer;

/**
 * Adapter for in-progress downloads built on the swipe-list base class. onCreateContentView() inflates the row and
 * onCompatCreateViewHolder() wraps it, so every holder it creates is a DownloadViewHolder.
 */
public class DownloadAdapter extends SwipeMenuAdapter
{
    /**
     * Backing data for every row. getItemCount, getItem and the status callbacks all read it, and
     * each mutating method below calls a notify method after changing it so the view stays in
     * step.
     */
    private List<DownloadBean> downloadList = new ArrayList<>();
    /**
     * Copied into each holder on every bind, so a newly set listener reaches existing rows only
     * once they are rebound.
     */
    private OnItemClickListener clickListener;
    /**
     * Shared by all rows. Each holder constructor reassigns it from RxDownload.getInstance, so
     * it is set once any row exists.
     */
    public RxDownload rxDownload;
    /**
     * Host activity, passed to RxDownload.getInstance in each holder and to installApk when a
     * download completes.
     */
    private Activity activity;

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
    }


    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return createViewHolder(realContentView,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCompatCreateViewHolder() only ever creates DownloadViewHolder.
        bindViewHolder((DownloadViewHolder)holder,position);
    }
    public DownloadAdapter(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Appends the given beans, first emptying the list when clearOld is true. A null or empty list
     * changes nothing, so addItems with an empty list and clearOld true leaves the old rows in
     * place. One notifyDataSetChanged covers the whole batch.
     */
    public void addItems(List<DownloadBean> list, boolean clearOld)
    {
        if (list != null && list.size() > 0)
        {
            if (clearOld)
            {
                downloadList.clear();
            }

            downloadList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The bean is stored without a null check; for a null entry bindViewHolder returns early and
     * the row keeps its previous content.
     */
    public void addItem(DownloadBean bean)
    {
        downloadList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored, including the -1 that indexOf gives for a bean already
     * gone from the list. notifyItemRemoved lets the view drop just this row instead of rebinding
     * all of them.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < downloadList.size()) {
            downloadList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Clamps the position into range instead of failing. With three items, -2 returns item 0 and 5
     * returns item 2. Null comes back only for an empty list.
     */
    public DownloadBean getItem(int position)
    {
        if (downloadList != null && downloadList.size() > 0)
        {
            if (position < 0)
            {
                position = 0;
            }

            if (position >= downloadList.size())
            {
                position = downloadList.size() - 1;
            }
            return downloadList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return downloadList == null ? 0 : downloadList.size();
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, DownloadBean bean);
    }

    /**
     * viewType is not used; every row gets the same holder type.
     */
    public DownloadViewHolder createViewHolder(View itemView, int viewType)
    {
        return new DownloadViewHolder(itemView);
    }

    /**
     * Looks the bean up through the clamping getItem, then binds it and passes down the adapter's
     * current listener. An empty list returns before the holder is touched.
     */
    public void bindViewHolder(DownloadViewHolder holder, int position)
    {
        DownloadBean bean = getItem(position);
        if (bean == null)
        {
            return;
        }

        holder.bind(bean, position);
        holder.setClickListener(clickListener);
    }

    /**
     * Holds one row's views and its active status subscription. Because holders are recycled,
     * replacing statusDisposable on each bind keeps a row from reacting to events for a URL it no
     * longer shows.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
         ImageView iconView;
         ImageView statusView;
        TextView nameView;
        TextView presentView;
        TextView sizeView;
        ProgressBar progressBar;
        OnItemClickListener clickListener;
        /**
         * Subscription for the URL this holder last bound.
         */
        Disposable statusDisposable;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.dd_img_view);
            statusView = (ImageView) itemView.findViewById(R.id.dd_status_view);
            nameView = (TextView) itemView.findViewById(R.id.dd_name_view);
            presentView = (TextView) itemView.findViewById(R.id.dd_present_view);
            sizeView = (TextView) itemView.findViewById(R.id.dd_size_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_present);

            rxDownload = RxDownload.getInstance(activity);

        }

        public void setClickListener(OnItemClickListener listener)
        {
            clickListener = listener;
        }

        private void bind(DownloadBean bean, final int position) {
            if (bean == null)
            {
                return;
            }

            // The icon comes from the MIME type that FileUtils derives from the save name, tested
            // in the order below. Only when none of those types match is the name searched for
            // ".txt", and anything else gets the generic icon.
            nameView.setText(bean.mRecord.getSaveName());
            String type = FileUtils.getMimeTypeFromName(bean.mRecord.getSaveName());
            if ("audio/*".equals(type)) {
                iconView.setImageResource(R.drawable.download_music_icon);
            } else if ("video/*".equals(type)) {
                iconView.setImageResource(R.drawable.download_vedio_icon);
            } else if ("image/*".equals(type)) {
                iconView.setImageResource(R.drawable.download_vedio_icon);
            }  else if ("application/vnd.android.package-archive".equals(type)) {
                iconView.setImageResource(R.drawable.download_apk_icon);
            }  else if (bean.mRecord.getSaveName().contains(".txt")) {
                iconView.setImageResource(R.drawable.download_txt_icon);
            } else {
                iconView.setImageResource(R.drawable.download_other_icon);
            }
            // Every bind subscribes to the status stream keyed by the record's getUrl() value. Codes
            // without a case below are ignored and leave the row as it was. The subscription from
            // the previous bind of this holder is disposed first.
            if (statusDisposable != null) {
                statusDisposable.dispose();
            }
            statusDisposable = rxDownload.receiveStatus(bean.mRecord.getUrl())
                    .subscribe(new Consumer<DownloadEvent>() {
                        @Override
                        public void accept(DownloadEvent status) throws Exception {
                            // Each event changes only the views its case touches. For example,
                            // after STARTED sets the start icon, a later WAITING event changes
                            // only the text and statusView keeps that icon.
                            switch (status.getFlag()) {
                                case DownloadFlag.NORMAL:
                                    presentView.setText("未下载");
                                    break;

                                case DownloadFlag.WAITING:
                                    presentView.setText("等待中");
                                    break;

                                // 下载中
                                case DownloadFlag.STARTED:
                                    statusView.setImageResource(R.drawable.download_start_icon);
                                    updateProgress(status.getDownloadStatus());
                                    break;

                                case DownloadFlag.PAUSED:
                                    statusView.setImageResource(R.drawable.download_pause_icon);
                                    presentView.setText("已暂停");
                                    break;

                                case DownloadFlag.CANCELED:
                                    presentView.setText("已取消");
                                    break;

                                // 下载完成
                                case DownloadFlag.COMPLETED:
                                    // The row is removed at the bean's current position in the
                                    // list, then the bean goes to installApk with the host
                                    // activity.
                                    removeItem(downloadList.indexOf(bean));
                                    DownloadManager.getInstance().installApk(activity,bean);
                                    break;

                                // 下载失败
                                case DownloadFlag.FAILED:
                                    // Failures are only logged, so the row keeps its last progress
                                    // and text.
                                    Log.w("Error",status.getError());
                                    break;
                            }
                        }
                    });

        }

        /**
         * Renders one STARTED event. The long sizes are cast to int for the ProgressBar's max and
         * progress. isChunked switches the bar to indeterminate, and the percent and size texts
         * are shown as DownloadStatus formats them.
         */
        private void updateProgress(DownloadStatus status) {
            progressBar.setIndeterminate(status.isChunked);
            progressBar.setMax((int) status.getTotalSize());
            progressBar.setProgress((int) status.getDownloadSize());
            presentView.setText(status.getPercent());
            sizeView.setText(status.getFormatStatusString());
        }


        @Override
        public void onClick(View v)
        {
            // The listener is the one set at the last bind, so a holder bound before any listener
            // was registered ignores clicks.
            if (clickListener == null)
            {
                return;
            }

            // Can be -1 when the row is not laid out; such a click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
            {
                return;
            }
            // getItem clamps the index, so the listener gets the bean at this position limited to
            // the list's bounds.
            clickListener.onItemClick(position, getItem(position));
        }
    }

    /**
     * Cancels every listed download through DownloadManager with the flag true, then empties the
     * list. The size check guards only the loop, so clear() runs and notifies even when the list
     * is already empty.
     */
    public void deleteAll() {
        if (downloadList.size() > 0) {
            for (int i = 0;i < downloadList.size();i++) {
                DownloadManager.getInstance().cancelDownload(downloadList.get(i),true);
            }
        }
        clear();
    }

    /**
     * Empties the list and rebinds through notifyDataSetChanged. Unlike deleteAll, it leaves the
     * downloads themselves running.
     */
    public void clear() {
        downloadList.clear();
        notifyDataSetChanged();
    }
}
