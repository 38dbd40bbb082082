package com.tencent.matrix.report;

import org.json.JSONObject;

/**
 * Stand-in for Tencent Matrix's issue (com.tencent.matrix.report.Issue): a JSON content and the
 * tag of the plugin that found it.
 */
public class Issue {
    private JSONObject content;
    private String tag;

    public Issue(JSONObject content) {
        this.content = content;
    }

    public JSONObject getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "] content[" + content + "]";
    }
}
