package com.example.mutualproject.zing;

/**
 * Describes the source of the intent and URL that started a capture activity
 */
public enum IntentSource {

    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE,
}
