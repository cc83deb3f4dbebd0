/*
 * Copies the content behind a Uri into a File by opening a read-only descriptor through the
 * ContentResolver and streaming it in 8192-byte chunks. It returns true once the copy is written
 * and flushed, and false if no descriptor is available or an exception is thrown.
 */
package com.obvetro.client.util

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream

class FileUtilsToQ {
    companion object {
        /**
         *
         * @param context 上下文
         * @param uri  源文件 ,即要从哪个文件写入
         * @param to 目标文件  ,即写入到哪个文件
         */
        fun writeFile(context: Context, uri: Uri, to: File): Boolean {
            var inputStream: FileInputStream? = null
            var outputStream: BufferedOutputStream? = null
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = context.contentResolver.openFileDescriptor(uri, "r")
                val fd: FileDescriptor
                // When the descriptor is null, this returns false before any stream opens, and the
                // finally block only closes pfd, if one exists.
                if (null != pfd && null != pfd.fileDescriptor) {
                    fd = pfd.fileDescriptor
                } else {
                    return false
                }

                inputStream = FileInputStream(fd)
                // FileOutputStream creates the target file or truncates an existing one.
                outputStream = BufferedOutputStream(FileOutputStream(to))
                val buffer = ByteArray(8192)
                // read returns -1 at end of input. For a 20000-byte source, the loop writes 8192,
                // 8192 and then 3616 bytes.
                var len: Int = inputStream.read(buffer)
                while (len != -1) {
                    outputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
                outputStream.flush()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            } finally {
                try {
                    inputStream?.close()
                    outputStream?.close()
                    pfd?.close()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // a failed close reports the copy as failed
                    return false
                }
            }
        }

    }
}
