/*
 * Runs SQL scripts stored as app assets against an SQLiteDatabase. executeAssetScript reads the
 * asset through readAsset, readStream and copyStream, decodes the bytes with a decoded charset
 * name, splits them on a decoded separator, and passes the pieces to executeStatements, either
 * directly or wrapped by executeInTransaction. It then logs the count. dumpTable and execSetup are
 * standalone helpers over the same database.
 */
package com.xiaomi.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.DaoLog;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbUtils {

    /**
     * Defaults to running the whole script in one transaction.
     */
    public static int executeAssetScript(final Context context, final SQLiteDatabase db, final String script) throws IOException {
        return executeAssetScript(context, db, script, true);
    }

    /**
     * With withTransaction false, statements that ran before a failing one stay applied; the
     * exception still propagates.
     */
    public static int executeAssetScript(final Context context, final SQLiteDatabase db, final String script, final boolean withTransaction) throws IOException {
        String[] statements = new String(readAsset(context, script), StringDecoder.decode(new byte[]{}, 40))
                .split(StringDecoder2.decode(new byte[]{}, 69));
        int executedStatements = withTransaction ? executeInTransaction(db, statements) : executeStatements(db, statements);
        DaoLog.i(
                StringDecoder2.decode(new byte[]{}, 230)
                        + executedStatements + StringDecoder2.decode(new byte[]{}, 98) + script + StringDecoder2.decode(new byte[]{}, 71));

        return executedStatements;
    }

    public static byte[] readAsset(final Context context, final String asset) throws IOException {
        // The finally block closes the asset stream even when reading throws.
        InputStream input = context.getResources().getAssets().open(asset);
        try {
            return readStream(input);
        } finally {
            input.close();
        }
    }

    public static byte[] readStream(final InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(input, output);
        return output.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and closes neither stream. The int total
     * can overflow for inputs past Integer.MAX_VALUE bytes.
     */
    public static int copyStream(final InputStream input, final OutputStream output) throws IOException {
        int total = 0;
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
            total += count;
        }
        return total;
    }

    /**
     * setTransactionSuccessful is reached only when every statement succeeds; otherwise
     * endTransaction rolls back the whole batch.
     */
    public static int executeInTransaction(final SQLiteDatabase db, final String[] statements) {
        db.beginTransaction();
        try {
            int executedStatements = executeStatements(db, statements);
            db.setTransactionSuccessful();
            return executedStatements;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Pieces that are empty after trim, such as whitespace after the last separator, are skipped
     * and not counted, so the return value can be smaller than statements.length.
     */
    public static int executeStatements(final SQLiteDatabase db, final String[] statements) {
        int executedStatements = 0;
        for (String statement : statements) {
            statement = statement.trim();
            if (statement.length() > 0) {
                db.execSQL(statement);
                executedStatements++;
            }
        }

        return executedStatements;
    }

    public static void execSetup(final SQLiteDatabase db) {
        db.execSQL(StringDecoder2.decode(new byte[]{}, 48));
    }

    /**
     * Null arguments select every column and row; the cursor is closed even if dumping it throws.
     */
    public static void dumpTable(final SQLiteDatabase db, final String table) {
        Cursor c = db.query(table, null, null, null, null, null, null);
        try {
            DaoLog.d(DatabaseUtils.dumpCursorToString(c));
        } finally {
            c.close();
        }
    }

}
