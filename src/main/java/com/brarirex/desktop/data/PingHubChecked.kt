/*
 * Returns the supplied client's ping result as is, with no handling of its own.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

suspend fun pingHubChecked(hubClient: LanClient): LanResult<Unit> = hubClient.ping()
