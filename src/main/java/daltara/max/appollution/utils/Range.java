package daltara.max.appollution.utils;

/**
 * An immutable closed range [lower, upper], as android.util.Range, plus its length.
 */
public final class Range<T extends Comparable<? super T>> {

    private final T lower;
    private final T upper;

    public Range(T lower, T upper) {
        if (lower == null || upper == null) {
            throw new NullPointerException("range bounds must not be null");
        }
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
        this.lower = lower;
        this.upper = upper;
    }

    public static <T extends Comparable<? super T>> Range<T> create(T lower, T upper) {
        return new Range<>(lower, upper);
    }

    public T getLower() {
        return lower;
    }

    public T getUpper() {
        return upper;
    }

    /**
     * True when lower <= value <= upper.
     */
    public boolean contains(T value) {
        return value != null && value.compareTo(lower) >= 0 && value.compareTo(upper) <= 0;
    }

    /**
     * |upper - lower|, for Float bounds (the gauge's).
     */
    public Float getRangeAbs() {
        return Math.abs((Float) upper - (Float) lower);
    }

    @Override
    public String toString() {
        return "[" + lower + ", " + upper + "]";
    }
}
