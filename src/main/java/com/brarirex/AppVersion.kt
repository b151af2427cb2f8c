package com.brarirex

/** The program's version, in this one place, and the support contacts shown beside it. */
object AppVersion {
    /** The full version; a build that is not a release carries a suffix after "-" (e.g. "1.0.0-dev"). */
    const val current = "1.0.0"

    const val SUPPORT_WHATSAPP = "+93 (0) 700 000 000"
    const val SUPPORT_PHONE = "+93 (0) 700 000 000"
    const val SUPPORT_TELEGRAM_ID = "@support_example"
    const val SUPPORT_NOTES = "پشتیبانی از شنبه تا پنج‌شنبه، ساعتِ ۸ تا ۱۷. نسخهٔ برنامه را در پیام بنویسید."

    /** The version as the window title and the sidebar show it. */
    fun short(): String = "v$current"

    /** A release has no suffix; other builds show their version in the warning colour. */
    fun isRelease(): Boolean = '-' !in current

    /** What a support message starts with: the version and the system it runs on. */
    fun supportLine(): String = "${short()} — ${System.getProperty("os.name").orEmpty()}"
}
