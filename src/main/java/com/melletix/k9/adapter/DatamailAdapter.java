/*
 * Drives one RecyclerView list that can hold five kinds of row: created channels, tuned channels,
 * radio messages, stored secrets, and other items shown as alias strings. getItemViewType picks a
 * number from each item's runtime class, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder sends the holder to the bind method for that number. Each bind
 * method fills in the row and wires its buttons to the one ActionListener, passing the item, its
 * position and an action code. The codes repeat across row kinds, so the listener must tell items
 * apart by their type.
 */
package com.melletix.k9.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.pojo.ChannelPojo;
import com.melletix.k9.utility.pojo.TunedChannelsPojo;

import java.util.List;

public class DatamailAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw type, so onItemAction accepts whatever item each bind method passes, regardless of T.
     */
    private ActionListener listener;
    /**
     * Shared with the caller by reference; changes to it appear only after the caller notifies the
     * adapter.
     */
    private List<T> items;

    private int selectedPosition = -1;

    public DatamailAdapter(List<T> items, ActionListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The mapping is ChannelPojo 0, TunedChannelsPojo.Channel 1, DBModel 2, SimpleData 4 and
        // anything else 5, and no item maps to 3. These numbers must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        if (items.get(position) instanceof ChannelPojo) {
            return 0;
        } else if (items.get(position) instanceof DBModel) {
            return 2;
        } else if (items.get(position) instanceof SimpleData) {
            return 4;
        } else if (items.get(position) instanceof TunedChannelsPojo.Channel) {
            return 1;
        }else{
            return 5;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null only for a view type that no case handles, which getItemViewType never
        // produces.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.channel_item_created, parent, false);
                holder = new ViewHolderCreated(view);
                break;

            case 1:
                view = inflater.inflate(R.layout.channel_item_tuned, parent, false);
                holder = new ViewHolderTuned(view);
                break;

            case 2:
                view = inflater.inflate(R.layout.view_msg_item, parent, false);
                holder = new ViewHolderRadioMessage(view);
                break;

            case 4:
                view = inflater.inflate(R.layout.view_secret_item, parent, false);
                holder = new ViewHolderSecret(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.view_item_alias, parent, false);
                holder = new ViewHolderAlias(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the type recorded when the holder was created, so each cast matches the
        // holder class built for that type.
        switch (holder.getItemViewType()) {
            case 0:
                bindCreated((ViewHolderCreated) holder, position);
                break;
            case 1:
                bindTuned((ViewHolderTuned) holder, position);
                break;
            case 2:
                bindRadioMessage((ViewHolderRadioMessage) holder, position);
                break;
            case 4:
                bindSecret((ViewHolderSecret) holder, position);
                break;
            case 5:
                bindAlias((ViewHolderAlias) holder, position);
                break;
        }

    }

    private void bindAlias(ViewHolderAlias holder, int position) {
        // Every item that is not one of the four known classes lands here, so such items must be
        // Strings or this cast throws ClassCastException.
        String userName = (String) this.items.get(position);
        holder.nameAlias.setText(userName);
    }

    /**
     * Holder for a created channel: the title plus share, wifi, list and delete icons, bound by
     * ButterKnife from the row view on construction.
     */
    public static class ViewHolderCreated extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.imgbtnShare)
        ImageView imgbtnShare;
        @BindView(R.id.imgbtnwifi)
        ImageView imgbtnwifi;
        @BindView(R.id.imgbtnDelete)
        ImageView imgbtnDelete;
        @BindView(R.id.imgbtnList)
        ImageView imgbtnList;


        public ViewHolderCreated(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }

    }

    /**
     * Holder for a tuned-channel row, with a title and share, eye and delete icons.
     */
    public static class ViewHolderTuned extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.imgbtnShare)
        ImageView imgbtnShare;
        @BindView(R.id.imgbtnEye)
        ImageView imgbtnEye;
        @BindView(R.id.imgbtnDelete)
        ImageView imgbtnDelete;


        public ViewHolderTuned(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Holder for a radio-message row; bindRadioMessage decides which of the content label, picture
     * label or play checkbox is visible.
     */
    public static class ViewHolderRadioMessage extends RecyclerView.ViewHolder {

        @BindView(R.id.channelNameNDate)
        TextView channelNameNDate;
        @BindView(R.id.channelSubject)
        TextView channelSubject;
        @BindView(R.id.imgbtnReply)
        ImageView imgbtnReply;
        @BindView(R.id.imgbtnReBroadcast)
        ImageView imgbtnReBroadcast;
        @BindView(R.id.chPlayPause)
        CheckBox chPlayPause;
        @BindView(R.id.picMessage)
        TextView picMessage;
        @BindView(R.id.channelContent)
        TextView channelContent;
        @BindView(R.id.imgbtnShare)
        ImageView imgbtnShare;
        @BindView(R.id.imgbtnDelete)
        ImageView imgbtnDelete;


        public ViewHolderRadioMessage(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Holder for a secret row, showing the decrypted service name and the update date.
     */
    public static class ViewHolderSecret extends RecyclerView.ViewHolder {

        @BindView(R.id.text_service_name)
        TextView textServiceName;
        @BindView(R.id.text_date)
        TextView textDate;



        public ViewHolderSecret(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
    /**
     * Holder for a plain-string row, showing the string in one label.
     */
    public static class ViewHolderAlias extends RecyclerView.ViewHolder{
        @BindView(R.id.nameAlias)
        TextView nameAlias;

        public ViewHolderAlias(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Shows the group name and maps the four icons to action codes: share 3, wifi 4, list 5,
     * delete 6. The listeners capture pos at bind time, so the listener receives the position the
     * row had when last bound.
     */
    private void bindCreated(ViewHolderCreated holder, final int pos) {

        final ChannelPojo channelPojo = (ChannelPojo) items.get(pos);

        holder.title.setText(channelPojo.getGroupName());
        holder.imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(channelPojo, pos, 3);
            }
        });

        holder.imgbtnwifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(channelPojo, pos, 4);
            }
        });

        holder.imgbtnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(channelPojo, pos, 5);
            }
        });

        holder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(channelPojo, pos, 6);
            }
        });

    }

    /**
     * Action codes here are share 0, eye 1 and delete 2.
     */
    private void bindTuned(ViewHolderTuned holder, final int pos) {

        final TunedChannelsPojo.Channel tunedChannelsPojo = (TunedChannelsPojo.Channel) items.get(pos);

        holder.title.setText(tunedChannelsPojo.getGroupName());
        holder.imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(tunedChannelsPojo, pos, 0);
            }
        });

        holder.imgbtnEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(tunedChannelsPojo, pos, 1);
            }
        });

        // A group named "DATAMAIL", in any letter case, gets no delete icon. The else branch
        // restores the icon because a recycled holder may still have it hidden from an earlier
        // row.
        if (tunedChannelsPojo.getGroupName().equalsIgnoreCase("DATAMAIL")) {
            holder.imgbtnDelete.setVisibility(View.GONE);
        } else {
            holder.imgbtnDelete.setVisibility(View.VISIBLE);
        }

        holder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(tunedChannelsPojo, pos, 2);
            }
        });

    }

    private void bindSecret(ViewHolderSecret holder, final int pos) {

        final SimpleData simpleData = (SimpleData) items.get(pos);

        // The stored service name is passed to AesCrypto with the derived passphrase and the
        // user's secret-keeper passkey; a null or empty result shows as a blank label.
        String decrypted = AesCrypto.decryptWithFallback(
                simpleData.getServiceName(), AesCrypto.getDerivedPassphrase(),
                AppPreferences.getUserData(holder.itemView.getContext()).getSecretKeeperPasskey());
        holder.textServiceName.setText(TextUtils.isEmpty(decrypted) ? "" : decrypted);
        holder.textDate.setText(simpleData.getUpdate_At());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row sends action 0 with the secret.
                listener.onItemAction(simpleData, pos, 0);
            }
        });
    }

    private void bindRadioMessage(ViewHolderRadioMessage holder, final int pos) {

        final DBModel radioMessagePojo = (DBModel) items.get(pos);

        // For a channel named "News", the text is "News", two spaces and the formatted time, and
        // the span colours characters 0 to 4 blue, which covers only the name.
        SpannableString newString = new SpannableString(
                radioMessagePojo.getChannelName() + "  " + CommonUtils.formatTimestamp(radioMessagePojo.getTimestamp()));
        newString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(holder.itemView.getContext(), R.color.blue)),
                0,
                radioMessagePojo.getChannelName().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.channelNameNDate.setText(newString);

        String subject = radioMessagePojo.getSubject();
        // Subjects over 16 characters are cut to the first 16 plus "...", so a 20-character
        // subject shows as 19 characters; subjects of 16 or fewer pass unchanged.
        if (subject.length() > 16) {
            subject = subject.substring(0, 16) + "...";
        }
        holder.channelSubject.setText(subject);
        // A trimmed file name or path ending in ".wav" selects the voice layout. The checks run in
        // order, so a ".wav" match wins over ".jpg". Every branch sets all three visibilities
        // because the holder may be reused from a row of another kind.
        if (radioMessagePojo.getFileName().trim().endsWith(".wav")
                || radioMessagePojo.getFilePath().trim().endsWith(".wav")) {
            holder.channelContent.setVisibility(View.GONE);
            holder.chPlayPause.setVisibility(View.VISIBLE);
            holder.picMessage.setVisibility(View.GONE);
            holder.channelContent.setText(radioMessagePojo.getContent());
            holder.chPlayPause.setText(holder.itemView.getContext().getString(R.string.txt_msg_voicemessage));
        } else if (radioMessagePojo.getFileName().trim().endsWith(".jpg")
                || radioMessagePojo.getFilePath().trim().endsWith(".jpg")) {
            holder.channelContent.setVisibility(View.GONE);
            holder.chPlayPause.setVisibility(View.GONE);
            holder.picMessage.setVisibility(View.VISIBLE);
            holder.picMessage.setText(holder.itemView.getContext().getString(R.string.txt_msg_picmessage));
        } else {
            holder.channelContent.setVisibility(View.VISIBLE);
            holder.chPlayPause.setVisibility(View.GONE);
            holder.picMessage.setVisibility(View.GONE);
            holder.channelContent.setText(radioMessagePojo.getContent());
        }

        // The reply icon appears only when the reply mode is "ALL" in any case and a sender is
        // present, and an empty or null mode hides it. isEmpty is checked first, so
        // equalsIgnoreCase is never called on null.
        if (!TextUtils.isEmpty(radioMessagePojo.getReplyMode())
                && radioMessagePojo.getReplyMode().equalsIgnoreCase("ALL")
                && radioMessagePojo.getSender() != null) {
            holder.imgbtnReply.setVisibility(View.VISIBLE);
        } else {
            holder.imgbtnReply.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the file path is tested here, not the file name, so a row whose path ends
                // in ".wav" ignores taps and plays through the checkbox instead.
                if (!radioMessagePojo.getFilePath().trim().endsWith(".wav")) {
                    listener.onItemAction(radioMessagePojo, pos, 1);
                }
            }
        });

        holder.chPlayPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends action 2 on each checked-state change in either direction, without passing
                // the new state.
                listener.onItemAction(radioMessagePojo, pos, 2);
            }
        });

        // The remaining codes are delete 3, reply 4, share 5 and rebroadcast 6.
        holder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(radioMessagePojo, pos, 3);
            }
        });

        holder.imgbtnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(radioMessagePojo, pos, 4);
            }
        });

        holder.imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(radioMessagePojo, pos, 5);
            }
        });

        holder.imgbtnReBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(radioMessagePojo, pos, 6);
            }
        });

    }

    /**
     * Callback for all row actions. An action number has meaning only together with the item's
     * class: 3, for example, means share for a channel but delete for a message.
     */
    public interface ActionListener<T> {
        void onItemAction(T item, int position, int action);
    }
}
