/*
 * Collects WHERE conditions for one DAO's entity and renders them as SQL text plus a separate list
 * of bind values. addConditions stores conditions after checking that each property-based
 * condition uses a Property that belongs to the DAO. appendConditions later writes the stored
 * conditions, joined by a separator, into a caller's builder. combineConditions instead merges two
 * or more conditions with an operator into one string condition wrapped by an opening prefix and a
 * closing parenthesis. It does not store the result, so callers can pass it to addConditions.
 */
package app.db.query;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Collects where conditions for entity queries and checks that their properties belong to the DAO.
 *
 * @param <T>
 *            The entity class the created Query will return results for.
 */
public class QueryBuilder<T> {
    public final List<WhereCondition> conditions;
    public final AbstractDao<T, ?> dao;
    /**
     * The prefix that combineConditions passes to each condition's appendTo. appendConditions
     * takes its own prefix argument instead.
     */
    public final String tablePrefix;


    public QueryBuilder(AbstractDao<T, ?> dao, String tablePrefix) {
        this.dao = dao;
        this.tablePrefix = tablePrefix;
        conditions = new ArrayList<WhereCondition>();
    }

    

    /** Joins the given conditions with the given operator into one string condition. */
    public WhereCondition combineConditions(String expressionAndOperator, WhereCondition cond1, WhereCondition cond2,
                                            WhereCondition... condMore) {
        // Values are gathered in the same order the text is appended, so placeholders and values
        // line up. Two conditions with one value each give a values array of two elements.
        StringBuilder expression = new StringBuilder(StringDecoder2.decode(new byte[]{5}, 45));
        List<Object> allValues = new ArrayList<Object>();
        appendCondition(expression, allValues, cond1);
        expression.append(expressionAndOperator);
        appendCondition(expression, allValues, cond2);

        // The varargs array is empty when only two conditions are passed, and the loop then adds
        // nothing.
        for (WhereCondition cond : condMore) {
            expression.append(expressionAndOperator);
            appendCondition(expression, allValues, cond);
        }
        expression.append(')');
        Object[] allValuesArray = allValues.toArray();
        WhereCondition combined = new WhereCondition.StringCondition(expression.toString(), allValuesArray);
        return combined;
    }

    /**
     * Matching uses identity (==), so the Property must be the very instance the DAO lists. With a
     * null DAO, every property passes.
     */
    public void checkProperty(Property property) {
        if (dao != null) {
            boolean found = false;
            for (Property prop : dao.getProperties()) {
                if (property == prop) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException(StringDecoder2.decode(new byte[]{}, 221) + property.columnName
                        + StringDecoder.decode(new byte[]{}, 186) + dao);
            }
        }
    }

    public void checkCondition(WhereCondition whereCondition) {
        // Only property conditions are verified. String conditions carry no property and pass
        // unchecked.
        if (whereCondition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) whereCondition).property);
        }
    }

    /** Adds the given conditions after checking their properties. */
    public void addConditions(WhereCondition cond, WhereCondition... condMore) {
        // Each condition is checked just before it is added. If a later one fails, the earlier
        // ones stay in the list.
        checkCondition(cond);
        conditions.add(cond);
        for (WhereCondition condition : condMore) {
            checkCondition(condition);
            conditions.add(condition);
        }
    }

    public void appendConditions(StringBuilder builder, String tablePrefixOrNull, List<Object> values) {
        ListIterator<WhereCondition> iter = conditions.listIterator();
        while (iter.hasNext()) {
            // hasPrevious is true from the second pass on, so the separator goes between
            // conditions and never before the first. An empty list appends nothing.
            if (iter.hasPrevious()) {
                builder.append(StringDecoder.decode(new byte[]{}, 249));
            }
            //noinspection ConstantConditions
            WhereCondition condition = iter.next();
            condition.appendTo(builder, tablePrefixOrNull);
            // Values go into the caller's list in text order, matching the placeholders just
            // written.
            condition.appendValuesTo(values);
        }
    }

    public void appendCondition(StringBuilder expression, List<Object> values, WhereCondition cond) {
        // The check runs before rendering, so an invalid property throws before any text reaches
        // the expression.
        checkCondition(cond);
        //noinspection ConstantConditions
        cond.appendTo(expression, tablePrefix);
        cond.appendValuesTo(values);
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

}
