/*
 * Drives a footer bar whose back and forward buttons either notify a drag layout found in the
 * footer or, when none is found, call the browser callback's goBack or goForward. It also shows
 * the selected and disabled state of the two buttons. The title, editing and refreshing setters do
 * nothing because this footer has no search field.
 */
package searchbar;

import android.view.View;

import com.solrano.lxbrowser.view.DragLayout;

import suggest.R;

import web.callback.WebChromeCallbacks;

public class DragFootBar extends SearchBarActions{
    private View prevButton,nextButton;
    private final DragLayout dragLayout;


    public DragFootBar(WebChromeCallbacks callback,View footView){
        this.callback = callback;

        // findViewById returns null when the footer lacks this id, which is why onClick checks
        // dragLayout before using it.
        dragLayout =(DragLayout)  footView.findViewById(R.id.lx_draglayout);

        prevButton = footView.findViewById(R.id.foot_before_btn_id);
        nextButton = footView.findViewById(R.id.foot_next_btn_id);
        // This view only gets the listener. onClick has no branch for its id, so its clicks reach
        // just the empty superclass handler.
        footView.findViewById(R.id.refalse_view).setOnClickListener(this);
        prevButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no callback every click is ignored, even when a drag layout exists.
        if(callback == null){
            return;
        }
        int resId = v.getId();
        // The branches mirror each other: a drag layout present means its notify call runs; absent
        // means the callback navigates. For example, back with no drag layout calls
        // callback.goBack().
        if ( resId== R.id.foot_before_btn_id){
            if (dragLayout != null) {
                dragLayout.openLeftNotify();
            } else {

                callback.goBack();
            }
        } else if(resId == R.id.foot_next_btn_id){
            if (dragLayout == null) {

                callback.goForward();
            }else {
                dragLayout.openRightNotify();
            }
        }
    }

    @Override
    public void setTitle(String title) {
        //此布局没有搜索栏，不用设置
    }

    @Override
    public void setEditing(boolean isEditing) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    //设置前一页按钮的选中状态，选中时不可点击
    public  void setPrevSelected(boolean selected){
        // Selected and clickable are always kept opposite: setPrevSelected(true) marks the button
        // selected and makes it unclickable.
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
