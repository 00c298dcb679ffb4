/*
 * Describes one entity column (its ordinal, Java type, name, column name and primary-key flag) and
 * builds WhereCondition objects for it. Each builder passes this property, a decoded operator
 * fragment and any values to WhereCondition.PropertyCondition, which turns them into SQL and bind
 * arguments.
 */
package com.xiaomi.greendao;

import com.xiaomi.greendao.internal.SqlUtils;
import com.xiaomi.greendao.query.WhereCondition;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.Collection;

public class Property {

    public final int ordinal;

    public final Class<?> type;

    public final String name;

    public final String columnName;

    public final boolean primaryKey;

    public Property(final int ordinal, final Class<?> type, final String name, final boolean primaryKey,
                    final String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /**
     * Takes no value, so the condition carries only the operator fragment.
     */
    public WhereCondition isNull() {
        return new WhereCondition.PropertyCondition(this, StringDecoder2.decode(new byte[]{}, 194));
    }

    public WhereCondition eq(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder2.decode(new byte[]{}, 190), value);
    }

    /**
     * The two bounds are passed as one array, in start-then-end order.
     */
    public WhereCondition between(final Object start, final Object end) {
        return new WhereCondition.PropertyCondition(this, StringDecoder.decode(new byte[]{}, 178), new Object[]{
                start, end});
    }

    public WhereCondition like(final String value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder.decode(new byte[]{}, 192), value);
    }

    /**
     * values.toArray() throws NullPointerException on a null collection.
     */
    public WhereCondition in(final Collection<?> values) {
        return in(values.toArray());
    }

    /**
     * The decoded opening fragment is followed by values.length placeholders from
     * SqlUtils.appendPlaceholders and a closing ')'; for example, three values give three
     * placeholders. The values go along as the bind array.
     */
    public WhereCondition in(final Object... values) {
        StringBuilder builder = new StringBuilder(StringDecoder2.decode(new byte[]{}, 133));
        SqlUtils.appendPlaceholders(builder, values.length).append(')');
        return new WhereCondition.PropertyCondition(this, builder.toString(), values);
    }

    public WhereCondition isNotNull() {
        return new WhereCondition.PropertyCondition(this, StringDecoder2.decode(new byte[]{}, 150));
    }

    public WhereCondition notEq(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder2.decode(new byte[]{}, 67), value);
    }

    /**
     * Converts the collection to an array, as in(Collection) does.
     */
    public WhereCondition notIn(final Collection<?> values) {
        return notIn(values.toArray());
    }

    /**
     * Built like in(Object...) but with a different opening fragment; each value still gets one
     * placeholder.
     */
    public WhereCondition notIn(final Object... values) {
        StringBuilder builder = new StringBuilder(StringDecoder.decode(new byte[]{}, 190));
        SqlUtils.appendPlaceholders(builder, values.length).append(')');
        return new WhereCondition.PropertyCondition(this, builder.toString(), values);
    }

    public WhereCondition lt(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder.decode(new byte[]{}, 187), value);
    }

    public WhereCondition gt(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder2.decode(new byte[]{}, 44), value);
    }

    public WhereCondition le(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder.decode(new byte[]{}, 60), value);
    }

    public WhereCondition ge(final Object value) {
        return new WhereCondition.PropertyCondition(this, StringDecoder.decode(new byte[]{}, 249), value);
    }
}
