/*
 * Drives the module through start, an activity result and stop under Robolectric, passing each
 * intent it starts to a real DnsVpnService and checking isActive before and after the stop.
 */
package expo.modules.dnsvpn

import android.app.Activity
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DnsVpnModuleTest {
  @Test
  fun startAndStop() {
    val activity = Robolectric.buildActivity(Activity::class.java).get()
    val definition = DnsVpnModule().apply { appContext = AppContext(activity) }.definition()
    val servers = listOf("192.0.2.1", "198.51.100.1")
    val promise = Promise()
    // Calls a registered function by name with the shared promise; an unknown name throws on !!.
    fun call(name: String, vararg args: Any) = definition.functions[name]!!(args.toList(), promise)
    call("start", servers)
    definition.onActivityResult(activity, 8734 to Activity.RESULT_OK)
    // The stub stores the resolved value, so this requires resolve(true).
    assertEquals(true, promise.settled)
    val intent = shadowOf(activity.application).nextStartedService
    assertEquals(servers, intent.getStringArrayListExtra("dnsServers"))
    val service = Robolectric.buildService(DnsVpnService::class.java, intent).create().startCommand(0, 1).get()
    assertEquals(true, call("isActive"))
    call("stop")
    // Robolectric only records started services, so the stop intent is delivered by hand.
    service.onStartCommand(shadowOf(activity.application).nextStartedService, 0, 2)
    assertEquals(false, call("isActive"))
  }
}
