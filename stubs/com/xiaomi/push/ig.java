package com.xiaomi.push;

import java.util.Map;

/**
 * Stand-in for the push SDK's message: app id, type, id and extra map.
 */
public class ig {

    public String appId;

    public String type;

    public String id;

    private Map<String, String> extra;

    public void b(String appId) {
        this.appId = appId;
    }

    public void c(String type) {
        this.type = type;
    }

    public void a(String id) {
        this.id = id;
    }

    public void a(Map<String, String> extra) {
        this.extra = extra;
    }

    public Map<String, String> a_7() {
        return extra;
    }
}
