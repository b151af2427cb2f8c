package com.brarirex.desktop.data

// An empty step: it does nothing.
private suspend fun hubLoop29Moved2() {
}
