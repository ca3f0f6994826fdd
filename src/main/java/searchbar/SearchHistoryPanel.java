/*
 * Builds a search input panel that is inflated once and inserted into or removed from a container
 * on demand. Each text change stores the trimmed text in query and relabels the action button.
 * Pressing an IME action or Enter, or tapping the action button while it does not show the cancel
 * label, passes query to the listener's openInput and then hides the panel. hide always reports
 * onSearchPanelClosed, including when show calls it first.
 */
package searchbar;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.util.KeyboardUtil;

import suggest.R;

import web.callback.WebChromeCallbacks;

public class SearchHistoryPanel implements View.OnClickListener {
    private Activity activity;
    private ViewGroup panelView, container;
    private AutoCompleteTextView inputField;
    private ImageButton clearButton;
    private TextView actionButton;
    private WebChromeCallbacks listener;
    private String query = "";

    public SearchHistoryPanel(Activity activity, ViewGroup container) {
        // A null activity makes the constructor return early, so every field stays unset and no
        // views exist.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // The activity must implement WebChromeCallbacks; otherwise this cast throws
        // ClassCastException.
        this.listener = ((WebChromeCallbacks) (activity));
        this.container = container;
        bindViews(activity);
        bindListeners();
    }

    private void bindViews(Activity activity) {
        // The layout is inflated with no parent, so the panel stays detached until show adds it to
        // the container.
        panelView = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.lx_br_shouye_clear_search_history, null);
        inputField = (AutoCompleteTextView) panelView
                .findViewById(R.id.lx_br_search_cnt_id);
        clearButton = (ImageButton) panelView.findViewById(R.id.lx_br_search_yy_id);
        actionButton = (TextView) panelView.findViewById(R.id.lx_br_go_to_brower);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                CharSequence localCharSequence = s;
                if (s == null) {
                    localCharSequence = "";
                }
                // Trimming means whitespace-only input becomes "", which submitQuery treats as
                // empty and updateButtons treats as no text.
                query = localCharSequence.toString().trim();
                updateButtons();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Any of these IME actions, or a physical Enter key-down, submits. The event is
                // reported as handled even when submitQuery ignores an empty query.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_NEXT) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitQuery();
                    return true;
                }
                return false;
            }
        });

    }

    public void show() {
        // Calling hide() first keeps the panel from being added twice. This also runs
        // listener.onSearchPanelClosed() on every show.
        hide();
        if (container != null) {
            // Index 0 puts the panel before the container's other children, sized to fill the
            // container.
            container.addView(panelView, 0, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            );
        }
        KeyboardUtil.showKeyboard(activity, inputField);


    }

    // 收起键盘并移除搜索面板
    public void hide() {
        KeyboardUtil.hideKeyboard(activity, inputField);
        if (container != null) {
            container.removeView(panelView);
        }
        if (listener != null) {
            listener.onSearchPanelClosed();
        }
    }

    private void submitQuery() {
        // Empty query or no listener means nothing is opened and the panel stays shown.
        if (listener == null || TextUtils.isEmpty(query)) {
            return;
        }

        // openInput runs before hide, so the listener receives openInput and then
        // onSearchPanelClosed.
        listener.openInput(query);
        hide();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.lx_br_search_yy_id) {
            // The tag is set only by updateButtons, so it stays null until the first text change.
            // A tag of 1 (text present) clears the field; a tag of 0 does nothing.
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            if (((Integer) tag).intValue() == 1) {
                inputField.setText(null);
            }
        } else if (resId == R.id.lx_br_go_to_brower) {
            // The label decides the action: "取消", set when query is empty, closes the panel, and
            // any other label submits.
            if ("取消".equalsIgnoreCase(actionButton.getText().toString())) {
                hide();
            } else {
                submitQuery();
            }
        }
    }

    private void updateButtons() {
        if (query != null && query.trim().length() > 0) {
            clearButton.setImageResource(R.drawable.lx_br_clear_btn);
            clearButton.setTag(1);
            if (query.startsWith("http://")
                    || (query.endsWith(".com") && (!query.startsWith(".com")))
                    || (query.endsWith(".cn") && (!query.startsWith(".cn")))) {
                actionButton.setText("前往");
            } else {
                actionButton.setText("搜索");
            }
        } else {
            actionButton.setText("取消");
            clearButton.setImageResource(R.drawable.lx_br_search_yy2_img);
            clearButton.setTag(0);
        }
    }

}
