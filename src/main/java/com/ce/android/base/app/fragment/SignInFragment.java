/*
 * Drives the sign-in screen: email and password sign-in, refresh-token auto sign-in, and Google or
 * Apple social sign-in. Each request goes through a bound service and carries a captcha token when
 * a captcha client exists. The authentication service is bound only after the application reports
 * recaptcha config, and its connection callback may start an automatic sign-in from stored
 * preferences. Results come back through the listener methods, which save credentials, may bind
 * the user management service for profile details, and then open the home screen or hand control
 * to the hosting listener. A verification mode, entered after sign-up or on an unverified-account
 * error, hides the social buttons and runs a one-second resend-code countdown.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.android.base.app.util.recaptcha.RecaptchaObserver;
import com.ce.android.base.app.util.recaptcha.RecaptchaSensor;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.AuthenticationServiceListener;
import com.ce.sdk.services.oauth.ResendCodeListener;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.SocialLoginServiceListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthWebException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Acts as the listener for every service it binds, so all service callbacks land on this one
 * instance. State such as socialLoginData and isSignInWithToken must be set before a request so
 * the matching callback can read it.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener, AuthenticationServiceListener,
        UserManagementListener, SocialLoginServiceListener, RecaptchaObserver {
    public static final String SIGN_IN_FRG_TAG = "SignInFragment";
    /**
     * Boolean flag read from the activity intent in the DEFAULT login flow and from fragment
     * arguments otherwise; true puts the screen into verification mode.
     */
    public static final String SIGN_IN_FRG_ARG_IS_SIGN_UP = "isSignUp";
    private static final String TAG = SignInFragment.class.getSimpleName();
    /**
     * Extra key under which the authentication response is handed back to the calling activity
     * when the screen was opened from guest sign-up.
     */
    public static final String AUTHENTICATION_RESPONSE = "authentication_response_data";
    /**
     * Key for the signed-up email; it is read from the intent or the arguments to prefill
     * automatic sign-in and to address resend-code requests.
     */
    public static final String SIGN_UP_EMAIL = "signUpEmail";
    public static final String SIGN_UP_PASSWORD = "signUpPassword";

    /**
     * Request code matched in onActivityResult to recognise the Google sign-in result; results
     * with any other code are ignored here.
     */
    private static final int REQ_ONE_TAP_GOOGLE_SIGN_IN = 23242;

    /**
     * Views
     */
    private Button signInButton;
    private Button signInButtonApple;
    private Button signInButtonGoogle;
    private TextInputEditText usernameEditText;
    private TextInputLayout passwordInputLayout;
    private TextInputEditText passwordEditText;
    private TextView linkToSignUpScreen;
    private LinearLayout orDividerLayout;
    private ImageView signInTopImage;
    private TextView emailVerificationText;
    private TextView verificationHeaderText;
    /**
     * True while a refresh-token sign-in is in flight; the error handler uses it to tell an
     * invalid_grant on a stored refresh token apart from other failures.
     */
    private boolean isSignInWithToken;

    private SharedPreferences sharedPreferences;
    /**
     * Read from the remember_me preference in onCreateView; it gates automatic sign-in when the
     * authentication service connects.
     */
    private boolean isRememberMe;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Holds the social identity gathered from Google or Apple. socialSignIn, the social callbacks
     * and the social sign-up hand-off all read it, so it must be filled before socialSignIn runs.
     */
    private SocialSignInData socialLoginData;

    /**
     * Length of the resend countdown in seconds, loaded from an integer resource in onCreateView
     * and used both as the timer start and as the divisor for the progress ring.
     */
    private int sMaxTimeToResendCode = 0;

    /**
     * Address that resend requests go to: the signed-up email in verification mode, or the trimmed
     * username typed when the server reports the user as not verified.
     */
    private String emailForLinkVerificationResend;
    /**
     * Set once the screen enters post-sign-up verification mode; it keeps the social buttons
     * hidden.
     */
    private boolean isVerificationRequired = false;

    private UserDetailsResponse userData;
    /**
     * Environment name passed to IntercomManager registration; it falls back to Production.
     */
    private String appEnv;
    private AuthenticationService authenticationService;
    private UserManagementService userManagementService;
    private SocialLoginService socialLoginService;
    private boolean isDirectedFromGuestSignUpScreen = false;


    /**
     * Screen height in pixels, captured in onCreate and only passed on to IntercomManager
     * registration.
     */
    private int deviceHeight;

    /**
     * Counts automatic retries after a RECAPTCHA_TOKEN_NOT_FOUND error; once it reaches three, the
     * next such error shows the alert and resets it to zero.
     */
    private int retryCount = 0;

    private TextView mResendCodeTextView;
    private TextView resendCodeTimeTextView;
    private CircularProgressBar resendCodeProgressBar;
    private Handler mResendCodeHandler;
    private ResendCodeService mResendCodeService;
    /**
     * Seconds left in the resend countdown; resendCodeRunnable shows this value and then
     * decrements it once per second.
     */
    private int mResendCodeTimer;
    /**
     * Makes isRecaptchaDataRetrieved act only on the first notification for this fragment
     * instance.
     */
    private boolean recaptchaDataIsObserved = false;
    private ConstraintLayout resendEmailLinkContainer;

    /**
     * Binding starts from initRecaptcha. On connect the fragment registers as listener and, if
     * remember_me and automatic_sign_in are both set, signs in without user input.
     */
    private ServiceConnection authenticationServiceServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The listener is set before any request is sent, so results from the service reach
            // this fragment.
            authenticationService = (AuthenticationService) ((LocalBinder) service).getService();
            if (authenticationService != null) {
                authenticationService.setAuthenticationServiceListener(SignInFragment.this);
            }
            // Closes any open progress dialog before an automatic sign-in may show a new one.
            stopProgressDialog();

            // Checks automatic sign in or not.
            if (isRememberMe) {
                boolean autoLoginOrNot = sharedPreferences.getBoolean("automatic_sign_in", false);
                if (autoLoginOrNot) {
                    // A stored refresh token takes priority. An empty or missing token falls back
                    // to the email and password in the fragment arguments, which must be present
                    // in that case.
                    String tokenString = sharedPreferences.getString("refresh_token", null);
                    if (!CommonUtils.isStringEmpty(tokenString)) {
                        signInWithToken(tokenString);

                    } else {
                        Bundle argumentBundle = getArguments();
                        usernameEditText.setText(argumentBundle.getString(SIGN_UP_EMAIL));
                        passwordEditText.setText(argumentBundle.getString(SIGN_UP_PASSWORD));

                        // Prefill SIGNUP user data and login automatically
                        signIn();
                    }


                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            authenticationService = null;
        }
    };


    /**
     * Bound lazily by socialSignIn when the service is not yet connected. The connect callback
     * calls socialSignIn again, which now finds the service and sends the request built from
     * socialLoginData.
     */
    private ServiceConnection socialLoginServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            socialLoginService = (SocialLoginService) ((LocalBinder) service).getService();
            if (socialLoginService != null) {
                socialLoginService.setSocialSignInListener(SignInFragment.this);
            }

            socialSignIn();


        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            socialLoginService = null;
        }
    };


    /**
     * Bound by loadUserDetailsFromService after a successful sign-in when the drawer profile is
     * enabled, and unbound in onStop. On connect it requests account details, whose result arrives
     * in onGetUserDetailsSuccess or onGetUserDetailsError; a synchronous failure of that request
     * goes straight to the home page.
     */
    private ServiceConnection userManagementServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            userManagementService = (UserManagementService) ((LocalBinder) service).getService();

            if (userManagementService != null) {
                userManagementService.setUserManagementListener(SignInFragment.this);
                try {
                    userManagementService.getUserAccountDetails();
                } catch (DraviviaException e) {
                    e.printStackTrace();
                    loadHomePage();
                }

            }


        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            userManagementService = null;
        }
    };

    /**
     * Reads the environment name and whether the hosting activity was opened from guest sign-up;
     * both are kept for later callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        deviceHeight = getResources().getDisplayMetrics().heightPixels;

        SharedPreferences preferences = getActivity().getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);

        String appEnvTemp = preferences.getString("app_environment", "Production");

        appEnv = appEnvTemp == null ? "Production" : appEnvTemp;

        Intent mIntent = requireActivity().getIntent();
        // When true, a successful password sign-in returns its response to the caller through
        // setResult before the normal success handling.
        isDirectedFromGuestSignUpScreen = mIntent.getBooleanExtra("is_from_guest_sign_up", false);

    }


    /**
     * Builds the screen, wires listeners, consumes the reset-password email handoff, and chooses
     * between normal and verification mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Brands with the DEFAULT UI type get sign_in_card and every other type gets the legacy
        // layout, so both layouts must declare the view ids looked up below.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getSignUpSignInUiType() == IBrandProperties.SignUpSignInUiType.DEFAULT) {
            rootView = inflater.inflate(R.layout.sign_in_card, container, false);
        } else {
            rootView = inflater.inflate(R.layout.sign_in_lagacy_card, container, false);
        }


        // attach observer to receive the event on recaptcha data retrieval from server side
        ((DraviviaAplication) requireActivity().getApplication()).registerForRecaptureDataObserve(this);
        // The observer registration just above is paired with unregisterForRecaptureDataObserve in
        // onDestroy. Until its first notification arrives the authentication service is not bound,
        // and signIn does nothing.
        sMaxTimeToResendCode = requireContext().getResources().getInteger(R.integer.max_time_resend_code);
        LinearLayout signInRootView = rootView.findViewById(R.id.signInRootView);

        CommonUtils.setupSurface(signInRootView, getActivity());
        signInButton = rootView.findViewById(R.id.sign_in_button);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), signInButton, TextViewUtils.TextViewTypes.BUTTON);
        signInButton.setOnClickListener(this);

        signInButtonApple = rootView.findViewById(R.id.sign_in_button_apple);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), signInButtonApple, TextViewUtils.TextViewTypes.BUTTON_APPLE);
        signInButtonApple.setOnClickListener(this);


        signInButtonGoogle = rootView.findViewById(R.id.sign_in_button_google);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), signInButtonGoogle, TextViewUtils.TextViewTypes.BUTTON_GOOGLE);
        signInButtonGoogle.setOnClickListener(this);

        usernameEditText = rootView.findViewById(R.id.email);
        TextInputLayout emailInputLayout = rootView.findViewById(R.id.emailLbl);

        //set the theme of edit text
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), usernameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), emailInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        passwordEditText = rootView.findViewById(R.id.password);
        passwordInputLayout = rootView.findViewById(R.id.passwordLbl);

        //set the theme of edit text
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), passwordEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), passwordInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        emailVerificationText = rootView.findViewById(R.id.emailVerification);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), emailVerificationText, TextViewUtils.TextViewTypes.LABELS);
        verificationHeaderText = rootView.findViewById(R.id.verification_header_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), verificationHeaderText, TextViewUtils.TextViewTypes.LABELS);

        orDividerLayout = rootView.findViewById(R.id.or_layout);

        linkToSignUpScreen = rootView.findViewById(R.id.sign_in_link_to_sign_up);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), linkToSignUpScreen, TextViewUtils.TextViewTypes.LINKS);
        signInTopImage = rootView.findViewById(R.id.sign_in_top_image);

        // Both fields share one watcher that re-evaluates the sign-in button on every text change.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkSignInFieldsForEmptyValues();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // no need to perform any tasks here
            }
        };

        usernameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        // Sets the initial button state, since the watcher fires only on later edits.
        checkSignInFieldsForEmptyValues();

        EditText verificationCodeEditText = rootView.findViewById(R.id.et_code);
        resendCodeProgressBar = rootView.findViewById(R.id.pb_resend_code);
        mResendCodeTextView = rootView.findViewById(R.id.tv_resend_code_text);
        CommonUtils.setTextViewStyle(this.getActivity(), mResendCodeTextView, TextViewUtils.TextViewTypes.BUTTON);
        resendCodeTimeTextView = rootView.findViewById(R.id.tv_resend_code_time);
        resendEmailLinkContainer = rootView.findViewById(R.id.resend_email_link_container);
        // The resend container starts hidden and is shown only in verification mode.
        resendEmailLinkContainer.setVisibility(View.GONE);
        mResendCodeTextView.setOnClickListener(this);
        /*
        Below snippet is to go register screen if we have click on Link text
         */
        if (linkToSignUpScreen != null) {
            linkToSignUpScreen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (SignInFragment.this.baseFragmentStatusListener != null) {
                        SignInFragment.this.baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_UP);
                    }
                }

            });
        }

        /*
        Below snippet sets up the link to the reset password screen
         */
        TextView linkToResetPasswordScreen = rootView.findViewById(R.id.sign_in_link_to_reset_password_link);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), linkToResetPasswordScreen, TextViewUtils.TextViewTypes.LINKS);
        TextView orTextView = rootView.findViewById(R.id.sign_in_or_text);

        if (linkToResetPasswordScreen != null) {
            // Brands with the access-account flow get a different link text; both strings are
            // rendered as HTML through Html.fromHtml.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isAccessAccountFlowEnabled())
                linkToResetPasswordScreen.setText(Html.fromHtml(getString(R.string.link_to_request_password_reset_fragment_text)));
            else
                linkToResetPasswordScreen.setText(Html.fromHtml(getString(R.string.link_to_request_password_reset_fragment_text_old)));

            linkToResetPasswordScreen.setOnClickListener(view -> {
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_IN_SCR_LINK_FORGOT_PWD);
                }
            });
        }

        sharedPreferences = getActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        // Uses the same preference file as onCreate. remember_me is read here so the
        // authentication service connection can decide on automatic sign-in.
        isRememberMe = sharedPreferences.getBoolean("remember_me", false);

        // Called here and again in onResume; the flag is cleared on first use, so the email is
        // filled at most once per reset.
        setResetEmailAutomatically();


        // In the DEFAULT login flow the sign-up link is hidden and the sign-up flag comes from the
        // activity intent; in the other flow it comes from the fragment arguments. Both branches
        // enter the same verification mode.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
            if (linkToSignUpScreen != null) {
                linkToSignUpScreen.setVisibility(View.GONE);
            }

            Intent mIntent = getActivity().getIntent();
            if (mIntent.hasExtra(SIGN_IN_FRG_ARG_IS_SIGN_UP) && mIntent.getBooleanExtra(SIGN_IN_FRG_ARG_IS_SIGN_UP, false)) {
                // SMS_LINK verification swaps in the SMS wording; any other type keeps the
                // layout's text.
                if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_LINK.toString())) {
                    emailVerificationText.setText(R.string.sign_in_sms_verification);
                }
                isVerificationRequired = true;
                linkToSignUpScreen.setVisibility(View.GONE);
                orDividerLayout.setVisibility(View.GONE);

                signInTopImage.setVisibility(View.GONE);
                emailVerificationText.setVisibility(View.VISIBLE);
                verificationHeaderText.setVisibility(View.VISIBLE);
                emailForLinkVerificationResend = mIntent.getStringExtra(SIGN_UP_EMAIL);
                resendEmailLinkContainer.setVisibility(View.VISIBLE);
                // Starts the countdown, so resending stays disabled until it reaches zero.
                setUpResendCodeTimer();
            }
        } else {
            if (linkToSignUpScreen != null) {
                linkToSignUpScreen.setText(getResources().getString(R.string.sign_in_fragment_link_to_sign_up_fragment_text));
            }

            Bundle args = getArguments();
            if (args != null && args.containsKey(SIGN_IN_FRG_ARG_IS_SIGN_UP) && args.getBoolean(SIGN_IN_FRG_ARG_IS_SIGN_UP, false)) {
                if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_LINK.toString())) {
                    emailVerificationText.setText(R.string.sign_in_sms_verification);
                }
                isVerificationRequired = true;
                linkToSignUpScreen.setVisibility(View.GONE);
                orDividerLayout.setVisibility(View.GONE);

                signInTopImage.setVisibility(View.GONE);
                emailVerificationText.setVisibility(View.VISIBLE);
                verificationHeaderText.setVisibility(View.VISIBLE);
                emailForLinkVerificationResend = args.getString(SIGN_UP_EMAIL);
                resendEmailLinkContainer.setVisibility(View.VISIBLE);
                setUpResendCodeTimer();
            }
        }


        // Social buttons are made visible only when app config enables social login and the screen
        // is not in verification mode; otherwise they keep their layout visibility.
        if (AppConfigs.isSocialLoginEnabled() && !isVerificationRequired) {
            signInButtonGoogle.setVisibility(View.VISIBLE);
            signInButtonApple.setVisibility(View.VISIBLE);
            orDividerLayout.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    /**
     * Repeats the reset-email check for when the user returns from the reset-password screen while
     * this fragment is still alive.
     */
    @Override
    public void onResume() {

        super.onResume();

        setResetEmailAutomatically();
    }

    /**
     * Runs Apple sign-in through Firebase's OAuth provider flow, requesting email and name scopes.
     * On success the email and ID token become socialLoginData, and socialSignIn sends them to the
     * backend.
     */
    private void initAppleSignIn() {
        isSignInWithToken = false;

        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        ArrayList<String> scopes =
                new ArrayList<String>() {{
                    add("email");
                    add("name");
                }};
        provider.setScopes(scopes);

        FirebaseAuth.getInstance()
                .startActivityForSignInWithProvider(/* activity= */ getActivity(), provider.build())
                .addOnSuccessListener(authResult -> {
                    FirebaseUser user = authResult.getUser();
                    OAuthCredential credential = (OAuthCredential) authResult.getCredential();
                    // A missing ID token becomes an empty string, which fails the check below and
                    // shows the error dialog.
                    String jwt = CommonUtils.isStringEmpty(credential.getIdToken()) ? "" : credential.getIdToken();

                    // Both the email and the token are required; the display name is optional and
                    // only fills first and last name.
                    if (user != null && !CommonUtils.isStringEmpty(user.getEmail()) && !CommonUtils.isStringEmpty(jwt)) {
                        socialLoginData = new SocialSignInData();
                        socialLoginData.setJwt(jwt);
                        socialLoginData.setUserName(user.getEmail());
                        setFirstNameLastName(user.getDisplayName());
                        socialLoginData.setAuthenticationProvider(SocialLoginService.LOGIN_TYPES.APPLE.name());
                        socialSignIn();
                    } else {
                        CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), false);
                    }

                })
                .addOnFailureListener(e -> {
                    // A web-flow cancellation code is ignored silently. Other Firebase web errors
                    // show the social error dialog, and any other exception shows the support
                    // error.
                    if (e instanceof FirebaseAuthWebException) {
                        String errorCode = ((FirebaseAuthWebException) e).getErrorCode();
                        if (errorCode.equals("ERROR_WEB_CONTEXT_CANCELED")) {
                            // ignore if user has canceled log flow
                        } else {
                            CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), false);
                        }
                    } else {
                        e.printStackTrace();
                        CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
                    }

                });
    }

    /**
     * Splits a display name at its first space. For "Jane Doe", splitting on word runs gives two
     * pieces, so the first name is Jane and the last name is Doe. A name with no space becomes the
     * first name alone, and a null name leaves both unset.
     */
    private void setFirstNameLastName(String fullName) {
        if (fullName == null) {
            return;
        }

        final String[] nameArray = fullName.split("\\w+");

        if (nameArray.length > 1 && fullName.indexOf(" ") >= 0) {
            socialLoginData.setFirstName(fullName.substring(0, fullName.indexOf(" ")));
            socialLoginData.setLastName(fullName.substring(fullName.indexOf(" ") + 1));
        } else if (fullName.indexOf(" ") >= 0) {
            socialLoginData.setFirstName(fullName.substring(0, fullName.indexOf(" ")));
        } else {
            // single word name
            socialLoginData.setFirstName(fullName);
        }

    }

    /**
     * Configures Google sign-in to request an ID token for the brand's server client ID plus the
     * email, then launches the picker. The result comes back in onActivityResult under
     * REQ_ONE_TAP_GOOGLE_SIGN_IN.
     */
    private void initGoogleSignIn() {
        isSignInWithToken = false;
        String serverClientIdForGoogleSignUp = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getServerClientIdForGoogleSignUp();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientIdForGoogleSignUp)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        startActivityForResult(signInIntent, REQ_ONE_TAP_GOOGLE_SIGN_IN);
    }

    /**
     * Accepts a Google account only when both email and ID token are present, then builds
     * socialLoginData from it and starts socialSignIn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == REQ_ONE_TAP_GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for failed sign-ins; a status whose text contains
                // CANCELED means the user backed out, and no dialog is shown.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null && !CommonUtils.isStringEmpty(account.getEmail()) && !CommonUtils.isStringEmpty(account.getIdToken())) {
                    socialLoginData = new SocialSignInData();
                    socialLoginData.setJwt(account.getIdToken());
                    socialLoginData.setUserName(account.getEmail());
                    socialLoginData.setFirstName(account.getGivenName());
                    socialLoginData.setLastName(account.getFamilyName());
                    socialLoginData.setAuthenticationProvider(SocialLoginService.LOGIN_TYPES.GOOGLE.name());
                    socialSignIn();
                } else {
                    CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), true);
                }
            } catch (ApiException e) {
                if (!e.getStatus().toString().contains("CANCELED"))
                    CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), true);
            }
            // The Google client is signed out after every result, whatever the outcome; the
            // backend request uses the ID token already copied into socialLoginData.
            if (mGoogleSignInClient != null)
                mGoogleSignInClient.signOut();

        }
    }

    /**
     * Lets a caller attach this fragment to a given RecaptchaSensor, separate from the application
     * registration done in onCreateView.
     */
    public void attacheRecaptureObserver(RecaptchaSensor recaptchaSensor) {
        recaptchaSensor.attach(this);
    }

    /**
     * Called when app config with recaptcha data arrives. The first call initialises recaptcha
     * without signing in, which in turn binds the authentication service.
     */
    @Override
    public void isRecaptchaDataRetrieved() {
        if (!recaptchaDataIsObserved) {
            Log.d(TAG, "web app config is retrieved");
            initRecaptcha(false);
            recaptchaDataIsObserved = true;
        }
    }

    /**
     * Closes any progress dialog and unbinds the user management service; unbinding a connection
     * that was never bound throws, which is caught and logged.
     */
    @Override
    public void onStop() {


        super.onStop();
        stopProgressDialog();


        try {
            getActivity().unbindService(userManagementServiceConnection);
        } catch (Exception exception) {

            Log.v(TAG, "Error Occurred: " + exception.getMessage());
        }
    }

    /**
     * Dispatches clicks for the four views that use this fragment as listener; the sign-up and
     * reset-password links have their own listeners.
     */
    public void onClick(View v) {

        // Validation runs only for the password button, because the social flows collect
        // credentials from the provider.
        if (v == signInButton) {
            // checks data validity
            if (!isSignInDataValid()) {
                return;
            }
            signIn();
        } else if (v == signInButtonGoogle) {
            initGoogleSignIn();
        } else if (v == signInButtonApple) {
            initAppleSignIn();
        } else if (v == mResendCodeTextView) {
            resendCode();
        }
    }

    /**
     * Sends the typed email (trimmed) and password (untrimmed) to the authentication service. If
     * the service is not connected yet, nothing is sent. With a captcha client, the request waits
     * for a captcha token; otherwise it goes out with a null token. Results arrive in
     * onAuthenticationServiceSuccess or onAuthenticationServiceError.
     */
    private void signIn() {
        if (CommonUtils.isConnectionAvailable(this.getActivity())) {
            // Cleared so that a later invalid_grant error is not treated as a failed refresh-token
            // sign-in.
            isSignInWithToken = false;
            if (authenticationService != null) {
                showProgressDialog();
                AuthenticationRequest authenticationRequest = new AuthenticationRequest(usernameEditText.getText().toString().trim(),
                        passwordEditText.getText().toString());

                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                        try {
                            authenticationService.requestAuthenticationToken(authenticationRequest, captchaToken);
                        } catch (DraviviaException e) {
                            // A synchronous failure never reaches the error callback, so the
                            // dialog is closed and the alert shown here.
                            stopProgressDialog();
                            e.printStackTrace();
                            showSignInFailedAlert();
                        }
                    });
                } else {
                    try {
                        authenticationService.requestAuthenticationToken(authenticationRequest, null);
                    } catch (DraviviaException e) {
                        stopProgressDialog();
                        e.printStackTrace();
                        showSignInFailedAlert();
                    }
                }

            }
        } else {
            Toast.makeText(DraviviaAplication.getContext(), getString(R.string.no_internet_connection_available_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same shape as signIn, but refreshes with a stored refresh token and sets isSignInWithToken,
     * so an invalid_grant error clears saved credentials. A synchronous failure here only closes
     * the progress dialog.
     */
    private void signInWithToken(String tokenString) {
        if (CommonUtils.isConnectionAvailable(this.getActivity())) {
            isSignInWithToken = true;
            if (authenticationService != null) {
                showProgressDialog();
                RefreshAuthenticationRequest authenticationRequest = new RefreshAuthenticationRequest(tokenString);
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                        try {
                            authenticationService.refreshAuthenticationToken(authenticationRequest, captchaToken);
                            Log.d(TAG, "token generated");
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            e.printStackTrace();
                        }
                    });
                } else {
                    try {
                        authenticationService.refreshAuthenticationToken(authenticationRequest, null);
                        Log.d(TAG, "token not generated: null");
                    } catch (DraviviaException e) {
                        stopProgressDialog();
                        e.printStackTrace();
                    }
                }

            }
        } else {
            Toast.makeText(DraviviaAplication.getContext(), getString(R.string.no_internet_connection_available_text), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends socialLoginData to the social login service, binding the service first when needed.
     * The connection callback calls this method again, so one call is enough either way;
     * socialLoginData must be set beforehand.
     */
    private void socialSignIn() {
        if (CommonUtils.isConnectionAvailable(this.getActivity())) {
            if (socialLoginService != null) {
                showProgressDialog();
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                        try {
                            socialLoginService.requestSocialSignIn(socialLoginData.getUserName(), socialLoginData.getAuthenticationProvider(), socialLoginData.getJwt(), captchaToken);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            e.printStackTrace();
                            showSignInFailedAlert();
                        }

                    });
                } else {
                    try {
                        socialLoginService.requestSocialSignIn(socialLoginData.getUserName(), socialLoginData.getAuthenticationProvider(), socialLoginData.getJwt(), null);
                    } catch (DraviviaException e) {
                        stopProgressDialog();
                        e.printStackTrace();
                        showSignInFailedAlert();
                    }
                }


            } else {
                Intent intent = new Intent(getActivity().getApplicationContext(), SocialLoginService.class);
                getActivity().bindService(intent, socialLoginServiceConnection, getActivity().BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(DraviviaAplication.getContext(), getString(R.string.no_internet_connection_available_text), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Saves credentials under the social username with the social flag set and lets the
     * application process the response. It then either binds the user management service
     * (drawer-profile brands) or opens the home page. A null response only closes the dialog.
     */
    @Override
    public void onSocialLoginSuccess(AuthenticationResponse authenticationResponse) {
        stopProgressDialog();
        if (authenticationResponse != null) {

            CommonUtils.saveUserCredentials(socialLoginData.getUserName(), true, authenticationResponse);

            DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerProfileEnabled()) {
                // Guards against callbacks that arrive after the fragment was detached; in that
                // case no navigation happens here.
                if (getActivity() != null && isAdded()) {
                    loadUserDetailsFromService();
                }
            } else {
                loadHomePage();
            }

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                FragmentActivity activity = getActivity();
                if (activity != null)
                    FacebookEventManager.getInstance().logCompleteRegistrationEvent(activity, "Signin");
            }

        }
    }

    /**
     * An invalid_grant error hands socialLoginData to the listener for the social sign-up screen.
     * Other errors carrying both a message and a description show the description, and anything
     * else shows the generic failure.
     */
    @Override
    public void onSocialLoginError(DraviviaException draviviaException) {
        stopProgressDialog();
        if (draviviaException != null &&
                draviviaException.getErrorDescription() != null &&
                draviviaException.getErrorMessage() != null) {
            if (draviviaException.getErrorMessage().equalsIgnoreCase("invalid_grant")) {
                if (baseFragmentStatusListener != null)
                    baseFragmentStatusListener.requestSocialSignUpFragment(socialLoginData);
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
            }
        } else {
            showSignInFailedAlert();
        }
    }

    private void showProgressDialog() {
        showCustomProgressDialog(getString(R.string.progress_title_signin));
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Countdown tick that shows the current value and then reschedules itself one second later
     * until zero. With a maximum of 30 it shows 30, 29 … 0 over 31 ticks and then stops the
     * handler.
     */
    private final Runnable resendCodeRunnable = new Runnable() {
        @Override
        public void run() {
            setResendCodeTimerTextAndProgress(mResendCodeTimer);
            if (mResendCodeTimer > 0) {
                mResendCodeTimer--;
                mResendCodeHandler.postDelayed(this, 1000);
            } else {
                SignInFragment.this.killResendCodeTimer();
            }
        }
    };

    /**
     * Stops the countdown first so no tick runs against destroyed views, then unbinds the three
     * connections not handled in onStop and unregisters the recaptcha observer.
     */
    @Override
    public void onDestroy() {
        killResendCodeTimer();
        // unbindService throws for a connection that was never bound; this is caught and logged
        // for each connection, so the others are still unbound.
        if (getActivity() != null) {
            unbindServiceSafely(resendCodeServiceConnection);
            unbindServiceSafely(authenticationServiceServiceConnection);
            unbindServiceSafely(socialLoginServiceConnection);
        }

        // detach registered event from observer
        ((DraviviaAplication) requireActivity().getApplication()).unregisterForRecaptureDataObserve(this);
        super.onDestroy();
    }

    /**
     * Wraps unbindService so that one failure does not stop the remaining unbinds.
     */
    private void unbindServiceSafely(ServiceConnection connection) {
        try {
            getActivity().unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic failure alert, used when an error carries no usable description or a request throws
     * synchronously.
     */
    private void showSignInFailedAlert() {
        CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.message_login_failed));
    }

    /**
     * This method checks that are the sign in data are valid or not. And
     * provides relevant error messages against invalid data.
     */
    private boolean isSignInDataValid() {

        // Both fields are checked before returning, so both errors show at once when both are
        // empty. The email is trimmed for the check but the password is not, so a password of
        // spaces passes here.
        boolean areSignInDataValid = true;

        if (usernameEditText.getText() == null || Validator.isEmpty(usernameEditText.getText().toString().trim())) {
            usernameEditText.setError(getString(R.string.sign_up_email_label_error));
            areSignInDataValid = false;

        }

        if (passwordEditText.getText() == null || Validator.isEmpty(passwordEditText.getText().toString())) {
            passwordEditText.setError(getString(R.string.sign_up_password_label_error));
            areSignInDataValid = false;

        }


        return areSignInDataValid;
    }

    /**
     * Handles both password and refresh-token results. The sign-in button is disabled to stop a
     * second submit while navigation runs. Credentials are saved under the username field's text,
     * with the social flag taken from the is_social_login preference.
     */
    @Override
    public void onAuthenticationServiceSuccess(AuthenticationResponse authenticationResponse) {
        stopProgressDialog();
        boolean isSocialLogin = sharedPreferences.getBoolean("is_social_login", false);

        if (authenticationResponse != null) {
            this.signInButton.setEnabled(false);


            CommonUtils.saveUserCredentials(usernameEditText.getText().toString(), isSocialLogin, authenticationResponse);


            // For the guest sign-up caller, the response goes back as the activity result and the
            // activity finishes; the success handling below still runs afterward.
            if (isDirectedFromGuestSignUpScreen && getActivity() != null && isAdded()) {
                Intent successResultIntent = new Intent();
                successResultIntent.putExtra(AUTHENTICATION_RESPONSE, authenticationResponse);
                requireActivity().setResult(Activity.RESULT_OK, successResultIntent);
                requireActivity().finish();
            }
            DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);

            // Drawer-profile brands bind the user management service, which also opens the home
            // page; other brands go home directly.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerProfileEnabled()) {
                if (getActivity() != null && isAdded()) {
                    loadUserDetailsFromService();
                }
            } else {
                loadHomePage();
            }

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                FragmentActivity activity = getActivity();
                if (activity != null)
                    FacebookEventManager.getInstance().logCompleteRegistrationEvent(activity, "Signin");
            }
        }
    }

    /**
     * In the DEFAULT login flow, or when no status listener is set, starts MainActivity at the top
     * of a cleared task and finishes this activity. Otherwise it reports a successful SIGN_IN
     * process to the listener and leaves navigation to it.
     */
    private void loadHomePage() {
        // Load Home Screen
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
            final Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(mainActivityIntent);
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            getActivity().finish();
        } else {
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_IN, true, false, null, null);
            } else {
                final Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(mainActivityIntent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                getActivity().finish();
            }
        }
    }

    /**
     * Starts binding and opens the home page at once, without waiting for user details. The
     * details arrive later through the connection and the get-user-details callbacks, which call
     * loadHomePage again while the fragment is still added.
     */
    private void loadUserDetailsFromService() {
        final Intent userManagementServiceIntent = new Intent(getActivity().getApplicationContext(), UserManagementService.class);
        getActivity().bindService(userManagementServiceIntent, userManagementServiceConnection, getActivity().BIND_AUTO_CREATE);
        loadHomePage();
    }

    /**
     * Details updates are not requested anywhere in this fragment, and both update callbacks are
     * empty.
     */
    @Override
    public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse updateUserDetailsResponse) {

    }

    @Override
    public void onUpdateUserDetailsError(DraviviaException draviviaException) {

    }

    /**
     * Caches the details under user_details_cache, registers IntercomManager chat when the brand
     * supplies chat data, and stores the user ID in preferences before going home.
     */
    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse response) {

        stopProgressDialog();

        if (response != null) {
            userData = response;
            DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", response);

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData() != null)
                IntercomManager.registerIntercomChat(appEnv, response, DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData(), deviceHeight);
            if (response.getUserId() != null) {
                sharedPreferences.edit().putString("userId", response.getUserId()).apply();
            }
        }
        if (getActivity() != null && isAdded()) {
            loadHomePage();
        }

    }

    /**
     * A details failure still opens the home page, since sign-in has already succeeded.
     */
    @Override
    public void onGetUserDetailsError(DraviviaException draviviaException) {
        stopProgressDialog();
        if (getActivity() != null) {
            loadHomePage();
        }
    }

    /**
     * Sorts errors by description and message. An unverified user enters the verification flow for
     * the configured verification type, and a missing recaptcha token is retried up to three
     * times. An invalid_grant during refresh-token sign-in clears stored credentials, and every
     * other described error is shown as it is.
     */
    @Override
    public void onAuthenticationServiceError(DraviviaException draviviaException) {
        stopProgressDialog();
        if (draviviaException != null &&
                draviviaException.getErrorDescription() != null) {
            if (draviviaException.getErrorDescription().equalsIgnoreCase("user not verified")) {

                // Stored so that resend requests target the address the user just typed.
                emailForLinkVerificationResend = usernameEditText.getText().toString().trim();

                // EMAIL_CODE and SMS_CODE open the verification bottom sheet plus an alert and
                // hide the social buttons. SMS_LINK and any other type switch the screen into
                // verification mode once the alert's button is pressed.
                if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.EMAIL_CODE.toString())) {
                    showAccountVerificationDialog();
                    signInButtonGoogle.setVisibility(View.GONE);
                    signInButtonApple.setVisibility(View.GONE);
                    orDividerLayout.setVisibility(View.GONE);
                    if (isAdded()) {
                        CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.sign_in_email_code_verification));
                    }
                } else if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_CODE.toString())) {
                    showAccountVerificationDialog();
                    signInButtonGoogle.setVisibility(View.GONE);
                    signInButtonApple.setVisibility(View.GONE);
                    orDividerLayout.setVisibility(View.GONE);
                    if (isAdded()) {
                        CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, requireContext().getResources().getString(R.string.sign_in_sms_code_verification));
                    }
                } else if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_LINK.toString())) {
                    // The timer is stopped before the alert and restarted from the maximum in the
                    // dialog callback, so resending stays blocked for a full countdown.
                    if (isAttachedToActivity()) {
                        killResendCodeTimer();
                        CommonUtils.displayAlertDialog(getFragmentManager(), (event, type) -> {
                            linkToSignUpScreen.setVisibility(View.GONE);
                            orDividerLayout.setVisibility(View.GONE);
                            signInTopImage.setVisibility(View.GONE);
                            emailVerificationText.setVisibility(View.VISIBLE);
                            resendEmailLinkContainer.setVisibility(View.VISIBLE);
                            verificationHeaderText.setVisibility(View.VISIBLE);
                            signInButtonGoogle.setVisibility(View.GONE);
                            signInButtonApple.setVisibility(View.GONE);
                            orDividerLayout.setVisibility(View.GONE);

                            emailVerificationText.setText(R.string.sign_in_sms_verification);


                            setUpResendCodeTimer();
                        }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.sign_in_sms_verification_popup_text));
                    }
                } else {
                    if (isAttachedToActivity()) {
                        killResendCodeTimer();
                        CommonUtils.displayAlertDialog(getFragmentManager(), (event, type) -> {
                            linkToSignUpScreen.setVisibility(View.GONE);
                            orDividerLayout.setVisibility(View.GONE);
                            signInTopImage.setVisibility(View.GONE);
                            emailVerificationText.setVisibility(View.VISIBLE);
                            resendEmailLinkContainer.setVisibility(View.VISIBLE);
                            verificationHeaderText.setVisibility(View.VISIBLE);
                            signInButtonGoogle.setVisibility(View.GONE);
                            signInButtonApple.setVisibility(View.GONE);
                            orDividerLayout.setVisibility(View.GONE);

                            setUpResendCodeTimer();
                        }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.sign_in_email_verification_popup_text));
                    }
                }

            } else if (draviviaException.getErrorMessage() != null && draviviaException.getErrorMessage().equals("RECAPTCHA_TOKEN_NOT_FOUND")) {
                // A retry reuses the existing captcha client when there is one; otherwise
                // recaptcha is initialised again with doLoginWhenReady set, so sign-in runs once
                // it is ready. After three retries, the fourth such error shows its description
                // and resets the count.
                if (retryCount < 3) {
                    retryCount++;
                    // if recaptcha initiated again.
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
                        initRecaptcha(true);
                    } else {
                        signIn();
                    }
                } else {
                    retryCount = 0;
                    CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
                }
            } else {
                // The alert below is shown in this case as well; handleAuthFailed only clears
                // stored credentials.
                if (isSignInWithToken && draviviaException.getErrorMessage() != null && draviviaException.getErrorMessage().equals("invalid_grant")) {
                    handleAuthFailed();
                }
                CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
            }

        } else {
            showSignInFailedAlert();
        }
    }

    /**
     * Shows the verification sheet for the typed username. Its progress callbacks reuse this
     * fragment's progress dialog, and a successful verification takes no action here.
     */
    private void showAccountVerificationDialog() {
        AccountVerificationBottomSheetFragment accountVerificationBottomSheetFragment = new AccountVerificationBottomSheetFragment();
        accountVerificationBottomSheetFragment.setData(usernameEditText.getText().toString(), null, new AccountVerificationBottomSheetFragment.OnAccountVerificationActionListener() {
            @Override
            public void onVerifySuccess() {
            }

            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                stopProgressDialog();
            }
        });
        if (getActivity() != null) {
            accountVerificationBottomSheetFragment.show(getActivity().getSupportFragmentManager(), "AccountVerificationBottomSheetFragment");
        }
    }

    /**
     * Clears saved login data only when automatic sign-in is enabled; otherwise the stored values
     * are left as they are.
     */
    private void handleAuthFailed() {
        boolean autoLoginOrNot = sharedPreferences.getBoolean("automatic_sign_in", false);

        if (autoLoginOrNot) {
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
        }
    }

    /**
     * When app config has an active recaptcha with a non-empty key enabled for login, it
     * initialises the captcha client, binds the authentication service once that finishes, and
     * signs in if doLoginWhenReady is set. Otherwise it binds the service directly, and only the
     * captcha branch acts on doLoginWhenReady.
     */
    private void initRecaptcha(boolean doLoginWhenReady) {

        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive()
                && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()
                && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isLogin()) {
            CaptchaManager.getInstance().initCaptcha(getActivity().getApplication(), recaptcha.getKeyId(), result -> {
                // Binding is skipped if the fragment was detached by the time captcha
                // initialisation returns.
                if (isAdded()) {
                    Intent intent = new Intent(requireActivity().getApplicationContext(), AuthenticationService.class);
                    requireActivity().bindService(intent, authenticationServiceServiceConnection, Context.BIND_AUTO_CREATE);
                }
                if (doLoginWhenReady)
                    signIn();

            });
        } else {
            final Intent authenticationServiceIntent = new Intent(requireActivity().getApplicationContext(), AuthenticationService.class);
            requireActivity().bindService(authenticationServiceIntent, authenticationServiceServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Restarts the countdown from the maximum. The handler is created on first use, and the first
     * tick runs one second later.
     */
    private void setUpResendCodeTimer() {
        mResendCodeTimer = sMaxTimeToResendCode;
        if (null == mResendCodeHandler) {
            mResendCodeHandler = new Handler();
        }
        mResendCodeHandler.postDelayed(resendCodeRunnable, 1000);
    }

    /**
     * Removing callbacks drops any pending tick, and nulling the handler makes the next
     * setUpResendCodeTimer create a fresh one.
     */
    private void killResendCodeTimer() {
        if (null != mResendCodeHandler) {
            mResendCodeHandler.removeCallbacks(resendCodeRunnable);
            mResendCodeHandler = null;
        }
    }

    /**
     * Progress is the elapsed share of the countdown: with a maximum of 30 and a timer of 12, diff
     * is 40 and progress is 60. Single digits are padded, so 5 shows as 05s. At the maximum the
     * resend text is disabled and the ring shown; at zero the text becomes clickable and the ring
     * and time are hidden.
     */
    private void setResendCodeTimerTextAndProgress(int timer) {
        float diff = ((float) timer / (float) sMaxTimeToResendCode) * 100;
        resendCodeProgressBar.setProgress(100 - diff);
        int timerDigits = String.valueOf(timer).length();
        if (timerDigits < 2) {
            resendCodeTimeTextView.setText("0" + timer + "s");
        } else {
            resendCodeTimeTextView.setText(timer + "s");
        }
        if (timer == sMaxTimeToResendCode) {
            mResendCodeTextView.setClickable(false);
            CommonUtils.setTextViewStyle(getActivity(), mResendCodeTextView, TextViewUtils.TextViewTypes.BUTTON);
            mResendCodeTextView.setTextColor(getResources().getColor(R.color.account_verification_resend_code_disable_text_color));
            resendCodeProgressBar.setVisibility(View.VISIBLE);
            resendCodeTimeTextView.setVisibility(View.VISIBLE);
        } else if (timer == 0) {
            mResendCodeTextView.setClickable(true);
            CommonUtils.setTextViewStyle(getActivity(), mResendCodeTextView, TextViewUtils.TextViewTypes.BUTTON);
            mResendCodeTextView.setTextColor(getResources().getColor(R.color.account_verification_resend_code_text_color));
            resendCodeProgressBar.setVisibility(View.INVISIBLE);
            resendCodeTimeTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a new verification code or link to emailForLinkVerificationResend. If the service is
     * not connected, it binds the service and the connection callback calls this method again.
     * Success restarts the countdown, and an error shows its message as a toast when the message
     * is not empty.
     */
    private void resendCode() {
        if (CommonUtils.isConnectionAvailable(this.getActivity())) {
            try {
                if (null != mResendCodeService) {
                    mResendCodeService.setResendCodeListener(new ResendCodeListener() {
                        @Override
                        public void onResendCodeSuccess() {
                            SignInFragment.this.stopProgressDialog();
                            SignInFragment.this.setUpResendCodeTimer();
                        }

                        @Override
                        public void onResendCodError(String str) {
                            SignInFragment.this.stopProgressDialog();
                            if (!CommonUtils.isStringEmpty(str)) {
                                Toast.makeText(SignInFragment.this.getActivity(), str, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The progress dialog is shown after the request is sent, and the listener
                    // closes it on either outcome.
                    mResendCodeService.resendCode(emailForLinkVerificationResend);
                    SignInFragment.this.showProgressDialog();
                    return;
                }
                final Intent resendCodeServiceIntent = new Intent(getActivity().getApplicationContext(), ResendCodeService.class);
                getActivity().bindService(resendCodeServiceIntent, resendCodeServiceConnection, getActivity().BIND_AUTO_CREATE);
            } catch (DraviviaException e) {
                e.printStackTrace();
                SignInFragment.this.stopProgressDialog();
            }
        } else {
            // When offline, this path shows the no-internet dialog rather than the toast used by
            // the sign-in paths.
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private ServiceConnection resendCodeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mResendCodeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mResendCodeService = (ResendCodeService) ((LocalBinder) service).getService();
            resendCode();
        }
    };

    /**
     * Requires the fragment to be visible, not just added; the link-verification dialogs in the
     * unverified-user flow are shown only then.
     */
    public boolean isAttachedToActivity() {
        return this.isVisible() && getActivity() != null;
    }

    /**
     * Whitespace-only values count as empty here, so a password of spaces keeps the button
     * disabled. Alpha 255 shows the button at full strength, and 70 dims it.
     */
    private void checkSignInFieldsForEmptyValues() {
        String userNameText = usernameEditText.getText().toString().trim();
        String passwordText = passwordEditText.getText().toString().trim();

        if (!userNameText.isEmpty() && !passwordText.isEmpty()) {
            signInButton.getBackground().setAlpha(255);
            signInButton.setEnabled(true);
        } else {
            signInButton.getBackground().setAlpha(70);
            signInButton.setEnabled(false);
        }
    }

    /**
     * Retries refresh-token sign-in with the stored token when RETRY is pressed on a dialog whose
     * type is not CUSTOM_ERROR.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListenerForAuthFail = (CustomAlertDialog.ButtonEvent event,
                                                                                                      CustomAlertDialog.CustomAlertDialogType type) -> {

                if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                    if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                        String tokenString = SignInFragment.this.sharedPreferences.getString("refresh_token", null);
                        signInWithToken(tokenString);
                    }
                }
    };

    /**
     * Consumes the one-shot handoff from the reset-password flow. It fills the email field from
     * reset_email and clears the flag, so later calls leave the field alone.
     */
    private void setResetEmailAutomatically() {
        boolean isComingFromResetPasswordFlow = sharedPreferences.getBoolean("is_coming_from_request_pwd", false);
        if (isComingFromResetPasswordFlow) {
            String email = sharedPreferences.getString("reset_email", "");
            usernameEditText.setText(email);
            sharedPreferences.edit().putBoolean("is_coming_from_request_pwd", false).apply();
        }
    }
}
