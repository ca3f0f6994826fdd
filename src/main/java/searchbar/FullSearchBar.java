/*
 * Drives a full footer with a search field, a clear/refresh button, voice and scan buttons, and
 * back, forward and centre buttons. Each click is routed by view id to the browser callback.
 * Tapping the search area opens search, the clear/refresh button reloads or stops, and the bottom
 * buttons go back, forward or clear history. The setters switch icons and visibility between
 * editing and refreshing states, and the last call decides which icon the clear button shows.
 */
package searchbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import suggest.R;

import web.callback.WebChromeCallbacks;

public class FullSearchBar extends SearchBarActions{
    private View searchLayout,prevButton,nextButton,centerButton;
    private ImageButton searchIcon,clearButton,voiceButton,scanButton;
    private View divider;
    private TextView searchText;

    public FullSearchBar(WebChromeCallbacks callback,View foot){
        this.callback = callback;

        searchLayout = foot.findViewById(R.id.lx_br_search_layout_id);
        searchIcon = (ImageButton) foot.findViewById(R.id.lx_br_search_img_id);
        searchText = (TextView) foot.findViewById(R.id.lx_br_search_text_id);
        clearButton = (ImageButton) foot.findViewById(R.id.lx_br_search_refresh_delete_btn);
        voiceButton = (ImageButton) foot.findViewById(R.id.lx_br_search_yy_id);
        divider = foot.findViewById(R.id.lx_br_search_line_id);
        scanButton = (ImageButton) foot.findViewById(R.id.lx_br_saoyisao_icon_id);
        // Every clickable view shares this one listener; onClick tells them apart by id.
        searchLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        prevButton = foot.findViewById(R.id.foot_before_btn_id);
        nextButton = foot.findViewById(R.id.foot_next_btn_id);
        centerButton = foot.findViewById(R.id.foot_center_btn_id);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A null callback makes the bar ignore all clicks.
        if(callback == null){
            return;
        }
        int resId = v.getId();
        // Clicks on the search icon, voice button and scan button match a branch on purpose and do
        // nothing, so they trigger no other action.
        if(resId == R.id.lx_br_search_layout_id){
            callback.openSearch();
        }else  if (resId == R.id.lx_br_search_img_id) {
            // 不处理
        } else if(resId == R.id.lx_br_search_refresh_delete_btn) {
            // The same button shows either a clear icon or a refresh icon, but a click always
            // calls reloadOrStop, whichever icon is showing.
            callback.reloadOrStop();
        } else  if(resId == R.id.lx_br_search_yy_id || resId == R.id.lx_br_saoyisao_icon_id){
            // 不处理
        }else if( resId == R.id.foot_before_btn_id){
            callback.goBack();
        }else if(resId == R.id.foot_next_btn_id){
            callback.goForward();
        }else if(resId == R.id.foot_center_btn_id){
            // The centre button clears history; it does not navigate.
            callback.clearHistory();
        }
    }

    public void setTitle(String title){
        searchText.setText(title);
    }
    /**
     * Editing shows the divider and hides the clear button but does not make voice or scan visible
     * again; they keep whatever visibility they had.
     */
    public void setEditing(boolean isEditing){
        if(isEditing){
            searchIcon.setSelected(false);
            divider.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        }else{
            // Leaving editing hides voice, scan and the divider, and shows the clear button with
            // the clear icon. A later setRefreshing(false) swaps that icon for the refresh icon.
            searchIcon.setSelected(true);
            voiceButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setImageResource(R.drawable.lx_br_clear_btn_clear_new);
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Not refreshing shows the button with the refresh icon; refreshing hides it entirely.
        if(!refreshing){
            clearButton.setImageResource(R.drawable.lx_br_head_shuaxin_icon2);
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
        }

    }
    //设置前一页按钮的选中状态，选中时不可点击
    public  void setPrevSelected(boolean selected){
        // Same rule as the next button: selected means disabled, so the two flags are always
        // opposite.
        prevButton.setSelected(selected);
        if(selected){
            prevButton.setClickable(false);
        }else{
            prevButton.setClickable(true);
        }
    }
    //设置后一页按钮的选中状态，选中时不可点击
    public  void setNextSelected(boolean selected){
        nextButton.setSelected(selected);
        if(selected){
            nextButton.setClickable(false);
        }else{
            nextButton.setClickable(true);
        }
    }
}
