/*
 * Holds the logged-in session state in memory: the saved account list, the current user id and
 * name, game info, a red-dot state for a floating ball, and a loosely typed property map filled
 * mostly from a login result. One shared instance comes from getInstance and registers itself for
 * disposal at logout. dispose only drops the static reference, so the next getInstance starts
 * again from empty state. The typed getters read the property map and fall back to 0 or false when
 * a key is missing.
 */
package com.weldeno.internal;

import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.login.LoginResult;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameParams implements IDispose {

    public static final String PROPERTY_TOKEN_REFRESH_TIME = "token_refresh_time";
    public static final String PROPERTY_TOKEN = "token";
    public static final String PROPERTY_BOUND_STATE = "bound_state";
    public static final String PROPERTY_BOUND_EMAIL = "bound_email";
    public static final String PROPERTY_REGISTER = "register";
    public static final String PROPERTY_PAY_TYPE = "pay_type";
    public static final String PROPERTY_PAY_PRODUCT_ID = "pay_product_id";
    public static final String PROPERTY_LOGIN_TYPE = "login_type";
    public static final String PROPERTY_ONESTORE_KEY = "onestore_key";
    public static final String PROPERTY_BOUND_USER_NAME = "bound_user_name";
    public static final String PROPERTY_PLATFORM_USER_ID = "platform_user_id";
    int redState;
    private List<UserInfo> userList;
    private String userId;
    private String userName;
    private GameInfo gameInfo;

    private static GameParams sInstance;
    private Map<String, Object> property;

    /**
     * Every new instance registers with the logout disposers, including each one created after an
     * earlier dispose.
     */
    private GameParams() {
        SdkLifeCycle.getInstance().addLogoutDispose(this);
    }

    public static GameParams getInstance() {
        // The outer null check avoids locking on every call; the inner one, under the class lock,
        // stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (GameParams.class) {
                if (sInstance == null) {
                    sInstance = new GameParams();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void dispose() {
        synchronized (GameParams.class) {
            sInstance = null;
        }
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void saveUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    public boolean isExistAccount() {
        return !(userList == null || userList.isEmpty());
    }

    /**
     * The first entry of the saved list is the account for automatic login; the result is null
     * when the list is null or empty.
     */
    public UserInfo getAutoLoginUserInfo() {
        if (isExistAccount()) {
            return userList.get(0);
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void saveUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void saveUserName(String userName) {
        this.userName = userName;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void saveProperty(String key, Object value) {
        if (property == null) {
            property = new HashMap<>();
        }
        property.put(key, value);
    }

    /**
     * The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the caller
     * assigns the result, not here.
     */
    public <T> T getProperty(String key) {
        return property != null ? (T) property.get(key) : null;
    }

    /**
     * A missing key gives 0; a present value must be a non-null Integer, since it is cast and
     * unboxed directly.
     */
    public int getIntProperty(String key) {
        return (property != null && property.containsKey(key)) ? (Integer) getProperty(key) : 0;
    }

    /**
     * Parses the value's string form, so an Integer, a Long or a numeric String all work, for
     * example "42" gives 42; a stored null becomes "null", fails to parse and yields 0.
     */
    public long getLongProperty(String key) {
        long result = 0;
        if (property != null && property.containsKey(key)) {
            try {
                result = Long.parseLong(String.valueOf(property.get(key)));
            } catch (Exception e) {
                LogUtil.e(e, "getLongProperty");
            }
        }
        return result;
    }

    /**
     * A value that is not a Boolean, or a stored null, throws inside the try and yields false
     * after logging.
     */
    public boolean getBooleanProperty(String key) {
        boolean result = false;
        if (property != null && property.containsKey(key)) {
            try {
                result = (Boolean) property.get(key);
            } catch (Exception e) {
                LogUtil.e(e, "getBooleanProperty");
            }
        }
        return result;
    }

    /**
     * The refresh time is stored as a Long of current milliseconds, readable through
     * getLongProperty; the other fields are copied as given, so null values replace older ones.
     */
    public void saveLoginResult(LoginResult result) {
        saveUserId(result.userId);
        saveUserName(result.userName);
        saveProperty(PROPERTY_TOKEN_REFRESH_TIME, System.currentTimeMillis());
        saveProperty(PROPERTY_TOKEN, result.token);

        saveProperty(PROPERTY_BOUND_STATE, result.boundState);
        saveProperty(PROPERTY_BOUND_EMAIL, result.boundEmail);
        saveProperty(PROPERTY_REGISTER, result.isRegister);

        saveProperty(PROPERTY_PAY_TYPE, result.payType);
        saveProperty(PROPERTY_PAY_PRODUCT_ID, result.payProductId);
        saveProperty(PROPERTY_LOGIN_TYPE, result.loginType);
        saveProperty(PROPERTY_ONESTORE_KEY, result.onestoreKey);
        saveProperty(PROPERTY_BOUND_USER_NAME, result.boundUserName);
        saveProperty(PROPERTY_PLATFORM_USER_ID, result.platformUserId);
    }

    public int getFloatBallRedState() {
        return redState;
    }

    public void setRedState(int state) {
        redState = state;
    }
}
