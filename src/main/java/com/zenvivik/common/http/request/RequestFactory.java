/*
 * Builds JSON request bodies for the HTTP layer, stamping device details from DeviceUtil onto an
 * entity before Gson serializes it.
 */
package com.zenvivik.common.http.request;

import com.zenvivik.common.util.DeviceUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestFactory {
    private RequestFactory() {

    }

    /**
     * Changes the passed entity, overwriting any SN, model, OS and type values it already held.
     */
    public static <T> RequestBody createRequestBody(BaseRequestBodyEntity entity) {
        entity.setSN(DeviceUtil.getSN());
        entity.setModel(DeviceUtil.getModel());
        entity.setOsVersion(String.valueOf(DeviceUtil.getOsVersion()));
        entity.setOsType(DeviceUtil.getOsType());
        entity.setType(DeviceUtil.getType());
        return createRequestBody(new Gson().toJson(entity));
    }

    public static RequestBody createRequestBody(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

}
