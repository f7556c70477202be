package com.dallero.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.BaseFragment;
import com.dallero.R;

/**
 * The home tab's "follow" page: hosts MyFollowFragment, which opens a post through this fragment
 * and expects the result back.
 */
public class HotFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.content, new MyFollowFragment()).commit();
        }
    }

    /**
     * The activity hands results only to its own fragments, so a nested one asks through its parent
     * (which hands the result back down).
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment list = getChildFragmentManager().findFragmentById(R.id.content);
        if (list != null) {
            list.onActivityResult(requestCode, resultCode, data);
        }
    }
}
