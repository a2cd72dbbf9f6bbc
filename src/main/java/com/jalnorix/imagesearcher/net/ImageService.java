/*
 * Retrofit interface that uploads a file as a multipart POST to the relative path "upload", with a
 * "hash" part alongside it. The Gson converter set in RetrofitFactory turns the JSON reply into an
 * UploadResponse.
 */
package com.jalnorix.imagesearcher.net;

import com.jalnorix.imagesearcher.data.model.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImageService {
    Holder Companion = Holder.INSTANCE;

    @Multipart
    @POST("upload")
    Call<UploadResponse> updateFile(@Part("hash") RequestBody hash,
                                    @Part MultipartBody.Part file);

    /**
     * Empty holder reached through the Companion field; it has no members.
     */
    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }
}
