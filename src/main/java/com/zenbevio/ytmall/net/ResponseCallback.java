/*
 * Receives the raw reply text to parse, then the parsed result as a success or a failure.
 */
package com.zenbevio.ytmall.net;

import org.json.JSONObject;

public interface ResponseCallback {
    
    JSONObject parse(String jsonStr);
    
    void onSuccess(JSONObject data);
    
    void onFailure(JSONObject data);
    
}
