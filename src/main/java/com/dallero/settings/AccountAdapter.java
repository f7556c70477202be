package com.dallero.settings;

import android.content.Context;

import com.dallero.R;
import com.dallero.base.quickAdapter.BaseAdapterHelper;
import com.dallero.base.quickAdapter.QuickAdapter;

import java.util.List;

public class AccountAdapter extends QuickAdapter<ContactInfo> {
    public AccountAdapter(Context context, List<ContactInfo> data) {
        super(context, R.layout.account_item, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ContactInfo item) {
        helper.setText(R.id.name, item.name);
    }
}
