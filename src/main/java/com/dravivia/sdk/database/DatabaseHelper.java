/*
 * Keeps catalogs and groups as JSON rows of one table, keyed by store id, kind and entry id. The
 * save methods go through write, which deletes any row with that key before inserting the new one.
 * The get methods go through read, which parses the first matching row back with the network
 * client's Jackson mapper. getDbHelper holds one helper per application context. SQL and JSON
 * failures surface as IllegalStateException.
 */
package com.dravivia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.network.NetworkClient;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * The SDK's local database (ORMLite on SQLite): the stores' catalogs and their groups, saved as
 * the backend sent them so that an order line can be edited from them later. Every value goes
 * into the SQL as a parameter.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dravivia.db";
    /**
     * Raising this runs onUpgrade on existing installs, which drops and recreates the table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Values of the kind column; a catalog and a group with the same id are kept apart by it.
     */
    private static final String KIND_CATALOG = "catalog";
    private static final String KIND_GROUP = "group";

    private static DatabaseHelper dbHelper;

    /**
     * The application context the helper was built with, compared by identity in getDbHelper.
     */
    private final Context context;

    /** One saved catalog or group of a store, as JSON. */
    @DatabaseTable(tableName = "store_catalog_entries")
    static class StoreCatalogEntry {
        @DatabaseField(generatedId = true)
        Long id;
        @DatabaseField(canBeNull = false, index = true)
        String storeId;
        @DatabaseField(canBeNull = false)
        String kind;
        @DatabaseField(canBeNull = false)
        String entryId;
        /**
         * LONG_STRING maps to a text column, so a whole serialized catalog fits in one row.
         */
        @DatabaseField(dataType = DataType.LONG_STRING)
        String json;

        StoreCatalogEntry() {
        }
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** The helper of the running application. */
    public static synchronized DatabaseHelper getDbHelper(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Rebuilds the helper when the held one was made for a different application context, so
        // the singleton matches the latest caller's application.
        if (dbHelper == null || dbHelper.context != applicationContext) {
            dbHelper = new DatabaseHelper(applicationContext);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, StoreCatalogEntry.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a missing table does not stop the drop;
            // onCreate then rebuilds an empty one.
            TableUtils.dropTable(connectionSource, StoreCatalogEntry.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    /** Whether a catalog of the store is saved. */
    public boolean hasStoreCatalog(String storeId) {
        try {
            // Counts the store's catalog rows whatever their catalog id, so true means at least
            // one catalog is saved, not a particular one.
            return entries().queryBuilder().where().eq("storeId", new SelectArg(storeId))
                    .and().eq("kind", new SelectArg(KIND_CATALOG)).countOf() > 0;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's saved catalog, or null. */
    public CatalogResponse getStoreCatalog(String storeId, String catalogId) {
        return read(storeId, KIND_CATALOG, catalogId, CatalogResponse.class);
    }

    /**
     * The store's saved group, or null; without includeOptionGroups, its items and the group come
     * without their option groups.
     */
    public GroupResponse getGroupResponse(String storeId, String groupId, boolean includeOptionGroups) {
        // read parses the JSON anew on each call, so the clearing below changes only this copy and
        // never the saved row.
        GroupResponse group = read(storeId, KIND_GROUP, groupId, GroupResponse.class);
        // For example, a group with two items that each have option groups comes back with the
        // group's and both items' option-group lists emptied, not null.
        if (group != null && !includeOptionGroups) {
            if (group.getOptionGroups() != null) {
                group.getOptionGroups().clear();
            }
            if (group.getItems() != null) {
                for (Item item : group.getItems()) {
                    if (item.getOptionGroups() != null) {
                        item.getOptionGroups().clear();
                    }
                }
            }
        }
        return group;
    }

    /** Saves the store's catalog, replacing the one saved before under this id. */
    public void saveStoreCatalog(String storeId, String catalogId, CatalogResponse catalog) {
        write(storeId, KIND_CATALOG, catalogId, catalog);
    }

    /** Saves one group of the store's catalog, replacing the one saved before under this id. */
    public void saveGroupResponse(String storeId, String groupId, GroupResponse group) {
        write(storeId, KIND_GROUP, groupId, group);
    }

    private Dao<StoreCatalogEntry, Long> entries() throws SQLException {
        return getDao(StoreCatalogEntry.class);
    }

    /**
     * Adds the three-column key condition to a query's or a delete's WHERE clause, so read and
     * write select exactly the same rows.
     */
    private static void match(Where<StoreCatalogEntry, Long> where, String storeId, String kind, String entryId) throws SQLException {
        where.eq("storeId", new SelectArg(storeId)).and().eq("kind", new SelectArg(kind))
                .and().eq("entryId", new SelectArg(entryId));
    }

    private <T> T read(String storeId, String kind, String entryId, Class<T> type) {
        try {
            Where<StoreCatalogEntry, Long> where = entries().queryBuilder().where();
            match(where, storeId, kind, entryId);
            List<StoreCatalogEntry> found = where.query();
            // Takes the first match; write removes earlier rows for the same key before inserting,
            // so normally only one matches.
            return found.isEmpty() ? null : mapper().readValue(found.get(0).json, type);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(String storeId, String kind, String entryId, Object value) {
        try {
            // Deleting before creating replaces the entry; without it, each save would add a row
            // and read could return a stale one.
            DeleteBuilder<StoreCatalogEntry, Long> delete = entries().deleteBuilder();
            match(delete.where(), storeId, kind, entryId);
            delete.delete();
            StoreCatalogEntry entry = new StoreCatalogEntry();
            entry.storeId = storeId;
            entry.kind = kind;
            entry.entryId = entryId;
            entry.json = mapper().writeValueAsString(value);
            entries().create(entry);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectMapper mapper() {
        // Shares the network client's mapper, so its settings apply to the cache as they do to the
        // responses.
        return NetworkClient.INSTANCE.getObjectMapper();
    }
}
