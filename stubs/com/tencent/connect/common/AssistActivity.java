package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * Stand-in for the QQ open SDK's AssistActivity, with the QQ app behind it: it signs in the QQ
 * account of this device (Tencent.signedInAccount) for the app id of the request and returns the
 * answer as its result; with no account signed in the login is cancelled. A share (extra "share")
 * is shared by that account, or cancelled with none.
 */
public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes in onCreate; the real one starts QQ and awaits its result.
        String account = Tencent.signedInAccount;
        if (account != null && getIntent().hasExtra("share")) {
            setResult(RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        } else if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                String answer = Tencent.signIn(getIntent().getStringExtra("appid"), account).toString();
                setResult(RESULT_OK, new Intent().putExtra("key_response", answer));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
