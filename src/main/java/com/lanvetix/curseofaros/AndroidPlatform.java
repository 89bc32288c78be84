/*
 * Implements the game's Platform interface on Android by delegating to the launcher activity,
 * Android system settings and Build fields, Firebase analytics, a Google Play billing manager and
 * the Play review manager. The constructor registers eight consumable offers and one subscription
 * through setProducts, which builds the offer catalog and installs a purchase listener on the
 * billing manager. Purchases reach that listener, which sends each receipt to the server with
 * ServerConnection and then passes the product id to the callback stored by fetchPurchases.
 * Sign-in and the review prompt start asynchronous work whose results come back through stored
 * callbacks and task handlers.
 */
package com.lanvetix.curseofaros;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import org.jetbrains.annotations.Nullable;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.bitpay.BillingManager;
import com.lanvetix.curseofaros.bitpay.Offer;
import com.lanvetix.curseofaros.bitpay.OfferCatalog;
import com.lanvetix.curseofaros.bitpay.OfferType;
import com.lanvetix.curseofaros.bitpay.PurchaseListener;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.bitpay.PurchaseRecord;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.ui.ShardShopWindow;
import com.lanvetix.curseofaros.util.Callback;
import com.lanvetix.curseofaros.util.Platform;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidPlatform implements Platform {

	private AndroidLauncher launcher;
	private GooglePlayBilling purchaseManager;
	private FirebaseAnalytics analytics;
	private com.google.android.play.core.review.ReviewManager reviewManager;
	/**
	 * Snapshot taken once in the constructor; it stays null if the query throws, and isInstalled
	 * then answers false for every package.
	 */
	private List<PackageInfo> installedPackages;
	/**
	 * Receiver set by each signIn call and read by notifyCallback; a later signIn replaces the
	 * earlier one.
	 */
	private Callback<String> callback;
	/**
	 * Rebuilt by every setProducts call; fetchProducts walks it by index.
	 */
	private OfferCatalog catalog;
	/**
	 * Set by fetchPurchases; while it is null, purchases reaching the listener still go to the
	 * server but their ids are passed to no one.
	 */
	private Callback<String> purchasesCallback;

	/**
	 * purchaseManager must be assigned before setProducts runs at the end, because setProducts
	 * installs the listener on it.
	 */
	public AndroidPlatform(AndroidLauncher launcher) {
		this.launcher = launcher;
		purchaseManager = new GooglePlayBilling(launcher);
		analytics = FirebaseAnalytics.getInstance(launcher);
		reviewManager = com.google.android.play.core.review.ReviewManagerFactory.a(launcher.getContext());
		try {
			installedPackages = launcher.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		// A HashMap does not keep insertion order, so the catalog's offer order, and with it the
		// order fetchProducts reports ids in, follows the map's iteration order rather than these
		// put calls.
		Map<String, OfferType> products = new HashMap<>();
		products.put("shards_100", OfferType.CONSUMABLE);
		products.put("shards_500", OfferType.CONSUMABLE);
		products.put("shards_1500", OfferType.CONSUMABLE);
		products.put("shards_5000", OfferType.CONSUMABLE);
		products.put("lamps_5", OfferType.CONSUMABLE);
		products.put("lamps_30", OfferType.CONSUMABLE);
		products.put("lamps_130", OfferType.CONSUMABLE);
		products.put("lamps_500", OfferType.CONSUMABLE);
		products.put("game_membership", OfferType.SUBSCRIPTION);
		setProducts(products);
	}

	private static void onReviewFlowEnded(Task<Void> voidTask) {
		System.out.println("Review task ended.");
	}

	/**
	 * Handler that flush registers on the review-info task: when the task's check passes and it
	 * yields a non-null info, the info and the launcher go to the review manager, and
	 * onReviewFlowEnded and GameApp.reportError are registered on the task that returns; a null
	 * info or a failed check is reported instead.
	 */
	private void onReviewInfoReady(Task<com.google.android.play.core.review.ReviewInfo> task) {
		if (task.v()) {
			com.google.android.play.core.review.ReviewInfo reviewInfo = task.r();
			if (reviewInfo != null) {
				Task<Void> reviewFlowTask = reviewManager.a(launcher, reviewInfo);
				reviewFlowTask.e(AndroidPlatform::onReviewFlowEnded)
						.h(GameApp::reportError);
			} else {
				GameApp.reportError(new NullPointerException("review info null"));
			}
		} else {
			GameApp.reportError(task.q());
			System.err.println("Failed to initialize user review prompt.");
		}
	}

	/**
	 * Reports the error and records a review_failure event with no parameters.
	 */
	private void onReviewRequestFailed(Exception e) {
		GameApp.reportError(e);
		trackEvent("review_failure", Collections.emptyMap());
	}

	/**
	 * Delivers a result to the callback stored by the most recent signIn; before any signIn it
	 * does nothing.
	 */
	protected void notifyCallback(String str) {
		if (callback != null) {
			callback.accept(str);
		}
	}

	@Override
	public String getDeviceId() {
		return Settings.Secure.getString(launcher.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public int getBuildNumber() {
		return 100204;
	}

	/**
	 * Copies params into a Bundle by type: Integer, String, Long, Boolean, Float and Double values
	 * are kept, and any other value, null included, is dropped without notice. For example
	 * {level=5, zone="A"} keeps both entries while a List value is skipped. params must not be
	 * null. Exceptions from the analytics call are printed, not thrown.
	 */
	@Override
	public void trackEvent(String eventName, Map<String, Object> params) {
		Bundle allParams = new Bundle();
		Map<String, Object> paramsMap = params;
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Integer) {
				allParams.putInt(key, (Integer) value);
			} else if (value instanceof String) {
				allParams.putString(key, (String) value);
			} else if (value instanceof Long) {
				allParams.putLong(key, (Long) value);
			} else if (value instanceof Boolean) {
				allParams.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				allParams.putFloat(key, (Float) value);
			} else if (value instanceof Double) {
				allParams.putDouble(key, (Double) value);
			}
		}
		try {
			analytics.c(eventName, allParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public @Nullable Map<String, Object> getExtras() {
		return launcher.getPreviousCrashInfo();
	}

	@Override
	public void setUserProperty(String key, String value) {
		analytics.j(key, value);
	}

	@Override
	public BillingManager getPayments() {
		return purchaseManager;
	}

	/**
	 * Stores cb for notifyCallback, builds a provider list holding one Google provider config, and
	 * starts the sign-in activity; its result comes back to the launcher under request code 123.
	 */
	@Override
	public void signIn(Callback<String> cb) {
		callback = cb;
		List<com.firebase.ui.auth.AuthUI.IdpConfig> providers = Arrays.asList(
				new com.firebase.ui.auth.AuthUI.IdpConfig.GoogleBuilder()
						.f(new GoogleSignInOptions.Builder()
								.d()
								.c()
								.f()
								.b())
						.b()
		);
		// Create and launch sign-in intent
		com.firebase.ui.auth.AuthUI.s().E(launcher);
		launcher.startActivityForResult(
				com.firebase.ui.auth.AuthUI.s().j()
						.g(false)
						.e(providers)
						.a(),
				123);
	}

	/**
	 * Returns true only when one of the Build checks below matches, for example a FINGERPRINT
	 * starting with "generic" or a MODEL containing "Emulator"; a device matching none of them
	 * returns false, and so does any exception while reading Build fields.
	 */
	@Override
	public boolean isSupported() {
		try {
			boolean isEmulator = false;
			if (Build.FINGERPRINT.startsWith("generic")
					|| Build.FINGERPRINT.startsWith("unknown")
					|| Build.MODEL.contains("google_sdk")
					|| Build.MODEL.contains("Emulator")
					|| Build.MODEL.contains("Android SDK built for x86")
					|| Build.MANUFACTURER.contains("Genymotion")
					|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
					|| "google_sdk".equals(Build.PRODUCT)) {
				isEmulator = true;
			}
			return isEmulator;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setFailureListener(Callback<String> cb) {
	}

	@Override
	public void logError(Throwable t) {
	}

	@Override
	public boolean isInstalled(String pkg) {
		// Matching is exact and case-sensitive against the constructor's snapshot, so apps
		// installed after start-up are not seen.
		if (installedPackages == null) {
			return false;
		}
		for (PackageInfo info : installedPackages) {
			if (info.packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void restart() {
	}

	/**
	 * Returns the device's name rather than a locale: on API 25 and up it reads the "device_name"
	 * setting, and when that is missing, empty or still "<unknown>" (always so below API 25) it
	 * reads "bluetooth_name". The result can be null when that setting is absent, and is
	 * "<unknown>" if the first lookup throws.
	 */
	@Override
	public String getLocale() {
		String name = "<unknown>";
		try {
			if (android.os.Build.VERSION.SDK_INT >= 25) {
				name = Settings.Secure.getString(launcher.getContext().getContentResolver(), "device_name");
			}
			if (name == null || name.isEmpty() || name.equals("<unknown>")) {
				name = Settings.Secure.getString(launcher.getContext().getContentResolver(),
						"bluetooth_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	@Override
	public String getVersion() {
		return "1.60.2";
	}

	/**
	 * Replaces the catalog with one Offer per map entry and installs a new listener with it on the
	 * billing manager. The three error handlers each report the error, store a form with the
	 * message, character id, character name and platform on the server under their own key, and
	 * print the trace; purchase and restore errors also show a banner, install errors do not.
	 */
	@Override
	public void setProducts(Map<String, OfferType> products) {
		catalog = new OfferCatalog();
		for (var entry : products.entrySet()) {
			catalog.addOffer(new Offer()
					.setType(entry.getValue())
					.setIdentifier(entry.getKey()));
		}
		purchaseManager.install(new PurchaseListener() {
			@Override
			public void onPurchaseError(Throwable error) {
				GameApp.reportError(error);
				Map<String, Object> formDataMap = new HashMap<>();
				formDataMap.put("error_message", error.getMessage());
				// Concatenating with "" turns the id into a string for the form.
				formDataMap.put("character_id", ServerConnection.getCharacterIdValue() + "");
				formDataMap.put("character_name", ServerConnection.getCharacterName());
				formDataMap.put("platform", "android");
				ServerConnection.storeData("purchase_failed_android", formDataMap);
				GameHud.showWarningBanner("Purchase failed.", 0xFFFF0000, Integer.MIN_VALUE, 2000);
				System.err.println("Purchase error");
				error.printStackTrace();
			}

			@Override
			public void onInstallError(Throwable error) {
				GameApp.reportError(error);
				Map<String, Object> formDataMap = new HashMap<>();
				formDataMap.put("error_message", error.getMessage());
				formDataMap.put("character_id", ServerConnection.getCharacterIdValue() + "");
				formDataMap.put("character_name", ServerConnection.getCharacterName());
				formDataMap.put("platform", "android");
				ServerConnection.storeData("iap_install_failed_android", formDataMap);
				System.err.println("Purchase install error");
				error.printStackTrace();
			}

			@Override
			public void onPurchase(PurchaseRecord purchase) {
				System.out.println("Handle purchase " + purchase);
				if (purchase != null) {
					ServerConnection.sendPurchaseReceipt(purchase.getIdentifier(), purchase.getReceipt());
					if (purchasesCallback != null) {
						purchasesCallback.accept(purchase.getIdentifier());
					}
				}
			}

			@Override
			public void onInstalled() {
				System.out.println("Purchase manager installed.");
				// The shop refresh is posted with Gdx.app.postRunnable so it runs on the libGDX
				// application thread; any exception from the refresh is swallowed.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							ShardShopWindow.refreshShop();
						} catch (Exception e) {
						}
					}
				});
			}

			@Override
			public void onPurchaseCanceled() {
				GameHud.showWarningBanner("Purchase canceled.", 0xFFFFFF00, Integer.MIN_VALUE, 2000);
				System.out.println("Purchase canceled");
			}

			@Override
			public void onRestoreError(Throwable error) {
				GameApp.reportError(error);
				Map<String, Object> formDataMap = new HashMap<>();
				formDataMap.put("error_message", error.getMessage());
				formDataMap.put("character_id", ServerConnection.getCharacterIdValue() + "");
				formDataMap.put("character_name", ServerConnection.getCharacterName());
				formDataMap.put("platform", "android");
				ServerConnection.storeData("restore_failed_android", formDataMap);
				GameHud.showWarningBanner("Restore failed.", 0xFFFF0000, Integer.MIN_VALUE, 2000);
				System.err.println("Restore error");
				error.printStackTrace();
			}

		}, catalog, true);
	}

	@Override
	public void startSession() {
		launcher.checkForUpdate(true);
	}

	@Override
	public int getPlatformCode() {
		return 0;
	}

	/**
	 * Re-queries purchases, the same call fetchPurchases makes, but leaves purchasesCallback as it
	 * is.
	 */
	@Override
	public void cleanup() {
		purchaseManager.queryPurchases();
	}

	@Override
	public int getSdkLevel() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String getStoreName() {
		return launcher.pushToken;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * A URL containing both the game's package name and play.google.com runs the launcher's update
	 * check instead of being opened; any other URL goes out as a VIEW intent, and when no activity
	 * can handle it nothing happens. url must not be null.
	 */
	@Override
	public void openUrl(String url) {
		if (url.contains("com.lanvetix.curseofaros") && url.contains("play.google.com")) {
			launcher.checkForUpdate(true);
		} else {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			try {
				launcher.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
			}
		}
	}

	/**
	 * Records review_manager_init, then asks the review manager for review info and registers
	 * onReviewInfoReady and onReviewRequestFailed on the task it returns.
	 */
	@Override
	public void flush() {
		trackEvent("review_manager_init", Collections.emptyMap());
		reviewManager.b()
				.e(this::onReviewInfoReady)
				.h(this::onReviewRequestFailed);

	}

	/**
	 * Any ABI not listed, such as "armeabi-v7a" or an unknown value, falls through to ARMV7A.
	 */
	@Override
	public Arch getArch() {
	    switch (Build.CPU_ABI) {
		case "arm64-v8a":
			return Arch.ARM64;
		case "x86":
			return Arch.X86;
		case "x86_64":
			return Arch.X86_64;
		default:
			return Arch.ARMV7A;
		}
	}

	@Override
	public String getCountryCode() {
		String result = launcher.getResources().getConfiguration().getLocales().get(0).getCountry();
		// A locale without a two-letter country, such as plain "en" whose country is empty, yields
		// "US".
		if (result.length() != 2) {
			return "US";
		}
		return result;
	}

	/**
	 * Passes on the id of each offer whose store details have loaded, in catalog order.
	 */
	@Override
	public void fetchProducts(Callback<String> cb) {
		// A null product means that offer's details are not loaded, so its id is skipped; cb may
		// be called zero times.
		for (int i = 0; i < catalog.getOfferCount(); i++) {
			String id = catalog.getOffer(i).getIdentifier();
			Product product = purchaseManager.getProduct(id);
			if (product != null) {
				cb.accept(id);
			}
		}
	}

	/**
	 * Re-queries the purchases; the product id of each one the store reports as paid is passed on
	 * once it has gone to the server.
	 */
	@Override
	public void fetchPurchases(Callback<String> cb) {
		// Replaces any earlier callback, so only the latest caller receives ids from then on.
		purchasesCallback = cb;
		purchaseManager.queryPurchases();
	}

	@Override
	public String getPackageName() {
		return launcher.getPackageName();
	}

	/**
	 * Language code of the first configured locale, such as "en".
	 */
	@Override
	public String getLanguage() {
		return launcher.getResources().getConfiguration().getLocales().get(0).getLanguage();
	}

	@Override
	public int getScreenDpi() {
		return launcher.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Package name of the store that installed the game; null when it was installed some other
	 * way or the lookup fails.
	 */
	@Override
	public String getInstallSource() {
		try {
			return launcher.getPackageManager().getInstallerPackageName(launcher.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True for large and extra-large screens.
	 */
	@Override
	public boolean isTablet() {
		int size = launcher.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Writes text the server sent to the log.
	 */
	@Override
	public void report(String message) {
		System.out.println("Server report: " + message);
	}

}
