/*
 * Registers an account from a form holding an email, a name and a password typed twice, behind a
 * confirmation dialog. Tapping the action bar item shows a dialog with the text of phoneEditText;
 * confirming runs checkInputValid and, if it passes, restarts loader 0. onCreateLoader builds a
 * RegisterRequest from the current fields for a RequestLoader, and onLoadFinished saves a user
 * that came back with a token, sets RESULT_OK and opens the registration-success screen. The
 * activity is its own click listener and loader callbacks, and setUpViews must run in onCreate
 * before any of these read the fields.
 */
package com.dallero.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<User> {
    /**
     * Injected from the edit_phone view; this is the field validated against EMAIL_PATTERN and
     * passed as the first RegisterRequest argument.
     */
    @InjectView(R.id.edit_phone)
    EditText emailEditText;

    /**
     * These are assigned by setUpViews rather than injected; phoneEditText is bound to the
     * edit_email view, and its text is used only in the confirmation dialog.
     */
    private EditText nameEditText;
    private EditText phoneEditText;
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
        setContentView(R.layout.register_phone_layout);
        setTitle("注册");
        setUpViews();

        // The action bar text item is the only view given this activity as click listener, so it
        // is what opens the confirmation dialog.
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
        phoneEditText = (EditText)findViewById(R.id.edit_email);
        pwdEditText = (EditText)findViewById(R.id.edit_pwd);
        pwdAgainEditText = (EditText) findViewById(R.id.edit_pwd_again);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                //提示将发送验证码的号码
                new AlertDialog.Builder(this)
                        .setMessage("我们将发送验证码到：" + phoneEditText.getText().toString())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // restartLoader with id 0 replaces any earlier request, so the
                                // fields are read again on every confirmed valid tap.
                                if (checkInputValid()) {
                                    getSupportLoaderManager().restartLoader(0, null, PhoneRegisterActivity.this);
                                }
                            }})
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    /**
     * Checks in order: empty email, email failing EMAIL_PATTERN, empty name, empty password, empty
     * repeat, then a mismatch such as "abc123" against "abc124"; the first failure shows its toast
     * and returns false. No password length range is enforced here.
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
        // Fields are read when the loader is created, and the progress container shown here is
        // hidden at the start of onLoadFinished.
        RegisterRequest registerRequest = new RegisterRequest(emailEditText.getText().toString(),
                nameEditText.getText().toString(), pwdEditText.getText().toString());
        progressBar.setVisibility(View.VISIBLE);
        return new RequestLoader(this, registerRequest, Request.Origin.NET);
    }

    @Override
    public void onLoadFinished(Loader<User> userLoader, User user) {
        progressBar.setVisibility(View.GONE);
        // A null user only hides the progress; no toast is shown.
        if (user != null) {
            // With a token, the user is saved and RESULT_OK is set before finish() so a caller
            // that started this screen for a result receives it; FLAG_ACTIVITY_CLEAR_TOP clears
            // any activities above an existing registration-success screen in the task. Without a
            // token, the message in mgs is shown and the form stays open.
            if (!TextUtils.isEmpty(user.token)) {
                Toast.makeText(PhoneRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                userCenter.saveUser(user);
                setResult(RESULT_OK, null);
                Intent intent = new Intent(PhoneRegisterActivity.this, RegisteSuccessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(PhoneRegisterActivity.this, user.mgs, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<User> userLoader) {

    }
}
