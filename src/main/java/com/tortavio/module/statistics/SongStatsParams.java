/*
 * Optional extra fields for a song statistics request. fillRequest adds each field as a request
 * parameter only when it is not blank, so unset fields are left out of the request entirely.
 */
package com.tortavio.module.statistics;

import com.tortavio.api.base.GsonRequest;
import com.tortavio.library.commonUtils.StringUtil;

public class SongStatsParams {

    private String speaker;

    public String inviteSingId;

    public String pkWorkId;

    public void fillRequest(GsonRequest request) {
        if (!StringUtil.isBlank(speaker)) {
            request.addParam("speaker", speaker);
        }

        if (!StringUtil.isBlank(inviteSingId)) {
            request.addParam("invitesingid", inviteSingId);
        }

        if (!StringUtil.isBlank(pkWorkId)) {
            request.addParam("pkworkid", pkWorkId);
        }
    }
}
