package com.renlelio.imagerestore.event

/**
 * 进度
 */
class Progress(val downloaded: Int, val total: Int)
