/*
 * Lets a caller receive a JSON response on success or failure, and long progress values.
 */
package cn.selvalio.ufilesdk;

import org.json.JSONObject;

public interface Callback {
    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);

    void onProgress(long progress);
}
