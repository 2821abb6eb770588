/*
 * Renders one row per payout request from three parallel lists: an amount, a date and a numeric
 * status. The status picks the row's label, text color and background. The lists are kept by
 * reference, so the owning code appends to them and calls notifyDataSetChanged to show later
 * pages. The row count follows the price list.
 */
package com.rallelin.callgirlchat.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelin.callgirlchat.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyviewHolder> {
    private Activity activity;
    private ArrayList<String> pricelist;
    private ArrayList<String> datelist;
    private ArrayList<Integer> statuslist;

    public TransactionAdapter(Activity activity, ArrayList<String> pricelist,ArrayList<String> datelist,ArrayList<Integer> statuslist){
       this.activity=activity;
       this.pricelist = pricelist;
       this.datelist=datelist;
       this.statuslist = statuslist;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction,null);
        return new MyviewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, final int position) {
        // An amount of "25" is shown as "$25", and the date as "Date : " followed by the raw
        // server string.
        holder.amount.setText("$"+pricelist.get(position));
        holder.date.setText("Date : "+datelist.get(position));
        // Status 0 maps to a Pending badge and 1 to Success. Any other value leaves the status
        // view's text, color and background untouched, so a reused holder keeps what it showed
        // last.
        if (statuslist.get(position)==0){
            holder.status.setText("Pending");
            holder.status.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.status.setBackground(activity.getResources().getDrawable(R.drawable.bg_verification));
        }
        else if (statuslist.get(position)==1){
            holder.status.setText("Success");
            holder.status.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            holder.status.setBackground(activity.getResources().getDrawable(R.drawable.bg_success));
        }
    }

    @Override
    public int getItemCount() {
        // pricelist sets the count, so datelist and statuslist need at least as many entries.
        return pricelist.size();
    }

    class MyviewHolder extends RecyclerView.ViewHolder{
        TextView date,amount,status;

        MyviewHolder(View v) {
            super(v);

            amount=v.findViewById(R.id.amount);
            date=v.findViewById(R.id.date);
            status=v.findViewById(R.id.status);

        }
    }

}
