/*
 * Waits two seconds, then queries the status of processId using the device IMEI and the key; the
 * delay sets the pace of the activity's polling loop.
 */
package myvoice.match

import com.cydetro.common.BaseModel
import kotlinx.coroutines.delay
import app.ralnerix.api.ApiRepositoryHolder
import device.DeviceInfo
import util.AppConstants

/**
 * 延迟后查询相似音色的生成状态
 */
suspend fun fetchClosestTimbreStatus(processId: String): BaseModel<CoverClosestTimbre> {
    delay(2000L)
    val imei = DeviceInfo.getImei()
    return ApiRepositoryHolder.api.getClosestTimbreStatus(processId, imei, AppConstants.keyFrom, true)
}
