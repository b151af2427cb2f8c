package com.brarirex.ui.vm

/** One open sewing job on the workshop board that a worker's phone reads: [id] is the assignment. */
data class BoardRow(val id: Long, val orderCode: String, val tailorLabel: String, val qty: Int)
