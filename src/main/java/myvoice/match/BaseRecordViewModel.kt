/*
 * Holds the LiveData shared by BaseRecordActivity's observers. matchStat starts at 0 and is moved
 * to 1, 2 or 3 by the activity, while the two results carry the submit and polling responses.
 * Subclasses fix topK, requestType and recordName.
 */
package myvoice.match

import androidx.lifecycle.MutableLiveData
import viewmodel.RecordViewModel
import com.cydetro.common.BaseModel

/**
 * 音色匹配的业务逻辑，处理数据请求与结果存储
 */
abstract class BaseRecordViewModel : RecordViewModel() {
    // 匹配状态
    val matchStat = MutableLiveData(0)
    // 选中音色
    val selectedTimbre = MutableLiveData<CoverClosestTimbre?>(null)
    // 提交录音数据结果
    val submitResult = MutableLiveData<BaseModel<CoverClosestTimbre>>()
    // 获取录音数据结果
    val fetchResult = MutableLiveData<BaseModel<CoverClosestTimbre>>()

    // Subclasses define
    abstract val topK: Int
    /**
     * submitRecord splits this string on commas.
     */
    abstract val requestType: String
    abstract val recordName: String

    companion object
}
