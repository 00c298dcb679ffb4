/*
 * Builds a QueryBuilder condition and an IndexedQuery on a minimal greenDAO NoteDao, then runs the
 * SQL on an in-memory SQLite table. The condition's value must travel as a bound parameter, not as
 * SQL text. The limit and offset take parameter slots that only setLimit and setOffset may fill. A
 * property that is not one of the DAO's own is refused.
 */
package app.db.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

    /** A greenDAO table of notes: id and name. */
    public static class NoteDao extends AbstractDao<Object, Long> {
        public static final String TABLENAME = "NOTE";

        public static class Properties {
            /**
             * Ordinal and column name must match the table created in the test: ordinal 0 is the
             * _id primary key, ordinal 1 is NAME.
             */
            public static final Property Id = new Property(0, Long.class, "id", true, "_id");
            public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        }

        NoteDao(DaoConfig config) {
            super(config);
        }

        /**
         * The entity is just the long at the given offset; the other overrides are empty because
         * the test never loads or saves entities through the DAO.
         */
        protected Object readEntity(Cursor cursor, int offset) { return cursor.getLong(offset); }
        protected Long readKey(Cursor cursor, int offset) { return cursor.getLong(offset); }
        protected void readEntity(Cursor cursor, Object entity, int offset) { }
        protected void bindValues(DatabaseStatement stmt, Object entity) { }
        protected void bindValues(SQLiteStatement stmt, Object entity) { }
        protected Long updateKeyAfterInsert(Object entity, long rowId) { return rowId; }
        protected Long getKey(Object entity) { return null; }
        protected boolean hasKey(Object entity) { return false; }
        protected boolean isEntityUpdateable() { return false; }
    }

    @Test
    public void whereLimitOffsetQueryRunsWithValuesAsParameters() {
        // A null path opens an in-memory database that disappears with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY, NAME TEXT)");
        for (int i = 1; i <= 6; i++) {
            // Ids 1 to 6; the odd ids 1, 3 and 5 are named "odd".
            db.execSQL("INSERT INTO NOTE (_id, NAME) VALUES (?, ?)", new Object[]{i, i % 2 == 0 ? "even" : "odd"});
        }
        NoteDao dao = new NoteDao(new DaoConfig(new StandardDatabase(db), NoteDao.class));

        QueryBuilder<Object> builder = new QueryBuilder<>(dao, "T");
        // The value is SQL-like text on purpose: appendConditions must emit a placeholder and pass
        // the text through values instead of splicing it into the WHERE clause.
        builder.addConditions(NoteDao.Properties.Name.eq("odd' OR 1=1 --"));
        StringBuilder where = new StringBuilder();
        List<Object> values = new ArrayList<>();
        builder.appendConditions(where, "T", values);
        assertEquals("T.\"NAME\"=?", where.toString());
        assertEquals(Collections.<Object>singletonList("odd' OR 1=1 --"), values);

        // Three slots: the WHERE value, then the limit and the offset; the failing setParameter(1,
        // ...) below shows slot 1 belongs to setLimit.
        IndexedQuery<Object> query = new IndexedQuery<Object>(dao,
                "SELECT T._id FROM NOTE T WHERE " + where + " ORDER BY T._id LIMIT ? OFFSET ?",
                new String[]{"", null, null}, 1, 2) {
        };
        // Replaces the empty placeholder in slot 0 so the query selects the odd rows.
        query.setParameter(0, "odd");
        query.setLimit(2);
        query.setOffset(1);
        try {
            query.setParameter(1, 10);
            fail("the limit is set by setLimit only");
        } catch (IllegalArgumentException expected) {
        }
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(query.sql, query.parameters)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        // Odd rows in id order are 1, 3, 5; OFFSET 1 skips 1 and LIMIT 2 keeps 3 and 5.
        assertEquals(Arrays.asList(3L, 5L), ids);

        try {
            // Same ordinal 0 but a different property from NoteDao's, so addConditions throws
            // DaoException.
            builder.addConditions(new Property(0, Long.class, "other", false, "OTHER").eq(1));
            fail("a property of another table is refused");
        } catch (DaoException expected) {
        }
    }
}
