/*
 * Sends an image file and its hash as a multipart upload through the shared ImageService; the call
 * runs asynchronously and UploadCallback picks which callback fires.
 */
package com.jalnorix.imagesearcher.upload;

import com.jalnorix.imagesearcher.net.ImageNetwork;
import com.jalnorix.imagesearcher.net.ImageService;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ImageUploader {
    public final void upload(File f, String hash, Function1<? super String, Unit> onDone, Function1<? super Throwable, Unit> onError) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), f);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", f.getName(), requestBody);

        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), hash);
        ImageService service = ImageNetwork.INSTANCE.getInstance();
        // UploadCallback takes the error callback first, so the argument order is swapped relative
        // to this method.
        service.updateFile(id, multipartBody)
                .enqueue(new UploadCallback(onError, onDone));
    }
}
