/*
 * Holds an integer code and a string key as one immutable pair.
 */
package com.jalnorix.imagesearcher.data.model

data class UploadResponse(val code: Int, val key: String)
