package com.renlelio.imagerestore.model2

/**
 * flags is used as the visibility of the cell's check box container.
 */
data class ImageFile(
    val path: String,
    val lastModified: Long,
    val size: Long,
    val type: Int,
    var selected: Boolean,
    var flags: Int
)
