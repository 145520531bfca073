package com.lorlevex.news.server.json

import androidx.annotation.Keep
import ij.a_2
import ij.c_2

@Keep
data class CheckAccessRuleResponse(@a_2 @field:c_2("data") val data: CheckAccessRuleResponse.Data? = null) {

    @Keep
    data class Data(@a_2 @field:c_2("result") val result: Boolean? = null)
}
