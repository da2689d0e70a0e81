// Stand-in for the FirebaseUI sign-in screen: type a name and pick a provider to sign in (no sign-in service here).
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class StubSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setHint("Name");
        layout.addView(name);
        for (String provider : getIntent().getStringArrayExtra("providers")) {
            Button button = new Button(this);
            button.setText("Sign in with " + provider);
            button.setOnClickListener(v -> {
                getSharedPreferences(FirebaseAuth.PREFS, 0).edit()
                        .putString("provider", provider).putString("name", name.getText().toString()).apply();
                // The result intent is empty, whereas FirebaseUI puts its IdpResponse in the
                // result data.
                setResult(RESULT_OK, new Intent());
                finish();
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
