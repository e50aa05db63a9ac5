/*
 * Static helpers for the radio-messaging screens: cancelling notifications, parsing
 * comma-separated flag and channel strings, detecting a script, looking up MIME types, building
 * share intents, a navigation popup and the multipart upload of a radio message. The methods work
 * independently, except that radioShareIntent and sendRadioMessage both get file types from
 * getMimeType. showPopupMenu keeps its window in the one static popupWindow field, which every
 * menu click dismisses. sendRadioMessage blocks on the network.
 */
package com.melletix.k9.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.datainfosys.datamail.R;
import com.melletix.k9.mail.encoding.StringEncoder;
import com.melletix.k9.radio.ActivityAllChannels;
import com.melletix.k9.radio.ActivityAllMessages;
import com.melletix.k9.radio.ActivityCreateChannel;
import com.melletix.k9.radio.ActivitySendRadioMessage;
import com.melletix.k9.radio.ActivityTuneChannel;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.pojo.TunedChannelsPojo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppUtils {
    /**
     * Shared by all calls: each showPopupMenu call replaces it, and each click handler dismisses
     * whichever window the field holds when the click happens.
     */
    private static PopupWindow popupWindow;

    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);
        notificationManager.cancel(notifyId);
    }

    public static void cancelAllNotifications(Context context) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notifManager = (NotificationManager) context.getSystemService(ns);
        notifManager.cancelAll();
    }

    // Returns the name at the position of the first "1" in the comma-separated flags
    public static String getMatchingValue(String flag, String names) {
        String selectedName = "";
        // An empty flag or empty names returns "". Example: flag "0,1,1" with names "a,b,c" gives
        // "b", because the loop stops at the first match; flags with no "1" give "". Each flag
        // position needs a name at the same index.
        if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(names)) {
            String[] namesArray = names.split(",");
            if (flag != null && flag.trim().length() > 0) {
                String[] flagArray = flag.split(",");
                for (int i = 0; i < flagArray.length; i++) {
                    // Only the exact text "1" counts, so " 1" with a space does not match.
                    if (flagArray[i].equalsIgnoreCase("1")) {
                        selectedName = namesArray[i];
                        break;
                    }
                }
            }
        }
        return selectedName;
    }


    /**
     * Puts selectedChannel first, followed by the other joined channels with duplicates dropped;
     * their order comes from the HashSet and is not defined. With no selected channel the result
     * is empty, and with no joined names it holds only the selected one. Example: "a,b,a,c" with
     * "b" gives b, then a and c in set order.
     */
    public static ArrayList buildChannelList(String joinedChannelNames, String selectedChannel) {
        ArrayList<String> channelNames = new ArrayList<>();
        if (!TextUtils.isEmpty(joinedChannelNames) && !TextUtils.isEmpty(selectedChannel)) {
            ArrayList<String> joinedList = CommonUtils.splitToList(joinedChannelNames);
            if (joinedList.contains(selectedChannel)) {
                joinedList.remove(selectedChannel);
            }
            Set<String> set = new HashSet<>();
            set.addAll(joinedList);
            channelNames.addAll(set);
            // Added after the set is copied, so it stays in front whatever the hash order is.
            channelNames.add(0, selectedChannel);

        } else if (!TextUtils.isEmpty(selectedChannel)) {
            channelNames.add(selectedChannel);
        }
        return channelNames;
    }

    // Returns a code for the script the input is written in, or -1 if none matches
    public static int detectScriptCode(String input) {
        // Patterns are tried in order and the first full match wins. Each accepts 1 to 256
        // characters from one Unicode block plus ASCII digits and + . _ % -. Every pattern allows
        // digits, so a digits-only input such as "123" always gets 0 from the first one.
        int scriptCode = -1;
        if (!TextUtils.isEmpty(input)) {

            // Despite its name, this pattern covers the Devanagari block U+0900–U+097F, not Latin
            // letters, so Devanagari text returns 0.
            Pattern englishPattern = Pattern.compile("[0-9\\u0900-\\u097F\\+\\.\\_\\%\\-\\+]{1,256}");
            if (englishPattern.matcher(input).matches()) {
                scriptCode = 0;

            } else {
                // The blocks tried next are U+0A81–U+0AD0 of Gujarati for 1, Gurmukhi for 2, Tamil
                // for 4, Telugu for 5 and Bengali for 8.
                Pattern reg3 = Pattern.compile("[0-9\\u0A81-\\u0AD0\\+\\.\\_\\%\\-\\+]{1,256}");
                if (reg3.matcher(input).matches()) {
                    scriptCode = 1;

                } else {
                    Pattern reg2 = Pattern.compile("[0-9\\u0A00-\\u0A7F\\+\\.\\_\\%\\-\\+]{1,256}");
                    if (reg2.matcher(input).matches()) {
                        scriptCode = 2;

                    } else {
                        Pattern reg4 = Pattern.compile("[0-9\\u0B80-\\u0BFF\\+\\.\\_\\%\\-\\+]{1,256}");
                        if (reg4.matcher(input).matches()) {
                            scriptCode = 4;

                        } else {
                            Pattern reg5 = Pattern.compile("[0-9\\u0C00-\\u0C7F\\+\\.\\_\\%\\-\\+]{1,256}");
                            if (reg5.matcher(input).matches()) {
                                scriptCode = 5;

                            } else {
                                Pattern reg6 = Pattern.compile("[0-9\\u0980-\\u09FF\\+\\.\\_\\%\\-\\+]{1,256}");
                                if (reg6.matcher(input).matches()) {
                                    scriptCode = 8;

                                } else {
                                    Pattern reg7 = Pattern.compile("[0-9\\u0900-\\u097F\\+\\.\\_\\%\\-\\+]{1,256}");
                                    if (reg7.matcher(input).matches()) {
                                        scriptCode = 10;
                                    } else {
                                        // Latin text reaches this point. Whether it matches or
                                        // not, the result stays -1, as it does for mixed scripts,
                                        // empty input or more than 256 characters.
                                        Pattern defaultPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}");
                                        if (defaultPattern.matcher(input).matches()) {
                                            scriptCode = -1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return scriptCode;
    }

    /**
     * Takes the extension that MimeTypeMap finds in the URL or path and maps it; the result is
     * null when the platform knows no type for it. For example, a name ending in ".jpg" gives
     * "image/jpeg".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * The share intent of a radio message: its file (when given) through the FileProvider, typed
     * by its name, or else its text; the subject either way.
     */
    public static Intent radioShareIntent(Context context, String subject, File file, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (file != null) {
            // The authority must match the FileProvider the app declares; getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, "com.datainfosys.datamail.provider", file);
            String mimeType = getMimeType(file.getPath());
            send.setType(!TextUtils.isEmpty(mimeType) ? mimeType : file.getPath().endsWith(".wav") ? "audio/*" : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app picked from the share sheet read the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        return send;
    }

    /**
     * Keeps the first of each set of equal channels, in input order, using Channel's equals; null
     * or empty input gives an empty list. Each contains call scans the whole result, so the work
     * grows with the square of the size.
     */
    public static ArrayList<TunedChannelsPojo.Channel> removeDuplicates(List<TunedChannelsPojo.Channel> channels) {
        ArrayList<TunedChannelsPojo.Channel> pojoArrayList = new ArrayList<>();
        if (channels != null && channels.size() > 0) {
            for (TunedChannelsPojo.Channel channel : channels) {
                if (!pojoArrayList.contains(channel)) pojoArrayList.add(channel);
            }
        }
        return pojoArrayList;
    }

    /**
     * Returns true when the stored value is -1, when more than 24 whole hours have passed, or when
     * the stored time is now or later. toHours truncates, so 24 h 59 min gives 24 and returns
     * false, while 25 h returns true.
     */
    public static boolean isOlderThanOneDay(Context context) {
        boolean flag = true;
        long timeInMillis = -1;
        long lastDate = AppPreferences.getDateTime(context);
        if (lastDate != timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            timeInMillis = calendar.getTimeInMillis();
            long diff = timeInMillis - lastDate;
            if (diff > 0) {
                if (TimeUnit.MILLISECONDS.toHours(diff) > 24) {
                    flag = true;
                } else flag = false;
            }
        }
        return flag;
    }

    /**
     * Each item dismisses the popup and opens its screen. When callFinish is set, it also finishes
     * the calling activity, unless the caller is already that screen's class. The last item opens
     * a channel page with ACTION_VIEW.
     */
    public static void showPopupMenu(final Activity activity, View view, final boolean callFinish) {
        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(activity);
        View customView = layoutInflater.inflate(R.layout.view_popup_dataradio, null);

        customView.findViewById(R.id.sendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivitySendRadioMessage.class));
                if (callFinish && (activity instanceof ActivitySendRadioMessage) == false)
                    activity.finish();

            }
        });
        customView.findViewById(R.id.receivedMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivityAllMessages.class));
                if (callFinish && (activity instanceof ActivityAllMessages) == false)
                    activity.finish();
            }
        });
        customView.findViewById(R.id.createChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivityCreateChannel.class));
                if (callFinish && (activity instanceof ActivityCreateChannel) == false)
                    activity.finish();
            }
        });
        customView.findViewById(R.id.tuneChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivityTuneChannel.class));
                if (callFinish && (activity instanceof ActivityTuneChannel) == false)
                    activity.finish();
            }
        });
        customView.findViewById(R.id.channels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivityAllChannels.class));
                if (callFinish && (activity instanceof ActivityAllChannels) == false)
                    activity.finish();
            }
        });
        customView.findViewById(R.id.youtubeChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // startActivity throws when nothing can view the URL; the catch only prints the
                // error.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.youtube.com/c/ExampleChannel"));
                    activity.startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A new window is made on every call and stored in the static field, so the click handlers
        // above, which read the field when clicked, dismiss this window.
        popupWindow = new PopupWindow(activity);
        // The alpha byte CC (204 of 255) makes the white background about 80% opaque.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCffffff")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(customView);
        // The window was just created and is not showing yet, so control reaches the else branch,
        // which shows it 20 px below view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(view, 0, 20);
            popupWindow.update();
        }
    }


    // Posts either a file (when msg is blank) or a text message to the channel; returns the server reply or an error text
    public static String sendRadioMessage(String mediaPath, String subject, String msg, String rt, String userEmail, String groupName) {
        // execute() blocks until the reply arrives, so this method must not run on the main
        // thread, where Android throws NetworkOnMainThreadException. Each call builds its own
        // OkHttpClient.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        String reply = "";
        String baseUrl = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;

        try {
            MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(mediaType);
            String key = "";
            // msg must be non-null. If it is blank after trimming, the file branch runs and
            // mediaPath names the file to upload.
            if (msg.trim().length() == 0) {
                // The key hashes "bn", the email, the group, the subject and "mo", in that order;
                // the text branch puts msg before "mo". "bn" and "mo" are also the flag and source
                // fields sent below.
                key = HashUtils.sha256Hex("bn" + userEmail + groupName + subject + "mo");
                File srcFile = new File(mediaPath);
                String mimeType = AppUtils.getMimeType(mediaPath);
                // A null media type is passed when getMimeType finds none.
                formBuilder.addFormDataPart("fname", srcFile.getName(), RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, srcFile));

            } else {
                key = HashUtils.sha256Hex("bn" + userEmail + groupName + subject + msg + "mo");
                formBuilder.addFormDataPart("msg", new String(StringEncoder.encode(msg.trim())));
            }
            formBuilder.addFormDataPart("rt", new String(rt));
            formBuilder.addFormDataPart("flag", new String("bn"));
            formBuilder.addFormDataPart("subject", new String(StringEncoder.encode(subject.trim())));
            formBuilder.addFormDataPart("grpnm", new String(StringEncoder.encode(groupName.trim())));
            formBuilder.addFormDataPart("eid", new String(StringEncoder.encode(userEmail)));
            formBuilder.addFormDataPart("source", new String("mo"));
            formBuilder.addFormDataPart("key", new String(key));
            RequestBody build = formBuilder.build();
            Request request = new Request.Builder()
                    .url(baseUrl)
                    .post(build)
                    .addHeader("cache-control", "no-cache")
                    .build();
            Response response = client.newCall(request).execute();
            // Only status 200 counts as success, and its body becomes the reply. Any other status
            // gives a message with the code, and an IOException gives its toString(). Callers
            // therefore get a trimmed String every time and must tell a reply from an error by its
            // content.
            if (response.code() == 200) {
                reply = response.body().string();
                Log.e("Response", reply);
            } else {
                reply = "Error occurred! Http Status Code: " + response.code();
            }
        } catch (IOException e) {
            reply = e.toString();
        }
        return reply.trim();

    }

}
