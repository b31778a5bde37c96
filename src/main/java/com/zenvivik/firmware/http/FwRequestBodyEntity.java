package com.zenvivik.firmware.http;

import com.zenvivik.common.http.request.BaseRequestBodyEntity;

/**
 * Body of the newest-firmware request: the device fields plus the glasses' current version code
 * and 7911 sub-version.
 */
public class FwRequestBodyEntity extends BaseRequestBodyEntity {
    private String curVersion;
    private String curSubVersion;

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setCurSubVersion(String curSubVersion) {
        this.curSubVersion = curSubVersion;
    }
}
