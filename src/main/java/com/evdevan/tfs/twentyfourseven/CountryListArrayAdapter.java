/*
 * Binds each Country into a reused row by splitting its code in two. The first run of digits goes
 * into one TextView, and the remaining characters, with digits and commas removed, go into
 * another.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryListArrayAdapter extends ArrayAdapter<Country> {

    private final Activity context;
    private final List<Country> list;

    public CountryListArrayAdapter(Activity context, List<Country> list) {
        super(context, R.layout.activity_countrycode_row, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {

        protected TextView text, name;
        protected ImageView flag;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Rows are inflated and their views looked up only when no recycled view is passed in; a
        // recycled row reuses the holder stored in its tag.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.activity_countrycode_row, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.name);
            viewHolder.text = (TextView) rowView.findViewById(R.id.textView);

            rowView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) rowView.getTag();

        // Split the code into its digits and the remaining text
        Pattern p = Pattern.compile("\\d+");
        // For a code such as "AB,12", value becomes "AB" and the matcher's first digit run gives
        // "12". A code with no digit makes group() throw IllegalStateException, because find()
        // returned false.
        String value = list.get(position).getCode().replaceAll("[0-9]", "").replace(",", "");
        Matcher m = p.matcher(list.get(position).getCode());
        m.find();
        String numericValue = m.group();
        System.out.println("VALUES____>" + value);
        holder.name.setText(numericValue);

        holder.text.setText(value);

        return rowView;
    }
}
