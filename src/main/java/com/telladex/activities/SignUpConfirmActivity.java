/*
 * Completes a Cognito sign-up by submitting a confirmation code for a username, or asks the pool
 * to resend the code. On start it reads the Bundle from SignUpActivity to prefill the username,
 * keep the password and describe where the code was sent; a Bundle without "name" shows a prompt
 * instead. Both buttons go through onViewClicked, which checks the network and then calls
 * sendConfCode or reqConfCode. Their results arrive in confHandler and resendConfCodeHandler, and
 * both report through showDialogMessage. Only a successful confirmation ends in exit(), which
 * opens SignInActivity with the username and password.
 */
package com.telladex.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;
import com.telladex.base.BaseActivity;
import com.telladex.utils.StaticUtils;
import com.telladex.views.CustomEditText;
import com.telladex.views.CustomTextView;

public class SignUpConfirmActivity extends BaseActivity {

    @BindView(R.id.tvOne)
    CustomTextView tvOne;
    @BindView(R.id.edtUserName)
    CustomEditText edtUserName;
    @BindView(R.id.tvTwo)
    CustomTextView tvTwo;
    @BindView(R.id.edtConfirmCode)
    CustomEditText edtConfirmCode;
    @BindView(R.id.tvConfirm)
    CustomTextView tvConfirm;
    @BindView(R.id.tvResendCode)
    CustomTextView tvResendCode;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvBottom)
    CustomTextView tvBottom;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llUser)
    LinearLayout llUser;

    /**
     * Starts as the Bundle value, then each button tap overwrites it with the typed text, so exit
     * passes the name the user last entered.
     */
    private String userName;
    private String password;
    private String confCode;
    /**
     * Holds the most recent dialog so its OK listener can dismiss it; each showDialogMessage call
     * replaces it.
     */
    private AlertDialog userDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_signup);
        ButterKnife.bind(this);
        initComponents();
    }

    private void initComponents() {
        makeScreenDesign();

        // When the activity was started without extras, the texts stay as the layout defines them
        // and both fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("name")) {
                userName = bundle.getString("name");
                password = bundle.getString("password");

                edtUserName.setText(userName);
                edtConfirmCode.requestFocus();
                if (bundle.containsKey("destination")) {
                    String dest = bundle.getString("destination");
                    String delMed = bundle.getString("deliveryMed");
                    // The specific message needs both values to be non-null and non-empty; a
                    // Bundle with "destination" but an empty medium gets the plain sentence.
                    if (dest != null && delMed != null && dest.length() > 0 && delMed.length() > 0) {
                        tvOne.setText("A confirmation code was sent to " + dest + " via " + delMed);
                    } else {
                        tvOne.setText("A confirmation code was sent");
                    }
                }
            } else {
                tvTwo.setText("Request for a confirmation code or confirm with the code you already have.");
            }
        }

    }

    private void makeScreenDesign() {
        int width = StaticUtils.SCREEN_WIDTH;
        if (width >= 520) {
            width = width - (width / 3);
        } else {
            width = width - (width / 4);
        }

        int top = StaticUtils.SCREEN_HEIGHT / 3;
        int bottom = StaticUtils.SCREEN_HEIGHT - StaticUtils.SCREEN_HEIGHT / 3;
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottom);
        llTop.setLayoutParams(paramsTop);
        tvBottom.setLayoutParams(paramsBottom);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llMain.setLayoutParams(params);

        llMain.measure(0, 0);
        // Unlike the sign-up screen, the offset uses half of llTop's own measured height instead
        // of a title height; otherwise it follows the same top - half form height - 10 formula.
        llTop.measure(0, 0);

        int heightOfLL = llMain.getMeasuredHeight();
        int topMargin = (top - heightOfLL / 2 + llTop.getMeasuredHeight() / 2) - 10;
        params.topMargin = topMargin;
        llMain.setLayoutParams(params);
    }

    @OnClick({R.id.tvConfirm, R.id.tvResendCode})
    public void onViewClicked(View view) {
        // Both actions are gated on connectivity, so offline taps only produce a toast and no
        // Cognito call.
        switch (view.getId()) {
            case R.id.tvConfirm:
                if (StaticUtils.isNetworkAvailable(this)) {
                    sendConfCode();
                } else {
                    Toast.makeText(this, getString(R.string.please_make_sure_you_are_connected_to_network), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvResendCode:
                if (StaticUtils.isNetworkAvailable(this)) {
                    reqConfCode();
                } else {
                    Toast.makeText(this, getString(R.string.please_make_sure_you_are_connected_to_network), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // This sends the entered code to confirm the sign-up with
    private void sendConfCode() {
        // Not trimmed here, so a username typed with trailing spaces goes to the pool unchanged.
        userName = edtUserName.getText().toString();
        String confirmCode = edtConfirmCode.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmCode)) {
            Toast.makeText(this, getString(R.string.please_enter_confirm_code), Toast.LENGTH_SHORT).show();
        } else {
            // The true argument is the forced-alias-creation flag for confirmSignUpInBackground,
            // and the result is delivered to confHandler.
            AWSHelper.getPool().getUser(userName).confirmSignUpInBackground(confirmCode, true, confHandler);
        }
    }

    // Callback handler for confirmSignUp API
    GenericHandler confHandler = new GenericHandler() {

        @Override
        public void onSuccess() {
            // User was successfully confirmed
            showDialogMessage(getString(R.string.success), userName + " " + getString(R.string.has_been_confirmed), true);
        }

        @Override
        public void onFailure(Exception exception) {
            // User confirmation failed. Check exception for the cause.
            edtUserName.setText("");
            edtConfirmCode.setText("");
            showDialogMessage(getString(R.string.confirmation_failed), AWSHelper.formatException(exception), false);
        }
    };

    private void reqConfCode() {
        userName = edtUserName.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else {
            AWSHelper.getPool().getUser(userName).resendConfirmationCodeInBackground(resendConfCodeHandler);
        }
    }

    // Callback handler for resendConfirmationCode API
    VerificationHandler resendConfCodeHandler = new VerificationHandler() {

        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            edtConfirmCode.requestFocus();
            // The text starts with a space and the code_sent_to string is followed directly by the
            // destination, then " via " and the medium with a closing period.
            showDialogMessage(getString(R.string.confirmation_code_sent), " " + getString(R.string.code_sent_to) + verificationCodeDeliveryMedium.getDestination() +
                    " via " + verificationCodeDeliveryMedium.getDeliveryMedium() + ".", false);
        }

        @Override
        public void onFailure(Exception exception) {
            showDialogMessage(getString(R.string.confirmation_code_request_has_failed), AWSHelper.formatException(exception), false);
        }
    };

    // Display a popup with the provided title and message; optionally exit this activity on close
    private void showDialogMessage(String title, String body, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpConfirmActivity.this);
        // OK dismisses the dialog and leaves only when exit is true; if the dismiss throws, the
        // catch still calls exit() whatever the flag.
        builder.setTitle(title).setMessage(body).setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            userDialog.dismiss();
                            if (exit) {
                                exit();
                            }
                        } catch (Exception e) {
                            exit();
                        }
                    }
                });
        userDialog = builder.create();
        userDialog.show();
    }

    // Return to the sign-in screen
    private void exit() {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("password", password);
        StaticUtils.startNewActivity(SignUpConfirmActivity.this, SignInActivity.class, bundle, true);
    }

}
