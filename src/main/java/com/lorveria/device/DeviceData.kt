/*
 * Holds device identifiers, with an all-zero UUID as default. toJson serialises only extraIds,
 * through DeviceDataUtils.
 */
package com.lorveria.device

import com.lorveria.toolbox.SPTExtraIds
import org.json.JSONException
import org.json.JSONObject

data class DeviceData(
    var gaid: String? = null,
    var sptid: String? = null,
    var uuidV: String = "00000000-0000-0000-0000-000000000000",
    var extraIds: SPTExtraIds? = null,
) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return DeviceDataUtils.extraIdsToJson(extraIds)
    }
}
