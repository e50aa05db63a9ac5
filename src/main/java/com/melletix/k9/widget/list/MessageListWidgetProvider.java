/*
 * Builds one RemoteViews on every update and applies it to all of the widget's instances at once.
 * The list rows come from MessageListWidgetService through the remote adapter. Taps on rows all go
 * through a single PendingIntent template that opens MessageList, and each row supplies only its
 * own fill-in.
 */
package com.melletix.k9.widget.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.MessageList;

/**
 * The inbox widget: lists the rows of MessageListWidgetService; a tapped row opens its mail in
 * MessageList (the row's fill-in intent adds the mail's uri to the template).
 */
public class MessageListWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_list_widget_layout);
        views.setRemoteAdapter(R.id.listView, new Intent(context, MessageListWidgetService.class));
        Intent openMail = new Intent(context, MessageList.class);
        // The intent is mutable so that each row's fill-in intent can be merged into it. Request
        // code 0 with FLAG_UPDATE_CURRENT makes every update reuse the same PendingIntent instead
        // of adding a new one.
        views.setPendingIntentTemplate(R.id.listView, PendingIntent.getActivity(context, 0, openMail,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // Every id in appWidgetIds gets the same views, so instances never differ.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
