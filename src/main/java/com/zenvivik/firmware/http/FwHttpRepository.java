/*
 * Provides the single HTTP repository used for firmware requests, built on the shared base
 * repository. It adds the firmware header interceptor to the inherited interceptor list and picks
 * the test or production base URL from CommonConfig. The fwService method then builds a Retrofit
 * proxy for FwService from the inherited retrofit instance.
 */
package com.zenvivik.firmware.http;

import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.http.request.BaseHttpRepository;
import com.zenvivik.firmware.http.service.FwService;

import java.util.List;

import okhttp3.Interceptor;

public class FwHttpRepository extends BaseHttpRepository {
    private static final String DOMAIN = "https://cloud.example/";
    private static final String BOE_DOMAIN = "http://cloud-test.example/";

    private FwHttpRepository() {
    }

    /**
     * Lazy holder: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class Holder {
        private static final FwHttpRepository INSTANCE = new FwHttpRepository();
    }

    public static FwHttpRepository getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected List<Interceptor> interceptors() {
        // Appends to the list returned by the base class, so the inherited interceptors are kept
        // and the firmware header one is added to them.
        List<Interceptor> interceptors = super.interceptors();
        interceptors.add(new FwHeaderInterceptor());
        return interceptors;
    }

    @Override
    protected String baseUrl() {
        // Re-evaluated on every call, so the URL follows the current isBoe flag.
        return CommonConfig.getInstance().isBoe() ? BOE_DOMAIN : DOMAIN;
    }

    public FwService fwService() {
        return retrofit().create(FwService.class);
    }
}
