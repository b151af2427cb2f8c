package com.brarirex.ui.vm

/** The role of a person who signs in at this computer; [title] is what the account pill shows. */
enum class UserRole(val title: String) {
    /** The owner, set up on the first run; the only role that edits the licence details. */
    ADMIN("مالک"),
    MANAGER("مدیر"),
    SALES("فروشنده"),
    /** A tailor who signs in to see their own jobs. */
    TAILOR("خیاط"),
}
