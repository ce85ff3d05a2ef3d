/*
 * Shows a screen where the user enters a new password and a verification code, and hands both back
 * to the activity that started it rather than contacting any service itself. initComponents sizes
 * the layout from the stored screen dimensions and, when the launching intent has a "destination"
 * extra, shows where the code was sent. Tapping the set-password view checks the network,
 * validates both fields, and returns them as "newPass" and "code" extras with RESULT_OK before
 * finishing.
 */
package com.telladex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telladex.R;
import com.telladex.base.BaseActivity;
import com.telladex.utils.StaticUtils;
import com.telladex.views.CustomEditText;
import com.telladex.views.CustomTextView;

public class ForgotPasswordActivity extends BaseActivity {


    @BindView(R.id.tvForgotMessage)
    CustomTextView tvForgotMessage;
    @BindView(R.id.edtPassword)
    CustomEditText edtPassword;
    @BindView(R.id.edtConfirmCode)
    CustomEditText edtConfirmCode;
    @BindView(R.id.tvSetPassword)
    CustomTextView tvSetPassword;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.tvBottom)
    CustomTextView tvBottom;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    /**
     * Trimmed copies of the two fields, refreshed on each set-password tap.
     */
    private String strNewPassword, strVerificationCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding must follow setContentView so the annotated views exist before initComponents
        // reads them.
        ButterKnife.bind(ForgotPasswordActivity.this);
        initComponents();
    }


    /**
     * method use to initialize components
     */
    private void initComponents() {
        makeScreenDesign();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("destination")) {
                String dest = bundle.getString("destination");
                // Read from the same extras bundle; if "deliveryMed" is absent, the concatenation
                // shows the text null.
                String delMed = getIntent().getExtras().getString("deliveryMed");
                String textToDisplay = "Code to set a new password was sent to " + dest + " via " + delMed;
                tvForgotMessage.setText(textToDisplay);
            }
        }
    }


    private void makeScreenDesign() {
        int width = StaticUtils.SCREEN_WIDTH;

        // Worked example: a 720-pixel-wide screen keeps 720 - 240 = 480 pixels for the form, and a
        // 480-pixel screen keeps 480 - 120 = 360.
        if (width >= 520)
            width = width - (width / 3);
        else
            width = width - (width / 4);

        // The top block takes a third of the height and the bottom view the other two thirds, e.g.
        // 400 and 800 on a 1200-pixel screen.
        int top = StaticUtils.SCREEN_HEIGHT / 3;
        int bottom = (StaticUtils.SCREEN_HEIGHT - StaticUtils.SCREEN_HEIGHT / 3);

        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottom);
        llTop.setLayoutParams(paramsTop);
        tvBottom.setLayoutParams(paramsBottom);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llMain.setLayoutParams(params);

        // Measuring with 0 gives an unspecified spec, so the heights read below come from the
        // views' content rather than from a finished layout pass.
        llMain.measure(0, 0);
        llTop.measure(0, 0);
        int heightOfLL = llMain.getMeasuredHeight();
        int heightOfTop = llTop.getMeasuredHeight();
        // Worked example: with top 400, form height 300 and top block height 100, the margin is
        // 400 - 150 + 50 - 10 = 290.
        int topMargin = top - heightOfLL / 2 + heightOfTop / 2 - 10;
        params.topMargin = topMargin;
        llMain.setLayoutParams(params);
    }

    @OnClick(R.id.tvSetPassword)
    public void onViewClicked() {
        if (StaticUtils.isNetworkAvailable(ForgotPasswordActivity.this))
            getCode();
        else
            Toast.makeText(this, getString(R.string.please_make_sure_you_are_connected_to_network), Toast.LENGTH_SHORT).show();
    }

    private void getCode() {
        // Fields are trimmed before validation, so input of only spaces counts as empty; the
        // password is checked first, so with both fields empty only its message shows.
        strNewPassword = edtPassword.getText().toString().trim();
        strVerificationCode = edtConfirmCode.getText().toString().trim();

//        check validation
        if (TextUtils.isEmpty(strNewPassword)) {
            Toast.makeText(this, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strVerificationCode)) {
            Toast.makeText(this, getString(R.string.please_enter_verification_code), Toast.LENGTH_SHORT).show();
        } else {
            exit(strNewPassword, strVerificationCode);
        }
    }

    private void exit(String strNewPassword, String strVerificationCode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("newPass", strNewPassword);
        returnIntent.putExtra("code", strVerificationCode);
        // The caller gets the values only through this RESULT_OK; leaving with back gives the
        // default RESULT_CANCELED and no extras.
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
