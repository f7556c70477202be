/*
 * Empty TimeLineFragment subclass whose adapter and request hooks both return null.
 */
package com.dallero.pet;

import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.model.dallero.request.BaseRequest;

public class PetFragment extends TimeLineFragment {

    @Override
    protected BaseListAdapter getAdapter() {
        return null;
    }

    @Override
    protected BaseRequest getRequest(boolean refresh) {
        return null;
    }

}
