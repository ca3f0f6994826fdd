/*
 * Lets the user edit one profile text field, chosen by an int extra, and sends the change through
 * LoginManager. The static start method puts the edit type and current value into the Intent.
 * initData reads them back, fills the input and sets the title and hint, and the TextWatcher keeps
 * OK enabled only while the input has text. Clicking OK runs submit, which checks the text, maps
 * the edit type to a request type and calls requestModify. Its observer shows the server message
 * and closes the screen when the server reports success.
 */
package com.solrano.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login2.LoginManager;
import app.resources.R2;

import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ToastUtil;
import com.solrano.login.bean.BaseJsonBean;
import com.solrano.login.client.ClientBaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EditUserInfoActivity extends ClientBaseActivity {

    private TextView titleView;
    private TextView okButton;
    private EditText inputView;
    private int editType;
    private String content;

    /**
     * Callers should pass 6604, 6605 or 6606 as type; any other value opens the screen with no
     * title and makes submit send nothing. content may be null, and then the input starts empty.
     */
    public static void start(Activity context, int type, String content) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra("editType", type);
        intent.putExtra("initContent", content);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R2.LayoutRes2.edit_user_info_layout;
    }

    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R2.IdRes.login_title_id);
        okButton = (TextView) findViewById(R2.IdRes.login_btn_ok_id);
        inputView = (EditText) findViewById(R2.IdRes.edit_input_view);

    }

    @Override
    protected void initData() {
        // A missing editType extra gives 0, which matches no case here or in submit.
        editType = getIntent().getIntExtra("editType", 0);
        content = getIntent().getStringExtra("initContent");

        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
            // Puts the caret after the filled text, e.g. a 5-character value leaves the cursor at
            // index 5.
            inputView.setSelection(content.length());
        }

        switch (editType) {
            case 6604:
                titleView.setText("修改昵称");
                break;
            case 6605:
                titleView.setText("修改签名");
                // Only 6605 and 6606 set a hint; 6604 keeps the hint from the layout.
                inputView.setHint("请输入签名");
                break;
            case 6606:
                titleView.setText("修改居住地");
                inputView.setHint("请输入居住地");
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This uses the untrimmed length, so a single space enables OK; submit then
                // rejects it after trimming.
                if (s.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected View[] getClickViews() {
        // The position in this array is the index that onViewClick receives, so okButton arrives
        // as 0.
        return new View[]{okButton};
    }

    @Override
    public void onViewClick(int i, View view) {
        super.onViewClick(i, view);

        switch (i) {
            case 0:
                submit();
                break;
        }
    }


    private void submit() {
        String userContent = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(userContent)) {
            ToastUtil.show(this, "修改的内容不能为空！");
            return;
        }

        // Compares the trimmed input with the value passed at start, which blocks resending an
        // unchanged value; when no value was passed, any non-empty text goes through.
        if (!TextUtils.isEmpty(content) && content.equals(userContent)) {
            ToastUtil.show(this, "您需修改的内容没有变化！");
            return;
        }

        // request types: 1 nickname, 3 signature, 4 residence
        switch (editType) {
            // Maps the screen's edit type to the request type: 6604 to 1, 6605 to 3, 6606 to 4;
            // any other type sends no request.
            case 6604:
                requestModify(1, userContent);
                break;
            case 6605:
                requestModify(3, userContent);
                break;
            case 6606:
                requestModify(4, userContent);
                break;
        }
    }

    private void requestModify(final int type, String content) {
        // type is captured as final so onError can pick the matching failure text.
        LoginManager.getInstance().changeUserInfo(type, content, new Observer<BaseJsonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseJsonBean value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e);
                showError(type, null);
            }

            @Override
            public void onComplete() {

            }

            protected void handleResult(BaseJsonBean bean) {
                // The toast shows the server's outmsg whatever the retcode, so the server supplies
                // both success and failure text; only retcode 1 closes the screen.
                ToastUtil.show(EditUserInfoActivity.this, bean == null ? null : bean.outmsg);

                if (bean != null && bean.retcode == 1) {
                    if (EditUserInfoActivity.this != null) {
                        EditUserInfoActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * A non-empty msg is shown as it is; otherwise the text is chosen by request type, e.g. type 3
     * gives the signature failure text. onError always passes null, so that path always uses the
     * fallback text.
     */
    private void showError(int type, String msg) {
        if (TextUtils.isEmpty(msg)) {
            switch (type) {
                case 1:
                    msg = "修改昵称失败!";
                    break;
                case 3:
                    msg = "修改签名失败!";
                    break;
                case 4:
                    msg = "修改居住地失败!";
                    break;
            }
        }
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
