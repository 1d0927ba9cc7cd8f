/*
 * An unchecked exception whose message is always the fixed text "AppConfig required".
 */
package daltara.max.appollution.configurations

class AppConfigExeption: RuntimeException("AppConfig required")
