// Expo host stand-in.
package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.IncompatibleArgTypeException

class AppContext(val throwingActivity: Activity) {
  val reactContext = throwingActivity.applicationContext
}

abstract class Module {
  lateinit var appContext: AppContext
  abstract fun definition(): ModuleDefinition
}

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  val functions = mutableMapOf<String, (List<Any>, Promise) -> Any>()
  lateinit var onActivityResult: (Activity, Pair<Int, Int>) -> Unit

  init { block() }

  fun Name(name: String) {}
  fun AsyncFunction(name: String, body: (Promise) -> Unit) { functions[name] = { _, promise -> body(promise) } }

  inline fun <reified T> AsyncFunction(name: String, crossinline body: (T, Promise) -> Unit) {
    // Casts only the first argument, unchecked against generics; Expo converts every argument and
    // checks their count.
    functions[name] = { args, promise -> body(args[0] as? T ?: throw IncompatibleArgTypeException(args[0].javaClass, T::class.java), promise) }
  }

  fun Function(name: String, body: () -> Any) { functions[name] = { _, _ -> body() } }
  fun OnActivityResult(body: (Activity, Pair<Int, Int>) -> Unit) { onActivityResult = body }
}
