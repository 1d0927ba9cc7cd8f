/*
 * Declares an adapter class that has no fields or methods.
 */
package daltara.max.appollution.views.adapters;

public class AdapterMonitorsReport {
}
