package daltara.max.apiadapter.security;

import android.util.Base64;

import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateParserISO8601;
import daltara.max.apiadapter.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;

/**
 * The credentials of the API client and the Authorization header they give:
 * 101 a temporary token from v1/auth/ with its expiry ("ApiToken token"),
 * 102 user and password ("Basic base64(user:pass)"), 103 a constant token ("ApiToken user").
 */
public class AuthHeader {
    private final String user;
    private final String pass;
    private final String apiTokenExpirationDate;
    private final int headerType;

    public AuthHeader(String user) {
        this(user, null, Const.Api.AUTH_HEADER_TYPE_CONST_TOKEN);
    }

    public AuthHeader(String user, String pass) {
        this.user = user;
        this.pass = pass;
        this.apiTokenExpirationDate = null;
        this.headerType = Const.Api.AUTH_HEADER_TYPE_USER_PASSWORD;
    }

    public AuthHeader(String apiToken, String expired, int headerType) {
        this.user = apiToken;
        this.pass = null;
        this.apiTokenExpirationDate = expired;
        this.headerType = headerType;
    }

    public int getHeaderType() {
        return headerType;
    }

    public String getApiTokenExpirationDate() {
        return apiTokenExpirationDate;
    }

    /**
     * True when the expiry has passed, or can't be read.
     */
    public boolean checkIsApiTokenExpired(String expirationDate) {
        try {
            return !new Date().before(DateParserISO8601.parse(expirationDate));
        } catch (ParseException e) {
            LogUtil.e("token expiry unreadable: " + expirationDate);
            return true;
        }
    }

    /**
     * The value of the Authorization header.
     */
    public String getAuthorization() {
        if (headerType == Const.Api.AUTH_HEADER_TYPE_USER_PASSWORD) {
            String credentials = user + ":" + pass;
            return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        return "ApiToken " + user;
    }
}
