/*
 * A mutable holder with defaults: zero numbers and empty strings.
 */
package com.renlelio.imagerestore.model

class RecordInfo {
    var type: Int = 0
    var name: String = ""
    var price: Double = 0.0
    var url: String = ""
    var count: Int = 0
    var level: Int = 0
}
