/*
 * Unchecked exception carrying only a message, visible only within this module.
 */
package com.brarirex.desktop.data

internal class LanFailure(msg: String) : RuntimeException(msg)
