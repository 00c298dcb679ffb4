/*
 * Holds a prepared SQL string and its positional string parameters for one DAO, and lets callers
 * fill those parameters one at a time. Each query records the thread that created it. setParameter
 * calls checkThread first, so a parameter change from any other thread throws a DaoException.
 * toStringArray is a static helper that turns arbitrary values into the string form the parameter
 * array holds.
 */
package app.db.query;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.InternalQueryDaoAccess;

import app.strings.StringDecoder;

public abstract class AbstractQuery<T> {

    public final AbstractDao<T, ?> dao;
    /**
     * Built from the DAO in the constructor and gives query code access to the DAO's internals.
     */
    public final InternalQueryDaoAccess<T> internalAccess;
    public final String sql;
    /**
     * The constructor stores this array as passed, and setParameter writes into it in place, so
     * anyone holding the same array sees the changes.
     */
    public final String[] parameters;

    // Thread that created this query; parameters may only be changed from it
    public final Thread ownerThread;

    public AbstractQuery(AbstractDao<T,?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.internalAccess = new InternalQueryDaoAccess<T>(dao);
        this.sql = sql;
        this.parameters = parameters;

        ownerThread = Thread.currentThread();
    }

    /**
     * A non-null value is stored through toString, so 42 becomes "42", and null stays null. It
     * returns this so calls can be chained. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public AbstractQuery<T> setParameter(int index, Object parameter) {
        checkThread();
        if (parameter != null) {
            parameters[index] = parameter.toString();
        } else {
            parameters[index] = null;
        }
        return this;
    }

    /**
     * Applies the same conversion as setParameter to a whole array. An empty input gives an empty
     * array, and a null input fails on length.
     */
    public static String[] toStringArray(Object[] values) {
        int length = values.length;
        String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            Object object = values[i];
            if (object != null) {
                strings[i] = object.toString();
            } else {
                strings[i] = null;
            }
        }
        return strings;
    }

    public void checkThread() {
        if (Thread.currentThread() != ownerThread) {
            throw new DaoException(StringDecoder.decode(new byte[]{}, 50));
        }
    }

}
