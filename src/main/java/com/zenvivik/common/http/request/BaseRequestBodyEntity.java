package com.zenvivik.common.http.request;

/**
 * Device fields sent in every request body; RequestFactory fills them and Gson serialises them
 * under these field names, with the fields of the subclass.
 */
public class BaseRequestBodyEntity {
    private String sn;
    private String model;
    private String osVersion;
    private String osType;
    private String type;

    public void setSN(String sn) {
        this.sn = sn;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
