/*
 * Gson fills the private fields by reflection, so no setters are needed.
 */
package com.synolix.mgc.retrofitApi.response;

import java.util.List;

/**
 * Reply of the banner request, read and written with Gson:
 * {"indexBanner":{"content":[{"title":…,"contentUrl":…,"contentLink":…}]}}.
 */
public class BandBannerResponse {
    /**
     * Null when the reply lacks indexBanner, and content likewise, so callers check both before
     * iterating.
     */
    private IndexBanner indexBanner;

    public IndexBanner getIndexBanner() {
        return indexBanner;
    }

    /**
     * The banner of the home list: its slides in order.
     */
    public static class IndexBanner {
        private List<BannerItem> content;

        public List<BannerItem> getContent() {
            return content;
        }
    }
}
