/*
 * Defines an unchecked exception that carries only a message and no cause.
 */
package com.brarirex.desktop.data

internal class Failure(msg: String) : RuntimeException(msg)
