/*
 * Feeds a list of coupon models to a list view, one image row each, with rows recycled through a
 * holder. Each thumbnail is loaded asynchronously with Picasso while a per-row progress bar shows
 * until the load succeeds or fails. The adapter keeps the caller's list by reference rather than
 * copying it.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponAdapter  extends BaseAdapter {

    private LayoutInflater inflater;
    Activity mContext;

    List<CoupansModel> list;

    public CouponAdapter(Activity c, List<CoupansModel> list) {
        mContext = c;
        this.list = list;
    }


    /**
     * Clears the list object passed to the constructor, so the caller's list is emptied too, then
     * redraws the view as empty.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        ImageView img;
        ProgressBar progressBar;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {

        View rowView = v;
        inflater = LayoutInflater.from(mContext);
        final ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.coupon_list, null);
            holder = new ViewHolder();

            holder.img = (ImageView) rowView.findViewById(R.id.image_perk);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar2);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        CoupansModel model = list.get(i);

        // A recycled row may carry a bar hidden by an earlier load, so the bar is shown again
        // before the new load starts.
        if(holder.progressBar.getVisibility() == View.GONE){
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        System.out.println("model.getthumburl()--->" + model.getthumburl());
       // With no URL, both image and bar are hidden, leaving an empty row. On a failed load,
       // Picasso shows the default user drawable and the callback still hides the bar.
       if(model.getthumburl() != null){
            holder.img.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(model.getthumburl())
                    .error(R.drawable.userdefalt).into(holder.img, new Callback() {
                @Override
                public void onSuccess() {
                    if(holder.progressBar.getVisibility() == View.VISIBLE){
                        holder.progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError() {

                    if(holder.progressBar.getVisibility() == View.VISIBLE){
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            });

        }else {
            holder.img.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        return rowView;
    }
}
