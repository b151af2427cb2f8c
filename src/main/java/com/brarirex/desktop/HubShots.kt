package com.brarirex.desktop

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.desktop.data.desktopSettings
import com.brarirex.lan.LanHost
import com.brarirex.lan.LanHub
import com.brarirex.licence.Licensing
import com.brarirex.ui.theme.AppTheme
import com.brarirex.ui.vm.Access
import kotlinx.coroutines.runBlocking
import org.jetbrains.skia.EncodedImageFormat
import java.io.File
import kotlin.system.exitProcess

/** What [hubScenario] leaves running: the hub, and the computer it stands on. */
class HubShots(val hub: LanHub, val host: LanHost)

/**
 * The screen-shot scenario: reads the licence as the app does, seeds a loopback hub on the ledger
 * of the data folder (`-Dkhayatyar.data`), and renders its workshop-link screen once, off screen, to
 * the PNG the first argument names.
 */
fun main(args: Array<String>) {
    val out = File(args.firstOrNull() ?: "workshop-link.png")
    val settings = desktopSettings()
    val repo = DesktopLedger.repo().getOrThrow()
    val shots = runBlocking {
        Licensing(settings, repo).check()
        hubScenario(settings, repo)
    }
    val vm = WorkshopLinkViewModel(repo, settings, shots.hub, shots.host)
    val scene = ImageComposeScene(1100, 1500, Density(1f)) {
        RenderOnceProviders(settings) { AppTheme(vazirmatn) { WorkshopLinkScreen(vm, Access.MANAGER) } }
    }
    // The first frames collect the flows; the ledger's answers arrive on other threads.
    repeat(10) {
        scene.render(it * 100_000_000L)
        Thread.sleep(100)
    }
    val png = scene.render(1_000_000_000L).encodeToData(EncodedImageFormat.PNG) ?: error("no PNG")
    out.writeBytes(png.bytes)
    scene.close()
    shots.hub.stop()
    println("wrote ${out.absolutePath}")
    exitProcess(0)
}
