package info.brilarix.adcash.mobileads;

/**
 * AdcashView's implementation clears its loading flag first in both callbacks.
 */
interface AdcashRequestStatusListener {

    /**
     * Called when ad is ready.
     *
     * @param url         The redirection url for this request.
     * @param html        The html for the returned ad.
     * @param refreshRate The refresh rate as received from server.
     */
    void onRequestReadyListener(String url, String html, String refreshRate);

    /**
     * Called when an ad request fails.
     *
     * @param errorCode Error code.
     */
    void onRequestFailedListener(int errorCode);

}
