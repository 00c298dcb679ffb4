/*
 * Keeps one query object per thread for a single SQL string and default parameter array, because
 * AbstractQuery rejects parameter changes from any thread but its creator. getQuery keys the cache
 * by thread id. It builds a fresh query through the subclass's createQuery when none is cached or
 * the cached one has been garbage collected, and otherwise resets the cached query's parameters to
 * the defaults. Entries are held through weak references, and removeClearedReferences prunes
 * collected entries before each new insert.
 */
package app.db.query;

import android.util.SparseArray;

import org.greenrobot.greendao.AbstractDao;

import app.strings.StringDecoder;

import java.lang.ref.WeakReference;

public abstract class ThreadQueryCache<T, Q extends AbstractQuery<T>> {
    public final AbstractDao<T, ?> dao;
    public final String sql;
    /**
     * The default values copied into a query on every reuse. The copy length is this array's
     * length.
     */
    public final String[] parameters;
    public final SparseArray<WeakReference<Q>> queryCache;

    public ThreadQueryCache(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
        queryCache = new SparseArray<WeakReference<Q>>();
    }

    public abstract Q createQuery();

    public Q getQuery() {
        // Uses the OS thread id. When that id is 0, the Java thread id is used instead, and it
        // must fit in an int to serve as a SparseArray key.
        int key = android.os.Process.myTid();
        if (key == 0) {
            long id = Thread.currentThread().getId();
            if (id < 0 || id > Integer.MAX_VALUE) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, 87) + id);
            }
            key = (int)id;
        }
        // The lock guards the SparseArray, which does no locking of its own, since several threads
        // may call getQuery at once.
        synchronized (queryCache) {
            WeakReference<Q> queryRef = queryCache.get(key);
            Q query = queryRef != null ? queryRef.get() : null;
            if (query == null) {
                removeClearedReferences();
                query = createQuery();
                queryCache.put(key, new WeakReference<Q>(query));
            } else {
                // Restores the defaults so that values set during this thread's previous use do
                // not carry over.
                System.arraycopy(parameters, 0, query.parameters, 0, parameters.length);
            }
            return query;
        }
    }

    public Q reuseQuery(Q query) {
        // If the caller is the query's owner thread, its parameters are reset and it is handed
        // back. Otherwise the caller gets the query cached for its own thread.
        if (Thread.currentThread() == query.ownerThread) {
            System.arraycopy(parameters, 0, query.parameters, 0, parameters.length);
            return query;
        } else {
            return getQuery();
        }
    }

    public void removeClearedReferences() {
        synchronized (queryCache) {
            // Iterates from the end so that removing an entry does not shift indices still to be
            // visited.
            for (int i = queryCache.size() - 1; i >= 0; i--) {
                WeakReference<Q> ref = queryCache.valueAt(i);
                if (ref.get() == null) {
                    queryCache.remove(queryCache.keyAt(i));
                }
            }
        }
    }

}
