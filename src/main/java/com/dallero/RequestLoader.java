/*
 * Runs a Request for a given Origin on a support-library loader thread and keeps the last result
 * it delivered. onStartLoading hands back that kept result or starts a new load, and onStopLoading
 * cancels a load in progress.
 */
package com.dallero;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.model.dallero.request.Request;

import java.io.IOException;

/**
 * Runs one request in the background. A failed request gives null.
 */
public class RequestLoader<D> extends AsyncTaskLoader<D> {
    private final Request<D> request;
    private final Request.Origin origin;
    /**
     * The last delivered result, kept so a restarted loader can return it without running the
     * request again.
     */
    private D data;

    public RequestLoader(Context context, Request<D> request, Request.Origin origin) {
        super(context);
        this.request = request;
        this.origin = origin;
    }

    @Override
    public D loadInBackground() {
        // Both IOException and RuntimeException turn into null, so the caller gets null for any
        // such failure.
        try {
            return request.execute(origin);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void deliverResult(D data) {
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // A null result is never treated as cached, so after a failed request each start loads
        // again.
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
