package com.brarirex.desktop.data

import com.brarirex.lan.HubClient
import com.brarirex.lan.LanResult
import com.brarirex.lan.PairGrant
import com.brarirex.lan.PairPending

/** Polls the hub once for the grant of a pending pairing. */
suspend fun hubLoopPoll(phone: HubClient, pending: PairPending): LanResult<PairGrant> =
    phone.pollPair(pending)
