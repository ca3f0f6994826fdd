/*
 * Lets the user pick or type a red-packet amount and an optional message, then returns both to the
 * launching activity. Every edit of the amount box, including one made by tapping a preset, runs
 * through the TextWatcher. The watcher accepts only whole numbers from 100000 to 50000000, stores
 * the value in selectedAmount, highlights a preset on an exact match and enables sending. Sending
 * puts the message, or a default greeting, and selectedAmount into the result with RESULT_OK and
 * closes.
 */
package com.solrano.lxmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import res.R;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.util.LogUtil;

public class HongBaoActivity extends BaseActivity{

    private EditText  amountInput;
    private EditText contentInput;
    private TextView selectCount1View;
    private TextView selectCount2View;
    private TextView selectCount3View;
    private TextView selectCount4View;
    private TextView selectCount5View;
    private TextView selectCount6View;
    private TextView sendView;
    private TextView countView;

    /**
     * Launches with request code 1001, so the caller receives luckymsg and money in its result
     * under that code.
     */
    public static void start(Activity from){
        Intent intent=new Intent(from,HongBaoActivity.class);
        from.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_layout);
        initViews();
    }

    private void initViews(){
        amountInput= (EditText) findViewById(R.id.input_count_view);
        contentInput= (EditText) findViewById(R.id.input_content_view);
        selectCount1View= (TextView) findViewById(R.id.select_count_1_view);
        selectCount2View= (TextView) findViewById(R.id.select_count_2_view);
        selectCount3View= (TextView) findViewById(R.id.select_count_3_view);
        selectCount4View= (TextView) findViewById(R.id.select_count_4_view);
        selectCount5View= (TextView) findViewById(R.id.select_count_5_view);
        selectCount6View= (TextView) findViewById(R.id.select_count_6_view);
        sendView= (TextView) findViewById(R.id.send_view);
        countView= (TextView) findViewById(R.id.count_view);
        selectCount1View.setOnClickListener(this);
        selectCount2View.setOnClickListener(this);
        selectCount3View.setOnClickListener(this);
        selectCount4View.setOnClickListener(this);
        selectCount5View.setOnClickListener(this);
        selectCount6View.setOnClickListener(this);
        sendView.setOnClickListener(this);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // selectedAmount is zeroed before parsing so any rejected text leaves 0. Example:
                // "12345" is below 100000 and resets the screen. "600000" is accepted and enables
                // sending, though no preset is highlighted because none equals it.
                int enteredAmount=0;
                selectedAmount=0;
                if(TextUtils.isEmpty(s)){
                    resetAmount();
                    return;
                }
                String amountStr=s.toString();
                try{
                    // Non-numeric or int-overflowing text leaves enteredAmount at 0, which is below
                    // amountOptions[0], so the amount is reset.
                    enteredAmount=Integer.parseInt(amountStr);
                }catch (Throwable e){
                    LogUtil.log(e);
                }
                if(enteredAmount<amountOptions[0]||enteredAmount>amountOptions[5]){
                    resetAmount();
                }else{
                    selectedAmount=enteredAmount;
                    highlightAmount(selectedAmount);
                    sendView.setEnabled(true);
                    // Echoes the typed text rather than the parsed number, so "0100000" is
                    // accepted as 100000 but shown with its leading zero.
                    countView.setText(s);
                }
            }
        });
    }

    /**
     * Clears every preset highlight, since 0 matches none, then shows 0.00 and disables sending.
     * When run from the watcher, selectedAmount is already 0.
     */
    private void resetAmount(){
        highlightAmount(0);
        countView.setText("0.00");
        sendView.setEnabled(false);
    }

    /**
     * These must stay final with literal values because highlightAmount uses them as switch case
     * labels. amountOptions must stay ascending, since the watcher takes its first and last
     * entries as the allowed range.
     */
    private final int amount1=100000;
    private final int amount2=500000;
    private final int amount3=1000000;
    private final int amount4=5000000;
    private final int amount5=10000000;
    private final int amount6=50000000;
    private final int[] amountOptions={amount1, amount2, amount3, amount4, amount5, amount6};
    private int selectedAmount=0;

    /**
     * Presets only set the box text; the watcher then validates, stores and highlights the amount,
     * so typed and tapped amounts follow one rule.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.select_count_1_view){
            amountInput.setText(""+amountOptions[0]);
        }else if(v.getId()==R.id.select_count_2_view){
            amountInput.setText(""+amountOptions[1]);
        }else if(v.getId()==R.id.select_count_3_view){
            amountInput.setText(""+amountOptions[2]);
        }else if(v.getId()==R.id.select_count_4_view){
            amountInput.setText(""+amountOptions[3]);
        }else if(v.getId()==R.id.select_count_5_view){
            amountInput.setText(""+amountOptions[4]);
        }else if(v.getId()==R.id.select_count_6_view){
            amountInput.setText(""+amountOptions[5]);
        }else if(v.getId()==R.id.send_view){
            sendRedPacket();
        }
    }

    /**
     * Writes into the intent this activity was started with and returns it. An empty or
     * whitespace-only message becomes the default greeting.
     */
    private void sendRedPacket(){
        String message=null;
        try{
            message=contentInput.getText().toString().trim();
        }catch (Throwable e){
            LogUtil.log(e);
        }
        if(TextUtils.isEmpty(message)){
            message="恭喜发财，大吉大利";
        }
        Intent intent=getIntent();
        intent.putExtra("luckymsg", message);
        intent.putExtra("money", selectedAmount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears all six presets first so at most one stays selected. An amount matching no preset,
     * such as 0 or 600000, leaves them all cleared.
     */
    private void highlightAmount(int amount){
        selectCount1View.setSelected(false);
        selectCount2View.setSelected(false);
        selectCount3View.setSelected(false);
        selectCount4View.setSelected(false);
        selectCount5View.setSelected(false);
        selectCount6View.setSelected(false);
        switch (amount){
            case amount1:
                selectCount1View.setSelected(true);
                break;
            case amount2:
                selectCount2View.setSelected(true);
                break;
            case amount3:
                selectCount3View.setSelected(true);
                break;
            case amount4:
                selectCount4View.setSelected(true);
                break;
            case amount5:
                selectCount5View.setSelected(true);
                break;
            case amount6:
                selectCount6View.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }
}
