/*
 * Test helper that builds EarnActivity with a user_id, points the app at a local BackendServer,
 * and reads what the screen shows. The constructor blocks in waitFor until loaded() sees every
 * spinner gone, so callers only see finished state. The lookup methods reach from a fragment type
 * to its view, its RecyclerView and rows bound through that list's adapter. startBackend must run
 * before a screen starts, because it sets the host the app sends requests to.
 */
package com.rallelin.callgirlchat.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallelin.callgirlchat.Fragment.EarningFragment;
import com.rallelin.callgirlchat.Fragment.TransactionFragment;
import com.rallelin.callgirlchat.R;
import com.rallelin.callgirlchat.utility.Constants;

import backend.BackendServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the earnings screen as the host does, against the backend stand-in on this machine, and
 * reads what it shows.
 */
class EarnScreen {
    final EarnActivity activity;

    /** Runs the backend stand-in on a free loopback port and points Constants.host at it. */
    static BackendServer startBackend() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back through port().
        BackendServer backend = new BackendServer(0, Paths.get("stubs/backend/backend-data.txt"));
        Constants.host = "http://127.0.0.1:" + backend.port() + "/";
        return backend;
    }

    EarnScreen(String userId) {
        this(build(userId));
    }

    static ActivityController<EarnActivity> build(String userId) {
        // build only creates the controller and does not start the activity, so a caller can
        // change Constants.host between build and the constructor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(EarnActivity.class, intent);
    }

    /** Starts EarnActivity and waits until the summary has its answer, and the tabs theirs. */
    EarnScreen(ActivityController<EarnActivity> controller) {
        // setup runs create, start, post-create, resume and visible, which is when the screen
        // sends its first request.
        activity = controller.setup().get();
        waitFor(this::loaded);
    }

    boolean loaded() {
        // A visible pb spinner means the summary has not answered yet. If ll, the tab container,
        // is gone, the summary failed and no tab will load, so the screen counts as loaded.
        if (!gone(activity.findViewById(R.id.pb))) return false;
        if (gone(activity.findViewById(R.id.ll))) return true;
        View earning = tab(EarningFragment.class), transaction = tab(TransactionFragment.class);
        return earning != null && transaction != null
                && gone(earning.findViewById(R.id.mp)) && gone(transaction.findViewById(R.id.mp));
    }

    /** Runs the main looper until done, for ten seconds at the most. */
    static void waitFor(BooleanSupplier done) {
        // The wait is capped at ten seconds, after which it returns without throwing, so the
        // caller's own assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Volley delivers answers by posting to the main looper, so the looper is idled on
            // every turn, with a 20 ms sleep between turns to let the network threads work.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end && pause());
    }

    /**
     * Always returns true; it sits last in the loop condition only to sleep when the other checks
     * have not ended the wait.
     */
    private static boolean pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    static boolean gone(View view) {
        return view.getVisibility() == View.GONE;
    }

    View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of that type, or null when the fragment
            // manager holds none.
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    String text(Class<? extends Fragment> type, int id) {
        return text(tab(type), id);
    }

    RecyclerView list(Class<? extends Fragment> type) {
        return tab(type).findViewById(R.id.rv);
    }

    int rows(Class<? extends Fragment> type) {
        RecyclerView.Adapter<?> adapter = list(type).getAdapter();
        // A list without an adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Binds the row at position through the tab's own adapter and returns its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    View row(Class<? extends Fragment> type, int position) {
        RecyclerView rv = list(type);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The row is made with a fresh holder of view type 0 rather than taken from the laid-out
        // children, so any position can be read, including rows scrolled off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        // The view with that id must exist and be a TextView, or this throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
