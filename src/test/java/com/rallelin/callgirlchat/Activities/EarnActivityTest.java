/*
 * Robolectric tests of the earnings screen. Each test gets its own BackendServer on a loopback
 * port, started in @Before and stopped in @After, so a payout sent in one test is gone in the next
 * because the server is built again from the data file. EarnScreen starts EarnActivity for a
 * user_id and returns only once the summary and both tabs have loaded. The tests then read the
 * summary views, rows bound through each tab's adapter, the latest dialog and toasts. What each
 * user shows comes from the data file: user 7 has more earning calls than one page holds and two
 * payout requests, users 8 and 9 have no earning calls, and user 10 sits exactly at the payout
 * limit.
 */
package com.rallelin.callgirlchat.Activities;

import static com.rallelin.callgirlchat.Activities.EarnScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.rallelin.callgirlchat.Fragment.EarningFragment;
import com.rallelin.callgirlchat.Fragment.TransactionFragment;
import com.rallelin.callgirlchat.R;

import backend.BackendServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarnActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // startBackend also points Constants.host at the new port, so it has to run before any
        // screen is built.
        backend = EarnScreen.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void summaryShowsTheCurrentEarningAndThePayoutButton() {
        EarnActivity activity = new EarnScreen("7").activity;

        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Your Earnings", bar.getTitle());
        // The home-as-up flag is one bit of the display options, so it is masked out and tested
        // for non-zero.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("$70", text(activity.findViewById(android.R.id.content), R.id.currrent_earning));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.requestPayment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll).getVisibility());

        // A RoboMenuItem with android.R.id.home stands for a tap on the toolbar's up arrow, and
        // the activity is expected to finish.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earningTabListsTheCallsAndAppendsTheNextPageAtTheEnd() {
        EarnScreen screen = new EarnScreen("7");

        View newest = screen.row(EarningFragment.class, 0);
        assertEquals("Gail Kim", text(newest, R.id.name));
        // The expected date is built by the fragment's own getTimeShow because recent calls are
        // shown by age, so a fixed string would depend on the day the test runs.
        assertEquals(new EarningFragment().getTimeShow("30/10/2026", "23:59:59"), text(newest, R.id.date));
        assertEquals("05:05", text(newest, R.id.duration));
        assertEquals("+ $10", text(newest, R.id.earning));

        // Scrolling to the last row of the first page should load the next page, and waitFor
        // drives the looper until it arrives.
        screen.list(EarningFragment.class).scrollToPosition(screen.rows(EarningFragment.class) - 1);
        EarnScreen.waitFor(() -> screen.rows(EarningFragment.class) == 7);
        assertEquals(7, screen.rows(EarningFragment.class));
        assertEquals("Ann Lee", text(screen.row(EarningFragment.class, 6), R.id.name));
    }

    @Test
    public void pagingStartsNoNewRequestThreadsAndClosingTheScreenStopsThem() {
        // These threads are counted three times: before the screen exists, once it is open, and
        // after it is destroyed. Paging must reuse the open screen's threads, and destroying the
        // screen must bring the count back to where it started.
        int before = requestThreads();
        ActivityController<EarnActivity> controller = EarnScreen.build("7");
        EarnScreen screen = new EarnScreen(controller);
        int open = requestThreads();

        screen.list(EarningFragment.class).scrollToPosition(4);
        EarnScreen.waitFor(() -> screen.rows(EarningFragment.class) == 7);
        assertEquals(open, requestThreads());

        controller.pause().stop().destroy();
        EarnScreen.waitFor(() -> requestThreads() == before);
        assertEquals(before, requestThreads());
    }

    /**
     * NetworkDispatcher is the Thread subclass that Volley runs for a request queue, so this
     * counts the live request threads in the process.
     */
    private static int requestThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) count++;
        }
        return count;
    }

    @Test
    public void tabViewsMadeAgainListEachEntryOnce() {
        EarnScreen screen = new EarnScreen("7");
        screen.list(EarningFragment.class).scrollToPosition(4);
        EarnScreen.waitFor(() -> screen.rows(EarningFragment.class) == 7);

        FragmentManager fragments = screen.activity.getSupportFragmentManager();
        // The loop runs over a copy because detach and attach change the manager's fragment list
        // while it runs.
        for (Fragment tab : new ArrayList<>(fragments.getFragments())) {
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        // Views made again start loading again, so the test waits for their spinners to go before
        // it scrolls.
        EarnScreen.waitFor(screen::loaded);
        screen.list(EarningFragment.class).scrollToPosition(4);
        EarnScreen.waitFor(() -> screen.rows(EarningFragment.class) == 7);
        assertEquals(7, screen.rows(EarningFragment.class));
        assertEquals("Gail Kim", text(screen.row(EarningFragment.class, 0), R.id.name));
        assertEquals("Ann Lee", text(screen.row(EarningFragment.class, 6), R.id.name));
        assertEquals(2, screen.rows(TransactionFragment.class));
    }

    @Test
    public void transactionTabStylesPendingAndSuccessApart() {
        EarnScreen screen = new EarnScreen("7");
        assertEquals(2, screen.rows(TransactionFragment.class));

        View pending = screen.row(TransactionFragment.class, 0);
        assertEquals("$10", text(pending, R.id.amount));
        assertEquals("Date : 15/11/2026", text(pending, R.id.date));
        // A pending request is expected in the accent colour on bg_verification, and a successful
        // one in primary dark on bg_success.
        assertStatus(pending, "Pending", R.color.colorAccent, R.drawable.bg_verification);
        assertStatus(screen.row(TransactionFragment.class, 1), "Success", R.color.colorPrimaryDark, R.drawable.bg_success);
    }

    private static void assertStatus(View row, String text, int color, int background) {
        TextView status = row.findViewById(R.id.status);
        assertEquals(text, status.getText().toString());
        assertEquals(row.getResources().getColor(color), status.getCurrentTextColor());
        // getCreatedFromResId shows which drawable resource the background was inflated from.
        assertEquals(background, shadowOf(status.getBackground()).getCreatedFromResId());
    }

    @Test
    public void payoutAboveTheLimitIsSentOnceAndListedAsPending() {
        // Two screens for the same user are opened before any payout, so both show the same
        // earning.
        EarnActivity first = new EarnScreen("7").activity;
        EarnActivity second = new EarnScreen("7").activity;

        assertEquals("Do you want to Request for Earning Amount?", requestPayout(first));
        send();
        EarnScreen.waitFor(() -> "Request Sent Successfully...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Request Sent Successfully...", ShadowToast.getTextOfLatestToast());
        // After a successful request, the same screen answers a second tap with the refusal
        // dialog.
        assertEquals("Your Earning Amount Should be $ 50  up.", requestPayout(first));

        // The other screen still shows the old earning, but the backend has nothing left to pay.
        requestPayout(second);
        // The server now finds the user's earning fully requested (current earning of 0 or less),
        // so it answers status 0, and the screen shows the error toast.
        send();
        // The test waits for a second toast, since the latest toast's text stays the success text
        // until a new one is shown.
        EarnScreen.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error While Sending Message Request...", ShadowToast.getTextOfLatestToast());

        // A fresh screen reads the transaction history, where the new request, dated today, sorts
        // first and holds the whole $70.
        View row = new EarnScreen("7").row(TransactionFragment.class, 0);
        assertEquals("$70", text(row, R.id.amount));
        assertEquals("Pending", text(row, R.id.status));
    }

    /**
     * User 10's earning equals the limit of $50 and is still refused, so a payout needs strictly
     * more than the limit.
     */
    @Test
    public void payoutOfExactlyTheLimitIsRefused() {
        EarnActivity activity = new EarnScreen("10").activity;

        assertEquals("$50", text(activity.findViewById(android.R.id.content), R.id.currrent_earning));
        assertEquals("Your Earning Amount Should be $ 50  up.", requestPayout(activity));
    }

    /**
     * Taps the payout button and returns the title of the dialog it opened; the title tells the
     * confirm dialog from the refusal.
     */
    private static String requestPayout(EarnActivity activity) {
        activity.findViewById(R.id.requestPayment).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which sends the request.
     */
    private static void send() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void usersWithoutEarningCallsSeeZeroAndTheEmptyViews() {
        EarnScreen shortOfCalls = new EarnScreen("8");
        assertEquals("$0.00", text(shortOfCalls.activity.findViewById(android.R.id.content), R.id.currrent_earning));
        assertEquals(View.INVISIBLE, shortOfCalls.activity.findViewById(R.id.requestPayment).getVisibility());
        assertEquals("You are 1 call away\nfrom Earning Amount", shortOfCalls.text(EarningFragment.class, R.id.noCall));
        assertEquals(View.VISIBLE, shortOfCalls.tab(TransactionFragment.class).findViewById(R.id.noCall).getVisibility());
        assertEquals(0, shortOfCalls.rows(TransactionFragment.class));

        EarnScreen started = new EarnScreen("9");
        assertEquals("Your Earning is started,\nDo one more Call", started.text(EarningFragment.class, R.id.noCall));
        assertEquals(0, started.rows(EarningFragment.class));
    }

    @Test
    public void networkErrorsHideTheSpinnerAndShowTheTabsErrorViews() throws Exception {
        // The summary is asked with the address the screen was made with; the tabs, made once it
        // has answered, are given one where nothing listens any more.
        ActivityController<EarnActivity> controller = EarnScreen.build("7");
        // Starting and at once stopping a second server moves Constants.host to a port where
        // nothing listens, while the first server keeps answering the summary.
        EarnScreen.startBackend().stop();
        EarnScreen tabsDown = new EarnScreen(controller);
        assertEquals("$70", text(tabsDown.activity.findViewById(android.R.id.content), R.id.currrent_earning));
        assertEquals(View.VISIBLE, tabsDown.tab(EarningFragment.class).findViewById(R.id.error).getVisibility());
        assertEquals(View.VISIBLE, tabsDown.tab(TransactionFragment.class).findViewById(R.id.error).getVisibility());

        // With the test's own server stopped as well, a new screen gets no summary, so it hides
        // the spinner and the earning and keeps the payout button invisible.
        backend.stop();
        EarnActivity down = new EarnScreen("7").activity;
        assertEquals(View.GONE, down.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, down.findViewById(R.id.currrent_earning).getVisibility());
        assertEquals(View.INVISIBLE, down.findViewById(R.id.requestPayment).getVisibility());
    }
}
