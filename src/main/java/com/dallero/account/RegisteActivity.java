/*
 * Registers an account from an email, a name and a password typed twice. The action bar text item
 * calls onClick, which validates the form and restarts loader 0; onCreateLoader sends a
 * RegisterRequest built from the current fields through a RequestLoader, and onLoadFinished
 * handles the returned User. On success it saves the user, sets RESULT_OK, which LoginActivity's
 * onActivityResult uses to close the login screen, and opens the registration-success screen.
 */
package com.dallero.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.RegisterRequest;
import com.model.dallero.request.account.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class RegisteActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<User> {
    /**
     * Looked up in setUpViews, which onCreate calls after setContentView, so they are set before
     * any click or loader reads them.
     */
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText pwdEditText;
    private EditText pwdAgainEditText;

    @InjectView(R.id.progress_bar_container)
    private LinearLayout progressBar;

    @Inject
    private UserCenter userCenter;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        setTitle("注册");
        setUpViews();

        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.custom_layout, null);
        textView.setText("确定");
        textView.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                Gravity.RIGHT|Gravity.CENTER_HORIZONTAL);
        getSupportActionBar().setCustomView(textView, layout);

    }

    private void setUpViews() {
        nameEditText = (EditText)findViewById(R.id.edit_name);
        emailEditText = (EditText)findViewById(R.id.edit_email);
        pwdEditText = (EditText)findViewById(R.id.edit_pwd);
        pwdAgainEditText = (EditText) findViewById(R.id.edit_pwd_again);
    }

    @Override
    public void onClick(View v) {
        // restartLoader with id 0 drops any earlier request so each valid tap sends the current
        // fields; an invalid form starts nothing.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (checkInputValid()) {
                    getSupportLoaderManager().restartLoader(0, null, this);
                }
                break;
        }
    }

    /**
     * The first failure wins, checking email presence, EMAIL_PATTERN, name, password, repeat, then
     * equality; "pass12" against "pass13" fails only at the last step. No password length range is
     * enforced.
     */
    private boolean checkInputValid() {
        boolean isValid = true;
        String email = emailEditText.getText().toString();
        if(TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
            return false;
        }
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        if(!matcher.matches()) {
            Toast.makeText(this, "请输入正确的邮件格式", Toast.LENGTH_SHORT).show();
            return false;
        }
        String name = nameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return false;
        }

        String pwd = pwdEditText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwdAgain = pwdAgainEditText.getText().toString();
        if (TextUtils.isEmpty(pwdAgain)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!pwd.equals(pwdAgain)) {
            Toast.makeText(this, "请输入同样的密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return isValid;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        RegisterRequest registerRequest = new RegisterRequest(emailEditText.getText().toString(),
                nameEditText.getText().toString(), pwdEditText.getText().toString());
        // The progress container is shown while the request runs and hidden first thing in
        // onLoadFinished.
        progressBar.setVisibility(View.VISIBLE);
        return new RequestLoader(this, registerRequest, Request.Origin.NET);
    }

    @Override
    public void onLoadFinished(Loader<User> userLoader, User user) {
        progressBar.setVisibility(View.GONE);
        // A null user hides the progress without a message; an empty token shows the text in mgs
        // and keeps the form open.
        if (user != null) {
            if (!TextUtils.isEmpty(user.token)) {
                Toast.makeText(RegisteActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                userCenter.saveUser(user);
                // RESULT_OK is set before finish() so it reaches the caller;
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // registration-success screen.
                setResult(RESULT_OK, null);
                Intent intent = new Intent(RegisteActivity.this, RegisteSuccessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(RegisteActivity.this, user.mgs, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<User> userLoader) {

    }
}
