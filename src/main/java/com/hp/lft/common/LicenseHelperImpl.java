/*
 * Answers feature-enabled queries from a map fetched lazily over a Sender. The first isEnabled
 * call sends one GET_ALL_SUPPORTED_FEATURES request and caches the reply, and later calls read the
 * cache. A listener registered in the constructor clears and nulls the cache on disconnect, so the
 * next query fetches again.
 */
package com.hp.lft.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides information about the runner license.
 */
public class LicenseHelperImpl implements LicenseHelper {
    private static final String GET_ALL_SUPPORTED_FEATURES = "GET_ALL_SUPPORTED_FEATURES";

    private static final String TYPE = "type";

    private Map<String, Boolean> featuresMap;

    private Sender communication;


    public LicenseHelperImpl(Sender communication) {
        this.communication = communication;

        this.communication.addConnectionEventListener(new ConnectionEventListener() {
            @Override
            public void onDisconnected() {
                if (featuresMap != null) {
                    featuresMap.clear();
                }
                featuresMap = null;
            }
        });
    }

    private void fillFeaturesMap() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(TYPE, GET_ALL_SUPPORTED_FEATURES);
        Map<String, Object> response = communication.send(map);

        featuresMap = new HashMap<String, Boolean>();
        for (Map.Entry<String,Object> entry : response.entrySet()){
            // Each response value must be a Boolean; the cast unboxes it, so any other value or a
            // null throws.
            featuresMap.put(entry.getKey(), (boolean) entry.getValue());
        }
    }

    @Override
    public boolean isEnabled(final String featureName) throws Exception {
        boolean result = false;

        if (featuresMap == null) {
            // If send throws, featuresMap stays null and the next call retries.
            fillFeaturesMap();
        }

        // Features absent from the reply count as disabled.
        if(featuresMap != null && featuresMap.containsKey(featureName)){
            result = featuresMap.get(featureName);
        }

        return result;
    }
}
