/*
 * Extends AbstractQuery with two reserved parameter slots, one for LIMIT and one for OFFSET, each
 * given by its index, with -1 meaning the slot is absent. Every ordinary setter goes through
 * setCheckedParameter, which rejects writes into either reserved slot. Only setLimit and setOffset
 * fill those slots. Booleans are stored as numbers, with true as 1 and false as 0, and dates are
 * stored as epoch milliseconds.
 */
package app.db.query;

import org.greenrobot.greendao.AbstractDao;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.Date;

public abstract class IndexedQuery<T> extends AbstractQuery<T> {

    public final int limitIndex;
    public final int offsetIndex;

    public IndexedQuery(AbstractDao<T,?> dao, String sql, String[] parameters, int limitIndex, int offsetIndex) {
        super(dao, sql, parameters);
        this.limitIndex = limitIndex;
        this.offsetIndex = offsetIndex;
    }

    @Override
    public AbstractQuery setParameter(int index, Object parameter) {
        return setCheckedParameter(index, parameter);
    }

    public IndexedQuery<T> setBooleanParameter(int index, Boolean parameter) {
        return setCheckedParameter(index, parameter == null ? null : (parameter ? 1 : 0));
    }

    public IndexedQuery<T> setDateParameter(int index, Date parameter) {
        // A Date at epoch millisecond 1000 is stored as "1000", and null stays null.
        return setCheckedParameter(index, parameter == null ? null : parameter.getTime());
    }

    /**
     * Sets the offset for the next execution. Throws if no offset parameter position was specified.
     */
    public void setOffset(int offset) {
        // The thread check runs before the slot check, so a call from the wrong thread fails
        // before anything else is tested.
        checkThread();
        if (offsetIndex == -1) {
            throw new IllegalStateException(StringDecoder2.decode(new byte[]{}, 109));
        }
        parameters[offsetIndex] = Integer.toString(offset);
    }

    /**
     * The index >= 0 guard keeps an index of -1 from matching a slot that is marked absent with
     * -1. Such a call then reaches the array access instead of being reported as a reserved slot.
     */
    public IndexedQuery<T> setCheckedParameter(int index, Object parameter) {
        if (index >= 0 && (index == limitIndex || index == offsetIndex)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 247) + index);
        }
        return (IndexedQuery<T>) super.setParameter(index, parameter);
    }

    /**
     * Sets the limit for the next execution. Throws if no limit parameter position was specified.
     */
    public void setLimit(int limit) {
        // Mirrors setOffset. The limit is written as a decimal string into the reserved slot,
        // after the thread check and the slot-present check.
        checkThread();
        if (limitIndex == -1) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 248));
        }
        parameters[limitIndex] = Integer.toString(limit);
    }

}
