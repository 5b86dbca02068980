// Stand-in for the AWS Mobile Client's callback (aws-android-sdk-mobile-client): a result or an error.
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
