/*
 * Error listener that does nothing with any Volley error it receives.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class EmptyErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
