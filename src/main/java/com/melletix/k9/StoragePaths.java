package com.melletix.k9;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on shared storage.
 */
public class StoragePaths {

    public static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Datamail";
}
