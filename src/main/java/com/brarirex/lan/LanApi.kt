package com.brarirex.lan

import com.brarirex.ui.vm.BoardRow

/** What a worker's phone asks of the main device over the workshop network. */
interface LanApi {
    suspend fun ping(): LanResult<Unit>

    suspend fun board(): LanResult<List<BoardRow>>

    /**
     * Sends one press from the phone [clientName] for [worker]: a [type] such as
     * `NOTE`, `ATTENDANCE_IN` or `SEWING_DONE`, its [summary], the job [refId] and
     * [quantity] of a sewing report, and a [note]. The answer is the main device's message.
     */
    suspend fun sendRequest(
        clientName: String,
        worker: String,
        type: String,
        summary: String,
        refId: Long = 0,
        quantity: Int = 0,
        note: String = "",
    ): LanResult<String>
}
