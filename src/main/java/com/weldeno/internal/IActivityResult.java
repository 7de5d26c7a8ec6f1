/*
 * Contract for handing an activity result and its codes to a handler.
 */
package com.weldeno.internal;

import android.app.Activity;
import android.content.Intent;

public interface IActivityResult {
    boolean activityResult(Activity context, Intent data, int requestCode, int resultCode);
}
