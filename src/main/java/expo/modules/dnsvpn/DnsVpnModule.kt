/*
 * Exposes start, stop and isActive to JavaScript for a DNS VPN service, and asks the user for VPN
 * permission first when it is needed. When permission is missing, start parks its promise and
 * server list in shared fields. The activity-result handler later reads and clears those fields,
 * then either starts the service or rejects.
 */
package expo.modules.dnsvpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DnsVpnModule : Module() {
  /**
   * Only one start can wait for permission.
   */
  private var pendingPromise: Promise? = null
  private var pendingDnsServers: List<String>? = null

  override fun definition() = ModuleDefinition {
    Name("DnsVpn")

    AsyncFunction("start") { dnsServers: List<String>, promise: Promise ->
      val activity = appContext.throwingActivity
      val vpnIntent = VpnService.prepare(activity)

      if (vpnIntent != null) {
        // Pede permissão — resposta vem no OnActivityResult
        pendingPromise?.reject("REPLACED", "Substituído por outro start.", null)
        // The list is stored beside the promise because the result handler receives only codes,
        // not the servers.
        pendingDnsServers = dnsServers
        pendingPromise = promise
        // 8734 identifica o pedido de permissão de VPN no OnActivityResult
        activity.startActivityForResult(vpnIntent, 8734)
      } else {
        // Já tem permissão — inicia direto
        startDnsVpnService(dnsServers)
        // This resolves true even if startDnsVpnService returned early for lack of a context.
        promise.resolve(true)
      }
    }

    AsyncFunction("stop") { promise: Promise ->
      val context = appContext.reactContext
      if (context != null) {
        val stopIntent = Intent(context, DnsVpnService::class.java).apply {
          action = "expo.modules.dnsvpn.STOP"
        }
        context.startService(stopIntent)
      }
      // Resolves true whether or not a stop intent was sent.
      promise.resolve(true)
    }

    Function("isActive") {
      DnsVpnService.isRunning
    }

    OnActivityResult { _, (requestCode, resultCode) ->
      if (requestCode == 8734) {
        val promise = pendingPromise
        val dnsServers = pendingDnsServers
        // Both fields are cleared before answering, so a repeated result for 8734 finds a null
        // promise and answers nothing.
        pendingPromise = null
        pendingDnsServers = null

        if (resultCode == Activity.RESULT_OK && dnsServers != null) {
          startDnsVpnService(dnsServers)
          promise?.resolve(true)
        } else {
          promise?.reject("PERMISSION_DENIED", "Permissão de VPN não concedida.", null)
        }
      }
    }
  }

  private fun startDnsVpnService(dnsServers: List<String>) {
    // Without a React context the service is silently not started.
    val context = appContext.reactContext ?: return
    val serviceIntent = Intent(context, DnsVpnService::class.java).apply {
      putStringArrayListExtra("dnsServers", ArrayList(dnsServers))
    }
    context.startService(serviceIntent)
  }
}
