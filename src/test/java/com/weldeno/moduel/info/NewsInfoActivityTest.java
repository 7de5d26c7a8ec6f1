package com.weldeno.moduel.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jallatro.LoggedInGame;
import com.weldeno.internal.GameParams;
import com.weldeno.ui.act.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewsInfoActivityTest {

    @Test
    public void theMessagesRowListsMsgListMarksThemSeenAndAMessageOpensItsPage() throws Exception {
        Activity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();
        assertEquals(1, GameParams.getInstance().getFloatBallRedState()); // unread messages, from msg/dialog

        AccountCentre.row(AccountCentre.open(game), "Messages");
        Activity news = Host.launchNext();
        assertEquals(NewsInfoActivity.class, news.getClass());
        View page = news.getWindow().getDecorView();
        // The list fills only after the server answers, so the test waits for both rows before
        // reading their titles.
        Host.await(() -> AccountCentre.<ListView>view(page, "list").getChildCount() == 2);
        assertEquals(Arrays.asList("Welcome", "Update notes"), AccountCentre.rows(page));
        Host.await(() -> server.calls().stream().filter("passport/msg/event"::equals).count() == 2);
        // The red state went from 1 to 0 once both event calls were made, so viewing the list
        // clears the unread mark.
        assertEquals(0, GameParams.getInstance().getFloatBallRedState());

        ListView list = AccountCentre.view(page, "list");
        // Child 1 is the second row, Update notes.
        AccountCentre.view(list.getChildAt(1), "detail").performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Only the prefix is checked: the server's files path with an events query, followed by
        // the data= payload.
        assertTrue(opened.getStringExtra("url").startsWith(server.url("files") + "events?data="));
        // Opening the detail sends one more event call, taking the count from 2 to 3.
        Host.await(() -> server.calls().stream().filter("passport/msg/event"::equals).count() == 3);
    }
}
