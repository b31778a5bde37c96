/*
 * Retrofit declaration of the single firmware update check: a POST with a prebuilt body, answered
 * as a wrapped FwVersionEntity.
 */
package com.zenvivik.firmware.http.service;

import com.zenvivik.common.http.response.BaseResponse;
import com.zenvivik.firmware.model.FwVersionEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FwService {
    @POST("api/v1/system/updatefm")
    Observable<BaseResponse<FwVersionEntity>> firmware(@Body RequestBody requestBody);
}
