package com.brarirex.desktop.data

/** Thrown on purpose to test a rollback. */
class Boom : RuntimeException("عمدی — برای آزمونِ برگشت")
