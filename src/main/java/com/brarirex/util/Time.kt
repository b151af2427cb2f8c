package com.brarirex.util

import kotlin.uuid.Uuid

/** Wall-clock time in epoch milliseconds, as every `createdAt`/`at` column holds it. */
fun nowMillis(): Long = System.currentTimeMillis()

/** A fresh random id, for the TEXT-keyed tables and client keys. */
fun randomUuid(): Uuid = Uuid.random()
