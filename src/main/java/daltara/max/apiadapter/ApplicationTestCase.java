/*
 * Declares an empty generic class that has no fields or methods.
 */
package daltara.max.apiadapter;

public class ApplicationTestCase<T> { }
