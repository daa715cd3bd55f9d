/*
 * Signs the user in with Google, links the account to Firebase and routes to the next screen.
 * signin shows a loading view and starts the Google sign-in Intent. onActivityResult reads the
 * result, routes with the account's photo URL, then exchanges the ID token for a Firebase
 * credential, whose completion routes again. goToNextActivity checks the locally stored User: with
 * both email and name it marks the login and opens SplashActivity or DashboardActivity. Otherwise
 * it opens the formsignin dialog, and signInOpen keeps that to one at a time until the next signin
 * call.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.formsignin;
import com.example.hmo.bns.tools.Tools;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class SigninActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {


    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private int RC_SIGN_IN = 3;
    private FirebaseAuth auth;
    private View loading;
    /**
     * Guards signInForm so repeated routing calls show the form once; signin clears it for each
     * new attempt.
     */
    public boolean signInOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);
        loading = findViewById(R.id.loading);

    }

    /**
     * Clearing signInOpen first lets this attempt show the form again if the stored profile is
     * incomplete.
     */
    public void signin(View v) {
        signInOpen = false;
        showLoading();
        startGoogleSignIn();
    }

    /**
     * Opens the dashboard without finishing, so back returns here.
     */
    public void guest(View v) {
        startActivity(new Intent(getActivity(), DashboardActivity.class));
    }


    //#Google begin -------------

    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        auth = FirebaseAuth.getInstance();

        // Uses the ID token requested through requestIdToken in startGoogleSignIn; no access token
        // is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Loading is hidden and routing runs on each completion, successful or
                        // not; the photo URL is passed on when the account has one.
                        task.isSuccessful();
                        hideLoading();
                        goToNextActivity(acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString());
                    }
                });
    }

    private Activity getActivity() {
        return SigninActivity.this;
    }

    protected void startGoogleSignIn() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The client is built once and reused on later attempts; enableAutoManage ties its connect
        // and disconnect to this activity's lifecycle and reports failures to onConnectionFailed,
        // and the cast holds because AppCompatActivity is a FragmentActivity.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage((FragmentActivity) getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // can't sign in
        hideLoading();
    }

    /**
     * Any exception while reading the stored user, such as a null email or name, falls back to the
     * sign-in form. For a complete profile, DBS picks the next screen: zero topics in the edition
     * opens SplashActivity, otherwise DashboardActivity opens.
     */
    public void goToNextActivity(String xphoto) {
        try {
            User user = User.getUser(getActivity());
            if (!user.getEmail().isEmpty() && !user.getName().isEmpty()) {
                // go to next
                Tools.setLogin(SigninActivity.this, true);
                startActivity(DBS.getInstance(getActivity()).nbrTopicsInEdition() == 0 ?
                        new Intent(getActivity(), SplashActivity.class) : new Intent(getActivity(), DashboardActivity.class));
                getActivity().finish();

            } else {
                signInForm(xphoto);
            }
        } catch (Exception e) {
            signInForm(xphoto);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // #Google start
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Loading is hidden before the result is inspected, so every outcome, including a
            // cancel, removes it.
            hideLoading();
            if (result.isSuccess()) {
                try {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // Routing happens before the Firebase call, and firebaseAuthWithGoogle routes
                    // again when it completes; signInOpen keeps the form from opening twice.
                    goToNextActivity(acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString());
                    firebaseAuthWithGoogle(acct);
                    AppEventsLogger logger = AppEventsLogger.newLogger(this);
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

                    // Returning skips the fallback below; a failed or cancelled result, or an
                    // exception here, reaches goToNextActivity(null) instead.
                    return;
                } catch (Exception e) {
                }
            }
            goToNextActivity(null);

        }
    }

    // #Google end --------------

    public void signInForm(String xphoto) {
        // show the sign-in form if it isn't already shown
        if (!signInOpen) {

            signInOpen = true;
            formsignin d = new formsignin();
            // The photo URL is handed to the dialog before it is shown.
            d.xphoto = xphoto;
            d.show(getActivity().getFragmentManager(), "");
        }

    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Exceptions are swallowed so the callbacks that call this never fail on it.
        try {
            loading.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

}
