/*
 * Shows store rows with distance, state, phone and address, and opens a StoreDetailFragment for a
 * tapped store. getView binds each StoreModel from list through a recycled holder and sets fonts
 * from a fresh AppControler. The row's click listener copies the store's fields into a Bundle and
 * replaces the content frame with the detail fragment, adding it to the back stack. filter()
 * rebuilds list from allStores and calls notifyDataSetChanged, so both the view and the caller see
 * the narrowed set.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Store list with text search. list holds the rows on screen, and allStores holds the full set
 * that filter() searches.
 */
class CustomListAdapter extends BaseAdapter {
    private Context context;
    AppControler appControler;
    List<StoreModel> list, allStores;
    private LayoutInflater inflater;

    /**
     * list stays the caller's own list, so filter() clears and refills it in place. allStores gets
     * its own copy, so filtering never loses stores.
     */
    CustomListAdapter(Context context, List<StoreModel> list) {
        try {
            this.context = context;
            this.list = list;
            this.allStores = list;
            inflater = LayoutInflater.from(context);

            // Keep an unfiltered copy for filter()
            allStores = new ArrayList<StoreModel>();
            allStores.addAll(list);
        } catch (Exception e) {
            e.fillInStackTrace();

        }

    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static private class ViewHolder {
        TextView call;
        TextView txtTitle;
        TextView hour, distance, kilometer, address_text, us_call, view_on, extratxt, store_store_short_name;
        ImageView imageView;
        TextView state;

    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        View rowView = view;

        // The null check is on the incoming view; rowView equals it otherwise, so a recycled row
        // reuses its tagged holder.
        if (view == null) {
            rowView = inflater.inflate(R.layout.mylist, null, true);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) rowView.findViewById(R.id.item);
            holder.hour = (TextView) rowView.findViewById(R.id.hour);
            holder.distance = (TextView) rowView.findViewById(R.id.distence);
            holder.us_call = (TextView) rowView.findViewById(R.id.us_call);
            holder.call = (TextView) rowView.findViewById(R.id.call);
            holder.state = (TextView) rowView.findViewById(R.id.state_val);
            holder.address_text = (TextView) rowView.findViewById(R.id.address_text);
            holder.kilometer = (TextView) rowView.findViewById(R.id.kilometer);
            holder.imageView = (ImageView) rowView.findViewById(R.id.back_image);
            holder.view_on = (TextView) rowView.findViewById(R.id.view_on);
            holder.store_store_short_name = (TextView) rowView.findViewById(R.id.store_short_name);
            holder.extratxt = (TextView) rowView.findViewById(R.id.address);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A new AppControler is built for each bound row and kept in the field; every typeface
        // below comes from its getters.
        appControler = new AppControler(context);

        StoreModel model = list.get(position);
        holder.txtTitle.setTypeface(appControler.getGeogrotesqueStencil());
        holder.address_text.setTypeface(appControler.getGeoRegular());
        holder.kilometer.setTypeface(appControler.getGeoRegular());
        holder.hour.setTypeface(appControler.getGeoRegular());
        holder.state.setTypeface(appControler.getGeoLite());
        holder.distance.setTypeface(appControler.getGeoLite());
        // getDistence() is trimmed before display, so a store with a null distance throws
        // NullPointerException here.
        holder.distance.setText(model.getDistence().trim());
        holder.extratxt.setTypeface(appControler.getGeoLite());
        holder.call.setTypeface(appControler.getGeoRegular());
        holder.us_call.setTypeface(appControler.getGeoLite());
        holder.store_store_short_name.setTypeface(appControler.getGeoLite());

        holder.txtTitle.setText(model.getName());
        holder.state.setText(model.getCurrent_state());
        holder.us_call.setText(model.getTell_no());
        // The short-name view is filled with the address and extratxt with the name; the short
        // name itself goes only into the bundle on click.
        holder.store_store_short_name.setText(model.getAddress());
        holder.extratxt.setText(model.getName());

        Picasso.with(context)
                .load(R.drawable.marker)
                .error(R.drawable.marker)
                .into(holder.imageView);
        // Html.fromHtml turns the u tags into an underline span, so the map link text shows
        // underlined.
        holder.view_on.setText(Html.fromHtml("<u> VIEW ON MAP </u>"));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store is read again from list at click time through the captured position.
                // Because filter() calls notifyDataSetChanged, visible rows are rebound and their
                // listeners point at the current list contents.
                StoreModel model = list.get(position);

                Bundle bundle = new Bundle();
                // Readers of these arguments must use these exact keys, spellings such as
                // "distence", "lattitude" and "safal" included; shopId is turned into text with
                // String.valueOf.
                bundle.putString("address", model.getAddress());
                bundle.putString("shopId", String.valueOf(model.getId()));
                bundle.putString("name", model.getName());
                bundle.putString("short_name", model.getShort_name());
                bundle.putString("tell_no", model.getTell_no());
                bundle.putString("distence", model.getDistence());
                bundle.putString("note", model.getNote());
                bundle.putString("lattitude", model.getLattitude());
                bundle.putString("longitude", model.getLongitude());
                bundle.putString("opening", model.getOpenig_time());
                bundle.putString("state", model.getCurrent_state());
                bundle.putString("logo", model.getLogo());
                bundle.putString("safal", model.getTag());

                // The context given to the constructor must be an AppCompatActivity, or this cast
                // throws ClassCastException on the first click.
                FragmentManager fragmentManager = ((AppCompatActivity) context).
                        getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                Fragment fragmentById = new StoreDetailFragment();
                fragmentById.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_frame, fragmentById);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the transaction may then be lost on restore; addToBackStack lets Back return
                // to the list.
                fragmentTransaction.commitAllowingStateLoss();


            }
        });

        return rowView;
    }

    /**
     * Case-insensitive substring match on address or name, using the default locale, e.g. "mall"
     * keeps a store named "City Mall". Matches keep their allStores order. Passing a null
     * charText, or having a store with a null address or name, throws NullPointerException.
     */
    void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        System.out.println("allStores--->" + allStores.size());
        // An empty query puts every store back in its allStores order; any other query keeps only
        // the stores that match it.
        if (charText.length() == 0) {
            list.addAll(allStores);
        } else {
            for (StoreModel store : allStores) {
                if (store.getAddress().toLowerCase(Locale.getDefault())
                        .contains(charText) || store.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    list.add(store);
                }
            }
        }
        notifyDataSetChanged();
    }
}
