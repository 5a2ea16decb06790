package com.amazon.h2sharingsettings.sharingmanager;

/**
 * Callback interface to share updates to caller.
 * For example, this would at the least provide callbacks for Successful setting of agreement status and
 * or failure of the API call.
 */
public interface ICallback {

    /**
     * Action to be taken on success response.
     */
    void onSuccess();

    /**
     * Action to be taken on failure response.
     *
     * @param apiName API for which response failed.
     * @param errorMessage error message string.
     * @param errorCode error code name.
     */
    void onFailure(String apiName, String errorMessage, String errorCode);

    /**
     * Action to be taken on timeout.
     */
    void onTimeout();
}
