/*
 * Decides whether a failed GsonRequest should be retried and requeues it.
 */
package com.tortavio.api.base;

import com.android.volley.error.VolleyError;

public interface RequeuePolicy {
    public boolean shouldRequeue(VolleyError error);

    public <K> void requeue(GsonRequest request);
}
