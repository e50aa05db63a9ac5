/*
 * Shows a calendar invitation card for an iCalendar attachment. setAttachment looks up the child
 * views, hides the card and starts a ReadTask, which reads the attachment URI as UTF-8 text off
 * the main thread. onPostExecute then parses that text with Biweekly, fills the card from the
 * first event and adds one time-and-title row per event. The card stays hidden when reading yields
 * nothing or the calendar has no event. A tap on the add action of a non-cancelled event is
 * forwarded to the callback's onViewClick.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;

import com.datainfosys.datamail.R;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.utility.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IcsAttachmentView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {


    /**
     * These view references are looked up in initViews and filled later by parseEvent on the main
     * thread.
     */
    TextView monthView, titleView, dateInView, addToCalView, watchView, watchTimeToView, organizerView, attendeeView, dateView,cancelledView;
    /**
     * parseEvent overwrites these. startDate and endDate hold the first event's raw date
     * components as text.
     */
    String summary = "", title = "", startDate = "", endDate = "", organizerName = "", attendeeNames = "";
    private AttachmentInfo attachment;
    LinearLayout mainLayout,organizerLayout;


    private AttachmentCallback callback;
    public String type = "";
    /**
     * Column list for a CalendarContract calendars query, in this order: name, display name, color
     * and visibility.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars.NAME,            // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,	//1
            CalendarContract.Calendars.CALENDAR_COLOR,CalendarContract.Calendars.VISIBLE
    };
    public IcsAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IcsAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initViews() {
        titleView = findViewById(R.id.title);
        mainLayout = findViewById(R.id.main);
        organizerLayout = findViewById(R.id.organLayout);
        monthView = findViewById(R.id.month);
        dateInView = findViewById(R.id.date_in);
        addToCalView = findViewById(R.id.add_to_cal);
        watchView = findViewById(R.id.watchTv);
        watchTimeToView = findViewById(R.id.watchTimeTo);
        organizerView = findViewById(R.id.organTv);
        attendeeView = findViewById(R.id.attendeeTv);
        dateView = findViewById(R.id.dateTv);
        cancelledView = findViewById(R.id.cancelled);
        mainLayout.setVisibility(GONE);
        // The attachment must already be set. Each call starts a new read task, and AsyncTask runs
        // it on its shared background executor.
        new ReadTask().execute(attachment.uri);

    }

    /**
     * As an inner class, the task holds a reference to this view until it completes.
     */
    public class ReadTask extends AsyncTask<Uri, Void, String>
            implements View.OnClickListener {


        @Override
        protected String doInBackground(Uri... params) {
            return readIcsFile(params[0]);
        }

        @Override
        public void onClick(View view) {
            addToCalendar();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty result leaves the card hidden. readIcsFile also returns an empty result on
            // failure.
            if(!TextUtils.isEmpty(result)){
               parseEvent(result);
            }
            else {
                mainLayout.setVisibility(GONE);
            }
        }

    }

    private String readIcsFile(Uri uri) {
        String line = "";
        try {

            Log.e("UrlFile", "" + uri);
            InputStream asset = getContext().getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = null;
            // Below KITKAT the reader stays null. Building the BufferedReader on it then throws,
            // and the outer catch returns an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                inputStreamReader = new InputStreamReader(asset, StandardCharsets.UTF_8);
            }

            StringBuilder stringBuilder = new StringBuilder();

            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                // readLine strips line endings, so each line gets '\n' back; CRLF input ends up
                // with LF endings.
                for (String str; (str = reader.readLine()) != null; ) {
                    stringBuilder.append(str).append('\n');
                }

            } catch (IOException e) {
                // a read error keeps what has been read so far
            } finally {
                Log.e("FGF", "" + stringBuilder.length());
            }
            line = stringBuilder.toString();

        } catch (Exception e) {
            // Any failure, such as a URI that can't be opened, yields an empty string, which
            // onPostExecute treats as nothing to show.
            return "";
        }
        return line;

    }

    private void addToCalendar() {
        if (callback != null) {
            callback.onViewClick(attachment);
        }
    }


    public AttachmentInfo getAttachment() {
        return attachment;
    }

    public void parseEvent(String message) {
        try {
            // Only the first calendar in the text is used; first() gives null when none is parsed.
            ICalendar ical = Biweekly.parse(message).first();
            if (ical != null) {
                if (ical.getEvents().size() > 0) {
                    // The first event fills the header. The loop below adds a row for every event,
                    // including that one.
                    VEvent event = ical.getEvents().get(0);
                    mainLayout.setVisibility(VISIBLE);

                    title = event.getSummary() != null ? event.getSummary().getValue() : "";
                    // The raw components are turned into text here and into a Date below through
                    // CommonUtils.parseDateToMillis. A missing start or end passes an empty
                    // string.
                    startDate = event.getDateStart() != null ? event.getDateStart().getValue().getRawComponents().toString() : "";
                    endDate = event.getDateEnd() != null ? event.getDateEnd().getValue().getRawComponents().toString() : "";
                    String cancelStatus = event.getStatus() != null ? event.getStatus().getValue() : "";


                    Date date1 = new Date(CommonUtils.parseDateToMillis(startDate));
                    Date date2 = new Date(CommonUtils.parseDateToMillis(endDate));

                    // These formats use the default locale and time zone. For example, a start at
                    // half past nine in the morning and an end an hour later render as "09:30 AM -
                    // 10:30 AM".
                    SimpleDateFormat monthFormate = new SimpleDateFormat("MMM");
                    SimpleDateFormat dayFormate = new SimpleDateFormat("dd");
                    SimpleDateFormat dateFormate = new SimpleDateFormat("EEEE");
                    SimpleDateFormat hourFormate = new SimpleDateFormat("hh:mm aa");
                    SimpleDateFormat dataFormat = new SimpleDateFormat("dd-MM-yyyy");

                    titleView.setText("" + title);
                    monthView.setText("" + monthFormate.format(date1));
                    dateInView.setText("" + dayFormate.format(date1));
                    dateView.setText("" + dataFormat.format(date1));
                    watchTimeToView.setText(hourFormate.format(date1) + " - " + hourFormate.format(date2));
                    watchView.setText(dateFormate.format(date1) + " " + monthFormate.format(date1) + " " + dayFormate.format(date1));
                    LinearLayout mainLL = (LinearLayout)this.findViewById(R.id.llMain);

                    // Rows are appended to llMain without clearing it, so parsing into the same
                    // view twice adds the rows twice.
                    for (int i = 0; i < ical.getEvents().size(); i++) {
                        VEvent event1 = ical.getEvents().get(i);
                        String eventTitle = event1.getSummary() != null ? event1.getSummary().getValue() : "";
                        // A missing or empty summary is shown as "No Subject".
                        if (eventTitle.equals("")) {
                            eventTitle = "No Subject";
                        }
                        String startDate = event1.getDateStart() != null ? event1.getDateStart().getValue().getRawComponents().toString() : "";

                        Date date = new Date(CommonUtils.parseDateToMillis(startDate));
                        TextView tv = new TextView(this.getContext());
                        LayoutParams tvLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(tvLP);
                        // Html.fromHtml strips markup from the title, and the string concatenation
                        // turns the Spanned back into plain text.
                        tv.setText(hourFormate.format(date) + "   " + Html.fromHtml(eventTitle));
                        // The row whose UID equals that of the first event is colored black.
                        // Other rows keep the default color.
                        if (event1.getUid().equals(event.getUid())) {
                            tv.setTextColor(getContext().getResources().getColor(R.color.black));
                        }


                        mainLL.addView(tv);

                    }
                    // The name is empty when there is no organizer or the organizer has no common
                    // name.
                    organizerName  = event.getOrganizer() != null && event.getOrganizer().getCommonName() != null ? event.getOrganizer().getCommonName() : "";
                    Log.e("EventDetailes",""+organizerName);
                    // Only the first attendee is shown. If there is none, the attendee text is
                    // left blank.
                    attendeeNames = event.getAttendees() != null && !event.getAttendees().isEmpty() ? event.getAttendees().get(0).getCommonName() : "";

                    // The "(organizer)" suffix is always written, but the organizer layout is only
                    // made visible below when a name exists.
                    organizerView.setText(organizerName + "(organizer)");
                    attendeeView.setText("" + attendeeNames);

                    if(!organizerName.isEmpty()){
                        organizerLayout.setVisibility(VISIBLE);
                    }

                    // The status is compared case-sensitively with "CANCELLED". Any other or
                    // missing status offers the add action.
                    if (cancelStatus.equals("CANCELLED")) {
                        addToCalView.setText("This event has been cancelled");
                        addToCalView.setTextColor(getContext().getResources().getColor(R.color.gray));
                        cancelledView.setVisibility(VISIBLE);
                        cancelledView.setBackgroundColor(getContext().getResources().getColor(R.color.red_light));
                        cancelledView.setText("This event has been cancelled.");
                    } else {
                        addToCalView.setText("Add to calender");
                        // The click listener is set only in this branch, so tapping the text of a
                        // cancelled event does nothing here.
                        addToCalView.setOnClickListener(this);
                        cancelledView.setVisibility(GONE);

                    }
                }
            }


        } catch (Exception e) {
            // A parse or view error stops filling the card wherever it got to. The card stays
            // visible if it had already been shown.
            e.printStackTrace();

        }
    }


    // ---------------------------------------------------------------
    // Event Handlers


    @Override
    public void onClick(View v) {
        // Only the add action is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.add_to_cal: {
               addToCalendar();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are never consumed.
        return false;
    }


    // ---------------------------------------------------------------
    // Setttings

    /**
     * Populate the attachment view with the specified attachment.
     */
    public void setAttachment(AttachmentInfo attachment) {
        this.attachment = attachment;

        // Must run after inflation, since initViews looks up the child views and starts reading
        // the attachment straight away.
        initViews();
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    public void setType(String type) {
        this.type = type;
    }
}
