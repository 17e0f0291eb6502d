package com.renlelio.imagerestore.utils

/**
 * The map that PayTask.payV2 answers.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val memo: String? = rawResult["memo"]
}
