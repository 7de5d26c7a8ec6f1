/*
 * Shows a URL in a CHWebView hosted inside a refreshable container, with a JSInterface object
 * injected for page scripts. onCreate reads the url extra, rejects a missing or empty one, then
 * reads the optional order and money extras. The web view's title and progress callbacks drive the
 * title bar, the progress bar and the dot indicator, and they enable pull-to-refresh. Back presses
 * walk the web history first. Leaving the page is refused while an order extra is present.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevel.res.RR;
import com.weldeno.base.BaseActivity;
import com.weldeno.http.HttpClient;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.moduel.web.CHWebView;
import com.weldeno.moduel.web.JSInterface;
import com.weldeno.moduel.web.TitleViewAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.RefreshLayout;
import com.weldeno.utils.DuplicateClickListener;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * webview
 *
 * 注入JS对象：JSInterface
 */
public class WebActivity extends BaseActivity {
    private static final String KEY_URL = "url";
    private static final String KEY_DATA = "data";

    protected CHWebView webView;
    protected View veiwBack;
    protected TextView tvTitle;
    protected ViewGroup parentContainer;
    protected ProgressBar progressBar;
    protected View dotProgress;
    protected RefreshLayout swipeRefreshLayout;

    /**
     * url is required and comes from the "url" intent extra. order and money are optional; money
     * stays 0 if the extra is missing or cannot be parsed.
     */
    private String url;
    private String order;
    private float money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A null intent and an empty url extra both show the same error toast and finish
            // before any layout is set. The return keeps initView from running.
            if (!TextUtils.isEmpty(intent.getStringExtra(KEY_URL))) {
                url = intent.getStringExtra(KEY_URL);
            } else {
                CHToast.show(this, RR.getErrorConstString());
                finish();
                return;
            }
        } else {
            CHToast.show(this, RR.getErrorConstString());
            finish();
            return;
        }
        setContentView(getLayout("ch_activity_web"));
        order = intent.getStringExtra("order");
        String moneyString = intent.getStringExtra("money");
        // A non-numeric money string is only logged, so the activity still opens, with money left
        // at 0.
        if (!TextUtils.isEmpty(moneyString)) {
            try {
                money = Float.parseFloat(moneyString);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        initView();
        initLoad();
    }

    private void initLoad() {
        webView.loadUrl(url);
    }

    private void initView() {
        tvTitle = (TextView) findViewById("ch_text_title");
        veiwBack = findViewById("ch_view_back");
        veiwBack.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                handleFinish();
            }
        });
        parentContainer = (ViewGroup) findViewById("ch_layout_container");
        progressBar = (ProgressBar) findViewById("ch_pgb_h");
        dotProgress = findViewById("ch_pgb_dot");
        // getWebView returns the refresh layout that wraps the web view, not the web view itself.
        // Adding it at index 0 places it beneath the container's other children, such as the
        // progress views.
        View webView = getWebView();
        parentContainer.addView(webView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The page closes only when no order extra was given. With an order, both the back view and
     * the back key do nothing once the web history is exhausted.
     */
    public void handleFinish() {
        if (TextUtils.isEmpty(order)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back first moves back through the page history. It returns true either way, so the
        // system's default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK && msg.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                handleFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    private View getWebView() {
        webView = new CHWebView(this);
        // Page scripts reach the JSInterface instance through the global name "JSInterface".
        webView.addJavascriptInterface(new JSInterface(webView, this), "JSInterface");
        webView.setTitleViewAction(new TitleViewAction() {
            @Override
            public void setTitle(String title) {
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if ((!isUrl(title)) && tvTitle != null) {
                    tvTitle.setText(title);
                }
            }

            private boolean isUrl(String msg) {
                return msg.contains(".com") || msg.contains(".cn") || msg.contains("www.") || msg.contains("wap.") || msg.contains("http") || msg.contains("https");
            }

            @Override
            public void setProgress(int progress, String title) {
                if (!dotProgress.isShown()) {
                    dotProgress.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // At 100 both indicators are hidden again. Any lower value, such as 40, shows them
                // and updates the bar.
                if (progress == 100) {
                    dotProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                // Pull-to-refresh is enabled only once loading reaches 100, so a refresh cannot
                // start while a load is still running.
                swipeRefreshLayout.setEnabled(progress >= 100);
            }

            @Override
            public void canGoBack(boolean canGoBack) {

            }
        });
        // A refresh gesture reloads the current page of the same web view.
        swipeRefreshLayout = RefreshLayout.create(webView, new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
        return swipeRefreshLayout;
    }

    @Override
    public void onDestroy() {
        // The web view is hidden, detached and destroyed before super.onDestroy, and only if
        // initView created both the container and the view.
        if (parentContainer != null && webView != null) {
            webView.setVisibility(View.GONE);
            parentContainer.removeView(webView);
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("WebActivity",
                "onActivityResult: requestCode_" + requestCode + ", resultCode_" + resultCode);
        // Results are handed to SdkLifeCycle with this activity; super.onActivityResult is not
        // called.
        SdkLifeCycle.getInstance().handleOnActivityResult(this, data, requestCode, resultCode);
    }

    public static void lauch(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        // The literal "url" is the same key as KEY_URL, so onCreate reads it.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void lauchByData(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        if (!TextUtils.isEmpty(url)) {
            // A non-empty url is first rewritten by HttpClient.getWebData. An empty or null url is
            // passed on unchanged, and onCreate then rejects it with the error toast.
            url = HttpClient.getWebData(url);
        }
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }
}
