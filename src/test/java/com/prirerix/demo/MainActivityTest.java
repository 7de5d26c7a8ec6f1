/*
 * Exercises the demo MainActivity's buttons end to end under Robolectric, with XoApplication as
 * the app and StandInServer answering the Xo service. Each test clicks views by id, waits with
 * Host.await for toasts, dialogs or log lines, and checks outcomes by counting ShadowLog messages
 * per tag. Process-wide XoSdk state is reset in start before each activity is built. Screens that
 * the activity opens are taken with Host.launchNext and filled in directly. signUp and
 * registerOnScreen provide a registered account, using the verify code that the service recorded
 * for it.
 */
package com.prirerix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.brivalin.comm.XoApplication;
import com.brivalin.comm.XoPayParam;
import com.brivalin.comm.XoSdk;
import com.ixdevel.zdzl.R;
import com.jallatro.pay.PayTsDialog;
import com.jallatro.sdk.login.LoginCallBack;
import com.jallatro.sdk.login.LoginJallaTro;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.Host;
import standin.StandInServer;
import standin.XoService;

/** The demo screen's buttons against the stand-in Xo service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XoApplication.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        // Started before any activity so the SDK's first requests find the server.
        StandInServer.get();
    }

    @Before
    public void start() {
        // XoSdk and its account are process-wide: each run starts them afresh, as a new process would.
        XoSdk.instance = null;
        XoSdk.set_roleid(null);
        new XoPayParam().set_accountid(null);
        // setup runs create, start and resume, so the activity is visible before any click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void silentLoginAsGuestThenPayIsRefused() throws Exception {
        // The init button logs in silently; with no earlier signUp in this test, that login is a
        // guest one.
        click(R.id.init);
        Host.await(() -> toast().startsWith("登录成功："));
        click(R.id.pay);
        // Buying from the pay dialog as a guest leads to the PayTsDialog notice instead of a
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof PayTsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.xo_ts_confirm).performClick();
        // The refusal is logged under xoSdk and has to appear exactly once.
        assertEquals(1, count("xoSdk", "支付结果==1-2--游客登录，无法支付。"));
    }

    @Test
    public void registerWithVerifyCodeAndRepeatIsRefused() throws Exception {
        click(R.id.resister);
        // The second click comes right after the first, so it is refused as too frequent and only
        // one refusal is logged.
        click(R.id.resister);
        assertEquals(1, count("xoSdk", "绑定失败。操作太频繁了。。。"));
        // The 139 prefix plus up to eight digits of nanoTime keeps the account unique from run to
        // run.
        registerOnScreen("139" + System.nanoTime() % 100000000);
        Host.await(() -> count("xoSdk", "绑定成功。") == 1);
    }

    @Test
    public void loginScreenLogsInAndReportsTheLogin() throws Exception {
        String account = signUp();
        click(R.id.login);
        // launchNext returns the login screen that the click started.
        Activity screen = Host.launchNext();
        ((EditText) screen.findViewById(R.id.xo_account)).setText(account);
        ((EditText) screen.findViewById(R.id.xo_pwd)).setText("pw123456");
        screen.findViewById(R.id.xo_submit).performClick();
        // Both the login report and the game-server user call must reach the service once before
        // the toast is checked.
        Host.await(() -> count("StandInXo", "report login") == 1 && count("StandInXo", "gameserver 9002 user") == 1);
        assertTrue(toast().startsWith("登录成功："));
        // The login is also passed exactly once to the tracking stub.
        assertEquals(1, count("StubTrackingIO", "setLoginSuccessBusiness"));
    }

    @Test
    public void loginEventWithoutAccountIsRefused() {
        click(R.id.login_evnet);
        // Without a logged-in account the login event is refused by a toast raised during the
        // click, so no wait is needed.
        assertEquals("onLogin 参数不对.", toast());
    }

    @Test
    public void createRoleReportsEachRoleButRegistersOnce() throws Exception {
        click(R.id.init);
        Host.await(() -> toast().startsWith("登录成功："));
        click(R.id.createrole);
        click(R.id.createrole);
        Host.await(() -> count("StandInXo", "report register") == 2);
        // Registration is tracked once although two reports went out, while setAccountName runs
        // for each role.
        assertEquals(1, count("StubTrackingIO", "setRegisterWithAccountID"));
        assertEquals(2, count("StubTalkingData", "setAccountName"));
    }

    @Test
    public void payChecksTheOrderAndReportsTheRecharge() throws Exception {
        // signUp saves an account, so the following silent login is not a guest one and paying is
        // allowed.
        signUp();
        click(R.id.init);
        Host.await(() -> toast().startsWith("登录成功："));
        click(R.id.pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The order id is read before buying so the payment can be marked on the service and
        // matched in the logs.
        String orderId = ((EditText) dialog.findViewById(R.id.text_orderid)).getText().toString();
        dialog.findViewById(R.id.btn_buy).performClick();
        // Buying starts a pay page for a result rather than a dialog, so the test waits for that
        // request.
        Host.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, page.requestCode);
        // Marks the order paid on the service, so the check made after the result finds it
        // confirmed.
        assertTrue(XoService.pay(orderId));
        // Returning RESULT_OK acts as the pay page closing, after which the activity checks the
        // order and reports the recharge.
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_OK, null);
        Host.await(() -> count("StandInXo", "report recharge") == 1);
        assertEquals(1, count("xoSdk", "支付结果==1-0--支付成功--" + orderId));
        assertEquals(1, count("StubTrackingIO", "setPayment " + orderId));
    }

    @Test
    public void aCachedReportIsResentOnceAndStaysCachedWhileItsResendFails() throws Exception {
        // Waits for the startup report so that it cannot be mistaken for the cached one below.
        Host.await(() -> count("StandInXo", "report deviceInit") == 1);
        // nanoTime makes the record unique, so the log counts match only this run's record.
        String record = "{\"accountid\":\"cached-" + System.nanoTime() + "\"}";
        StandInServer server = StandInServer.get();
        // Takes out the current report endpoint; it is answered through below and restored in
        // finally.
        StandInServer.Endpoint reports = server.on("xo", "service/report", null);
        try {
            // the service answers once the activity is back, so the pause's resend is still in flight at the resume
            CountDownLatch resumed = new CountDownLatch(1);
            // Holding the answer until countDown keeps the resend started by pause in flight while
            // resume runs, the point where a second send could start.
            server.on("xo", "service/report", call -> {
                resumed.await();
                return reports.answer(call);
            });
            // The record is cached under type "3", which the resend logs as a login report.
            XoSdk.dbHelper.insert("3", record);
            controller.pause().resume();
            resumed.countDown();
            Host.await(() -> count("StandInXo", "report login " + record) == 1);
            // Half a second gives a duplicate send time to arrive before the count is checked
            // again.
            Thread.sleep(500); // a second send would have arrived by now
            assertEquals(1, count("StandInXo", "report login " + record));
            // A successful resend removes the record from the cache.
            assertTrue(XoSdk.dbHelper.query().isEmpty());

            List<String> refused = new CopyOnWriteArrayList<>();
            // From here every report fails with 503, and the data that was sent is recorded.
            server.on("xo", "service/report", call -> {
                refused.add(call.get("data"));
                return StandInServer.fail(503, "unavailable");
            });
            XoSdk.dbHelper.insert("3", record);
            controller.pause().resume();
            // The failed resend must leave exactly one record cached, with its JSON unchanged.
            Host.await(() -> refused.contains(record) && XoSdk.dbHelper.query().size() == 1);
            assertEquals(record, XoSdk.dbHelper.query().get(0).getJson());
        } finally {
            server.on("xo", "service/report", reports);
        }
    }

    /** An account signed up on the register screen; the saved account makes the next silent login use it. */
    private String signUp() throws Exception {
        // The callbacks ignore the result; registerOnScreen detects success by the screen
        // finishing.
        LoginJallaTro.openRegist(main, new LoginCallBack.regist() {
            @Override
            public void registSuccess() {
            }

            @Override
            public void registFail(String msg) {
            }
        });
        // The 138 prefix plus up to eight digits of nanoTime keeps accounts distinct between
        // tests.
        String account = "138" + System.nanoTime() % 100000000;
        registerOnScreen(account);
        return account;
    }

    /** Fills the register screen just opened, with the verify code the service sent, as its owner reads it. */
    private void registerOnScreen(String account) throws Exception {
        Activity screen = Host.launchNext();
        ((EditText) screen.findViewById(R.id.xo_account)).setText(account);
        ((EditText) screen.findViewById(R.id.xo_pwd)).setText("pw123456");
        screen.findViewById(R.id.xo_send_code).performClick();
        // The code is read from the service's record for this account, and the wait covers the
        // time it takes to send.
        Host.await(() -> XoService.code(account) != null);
        ((EditText) screen.findViewById(R.id.xo_code)).setText(XoService.code(account));
        screen.findViewById(R.id.xo_submit).performClick();
        // The screen finishing is the sign that registration went through.
        Host.await(screen::isFinishing);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private static String toast() {
        // valueOf turns a missing toast into the text "null", so startsWith and equals never
        // throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static long count(String tag, String text) {
        // Matches log lines that contain the text rather than equal it, so longer messages still
        // count.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
