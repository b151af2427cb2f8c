package com.brarirex.desktop.data

import java.util.concurrent.atomic.AtomicReference

// Always answers with the identity currently held in twinRef, whatever it is asked.
private suspend fun twinAtRef(twinRef: AtomicReference<String>, first: String, second: List<String>, third: Int): String? = twinRef.get()
