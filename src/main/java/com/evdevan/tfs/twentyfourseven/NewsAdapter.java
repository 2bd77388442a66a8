/*
 * Binds a list of NewsModel items to RecyclerView rows and turns a tap into navigation. The item's
 * fields are packed into a Bundle for a NewsDetail fragment, which replaces whatever is in
 * content_frame. The activity passed in is used as the inflater context, the Picasso context and
 * the fragment host, so it must be a FragmentActivity. One AppControler per adapter supplies the
 * two typefaces used on every row.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per news item: image, title and date. A tap opens NewsDetail for that item.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private final Activity activity;
    private final List<NewsModel> list;
    private final AppControler appControler;

    public NewsAdapter(Activity activity, List<NewsModel> list) {
        this.activity = activity;
        // The list is held, not copied, so the caller's later changes to it reach the rows only
        // once the adapter is notified.
        this.list = list;
        this.appControler = new AppControler(activity);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, time;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.news_row_img);
            title = (TextView) view.findViewById(R.id.news_row_title);
            time = (TextView) view.findViewById(R.id.news_row_time);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.news_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewsModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.title.setTypeface(appControler.getGeogrotesqueStencil());
        holder.time.setText(model.getTime());
        holder.time.setTypeface(appControler.getGeoRegular());
        // The image name is the Picasso source, and the userdefalt drawable is shown if the load
        // fails.
        Picasso.with(activity).load(model.getImgName()).error(R.drawable.userdefalt).into(holder.image);
        // A new listener is set on each bind, so a recycled row opens the item now at its position
        // through the captured final model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Title", model.getTitle());
                bundle.putString("Time", model.getTime());
                bundle.putString("Dis", model.getLongDiscription());
                bundle.putString("Img", model.getImgName());
                Fragment mFrag = new NewsDetail();
                mFrag.setArguments(bundle);
                FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, mFrag);
                ft.addToBackStack(null);
                // Allowing state loss lets a tap navigate even after the activity has saved its
                // state, but that transaction may then be lost on restore. addToBackStack makes
                // Back return to the list.
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
