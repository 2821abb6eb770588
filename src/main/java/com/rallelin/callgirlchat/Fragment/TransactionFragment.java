/*
 * Loads a user's payout request history page by page and shows it through TransactionAdapter.
 * onCreateView resets the lists and flags and requests page 1. Each POST response with status 1
 * appends rows to the three lists the adapter holds and reopens paging, while any other status
 * ends paging. A scroll listener requests the next page once the last row is visible. isLastPage
 * is set after each request and cleared only by a page with rows, which stops duplicate requests.
 */
package com.rallelin.callgirlchat.Fragment;

import android.os.Bundle;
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
import com.rallelin.callgirlchat.Adapters.TransactionAdapter;
import com.rallelin.callgirlchat.R;
import com.rallelin.callgirlchat.utility.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionFragment extends Fragment {
    /**
     * The page number is appended, so the first request goes to ".../api/transactionhistory/1".
     */
    String transaction_url = Constants.host+"api/transactionhistory/";
    TransactionAdapter adapter;
    RequestQueue requestQueue;
    RecyclerView rv;
    ProgressBar progressBar,mp;
    String user_id;
    int page=1;
    TextView noCall,error;
    /**
     * Parallel lists with one index per transaction. They are only appended to or cleared, because
     * the adapter reads these same instances.
     */
    ArrayList<String> pricelist = new ArrayList<>();
    ArrayList<String> datelist = new ArrayList<>();
    ArrayList<Integer> statuslist = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Stays true until a page with rows arrives, so scrolling cannot request anything before page
     * 1 has loaded.
     */
    private boolean isLastPage = true;
    private boolean isFirstPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transaction,container,false);
        // Requires a "user_id" argument, which every request body sends.
        user_id = getArguments().getString("user_id");
        Log.d("user1",user_id);
        rv = view.findViewById(R.id.rv);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        progressBar = view.findViewById(R.id.progress);
        mp = view.findViewById(R.id.mp);
        noCall = view.findViewById(R.id.noCall);
        error=view.findViewById(R.id.error);
        // mp is left as the layout defines it until the first response or error hides it.
        error.setVisibility(View.GONE);
        // A view made again starts over from page 1 with empty lists and gets its own adapter.
        page = 1;
        pricelist.clear();
        datelist.clear();
        statuslist.clear();
        adapter = null;
        isLastPage = true;
        isFirstPage = true;
        getTransactionHistory();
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

                // isLoading is never set to true, so isLastPage alone blocks repeat requests. The
                // adapter exists whenever this check passes, because the branch that clears
                // isLastPage also creates it.
                if (!isLoading && !isLastPage) {
                    // With 4 children visible and the first at position 16 of 20 items, 4 + 16 >=
                    // 20 triggers the next page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
                            && pastVisiblesItems >= 0
                            && totalItemCount >= adapter.getItemCount()) {
                        page++;
                        if (!isFirstPage) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if(isLastPage){
                            progressBar.setVisibility(View.GONE);
                        }
                        getTransactionHistory();
                        // Set after queuing, so later scroll events wait for the response to
                        // reopen paging.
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
    private void getTransactionHistory() {
        String url = transaction_url+page;
        Map<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        JSONObject jsonobj = new JSONObject(params);

        JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.POST, url,jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response+" ");
                try {
                    int status = response.getInt("status");
                    Log.d("status",status+"");
                    // Each entry needs reqamount, reqdate and an integer reqstatus. A missing key
                    // throws, which skips the adapter update for this page while keeping entries
                    // already added.
                    if (status==1){
                        JSONArray jsonArray = response.getJSONArray("value");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject entry = (JSONObject) jsonArray.get(i);
                            pricelist.add(entry.getString("reqamount"));
                            datelist.add(entry.getString("reqdate"));
                            statuslist.add(entry.getInt("reqstatus"));
                            Log.d("response1",entry.getString("reqamount")+" ");
                        }
                        // The first page with rows creates the adapter; later pages only notify,
                        // since the lists are shared.
                        if (adapter==null){

                            adapter = new TransactionAdapter(getActivity(),pricelist,datelist,statuslist);
                            rv.setAdapter(adapter);
                        }else {

                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }
                        isFirstPage = false;
                        isLoading = false;
                        // Reopens paging for the scroll listener.
                        isLastPage = false;
                        progressBar.setVisibility(View.GONE);
                        noCall.setVisibility(View.GONE);
                    }
                    else {
                        // A status other than 1 ends paging; on page 1 it also shows the
                        // empty-history message.
                        if (page==1){
                            noCall.setVisibility(View.VISIBLE);
                        }
                        isLastPage=true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every response, parsed or not, so both spinners are hidden.
                isFirstPage = false;
                progressBar.setVisibility(View.GONE);
                mp.setVisibility(View.GONE);
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Rows already loaded stay on screen. isLastPage is still true from the scroll
                // handler or the initial reset, so paging stops after an error.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                mp.setVisibility(View.GONE);
                TransactionFragment.this.error.setVisibility(View.VISIBLE);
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
        // Stops the shared queue along with the fragment; a view rebuilt before then reuses the
        // same queue.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
