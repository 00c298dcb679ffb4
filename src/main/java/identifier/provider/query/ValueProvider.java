/*
 * Maps a numeric type to a content-provider URI, queries it, and returns the string from one named
 * column of the first row, or null. Types 1 and 2 append key to their base URI, while 0 and 4
 * ignore it. Any other type, 3 included, returns null without querying.
 */
package identifier.provider.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Queries a value from a content provider chosen by type
 *
 */
public class ValueProvider {

    public Context context;

    public ValueProvider(Context context) {
        this.context = context;
    }

    public String queryValue(int type, String key) {
        Uri baseUri = null;
        switch (type) {
            case 0:
                baseUri = Uri.parse(StringDecoder2.decode(new byte[]{}, 75));
                break;
            case 1:
                baseUri = Uri.parse(StringDecoder2.decode(new byte[]{}, 56) + key);
                break;
            case 2:
                baseUri = Uri.parse(StringDecoder2.decode(new byte[]{}, 58) + key);
                break;
            case 4:
                baseUri = Uri.parse(ByteStringDecoder.decode(new byte[]{}, 1));
                break;
            default:
                return null;
        }
        // query returns null when no provider answers the URI; that case is logged and gives null.
        Cursor cursor = context.getContentResolver().query(baseUri, null, null, null, null);
        String result = null;
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves result null.
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}, 149)));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        } else {
            Log.d(StringDecoder2.decode(new byte[]{}, 173), ByteStringDecoder.decode(new byte[]{}, 114));
        }
        return result;
    }
}
