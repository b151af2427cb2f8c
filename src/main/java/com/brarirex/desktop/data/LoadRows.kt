/*
 * Returns the same sync request list as requests(), under the name loadRows.
 */
package com.brarirex.desktop.data

internal suspend fun DesktopDatabase.loadRows() = requests()
