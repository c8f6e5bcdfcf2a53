package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class CheckUpdateEvent$CheckUpdateRsp extends BaseResponse {
    /**
     * Has no back-reference to its event and is built with the default constructor.
     */
    public CheckUpdateEvent$UpgradeInfo data;
}
