/*
 * Hands the widget's list a new factory, built on the application context, whenever the system
 * asks for one.
 */
package com.melletix.k9.widget.list;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MessageListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MessageListWidgetFactory(getApplicationContext());
    }
}
