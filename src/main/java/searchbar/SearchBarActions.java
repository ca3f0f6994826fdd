/*
 * Common base for the footer and search bars. It holds the browser callback that subclasses set in
 * their constructors and provides an empty click handler they call through super. It declares the
 * title, editing, refreshing and button-state setters, so callers can use any bar the same way.
 */
package searchbar;

import android.view.View;

import web.callback.WebChromeCallbacks;

public abstract class SearchBarActions implements View.OnClickListener {
    protected WebChromeCallbacks callback;
    @Override
    public void onClick(View v) {
    }


    public abstract void setTitle(String title);

    public abstract void setEditing(boolean isEditing);

    public abstract void setRefreshing(boolean refreshing);

    //设置前一页按钮的选中状态，选中时不可点击
    public abstract void setPrevSelected(boolean selected);

    //设置后一页按钮的选中状态，选中时不可点击
    public abstract void setNextSelected(boolean selected);
}
