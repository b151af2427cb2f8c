package com.brarirex.desktop.data

import com.brarirex.data.entities.SyncRequest

/** Reads the current list of sync requests. */
internal suspend fun allRequests(db: DesktopDatabase): List<SyncRequest> = db.requests()
