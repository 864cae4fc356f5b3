package com.zalnoro.helper;

import okhttp3.MediaType;

public class AppConstants {

    // media type of every text part sent to the server
    public static final MediaType MULTI_PART_FORM_DATA = MediaType.parse("multipart/form-data");

    /**
     * A mutable static shared across the whole process. It starts false and changes only when code
     * assigns it.
     */
    public static boolean ADAPTER_REFRESH = false;
}
