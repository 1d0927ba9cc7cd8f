/*
 * Declares an empty singleton object that has no members or behavior.
 */
package daltara.max.apiadapter.utils

object ErrorUtils
