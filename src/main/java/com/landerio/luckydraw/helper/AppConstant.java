package com.landerio.luckydraw.helper;

public class AppConstant {

    /**
     * Carries the leading plus; SignupTest expects country_code "+91".
     */
    public static final String COUNTRY_CODE = "+91";

    /* The app's API; the replacement in stubs/ listens here, on this machine. */
    public static final String BASE_URL = "http://localhost:18089/";
}
