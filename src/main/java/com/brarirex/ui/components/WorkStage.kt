package com.brarirex.ui.components

/** The production stages an order passes, each with the section that handles it. */
enum class WorkStage(val title: String) {
    CUT("برش"),
    SEW("دوخت"),
    CHECK("بازبینی"),
}
