/*
 * Returns the given client's ping result, a LanResult that carries no value.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

suspend fun pingOfClient(client: LanClient): LanResult<Unit> = client.ping()
