/*
 * Plain data holder for the answer of a download ad's click URL: a return code and a nested
 * DataBean with the click id and the real download link. It only stores values, no field is
 * checked, and any of them may stay unset.
 */
package com.talmetec.sdk.model;

/**
 * The answer of a download ad's click URL: the click id and the real download link.
 */
public class ClickBean {
    /**
     * Stored as given and never tested in this class; an unset value reads 0.
     */
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String clickId;
        private String dstLink;

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getDstLink() {
            return dstLink;
        }

        public void setDstLink(String dstLink) {
            this.dstLink = dstLink;
        }
    }
}
