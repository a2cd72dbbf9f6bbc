/*
 * Checks UploadCallback, whose first Kotlin lambda here collects errors and whose second collects
 * finished keys. A reply counts as done only when it parses to code 200 with a key. A code 400, a
 * missing key, a null body and a transport failure each land in the error list instead.
 */
package com.jalnorix.imagesearcher.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalnorix.imagesearcher.data.model.UploadResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class UploadCallbackTest {
    /**
     * JUnit 4 builds a new instance of the class for each test, so both lists start empty in every
     * test.
     */
    final List<Object> done = new ArrayList<>();
    final List<Object> errors = new ArrayList<>();
    final UploadCallback callback = new UploadCallback(e -> {
        errors.add(e);
        return Unit.INSTANCE;
    }, key -> {
        done.add(key);
        return Unit.INSTANCE;
    });

    /**
     * Gson turns the text "null" into a null object, so that reply carries a null body and must
     * still end up as an error.
     */
    static Response<UploadResponse> reply(String json) {
        return Response.success(new Gson().fromJson(json, UploadResponse.class));
    }

    @Test
    public void onlyCode200WithAKeyIsDone() {
        callback.onResponse(null, reply("{\"code\":200,\"key\":\"K.gif\"}"));
        assertEquals(List.of("K.gif"), done);

        callback.onResponse(null, reply("{\"code\":400,\"key\":\"K.gif\"}"));
        callback.onResponse(null, reply("{\"code\":200}"));
        callback.onResponse(null, reply("null"));
        assertEquals(1, done.size());
        // The three errors are the code 400, the reply with no key and the null body.
        assertEquals(3, errors.size());
        for (Object error : errors) {
            assertTrue(error instanceof HttpException);
        }
    }

    @Test
    public void aFailureIsAnError() {
        IOException failure = new IOException("refused");
        callback.onFailure(null, failure);
        assertSame(failure, errors.get(0));
        assertTrue(done.isEmpty());
    }
}
