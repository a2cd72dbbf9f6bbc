/*
 * Retrofit callback that turns an upload reply into one of two Kotlin callbacks: the key from the
 * response body on success, a Throwable otherwise.
 */
package com.jalnorix.imagesearcher.upload;

import android.util.Log;

import com.jalnorix.imagesearcher.data.model.UploadResponse;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class UploadCallback implements Callback<UploadResponse> {
    final Function1 onError;
    final Function1 onDone;

    UploadCallback(Function1 onError, Function1 onDone) {
        this.onError = onError;
        this.onDone = onDone;
    }


    @Override
    public void onFailure(Call<UploadResponse> call, Throwable t) {
        String message = String.valueOf(t);
        Log.d("updateFile", message);
        this.onError.invoke(t);
    }

    @Override
    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
        if (response != null) {
            UploadResponse body = response.body();
            // Success needs a parsed body, a code field of 200 in that body and a non-null key;
            // the HTTP status itself is not checked.
            if (body != null && body.getCode() == 200 && body.getKey() != null) {
                this.onDone.invoke(body.getKey());
                return;
            }
        }

        // Reached for an empty body, any other code or a missing key, and hands the error callback
        // an HttpException built from the response.
        this.onError.invoke(new HttpException(response));
    }
}
