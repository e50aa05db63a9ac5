/*
 * Supplies one text row per channel to a list or spinner. Each inflated row keeps a holder in its
 * tag, so the label lookup runs only once per row view. The label is the group name, followed by
 * the member count in parentheses unless that count is -1. Names that start with "+" are drawn in
 * the primary colour.
 */
package com.melletix.k9.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.pojo.ChannelPojo;

import java.util.ArrayList;

public class ChannelSpinnerAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference; its size drives getCount and each position indexes it
     * directly in getView.
     */
    ArrayList<ChannelPojo> channelsPojos;

    @Override
    public int getCount() {
        return channelsPojos.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ChannelSpinnerAdapter(ArrayList<ChannelPojo> channelsPojos) {
        this.channelsPojos = channelsPojos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        View myView;

        if (convertView == null) {
            holder = new ChannelViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(
                    parent.getContext());
            myView = layoutInflater.inflate(R.layout.item_spinner_dataradio,
                    parent, false);
            holder.nameView = (TextView) myView.findViewById(R.id.grpNameNMembers);
            myView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
            myView = convertView;
        }
        ChannelPojo channelPojo = channelsPojos.get(position);

        // A count of -1 shows the bare name, while a count of 5 for group "Team" shows "Team (5)".
        if (channelPojo.getNoofuser().intValue() == -1) {
            holder.nameView.setText(channelPojo.getGroupName());
        } else {
            holder.nameView.setText(channelPojo.getGroupName() + " (" + channelPojo.getNoofuser() + ")");
        }

        if (channelPojo.getGroupName().startsWith("+")) {
            holder.nameView.setTextColor(myView.getContext().getResources().getColor(R.color.colorPrimary));
        }
        return myView;
    }

    private class ChannelViewHolder {

        TextView nameView;
    }
}
