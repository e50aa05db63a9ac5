package com.melletix.k9.contract;

import java.util.Map;

public interface MapListenerB {
    /**
     * The Map is raw, so entries are unchecked and implementers cast keys and values themselves.
     */
    void onMapB(Map headers);
}
