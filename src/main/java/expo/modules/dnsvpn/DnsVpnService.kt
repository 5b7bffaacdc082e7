/*
 * Brings up or tears down a VPN interface with a fixed /32 address and the intent's DNS servers; a
 * companion flag mirrors the last request handled.
 */
package expo.modules.dnsvpn

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.net.InetAddress

class DnsVpnService : VpnService() {
  companion object { var isRunning = false }

  private var vpnInterface: ParcelFileDescriptor? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Closing first means a repeated start replaces the old interface rather than leaking it.
    vpnInterface?.close()
    if (intent?.action == "expo.modules.dnsvpn.STOP") {
      isRunning = false
      stopSelf()
    } else {
      val builder = Builder().addAddress(InetAddress.getByName("10.0.0.2"), 32)
      intent?.getStringArrayListExtra("dnsServers")?.forEach { builder.addDnsServer(InetAddress.getByName(it)) }
      vpnInterface = builder.establish()
      isRunning = true
    }
    return START_NOT_STICKY
  }
}
