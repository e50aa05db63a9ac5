/*
 * Static helpers shared across the app, stateless apart from one SecureRandom used by
 * randomString. They cover network checks and user-facing Volley error text, blocking file
 * downloads, and turning a URI into a path or a file copy. They also cover keyboard, shake and
 * height animations for views, date parsing and formatting, and image compression into the cache.
 * Intents for sharing and settings all go through one private helper that adds NEW_TASK outside an
 * Activity. getPathFromUri and copyUriToFile work as a pair: when no path comes back, copy the
 * content instead.
 */
package com.melletix.k9.utility;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.text.HtmlCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melletix.k9.helper.ClipboardHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * One generator, created once and reused by every randomString call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * True when the active network reports internet access. False when there is no
     * ConnectivityManager or no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From Android 6.0 the capabilities of the active network are checked.
        // NET_CAPABILITY_INTERNET means the network should reach the internet, not that access was
        // validated. No active network gives null capabilities, and so false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Text for the user. When the server answered: its "message" field if the body is JSON with
     * one, else the plain body, else (empty or an HTML page) the HTTP status. Without an answer:
     * a fixed text for no connection, timeout or an unreadable reply, else the error's own
     * message, else a generic text.
     */
    public static String getVolleyErrorMessage(VolleyError error) {
        // A null error gets the generic text, the same as the last fallback.
        if (error == null) {
            return "Something went wrong. Please try again.";
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String body = "";
            if (response.data != null && response.data.length > 0) {
                try {
                    // Decoded in the charset named by Content-Type, or UTF-8 when none is given.
                    // An unknown charset falls back to the platform default below.
                    body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")).trim();
                } catch (IOException | IllegalArgumentException e) {
                    body = new String(response.data).trim();
                }
            }
            // Only a body that looks like a JSON object is parsed; for example {"message":"
            // Invalid code "} yields "Invalid code". A non-string or blank message is skipped, and
            // the whole JSON text is then returned as the body.
            if (body.startsWith("{")) {
                try {
                    Object message = new JSONObject(body).opt("message");
                    if (message instanceof String && !TextUtils.isEmpty(((String) message).trim())) {
                        return ((String) message).trim();
                    }
                } catch (Exception e) {
                    // not JSON after all, use the body as it is
                }
            }
            // A body starting with "<" is treated as an HTML error page and not shown. For
            // example, an HTML 502 page gives "Server error (HTTP 502). Please try again.".
            if (!body.isEmpty() && !body.startsWith("<")) {
                return body;
            }
            return "Server error (HTTP " + response.statusCode + "). Please try again.";
        }
        // The class checks below apply only when no response arrived at all.
        if (error instanceof NoConnectionError) {
            return "No internet connection. Please check your network and try again.";
        }
        if (error instanceof TimeoutError) {
            return "The server took too long to respond. Please try again.";
        }
        if (error instanceof ParseError) {
            return "The server sent an unexpected reply. Please try again.";
        }
        if (!TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        return "Something went wrong. Please try again.";
    }

    /**
     * Blocking: call it off the main thread. Saves url to folderPath/fileName, creating the
     * folder; a failed or partial download leaves no file behind.
     */
    public static boolean downloadFile(String url, String fileName, String folderPath) {
        File folder = new File(folderPath);
        File target = new File(folder, fileName);
        // A new client is built for each call, with 40-second connect and read timeouts; nothing
        // is shared between downloads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body returns false before the folder is created, so a
            // failed request leaves no empty folder.
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, "downloadFile: HTTP " + response.code() + " for " + url);
                return false;
            }
            if (!folder.exists() && !folder.mkdirs()) {
                Log.e(TAG, "downloadFile: cannot create " + folderPath);
                return false;
            }
            // Writes the stream to target, replacing any existing file. The response is closed by
            // try-with-resources.
            FileUtils.copyInputStreamToFile(body.byteStream(), target);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "downloadFile: " + url, e);
            FileUtils.deleteQuietly(target);
            return false;
        }
    }

    /**
     * The spoken help message for the chosen app language (English when none is chosen), as a
     * .wav under the API base URL.
     */
    public static String getHelpUrl(Context context) {
        // An empty locale and "n/a" both mean no language was chosen, so English is used.
        String locale = AppPreferences.getLocale(context);
        if (TextUtils.isEmpty(locale) || locale.equalsIgnoreCase("n/a")) {
            locale = "en";
        }
        // Lowercased with Locale.ROOT so the result does not depend on the device language (for
        // example a Turkish "I"). A locale of "HI" gives ".../help/help_hi.wav".
        return ApiEndpoints.getBaseUrl() + "help/help_" + locale.toLowerCase(Locale.ROOT) + ".wav";
    }

    /**
     * Any view of the window will do, it need not have focus. With a null view the activity's
     * focused view is used.
     */
    public static void hideKeyboard(Context context, View view) {
        // A non-Activity context with a null view, or an activity with no focused view, does
        // nothing.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // A short horizontal shake, e.g. on an empty required field
    public static void shakeView(Context context, View view) {
        // The distance is 8 dp in pixels, for example 16 px at density 2. The view swings ±16,
        // ±16, then ±8, and settles back at 0 within 400 ms.
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        ObjectAnimator.ofFloat(view, "translationX", 0, distance, -distance, distance, -distance,
                distance / 2, -distance / 2, 0).setDuration(400).start();
    }

    // Makes the view visible and animates its height to targetHeight (pixels) over duration ms
    public static void expandViewHeight(View view, int duration, int targetHeight) {
        view.setVisibility(View.VISIBLE);
        animateViewHeight(view, duration, targetHeight);
    }

    // Animates the view's height from its current height to targetHeight (pixels) over duration ms
    public static void animateViewHeight(final View view, int duration, int targetHeight) {
        // Starts from the last laid-out height, which is 0 for a view that has not been laid out
        // yet.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each frame writes the height into the layout params and re-applies them to
                // trigger a new layout. The view ends with a fixed pixel height rather than
                // wrap_content or match_parent.
                params.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardHelper.getInstance(context).copyText("text", text);
    }

    // Invites others to the app: its name and Play Store link through the share sheet
    public static void share(Context context) {
        // The app's display label, used both as the subject and inside the message text.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, "Try " + appName + ": https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        startActivity(context, Intent.createChooser(intent, "Share via"));
    }

    // Opens the system text-to-speech settings, or the main settings where that screen is missing
    public static void openTtsSettings(Context context) {
        try {
            // This settings screen may not exist on some devices. The second try opens the general
            // settings; if that also fails, the error is only logged.
            startActivity(context, new Intent("com.android.settings.TTS_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openTtsSettings: no TTS settings screen", e);
            try {
                startActivity(context, new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "openTtsSettings: no settings screen", e2);
            }
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires
        // NEW_TASK. An Activity context starts the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True only when the device has a fingerprint reader and at least one finger is enrolled.
     * Needs the USE_FINGERPRINT permission.
     */
    public static boolean isFingerprintEnrolled(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        // Both checks go through the compat wrapper, which answers false on devices before Android
        // 6.0.
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static Spanned toSpanned(String html) {
        // A null string gives an empty Spanned. Legacy mode separates block elements such as
        // paragraphs with blank lines.
        return HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    // Splits "a, b,c" into [a, b, c]; entries are trimmed and empty ones dropped
    public static ArrayList<String> splitToList(String commaSeparated) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(commaSeparated)) {
            // For example, " a, ,b" gives [a, b]: whitespace-only entries are dropped and the rest
            // are trimmed.
            for (String item : commaSeparated.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    // Joins with "," and no spaces, the form splitToList reads back; "" for a null or empty list
    public static String joinWithComma(Collection<String> items) {
        // An item that itself contains a comma is read back by splitToList as two items.
        return items == null ? "" : TextUtils.join(",", items);
    }

    // A random 16-character alphanumeric token, e.g. to match a reply to its request
    public static String randomString() {
        // With start and end both 0, RandomStringUtils picks its own character range. The two true
        // flags keep only letters and digits, and RANDOM supplies the randomness.
        return RandomStringUtils.random(16, 0, 0, true, true, null, RANDOM);
    }

    /**
     * The SMS text that verifies a mobile number: the app's name and a 6-character code from the
     * number and this install's device id, so it is the same each time for the same number.
     */
    public static String formatTag(Context context, String mobileNumber) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Only the digits count, so differently punctuated forms of one number give the same code.
        // A null number counts as no digits.
        String digits = mobileNumber == null ? "" : mobileNumber.replaceAll("[^0-9]", "");
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((digits + AppPreferences.getImeiNo(context)).getBytes(StandardCharsets.UTF_8));
            // The first three hash bytes as upper-case hex, two digits each even for negative
            // bytes. The code is therefore always 6 characters, for example "AppName 3FA09C".
            return appName + " " + String.format(Locale.ROOT, "%02X%02X%02X", hash[0], hash[1], hash[2]);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "formatTag", e);
            // Without SHA-256, the message carries the digits themselves instead of a code.
            return appName + " " + digits;
        }
    }

    // Epoch milliseconds as text, shown as "dd-MM-yyyy hh:mm a"; any other text is returned as it is
    public static String formatTimestamp(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // hh plus a gives a 12-hour clock with an AM/PM marker. The time is shown in the
            // device's default zone and locale.
            return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault())
                    .format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            // Non-numeric text, such as an already formatted date, is returned unchanged.
            return millis;
        }
    }

    /**
     * Reads an iCalendar date ("20240115T143000Z" in UTC, "20240115T143000" or "20240115" in the
     * device's zone) or a Date.toString() value. Returns 0 when the text is empty or unreadable.
     */
    public static long parseDateToMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // Order matters: parse() accepts a match at the start of the text and ignores anything
        // after it. The longer forms therefore come first; otherwise a full date-time would match
        // the bare date form and lose its time and its Z.
        String[][] formats = {
                {"yyyyMMdd'T'HHmmss'Z'", "UTC"},
                {"yyyyMMdd'T'HHmmss", null},
                {"yyyyMMdd", null},
                {"EEE MMM dd HH:mm:ss zzz yyyy", null},
        };
        for (String[] format : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(format[0], Locale.US);
            // Non-lenient, so an out-of-range field such as month 13 fails instead of rolling over
            // into the next year.
            sdf.setLenient(false);
            if (format[1] != null) {
                sdf.setTimeZone(TimeZone.getTimeZone(format[1]));
            }
            try {
                return sdf.parse(date.trim()).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        Log.e(TAG, "parseDateToMillis: unreadable date " + date);
        return 0;
    }

    // Parses a GMT date written in the given pattern (default locale)
    public static Date parseGmtDate(String date, String pattern) throws ParseException {
        if (date == null) {
            // A null date becomes a ParseException at offset 0, so callers handle only one
            // exception type.
            throw new ParseException("null date", 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.parse(date);
    }

    /**
     * Re-writes date (in pattern, default locale) from one time zone id to another, keeping the
     * pattern. An unreadable date is logged and returned unchanged.
     */
    public static String convertDateFormat(String date, String pattern, String fromTimeZoneId, String toTimeZoneId) {
        // Each zone id is resolved by TimeZone.getTimeZone, which gives GMT for an unknown id
        // rather than failing. For example, pattern "HH:mm" with "10:00" from "UTC" to a zone at
        // +5:30 gives "15:30".
        SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.getDefault());
        in.setTimeZone(TimeZone.getTimeZone(fromTimeZoneId));
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.getDefault());
        out.setTimeZone(TimeZone.getTimeZone(toTimeZoneId));
        try {
            return out.format(in.parse(date));
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "convertDateFormat: " + date, e);
            return date;
        }
    }

    /**
     * Deletes the .txt log files (see FileLogger) in the given folder under external storage that
     * were last changed more than the given number of days ago. Other files and sub-folders are
     * left alone.
     */
    public static void deleteOldLogFiles(String folderName, int days) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and then nothing is deleted.
        if (files == null) {
            return;
        }
        // For example, days 7 puts the cutoff 604,800,000 ms before now; only files changed before
        // that point are deleted.
        long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".txt") && file.lastModified() < cutoff) {
                if (!file.delete()) {
                    Log.e(TAG, "deleteOldLogFiles: could not delete " + file);
                }
            }
        }
    }

    // Copies the content behind uri into file, replacing what it held
    public static void copyUriToFile(Context context, File file, Uri uri) throws IOException {
        // The resolver stream is closed by try-with-resources. copyInputStreamToFile creates
        // missing parent folders and overwrites file.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                // openInputStream may return null, for example when the provider has just crashed.
                // That case is reported as a FileNotFoundException.
                throw new FileNotFoundException("Cannot open " + uri);
            }
            FileUtils.copyInputStreamToFile(in, file);
        }
    }

    /**
     * The file system path behind a file:, content: or document URI, or null when the provider
     * does not expose one (then copy the content with copyUriToFile instead).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The document id is split at its first colon only, so any later colons stay in the
            // path: "primary:Download/a.pdf" gives ["primary", "Download/a.pdf"].
            String[] docId = DocumentsContract.getDocumentId(uri).split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path, built from the external storage root
                // plus the rest of the id. Any other volume gives null.
                return docId.length == 2 && "primary".equalsIgnoreCase(docId[0])
                        ? Environment.getExternalStorageDirectory() + "/" + docId[1] : null;
            }
            // A "raw:" id already holds the full path after the colon. Other download ids fall
            // through to the content query below.
            if ("com.android.providers.downloads.documents".equals(authority) && "raw".equals(docId[0]) && docId.length == 2) {
                return docId[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && docId.length == 2) {
                // For example, "image:42" looks up row 42 in the images table. A type other than
                // image, video or audio gives null.
                Uri contentUri = "image".equals(docId[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(docId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(docId[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                return contentUri == null ? null
                        : queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{docId[1]});
            }
        }
        // Document URIs from other providers also reach this point and are queried directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A null cursor is skipped by try-with-resources, and a non-null cursor is always closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column. The catch
                // below turns that, and any other query failure, into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "getPathFromUri: " + uri, e);
        }
        return null;
    }

    /**
     * Writes a JPEG copy of the image into the cache folder, at most 1280 px on its longer side
     * and turned upright by its EXIF orientation, and returns the copy's path. The original is
     * never changed, since callers delete the returned file after sending: if the image cannot be
     * compressed an unchanged copy is returned, and only if even that fails the original path.
     */
    public static String compressImage(Context context, String imagePath) {
        final int maxSide = 1280;
        File out = new File(context.getCacheDir(), "img" + System.currentTimeMillis() + ".jpg");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size and does not allocate pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = 1;
            // Doubles the power-of-two sample size while the next halving would still be at least
            // 1280. A 4000 px side stops at 2, since 4000/4=1000 is below 1280, and decodes at
            // 2000 px. An unreadable file leaves the sizes at -1, so the loop never runs.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Null means the file is not a decodable image. The plain-copy fallback below handles
            // this case.
            if (bitmap == null) {
                throw new IOException("Not a readable image: " + imagePath);
            }
            Matrix matrix = new Matrix();
            // Finishes the reduction exactly: 1280/2000 = 0.64 turns 2000x1500 into 1280x960. The
            // image is never scaled up.
            float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 rotations are applied; mirrored orientations are left as
            // they are.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // filter true smooths the scaling. createBitmap may return the same bitmap when the
            // matrix changes nothing, hence the check before recycling.
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (OutputStream os = new FileOutputStream(out)) {
                result.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
            return out.getPath();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.e(TAG, "compressImage: " + imagePath, e);
            try {
                FileUtils.copyFile(new File(imagePath), out);
                return out.getPath();
            } catch (IOException e2) {
                Log.e(TAG, "compressImage: copy failed " + imagePath, e2);
                return imagePath;
            }
        }
    }
}
