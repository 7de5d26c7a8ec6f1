// Stand-in for Firebase's FirebaseInstanceId: an id and token made once per process; see README.
package com.google.firebase.iid;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TAG = "StubFirebase";
    private static FirebaseInstanceId instance;
    private final InstanceIdResult result;

    /**
     * Both values are new random ones in each process, while Firebase keeps its instance id across
     * launches.
     */
    private FirebaseInstanceId() {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        result = new InstanceIdResult(id, id + ":" + UUID.randomUUID());
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Log.i(TAG, "getInstanceId " + result.getId());
        return Task.forResult(result);
    }
}
