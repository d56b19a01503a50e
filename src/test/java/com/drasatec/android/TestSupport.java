package com.drasatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared test steps: the promo/version server on this machine, the manifest's providers, and letting
 * the main looper and the network threads settle.
 */
public final class TestSupport {

    static final String PROMO_PATH = "/mobilestores/https/cross_promo_pavanapps/cross_promo_pavanphoto_apps.json";
    static final String VERSION_PATH = "/mobilestores/https/cross_promo_photoapps/verison.json";

    private TestSupport() {
    }

    /**
     * Android creates the manifest's providers when the app starts; Robolectric waits for their first use.
     */
    static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /**
     * Installs a browser for the url, so that links to it can be opened.
     */
    static void addBrowser(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /**
     * Serves the two files at their paths (a null body answers 404) and points the base url setting at it.
     */
    static MockWebServer server(final String promoJson, final String versionJson) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = PROMO_PATH.equals(request.getPath()) ? promoJson
                        : VERSION_PATH.equals(request.getPath()) ? versionJson : null;
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("promo.base.url", server.url("/").toString());
        return server;
    }

    /**
     * Runs the main looper for the given time in steps, giving network threads real time to answer.
     */
    static void settle(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
