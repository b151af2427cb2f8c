package com.brarirex.desktop.data

import com.brarirex.data.entities.SyncRequest

/** Snapshot of the sync requests taken before the step under test. */
internal suspend fun requestsBefore(db: DesktopDatabase): List<SyncRequest> = db.requests()
