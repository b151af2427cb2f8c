package com.brarirex.desktop.platform

import com.brarirex.desktop.DeskNotices
import com.brarirex.platform.SystemActions
import com.brarirex.util.PhoneNumber
import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Desktop [SystemActions]. Each action either opens the right thing in the
 * browser/handler, or copies text to the clipboard and tells the user so.
 */
class DesktopSystemActions : SystemActions {
    /**
     * SupervisorJob lets later dials launch after one fails; IO keeps the handoff off the caller's
     * thread.
     */
    private val background = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun copy(text: String) {
        runCatching {
            Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
        }
    }

    /**
     * Any exception, e.g. a malformed URI, yields false, sending callers to the clipboard
     * fallback.
     */
    private fun browse(uri: String): Boolean = runCatching {
        if (!Desktop.isDesktopSupported()) return false
        val desktop = Desktop.getDesktop()
        if (!desktop.isSupported(Desktop.Action.BROWSE)) return false
        desktop.browse(URI(uri))
        true
    }.getOrDefault(false)

    override fun shareText(title: String, text: String) {
        // Put the text on the clipboard and say so — the user pastes it wherever they like.
        copy(text)
        DeskNotices.show(
            "متن کپی شد؛ در واتساپ یا هر جای دیگر بچسبانید."
        )
    }

    override fun dial(phone: String) {
        // Best-effort phone-link handoff, run off the calling thread.
        background.launch { dialNow(phone) }
    }

    private suspend fun dialNow(phone: String) {
        val intl = PhoneNumber.international(phone)
        // A missing international form, no tel handler, or a failed handoff all fall through to
        // copying the number as entered.
        if (intl != null && TelHandler.available() && browse("tel:$intl")) return
        copy(phone)
        if (phone.isBlank()) {
            DeskNotices.show("شماره‌ای ثبت نشده.")
        } else {
            DeskNotices.show("شماره کپی شد:", ltr = phone.trim())
        }
    }

    override fun messageTo(phone: String, text: String, title: String): Boolean {
        val wa = PhoneNumber.forWhatsApp(phone)
        if (wa != null) {
            // URLEncoder writes spaces as "+"; switching to %20 keeps them spaces in the link. A
            // real "+" is already %2B, e.g. "a b+c" becomes "a%20b%2Bc".
            val encoded = URLEncoder.encode(text, Charsets.UTF_8).replace("+", "%20")
            if (browse("https://wa.me/$wa?text=$encoded")) return true
        }
        copy(text)
        DeskNotices.show(
            if (wa == null) "شماره\u0654 این نفر روشن نیست؛ متن\u0650 پیام کپی شد."
            else "واتساپ باز نشد؛ متن\u0650 پیام کپی شد."
        )
        return false
    }
}
