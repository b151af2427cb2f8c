/*
 * Loads the sync request rows through the database's sync request DAO.
 */
package com.brarirex.desktop.data

internal suspend fun DesktopDatabase.requests() = syncRequestDao().all()
