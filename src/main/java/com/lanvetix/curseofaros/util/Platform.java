/*
 * Declares the device, store, billing and analytics services that the game calls through one
 * interface. MapBuilder turns an alternating key/value argument list into the String-keyed maps
 * that methods such as trackEvent take.
 */
package com.lanvetix.curseofaros.util;

import org.jetbrains.annotations.Nullable;
import com.lanvetix.curseofaros.bitpay.BillingManager;
import com.lanvetix.curseofaros.bitpay.OfferType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface Platform {
    String getVersion();
    int getBuildNumber();
    void trackEvent(String e, Map<String, Object> data);
    @Nullable
    Map<String, Object> getExtras();
    String getStoreName();
    int getPlatformCode();
    boolean isSupported();
    String getCountryCode();
    void startSession();
    void restart();

    void setUserProperty(String key, String value);

    void logError(Throwable t);
    void setProducts(Map<String, OfferType> products);
    void fetchProducts(Callback<String> callback);

    void fetchPurchases(Callback<String> callback);
    BillingManager getPayments();

    void cleanup();
    void flush();

    String getModel();
    String getLocale();

    Arch getArch();
    int getSdkLevel();
    boolean isInstalled(String module);

    String getDeviceId();

    void openUrl(String url);

    void signIn(Callback<String> callback);
    void setFailureListener(Callback<String> callback);

    String getPackageName();
    String getLanguage();
    int getScreenDpi();
    String getInstallSource();
    boolean isTablet();
    void report(String message);

    enum Arch {
        ARMV7A, ARM64, X86, X86_64
    }

    class MapBuilder {
        public static Map<String, Object> of(Object... args) {
            // An odd argument count logs to stderr and returns an immutable empty map rather than
            // throwing.
            if(args.length % 2 != 0) {
                System.err.println("Unable to make map: args not a multiple of 2 (k/v)");
                return Collections.emptyMap();
            }
            Map<String, Object> map = new HashMap<>();
            for(int i = 0; i < args.length; i += 2) {
                Object k = args[i];
                Object v = args[i+1];
                // A null key is skipped together with its value, and keys are stored via toString,
                // so a later pair whose key gives the same string replaces the earlier one.
                // Example: of("a", 1, null, 2, "a", 3) gives {a=3}.
                if(k == null) continue;
                map.put(k.toString(), v);
            }
            return map;
        }
    }

}
