package com.jalnorix.imagesearcher.data.model

/**
 * A new service is enabled unless enable is passed as false.
 */
data class Service @JvmOverloads constructor(
    val name: String,
    val icon: String,
    val url: String,
    val enable: Boolean = true
) {
    // Two services are the same when their name and url match; icon and enable are ignored.
    override fun equals(other: Any?): Boolean {
        return other is Service && url == other.url && name == other.name
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + url.hashCode()
    }
}
