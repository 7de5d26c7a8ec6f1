// Stand-in for the Cocos2d-x Lua bridge: the Lua side, which only logs its calls; see README.
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Each call is one log line under tag "Cocos2dxLuaJavaBridge":
 * "callLuaFunctionWithString <id> <value>" or "releaseLuaFunction <id>".
 */
public final class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    private Cocos2dxLuaJavaBridge() {
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "releaseLuaFunction " + luaFunctionId);
        return 0;
    }
}
