package info.brilarix.adcash.mobileads;

import android.util.Log;

/**
 * Handles logging for Adcash SDK.
 * <p/>
 * {@link #logE(String, String)} uses the provided specialTag parameter to add a specific
 * text before the main log message. This way we can link log messages related to one module.
 * Debug logging through {@link #logD(String, String)} is disabled.
 */
class AdcashLog {

    private static final String SDK_TAG = "[Adcash SDK]";

    /**
     * Every error line carries SDK_TAG, plus the special tag when one is given.
     */
    static void logE(String specialTag, String message) {
        Log.e(SDK_TAG, getLogStart(specialTag) + message);
    }

    /**
     * Does nothing, but callers still build their message strings before calling it.
     */
    static void logD(String specialTag, String message) {
    }

    /**
     * Gets the formatted start structure for the logging messages.
     * If no specialTag parameter is provided, it will return an empty String.
     *
     * @param specialTag The special tag, if needed
     * @return The appropriate message
     */
    private static String getLogStart(String specialTag) {
        // For "[preconditions]" and "msg" the result is "[preconditions] : msg". A null or empty
        // tag adds no prefix.
        StringBuilder specialTagBuilder = new StringBuilder("");
        if (specialTag != null && !specialTag.isEmpty()) {
            specialTagBuilder.append(specialTag).append(" : ");
        }
        return specialTagBuilder.toString();
    }

}
