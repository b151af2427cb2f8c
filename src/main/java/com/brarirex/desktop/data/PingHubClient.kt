/*
 * Pings through the given client, so success or failure comes back in its result type.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

suspend fun pingHubClient(hubClient: LanClient): LanResult<Unit> = hubClient.ping()
