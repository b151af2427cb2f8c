package com.brarirex.desktop.data

import com.brarirex.data.Db

/** The desktop's ledger at schema version 67; its tables are those of [DesktopDatabaseOpenDelegate]. */
abstract class DesktopDatabase : Db() {
    // DAO getters are declared on Db, each in its area's region.
    // region core
    // endregion core

    // region dashboard
    // endregion dashboard

    // region orders
    // endregion orders

    // region stock
    // endregion stock

    // region money
    // endregion money

    // region backup
    // endregion backup

    // region lan
    // endregion lan

    // region auth
    // endregion auth
}
