package com.brarirex.data.repo

import com.brarirex.data.Db

/**
 * The ledger's one entry point for screens, smokes and the LAN hub. Each region belongs to one
 * area of the program.
 */
class Repo(val db: Db) {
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
