/*
 * Signs the user in through a Cognito user pool or Facebook login, then saves the user's email, id
 * and name to local storage and opens MainActivity. A pool sign-in runs getSessionInBackground
 * with authenticationHandler. The handler asks getUserAuthentication for credentials, and on
 * success the getUserDetails task reads the identity id and email before calling launchUser. A
 * Facebook sign-in goes through LoginManager, onActivityResult, the Graph "me" request and then
 * launchUser. Forgotten passwords run through forgotPasswordHandler and ForgotPasswordActivity.
 * The username, password, email and id fields are shared by all these callbacks, and isFacebook
 * decides how onActivityResult routes results.
 */
package com.telladex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;
import com.telladex.base.BaseActivity;
import com.telladex.utils.Constants;
import com.telladex.utils.LocalStorage;
import com.telladex.utils.StaticUtils;
import com.telladex.utils.TransferUtil;
import com.telladex.views.CustomEditText;
import com.telladex.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private static final String TAG = SignInActivity.class.getSimpleName();
    @BindView(R.id.edtUserName)
    CustomEditText edtUserName;
    @BindView(R.id.tiPassword)
    TextInputLayout tiPassword;
    @BindView(R.id.edtPassword)
    CustomEditText edtPassword;
    @BindView(R.id.tvForgotPassword)
    CustomTextView tvForgotPassword;
    @BindView(R.id.tvSignIn)
    CustomTextView tvSignIn;
    @BindView(R.id.tvConfirmAccount)
    CustomTextView tvConfirmAccount;
    @BindView(R.id.tvNewAccount)
    CustomTextView tvNewAccount;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.lltop)
    LinearLayout lltop;
    /**
     * Kept from getResetCode until ForgotPasswordActivity returns, when onActivityResult sets the
     * new password and code on it and resumes it.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    /**
     * The callbacks fill these in as they go: password is read later by getUserAuthentication when
     * the pool asks for credentials, and email and id come from the Graph response or
     * getUserDetails before launchUser saves them.
     */
    private String username, password, email, id;
    /**
     * Set only when the pool raises NEW_PASSWORD_REQUIRED, and resumed by
     * continueWithFirstTimeSignIn after a NEW_PASSWORD result arrives.
     */
    private NewPasswordContinuation newPasswordContinuation;
    private LocalStorage localStorage;
    private AlertDialog userDialog;
    private MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation;
    private CallbackManager facebookCallBackManager;
    /**
     * Starts at 100 but is always replaced by makeScreenDesign from the screen width.
     */
    private int sideMargin = 100;
    /**
     * Filled in initComponents and passed to logInWithReadPermissions when the Facebook button is
     * tapped.
     */
    private List<String> permissions = new ArrayList<String>();
    /**
     * When true, onActivityResult hands every result to the Facebook callback manager instead of
     * the request-code switch; it is cleared only in getForgotPasswordCode.
     */
    private boolean isFacebook = false;
    private AccessToken accessToken;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // Views must be bound before initComponents, because makeScreenDesign measures and resizes
        // llUser, lltop and llBottom.
        ButterKnife.bind(this);
        initComponents();
    }

    private void initComponents() {
        localStorage = LocalStorage.getInstance(this);
        makeScreenDesign();
        // A caller can pass "user_name" and "password" extras to pre-fill the fields, and when
        // both are non-empty, sign-in starts at once. Unlike doSignIn, this path does not check
        // the network, show the loading dialog or write login_type.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("user_name")) {
            String userName = bundle.getString("user_name");
            String userPasswd = bundle.getString("password", "");
            if (!userName.isEmpty()) {
                edtUserName.setText(userName);
            }
            if (!userPasswd.isEmpty()) {
                edtPassword.setText(userPasswd);
            }
            if (!userName.isEmpty() && !userPasswd.isEmpty()) {
                username = userName;
                password = userPasswd;
                AWSHelper.getPool().getUser(username).getSessionInBackground(authenticationHandler);
            }
        }
        permissions.add("public_profile");
        permissions.add("user_birthday");
        permissions.add("email");
        // The SDK is initialized before the CallbackManager is created and the login callback
        // registered, so the later LoginManager calls run against an initialized SDK.
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(this);
        facebookCallBackManager = CallbackManager.Factory.create();
        facebookCallback();
    }

    private void makeScreenDesign() {
        int width = StaticUtils.SCREEN_WIDTH;
        int height = StaticUtils.SCREEN_HEIGHT;
        // Wider screens get a larger share as margin: for a width of 720, sideMargin is 120; for a
        // width of 480, it is 60.
        if (width >= 520) {
            sideMargin = width / 6;
        } else {
            sideMargin = width / 8;
        }
        // measure(0, 0) uses an UNSPECIFIED spec and gives llUser's natural height. Half of it
        // extends lltop so the top area ends halfway down the user box. For example, with a height
        // of 1200 and a measured height of 400, lltop is 600 tall, llUser starts at 400, and
        // llBottom's top margin is 200.
        llUser.measure(0, 0);
        int userHeight = llUser.getMeasuredHeight() / 2;
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 3 + userHeight);
        lltop.setLayoutParams(paramsTop);
        FrameLayout.LayoutParams paramsUser = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsUser.setMargins(sideMargin, height / 3, sideMargin, 0);
        llUser.setLayoutParams(paramsUser);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsBottom.setMargins(sideMargin, userHeight, sideMargin, 0);
        llBottom.setLayoutParams(paramsBottom);
    }

    private void facebookCallback() {
        // On success the access token is stored and the Graph API queried for the profile; cancel
        // and error only log and do not change the screen.
        LoginManager.getInstance().
                registerCallback(facebookCallBackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "Facebook provider sign-in succeeded.");
                        accessToken = loginResult.getAccessToken();
                        getUserDataThroughGraphAPI();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Facebook provider sign-in canceled.");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "Facebook provider sign-in error: " + exception.getMessage());
                    }
                });
    }

    private void getUserDataThroughGraphAPI() {
        try {
            // When a JSON object comes back, each of email, id and name is copied only if present,
            // so a missing key leaves the field's earlier value. The code then marks login_type as
            // FB and launches the main screen. A null object only hides the loading dialog.
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject jsonobject, GraphResponse response) {
                    if (jsonobject != null) {
                        Log.e("Facebook json", jsonobject.toString());
                        try {
                            if (jsonobject.has("email"))
                                email = jsonobject.getString("email");
                            if (jsonobject.has("id"))
                                id = jsonobject.getString("id");
                            if (jsonobject.has("name"))
                                username = jsonobject.getString("name");
                            localStorage.putString("login_type", "FB");
                            launchUser();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StaticUtils.hideLoadingDialog();
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits the response to the three keys the callback reads.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tvNewAccount, R.id.tvConfirmAccount, R.id.tvForgotPassword, R.id.tvSignIn, R.id.tvFbSignIn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNewAccount:
                StaticUtils.startNewActivity(this, SignUpActivity.class);
                break;
            case R.id.tvConfirmAccount:
                StaticUtils.startNewActivity(this, SignUpConfirmActivity.class);
                break;
            case R.id.tvForgotPassword:
                // The trimmed name must be non-empty and contain no inner space before the reset
                // request is sent. The pool's reply arrives in forgotPasswordHandler.
                username = edtUserName.getText().toString().trim();
                if (username.isEmpty())
                    Toast.makeText(this, getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
                else if (username.contains(" "))
                    Toast.makeText(this, getString(R.string.space_is_not_allowed_in_username), Toast.LENGTH_SHORT).show();
                else {
                    StaticUtils.showLoadingDialog(this);
                    AWSHelper.getPool().getUser(username).forgotPasswordInBackground(forgotPasswordHandler);
                }
                break;
            case R.id.tvSignIn:
                validateSgnin();
                break;
            case R.id.tvFbSignIn:
                // Set before login starts, so that onActivityResult forwards the Facebook login
                // result to facebookCallBackManager.
                isFacebook = true;
                LoginManager.getInstance().logInWithReadPermissions(this, permissions);
                break;
        }
    }

    /**
     * Both values are trimmed, and the username is checked before the password, so only one toast
     * shows per tap.
     */
    private void validateSgnin() {
        username = edtUserName.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username))
            Toast.makeText(this, getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(password))
            Toast.makeText(this, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        else
            doSignIn();
    }

    private void doSignIn() {
        // The network is checked first, and login_type is recorded as normal before the request so
        // that it is already in place when launchUser runs.
        if (StaticUtils.isNetworkAvailable(this)) {
            StaticUtils.showLoadingDialog(this);
            localStorage.putString("login_type", "normal");
            AWSHelper.getPool().getUser(username).getSessionInBackground(authenticationHandler);
        } else
            Toast.makeText(this, getString(R.string.please_make_sure_you_are_connected_to_network), Toast.LENGTH_SHORT).show();
    }


    private void firstTimeSignIn() {

    }

    /**
     * Both sign-in paths end here: the pool user is set, the shared fields are written to local
     * storage, and MainActivity is started.
     */
    private void launchUser() {
        AWSHelper.setUser(username);
        StaticUtils.hideLoadingDialog();
        localStorage.putString("email", email);
        localStorage.putString("id", id);
        localStorage.putString("user_name", username);
        StaticUtils.startNewActivity(this, MainActivity.class, true, true);
    }

    /**
     * The pool first calls getAuthenticationDetails to get credentials, then onSuccess,
     * authenticationChallenge or onFailure depending on the result.
     */
    AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            Log.e(TAG, "Auth Success");
            AWSHelper.setCurrSession(cognitoUserSession);
            AWSHelper.newDevice(device);
            // Details are fetched through an AsyncTask because reading the identity id runs in
            // doInBackground, off the main thread.
            new getUserDetails().execute();
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            // Sets the whole process's default locale to US before the credentials are supplied.
            Locale.setDefault(Locale.US);
            getUserAuthentication(authenticationContinuation, username);
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            StaticUtils.hideLoadingDialog();
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // Only NEW_PASSWORD_REQUIRED is handled: its continuation is stored, and the current
            // and required attributes are passed to AWSHelper. Other challenge names are ignored.
            if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                newPasswordContinuation = (NewPasswordContinuation) continuation;
                AWSHelper.setUserAttributeForDisplayFirstLogIn(
                        newPasswordContinuation.getCurrentUserAttributes(),
                        newPasswordContinuation.getRequiredAttributes());
            }
        }

        @Override
        public void onFailure(Exception exception) {
            // Hides the loading dialog and shows the exception in AWSHelper's format under the
            // sign-in-failed title.
            StaticUtils.hideLoadingDialog();
            showDialogMessage(getString(R.string.sign_in_failed), AWSHelper.formatException(exception));
        }
    };

    private void getUserAuthentication(AuthenticationContinuation continuation, String username) {
        // The pool may report a username, which replaces the field; on null, the earlier username
        // is kept. The password always comes from the field set by validateSgnin or the intent
        // extras.
        if (username != null) {
            this.username = username;
            AWSHelper.setUser(username);
        }

        AuthenticationDetails authenticationDetails = new AuthenticationDetails(this.username, password, null);
        continuation.setAuthenticationDetails(authenticationDetails);
        continuation.continueTask();
    }

    private void getForgotPasswordCode(ForgotPasswordContinuation forgotPasswordContinuation) {
        // Clears the Facebook flag so that the ForgotPasswordActivity result reaches the
        // FORGOT_PASSWORD case rather than the Facebook callback manager.
        isFacebook = false;
        this.forgotPasswordContinuation = forgotPasswordContinuation;
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        // Tells ForgotPasswordActivity where the reset code was sent and by what medium, taken
        // from the continuation's parameters.
        intent.putExtra("destination", forgotPasswordContinuation.getParameters().getDestination());
        intent.putExtra("deliveryMed", forgotPasswordContinuation.getParameters().getDeliveryMedium());
        startActivityForResult(intent, Constants.FORGOT_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFacebook) {
            facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case Constants.FORGOT_PASSWORD:
                    if (resultCode == RESULT_OK) {
                        String newPass = data.getStringExtra("newPass");
                        String code = data.getStringExtra("code");
                        // The continuation resumes only when both the new password and the code
                        // are non-null and non-empty; its outcome arrives in
                        // forgotPasswordHandler's onSuccess or onFailure.
                        if (newPass != null && code != null && !newPass.isEmpty() && !code.isEmpty()) {
                            StaticUtils.showLoadingDialog(this, "Setting new password...");
                            forgotPasswordContinuation.setPassword(newPass);
                            forgotPasswordContinuation.setVerificationCode(code);
                            forgotPasswordContinuation.continueTask();
                        }
                    }
                    break;
                case Constants.NEW_PASSWORD:
                    StaticUtils.hideLoadingDialog();
                    // Stays false unless the activity returned RESULT_OK with continueSignIn set,
                    // so a cancelled screen just hides the loading dialog.
                    Boolean continueSignIn = false;
                    if (resultCode == RESULT_OK) {
                        continueSignIn = data.getBooleanExtra("continueSignIn", false);
                    }
                    if (continueSignIn) {
                        continueWithFirstTimeSignIn();
                    }
                    break;
            }
        }
    }

    private void continueWithFirstTimeSignIn() {
        // The new password and any extra attributes come from AWSHelper. A null attribute map
        // sends none, and the resumed task reports back to authenticationHandler.
        newPasswordContinuation.setPassword(AWSHelper.getPasswordForFirstTimeLogin());

        Map<String, String> newAttributes = AWSHelper.getUserAttributesForFirstTimeLogin();
        if (newAttributes != null) {
            for (Map.Entry<String, String> attr : newAttributes.entrySet()) {
                Log.e(TAG, String.format("Adding attribute: %s, %s", attr.getKey(), attr.getValue()));
                newPasswordContinuation.setUserAttribute(attr.getKey(), attr.getValue());
            }
        }
        // If continueTask throws, the error is shown in a dialog instead of reaching the caller.
        try {
            newPasswordContinuation.continueTask();
        } catch (Exception e) {
            StaticUtils.hideLoadingDialog();
            showDialogMessage("Sign-in failed", AWSHelper.formatException(e));
        }
    }

    /**
     * The dialog is kept in userDialog so its OK button can dismiss it. Each call replaces the
     * reference, so OK dismisses the most recently created dialog.
     */
    private void showDialogMessage(String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(body).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    userDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        userDialog = builder.create();
        userDialog.show();
    }

    /**
     * getResetCode comes first and opens ForgotPasswordActivity. onSuccess or onFailure follows
     * once onActivityResult resumes the continuation. On success the username field is cleared and
     * focus moves to the password.
     */
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            StaticUtils.hideLoadingDialog();
            showDialogMessage(getString(R.string.password_successfully_changed), "");
            edtUserName.setText("");
            edtPassword.requestFocus();
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
            StaticUtils.hideLoadingDialog();
            getForgotPasswordCode(forgotPasswordContinuation);
        }

        @Override
        public void onFailure(Exception exception) {
            StaticUtils.hideLoadingDialog();
            showDialogMessage(getString(R.string.forgot_password_failed), AWSHelper.formatException(exception));
        }
    };

    /**
     * Reads the Cognito identity id into id, then requests the current pool user's details. On
     * success, the email attribute and the user's id become email and username, and launchUser
     * runs. On failure, a toast is shown. doInBackground returns null at once, without waiting for
     * the details callback.
     */
    public class getUserDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            id = TransferUtil.getCredProvider(SignInActivity.this).getIdentityId();
            CognitoUser user = AWSHelper.getPool().getCurrentUser();
            user.getDetailsInBackground(new GetDetailsHandler() {
                @Override
                public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                    CognitoUserAttributes attr = cognitoUserDetails.getAttributes();
                    email = attr.getAttributes().get("email");
                    username = user.getUserId();
                    launchUser();
                }

                @Override
                public void onFailure(Exception exception) {
                    Log.e(TAG, exception.toString());
                    StaticUtils.hideLoadingDialog();
                    Toast.makeText(SignInActivity.this, "Unable to get user name", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
    }
}
