/* Stand-in for the Adjust SDK, which is not served with every member called here: keeps what it is handed. */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventSuccess {
    public JSONObject jsonResponse;
}
