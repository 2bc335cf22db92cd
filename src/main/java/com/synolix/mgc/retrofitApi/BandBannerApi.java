/*
 * Fetches the home banner through Retrofit as an RxJava Observable for the caller to subscribe to.
 */
package com.synolix.mgc.retrofitApi;

import com.synolix.mgc.retrofitApi.response.BandBannerResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import torlaren.com.httpbase.RetrofitManager;
import torlaren.com.httpbase.exception.HttpResponseFunc;

/**
 * The home banner: GET {HttpApiUrl.baseUrl}banner.json, answered with a BandBannerResponse.
 */
public class BandBannerApi {

    interface Service {
        @GET("banner.json")
        Observable<BandBannerResponse> getBannerList();
    }

    /**
     * The request runs on the io scheduler; any error reaches the subscriber as an ApiException.
     */
    public static Observable<BandBannerResponse> getBannerList() {
        // A new service proxy is created on each call, and nothing is sent until subscription.
        // With no observeOn, results arrive on an io thread, so UI updates must switch to the main
        // thread.
        return RetrofitManager.Companion.getRetrofit().create(Service.class)
                .getBannerList()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc<BandBannerResponse>());
    }
}
