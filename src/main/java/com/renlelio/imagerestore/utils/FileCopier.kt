/*
 * Copies a file into dir under a new name built from the current time in milliseconds, by
 * memory-mapping the source and writing the mapping to the output channel.
 */
package com.renlelio.imagerestore.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

object FileCopier {

    fun copyFile( sourcePath: String, ext:String, dir: String) {
        val source  = File(sourcePath)
        FileInputStream(source).use { inputStream ->
            val fileExt = if (source.extension != "") source.extension  else ext
            val outFile = File(dir, System.currentTimeMillis().toString() + "." + fileExt)
            outFile.createNewFile()
            FileOutputStream(outFile).use { outputStream ->
                //文件拷贝
                outputStream.channel.write(
                    inputStream.channel.map(
                        FileChannel.MapMode.READ_ONLY, 0, inputStream.channel.size()))
            }
        }

    }
}
