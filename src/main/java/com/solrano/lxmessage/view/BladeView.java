/*
 * Draws a vertical strip of the letters A to Z plus "#" and turns touches on it into letter
 * selections. dispatchTouchEvent maps the finger's y position to a row. Each change of row calls
 * the listener and shows a centered popup with that letter. On release the highlight clears and a
 * Handler dismisses the popup 800 ms later; a new selection within that delay cancels the
 * dismissal.
 */
package com.solrano.lxmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.message.R;

/**
 * 字母BladeView定位侧边栏
 *
 */
public class BladeView extends View {

    private OnLetterSelectedListener listener;
    private PopupWindow popupWindow; // 指示是哪个字母被选中
    private TextView popupText; // 弹出窗口中的TextView
    String[] letters = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Row under the finger, or -1 when nothing is pressed. It is reset on release, so pressing the
     * same letter again fires a new selection.
     */
    int pressedIndex = -1;
    Paint paint = new Paint();
    boolean pressed = false;
    private Handler handler = new Handler();

    /**
     * Posted with a delay on release. showPopup removes it first, so a pending dismissal cannot
     * close a popup that was just reopened for another letter.
     */
    Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(Color.parseColor("#AAAAAA"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer row height; e.g. 550 px over 27 letters gives 20 px per row, and the remaining
        // 10 px stay blank at the bottom.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Every paint attribute is set again on each pass because reset() at the end of the
            // loop clears them all.
            paint.setColor(getResources().getColor(R.color.msg_friend_group_letter_nomal));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);

            if (i == pressedIndex) {
                paint.setColor(getResources().getColor(R.color.msg_friend_group_letter_press));
            }

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(letters[i], xPos, yPos, paint);

            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldPressedIndex = pressedIndex;
        // Maps y onto the full height as a fraction; e.g. y 45 in a 540 px view gives 45 / 540 *
        // 27 = 2.25, truncated to 2, the row of "C". Indices outside 0..26 are ignored below.
        int newIndex = (int) (y / getHeight() * letters.length);
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Only a change of row selects, so small moves inside one letter do not repeat the
                // callback.
                if (oldPressedIndex != newIndex && newIndex >= 0 && newIndex < letters.length) {
                    selectLetter(newIndex);
                    pressedIndex = newIndex;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldPressedIndex != newIndex && newIndex >= 0 && newIndex < letters.length) {
                    selectLetter(newIndex);
                    pressedIndex = newIndex;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                pressed = false;
                pressedIndex = -1;
                dismissPopupDelayed();
                invalidate();

            default:
                break;
        }
        // Returning true without calling super consumes every event here, so onTouchEvent is never
        // reached.
        return true;
    }

    private void showPopup(int index) {
        handler.removeCallbacks(dismissTask);
        if (popupWindow == null) {
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(0xFF888888);
            popupText.setTextColor(0xFFFFFFFF);
            popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bladeview_popup_fontsize));

            popupText.setGravity(Gravity.CENTER);
            int popupSize = getResources().getDimensionPixelSize(R.dimen.bladeview_popup_height);
            popupWindow = new PopupWindow(popupText, popupSize, popupSize);
        }
        // Builds the label from the index; this matches letters because the array is A to Z in
        // order, followed by "#".
        String text = index == letters.length - 1 ? "#" : Character.toString((char) ('A' + index));
        popupText.setText(text);
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopupDelayed() {
        handler.postDelayed(dismissTask, 800);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Both the callback and the popup need a listener to be set; without one, a touch only
     * highlights the row.
     */
    private void selectLetter(int index) {
        if (listener != null) {
            listener.onLetterSelected(letters[index]);
            showPopup(index);
        }
    }

    public interface OnLetterSelectedListener {

        void onLetterSelected(String s);
    }

}
