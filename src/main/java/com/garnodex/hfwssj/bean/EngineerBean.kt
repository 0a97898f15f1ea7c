/*
 * Gson model of the engineer reply, nested as data.switch.engineer. EngineersAdapter binds each
 * EngineerDean's avatar, name, position, major and score. The defaults give empty strings and
 * lists when a key is absent.
 */
package com.garnodex.hfwssj.bean

import com.google.gson.annotations.SerializedName

class EngineerBean(val status: Int = 0, val data: DataDean = DataDean()) {
    class DataDean(@SerializedName("switch") val switchX: SwitchDean = SwitchDean()) {
        class SwitchDean(val engineer: List<EngineerDean> = emptyList()) {
            class EngineerDean(
                val avatar: String = "",
                val name: String = "",
                val position: String = "",
                val major: String = "",
                val score: String = "",
                val service_description: String = "",
                val worktime: Int = 0,
                val clientnum: Int = 0,
                val responsetime: Int = 0,
                val introduction: String = "",
                val evaluate_label: List<String> = emptyList(),
                val evaluate_user: List<EvaluateUser> = emptyList()
            )

            class EvaluateUser(val name: String = "", val content: String = "")
        }
    }
}
