// Expo host stand-in.
package expo.modules.kotlin

class Promise {
  var settled: Any? = null

  fun resolve(value: Any?) { settled = value }

  /**
   * Keeps only code; Expo's reject also delivers message and cause.
   */
  fun reject(code: String, message: String?, cause: Throwable?) { settled = code }
}
