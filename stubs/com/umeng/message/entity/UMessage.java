/*
 * Stand-in for Umeng push's UMessage: a push message read from the JSON a push carries, e.g.
 *   {"msg_id":"m1","display_type":"notification",
 *    "body":{"after_open":"go_custom","custom":"...","title":"...","text":"..."},
 *    "extra":{"url":"harborwave://some/page"}}
 * or filled field by field through the no-argument constructor.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String after_open;
    public String custom;
    public String title;
    public String text;
    public Map<String, String> extra;

    public UMessage() {
    }

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open");
        custom = body.optString("custom");
        title = body.optString("title");
        text = body.optString("text");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
