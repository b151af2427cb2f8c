/*
 * Starts a licence server as a separate Java process on a free port, points Licensing at it
 * through settings, and checks its answers: refused without a key, refused with a different
 * message once details are saved, and UNREACHABLE once the process has ended. Each check result is
 * also published to LicenceGate, both as its status value and through awaitRead.
 */
package com.brarirex.licence

import com.brarirex.prefs.Settings
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.ServerSocket

class LicensingTest {
    @TempDir
    lateinit var dir: File

    /**
     * Binds port 0 to learn a free port and releases it, so the server process can bind it.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    @Test
    fun theStandInRefusesAndTheGatePublishesIt() = runBlocking {
        val port = freePort()
        // Uses the java launcher of the running JDK, which runs the single source file directly.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/LicenceServer.java", port.toString()).redirectErrorStream(true).start()
        try {
            // The stand-in prints one line once it listens.
            assertTrue(server.inputReader().readLine().orEmpty().contains("listening"))
            val settings = Settings(dir)
            // The server address is read from settings, so Licensing talks to the local process.
            settings.putString("licence", "server", "http://127.0.0.1:$port")
            val licensing = Licensing(settings, null)

            val noKey = licensing.check()
            assertEquals(LicenceState.REFUSED, noKey.state)
            assertEquals(noKey, LicenceGate.status.value)
            assertEquals(noKey, LicenceGate.awaitRead())

            licensing.saveDetails("کارگاه", "ABCD-1234")
            val withKey = licensing.check()
            assertEquals(LicenceState.REFUSED, withKey.state)
            // needsBanner stays true, and the message must differ from the one given without a
            // key.
            assertTrue(withKey.needsBanner && withKey.message != noKey.message)
        } finally {
            // destroy and then waitFor, so the process has ended before the unreachable check.
            server.destroy()
            server.waitFor()
        }
        // Nothing listening: unreachable, still behind the banner.
        val gone = Settings(dir).also { it.putString("licence", "server", "http://127.0.0.1:$port") }
        // A fresh Settings and Licensing with the same port, where nothing listens now.
        assertEquals(LicenceState.UNREACHABLE, Licensing(gone, null).check().state)
    }
}
