package com.brarirex.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

/** Hand-offs to the system: dialling, messaging and sharing text. */
interface SystemActions {
    fun shareText(title: String, text: String)
    fun dial(phone: String)
    /** Opens a message to [phone]; false when it fell back to copying [text]. */
    fun messageTo(phone: String, text: String, title: String): Boolean
}

/** Saves exported text to a file. */
interface FileExport {
    /** Returns a saver that writes what [text] gives under the suggested file name. */
    @Composable
    fun rememberTextSaver(mime: String, text: suspend () -> String): (String) -> Unit
}

/** Shift and break reminders, re-armed when attendance or break times change. */
interface Reminders {
    fun scheduleShift(employee: String)
    fun cancelShift(employee: String)
    fun scheduleBreak(id: Long, hour: Int, minute: Int)
    fun cancelBreak(id: Long)
}

/** The platform's documents (exports and printouts). */
interface Docs

/** The platform's photo store. */
interface Photos

val LocalSystemActions = staticCompositionLocalOf<SystemActions> { error("no SystemActions provided") }
val LocalFileExport = staticCompositionLocalOf<FileExport> { error("no FileExport provided") }
val LocalReminders = staticCompositionLocalOf<Reminders> { error("no Reminders provided") }
val LocalDocs = staticCompositionLocalOf<Docs> { error("no Docs provided") }
val LocalPhotos = staticCompositionLocalOf<Photos> { error("no Photos provided") }
