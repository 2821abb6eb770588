/*
 * Shows one row per earning record in a RecyclerView, reading four parallel lists at the same
 * position for name, date, amount and duration. The lists are held by reference, so rows the
 * caller appends show up after a notify call. getItemCount follows the earning list, so the other
 * three lists must be at least that long.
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

public class EarningAdapter extends RecyclerView.Adapter<EarningAdapter.MyviewHolder> {
    private Activity activity;
    private ArrayList<String> earning;
    private ArrayList<String> duration;
    private ArrayList<String> date;
    private ArrayList<String> username;

    public EarningAdapter(Activity activity,ArrayList<String> earning,ArrayList<String> duration,ArrayList<String> date,ArrayList<String> username){
       this.activity=activity;
       this.earning = earning;
       this.duration=duration;
       this.date=date;
       this.username = username;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning,null);
        return new MyviewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        holder.name.setText(username.get(position));
        holder.date.setText(date.get(position));
        // Prefixes the stored amount, so "12.50" is shown as "+ $12.50".
        holder.earning.setText("+ $"+earning.get(position));
        holder.duration.setText(duration.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the earning list alone; if another list is shorter,
        // onBindViewHolder fails with an index error.
        return earning.size();
    }

    class MyviewHolder extends RecyclerView.ViewHolder{
        TextView firstlett,name,earning,duration,date;

        MyviewHolder(View v) {
            super(v);

            name=v.findViewById(R.id.name);
            date=v.findViewById(R.id.date);
            duration=v.findViewById(R.id.duration);
            earning=v.findViewById(R.id.earning);

        }
    }


}
