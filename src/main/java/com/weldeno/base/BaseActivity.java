package com.weldeno.base;

import android.app.Activity;
import android.view.View;

import com.weldeno.plugin.RR;

/**
 * Resources are looked up by name through RR, like BaseAlertDialog.
 */
public class BaseActivity extends Activity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(String id) {

        return (T) findViewById(RR.id.get(id));
    }

    protected int getLayout(String name) {
        return RR.layout.get(name);
    }
}
