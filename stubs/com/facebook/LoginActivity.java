// Stand-in for the Facebook Android SDK 3.x login screen: Facebook's sign-in is not rebuilt. Its one
// button fails the login (sign-in is never granted); backing out cancels it.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("Log in with Facebook");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.finishLogin(new FacebookException("Login failed: Facebook sign-in is not available"));
                finish();
            }
        });
        setContentView(login);
    }

    @Override
    public void onBackPressed() {
        Session.finishLogin(new FacebookOperationCanceledException("User canceled log in."));
        super.onBackPressed();
    }
}
