// Stand-in support for the app server (AppServer): reads the form and multipart bodies the app
// sends.
package server

import java.net.URLDecoder

class Upload(val fileName: String, val bytes: ByteArray)

/** The fields of a request: query, form or multipart, each name with all its values in order. */
class Form(val fields: Map<String, List<String>>, val files: Map<String, List<Upload>>) {
    operator fun get(name: String): String? = fields[name]?.firstOrNull()
    fun all(name: String): List<String> = fields[name].orEmpty()
    fun file(name: String): Upload? = files[name]?.firstOrNull()

    companion object {
        fun parse(query: String?, contentType: String?, body: ByteArray): Form {
            val fields = LinkedHashMap<String, MutableList<String>>()
            val files = LinkedHashMap<String, MutableList<Upload>>()
            decodeUrl(query, fields)
            val type = contentType.orEmpty()
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeUrl(String(body, Charsets.UTF_8), fields)
            } else if (type.startsWith("multipart/form-data")) {
                // Only form-data parts carry fields; a multipart/mixed body reads as no fields.
                val boundary = type.substringAfter("boundary=").trim('"')
                for (part in splitParts(body, "--$boundary".toByteArray())) {
                    val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                    if (headerEnd < 0) continue
                    val headers = String(part, 0, headerEnd, Charsets.UTF_8)
                    val content = part.copyOfRange(headerEnd + 4, part.size)
                    val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                    if (fileName != null) {
                        files.getOrPut(name) { mutableListOf() }.add(Upload(fileName, content))
                    } else {
                        fields.getOrPut(name) { mutableListOf() }.add(String(content, Charsets.UTF_8))
                    }
                }
            }
            return Form(fields, files)
        }

        private fun decodeUrl(text: String?, into: MutableMap<String, MutableList<String>>) {
            if (text.isNullOrEmpty()) return
            for (pair in text.split("&")) {
                if (pair.isEmpty()) continue
                val key = URLDecoder.decode(pair.substringBefore("="), "UTF-8")
                val value = URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
                into.getOrPut(key) { mutableListOf() }.add(value)
            }
        }

        /** The parts between boundaries, without the CRLF that ends each. */
        private fun splitParts(body: ByteArray, boundary: ByteArray): List<ByteArray> {
            val parts = ArrayList<ByteArray>()
            var start = indexOf(body, boundary, 0)
            while (start >= 0) {
                val from = start + boundary.size + 2
                val next = indexOf(body, boundary, from)
                if (next < 0) break
                parts.add(body.copyOfRange(from, maxOf(from, next - 2)))
                start = next
            }
            return parts
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
