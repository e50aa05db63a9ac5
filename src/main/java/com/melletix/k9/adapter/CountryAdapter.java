/*
 * Turns a list of countries into text rows for a list or spinner, each reading the country name in
 * parentheses followed by its dial code. A row view passed back by the list is reused, with its
 * label view cached in a holder kept in the view's tag.
 */
package com.melletix.k9.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.pojo.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

    private ArrayList<Country> countries;

    public CountryAdapter(ArrayList<Country> countries) {
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, null);
            holder = new CountryViewHolder();
            holder.codeView = (TextView) convertView.findViewById(R.id.code);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        Country country = (Country) getItem(position);
        // A country named "Chile" with dial code "+56" shows "(Chile)  +56", with two spaces
        // before the code.
        holder.codeView.setText("(" + country.getName() + ")  " + country.getDialCode());
        return convertView;
    }
    static class CountryViewHolder {
        private TextView codeView;
    }
}
