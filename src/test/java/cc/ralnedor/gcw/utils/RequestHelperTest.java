/*
 * Checks what RequestHelper writes into a NetRequest. Before each test the app runs as RalnedorApp
 * with READ_PHONE_STATE granted, and AppPreferences is initialised. The tests read the
 * form-encoded body that prepare puts in request.url, and check how the SERVER_BASE_URL preference
 * becomes baseUrl.
 */
package cc.ralnedor.gcw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.net.NetRequest;

/** What RequestHelper.prepare puts into a request before it is queued. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RalnedorApp.class)
public class RequestHelperTest {

    @Before
    public void bindPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before initPrefs, so the setup and the common params are built
        // with phone-state access allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPreferences.getInstance().initPrefs();
    }

    /**
     * Returns the UTF-8-decoded value of the first pair with that name, or null. Example:
     * "a=1&common=%7B%7D" with "common" gives "{}". The trailing "=" stops "common" from also
     * matching a longer name such as "commonX".
     */
    private static String field(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void bodyHoldsTheCommonParamsAndTheKey() throws Exception {
        NetRequest request = new NetRequest(null);
        request.path = "uc/login.json";
        request.key = "{\"phone\":\"13800000000\"}";
        RequestHelper.prepare(request);

        // The encoded body sits in request.url. Its "common" value is a JSON object holding the
        // fixed vid and pid and a clientver.
        JSONObject common = new JSONObject(field(request.url, "common"));
        assertEquals("60001049", common.getString("vid"));
        assertEquals("10020", common.getString("pid"));
        assertTrue(common.has("clientver"));
        // The request key travels unchanged as the "param" JSON.
        assertEquals("13800000000", new JSONObject(field(request.url, "param")).getString("phone"));
    }

    @Test
    public void serverAddressSettingBecomesTheBaseUrlOnlyWhenSet() {
        NetRequest unset = new NetRequest(null);
        RequestHelper.prepareRequest(unset);
        // With no address stored, baseUrl is left as "".
        assertEquals("", unset.baseUrl);

        AppPreferences.getInstance().putString(RequestHelper.SERVER_BASE_URL, "http://127.0.0.1:8123/");
        NetRequest set = new NetRequest(null);
        // The address stored just above is copied into baseUrl by attachParams.
        RequestHelper.attachParams(set);
        assertEquals("http://127.0.0.1:8123/", set.baseUrl);
    }
}
