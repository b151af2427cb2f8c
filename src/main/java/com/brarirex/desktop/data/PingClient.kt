package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

/**
 * Pings the server through [client] and passes its LanResult back to the caller unchanged.
 */
internal suspend fun pingClient(client: LanClient): LanResult<Unit> = client.ping()
