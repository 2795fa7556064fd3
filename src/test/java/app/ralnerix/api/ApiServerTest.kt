package app.ralnerix.api

import api.DownloadState
import api.downloadFlow
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.room.RalneRixDatabase
import device.DeviceInfo
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.SeparationState
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.cydetro.ralnerix.ui.UiKit
import server.AppServer
import util.AppConstants
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApiServerTest {
    private val api get() = ApiRepositoryHolder.api
    private val imei get() = DeviceInfo.getImei()
    // The trainings of this test go to a device of their own: the server outlives a test.
    private val trainer = "api-server-test"
    private val keyFrom get() = AppConstants.keyFrom

    @Before
    fun context() {
        // Robolectric does not create the manifest's ContextProvider.
        ContextProvider.appContext = RuntimeEnvironment.getApplication()
    }

    private fun audio(bytes: ByteArray) = File(RuntimeEnvironment.getApplication().cacheDir, "take.m4a").apply { writeBytes(bytes) }

    @Test
    fun tagsTrainingAndPurchases() = runBlocking {
        val tags = api.getTags("en", keyFrom).getOrThrow().tags!!
        assertEquals("Pop", tags[0].name)
        assertTrue(tags[0].covers!![0].avatar().startsWith(server.baseUrl))

        assertEquals(3, api.getAssetBalance(trainer, AppConstants.business, "cover_model_train_point", keyFrom).data?.balance)
        val trainId = api.getTrainId().getOrThrow().id!!
        val progress = ArrayList<Long>()
        val file = audio(ByteArray(20_000) { it.toByte() })
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("modelName", "Mine").addFormDataPart("trainId", trainId).addFormDataPart("imei", trainer)
            .addFormDataPart("audioFile", file.name, ProgressRequestBody(0, file) { _, written, _ -> progress.add(written) })
            .addFormDataPart("modelAvatar", "a.png", byteArrayOf(1).toRequestBody()).build()
        assertEquals("IN_QUEUE", api.trainCover(body).getOrThrow().trainStatus)
        assertEquals(20_000L, progress.last())
        assertEquals(2, api.getAssetBalance(trainer, AppConstants.business, "x", keyFrom).data?.balance)
        api.getTrainStatusList(trainer, keyFrom)
        assertTrue(api.getTrainStatusList(trainer, keyFrom).getOrThrow().trains!![0].isSucceeded)
        assertTrue(api.cancelTrain(trainId, trainer, keyFrom).isSuccess())
        assertFalse(NetworkCall { api.cancelTrain(trainId, trainer, keyFrom) }.isSuccess())

        // Purchases stay unpaid until this test registers them.
        assertFalse(api.verifyPurchase("sku", "tok", "INITIAL_VERIFY", "", imei, "singup").execute().body()!!.isSuccess())
        server.registerPurchase("tok")
        assertTrue(api.verifyInAppPurchase("sku", "tok", "INITIAL_VERIFY", "", imei, "singup").execute().body()!!.isSuccess())
        assertEquals(false, ApiRepositoryHolder.pageInfo.checkPayment().data?.isSuccess())
        server.markPaid(imei)
        assertEquals(true, ApiRepositoryHolder.repository.checkPayment().data?.isSuccess())
        server.markPaid(imei, false)
    }

    @Test
    fun generationPollsToADownloadableCover() = runBlocking {
        val bytes = ByteArray(5_000) { (it * 7).toByte() }
        val file = audio(bytes)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("modelId", "v1").addFormDataPart("keyfrom", keyFrom).addFormDataPart("imei", imei)
            .addFormDataPart("audioFile", file.name, ProgressRequestBody(0, file, null)).build()
        val record = api.generateCover(body).getOrThrow()
        val dao = RalneRixDatabase.instance.coverRecordDao()
        dao.insert(record)
        // Each poll moves the job on; queryStatus stores the reply with its derived fields.
        record.queryStatus()
        dao.findById(record.generationId)!!.queryStatus()
        val done = dao.findById(record.generationId)!!
        assertTrue(done.isSucceeded())
        assertEquals("Nova", done.modelName)

        val out = File(file.parentFile, "cover.m4a")
        val states = downloadFlow(api.downloadFile(done.destUrl), out).toList()
        assertEquals(DownloadState.Done, states.last())
        assertArrayEquals(bytes, out.readBytes())
    }

    @Test
    fun separationAndVoiceMatch() = runBlocking {
        // A form call: CommonParamsInterceptor adds imei and keyfrom.
        val mode = SeparationState.modes[1]
        val separation = api.requestSeparationByUrl("https://www.youtube.com/watch?v=sl0001", mode.id).getOrThrow()
        assertEquals("Summer Lights", separation.title)
        api.getSeparationStatus(separation.id, imei, true, keyFrom)
        assertEquals(mode.tracks.size, api.getSeparationStatus(separation.id, imei, true, keyFrom).getOrThrow().tracks?.size)

        val file = audio(ByteArray(300) { 3 })
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("topK", "3").addFormDataPart("imei", imei).addFormDataPart("requestType", "singer")
            .addFormDataPart("audioFile", file.name, ProgressRequestBody(0, file, null)).build()
        val processId = api.findClosestTimbre(body).getOrThrow().processId
        var status = api.getClosestTimbreStatus(processId, imei, keyFrom, true).getOrThrow()
        while (status.isGenerating()) status = api.getClosestTimbreStatus(processId, imei, keyFrom, true).getOrThrow()
        assertTrue(status.isSuccess())
        assertEquals(3, status.getClosestArtists()?.size)
    }

    companion object {
        // One server for the whole run: the app's client is built once, for the first one started.
        val server: AppServer get() = UiKit.server
    }
}
