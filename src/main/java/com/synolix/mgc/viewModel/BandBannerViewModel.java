/*
 * Supplies a banner list to observers through LiveData. autoLoadBannerList first posts the list
 * parsed from the response cached in global preferences, if one parses, then requests the list
 * from the network, caches that raw response as JSON and posts the fresh list. Both paths reduce a
 * BandBannerResponse to its list through responseToList. The network subscription is kept in a
 * CompositeDisposable that the LiveData clears when its last active observer goes away.
 */
package com.synolix.mgc.viewModel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.belrovio.GsonUtil;
import com.belrovio.LogFactory;
import com.belrovio.PreferenceManager;
import com.google.gson.JsonSyntaxException;
import com.synolix.mgc.retrofitApi.BandBannerApi;
import com.synolix.mgc.retrofitApi.response.BandBannerResponse;
import com.synolix.mgc.retrofitApi.response.BannerItem;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

public class BandBannerViewModel extends ViewModel {
    /**
     * Holds the network subscription; MyLiveData.onInactive clears it, so a request still in
     * flight is dropped once no observer is active.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    MutableLiveData<List<BannerItem>> bannerList = new MyLiveData();

    private static final String banner_key = "banner_key";

    public void autoLoadBannerList() {
        // Null when nothing is cached or the cached JSON fails to parse, in which case observers
        // wait for the network result.
        List<BannerItem> list = loadLocalBannerList();
        if (list != null) {
            bannerList.postValue(list);
        }
        loadFromNet();
    }

    @SuppressLint("CheckResult")
    private void loadFromNet() {
        Disposable subscribe = BandBannerApi.getBannerList().map(new Function<BandBannerResponse, List<BannerItem>>() {
            @Override
            public List<BannerItem> apply(BandBannerResponse bandBannerResponse) throws Exception {
                // The whole response is cached rather than the list, so loadLocalBannerList can
                // parse it back with the same class; this runs inside map, before the list is
                // posted.
                PreferenceManager.saveGlobal(banner_key, GsonUtil.Companion.getGson().toJson(bandBannerResponse));
                return responseToList(bandBannerResponse);
            }
        }).subscribe(new Consumer<List<BannerItem>>() {
            @Override
            public void accept(List<BannerItem> list) throws Exception {
                bannerList.postValue(list);
                LogFactory.e("banner", Arrays.toString(list.toArray()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed; observers keep the last posted value, such as the
                // cached list.
                throwable.printStackTrace();
            }
        });
        disposable.add(subscribe);

    }

    private List<BannerItem> loadLocalBannerList() {
        try {
            String cache = PreferenceManager.getGlobal(banner_key, "");
            if (TextUtils.isEmpty(cache)) {
                return null;
            }
            BandBannerResponse bandBannerResponse = GsonUtil.Companion.getGson().fromJson(cache, BandBannerResponse.class);
            return responseToList(bandBannerResponse);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private List<BannerItem> responseToList(BandBannerResponse response) {
        return response.getIndexBanner().getContent();
    }


    public LiveData<List<BannerItem>> getBannerList() {
        return bannerList;
    }


    public class MyLiveData extends MutableLiveData<List<BannerItem>> {

        @Override
        protected void onInactive() {
            disposable.clear();
        }

        @Override
        protected void onActive() {
        }

    }
}
