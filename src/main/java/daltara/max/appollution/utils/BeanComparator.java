/*
 * Orders beans by the value one public no-argument method returns, so a single comparator can sort
 * objects by any getter chosen at construction. The constructor resolves the method by reflection
 * and rejects a missing or void one. compare then calls it on both operands, folds empty strings
 * into null, places nulls, applies the direction, and compares Comparable values directly or
 * anything else by toString.
 */
package daltara.max.appollution.utils;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Comparator class that can be used to compare the properties of beans. The
 * property to be used for the comparison is passed in as the name of a
 * no-argument method.
 *
 * Comparable values are compared directly (Strings optionally ignoring case);
 * other values are compared by their string form.
 */

public class BeanComparator implements Comparator {
    private boolean isAscending;
    private boolean isIgnoreCase;
    /**
     * Defaults to true; none of the constructors change it, so only setNullsLast moves nulls to
     * the front.
     */
    private boolean isNullsLast = true;

    private Method method;

    private static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
    private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];


    BeanComparator(Class<?> c, String propertyName) {
        this(c, propertyName, true);
    }


    BeanComparator(Class<?> c, String propertyName, boolean isAscending) {
        this(c, propertyName, isAscending, true);
    }


    BeanComparator(Class<?> c, String propertyName, boolean isAscending, boolean caseInsensitive) {
        setAscending(isAscending);
        setIgnoreCase(caseInsensitive);

        String methodName = propertyName + "()";

        try {
            // getMethod finds public methods only, inherited ones included; the empty class array
            // selects the overload that takes no parameters.
            method = c.getMethod(propertyName, EMPTY_CLASS_ARRAY);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(methodName + " method does not exist");
        }

        String returnName = method.getReturnType().getName();

        // Rejected here because invoke returns null for a void method, so every comparison would
        // treat both values as null.
        if (returnName.equals("void"))
            throw new IllegalArgumentException(propertyName + " has a void return type");
    }


    public void setAscending(boolean ascending) {
        isAscending = ascending;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        isIgnoreCase = ignoreCase;
    }

    public void setNullsLast(boolean nullsLast) {
        isNullsLast = nullsLast;
    }

    public int compare(Object o1, Object o2) {
        Object arg1 = null;
        Object arg2 = null;

        try {
            arg1 = method.invoke(o1, EMPTY_OBJECT_ARRAY);
            arg2 = method.invoke(o2, EMPTY_OBJECT_ARRAY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Empty strings count as null, so they take the null placement below instead of sorting as
        // the smallest string.
        if ((arg1 instanceof String) && ((String) arg1).length() == 0)
            arg1 = null;
        if ((arg2 instanceof String) && ((String) arg2).length() == 0)
            arg2 = null;

        if (arg1 == null && arg2 == null)
            return 0;
        if (arg1 == null)
            return isNullsLast ? 1 : -1;
        if (arg2 == null)
            return isNullsLast ? -1 : 1;

        // Direction is applied only after the null checks, so null placement does not flip with
        // it; e.g. "b", "", "a" sorts ascending as "a", "b", "" and descending as "b", "a", "".
        if (!isAscending) {
            Object tmpObj = arg1;
            arg1 = arg2;
            arg2 = tmpObj;
        }

        if (arg1 instanceof Comparable) {
            if (arg1 instanceof String && isIgnoreCase)
                return ((String) arg1).compareToIgnoreCase((String) arg2);
            return ((Comparable) arg1).compareTo(arg2);
        } else {
            // Non-Comparable values are ordered by their string form, so the result follows
            // toString output, not any numeric meaning.
            if (isIgnoreCase)
                return (arg1.toString().compareToIgnoreCase(arg2.toString()));
            return (arg1.toString().compareTo(arg2.toString()));
        }
    }
}
