// Stand-in for the Ralnerix app server: a local HTTP server answering every call the app makes
// (app.ralnerix.api.RalnerixApi, app.billing.BaseApi, app.alipay.PageInfo) and the stats event
// posts. State is kept in memory per device id (imei); tags, voices and songs come from
// server/catalog.json. It does no AI work: generated covers, stems and voice matches are plain
// results computed from what was sent (the uploaded audio served back, or a tone derived from
// the link; artists picked from the catalog by a hash of the recording). Every job status moves
// one step on each poll. Purchases and Alipay payments stay unpaid unless the test that runs the
// server registers them (registerPurchase, markPaid).
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

class AppServer(port: Int = 0) {
    private val gson = Gson()
    private val catalog = gson.fromJson(
        AppServer::class.java.getResource("/server/catalog.json")!!.readText(), JsonObject::class.java
    )
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val ids = AtomicInteger()
    private val devices = ConcurrentHashMap<String, Device>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    /** The paths failOnce set that no call has met yet. */
    val failures: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Bodies of the stats event posts, in arrival order; tests read them while the server adds more. */
    val events: MutableList<String> = CopyOnWriteArrayList()

    /** Forms of the copyright complaints, email events and push-token binds received. */
    val feedback: MutableList<Map<String, String?>> = CopyOnWriteArrayList()

    val baseUrl: String get() = "http://localhost:${http.address.port}/"

    /** A job the app polls; step moves on at each poll until the last status. */
    private class Job(val json: MutableMap<String, Any?>, val statuses: List<String>, val finish: (MutableMap<String, Any?>) -> Unit) {
        var step = 0
        fun poll(): MutableMap<String, Any?> {
            if (step < statuses.size - 1) step++
            json[json.keys.first { it.endsWith("Status") }] = statuses[step]
            if (step == statuses.size - 1) finish(json)
            return json
        }
    }

    private class Device {
        // Voice trainings left: none until a verified one-time purchase adds one.
        var balance = 0
        val trains = LinkedHashMap<String, MutableMap<String, Any?>>()
        val generations = HashMap<String, Job>()
        val separations = LinkedHashMap<String, Job>()
        val timbres = HashMap<String, Job>()
    }

    fun start(): AppServer {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** Lets the verify calls accept this Play purchase token. */
    fun registerPurchase(token: String) {
        purchases.add(token)
    }

    /** Makes the Alipay status call report this device as paid (or, with false, unpaid again). */
    fun markPaid(imei: String, paid: Boolean = true) {
        if (paid) paidDevices.add(imei) else paidDevices.remove(imei)
    }

    /** Answers the next call whose path (after /intermusic/api/ or /intervip/api/) starts with [api] with a 503. */
    fun failOnce(api: String) {
        failures.add(api)
    }

    private fun device(imei: String?) = devices.getOrPut(imei.orEmpty()) { Device() }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val body = ex.requestBody.readBytes()
        val form = Form.parse(ex.requestURI.rawQuery, ex.requestHeaders.getFirst("Content-Type"), body)
        val base = "http://${ex.requestHeaders.getFirst("Host")}/"
        if (path.startsWith("/files/")) {
            val name = path.removePrefix("/files/")
            val bytes = files[name] ?: when {
                name.endsWith(".png") -> placeholderPng()
                name.endsWith(".wav") -> tone(name.hashCode())
                else -> null
            }
            if (bytes == null) send(ex, 404, "text/plain", ByteArray(0))
            else send(ex, 200, if (name.endsWith(".png")) "image/png" else "audio/wav", bytes)
            return
        }
        if (path.startsWith("/monitor/") || path.startsWith("/sdk-log")) {
            events.add(String(body, Charsets.UTF_8))
            return reply(ex, ok(null))
        }
        val api = path.removePrefix("/intermusic/api/").removePrefix("/intervip/api/")
        if (failures.removeIf { api.startsWith(it) }) return send(ex, 503, "text/plain", ByteArray(0))
        val dev = device(form["imei"])
        val segments = api.split("/")
        val result: Map<String, Any?> = when {
            api == "asset/balance" -> ok(mapOf("balance" to dev.balance))
            api == "cover/train-id" -> ok(mapOf("id" to "train-${ids.incrementAndGet()}"))
            api == "cover/train" -> train(dev, form, base)
            api == "cover/train/status/list" -> ok(mapOf("trains" to dev.trains.values.map { advanceTrain(it) }))
            api.startsWith("cover/train/status/") && method == "DELETE" ->
                if (dev.trains.remove(segments.last()) != null) ok(null) else fail("no such training")
            api == "homepage/cover/tags" -> ok(mapOf("tags" to tags(base)))
            api == "cover/generate" -> generate(dev, form, base)
            api.startsWith("cover/generate/status/") -> dev.generations[segments.last()]?.let { ok(it.poll()) } ?: fail("no such generation")
            api == "cover/closest-timbre" -> closestTimbre(dev, form, base)
            api.startsWith("cover/closest-timbre/status/") -> dev.timbres[segments.last()]?.let { ok(it.poll()) } ?: fail("no such process")
            api == "separation/request" -> separate(dev, form, base)
            api == "separation/request/status/list" ->
                ok(mapOf("list" to dev.separations.values.toList().takeLast(form["length"]?.toIntOrNull() ?: Int.MAX_VALUE).map { it.json }))
            api.startsWith("separation/request/status/") -> {
                val id = segments.last()
                val job = dev.separations[id]
                when {
                    job == null -> fail("no such separation")
                    method == "DELETE" -> ok(dev.separations.remove(id)?.let { null })
                    method == "POST" -> ok(job.json.also { it["title"] = form["title"] })
                    else -> ok(job.poll())
                }
            }
            api == "v2/song/search" -> ok(mapOf("songs" to songs(form["term"]).take(form["pageSize"]?.toIntOrNull() ?: 20)))
            api == "song/suggest" ->
                ok(mapOf("items" to songs(form["term"]).take(form["size"]?.toIntOrNull() ?: 10).map { mapOf("text" to it["title"]) }))
            api == "song/search/term-analysis-batch" -> ok(mapOf("terms" to form.all("term").associateWith { analyse(it) }))
            api == "feedback/copyright" ->
                if (form["email"].isNullOrBlank()) fail("email required") else record(form, "title", "ownerName", "email", "legalName")
            api == "user/email-event-info" -> record(form, "emailEventId", "eventData")
            api == "push/tokenBind" -> record(form, "appUserId", "pushToken", "displayLang")
            api == "cover/upload" -> ok(mapOf("urls" to form.files.values.flatten().map { store(it.bytes, it.fileName, base) }))
            // A one-time purchase is spent on its first verify and buys one voice training.
            api == "google-play/inapp/verify" ->
                if (purchases.remove(form["purchaseToken"])) ok(mapOf("productId" to form["productId"], "balance" to ++dev.balance))
                else fail("purchase not verified")
            api.startsWith("google-play/") && api.endsWith("/verify") ->
                if (form["purchaseToken"] in purchases) ok(mapOf("productId" to form["productId"])) else fail("purchase not verified")
            api.endsWith("thirdparty-payment-user-status") -> {
                val paid = form["imei"].orEmpty() in paidDevices
                ok(mapOf("paid" to paid, "payInfo" to if (paid) "paid" else "unpaid"))
            }
            api == "alipay/order" -> ok("order:${form["productId"]}:${form["imei"]}:${ids.incrementAndGet()}")
            else -> return send(ex, 404, "text/plain", "unknown path $path".toByteArray())
        }
        reply(ex, result)
    }

    private fun ok(data: Any?) = mapOf("code" to 0, "status" to 0, "msg" to "ok", "data" to data)
    private fun fail(msg: String) = mapOf("code" to 1, "status" to 1, "msg" to msg)

    private fun record(form: Form, vararg names: String): Map<String, Any?> {
        feedback.add(names.associateWith { form[it] })
        return ok(null)
    }

    private fun reply(ex: HttpExchange, result: Map<String, Any?>) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Keeps an upload and gives the URL it is served back at. */
    private fun store(bytes: ByteArray, fileName: String, base: String): String {
        val name = "${ids.incrementAndGet()}-${fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        files[name] = bytes
        return "${base}files/$name"
    }

    private fun voices() = catalog.getAsJsonArray("voices").map { it.asJsonObject }
    private fun str(o: JsonObject, key: String) = o.get(key).asString

    private fun voiceJson(v: JsonObject, base: String) = mapOf(
        "id" to str(v, "id"), "name" to str(v, "name"), "title" to str(v, "title"), "flag" to str(v, "flag"),
        "avatar" to "${base}files/avatar-${str(v, "id")}.png", "url" to "${base}files/sample-${str(v, "id")}.wav"
    )

    private fun tags(base: String) = catalog.getAsJsonArray("tags").map { it.asJsonObject }.map { tag ->
        val covers = tag.getAsJsonArray("covers").map { id -> voices().first { str(it, "id") == id.asString } }
        mapOf("id" to str(tag, "id"), "name" to str(tag, "name"), "covers" to covers.map { voiceJson(it, base) })
    }

    private fun songs(term: String?): List<Map<String, String>> = catalog.getAsJsonArray("songs").map { it.asJsonObject }
        .filter { term.isNullOrBlank() || str(it, "title").contains(term, true) || str(it, "artist").contains(term, true) }
        .map { mapOf("title" to str(it, "title"), "artist" to str(it, "artist"), "youtubeId" to str(it, "youtubeId")) }

    private fun analyse(term: String): String = when {
        catalog.getAsJsonArray("artists").any { it.asString.equals(term, true) } -> "artist"
        songs(term).any { it["title"].equals(term, true) } -> "song"
        else -> "unknown"
    }

    private fun train(dev: Device, form: Form, base: String): Map<String, Any?> {
        val trainId = form["trainId"]
        val avatar = form.file("modelAvatar")
        if (trainId.isNullOrBlank() || form["modelName"].isNullOrBlank() || avatar == null) return fail("missing fields")
        if (form.files["audioFile"].isNullOrEmpty() && form.all("audioUrl").isEmpty()) return fail("no audio")
        if (dev.balance <= 0) return fail("no balance")
        dev.balance--
        val status = mutableMapOf<String, Any?>(
            "trainId" to trainId, "modelName" to form["modelName"], "modelAvatar" to store(avatar.bytes, avatar.fileName, base),
            "trainStatus" to "IN_QUEUE", "progress" to 0, "createdAt" to System.currentTimeMillis()
        )
        dev.trains[trainId] = status
        return ok(status)
    }

    private fun advanceTrain(status: MutableMap<String, Any?>): Map<String, Any?> {
        when (status["trainStatus"]) {
            "IN_QUEUE" -> status.putAll(mapOf("trainStatus" to "TRAINING", "progress" to 50))
            "TRAINING" -> status.putAll(mapOf("trainStatus" to "SUCCESS", "progress" to 100))
        }
        return status
    }

    private fun generate(dev: Device, form: Form, base: String): Map<String, Any?> {
        val modelId = form["modelId"]
        val srcUrl = form["srcUrl"]
        val audio = form.file("audioFile")
        if (modelId.isNullOrBlank() || (srcUrl.isNullOrBlank() && audio == null)) return fail("model and source required")
        val model = voices().firstOrNull { str(it, "id") == modelId }?.let { voiceJson(it, base) }
            ?: dev.trains[modelId]?.let { mapOf("id" to modelId, "name" to it["modelName"], "avatar" to it["modelAvatar"]) }
            ?: return fail("unknown model")
        val song = songs(null).firstOrNull { srcUrl?.contains(it["youtubeId"]!!) == true }
        // The "cover" is the uploaded audio itself, or a tone derived from the link.
        val dest = audio?.let { store(it.bytes, it.fileName, base) } ?: "${base}files/cover-${abs(srcUrl.hashCode())}.wav"
        val id = "gen-${ids.incrementAndGet()}"
        val now = System.currentTimeMillis()
        val json = mutableMapOf<String, Any?>(
            "generationId" to id, "generationStatus" to "IN_QUEUE", "srcId" to (song?.get("youtubeId") ?: id),
            "srcTitle" to (song?.get("title") ?: audio?.fileName ?: srcUrl), "srcUrl" to (srcUrl ?: dest),
            "createdAt" to now, "estimatedCompletedAt" to now + 180_000, "completedAt" to 0L, "coverModel" to model
        )
        dev.generations[id] = Job(json, listOf("IN_QUEUE", "GENERATING", "SUCCESS")) {
            it["completedAt"] = System.currentTimeMillis()
            it["generationDestMap"] = mapOf("cover" to mapOf("url" to dest))
        }
        return ok(json)
    }

    private fun separate(dev: Device, form: Form, base: String): Map<String, Any?> {
        val audio = form.file("audio")
        val srcUrl = form["srcUrl"]
        if (audio == null && srcUrl.isNullOrBlank()) return fail("audio or link required")
        val src = audio?.let { store(it.bytes, it.fileName, base) } ?: srcUrl!!
        val id = "sep-${ids.incrementAndGet()}"
        val json = mutableMapOf<String, Any?>(
            "separationId" to id, "separationStatus" to "IN_QUEUE", "separationService" to form["separationService"],
            "title" to (audio?.fileName ?: songs(null).firstOrNull { src.contains(it["youtubeId"]!!) }?.get("title") ?: srcUrl),
            "srcUrl" to src, "createdAt" to System.currentTimeMillis()
        )
        // One track per stem named in the service id ("vocals_accompaniment"), each the sent audio
        // (or a tone for a link): the split itself is not done here.
        val stem = if (audio != null) src else "${base}files/stem-${abs(src.hashCode())}.wav"
        val stems = form["separationService"].orEmpty().split("_").filter { it.isNotEmpty() }
        dev.separations[id] = Job(json, listOf("IN_QUEUE", "SEPARATING", "SUCCESS")) {
            it["tracks"] = stems.associateWith { stem }
        }
        return ok(json)
    }

    private fun closestTimbre(dev: Device, form: Form, base: String): Map<String, Any?> {
        val audio = form.file("audioFile") ?: return fail("recording required")
        val topK = form["topK"]?.toIntOrNull() ?: 3
        val hash = abs(audio.bytes.contentHashCode())
        val artists = catalog.getAsJsonArray("artists").map { it.asString }
        val picked = (0 until minOf(topK, artists.size)).map { artists[(hash + it) % artists.size] }
        val notes = catalog.getAsJsonArray("notes").map { it.asString }
        val low = hash % (notes.size / 2)
        val high = low + notes.size / 2
        val types = catalog.getAsJsonArray("vocalTypes").map { it.asString }
        val dest = mapOf(
            "vocalType" to types[hash % types.size], "lowestNote" to notes[low], "highestNote" to notes[high],
            "semitonesCount" to ((high - low) * 2).toString(),
            "closestArtists" to picked.mapIndexed { i, a ->
                mapOf("artist" to a, "similarity" to 0.9f - i * 0.1f, "avatar" to "${base}files/artist-${abs(a.hashCode())}.png")
            },
            "closestSongs" to songs(null).filter { it["artist"] in picked }.map { mapOf("title" to it["title"], "artist" to it["artist"]) }
        )
        val id = "timbre-${ids.incrementAndGet()}"
        val json = mutableMapOf<String, Any?>("processId" to id, "generationStatus" to "IN_QUEUE")
        dev.timbres[id] = Job(json, listOf("IN_QUEUE", "GENERATING", "PACKAGING", "SUCCESS")) {
            it["timbreDestMap"] = mapOf("timbreDest" to dest)
        }
        return ok(json)
    }

    private fun placeholderPng(): ByteArray {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until 8) for (y in 0 until 8) setRGB(x, y, 0x6A5ACD)
        }, "png", out)
        return out.toByteArray()
    }

    /** One second of a sine tone, its pitch taken from seed: a 16-bit mono WAV. */
    private fun tone(seed: Int): ByteArray {
        val rate = 8000
        val freq = 220 + abs(seed) % 440
        val data = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate) data.putShort((sin(2 * PI * freq * i / rate) * 8000).toInt().toShort())
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + rate * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(rate * 2)
        return header.array() + data.array()
    }

    companion object {
        // Play's and Alipay's records, not the app server's: every server of the process sees
        // the purchases and payments registered on any of them.
        private val purchases = Collections.synchronizedSet(HashSet<String>())
        private val paidDevices = Collections.synchronizedSet(HashSet<String>())

        /** Starts the server: port from the first argument, else 8080 (the app's default). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = AppServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Ralnerix server stand-in at ${server.baseUrl}")
        }
    }
}
