/*
 * Keeps an in-memory list of BookBean items and shows each one's bookTitle as a row in a
 * RecyclerView whose rows can carry swipe menus. Callers append with addBooks and delete by index
 * with removeBook, and each change notifies the view. The base adapter inflates a row through
 * onCreateContentView and wraps it in a BookViewHolder through onCompatCreateViewHolder.
 * onBindViewHolder then sets the title and hands the holder the current click listener. A row
 * click reports its live adapter position and the book there to the OnBookClickListener.
 */
package com.solrano.lxbrowser.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.lxbrowser.bean.BookBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import suggest.R;

public class BookAdapter extends SwipeMenuAdapter {
    private List<BookBean> books = new ArrayList<BookBean>();
    private Activity activity;
    private OnBookClickListener listener;

    public BookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null or empty input returns early with no notification; otherwise the items go after the
     * existing ones and the whole list is redrawn.
     */
    public void addBooks(List<BookBean> books) {
        if (books == null || books.size() <= 0) {
            return;
        }
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    public void removeBook(int position) {
        if (position < 0 || position >= this.books.size()) {
            return;
        }
        this.books.remove(position);
        // Rows after the removed one shift up by one. That is why clicks read the position when
        // they happen instead of keeping the index given at bind time.
        notifyItemRemoved(position);
    }


    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range positions are clamped rather than rejected: with three books, -2 reads book 0
     * and 5 reads book 2. The result is null only for an empty list.
     */
    public BookBean getBook(int position) {
        if (this.books == null || this.books.size() <= 0) {
            return null;
        }
        if (position < 0) {
            position = 0;
        }
        if (position >= this.books.size()) {
            position = this.books.size() - 1;
        }
        return this.books.get(position);
    }

    @Override
    public int getItemCount() {
        return this.books == null ? 0 : this.books.size();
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


    public BookViewHolder newViewHolder(View realContentView, int viewType) {
        return new BookViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCompatCreateViewHolder only creates BookViewHolder.
        bindViewHolder((BookViewHolder) holder, position);
    }

    public void bindViewHolder(BookViewHolder holder, int position) {
        BookBean bookBean = getBook(position);
        holder.bindBook(bookBean, position);
        // The listener is copied into the holder at each bind, so a listener set after rows are
        // shown reaches a row only when that row is next bound.
        holder.setListener(listener);
    }

    class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        OnBookClickListener listener;

        public BookViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            titleView = (TextView) v.findViewById(R.id.list_booktitle_view);
        }

        public void setListener(OnBookClickListener listener) {
            this.listener = listener;
        }

        private void bindBook(BookBean bookBean, int position) {
            if (bookBean == null) {
                return;
            }
            titleView.setText(bookBean.bookTitle);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // getAdapterPosition gives -1 for a row no longer bound; such a click is ignored.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(position, getBook(position));
        }
    }

    public interface OnBookClickListener {
        void onItemClick(int position, BookBean book);
    }
}
