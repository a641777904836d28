/*
 * Maps media items to and from the private_media SQLite table through the data access base class.
 * The Properties ordinals, the column order in createTable, the 1-based statement bind indexes and
 * the cursor offsets must all stay in step. For example, duration is property 7, bind index 8 and
 * cursor column offset+7. The key is the integer _id, and it is written back into the entity after
 * insert.
 */
package com.transsion.os.secbox.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.MediaItem2;

public class MediaEntityDao extends AbstractDao<MediaItem2, Long> {

    /**
     * Table name that createTable and dropTable use as a quoted literal.
     */
    public static final String TABLENAME = "private_media";

    /**
     * Properties of the media entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key. Each ordinal equals the cursor offset that readEntity
         * uses, and each bind index is the ordinal plus one. Java property names such as
         * desplayName stay as written, while the last argument gives the column name.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property displayName = new Property(1, String.class, "desplayName", false, "_display_name");
        public final static Property modifyDate = new Property(2, String.class, "modifyDate", false, "date_modified");
        public final static Property data = new Property(3, String.class, "data", false, "_data");
        public final static Property size = new Property(4, long.class, "size", false, "_size");
        public final static Property mimeType = new Property(5, String.class, "mimeType", false, "mime_type");
        public final static Property token = new Property(6, String.class, "token", false, "_token");
        public final static Property duration = new Property(7, String.class, "duration", false, "duration");
    }


    public MediaEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the index statement get the IF NOT EXISTS
        // clause, so repeated calls do not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"private_media\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"_display_name\" TEXT NOT NULL ," + // 1: desplayName
                "\"date_modified\" TEXT NOT NULL ," + // 2: modifyDate
                "\"_data\" TEXT NOT NULL ," + // 3: data
                "\"_size\" INTEGER NOT NULL ," + // 4: size
                "\"mime_type\" TEXT," + // 5: mimeType
                "\"_token\" TEXT NOT NULL ," + // 6: token
                "\"duration\" TEXT);"); // 7: duration
            // Creates a unique descending index on _id under the same IF NOT EXISTS guard as the
            // table.
            db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_private_media__id_DESC" +
                    " ON private_media (\"_id\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so no separate index drop is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"private_media\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaItem2 entity) {
        // Statements are reused across rows. Clearing resets every parameter to NULL, so an entity
        // with no mimeType or duration does not inherit the previous row's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getDisplayName());
        stmt.bindString(3, entity.getModifyDate());
        stmt.bindString(4, entity.getData());
        stmt.bindLong(5, entity.getSize());

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            // A null mimeType is left unbound and is therefore stored as NULL, which matches the
            // nullable mime_type column.
            stmt.bindString(6, mimeType);
        }
        stmt.bindString(7, entity.getToken());

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(8, duration);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaItem2 entity) {
        // This overload takes the raw Android statement. Its binding order must match the
        // DatabaseStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // These values fill NOT NULL columns, and Android's SQLiteStatement.bindString rejects a
        // null argument.
        stmt.bindString(2, entity.getDisplayName());
        stmt.bindString(3, entity.getModifyDate());
        stmt.bindString(4, entity.getData());
        stmt.bindLong(5, entity.getSize());

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindString(7, entity.getToken());

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(8, duration);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MediaItem2 readEntity(Cursor cursor, int offset) {
        // The offset allows this entity's columns to start partway through a row. Only the two
        // nullable columns are checked with isNull.
        MediaItem2 entity = new MediaItem2(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // desplayName
                cursor.getString(offset + 2), // modifyDate
                cursor.getString(offset + 3), // data
                cursor.getLong(offset + 4), // size
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
                cursor.getString(offset + 6), // token
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // duration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaItem2 entity, int offset) {
        // Fills an existing instance in place using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.getString(offset + 1));
        entity.setModifyDate(cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToken(cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaItem2 entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it aliases SQLite's rowid. For example, an insert
        // returning rowId 42 sets the entity's id to 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaItem2 entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaItem2 entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Declares that entities can be changed in place, which the setter-based readEntity and
        // updateKeyAfterInsert depend on.
        return true;
    }

}
