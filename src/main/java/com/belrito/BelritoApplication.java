/*
 * Sets up app-wide state when the process starts: it publishes itself as a static instance, opens
 * the private preferences, initialises Realm, loads start data into the default Realm, reads the
 * abandoned-cart flag from the stored settings and queues the welcome push work. Other code
 * reaches the shared API client, the in-memory cart quantities and the recently viewed list
 * through that instance. Adding to the cart updates the quantity map and queues the abandoned-cart
 * work again.
 */
package com.belrito;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.belrito.base.service.AbandonWorker;
import com.belrito.base.service.WelcomePushWorker;
import com.shopify.buy3.GraphClient;

import io.swagger.client.ApiClient;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import model.Countdown;
import model.Product;
import model.Push;
import util.RealmHelper;
import util.RealmQueries;
import util.StartData;

public class BelritoApplication extends Application implements Configuration.Provider {
    public static BelritoApplication instance;

    public boolean abandonCartEnabled;
    private SharedPreferences preferences;
    private ArrayList<Product> recentlyViewedProducts = new ArrayList<>();
    private final HashMap<String, Integer> cartQuantities = new HashMap<>();
    private final ApiClient apiClient = new ApiClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that later callers can reach the application through the static field, such
        // as AnalyticsClient building its analytics instance; it stays null until this runs.
        instance = this;
        preferences = getSharedPreferences("belrito", MODE_PRIVATE);
        // Realm.init must come before any Realm.getDefaultInstance call, both here and in the
        // getters below.
        Realm.init(this);
        StartData.load(this, Realm.getDefaultInstance());
        // The flag is read once at start, so later changes to the stored settings are not seen
        // until the next process start.
        abandonCartEnabled = RealmHelper.getAppSettings(Realm.getDefaultInstance()).isAbandonCartEnabled();
        // KEEP leaves an already queued or running welcomePush job in place instead of adding a
        // second one.
        WorkManager.getInstance(this).enqueueUniqueWork("welcomePush", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(WelcomePushWorker.class).build());
    }

    /**
     * Default WorkManager configuration, required because the class implements
     * Configuration.Provider.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public SharedPreferences getPreferences() { return preferences; }

    /**
     * Builds a new GraphClient on every call from the storefront catalog path in the stored app
     * settings.
     */
    public GraphClient getGraphClient() {
        return new GraphClient(new File(RealmHelper.getAppSettings(Realm.getDefaultInstance()).getStorefrontCatalog()));
    }

    public ApiClient getApiClient() { return apiClient; }

    public String getApiBasePath() { return RealmHelper.getAppSettings(Realm.getDefaultInstance()).getApiBasePath(); }

    /**
     * Returns the live Realm results for every stored Countdown, typed as a List.
     */
    public List<Countdown> getCountdowns() {
        return Realm.getDefaultInstance().where(Countdown.class).findAll();
    }

    public ArrayList<Product> getRecentlyViewedProducts() { return recentlyViewedProducts; }

    public void setRecentlyViewedProducts(ArrayList<Product> products) { recentlyViewedProducts = products; }

    /**
     * The map itself is returned, so changes made by callers alter the cart state held here.
     */
    public HashMap<String, Integer> getCartQuantities() { return cartQuantities; }

    /** Adds to the cart and schedules the abandoned-cart reminder again, after the stored push's delay. */
    public void addToCart(String variantId, int quantity) {
        // A variant not yet in the map counts from zero. For example, adding 2 to an absent id
        // stores 2, and adding 3 more then stores 5.
        Integer current = cartQuantities.get(variantId);
        cartQuantities.put(variantId, (current == null ? 0 : current) + quantity);
        Push push = RealmQueries.getAbandonCartPush();
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(AbandonWorker.class);
        if (push != null) {
            request.setInitialDelay(push.getDelayMinutes(), TimeUnit.MINUTES);
        }
        // REPLACE cancels any pending abandonCart job, so the reminder delay restarts from the
        // latest add. With no stored push, the work is queued with no initial delay.
        WorkManager.getInstance(this).enqueueUniqueWork("abandonCart", ExistingWorkPolicy.REPLACE, request.build());
    }
}
