// Stand-in for Google Play services' AdvertisingIdClient: an id made here once; see README.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * The id is a random UUID made on first use and kept in the shared preferences file "stub_adid".
 * DeviceUtil reaches this class and Info.getId by reflection, so their names stay as they are.
 */
public class AdvertisingIdClient {
    private static final String TAG = "StubAdId";

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stub_adid", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).commit();
        }
        Log.i(TAG, "getAdvertisingIdInfo " + id);
        return new Info(id);
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
