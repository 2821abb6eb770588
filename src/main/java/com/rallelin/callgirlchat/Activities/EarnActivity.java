/*
 * Shows a user's current earnings, two swipeable tabs of earning and transaction history, and a
 * way to ask for a payout. onCreate reads the user id from the launching intent and starts the
 * earnings request, then wires the views and the pager. The request's callback later fills in
 * limit and total_earn, reveals the amount and, when something has been earned, shows the payout
 * button. The click handler compares those two fields and, once the total is past the limit,
 * confirms and then posts the payout request through the same Volley queue, which onDestroy stops.
 */
package com.rallelin.callgirlchat.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallelin.callgirlchat.Fragment.EarningFragment;
import com.rallelin.callgirlchat.Fragment.TransactionFragment;
import com.rallelin.callgirlchat.R;
import com.rallelin.callgirlchat.utility.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    String user_id;
    /**
     * Base endpoint for the earnings summary; getUserEarningHistory appends "/1" to it before
     * posting.
     */
    String earning_url = Constants.host + "api/earnhistory";
    TextView currrent_earning, noCalls;
    ProgressBar pb;
    LinearLayout requestPayment;
    RelativeLayout ll;
    /**
     * Current earned amount as a whole number. It is set from the summary response, reset to 0
     * after an accepted payout request, and stays 0 until a response arrives.
     */
    int total_earn = 0;
    /**
     * Payout threshold taken from the response's earnlimit. It stays 0 until that response is
     * parsed, so any click test made before then compares against 0.
     */
    int limit;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);
        // The same id goes into both tab fragments' arguments and into both POST bodies.
        user_id = getIntent().getStringExtra("user_id");
        Log.d("user_id", user_id);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Your Earnings");
        // The request runs asynchronously, so its callback reaches the view fields only after this
        // method has assigned them below. This call also creates requestQueue, which
        // getRequestPayment and onDestroy depend on.
        getUserEarningHistory();

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        currrent_earning = findViewById(R.id.currrent_earning);
        pb = findViewById(R.id.pb);
        noCalls = findViewById(R.id.noCall);
        requestPayment = findViewById(R.id.requestPayment);
        ll = findViewById(R.id.ll);

        tabLayout.setupWithViewPager(viewPager);

        // Loading state: the spinner is shown, the amount and its container are gone, and the
        // payout button is invisible but still takes its layout space.
        visibilityOfView(View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE);

        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(EarnActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        requestPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onclick", "ok");
                // A payout needs strictly more than the limit. With a limit of 50, a total of 50
                // shows the warning and a total of 51 opens the confirmation.
                if (total_earn <= limit) {


                    new AlertDialog.Builder(EarnActivity.this)
                            .setTitle("Your Earning Amount Should be $ " + limit + "  up.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {


                    new AlertDialog.Builder(EarnActivity.this)
                            .setTitle("Do you want to Request for Earning Amount?")
                            .setCancelable(false)
                            .setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int idd) {
                                    // The request is sent only after the user confirms, and a
                                    // toast reports its outcome.
                                    getRequestPayment();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int idd) {
                                    dialog.dismiss();

                                }
                            })
                            .create()
                            .show();
                }
            }
        });


    }


    /**
     * The arguments are, in order, the visibilities of the spinner, the container, the amount text
     * and the payout button.
     */
    private void visibilityOfView(int progressborVisibility, int ll_visibility, int currt_visibility, int action_visibility) {
        pb.setVisibility(progressborVisibility);
        ll.setVisibility(ll_visibility);
        currrent_earning.setVisibility(currt_visibility);
        requestPayment.setVisibility(action_visibility);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; all other items get the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        Context mContext;

        SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the earning history, and every other position is the transaction
            // history, which with getCount of 2 means position 1. Each fragment receives the user
            // id in its arguments.
            if (position == 0) {
                EarningFragment earningFragment = new EarningFragment();

                Bundle arg = new Bundle();
                arg.putString("user_id", user_id);
                earningFragment.setArguments(arg);
                return earningFragment;
            } else {
                TransactionFragment transactionFragment = new TransactionFragment();

                Bundle arg = new Bundle();
                arg.putString("user_id", user_id);
                transactionFragment.setArguments(arg);

                return transactionFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's order; any position past 1 gets no title.
            switch (position) {
                case 0:
                    return "Earning  History";
                case 1:
                    return "Transaction  History";
                default:
                    return null;
            }
        }
    }

    private void getUserEarningHistory() {

        final String url = earning_url + "/1";

        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);


        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {
                Log.e("res", "" + response);

                try {
                    // The limit is read before status so it is known even when nothing has been
                    // earned. If either key is missing, the JSONException skips the rest and the
                    // spinner stays visible.
                    limit = response.getInt("earnlimit");

                    // Status 0 means nothing has been earned, so $0.00 is shown and the payout
                    // button stays invisible.
                    if (response.getInt("status") == 0) {

                        currrent_earning.setText("$" + 0 + ".00");
                        visibilityOfView(View.GONE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    } else {

                        // The integer form feeds total_earn for the limit test, while the text
                        // shows the server's string as given.
                        total_earn = response.getInt("currentearn");
                        currrent_earning.setText("$" + response.getString("currentearn"));
                        visibilityOfView(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network error only the spinner is hidden; the amount and its container stay
                // gone.
                pb.setVisibility(View.GONE);
            }
        });
        // The screen's one request queue, also used by the payout request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(EarnActivity.this);
        requestQueue.add(request);

    }

    private void getRequestPayment() {
        final String url = Constants.host + "api/paymentrequest";

        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);

        final JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("res", "" + response);
                try {
                    if (response.getInt("status") == 1) {
                        // Zeroing the total means a second press with any non-negative limit hits
                        // the limit warning, while the amount on screen is not refreshed.
                        total_earn = 0;
                        Toast.makeText(EarnActivity.this, "Request Sent Successfully...", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(EarnActivity.this, "Error While Sending Message Request...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(EarnActivity.this, "Error While Sending Message Request...", Toast.LENGTH_SHORT).show();

            }
        });
        // Uses the queue created by getUserEarningHistory during onCreate.
        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatching, so requests still waiting in it are not sent after the
        // screen closes.
        requestQueue.stop();
    }


}
