/*
 * Collects a username, password, email and phone number, checks them in a fixed order and
 * registers the user with the Cognito user pool from AWSHelper.getPool(). A tap on tvSignUp runs
 * ValidateData, which adds a "+1" prefix to the phone and calls doSignup to start the background
 * sign-up. The result arrives in signUpHandler: an already confirmed user gets a success dialog,
 * and an unconfirmed one is sent to SignUpConfirmActivity with the credentials and code-delivery
 * details in a Bundle. The entered values are kept in fields so the callback can still read them
 * after the asynchronous call returns.
 */
package com.telladex.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;
import com.telladex.base.BaseActivity;
import com.telladex.utils.PopUtils;
import com.telladex.utils.StaticUtils;
import com.telladex.views.CustomEditText;
import com.telladex.views.CustomTextView;

public class SignUpActivity extends BaseActivity {
    private static final String TAG = SignUpActivity.class.getSimpleName();

    @BindView(R.id.tvSignupTitle)
    CustomTextView tvSignupTitle;
    @BindView(R.id.edtUserName)
    CustomEditText edtUserName;
    @BindView(R.id.edtEmail)
    CustomEditText edtEmail;
    @BindView(R.id.edtPhone)
    CustomEditText edtPhone;
    @BindView(R.id.edtPassword)
    CustomEditText edtPassword;
    @BindView(R.id.tvSignUp)
    CustomTextView tvSignUp;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvBottom)
    CustomTextView tvBottom;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llUser)
    LinearLayout llUser;

    // User details from the registration screen
    private String username;
    /**
     * Set by ValidateData before doSignup runs, and read again by confirmSignUp once the
     * asynchronous sign-up reports back.
     */
    private String password;
    private String email;
    private String phone;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Binding must happen before initComponents, because makeScreenDesign and the input filter
        // use the bound views.
        ButterKnife.bind(this);
        initComponents();
    }

    private void initComponents() {
        makeScreenDesign();
        // Limits the phone to 10 digits, so 5551234567 becomes +15551234567 once ValidateData adds
        // the country prefix.
        edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    private void makeScreenDesign() {
        int width = StaticUtils.SCREEN_WIDTH;
        // Wide screens keep two thirds of the width and narrow ones three quarters: 600 px gives
        // 400, and 480 px gives 360.
        if (width >= 520) {
            width = width - (width / 3);
        } else {
            width = width - (width / 4);
        }

        // The top band gets a third of the height and tvBottom the remaining two thirds; a 1200 px
        // height gives 400 and 800.
        int top = StaticUtils.SCREEN_HEIGHT / 3;
        int bottom = StaticUtils.SCREEN_HEIGHT - StaticUtils.SCREEN_HEIGHT / 3;
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottom);
        llTop.setLayoutParams(paramsTop);
        tvBottom.setLayoutParams(paramsBottom);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llMain.setLayoutParams(params);

        // Measuring with spec 0 (UNSPECIFIED) gives the natural heights before layout has run, and
        // the margin below needs those heights.
        llMain.measure(0, 0);
        tvSignupTitle.measure(0, 0);

        int heightOfLL = llMain.getMeasuredHeight();
        // Centres llMain on the top band's lower edge, then moves it down by half the title height
        // and up by 10 px: top 400, form 600 and title 60 give 400-300+30-10 = 120.
        int topMargin = (top - heightOfLL / 2 + tvSignupTitle.getMeasuredHeight() / 2) - 10;
        params.topMargin = topMargin;
        // Setting the params again makes the view lay out with the new topMargin.
        llMain.setLayoutParams(params);
    }

    @OnClick(R.id.tvSignUp)
    public void onViewClicked() {
        ValidateData();
    }

    /**
     * Stops at the first failed check and shows one toast for it. Trimming means input made only
     * of spaces counts as empty. Because the character rule is checked before the length rule, a
     * short password that also lacks the required characters gets the character message.
     */
    private void ValidateData() {
        username = edtUserName.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        phone = edtPhone.getText().toString().trim();

        if (username.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (username.contains(" ")) {
            Toast.makeText(this, getString(R.string.space_is_not_allowed_in_username), Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (!(StaticUtils.isLegalPassword(password))) {
            Toast.makeText(this, getString(R.string.password_should_contain_number_uppercase_letter), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 8) {
            Toast.makeText(this, getString(R.string.password_should_be_minimum_8_characters), Toast.LENGTH_SHORT).show();
        } else if (email.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_email_address), Toast.LENGTH_SHORT).show();
        } else if (!StaticUtils.isValidEmail(email)) {
            Toast.makeText(this, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
        } else if (phone.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_phone), Toast.LENGTH_SHORT).show();
        } else {
            // Added only after every check passes, and each tap reads the phone field again, so
            // the prefix never stacks.
            phone = "+1" + phone;
            doSignup();
        }

    }

    /**
     * Offline, only a toast is shown. Online, the loading dialog opens before the call, and both
     * handler branches hide it.
     */
    private void doSignup() {
        if (StaticUtils.isNetworkAvailable(this)) {
            CognitoUserAttributes userAttributes = new CognitoUserAttributes();
            userAttributes.addAttribute("email", email);
            userAttributes.addAttribute("phone_number", phone);

            StaticUtils.showLoadingDialog(this, "Signing up...");
            // The null fills the validation-data slot, and the outcome is delivered to
            // signUpHandler.
            AWSHelper.getPool().signUpInBackground(username, password, userAttributes, null, signUpHandler);
        } else {
            Toast.makeText(this, getString(R.string.please_make_sure_you_are_connected_to_network), Toast.LENGTH_SHORT).show();
        }
    }

    // Callback handler for the sign-up method
    private SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            // Check signUpConfirmationState to see if the user is already confirmed
            StaticUtils.hideLoadingDialog();
            // A true value means the pool needs no code confirmation, so the flow ends here with a
            // dialog.
            if (signUpConfirmationState) {
                // User is already confirmed
                Log.d(TAG, "Signed up. User ID = " + user.getUserId());
                PopUtils.showDialog(SignUpActivity.this, getString(R.string.sign_up),
                        getString(R.string.sign_up_success) + " " + user.getUserId());
            } else {
                Log.w(TAG, "Additional confirmation for sign up.");
                // User is not confirmed
                confirmSignUp(cognitoUserCodeDeliveryDetails);
            }
        }

        @Override
        public void onFailure(Exception exception) {
            Log.e(TAG, "Sign up failed.", exception);
            StaticUtils.hideLoadingDialog();
            PopUtils.showDialog(SignUpActivity.this,
                    getString(R.string.sign_up_failed),
                    exception.getMessage() != null ? exception.getMessage() : getString(R.string.sign_up_failed));
        }
    };

    /**
     * SignUpConfirmActivity reads the "name", "password", "destination" and "deliveryMed" keys, so
     * renaming any of them breaks that screen's prefill and message.
     */
    private void confirmSignUp(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "signup");
        bundle.putString("name", username);
        bundle.putString("password", password);
        bundle.putString("destination", cognitoUserCodeDeliveryDetails.getDestination());
        bundle.putString("deliveryMed", cognitoUserCodeDeliveryDetails.getDeliveryMedium());
        bundle.putString("attribute", cognitoUserCodeDeliveryDetails.getAttributeName());
        StaticUtils.startNewActivity(SignUpActivity.this, SignUpConfirmActivity.class, bundle);
    }

}
