/*
 * Models the advisory payload that Gson fills from the JSON key Advisory, and fetches it through
 * the API client. getAdvisory and the private getAdvisoryActiveByDate each enqueue an asynchronous
 * Retrofit call and hand the caller an Advisory through AdvisoryReceivedListener. They pass a new,
 * empty Advisory whenever the response is unsuccessful, has no body, or the call fails. Each
 * AdvisoryItem turns its numeric code into display text: getTitle and show switch on the three
 * CODE_TYPE constants, show builds on getTitle and getComments, and toString returns show.
 */
package daltara.max.apiadapter.models;

import android.text.Html;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds a list of Advisories
 */
public class Advisory {
    /**
     * Initialised to an empty list, so the empty Advisory handed to listeners on errors yields a
     * list with no items rather than null.
     */
    @SerializedName("Advisory")
    private List<AdvisoryItem> advisoryItemList = new ArrayList<>();

    public List<AdvisoryItem> getAdvisoryItemList() {
        return advisoryItemList;
    }

    public void setAdvisoryItemList(List<AdvisoryItem> advisoryItemList) {
        this.advisoryItemList = advisoryItemList;
    }

    /**
     * Requests the advisory and passes it to the listener, an empty Advisory on error
     * @param advisoryReceivedListener
     */
    public static void getAdvisory(String id, final AdvisoryReceivedListener advisoryReceivedListener) {
        // enqueue returns at once and runs the request asynchronously; each branch below calls the
        // listener exactly once, so a caller gets one callback per request whatever the outcome.
        ApiClient.getApi().getAdvisory(id).enqueue(new Callback<Advisory>() {
            @Override
            public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; any other code falls to the
                // else branch, which logs the URL, status and error body.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Advisory advisory = response.body();
                        advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                    } else {
                        // A successful response can still carry no body, for example HTTP 204, so
                        // an empty Advisory is passed and the listener never receives null.
                        advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                    }
                } else {
                    // error response
                    LogUtil.e("getAdvisory NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                }
            }

            @Override
            public void onFailure(Call<Advisory> call, Throwable t) {
                LogUtil.e("getAdvisory " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // Network and conversion failures arrive here instead of onResponse; the caller
                // again gets an empty Advisory, so a failure looks the same as an advisory list
                // with no items.
                advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
            }
        });
    }

    /** get the advisories active at the given date */
    private static void getAdvisoryActiveByDate(Date date, final AdvisoryReceivedListener advisoryReceivedListener) {
        DateParts dateParts = new DateParts(date);

        // The date is sent as text formatted with yyyy/MM/dd'T'HH:mm, where the quoted T is
        // written literally between date and time; the response handling mirrors getAdvisory, with
        // an empty Advisory on every error path.
        ApiClient.getApi().getAdvisoryActiveByDate(DateUtils.dateToString(date, "yyyy/MM/dd'T'HH:mm"))
                .enqueue(new Callback<Advisory>() {
                    @Override
                    public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Advisory advisory = response.body();
                                advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                            } else {
                                advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                            }
                        } else {
                            // error response
                            LogUtil.e("getAdvisoryActiveByDate NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                        }
                    }

                    @Override
                    public void onFailure(Call<Advisory> call, Throwable t) {
                        LogUtil.e("getAdvisoryActiveByDate " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                    }
                });
    }

    /** When data is ready to be returned
     * */
    public interface AdvisoryReceivedListener {
        /**
         * Called once per request with either the parsed Advisory or an empty one; the methods in
         * this class never pass null.
         */
        void onAdvisoryReceivedListener(Advisory advisory);
    }

    /** One Advisory from many in the Advisory list
     * */
    public class AdvisoryItem {
        /**
         * Values of code that getTitle and show recognise; any other code makes both return an
         * empty string.
         */
        public static final int CODE_TYPE_Advisory = 1;
        public static final int CODE_TYPE_SpecialNote = 2;
        public static final int CODE_TYPE_News = 3;

        @SerializedName("AdvisoryId")
        private int id;

        @SerializedName("AdvisoryCode")
        private int code;
        
        @SerializedName("StartDate")
        private Date dateStart;

        @SerializedName("EndDate")
        private Date dateEnd;

        @SerializedName("AdvisoryPollutant")
        private String pollutantName;

        @SerializedName("AdvisoryLevel")
        private String levelName;

        @SerializedName("Country")
        private String country;

        @SerializedName("Comments")
        private String comments;

        /**
         * Defaults to an empty string; getTitle uses it only for CODE_TYPE_News items, while
         * getTitleAdvisory returns it for any code.
         */
        @SerializedName("Title")
        private String title = "";

        @SerializedName("pollutantId")
        private String pollutantId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Date getDateStart() {
            return dateStart;
        }

        public void setDateStart(Date dateStart) {
            this.dateStart = dateStart;
        }

        public Date getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(Date dateEnd) {
            this.dateEnd = dateEnd;
        }

        public String getPollutantName() {
            return pollutantName;
        }

        public void setPollutantName(String pollutantName) {
            this.pollutantName = pollutantName;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getComments() {
                // Strips HTML markup and removes every blank-line pair; a null comments value
                // yields an empty string.
                if (comments == null) {
                    return "";
                }
                return Html.fromHtml(comments).toString().replace("\n\n", "");
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Builds the title from code. Advisories and special notices are composed from level and
         * pollutant: code 1 with level Moderate and pollutant Ozone gives AN AIR QUALITY ADVISORY
         * of Moderate Ozone. News items use the stored title, or an empty string when it is null.
         */
        public String getTitle() {
            String retVal = "";
            switch (code) {
                case CODE_TYPE_Advisory:
                    retVal = "AN AIR QUALITY ADVISORY of " + getLevelName() + " " + getPollutantName();
                    break;
                case CODE_TYPE_SpecialNote:
                    retVal = "AN AIR QUALITY SPECIAL NOTICE FOR " + getLevelName() + " " + getPollutantName();
                    break;
                case CODE_TYPE_News:
                    if (title != null) {
                        retVal = title;
                    }
                    break;
            }
            return retVal;
        }

        /**
         * Returns the stored title field as received, unlike getTitle, which ignores it except for
         * news items.
         */
        public String getTitleAdvisory() {
            return title;
        }

        public String getPollutantId() {
            return pollutantId;
        }

        public void setPollutantId(String pollutantId) {
            this.pollutantId = pollutantId;
        }

        /**
         * Composes the display text as a title line, then, for advisories and special notices, a
         * line with both dates formatted as dd/MM/yyyy and the country field, and finally the
         * cleaned comments from getComments.
         */
        public String show() {
            String retVal = "";
            switch (code) {
                case CODE_TYPE_Advisory:
                        retVal = getTitle()
                        + "\n"
                        + " LEVELS IS IN EFFECT FROM " + DateFormat.format("dd/MM/yyyy", dateStart) + " TO " + DateFormat.format("dd/MM/yyyy", dateEnd) + " FOR THESE COUNTIES "
                        + getCountry() + ".\n"
                        + getComments();
                    break;
                case CODE_TYPE_SpecialNote:
                    // Special notices use the same layout as advisories; only the title wording
                    // from getTitle differs.
                    retVal = getTitle()
                            + "\n"
                            + " LEVELS IS IN EFFECT FROM " + DateFormat.format("dd/MM/yyyy", dateStart) + " TO " + DateFormat.format("dd/MM/yyyy", dateEnd) + " FOR THESE COUNTIES "
                            + getCountry() + ".\n"
                            + getComments();
                    break;
                case CODE_TYPE_News:
                    // A news item with an empty title gets no leading newline, so the text starts
                    // directly with the comments; otherwise the title sits on its own line above
                    // them.
                    retVal = (getTitle().isEmpty() ? getTitle() : getTitle() + "\n") + getComments();
                    break;
            }
            return retVal;
        }

        /**
         * Returning show makes any place that prints or concatenates the item display the full
         * advisory text.
         */
        @Override
        public String toString() {
            return show();
        }

    }

}
