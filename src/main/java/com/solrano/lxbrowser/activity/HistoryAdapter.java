/*
 * Keeps an in-memory list of HistoryBean entries and shows each entry's bookUrl as a row in a
 * RecyclerView whose rows can carry swipe menus, reusing the book row layout and its title view.
 * Entries are appended with addHistories, removed by index with removeHistory or dropped all at
 * once with clearHistories, and each change notifies the view. The base adapter inflates rows
 * through onCreateContentView and wraps them through onCompatCreateViewHolder. onBindViewHolder
 * fills the text and passes the current click listener to the holder. A click reports the row's
 * live adapter position and its entry to the OnHistoryClickListener.
 */
package com.solrano.lxbrowser.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.lxbrowser.bean.HistoryBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import suggest.R;

public class HistoryAdapter extends SwipeMenuAdapter{
    private List<HistoryBean> histories = new ArrayList<HistoryBean>();
    private Activity activity;
    private OnHistoryClickListener listener;

    public HistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null or empty lists return early with no notification; anything else is appended after the
     * existing entries and triggers a full redraw.
     */
    public void addHistories(List<HistoryBean> bean) {
        if (bean == null || bean.size() <= 0) {
            return;
        }
        this.histories.addAll(bean);
        notifyDataSetChanged();
    }

    public void removeHistory(int position) {
        if (position < 0 || position >= this.histories.size()) {
            return;
        }
        this.histories.remove(position);
        // Later rows move up one place, so clicks look up the position when they happen rather
        // than keeping the index given at bind time.
        notifyItemRemoved(position);
    }

    /**
     * Notifies even when the list was already empty, so the view always gets a full redraw.
     */
    public void clearHistories() {
        if (this.histories != null) {
            this.histories.clear();
            notifyDataSetChanged();
        }
    }


    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps rather than rejects: with two entries, -1 gives entry 0 and 7 gives entry 1, while an
     * empty list gives null.
     */
    public HistoryBean getHistory(int position) {
        if (this.histories == null || this.histories.size() <= 0) {
            return null;
        }
        if (position < 0) {
            position = 0;
        }
        if (position >= this.histories.size()) {
            position = this.histories.size() - 1;
        }
        return this.histories.get(position);
    }

    @Override
    public int getItemCount() {
        return this.histories == null ? 0 : this.histories.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.book_item_layout, parent, false);
        return rootView;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return newViewHolder(realContentView, viewType);
    }


    public HistoryViewHolder newViewHolder(View realContentView, int viewType) {
        return new HistoryViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCompatCreateViewHolder only creates HistoryViewHolder, so this cast always holds.
        bindViewHolder((HistoryViewHolder) holder, position);
    }

    public void bindViewHolder(HistoryViewHolder holder, int position) {
        HistoryBean bookBean = getHistory(position);
        holder.bindHistory(bookBean, position);
        // Set on every bind, so a listener registered later takes effect for a row only once that
        // row is bound again.
        holder.setListener(listener);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        OnHistoryClickListener listener;

        public HistoryViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            titleView = (TextView) v.findViewById(R.id.list_booktitle_view);
        }

        public void setListener(OnHistoryClickListener listener) {
            this.listener = listener;
        }

        private void bindHistory(HistoryBean bookBean, int position) {
            if (bookBean == null) {
                return;
            }
            titleView.setText(bookBean.bookUrl);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // -1 comes back once the row is unbound; such a click is ignored.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(position, getHistory(position));
        }
    }

    public interface OnHistoryClickListener {
        void onItemClick(int position, HistoryBean book);
    }
}
