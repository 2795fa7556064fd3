package app.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.ProgressRequestBody
import app.ralnerix.api.NetworkCall
import util.AppConstants
import util.LiveDataUtils
import application.AppContextHolder.AppInstance
import model.CoverItem
import model.TagItem
import device.DeviceInfo
import utils.LaunchHelper
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.home.RandomSong
import com.cydetro.common.BaseModel
import com.cydetro.common.ToastUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import java.io.File

class MainViewModel : ViewModel() {
    /**
     * Tag the lists are filtered by; "my_voice" switches the cover list to the user's trained
     * voices, and updateTagData fills it from the first server tag when it is null or empty.
     */
    var selectedTag: String? = null
    var searchKeyword: String? = null

    val pageIndex = MutableLiveData(0)
    val selectedCover = MutableLiveData<RandomSong?>(null)
    val outputFile = MutableLiveData<File?>(null)
    val coverResult = MutableLiveData<BaseModel<GenerationRecord>?>()
    /**
     * Id of the chosen voice or cover; generateCover sends it as the "modelId" form field, or an
     * empty string when it is null.
     */
    val modelId = MutableLiveData<String?>()
    val tagList = MutableLiveData<List<TagItem>>()
    val trainModels = MutableLiveData<List<CoverItem>>()
    val isLoading = MutableLiveData(false)

    /**
     * Cached tags and covers are shown from the database first; only then does the network sync
     * run, and it reloads the same lists when it finishes.
     */
    init {
        LaunchHelper.launch(this) {
            updateTagData(null)
            syncTrainList()
        }
    }

    private suspend fun syncTrainList() {
        // A failed request keeps the cached tags and covers, which are already shown.
        val tags = NetworkCall {
            ApiRepositoryHolder.api.getTags(
                AppInstance.get().getString(R.string.train_name_search_key),
                AppConstants.keyFrom
            )
        }.data?.tags ?: return

        val tagDao = RalneRixDatabase.getInstance().tagDao()
        val oldModels = tagDao.getAll()
        val newModels = tags
        // The lists are compared pair by pair in order, so the same tags in a new order also count
        // as a change and replace the whole table.
        if (oldModels.size != newModels.size
            || oldModels.zip(newModels).any { it.first.name != it.second.name || it.first.id != it.second.id }
        ) {
            tagDao.clear()
            tagDao.insertAll(newModels)
        }

        // Each cover takes the name of the tag it came under, which the grouping below needs
        // before it can merge the names.
        tags.forEach {
            it.covers?.forEach { song ->
                song.tagName = it.name
            }
        }
        // Covers that appear under several tags are merged into one item listing all of its tags
        val newCovers = tags
            .flatMap { it.covers ?: emptyList() }
            .groupBy { it.id }
            .values.map { it.get(0).apply { tagName = it.sortedBy { item -> item.tagName }.joinToString(",") { item -> item.tagName } } }
            .sortedBy { it.id }
        // For example, cover 7 listed under "rock" and "pop" becomes one item, the first copy,
        // with tagName "pop,rock"; the list is then ordered by id.
        val coverItemDao = RalneRixDatabase.getInstance().coverItemDao()
        val oldCovers = coverItemDao.getAll()
        // Besides length and id, a change in tagName, title, url or flag rewrites the stored
        // covers.
        if (oldCovers.size != newCovers.size
            || oldCovers.zip(newCovers).any {
                it.first.id != it.second.id
                        || it.first.tagName != it.second.tagName
                        || it.first.title() != it.second.title()
                        || it.first.url() != it.second.url()
                        || it.first.flag() != it.second.flag()
            }
        ) {
            coverItemDao.clear()
            coverItemDao.insertAll(newCovers)
        }

        // The lists are rebuilt from the database, so the screen reflects whatever was stored,
        // whether or not anything changed.
        updateTagData(null)
    }

    suspend fun generateCover(srcUrl: String?, audioFile: File?) {
        // Observers see the loading state before the form is built and the request sent.
        LiveDataUtils.update(coverResult, BaseModel.loading())
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("modelId", modelId.value ?: "")
            .addFormDataPart("keyfrom", AppConstants.keyFrom)
            .addFormDataPart("imei", DeviceInfo.imei())
        // srcUrl and audioFile are both optional and independent; when both are given, both parts
        // are sent in one request.
        srcUrl?.let {
            builder.addFormDataPart("srcUrl", it)
        }
        audioFile?.let {
            builder.addFormDataPart("audioFile", it.name, ProgressRequestBody(0, it, null))
        }
        val result = NetworkCall { ApiRepositoryHolder.api.generateCover(builder.build()) }
        if (result.isSuccess()) {
            // 保存到数据库
            val refCount = MMKV.defaultMMKV().getInt("generate_count", 0) + 1
            MMKV.defaultMMKV().putInt("generate_count", refCount)
            // Derived fields are filled in before the record is stored.
            RalneRixDatabase.getInstance().coverRecordDao().insert(result.data?.also { it.syncDerivedFields() })
        }
        // The result is posted whether it succeeded or failed, replacing the loading state.
        LiveDataUtils.update(coverResult, result)
    }

    /**
     * Sends both the picked song's url and the imported file, whichever of them are set.
     */
    fun performGeneration() = LaunchHelper.launch(this) { generateCover(selectedCover.value?.youtubeUrl, outputFile.value) }

    /** After the paywall: the song the user had picked is generated again. */
    suspend fun restoreSearch() = generateCover(selectedCover.value?.youtubeUrl, null)

    /** After the paywall: the imported file is generated again. */
    suspend fun restoreOutput() = generateCover(null, outputFile.value)

    /** The trained voices changed: the "my_voice" list shows them, keeping the chosen voice. */
    suspend fun updateMyVoices(trains: List<Any>) {
        // modelId.value is passed as the filter, so the current choice stays selected;
        // withSynchronize is false, so no training sync starts.
        if (selectedTag == "my_voice") updateCoverData(modelId.value, false)
    }

    suspend fun fetchTrainList() {
        // The local list is read before the request, so sync gets the rows as they were before the
        // server answered.
        val trains = withContext(Dispatchers.IO) { RalneRixDatabase.getInstance().trainDao().getAll() }
        val result = NetworkCall { ApiRepositoryHolder.api.getTrainStatusList(DeviceInfo.imei(), AppConstants.keyFrom) }
        // result.data is handed over even when the request failed.
        RalneRixDatabase.getInstance().trainDao().sync(trains, result.data)
    }

    suspend fun loadTrainNames(withSynchronize: Boolean): List<CoverItem> {
        if (withSynchronize)
            // The sync runs in its own coroutine, so the list returned below comes from the
            // database before that sync finishes.
            LaunchHelper.launch(this) { fetchTrainList() }
        val trainItems = RalneRixDatabase.getInstance().trainDao().getAll().map { it.toCoverItem() }
        // The myVoice entry always comes first, ahead of the trained voices.
        val list = listOf(CoverItem.myVoice) + trainItems
        return list
    }

    suspend fun removeTrainModel(selected: CoverItem?) {
        // Without a status or a trainId, nothing is sent and nothing changes.
        val status = selected?.generationStatus ?: return
        val trainId = status.trainId ?: return
        val result = NetworkCall { ApiRepositoryHolder.api.cancelTrain(trainId, DeviceInfo.imei(), AppConstants.keyFrom) }
        if (result.isSuccess()) {
            // The local training row is deleted only after the server accepts the cancel.
            withContext(Dispatchers.IO) { RalneRixDatabase.getInstance().trainDao().deleteTrain(status) }
        } else {
            ToastUtils.show(R.string.train_cancel_failure)
        }
    }

    suspend fun updateCoverData(modelFilter: String?, withSynchronize: Boolean) {
        val selectTag = selectedTag ?: ""
        // For other tags, the tag is wrapped in % signs for the search, and the myVoice entry is
        // placed first.
        val coverList = if (selectTag == "my_voice") loadTrainNames(withSynchronize)
        else listOf(CoverItem.myVoice) + RalneRixDatabase.getInstance().coverItemDao().search("%$selectTag%")
        // Every item, including the shared myVoice entry and merged covers, takes the current tag
        // name.
        coverList.forEach { it.tagName = selectTag }
        // An explicit filter wins; otherwise "my_voice" picks the first voice whose training
        // succeeded, and any other tag picks the first real cover after myVoice.
        val defaultSong = modelFilter
            ?: if (selectTag == "my_voice") coverList.filter { it.generationStatus?.isSucceeded == true }.firstOrNull()?.id
            else coverList.filter { it != CoverItem.myVoice }.firstOrNull()?.id
        // If no item has that id, nothing is marked, yet modelId is still updated, possibly to
        // null.
        val select = coverList.firstOrNull { it.id == defaultSong }
        select?.isSelected = true
        LiveDataUtils.update(modelId, defaultSong)
        // The list is set through value directly, which LiveData only allows on the main thread.
        trainModels.value = coverList
    }

    suspend fun updateTagData(fallbackTag: String?) {
        // The loading flag is cleared before the lists are rebuilt.
        LiveDataUtils.update(isLoading, false)
        val coverTags = listOf(TagItem("my_voice")) + RalneRixDatabase.getInstance().tagDao().getAll()
        // Index 0 is always "my_voice", so index 1 is the first server tag; with no server tags
        // this falls back to an empty string, which gives way to the first tag once tags arrive.
        val selected = fallbackTag ?: selectedTag?.ifEmpty { null } ?: coverTags.getOrNull(1)?.name.orEmpty()
        coverTags.firstOrNull { it.name == selected }?.let { it.isSelected = true }
        selectedTag = selected
        tagList.value = coverTags
        // withSynchronize is true here, so when "my_voice" is selected the training list is synced
        // with the server too.
        updateCoverData(null, true)
    }
}
