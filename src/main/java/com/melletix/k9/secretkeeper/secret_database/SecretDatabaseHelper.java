/*
 * Stores SimpleData rows in a single SQLite table through ORMLite, with one shared helper from
 * getInstance and a DAO that is created lazily and cached in a field. onCreate creates the table,
 * and onUpgrade drops it and creates it again, so every stored row is lost on an upgrade. Queries,
 * deletes and updates all go through getDao, which builds a new DAO on first use and again after
 * close clears the cached one. Column names are passed in as strings, so they must match the
 * column names ORMLite uses for SimpleData.
 */
package com.melletix.k9.secretkeeper.secret_database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.datainfosys.datamail.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecretDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String dbName = "helloAndroid.db";
    /**
     * Raising this number makes onUpgrade drop the table and all its rows.
     */
    private static final int databaseVersion = 1;
    private static SecretDatabaseHelper instance;
    private Dao<SimpleData, Integer> dao = null;
    private String tag = SecretDatabaseHelper.class.getCanonicalName();

    public SecretDatabaseHelper(Context context) {
        // R.raw.ormlite_config supplies prebuilt table configuration to ORMLite.
        super(context, dbName, null,
                databaseVersion, R.raw.ormlite_config);
    }
    /**
     * Synchronized so two threads calling at the same time cannot create two helpers. The
     * application context is stored so the helper never holds an activity.
     */
    public static synchronized SecretDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SecretDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Cleared so that getDao fetches a new DAO after the helper is reopened, instead of
        // reusing the one tied to the closed connection.
        dao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(SecretDatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, SimpleData.class);
        } catch (SQLException e) {
            Log.e(SecretDatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrown unchecked because this override cannot declare SQLException, so a failure
            // to create the table stops the open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(SecretDatabaseHelper.class.getName(), "onUpgrade");
            // The true argument ignores errors, so dropping a table that does not exist does not
            // stop the rebuild.
            TableUtils.dropTable(connectionSource, SimpleData.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(SecretDatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // between threads. hh is the 12-hour clock with no AM or PM marker, so 14:05:09 and
        // 02:05:09 both format as "02.05.09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Deletes every row whose column key equals value. SQL errors are printed and swallowed, so
     * the caller cannot tell a failed delete from a delete that matched nothing.
     */
    public void deleteWhere(String key, String value) {
        DeleteBuilder<SimpleData, Integer> deleteBuilder;
        try {
            deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq(key, value);
            deleteBuilder.prepare();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the cached DAO, asking ORMLite for one only when the field is null.
     */
    public Dao<SimpleData, Integer> getDao() throws SQLException {
        if (dao == null) {
            dao = getDao(SimpleData.class);
            Log.e(tag, "newDao: " + null);
        } else {
            Log.e(tag, "newDao: " + null);
        }
        return dao;
    }

    /**
     * Unlike deleteWhere, this lets SQLException reach the caller. The results are copied into a
     * new list, and the builder is reset after the query runs.
     */
    public List<SimpleData> queryWhere(String key, String value) throws SQLException {
        QueryBuilder<SimpleData, Integer> lookupResult = getDao().queryBuilder();
        List<SimpleData> list = new ArrayList<>();
        lookupResult.where().eq(key, value);

        list.addAll(lookupResult.query());
        lookupResult.reset();
        return list;
    }


    /**
     * Finds rows by the old server id in oldserv and sets their flag, name and detail. update_At
     * is stamped with the current time as text from formatDate. Errors are printed and swallowed.
     */
    public void updateByServerId(String flag, String serviceName, String serviceDetail, String oldserv) {
        try {
            UpdateBuilder<SimpleData, Integer> update_builder = getDao().updateBuilder();
            update_builder.where().eq( "ServerId", oldserv);
            update_builder.updateColumnValue( "flag", flag);
            update_builder.updateColumnValue( "serviceName",serviceName);
            update_builder.updateColumnValue( "servicedetail", serviceDetail);
            update_builder.updateColumnValue( "update_At", formatDate(new Date()));
            update_builder.update();
            update_builder.prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

}
