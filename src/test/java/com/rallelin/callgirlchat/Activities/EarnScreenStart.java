/*
 * Prints what the earnings screen shows for one user, using EarnScreen to start it against a local
 * BackendServer. It reads the user from -Duser_id, defaulting to 7, optionally stops the server
 * first, then writes the toolbar title, the summary and, when the tab container is shown, each
 * tab's visible message and its rows, one line per row.
 */
package com.rallelin.callgirlchat.Activities;

import static com.rallelin.callgirlchat.Activities.EarnScreen.gone;
import static com.rallelin.callgirlchat.Activities.EarnScreen.text;

import android.support.v4.app.Fragment;
import android.view.View;

import com.rallelin.callgirlchat.Fragment.EarningFragment;
import com.rallelin.callgirlchat.Fragment.TransactionFragment;
import com.rallelin.callgirlchat.R;

import backend.BackendServer;

import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs the backend stand-in, lets the host create BaseApplication and start
 * EarnActivity with the user_id given as -Duser_id, and prints what the screen then shows.
 * -Dbackend=down starts it with the backend stopped. Not a test; run only by name:
 * mvn -B test -Dtest=EarnScreenStart -Duser_id=7
 */
@RunWith(RobolectricTestRunner.class)
public class EarnScreenStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = EarnScreen.startBackend();
        // The server is stopped right after it started, so Constants.host points to a port where
        // nothing listens.
        if ("down".equals(System.getProperty("backend"))) backend.stop();
        String userId = System.getProperty("user_id", "7");
        EarnScreen screen = new EarnScreen(userId);
        EarnActivity activity = screen.activity;

        StringBuilder out = new StringBuilder("\nEarnings screen of user " + userId + "\n");
        out.append("toolbar: ").append(activity.getSupportActionBar().getTitle()).append('\n');
        View content = activity.findViewById(android.R.id.content);
        out.append("current earning: ").append(shown(content.findViewById(R.id.currrent_earning))
                ? text(content, R.id.currrent_earning) : "not shown").append('\n');
        out.append("payout button: ").append(shown(content.findViewById(R.id.requestPayment)) ? "shown" : "not shown").append('\n');
        // The tab container is gone when the summary got no answer, and then there are no tabs to
        // read.
        if (gone(content.findViewById(R.id.ll))) {
            out.append("history tabs: not shown\n");
        } else {
            tab(out, screen, EarningFragment.class, "Earning  History", R.id.name, R.id.date, R.id.duration, R.id.earning);
            tab(out, screen, TransactionFragment.class, "Transaction  History", R.id.amount, R.id.date, R.id.status);
        }
        System.out.println(out);
        backend.stop();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * For each tab, first prints whichever of the noCall and error views is visible, then each row
     * with the cells named by ids, in order.
     */
    private static void tab(StringBuilder out, EarnScreen screen, Class<? extends Fragment> type, String title, int... ids) {
        out.append(title).append(":\n");
        for (int message : new int[]{R.id.noCall, R.id.error}) {
            if (shown(screen.tab(type).findViewById(message))) {
                // Messages span two lines on screen, so newlines become spaces to keep each
                // message on one printed line.
                out.append("  ").append(screen.text(type, message).replace("\n", " ")).append('\n');
            }
        }
        for (int i = 0; i < screen.rows(type); i++) {
            View row = screen.row(type, i);
            // Each row prints with a two-space indent, then the cells joined by " | ", for example
            // "  Gail Kim | date | 05:05 | + $10".
            StringJoiner cells = new StringJoiner(" | ", "  ", "\n");
            for (int id : ids) cells.add(text(row, id));
            out.append(cells);
        }
    }
}
