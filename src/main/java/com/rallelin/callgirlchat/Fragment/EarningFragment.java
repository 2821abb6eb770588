/*
 * Loads a user's earning history page by page from the server and shows it in a list. onCreateView
 * resets the state and asks for page 1. Each POST response either shows a "calls away" message,
 * appends its rows to the shared lists the adapter reads, or ends paging. A scroll listener asks
 * for the next page when the end of the list is visible. The isLastPage flag is set after each
 * request and cleared only by a page with rows, so a second request cannot start before the first
 * answers. Server dates are turned into relative or local display text.
 */
package com.rallelin.callgirlchat.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallelin.callgirlchat.Adapters.EarningAdapter;
import com.rallelin.callgirlchat.R;
import com.rallelin.callgirlchat.utility.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningFragment extends Fragment {
    /**
     * The page number is appended to this base, so page 1 requests ".../api/earnhistory/1".
     */
    String earning_url = Constants.host+"api/earnhistory/";

    JSONArray jsonArray;
    /**
     * The four parallel lists share one index per earning row. The adapter reads these same
     * instances, so they are only appended to or cleared, never replaced.
     */
    ArrayList<String> earning = new ArrayList<>();
    ArrayList<String> duration = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> username = new ArrayList<>();
    EarningAdapter adapter;
    RequestQueue requestQueue;
    String user_id;
    RecyclerView rv;
    ProgressBar progressBar,mp;
    int page=1;
    TextView noCall,error;
    private boolean isLoading = false;
    /**
     * Starts true, so no scroll can request a page before page 1 has loaded rows. While true it
     * means either a request is out or there are no more pages.
     */
    private boolean isLastPage = true;
    private boolean isFirstPage = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earning,container,false);

        rv = view.findViewById(R.id.rv);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        progressBar = view.findViewById(R.id.progress);
        mp = view.findViewById(R.id.mp);
        noCall = view.findViewById(R.id.noCall);
        error=view.findViewById(R.id.error);
        // mp covers the first load and is hidden by either callback; progressBar is the footer
        // spinner for later pages.
        mp.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        // A view made again starts over from page 1 with empty lists and gets its own adapter.
        page = 1;
        earning.clear();
        duration.clear();
        date.clear();
        username.clear();
        adapter = null;
        isLastPage = true;
        isFirstPage = true;
        // Needs a "user_id" string in the arguments, which the request body sends.
        user_id = getArguments().getString("user_id");
        Log.d("user", user_id);
        getUserEarningHistory();


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int pastVisiblesItems = llm.findFirstVisibleItemPosition();

                // isLoading is only ever set to false, so isLastPage is what gates requests here.
                // Only a page with rows clears it, and that same branch creates the adapter, so
                // adapter is non-null whenever this check passes.
                if (!isLoading && !isLastPage) {
                    // Fires when the last item is on screen: with 5 children shown and the first
                    // at position 15 of 20 items, 5 + 15 >= 20.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
                            && pastVisiblesItems >= 0
                            && totalItemCount >= adapter.getItemCount()) {
                        // page is advanced before the call, so the request uses the new number. If
                        // the request fails, page stays advanced and isLastPage stays true, so
                        // paging stops.
                        page++;
                        if (!isFirstPage) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if(isLastPage){
                            progressBar.setVisibility(View.GONE);
                        }
                        getUserEarningHistory();
                        // Set right after queuing, so further scroll events are ignored until the
                        // response decides whether more pages exist.
                        isLastPage = true;
                        if (isFirstPage){

                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void getUserEarningHistory() {
        String url = earning_url+page;
        Log.d("url",url);
        Map<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        JSONObject jsonobj = new JSONObject(params);

        JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.POST, url,jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A totearncount above zero is handled first. It shows how many calls remain
                    // before earnings begin, ignores any rows and leaves isLastPage as it was.
                    int status = response.getInt("status");
                    int totearncount =response.getInt("totearncount");
                    if (totearncount>0){
                        noCall.setVisibility(View.VISIBLE);
                        noCall.setText("You are "+totearncount+" call away\n" +
                                "from Earning Amount");
                    }
                    else if (totearncount==0){
                        // Rows are appended only when status is 1 and the count is zero. Each
                        // entry must carry earning, duration, date, start_time and username. A
                        // missing key throws, which skips the rest of the page and the adapter
                        // update, though entries already read stay in the lists.
                        if (status==1){
                            jsonArray = response.getJSONArray("value");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject entry = (JSONObject) jsonArray.get(i);
                                earning.add(entry.getString("earning"));
                                duration.add(entry.getString("duration"));
                                String datetime=getTimeShow(entry.getString("date"),entry.getString("start_time"));
                                date.add(datetime);
                                String name = entry.getString("username");
                                // Newlines in a name become spaces, so each name shows on one
                                // line.
                                String firstrow = name.replaceAll("\n", " ");
                                username.add(firstrow);
                                Log.d("response",entry+" ");
                            }
                            // The first page with rows creates and attaches the adapter. Later
                            // pages were appended to the same lists, so a notify is enough.
                            if (adapter==null){

                                adapter = new EarningAdapter(getActivity(),earning,duration,date,username);
                                rv.setAdapter(adapter);
                            }else {

                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                            isFirstPage = false;
                            isLoading = false;
                            // Clearing isLastPage here is what lets the scroll listener ask for
                            // the next page.
                            isLastPage = false;
                            progressBar.setVisibility(View.GONE);
                            noCall.setVisibility(View.GONE);
                        }
                        else {
                            // A page without rows ends paging; only on page 1 does it also show
                            // the start-earning message.
                            if (page==1){
                                noCall.setVisibility(View.VISIBLE);
                                noCall.setText("Your Earning is started,\n" +
                                        "Do one more Call");
                            }

                            isLastPage=true;
                        }
                    }


                    Log.d("status",status+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after every response, whether it parsed or not, so the spinners never
                // stay up once an answer arrives.
                isFirstPage = false;
                progressBar.setVisibility(View.GONE);
                mp.setVisibility(View.GONE);
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or server error, the rows already shown stay and the error text
                // appears. isLastPage keeps its true value from the scroll handler or the reset,
                // so no more pages are asked for.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                mp.setVisibility(View.GONE);
                EarningFragment.this.error.setVisibility(View.VISIBLE);
            }
        });


        // One request queue serves every page; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(jreq);
    }

    @Override
    public void onDestroy() {
        // Stops the shared queue when the fragment is destroyed; a view rebuilt before then reuses
        // the same queue.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Turns a UTC date ("dd/MM/yyyy") and time ("HH:mm:ss") into a relative label for recent
     * times, or into a local date with a 12-hour time otherwise.
     */
    public String getTimeShow(String date, String time) {
        String myTimeZone = TimeZone.getDefault().getID();

        Log.d("timezone", myTimeZone);

        SimpleDateFormat date_utc = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        date_utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone tz = TimeZone.getTimeZone(myTimeZone);

        SimpleDateFormat dfPrint = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dfPrint2 = new SimpleDateFormat(" HH:mm:ss");

        dfPrint.setTimeZone(tz);
        dfPrint2.setTimeZone(tz);

        SimpleDateFormat dfPrint1 = new SimpleDateFormat("dd/MM/yyyy 'at' HH:mm:ss");


        try {
            // Server times are UTC; convert them to the device's zone
            Date parseTime = date_utc.parse(date + " " + time);
            String localDate = dfPrint.format(parseTime);
            String localTime = dfPrint2.format(parseTime);
            // Reparsing the local text with the default zone gives back the same instant as
            // parseTime, and the age is measured from that instant.
            Date finalDate = dfPrint1.parse(localDate + " at " + localTime);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - finalDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long days = TimeUnit.MILLISECONDS.toDays(diff);

            // Buckets are checked smallest first and each needs a positive value. For example, 30
            // s ago gives "0 min ago"; 90 min gives "1 hr ago", because minutes is 90 and fails
            // its bucket; 3 days 2 hours gives "3 day ago". Ages of 8 days or more, under one
            // second, or in the future fall through to the date form.
            if (seconds < 60 && seconds > 0) {
                return "0 min ago";
            } else if (minutes < 60 && minutes > 0) {
                return minutes + " min ago";
            } else if (hours < 24 && hours > 0) {
                return hours + " hr ago";
            } else if (days < 8 && days > 0) {
                return days + " day ago";
            } else {
                // A local time of 14:05:00 is shown after the local date as 02:05 PM, with the
                // AM/PM marker following the default locale.
                return localDate + " , " + getFormatedDateTime(localTime, "HH:mm:ss", "hh:mm a");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, the raw server date is shown with only the time reformatted.
            return date + " , " + getFormatedDateTime(time, "HH:mm:ss", "hh:mm a");
        }
    }

    /**
     * Reformats dateStr from one pattern to another in the default locale; input that does not
     * parse is returned unchanged.
     */
    public static String getFormatedDateTime(String dateStr, String strReadFormat, String strWriteFormat) {
        String formattedDate = dateStr;
        DateFormat readFormat = new SimpleDateFormat(strReadFormat, Locale.getDefault());
        DateFormat writeFormat = new SimpleDateFormat(strWriteFormat, Locale.getDefault());
        Date date = null;
        try {
            date = readFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        if (date != null) {
            formattedDate = writeFormat.format(date);
        }
        return formattedDate;
    }
}
