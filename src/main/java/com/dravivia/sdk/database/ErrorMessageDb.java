/*
 * Opens the error-messages database and hands out its DAO. getErrorMessageDb keeps one instance
 * for the life of the process, built on the first caller's application context.
 * getErrorMessagesDao creates the DAO once and reuses it. DraviviaException.getErrorDescription
 * queries that DAO by errorScenario and languageCode.
 */
package com.dravivia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The SQLite store of translated error messages (one row per error scenario and language code),
 * read to show a payment error in the user's language. One instance per application.
 */
public class ErrorMessageDb extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "error_messages.db";
    private static final int DATABASE_VERSION = 1;

    private static ErrorMessageDb errorMessageDb;

    private Dao<ErrorMessages, Long> errorMessagesDao;

    private ErrorMessageDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized ErrorMessageDb getErrorMessageDb(Context context) {
        if (errorMessageDb == null) {
            // The application context keeps the helper from holding on to an activity; later calls
            // ignore their context.
            errorMessageDb = new ErrorMessageDb(context.getApplicationContext());
        }
        return errorMessageDb;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ErrorMessages.class);
        } catch (SQLException e) {
            throw new IllegalStateException("Unable to create the error messages table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // A version change drops the table with its messages, ignoring errors, and onCreate
            // recreates it empty.
            TableUtils.dropTable(connectionSource, ErrorMessages.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("Unable to upgrade the error messages table", e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Synchronized so two threads asking at once still get the one cached DAO.
     */
    public synchronized Dao<ErrorMessages, Long> getErrorMessagesDao() throws SQLException {
        if (errorMessagesDao == null) {
            errorMessagesDao = getDao(ErrorMessages.class);
        }
        return errorMessagesDao;
    }
}
