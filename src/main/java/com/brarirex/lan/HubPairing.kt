package com.brarirex.lan

/** The pairing window as the hub's owner sees it. */
sealed interface HubPairing {
    data object Closed : HubPairing

    /**
     * An open window: [code] to type on the phone while [allowCode], else [codeNote] says why not;
     * [qrText] for the phone's camera; [asking] is the phone waiting for approval, if any. [open]
     * turns false once the window has run out.
     */
    data class View(
        val open: Boolean,
        val code: String,
        val allowCode: Boolean,
        val codeNote: String,
        val qrText: String,
        val asking: PhoneInfo? = null,
    ) : HubPairing

    companion object {
        /** Why a window stopped taking its code: too many wrong codes in a row. */
        const val CODE_SHUT = "چند رمزِ دستیِ نادرست پشتِ سرِ هم آمد و رمزِ دستیِ این پنجره برای امنیت خاموش شد. اگر خودتان نبودید، کسی روی همین وای‌فای حدس می‌زد. QR هنوز کار می‌کند؛ برای رمزِ تازه پنجره را دوباره باز کنید."
    }
}
