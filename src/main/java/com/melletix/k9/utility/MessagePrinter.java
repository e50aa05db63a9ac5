/*
 * Prints a stored mail message through the Android print framework. printMessage assembles one
 * HTML page from the logo, subject, sender, recipients, sent date, body and optional attachment
 * list, using formatAddresses and buildAttachmentList. It loads the page into an off-screen
 * WebView. Only when that page has finished loading does the WebViewClient hand the WebView's
 * print adapter to PrintManager. The client must be installed before loadDataWithBaseURL so that
 * the finished-page callback is not missed.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melletix.k9.helper.SizeFormatter;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.mailstore.LocalMessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagePrinter {
    public static void printMessage(Context context, final LocalMessageInfo message) {
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigated URL itself instead of
                // passing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("PrintUtils", "page finished loading " + url);
                // Printing needs the KitKat print API; on older devices the page loads but nothing
                // is printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                    PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
                    // The job name is the subject followed by " Document"; a null subject gives
                    // "null Document".
                    printManager.print(message.message.getSubject() + " Document", printDocumentAdapter, new PrintAttributes.Builder().build());
                }
            }
        });

        String html = "<img src=\"logo.png\">" + "<hr>";
        html += "<h3>" + TextUtils.htmlEncode(String.valueOf(message.message.getSubject())) + "</h3>" + "<hr>";
        String sentFrom = formatAddresses(message.message.getFrom());
        String sentTo = formatAddresses(message.message.getRecipients(Message.RecipientType.TO));
        Date sentDate = message.message.getSentDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        // A message without a sent date prints an empty date line rather than failing.
        String strDate = sentDate != null ? simpleDateFormat.format(sentDate) : "";
        html += "<h4>" + sentFrom + "</h4>" +
                "<h5>" + "To :" + sentTo + "</h5>" +
                "<h6>" + "Date :" + strDate + "</h6>" + "<br/><br/>";
        html = "<html><body>" + html + message.text;
        // The attachment list is added only when the message reports attachments, after the body
        // and before the closing tags.
        if (message.message.hasAttachments()) {
            html += buildAttachmentList(context, message.attachments);
        }
        html += "</body></html>";

        webView.loadDataWithBaseURL("file:///android_asset/",
                html, "text/HTML", "UTF-8", null);
    }

    /**
     * Each attachment becomes one h5 line: its HTML-escaped display name, three non-breaking
     * spaces, and its size from SizeFormatter. An empty list yields just the leading rule.
     */
    private static String buildAttachmentList(Context context, List<AttachmentInfo> attachmentInfoList) {
        String attachmentList = "<hr>";
        for (AttachmentInfo attachmentInfo : attachmentInfoList) {
            attachmentList += "<h5>" + TextUtils.htmlEncode(String.valueOf(attachmentInfo.displayName)) + "&nbsp;&nbsp;&nbsp;" +
                    SizeFormatter.formatSize(context, attachmentInfo.size) + "</h5><br/>";
        }
        return attachmentList;
    }

    // Returns the addresses HTML-escaped, as they are placed into the printed page
    private static String formatAddresses(Address[] rawAddresses) {
        List<String> addresses = new ArrayList<>();
        for (Address address : rawAddresses) {
            String personal = address.getPersonal();
            String email = address.getAddress();
            // A non-empty personal name gives "Name <email>", otherwise the bare address. Escaping
            // happens after joining, so these angle brackets are encoded and show as text.
            String formattedAddress = !TextUtils.isEmpty(personal) ? personal + " <" + email + ">" : email;
            addresses.add(formattedAddress);
        }
        String joined = CommonUtils.joinWithComma(addresses);
        return joined != null ? TextUtils.htmlEncode(joined) : null;
    }
}
