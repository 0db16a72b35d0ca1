// Stand-in for the maker's client framework (com.zsxf.framework): a plain sign-in screen on server.Backend.
package com.zsxf.framework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zsxf.framework.server.Backend;

/**
 * Logging in makes a new user (no VIP, no quota) and hands its token back under the extra named
 * by "resultKey". Back finishes with no data.
 */
public class LoginBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(getIntent().getStringExtra("resultKey"), Backend.get().newUser());
            setResult(RESULT_OK, data);
            finish();
        });
        BaseWebViewActivity.page(this, "账号登录").addView(login);
    }
}
