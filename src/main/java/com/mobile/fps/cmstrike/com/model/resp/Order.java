/*
 * Response carrying an order id, with success from BaseNDResp.result.
 */
package com.mobile.fps.cmstrike.com.model.resp;

import com.mobile.fps.cmstrike.com.model.BaseNDResp;

public class Order extends BaseNDResp {
    public String orderid;
}
