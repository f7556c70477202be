/*
 * Hosts SettingFragment as the whole content and adds an action-bar item that opens
 * AccountActivity.
 */
package com.dallero.settings;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dallero.BaseActivity;
import com.dallero.R;

/**
 * The user's own settings page (SettingFragment), with the social account bindings in its menu.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        // This runs only on first creation; after recreation the FragmentManager restores the
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches this item by R.id.btn_account; the item shows in the
        // action bar when there is room.
        menu.add(Menu.NONE, R.id.btn_account, Menu.NONE, "账号绑定").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_account) {
            startActivity(new Intent(this, AccountActivity.class));
            // Returning true marks the item handled; other items fall through to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
