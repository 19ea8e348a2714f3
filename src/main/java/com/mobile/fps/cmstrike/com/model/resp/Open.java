/*
 * Response with a string data field, whose success comes from BaseNDResp.result.
 */
package com.mobile.fps.cmstrike.com.model.resp;

import com.mobile.fps.cmstrike.com.model.BaseNDResp;

public class Open extends BaseNDResp {
    public String data;
}
