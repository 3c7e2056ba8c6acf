/*
 * Dialog-style screen where the user picks at most one feedback type, types a message and sends
 * both to BehaviorTracker.trackFeedback. The send button is enabled only once the message is
 * longer than four characters, and pressing it closes the screen whether or not anything was sent.
 * The back key is ignored, so the close and send buttons are the only exits in this code.
 */
package com.bramerel.image.picture.layout.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.helper.NetworkUtils;

public class FeedbackDialogActivity extends Activity {

    @BindView(R.id.btn_send)
    RobotoTextView btnSend;
    @BindView(R.id.btn_advice)
    RobotoTextView btnAdvice;
    @BindView(R.id.btn_question)
    RobotoTextView btnQuestion;
    @BindView(R.id.btn_complaint)
    RobotoTextView btnComplaint;
    @BindView(R.id.btn_other)
    RobotoTextView btnOther;
    @BindView(R.id.detail_txt)
    EditText detailTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animations opens the screen with no transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_feedback_dialog);
        ButterKnife.bind(this);

        // Focus is requested on the advice button at start rather than on the message field.
        btnAdvice.requestFocus();
        detailTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard is hidden whenever the message field loses focus.
                if (!hasFocus) {
                    NetworkUtils.hideKeyboard(FeedbackDialogActivity.this);
                }
            }
        });

        detailTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit: five or more characters enable send, so "hello"
                // enables it and "hi!!" leaves it disabled.
                if (s.toString().length() > 4) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }
        });
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the clicked button's window token, and only
                    // when the window already has a decor view.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.btn_advice:
                // Pressing the selected type clears it; pressing another one first clears all four
                // and then selects it, so at most one type is selected at a time.
                if (btnAdvice.isSelected()) {
                    btnAdvice.setSelected(false);
                } else {
                    resetTypeSelection();
                    btnAdvice.setSelected(true);
                }
                break;
            case R.id.btn_question:
                if (btnQuestion.isSelected()) {
                    btnQuestion.setSelected(false);
                } else {
                    resetTypeSelection();
                    btnQuestion.setSelected(true);
                }
                break;
            case R.id.btn_complaint:
                if (btnComplaint.isSelected()) {
                    btnComplaint.setSelected(false);
                } else {
                    resetTypeSelection();
                    btnComplaint.setSelected(true);
                }
                break;
            case R.id.btn_other:
                if (btnOther.isSelected()) {
                    btnOther.setSelected(false);
                } else {
                    resetTypeSelection();
                    btnOther.setSelected(true);
                }
                break;
            case R.id.btn_send:
                // The message is sent only when the button is enabled, but the screen closes in
                // either case.
                if (btnSend.isEnabled()) {
                    sendFeedback();
                }
                finish();
                break;
        }
    }

    private void resetTypeSelection() {
        btnAdvice.setSelected(false);
        btnComplaint.setSelected(false);
        btnQuestion.setSelected(false);
        btnOther.setSelected(false);
    }

    /**
     * Reports the message under the first selected type, checked in the order advice, question,
     * complaint; with none of those selected it is reported as other.
     */
    private void sendFeedback() {
        String detailString = detailTxt.getText().toString();
        if (btnAdvice.isSelected()) {
            BehaviorTracker.trackFeedback(this, "advice", detailString);
        } else if (btnQuestion.isSelected()) {
            BehaviorTracker.trackFeedback(this, "question", detailString);
        } else if (btnComplaint.isSelected()) {
            BehaviorTracker.trackFeedback(this, "complaint", detailString);
        } else {
            BehaviorTracker.trackFeedback(this, "other", detailString);
        }
    }

    @Override
    protected void onDestroy() {
        // If the message field still has focus, making it unfocusable clears that focus, which
        // fires the listener set in onCreate and hides the keyboard before the activity goes away.
        detailTxt.setFocusable(false);
        super.onDestroy();
    }

    /**
     * Replaces the default back behaviour with no action at all.
     */
    @Override
    public void onBackPressed() {
    }
}
