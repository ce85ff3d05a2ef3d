// Stand-in for the Cognito Identity Provider SDK's CognitoUser:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.fail;
import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.post;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.Account;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

import java.util.function.Consumer;

/** A user of one pool; the id may be null (no current user), and then every call fails. */
public class CognitoUser {
    private static final String INVALID_CODE = "Invalid verification code provided, please try again.";

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Unlike the SDK, which first returns a still-valid cached session and may ask for MFA or
     * other challenges, this stub always asks the handler for a password and checks it against the
     * in-memory account.
     */
    public void getSessionInBackground(AuthenticationHandler handler) {
        AuthenticationContinuation continuation = new AuthenticationContinuation() {
            private String password;

            @Override
            public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
                password = authenticationDetails.getPassword();
            }

            @Override
            public void continueTask() {
                Account account = pool.find(userId);
                if (account == null || password == null || !password.equals(account.password)) {
                    fail(handler::onFailure, "Incorrect username or password.");
                } else if (!account.confirmed) {
                    fail(handler::onFailure, "User is not confirmed.");
                } else {
                    pool.currentUserId = userId;
                    // The session and device here are empty objects with no tokens, unlike the
                    // SDK's.
                    post(() -> handler.onSuccess(new CognitoUserSession(), new CognitoDevice()));
                }
            }
        };
        post(() -> handler.getAuthenticationDetails(continuation, userId));
    }

    public void forgotPasswordInBackground(ForgotPasswordHandler handler) {
        Account account = account(handler::onFailure);
        if (account == null) {
            return;
        }
        CognitoUserCodeDeliveryDetails details = pool.sendCode(userId, account);
        ForgotPasswordContinuation continuation = new ForgotPasswordContinuation() {
            private String password;
            private String code;

            @Override
            public CognitoUserCodeDeliveryDetails getParameters() {
                return details;
            }

            @Override
            public void setPassword(String password) {
                this.password = password;
            }

            @Override
            public void setVerificationCode(String verificationCode) {
                code = verificationCode;
            }

            @Override
            public void continueTask() {
                if (code == null || !code.equals(account.code)) {
                    fail(handler::onFailure, INVALID_CODE);
                } else {
                    // The new password is stored without the password policy check that the
                    // service applies.
                    account.password = password;
                    account.code = null;
                    post(handler::onSuccess);
                }
            }
        };
        post(() -> handler.getResetCode(continuation));
    }

    public void getDetailsInBackground(GetDetailsHandler handler) {
        Account account = account(handler::onFailure);
        if (account != null) {
            CognitoUserDetails details = new CognitoUserDetails(account.attributes);
            post(() -> handler.onSuccess(details));
        }
    }

    /**
     * forcedAliasCreation is ignored here, whereas the SDK passes it to the service with the
     * confirmation.
     */
    public void confirmSignUpInBackground(String code, boolean forcedAliasCreation, GenericHandler handler) {
        Account account = account(handler::onFailure);
        if (account == null) {
            return;
        }
        if (code == null || !code.equals(account.code)) {
            fail(handler::onFailure, INVALID_CODE);
        } else {
            account.confirmed = true;
            account.code = null;
            post(handler::onSuccess);
        }
    }

    public void resendConfirmationCodeInBackground(VerificationHandler handler) {
        Account account = account(handler::onFailure);
        if (account == null) {
            return;
        }
        if (account.confirmed) {
            fail(handler::onFailure, "User is already confirmed.");
        } else {
            CognitoUserCodeDeliveryDetails details = pool.sendCode(userId, account);
            post(() -> handler.onSuccess(details));
        }
    }

    public void signOut() {
        if (userId != null && userId.equals(pool.currentUserId)) {
            pool.currentUserId = null;
        }
    }

    /** This user's account, or null after posting a failure to onFailure. */
    private Account account(Consumer<Exception> onFailure) {
        Account account = pool.find(userId);
        if (account == null) {
            fail(onFailure, userId == null ? "No user is signed in." : "User does not exist.");
        }
        return account;
    }
}
