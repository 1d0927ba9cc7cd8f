package daltara.max.appollution.utils;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;

/**
 * Constants of the app (the API library keeps its own in apiadapter.utils.Const).
 */
public class ConstAppollution {

    /**
     * The "no value" marker, the same -9999 as Const.InvalidValue of the API library. Boxed, so
     * its text is "-9999.0" and intValue() gives -9999 for station ids.
     */
    public static final Float InvalidValue = -9999f;

    public static final class Patterns {
        /** Decimal degrees, -90..90, e.g. "31.7683" or "-5". */
        public static final java.util.regex.Pattern LATITUDE =
                java.util.regex.Pattern.compile("^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?)$");
        /** Decimal degrees, -180..180, e.g. "35.2137". */
        public static final java.util.regex.Pattern LONGTITUDE =
                java.util.regex.Pattern.compile("^[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$");
    }

    /**
     * The reports of the reports screen. The id is the grid position of the report, so the order
     * here is the order of the grid.
     */
    public enum Reports {
        reports_monitoring_data_1h(0, "Monitoring data (1 hour)"),
        reports_aqi_avg_1h(1, "Air quality index (1 hour)"),
        reports_ozone_avg_8h(2, "Ozone, 8 hour average"),
        reports_pm25_avg_24h(3, "PM2.5, 24 hour average"),
        reports_aqi_highest(4, "Highest air quality index"),
        reports_pm25_highest(5, "Highest PM2.5"),
        reports_ozone_highest(6, "Highest ozone");

        private final Integer reportId;
        private final String nameReport;

        Reports(Integer reportId, String nameReport) {
            this.reportId = reportId;
            this.nameReport = nameReport;
        }

        public Integer reportId() {
            return reportId;
        }

        public String nameReport() {
            return nameReport;
        }

        /**
         * The report with this id, or null.
         */
        public static Reports findReportByRepId(int reportId) {
            for (Reports report : values()) {
                if (report.reportId == reportId) {
                    return report;
                }
            }
            return null;
        }

        /**
         * All reports, in grid order.
         */
        public static List<Reports> getAllReports() {
            return Arrays.asList(values());
        }
    }

    /**
     * Firebase Cloud Messaging topics. The app subscribes with toString(); the admin screen sends
     * to toTopicNameServer(), with the advisory code the server stores the message under (a
     * free-text notification is a News item: title and body).
     */
    public enum NotificationTopicFCM {
        TestMax("TestMax", Advisory.AdvisoryItem.CODE_TYPE_News),
        MaxT("MaxT", Advisory.AdvisoryItem.CODE_TYPE_News),
        News("News", Advisory.AdvisoryItem.CODE_TYPE_News),
        RealTimeNotifications("RealTimeNotifications", Advisory.AdvisoryItem.CODE_TYPE_News);

        private final String topicName;
        private final int advisoryCode;

        NotificationTopicFCM(String topicName, int advisoryCode) {
            this.topicName = topicName;
            this.advisoryCode = advisoryCode;
        }

        public int getAdvisoryCode() {
            return advisoryCode;
        }

        @Override
        public String toString() {
            return topicName;
        }

        /**
         * The topic as the server's FCM body names it, without "/topics/" (the API library adds
         * it).
         */
        public String toTopicNameServer() {
            return topicName;
        }

        /**
         * The spinner label: the string resource "topic_" + name when the app has one, otherwise
         * the name with its words spaced ("RealTimeNotifications" gives "Real Time Notifications").
         */
        public String toTopicNameFriendly(Resources resources) {
            int resId = resources.getIdentifier("topic_" + name(), "string", resources.getResourcePackageName(R.string.app_name));
            if (resId != 0) {
                return resources.getString(resId);
            }
            return name().replaceAll("([a-z])([A-Z])", "$1 $2");
        }

        public static List<String> getTopicsStringList(NotificationTopicFCM... topics) {
            List<String> topicsList = new ArrayList<>();
            for (NotificationTopicFCM topic : topics) {
                topicsList.add(topic.toString());
            }
            return topicsList;
        }

        /**
         * The topic whose friendly name (in the app's resources) is this label, or null.
         */
        public static NotificationTopicFCM findNotificationTopicFCMByTopicFriendName(String topicFriendName) {
            Resources resources = ApplicationMy.getAppContext().getResources();
            for (NotificationTopicFCM topic : values()) {
                if (topic.toTopicNameFriendly(resources).equals(topicFriendName)) {
                    return topic;
                }
            }
            return null;
        }
    }
}
