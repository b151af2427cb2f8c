package com.brarirex.desktop.data

import com.brarirex.lan.HubClient
import com.brarirex.lan.HubEnvelope
import com.brarirex.lan.HubPairing
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanHub
import com.brarirex.lan.PairGrant
import com.brarirex.lan.PairHello
import com.brarirex.lan.PairPending
import com.brarirex.lan.PairState
import com.brarirex.lan.PairVia
import com.brarirex.lan.PairingV2

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Pairing hardening. Repeated wrong manual codes shut the window's manual
 * code and block the guessing address for a while, but the window stays open
 * and its QR still pairs.
 */
internal suspend fun CoroutineScope.wrongCodesShutWindow(
    hub: LanHub,
    phone: HubClient,
    port: Int,
    clock: AtomicLong,
) {
    // The window is opened before the guessing, so its code and QR text are the ones the wrong
    // guesses must not spoil. `!!` fails the run if no window opened.
    val view = hub.openPairing()!!
    // Say hello honestly, then send ten pair requests with a wrong code.
    val hello = ok(phone.hello("127.0.0.1", port), "hello") as PairHello
    // Either 401 or 429 is accepted on every attempt, so the check does not fix at which guess the
    // block begins.
    repeat(10) {
        val forged =
            HubEnvelope.pairRequest(
                hello,
                PairVia.CODE,
                "000000000000".encodeToByteArray(),
                phoneInfo("x", HubRole.WORKER),
            )
        // The raw call gives the HTTP status as first and the body as second.
        val miss = raw(port, "POST", "/v2/pair", emptyMap(), forged.body)
        // The status arrives as a Number, so it is converted rather than cast to Int.
        val refusal = (miss.first as Number).toInt()
        // Every wrong code must be refused, never handed a poll handle.
        hubNeed(refusal == 401 || refusal == 429, "wrong code ${it + 1}: $refusal ${miss.second}")
    }
    // After the guesses the window is still open, but its manual code is off
    // and the note says why.
    val afterGuessing = hub.pairing.value as HubPairing.View
    hubNeed(
        afterGuessing.open && !afterGuessing.allowCode && afterGuessing.codeNote ==
            "چند رمزِ دستیِ نادرست پشتِ سرِ هم آمد و رمزِ دستیِ این پنجره برای امنیت خاموش شد. اگر خودتان نبودید، کسی روی همین وای‌فای حدس می‌زد. QR هنوز کار می‌کند؛ برای رمزِ تازه پنجره را دوباره باز کنید.",
        "window ${afterGuessing} / code ${afterGuessing.allowCode}",
    )
    // This checks the code held from before the guessing, not that it still works.
    hubNeed(view.code.length > 0, "no code")
    // The guessing address is now blocked.
    val blocked = raw(port, "POST", "/v2/pair/hello", emptyMap(), "{}")
    // The body is a bare "{}" because only the status is checked.
    hubNeed((blocked.first as Number).toInt() == 429, "this address was not blocked: ${blocked.first}")
    // Just past five minutes the block has lapsed and the window answers again.
    clock.addAndGet(5 * 60 * 1000L + 1)
    // Moving the shared clock stands in for waiting: 5 × 60 × 1000 + 1 = 300001 ms, one past the
    // block.
    hubNeed((raw(port, "POST", "/v2/pair/hello", emptyMap(), "{}").first as Number).toInt() == 200, "the window did not survive the guesses")
    // The QR still pairs.
    val link = PairingV2.parse(view.qrText)!!
    // The secret comes from the window opened before the guesses, so this proves that same window
    // still pairs.
    val pending = ok(phone.requestPair("127.0.0.1", port, PairVia.QR, link.secret, phoneInfo("تابلوی انبار", HubRole.WALL), link), "QR after the code was shut")
            as PairPending
    val follow = async { phone.pollPair(pending) }
    delay(150)
    // A null result means approved; any other value is the refusal reason.
    hub.approvePairing(HubRole.WALL, "")?.let { error("approve refused: $it") }
    hubNeed((ok(follow.await(), "poll") as PairGrant).state == PairState.APPROVED, "the QR did not pair")
}
